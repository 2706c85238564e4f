/*
 * Shows the league standings for the current round and hands the player's choice of the next step
 * back to the hosting activity. onCreateView reads the whole game state from the fragment
 * arguments, sorts the season teams with LeagueHelper and lists them through StandingsAdapter, one
 * row per team. The next and trophy buttons increment the round, pack the state into the shared
 * outState bundle and pass it to the activity through GameCallbacks, calling saveState before
 * asking it to open the next screen. When Facebook is reported installed, a share button posts a
 * screenshot of the table area.
 */
package net.velnono.ligaswiatowa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

/**
 * Fragment tabela zawiera listę posegregowanych drużyn. Wysyła żądanie rozegrania kolejnej kolejki oraz żądanie
 * zakończenia gry po wręczeniu wirtualnego "pucharu".
 */
public class LeagueTableFragment extends Fragment {

    /**
     * Assigned in onAttach; every button handler calls through it, so the host must implement
     * GameCallbacks or attaching fails.
     */
    GameCallbacks callback;

    LinearLayout facebookContainer;
    LinearLayout twitterContainer;
    LinearLayout socialContainer;
    /**
     * Both flags come from the arguments and decide which share containers are shown and whether
     * any share setup runs at all.
     */
    boolean facebookInstalled;
    boolean twitterInstalled;
    private ShareDialog shareDialog;
    private ShareButton shareButton;
    private CallbackManager callbackManager;
    private SharePhotoContent shareContent;
    private SharePhotoContent screenshotContent;

    ArrayList<SeasonTeam> seasonTeams;
    ArrayList<StartingTeam> startingTeams;
    ArrayList<Match> seasons;
    TextView tableTitle;
    Button nextButton;
    LinearLayout nextContainer;
    Button trophyButton;
    LinearLayout trophyContainer;
    LinearLayout screenshotView;
    ListView tableList;
    /**
     * Raw list, filled from the "druzynyWybrane" string list and written back under the same key.
     */
    ArrayList selectedTeams;
    String supportedTeam;
    int round;
    /**
     * Only "Large" and "XLarge" make the adapter fill the win, loss and draw columns; a null value
     * would throw in getView.
     */
    String screenSize;
    LeagueHelper tableBuilder = new LeagueHelper();

    /**
     * One bundle is reused for every click, so keys written by an earlier handler stay in it
     * unless overwritten.
     */
    Bundle outState = new Bundle();

    /**
     * Generuję widok fragmentu oraz tabelę drużyn w lidze.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The SDK is initialised before the CallbackManager and the share widgets are created,
        // since both are used right after.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        View v = inflater.inflate(R.layout.fr_tabela, container, false);

        // These keys are the same ones the button handlers write into outState.
        seasons = getArguments().getParcelableArrayList("sezon");
        seasonTeams = getArguments().getParcelableArrayList("druzynySezonu");
        supportedTeam = getArguments().getString("kibicuje");
        round = getArguments().getInt("kolejka");
        selectedTeams = getArguments().getStringArrayList("druzynyWybrane");
        screenSize = getArguments().getString("rozmiar");
        startingTeams = getArguments().getParcelableArrayList("listaDruzynStartowych");

        nextButton = (Button) v.findViewById(R.id.nast);
        tableTitle = (TextView) v.findViewById(R.id.tvTabela);
        tableList = (ListView) v.findViewById(R.id.listaTabela);
        trophyButton = (Button) v.findViewById(R.id.wreczPuchar);
        nextContainer = (LinearLayout) v.findViewById(R.id.kontenerNast);
        trophyContainer = (LinearLayout) v.findViewById(R.id.kontenerPuchar);
        screenshotView = (LinearLayout) v.findViewById(R.id.zrzut);
        socialContainer = (LinearLayout) v.findViewById(R.id.socialContener);
        twitterContainer = (LinearLayout) v.findViewById(R.id.twitterContener);
        facebookContainer = (LinearLayout) v.findViewById(R.id.facebookContener);

        shareButton = (ShareButton) v.findViewById(R.id.shareButtonFac);
        facebookInstalled = getArguments().getBoolean("facebookInstalled");
        twitterInstalled = getArguments().getBoolean("twitterInstalled");

        // Without Facebook the share button gets no content and no click listener.
        if (facebookInstalled) {
            try {
                // Starting content is a fixed drawable so the button has something to share before
                // any click; failures are swallowed so the table still shows.
                Bitmap screenshot = BitmapFactory.decodeResource(getResources(), R.drawable.kostka_0);
                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(screenshot).setCaption("").build();
                shareContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                shareButton.setShareContent(shareContent);
            } catch (Exception ignored) {
            }

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The drawing cache is switched on only long enough to copy the table area
                        // into a new bitmap, which then replaces the share content.
                        screenshotView.setDrawingCacheEnabled(true);
                        Bitmap screenshot = Bitmap.createBitmap(screenshotView.getDrawingCache());
                        screenshotView.setDrawingCacheEnabled(false);
                        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(screenshot).setCaption("").build();
                        screenshotContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                        shareButton.setShareContent(screenshotContent);
                    } catch (Exception ignored) {
                    }
                }
            });

            try {
                // All three share callbacks are empty, so share outcomes are ignored; they reach
                // the manager only through onActivityResult.
                shareDialog = new ShareDialog(this);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
            } catch (Exception ignored) {
            }
        }

        // INVISIBLE rather than GONE keeps the social area's space in the layout.
        if (!facebookInstalled && !twitterInstalled) {
            socialContainer.setVisibility(View.INVISIBLE);
        } else {
            socialContainer.setVisibility(View.VISIBLE);

            if (facebookInstalled) {
                facebookContainer.setVisibility(View.VISIBLE);
            } else {
                facebookContainer.setVisibility(View.INVISIBLE);
            }

            if (twitterInstalled) {
                twitterContainer.setVisibility(View.VISIBLE);
            } else {
                twitterContainer.setVisibility(View.INVISIBLE);
            }
        }

        // For round 5 the title reads the localized round label, then ": 5".
        tableTitle.setText(this.getString(R.string.kolejka) + ": " + round);
        ArrayList<SeasonTeam> list = tableBuilder.sortTable(seasonTeams);
        // Rows appear in the order sortTable returns, and getView derives each rank from that
        // position.
        StandingsAdapter mAdapter = new StandingsAdapter(getActivity().getApplicationContext(), R.layout.row_tab_wynikow, list);
        tableList.setAdapter(mAdapter);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field itself is incremented, so the saved "kolejka" is the following round;
                // 4 becomes 5, and a second click before navigation would store 6.
                round += 1;
                outState.putString("kibicuje", supportedTeam);
                outState.putInt("kolejka", round);
                outState.putStringArrayList("druzynyWybrane", selectedTeams);
                outState.putParcelableArrayList("sezon", seasons);
                outState.putParcelableArrayList("druzynySezonu", seasonTeams);
                outState.putString("rozmiar", screenSize);
                outState.putParcelableArrayList("listaDruzynStartowych", startingTeams);
                // The activity receives the state first and only then is asked to open the next
                // round.
                callback.saveState(outState);
                callback.openNextSeason();


            }
        });

        // Round 19 is treated as the last: the trophy button replaces the next button and the
        // round title is hidden.
        if (round == 19) {
            trophyContainer.setVisibility(View.VISIBLE);
            nextContainer.setVisibility(View.GONE);
            tableTitle.setVisibility(View.GONE);
        }

        trophyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the next handler, this one does not write "listaDruzynStartowych";
                // because outState is reused, that key holds only what an earlier next click
                // stored, if any.
                round += 1;
                outState.putString("kibicuje", supportedTeam);
                outState.putInt("kolejka", round);
                outState.putStringArrayList("druzynyWybrane", selectedTeams);
                outState.putParcelableArrayList("sezon", seasons);
                outState.putParcelableArrayList("druzynySezonu", seasonTeams);
                outState.putString("rozmiar", screenSize);
                callback.saveState(outState);
                callback.openTrophy();
            }
        });

        return v;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook CallbackManager receive results of the share dialog.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity before the GameCallbacks check, so a non-Activity
        // context throws ClassCastException here rather than at the rethrow below.
        Activity activity = (Activity) context;
        try {
            callback = (GameCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "Trzeba zaimplementować KomunikacjaGl");
        }

    }

    /**
     * Adapter dostarcza zawartość wiersza tabeli
     */
    public class StandingsAdapter extends ArrayAdapter<SeasonTeam> {
        /**
         * The same list handed to ArrayAdapter; getView reads rows from it by position.
         */
        private ArrayList<SeasonTeam> rows = null;
        int layoutRes;
        Context context;

        public StandingsAdapter(Context context, int resource, ArrayList<SeasonTeam> objects) {
            super(context, resource, objects);
            layoutRes = resource;
            this.context = context;
            this.rows = objects;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh row is inflated on every call and convertView is never reused, so each row
            // starts from the layout defaults, including the hidden supporter icon.
            convertView = inflater.inflate(layoutRes, parent, false);
            TextView position_v = (TextView) convertView.findViewById(R.id.lp);
            TextView teamName_v = (TextView) convertView.findViewById(R.id.nazwaDruz);
            TextView points_v = (TextView) convertView.findViewById(R.id.punkty);
            TextView scoredGoals_v = (TextView) convertView.findViewById(R.id.bramkiZdobyte);
            TextView concededGoals_v = (TextView) convertView.findViewById(R.id.bramkiStracone);
            ImageView kibicuje = (ImageView) convertView.findViewById(R.id.kibicuje);


            // Only the large layouts are expected to hold these three views; other sizes leave
            // them untouched.
            if (screenSize.equals("Large") || screenSize.equals("XLarge")) {
                TextView matchesWon_v = (TextView) convertView.findViewById(R.id.meczeWygrane);
                TextView matchesLost_v = (TextView) convertView.findViewById(R.id.meczePrzerane);
                TextView matchesDraw_v = (TextView) convertView.findViewById(R.id.meczeZremisowane);

                matchesWon_v.setText(rows.get(position).getWins() + "");
                matchesLost_v.setText(rows.get(position).getLosses() + "");
                matchesDraw_v.setText(rows.get(position).getDraws() + "");
            }

            // Exact name match against the supported team; the icon is only ever made visible,
            // relying on the fresh inflation above for all other rows.
            if (rows.get(position).getName().equals(supportedTeam)) {
                kibicuje.setVisibility(View.VISIBLE);
            }

            teamName_v.setText(tableBuilder.localizedName(context, rows.get(position).getName()));
            // Rank is 1-based: position 0 shows "1".
            position_v.setText((position + 1) + "");
            points_v.setText(rows.get(position).getPoints() + "");
            scoredGoals_v.setText(rows.get(position).getGoalsScored() + "");
            concededGoals_v.setText(rows.get(position).getGoalsLost() + "");

            return convertView;
        }
    }
}
