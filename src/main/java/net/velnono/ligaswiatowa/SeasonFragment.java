/*
 * Shows one round of a league season and drives play through it. onCreateView reads the whole
 * schedule, team records and settings from the fragment arguments, keeps only the current round's
 * matches in a list shown by MatchAdapter, and switches the button containers once every match of
 * that round is played. Clicks either simulate the unplayed matches in place, updating both the
 * schedule and the team records, or copy the state into one shared Bundle, hand it to the host
 * through GameCallbacks.saveState and then ask the host to open the match, table, next round or
 * trophy screen. onAttach sets navigator before onCreateView runs, so every handler can use it.
 */
package net.velnono.ligaswiatowa;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * A {@link Fragment} subclass that represents a season.
 * Activities that contain this fragment must implement {@link GameCallbacks}.
 */

public class SeasonFragment extends Fragment {

    /**
     * Used by the click handlers and by MatchAdapter to turn ids into team names and to get
     * ratings, simulated scores, record updates, flags and localized names.
     */
    LeagueHelper teamHelper = new LeagueHelper();
    TextView supporterLabel;
    TextView roundLabel;
    Button playRoundButton, nextSeasonButton, tableButton, trophyButton;
    LinearLayout playRoundContainer, tableContainer, nextSeasonContainer, trophyContainer;
    GameCallbacks navigator;
    ListView matchList;
    /**
     * season is the full schedule from the arguments; matches holds only the entries whose round
     * equals round, as the same Match objects, so a result written through season also shows up in
     * the list.
     */
    ArrayList<Match> season, matches = new ArrayList<Match>();
    ArrayList<SeasonTeam> seasonTeams;
    String supportedTeam, size;
    int round;
    ArrayList chosenTeams;
    ArrayList<StartingTeam> startingTeams;
    MatchAdapter matchAdapter;
    /**
     * One Bundle reused by every navigation click; keys put by an earlier click, such as nrMeczu,
     * stay in it when a later handler puts fewer keys.
     */
    Bundle outState = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fr_sezon, container, false);

        roundLabel = (TextView) rootView.findViewById(R.id.nrKolejki);
        playRoundButton = (Button) rootView.findViewById(R.id.rozegrajAutomat);
        nextSeasonButton = (Button) rootView.findViewById(R.id.nastepnySezon);
        tableButton = (Button) rootView.findViewById(R.id.zobTabele);
        trophyButton = (Button) rootView.findViewById(R.id.wreczPuchar);

        playRoundContainer = (LinearLayout) rootView.findViewById(R.id.rozegrajAutomatKontener);
        nextSeasonContainer = (LinearLayout) rootView.findViewById(R.id.nastepnySezonKontener);
        trophyContainer = (LinearLayout) rootView.findViewById(R.id.wreczPucharKontener);
        tableContainer = (LinearLayout) rootView.findViewById(R.id.zobTabeleKontener);

        matchList = (ListView) rootView.findViewById(R.id.listameczy);
        supporterLabel = (TextView) rootView.findViewById(R.id.kibicuje);
        // These argument keys are the same keys the click handlers later write into outState.
        season = getArguments().getParcelableArrayList("sezon");
        seasonTeams = getArguments().getParcelableArrayList("druzynySezonu");
        // With no supported team in the arguments it is "", and the label below is hidden.
        supportedTeam = getArguments().getString("kibicuje", "");
        round = getArguments().getInt("kolejka");
        chosenTeams = getArguments().getStringArrayList("druzynyWybrane");
        size = getArguments().getString("rozmiar");
        startingTeams = getArguments().getParcelableArrayList("listaDruzynStartowych");

        roundLabel.setText(getString(R.string.kolejka) +" "+ round);
        if (supportedTeam.equals("")) {
            supporterLabel.setText(getString(R.string.kibicujeTej) +" "+ getString(R.string.kibicujeNikomu));
            supporterLabel.setVisibility(View.GONE);
        } else {
            supporterLabel.setText(getString(R.string.kibicujeTej) +" "+ LeagueHelper.localizedName(getActivity().getApplicationContext(), supportedTeam));
        }

        // Keeps the matches of the current round in schedule order; this list backs the adapter
        // and all click handlers.
        for(int i=0; i<season.size(); i++) {
            if(season.get(i).getRound()==round) {
                matches.add(season.get(i));
            }
        }

        matchAdapter = new MatchAdapter(getActivity().getApplicationContext(), R.layout.mecz_item_wybor, matches);
        matchList.setAdapter(matchAdapter);

        // Counts matches whose status is "tak"; when all are played, e.g. 10 of 10, the play
        // container is hidden and the table container plus either the trophy or the next-season
        // container is shown. An empty round gives 0 == 0 and switches as well.
        int played = 0;

        for(int i=0; i<matches.size(); i++) {
            if(matches.get(i).getStatus().equals("tak")) {
                played ++;
            }
        }

        if(played == matches.size()) {
            // Round 19 shows the trophy container instead of the next-season one; the automatic
            // play handler makes the same choice.
            if(round == 19) {
                trophyContainer.setVisibility(View.VISIBLE);
            } else {
                nextSeasonContainer.setVisibility(View.VISIBLE);
            }
            tableContainer.setVisibility(View.VISIBLE);
            playRoundContainer.setVisibility(View.GONE);
        }

        matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A match with status "tak" only shows a toast; any other match sends the full
                // state plus its id as nrMeczu, saved to the host before the match screen is
                // requested.
                if(matches.get(position).getStatus().equals("tak")) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.rozegralesJuzTenMecz), Toast.LENGTH_SHORT).show();
                } else {
                    int nrMeczu = matches.get(position).getId();

                    outState.putString("kibicuje", supportedTeam);
                    outState.putInt("kolejka", round);
                    outState.putStringArrayList("druzynyWybrane", chosenTeams);
                    outState.putParcelableArrayList("sezon", season);
                    outState.putParcelableArrayList("druzynySezonu", seasonTeams);
                    outState.putInt("nrMeczu", nrMeczu);
                    outState.putString("rozmiar", size);
                    outState.putParcelableArrayList("listaDruzynStartowych", startingTeams);
                    navigator.saveState(outState);
                    navigator.openMatch();
                }
            }
        });

        playRoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simulates every match of the round whose status is "nie", one after another; a
                // match with any other status is skipped.
                for(int i=0; i<matches.size(); i++) {
                    if(matches.get(i).getStatus().equals("nie")) {

                        int matchId = matches.get(i).getId();
                        int homeId = matches.get(i).getHomeId();
                        int awayId = matches.get(i).getAwayId();

                        // Home and away ids are resolved against chosenTeams; from here on the
                        // names, not the ids, feed ratings, records and flags.
                        String home = teamHelper.teamNameAt(homeId, chosenTeams);
                        String away = teamHelper.teamNameAt(awayId, chosenTeams);

                        MatchFragment.MatchData game = new MatchFragment.MatchData(home, away, teamHelper.startingRating(home), teamHelper.startingRating(away));
                        // simulateScore fills in the goals on game, which are read back just
                        // below.
                        teamHelper.simulateScore(game);

                        int homeGoals = game.getHomeGoals();
                        int awayGoals = game.getAwayGoals();

                        // Exactly one of the three branches runs. A draw records both teams with
                        // the same goal count; otherwise the winner gets recordWin and the loser
                        // recordLoss, both with the winner's goals first, e.g. 1-3 gives
                        // recordWin(away, ..., 3, 1) and recordLoss(home, ..., 3, 1). Each helper
                        // returns the list that replaces seasonTeams.
                        if(homeGoals==awayGoals) {
                            seasonTeams = teamHelper.recordDraw(home, away, seasonTeams, homeGoals);
                        }

                        if(homeGoals>awayGoals) {
                            seasonTeams = teamHelper.recordWin(home, seasonTeams, homeGoals, awayGoals);
                            seasonTeams = teamHelper.recordLoss(away, seasonTeams, homeGoals, awayGoals);
                        }

                        if(homeGoals<awayGoals) {
                            seasonTeams = teamHelper.recordWin(away, seasonTeams, awayGoals, homeGoals);
                            seasonTeams = teamHelper.recordLoss(home, seasonTeams, awayGoals, homeGoals);
                        }

                        // Finds the match in the full schedule by id; the last entry with that id
                        // is the one chosen, and index 0 is kept when no entry has it.
                        int matchPosition = 0;
                        for(int j=0; j<season.size(); j++) {
                            if(season.get(j).getId() == matchId) {
                                matchPosition = j;
                            }
                        }

                        // Because matches holds the same objects as season, these setters also
                        // change the row the adapter shows.
                        season.get(matchPosition).setHomeGoals(homeGoals);
                        season.get(matchPosition).setAwayGoals(awayGoals);
                        season.get(matchPosition).markPlayed();

                        // This container switch runs inside the loop, once per simulated match,
                        // and gives the same result each time.
                        if(round == 19) {
                            trophyContainer.setVisibility(View.VISIBLE);
                        } else {
                            nextSeasonContainer.setVisibility(View.VISIBLE);
                        }
                        tableContainer.setVisibility(View.VISIBLE);
                        playRoundContainer.setVisibility(View.GONE);

                        // Redraws the rows so the new score text appears.
                        matchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        nextSeasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances the round before saving, so the bundle carries the next round number;
                // the field keeps the new value as well.
                round ++;
                outState.putString("kibicuje", supportedTeam);
                outState.putInt("kolejka", round);
                outState.putStringArrayList("druzynyWybrane", chosenTeams);
                outState.putParcelableArrayList("sezon", season);
                outState.putParcelableArrayList("druzynySezonu", seasonTeams);
                outState.putString("rozmiar", size);
                navigator.saveState(outState);
                navigator.openNextSeason();
            }
        });

        tableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the state with the round unchanged, then asks the host for the table
                // screen.
                outState.putString("kibicuje", supportedTeam);
                outState.putInt("kolejka", round);
                outState.putStringArrayList("druzynyWybrane", chosenTeams);
                outState.putParcelableArrayList("sezon", season);
                outState.putParcelableArrayList("druzynySezonu", seasonTeams);
                outState.putString("rozmiar", size);
                navigator.saveState(outState);
                navigator.openTable();
            }
        });

        trophyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the same state as the table button, then asks the host for the trophy
                // screen.
                outState.putString("kibicuje", supportedTeam);
                outState.putInt("kolejka", round);
                outState.putStringArrayList("druzynyWybrane", chosenTeams);
                outState.putParcelableArrayList("sezon", season);
                outState.putParcelableArrayList("druzynySezonu", seasonTeams);
                outState.putString("rozmiar", size);
                navigator.saveState(outState);
                navigator.openTrophy();
            }
        });

        return rootView;
    }

    /**
     * Inner class, so each row reads the fragment's teamHelper, chosenTeams, supportedTeam and
     * resources; its own matches field is the list passed in, here the fragment's current-round
     * list.
     */
    public class MatchAdapter extends ArrayAdapter<Match> {
        private ArrayList<Match> matches = null;
        int layoutResourceId;
        Context context;

        public MatchAdapter(Context context, int layoutResourceId, ArrayList<Match> matches) {
            super(context, layoutResourceId, matches);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.matches = matches;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // Each call inflates a fresh row from layoutResourceId rather than filling
            // convertView.
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(layoutResourceId, parent, false);

            int background = R.drawable.trawa_jasna_mala_xml;

            // Rows alternate backgrounds: odd positions, e.g. 3 % 2 = 1, keep
            // trawa_jasna_mala_xml, and even ones, e.g. 0 or 2, switch to trawa_ciemna_mala_xml.
            if (position % 2 > 0) {
                // Below API 21 the unthemed getDrawable(int) and setBackgroundDrawable are used;
                // from API 21 on, the themed getDrawable overload and setBackground.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackgroundDrawable(getResources().getDrawable(background));
                } else {
                    view.setBackground(getResources().getDrawable(background, getActivity().getApplicationContext().getTheme()));
                }
            } else {
                background = R.drawable.trawa_ciemna_mala_xml;
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackgroundDrawable(getResources().getDrawable(background));
                } else {
                    view.setBackground(getResources().getDrawable(background, getActivity().getApplicationContext().getTheme()));
                }
            }

            TextView homeName = (TextView) view.findViewById(R.id.kraj1);
            TextView awayName = (TextView) view.findViewById(R.id.kraj2);
            TextView result = (TextView) view.findViewById(R.id.wynikMeczu);

            ImageView homeFlag = (ImageView) view.findViewById(R.id.flagaDruz1);
            ImageView awayFlag = (ImageView) view.findViewById(R.id.flagaDruz2);

            int homeId = matches.get(position).getHomeId();
            int awayId = matches.get(position).getAwayId();

            // Score text such as "(2 - 1)" is set only for played matches; unplayed rows keep the
            // text the layout gives the result view.
            if(matches.get(position).getStatus().equals("tak")) {
                result.setText("(" + matches.get(position).getHomeGoals() + " - " + matches.get(position).getAwayGoals() +")");
            }

            String home = teamHelper.teamNameAt(homeId, chosenTeams);
            String away = teamHelper.teamNameAt(awayId, chosenTeams);

            int resHome = teamHelper.flagResource(home);
            int resAway = teamHelper.flagResource(away);

            // Each flag comes from the resource that flagResource picks for the team name.
            Bitmap bitmapDrawHome = BitmapFactory.decodeResource(getResources(), resHome);
            Bitmap bitmapDrawAway = BitmapFactory.decodeResource(getResources(), resAway);

            homeFlag.setImageBitmap(bitmapDrawHome);
            awayFlag.setImageBitmap(bitmapDrawAway);

            // The star is decoded and scaled to 26 by 25 pixels for every row, whether or not it
            // is drawn.
            Bitmap gwiazka = BitmapFactory.decodeResource(getResources(), R.drawable.star);
            Bitmap gwiazkaMala = Bitmap.createScaledBitmap(gwiazka, 26, 25, false);

            // A star is added only when supportedTeam equals the name taken from chosenTeams, so
            // both must hold names in the same form.
            if (supportedTeam.equals(home)) {

                // decodeResource gives an immutable bitmap by default and Canvas needs a mutable
                // one, so the flag is copied as a mutable ARGB_8888 bitmap and the star drawn at
                // (1, 1), its top-left corner.
                Bitmap bitmapDrawHomeStar = bitmapDrawHome.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(bitmapDrawHomeStar);
                canvas.drawBitmap(gwiazkaMala, 1, 1, null);
                homeFlag.setImageBitmap(bitmapDrawHomeStar);

            }

            if (supportedTeam.equals(away)) {
                Bitmap bitmapDrawAwayStar = bitmapDrawAway.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(bitmapDrawAwayStar);
                canvas.drawBitmap(gwiazkaMala, 1, 1, null);
                awayFlag.setImageBitmap(bitmapDrawAwayStar);
            }

            // Shown names are localized through the application context; the raw names above are
            // used only for lookups.
            String nameHome = teamHelper.localizedName(getActivity().getApplicationContext(),home);
            String nameAway = teamHelper.localizedName(getActivity().getApplicationContext(), away);

            homeName.setText(nameHome);
            awayName.setText(nameAway);

            return view;

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement GameCallbacks; otherwise the cast fails and a new
            // ClassCastException carrying the activity's text is thrown, so the fragment cannot
            // attach.
            navigator = (GameCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "Trzeba zaimplementować KomunikacjaGl");
        }
    }
}
