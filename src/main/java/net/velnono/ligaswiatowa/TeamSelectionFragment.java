package net.velnono.ligaswiatowa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

//TODO - Tłumaczenia nazw drużyn, a nie innych nazw.

/**
 * This class controls the part of the Game where the user is selecting the 20 teams
 * to play the season with.
 */
public class TeamSelectionFragment extends Fragment {

	private SharedPreferences preferences;
	public static String decryptNotice = "No one can read this message without decrypting me.";
	Bundle resultBundle = new Bundle();
	GameCallbacks listener;
	LinearLayout countryContainer;
	ArrayList<StartingTeam> startingTeams;
	/** The object containing this season schedule. **/
	ArrayList<Match> seasonSchedule = new ArrayList<Match>();
	/** The arrayList with all the season teams objects. **/
	ArrayList<SeasonTeam> seasonTeams = new ArrayList<SeasonTeam>();
	LinearLayout nextContainer;
	LinearLayout secondNextContainer;
	Button nextButton;
	Button secondNextButton;
	TextView chooseMoreText;
	TextView teamsCountText;
	TextView secondChooseMoreText;
	TextView secondTeamsCountText;
	String screenSize;
	LeagueHelper teamAssets = new LeagueHelper();

	/**
	 * This method builds a list containing season teams.
	 * @param choosenTeams
	 * @return A list containing only chosen teams as <code>SeasonTeam</code> instances.
	 */
	private ArrayList<SeasonTeam> toSeasonTeams(ArrayList choosenTeams){
		// Fills a new seasonTeams list and returns it, so team order follows choosenTeams. Each
		// entry's toString() becomes the team name.
		seasonTeams = new ArrayList<SeasonTeam>();
		for(int i=0; i<choosenTeams.size();i++){
			String teamName = choosenTeams.get(i).toString();
			SeasonTeam seasonTeam = new SeasonTeam(teamName);
			seasonTeams.add(seasonTeam);

		}
		return seasonTeams;
	}

	/**
	 * This method builds the schedule of all the matches for the season. It's based on the
	 * circle method.
	 * @return List of <code>Match</code> class instances, so a object representing a single match.
	 */
	private ArrayList<Match> buildSchedule(){
		//Setting a source list to build schedule from.
		int[][][] starters = new int[19][10][2];
		//Building schedule.
		for(int i=1;i<20;){
			// Round k pairs team i with team 20 in slot 0. Teams 1..10 take the even rounds 0..18
			// at home, and teams 11..19 take the odd rounds 1..17 away, so team 20 alternates
			// between away and home from one round to the next.
			int k = 0;
			if(i<=10){
				k = i*2-2;
				starters[k][0][0] = i;
				starters[k][0][1] = 20;
			} else {
				k = i*2-1-20;
				starters[k][0][1] = i;
				starters[k][0][0] = 20;
			}
			int headsRow = 0;
			int tailsRow = 1;

			i++;
			// i is advanced first so the rotation starts at the next team. The other 18 teams are
			// laid out from i+1, wrapping past 19 back to 1 because 20 is fixed. The first nine
			// fill the home side of slots 1..9, and the last nine fill the away side from slot 9
			// down. For i=1 this gives 2-19, 3-18, ..., 10-11.
			int hook = i;
			for(int j=1;j<19;j++){
				if(hook>=20){
					hook=1;
				}
				if(j<=9){
					starters[k][j][headsRow] = hook;
				} else {
					starters[k][19-j][tailsRow] = hook;
				}
				hook++;
			}
		}
		int id = 1;
		seasonSchedule = new ArrayList<Match>();
		for(int i=1; i<20; i++){
			for (int j=0; j<10; j++){
				// Team numbers 1..20 become 0-based indexes 0..19. Rounds run 1..19 and ids
				// 1..190, so each pair of the 20 teams meets exactly once. This only holds for
				// exactly 20 teams. Matches go to a new seasonSchedule list.
				seasonSchedule.add(new Match(starters[i-1][j][0]-1, starters[i-1][j][1]-1, i, id));
				id += 1;
				System.out.println("");
			}
		}
		return seasonSchedule;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//Loading content from XML file.
		View rootView = inflater.inflate(R.layout.fr_wybor_drozyn, container, false);
		final LeagueHelper leagueHelper = new LeagueHelper();

		//Mapping buttons, teamCount labels, and 'next' bar to views.
		nextContainer = (LinearLayout) rootView.findViewById(R.id.kontenerDalej);
		chooseMoreText = (TextView) rootView.findViewById(R.id.wybierzJeszcze);
		teamsCountText = (TextView) rootView.findViewById(R.id.druzyn);
		nextButton = (Button) rootView.findViewById(R.id.butDalej);

		secondNextContainer = (LinearLayout) rootView.findViewById(R.id.kontenerDalej2);
		secondChooseMoreText = (TextView) rootView.findViewById(R.id.wybierzJeszcze2);
		secondTeamsCountText = (TextView) rootView.findViewById(R.id.druzyn2);
		secondNextButton = (Button) rootView.findViewById(R.id.butDalej2);

		//Making sure the currently used 'Next' bar is on top.
		nextContainer.bringToFront();

		//Adding teams-needed count to 'next' bars' texts.
		//TODO - make it changable
		teamsCountText.setText("20" + " " + getString(R.string.druzyn));
		secondTeamsCountText.setText("20" + " " +getString(R.string.druzyn));

		//Receiving information on starting teams to allow choosing.
		startingTeams = getArguments().getParcelableArrayList("listaDruzynStartowych");

		//Determine screen size category and screen height, used for sizing the team rows.
		int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Any size category not listed, such as undefined, keeps "Normal".
		String screenSize = "Normal";
		switch (screenLayout) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			screenSize = "Large";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			screenSize = "Normal";
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screenSize = "Small";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			screenSize = "XLarge";
			break;
		}

		//Keeping screenSize to add it to resultBundle later on.
		this.screenSize = screenSize;
		
		Display currentDisplay = getActivity().getWindowManager().getDefaultDisplay();
		Point currentSize = new Point();
		currentDisplay.getSize(currentSize);
		int screenHeight = currentSize.y;

		//Generating one <LinearLayout> row for each starting team.
		final ViewGroup kraje = (ViewGroup) rootView.findViewById(R.id.kraje);
		countryContainer = (LinearLayout) rootView.findViewById(R.id.kraje);
		// Rows must be added before the sizing loop below, because a row inflated without a parent
		// has no layout params until it is added.
		addTeamRows(kraje);

		final int countryCount = countryContainer.getChildCount();
		for(int i=0; i<countryCount; i++){
			final LinearLayout country = (LinearLayout) countryContainer.getChildAt(i);
			// Each row is a twelfth of the display height in pixels, e.g. 1920 / 12 = 160.
			country.getLayoutParams().height = screenHeight/12;
			if(i%2>0){
				// getDrawable with a theme needs API 21. Older versions use the one-argument
				// forms.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					country.setBackgroundDrawable(getResources().getDrawable(R.drawable.trawa_jasna_mala_xml));
				} else {
					country.setBackground(getResources().getDrawable(R.drawable.trawa_jasna_mala_xml, getActivity().getApplicationContext().getTheme()));
				}

			} else {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					country.setBackgroundDrawable(getResources().getDrawable(R.drawable.trawa_ciemna_mala_xml));
				} else {
					country.setBackground(getResources().getDrawable(R.drawable.trawa_ciemna_mala_xml, getActivity().getApplicationContext().getTheme()));
				}

			}
			country.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Defining needed elements.
					LinearLayout tag = (LinearLayout) country.getChildAt(0);
					LinearLayout flag = (LinearLayout) country.getChildAt(1);
					LinearLayout fans = (LinearLayout) country.getChildAt(2);
					ImageView flagImage = (ImageView) tag.getChildAt(0);
					String teamFlagName = flag.getTag().toString();
					TextView teamName = (TextView) flag.getChildAt(0);
					TextView fanCount = (TextView) fans.getChildAt(0);
					//If this row is not yet selected, select it. 
					if(tag.getTag().toString().equals("nie")){
						tag.setTag("tak");
						flagImage.setImageResource(leagueHelper.flagResource(teamFlagName));
						teamName.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.white));
						fanCount.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.white));
					} else //If this row is already selected, deselect it.
					{
						tag.setTag("nie");
						flagImage.setImageResource(leagueHelper.cupFlagResource(teamFlagName));
						teamName.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.DarkGray));
						fanCount.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.DarkGray));
					}
					//Need a counter to see if right amount of clubs have been selected or not.
					int selectedCount = 0;
					//This loop will count the state of selection.
					for(int i=0;i<countryCount;i++){
						LinearLayout kraj1 = (LinearLayout) countryContainer.getChildAt(i);
						LinearLayout podKraj1 = (LinearLayout) kraj1.getChildAt(0);
						if(podKraj1.getTag().toString().equals("tak")){
							selectedCount += 1;
						}
					}
					//Hide/display 'next' bars depending on counter state. (20 or non-20)
					if(selectedCount == 20){
						chooseMoreText.setVisibility(View.GONE);
						teamsCountText.setVisibility(View.GONE);
						secondChooseMoreText.setVisibility(View.GONE);
						secondTeamsCountText.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
						secondNextButton.setVisibility(View.VISIBLE);
						//Disable selecting non-selected teams after 20 reached.
						for(int i=0; i<countryCount; i++){
							LinearLayout kraj2 = (LinearLayout) countryContainer.getChildAt(i);
							LinearLayout podKraj2 = (LinearLayout) kraj2.getChildAt(0);
							if(podKraj2.getTag().toString().equals("nie")){
								kraj2.setClickable(false);
							}
						}
						//Allow player to select teams until 20 are selected.
					} else if(selectedCount<20 && selectedCount>=0){
						chooseMoreText.setVisibility(View.VISIBLE);
						teamsCountText.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.GONE);
						secondChooseMoreText.setVisibility(View.VISIBLE);
						secondTeamsCountText.setVisibility(View.VISIBLE);
						secondNextButton.setVisibility(View.GONE);
						int remaining = 20-selectedCount;
						//Updating the label showing how many teams to go.
						teamsCountText.setText(remaining+ " " +getString(R.string.druzyn));
						secondTeamsCountText.setText(remaining+ " " +getString(R.string.druzyn));
						//Allow picking non-selected teams back.
						for(int i=0; i<countryCount; i++){
							LinearLayout kraj3 = (LinearLayout) countryContainer.getChildAt(i);
							kraj3.setClickable(true);
						}

					}
				}
			});
		}

		//Setting "next" buttons on-clicks to move on to the league table.
		View.OnClickListener nextListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onNextClicked( v );
			}
		};
		nextButton.setOnClickListener(nextListener);
		secondNextButton.setOnClickListener(nextListener);

		//Finish building.
		return rootView;
	};

	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		// The context is cast to Activity, and the host must implement GameCallbacks or attaching
		// fails with a ClassCastException.
		Activity activity = (Activity) context;
		try{
			listener = (GameCallbacks) activity;
		} catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + "Trzeba zaimplementowa\u0107 KomunikacjaGl");
		}

	}
	/** Method that adds a row for each starting team to pick from.<p>Uses a loop to add all needed rows in one place.</p>**/
	public void addTeamRows(ViewGroup teamList){

		// Rows follow startingTeams order and the logo is picked by index i, so a logo matches its
		// team only through that shared order.
		for(int i=0; i<startingTeams.size(); i++){

			LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
			// Inflated with no parent, so the layout attributes on the row's XML root are not
			// applied. addView gives the row default params instead.
			LinearLayout nowykraj = (LinearLayout)  inflater.inflate(R.layout.row_wybor_druzyny, null);
			LinearLayout tagInfo = (LinearLayout) nowykraj.getChildAt(0);
			LinearLayout countryName = (LinearLayout) nowykraj.getChildAt(1);
			LinearLayout fanCount = (LinearLayout) nowykraj.getChildAt(2);
			tagInfo.setTag("nie");
			ImageView tagImage = (ImageView) tagInfo.getChildAt(0);
			tagImage.setImageResource(teamAssets.cupFlagForTeam(i));

			String teamName = startingTeams.get(i).getName();
			countryName.setTag(teamName);
			TextView flagText = (TextView) countryName.getChildAt(0);
			flagText.setText(LeagueHelper.localizedName(getActivity().getApplicationContext(), teamName));
			flagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			flagText.setShadowLayer(2, 4, 4, ContextCompat.getColor(getActivity().getApplicationContext(), R.color.DarkGray));


			TextView fanNumber = (TextView) fanCount.getChildAt(0);
			fanNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			fanNumber.setShadowLayer(2, 4, 4, ContextCompat.getColor(getActivity().getApplicationContext(), R.color.DarkGray));

			fanNumber.setText(startingTeams.get(i).getFans() + "");

			teamList.addView(nowykraj);
		}
	}

	/**
	 * Collects the names of rows tagged "tak", stores the starting resources, builds the schedule
	 * and teams, and passes them to the Activity through saveState before asking it to
	 * open the next screen.
	 */
	public void onNextClicked(View v){
		//Collect the selected teams.
		ArrayList<String> wybrane = new ArrayList<String>();
		for(int i=0; i<countryContainer.getChildCount(); i++){
			LinearLayout kraj1 = (LinearLayout) countryContainer.getChildAt(i);
			LinearLayout podKraj1 = (LinearLayout) kraj1.getChildAt(0);
			LinearLayout podKraj2 = (LinearLayout) kraj1.getChildAt(1);
			if(podKraj1.getTag().toString().equals("tak")){
				wybrane.add(podKraj2.getTag().toString());
			}
		}
		
		//Store the encrypted starting resources of the player.
		preferences = getActivity().getApplicationContext().getSharedPreferences("zasoby", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = preferences.edit();

		// Keys and values are both encrypted. If encryption throws, the error is only printed, and
		// commit still writes whatever was put before it. commit writes synchronously on the
		// calling thread.
		try {
			editor.putString(AesHexCipher.encryptToHex(AesHexCipher.secret, "kibiceSezonowi"), AesHexCipher.encryptToHex(AesHexCipher.secret, "15"));
			editor.putString(AesHexCipher.encryptToHex(AesHexCipher.secret, "kibiceWielcy"), AesHexCipher.encryptToHex(AesHexCipher.secret, "100"));
			editor.putString(AesHexCipher.encryptToHex(AesHexCipher.secret, "kibiceZapasowi"), AesHexCipher.encryptToHex(AesHexCipher.secret, "440"));
			editor.putString(AesHexCipher.encryptToHex(AesHexCipher.secret, "strzalyGlowne"), AesHexCipher.encryptToHex(AesHexCipher.secret, "55"));
			editor.putString(AesHexCipher.encryptToHex(AesHexCipher.secret, "pucharyPrzednie"), AesHexCipher.encryptToHex(AesHexCipher.secret, "103"));
		} catch(Exception e){
			e.printStackTrace();
		}
		editor.commit();

		//Generate schedule and teams based on received info.
		seasonSchedule = buildSchedule();
		seasonTeams = toSeasonTeams(wybrane);
		//Reassemble a result bundle.
		resultBundle.putInt("kolejka", 1);
		resultBundle.putStringArrayList("druzynyWybrane", wybrane);
		resultBundle.putParcelableArrayList("sezon", seasonSchedule);
		resultBundle.putParcelableArrayList("druzynySezonu", seasonTeams);
		resultBundle.putString("rozmiar", screenSize);
		resultBundle.putParcelableArrayList("listaDruzynStartowych", startingTeams);
		//Send team choice info back to the Activity.
		listener.saveState(resultBundle);
		//Open appropriate next fragment depending on whether all 20 teams required were selected.
		if(wybrane.size()==20){
			// saveState has already run here, so the Activity holds the bundle before
			// the next fragment opens.
			listener.openNextSeason();
		} else {
			listener.playAgain();
		}
	}

}
