/*
 * End-to-end tests of the game through the real activity. Each test launches, drives the screens
 * with GameDriver clicks and then checks the views. It also checks the arguments Bundle of the
 * current screen, which holds the state the activity handed over. Together the tests follow a
 * season from picking 20 of the 52 teams, through the 190-match schedule and the rounds, to the
 * table, the cup and a restart or exit. They also cover restoring from a parcel and sharing to
 * Facebook.
 */
package net.velnono.ligaswiatowa;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static net.velnono.ligaswiatowa.GameDriver.click;
import static net.velnono.ligaswiatowa.GameDriver.launch;
import static net.velnono.ligaswiatowa.GameDriver.playRoundsTo;
import static net.velnono.ligaswiatowa.GameDriver.screen;
import static net.velnono.ligaswiatowa.GameDriver.startSeason;
import static net.velnono.ligaswiatowa.GameDriver.storedCount;
import static net.velnono.ligaswiatowa.GameDriver.tapMatch;
import static net.velnono.ligaswiatowa.GameDriver.tapTeams;
import static net.velnono.ligaswiatowa.GameDriver.teamRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that run across the screens, driven through AktywnoscMain. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if root
        // lacks it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int imageRes(ImageView image) {
        // The resource id Robolectric recorded when the drawable was loaded, so flags are compared
        // by resource rather than by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static ImageView rowFlag(LinearLayout row) {
        // Relies on the row layout: the first child is a container whose first child is the flag.
        return (ImageView) ((LinearLayout) row.getChildAt(0)).getChildAt(0);
    }

    private static Bundle arguments(AktywnoscMain activity) {
        // The state the activity copied for the current screen, which holds everything saved
        // before it opened.
        return screen(activity).getArguments();
    }

    @Test
    public void startFillsTheTeamsOnceAndShowsTeamSelection() {
        // The first launch fills the static team list; the second must not fill it again, so the
        // count is 52, not 104.
        launch();
        AktywnoscMain activity = launch();

        assertEquals(52, AktywnoscMain.startTeams.size());
        assertTrue(screen(activity) instanceof TeamSelectionFragment);
        assertEquals(52, ((LinearLayout) activity.findViewById(R.id.kraje)).getChildCount());
        // Nothing is picked yet, so all 20 places remain.
        assertEquals("20 drużyn", text(activity.getWindow().getDecorView(), R.id.druzyn));
    }

    @Test
    public void pickingTeamsSelectsCountsDownAndLocksAtTwenty() {
        AktywnoscMain activity = launch();
        View root = activity.getWindow().getDecorView();
        Context context = activity.getApplicationContext();
        LinearLayout first = teamRow(activity, 0);
        TextView name = (TextView) ((LinearLayout) first.getChildAt(1)).getChildAt(0);
        assertEquals("Belgia", name.getText().toString());
        assertEquals("1", ((TextView) ((LinearLayout) first.getChildAt(2)).getChildAt(0)).getText().toString());
        // An unpicked row shows the cup flag resource; the plain flag marks a pick.
        assertEquals(LeagueHelper.cupFlagResource("Belgia"), imageRes(rowFlag(first)));

        // Picking swaps to the plain flag, whitens the name and counts one place down.
        first.performClick();
        assertEquals(LeagueHelper.flagResource("Belgia"), imageRes(rowFlag(first)));
        assertEquals(context.getColor(R.color.white), name.getCurrentTextColor());
        assertEquals("19 drużyn", text(root, R.id.druzyn));

        // A second tap unpicks and restores the flag, the colour and the count; druzyn2 shows the
        // same count.
        first.performClick();
        assertEquals(LeagueHelper.cupFlagResource("Belgia"), imageRes(rowFlag(first)));
        assertEquals(context.getColor(R.color.DarkGray), name.getCurrentTextColor());
        assertEquals("20 drużyn", text(root, R.id.druzyn2));
        // Next stays hidden while fewer than 20 are picked.
        assertEquals(View.GONE, activity.findViewById(R.id.butDalej).getVisibility());

        // Picks rows 0 to 19: both Next bars appear, the counter hides, unpicked rows stop taking
        // taps, and picked ones can still be unpicked.
        tapTeams(activity, 20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.butDalej).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.butDalej2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.druzyn).getVisibility());
        assertFalse(teamRow(activity, 20).isClickable());
        assertTrue(teamRow(activity, 19).isClickable());
    }

    @Test
    public void nextStoresTheFansAndStartsASeasonOf190MatchesInRoundOne() throws Exception {
        AktywnoscMain activity = launch();
        tapTeams(activity, 20);
        // Both Next bars tapped before the round screen opens: still one season.
        activity.findViewById(R.id.butDalej).performClick();
        // Only this click idles, so both taps land before any transaction runs, and the test
        // expects a single season.
        click(activity, R.id.butDalej2);

        assertTrue(screen(activity) instanceof SeasonFragment);
        // The value read back under this name after picking the first 20 teams.
        assertEquals("15", storedCount(activity, "kibiceSezonowi"));
        Bundle state = arguments(activity);
        assertEquals(1, state.getInt("kolejka"));
        ArrayList<String> chosen = state.getStringArrayList("druzynyWybrane");
        assertEquals(20, chosen.size());
        assertEquals(20, state.<SeasonTeam>getParcelableArrayList("druzynySezonu").size());
        ArrayList<Match> season = state.getParcelableArrayList("sezon");
        // 20 teams each meeting once give 20*19/2 = 190 matches, 10 per round over 19 rounds.
        assertEquals(190, season.size());

        // Every pair of the 20 teams meets once, and each team plays once a round.
        Set<String> pairs = new HashSet<String>();
        for (int round = 1; round <= 19; round++) {
            Set<Integer> playing = new HashSet<Integer>();
            for (Match match : season) {
                if (match.getRound() == round) {
                    // add returns false on a repeat, so a team scheduled twice in one round fails
                    // here.
                    assertTrue(playing.add(match.getHomeId()));
                    assertTrue(playing.add(match.getAwayId()));
                    pairs.add(Math.min(match.getHomeId(), match.getAwayId()) + "-"
                            + Math.max(match.getHomeId(), match.getAwayId()));
                }
            }
            // 10 matches with 2 distinct teams each make 20, so every team plays in the round.
            assertEquals(20, playing.size());
        }
        // Writing each pair low-high makes 3-7 and 7-3 the same pair; 190 distinct pairs means no
        // pair meets twice.
        assertEquals(190, pairs.size());
    }

    @Test
    public void roundScreenListsTheRoundAndOpensAnUnplayedMatch() {
        AktywnoscMain activity = launch();
        startSeason(activity);
        View root = activity.getWindow().getDecorView();
        assertEquals("Kolejka 1", text(root, R.id.nrKolejki));
        ListView list = activity.findViewById(R.id.listameczy);
        // Round 1 lists its 10 matches.
        assertEquals(10, list.getAdapter().getCount());
        Match first = (Match) list.getAdapter().getItem(0);
        ArrayList<String> chosen = arguments(activity).getStringArrayList("druzynyWybrane");
        View row = list.getAdapter().getView(0, null, list);
        // Team ids index the chosen names list; the row shows the localized name, not the stored
        // name.
        assertEquals(LeagueHelper.localizedName(activity, chosen.get(first.getHomeId())), text(row, R.id.kraj1));
        assertEquals(LeagueHelper.localizedName(activity, chosen.get(first.getAwayId())), text(row, R.id.kraj2));
        // An unplayed match shows an empty score.
        assertEquals("", text(row, R.id.wynikMeczu));

        // With no supported team saved, the label is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.kibicuje).getVisibility());

        // A supported team in the state is shown and handed on.
        Bundle supported = new Bundle();
        supported.putString("kibicuje", chosen.get(first.getHomeId()));
        // Saved before reopening, because the new screen gets the state as of the open call.
        activity.saveState(supported);
        activity.openNextSeason();
        // openNextSeason only commits, so the test idles to run the transaction.
        GameDriver.idle();
        assertEquals("Kibicujesz: " + LeagueHelper.localizedName(activity, chosen.get(first.getHomeId())),
                text(root, R.id.kibicuje));
        assertEquals(View.VISIBLE, root.findViewById(R.id.kibicuje).getVisibility());

        tapMatch(activity, 0);
        assertTrue(screen(activity) instanceof MatchFragment);
        // The match screen gets the id of the tapped match, and the supported team is carried on
        // in its state.
        assertEquals(first.getId(), arguments(activity).getInt("nrMeczu"));
        assertEquals(chosen.get(first.getHomeId()), arguments(activity).getString("kibicuje"));
    }

    @Test
    public void playingTheRoundAtOnceRecordsEveryMatchInScheduleAndStandings() {
        AktywnoscMain activity = launch();
        startSeason(activity);
        // Plays all 10 matches of round 1 at once.
        click(activity, R.id.rozegrajAutomat);

        ListView list = activity.findViewById(R.id.listameczy);
        ArrayList<SeasonTeam> teams = arguments(activity).getParcelableArrayList("druzynySezonu");
        ArrayList<String> chosen = arguments(activity).getStringArrayList("druzynyWybrane");
        int goals = 0;
        // In round 1 each team has played one match, so its totals equal that match's goals and
        // its points are 3, 1 or 0.
        for (int i = 0; i < 10; i++) {
            Match match = (Match) list.getAdapter().getItem(i);
            assertEquals("tak", match.getStatus());
            SeasonTeam home = teams.get(match.getHomeId());
            assertEquals(chosen.get(match.getHomeId()), home.getName());
            assertEquals(match.getHomeGoals(), home.getGoalsScored());
            assertEquals(match.getAwayGoals(), home.getGoalsLost());
            int expected = match.getHomeGoals() > match.getAwayGoals() ? 3
                    : match.getHomeGoals() == match.getAwayGoals() ? 1 : 0;
            assertEquals(expected, home.getPoints());
            goals += match.getHomeGoals() + match.getAwayGoals();
        }
        int scored = 0;
        for (SeasonTeam team : teams) {
            scored += team.getGoalsScored();
        }
        // Goals scored across all teams equal the goals of all matches, so each side is credited
        // once and only once.
        assertEquals(goals, scored);
        Match first = (Match) list.getAdapter().getItem(0);
        // A played match shows its score as (home - away).
        assertEquals("(" + first.getHomeGoals() + " - " + first.getAwayGoals() + ")",
                text(list.getAdapter().getView(0, null, list), R.id.wynikMeczu));
        // After playing, next round and table appear and the play-all button goes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nastepnySezonKontener).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zobTabeleKontener).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rozegrajAutomatKontener).getVisibility());

        tapMatch(activity, 0);
        // A played match is not reopened: a toast shows and the round screen stays.
        assertEquals("Ten mecz został już rozegrany", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof SeasonFragment);
    }

    @Test
    public void aPlayedRoundReadsBackTheSameFromTheParcelledState() {
        // Keeps the controller so the same activity can be paused, stopped and have its state
        // saved.
        ActivityController<AktywnoscMain> controller = Robolectric.buildActivity(AktywnoscMain.class).setup();
        AktywnoscMain activity = controller.get();
        startSeason(activity);
        click(activity, R.id.rozegrajAutomat);
        // Index 3 is one played match of round 1, kept to compare after the restore.
        Match before = (Match) ((ListView) activity.findViewById(R.id.listameczy)).getAdapter().getItem(3);
        SeasonTeam home = arguments(activity).<SeasonTeam>getParcelableArrayList("druzynySezonu").get(before.getHomeId());

        // As after the process was ended: the saved state comes back from a parcel.
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a parcel and reading it back forces each Match and SeasonTeam
        // through writeToParcel and its parcel constructor.
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        // With saved state present, onCreate skips playAgain and the fragment manager restores the
        // round screen.
        activity = Robolectric.buildActivity(AktywnoscMain.class)
                .setup(parcel.readBundle(AktywnoscMain.class.getClassLoader())).get();
        GameDriver.idle();
        Match after = (Match) ((ListView) activity.findViewById(R.id.listameczy)).getAdapter().getItem(3);
        // A different object shows the match was rebuilt from the parcel rather than shared.
        assertNotSame(before, after);
        assertEquals("tak", after.getStatus());
        // Joined into one string so a mismatch of id or either score shows all three at once.
        assertEquals(before.getId() + " " + before.getHomeGoals() + ":" + before.getAwayGoals(),
                after.getId() + " " + after.getHomeGoals() + ":" + after.getAwayGoals());
        SeasonTeam restored = arguments(activity).<SeasonTeam>getParcelableArrayList("druzynySezonu").get(after.getHomeId());
        // Name, points and goal difference must survive the parcel.
        assertEquals(home.getName() + " " + home.getPoints() + " " + home.getGoalDifference(),
                restored.getName() + " " + restored.getPoints() + " " + restored.getGoalDifference());
        // The restored screen still opens the table.
        click(activity, R.id.zobTabele);
        assertTrue(screen(activity) instanceof LeagueTableFragment);
    }

    @Test
    public void nextRoundOpensFromTheRoundScreenAndFromTheTable() {
        AktywnoscMain activity = launch();
        startSeason(activity);
        click(activity, R.id.rozegrajAutomat);
        // Next round shows round 2, not yet played.
        click(activity, R.id.nastepnySezon);
        assertEquals("Kolejka 2", text(activity.getWindow().getDecorView(), R.id.nrKolejki));
        assertEquals("nie", ((Match) ((ListView) activity.findViewById(R.id.listameczy)).getAdapter().getItem(0)).getStatus());

        click(activity, R.id.rozegrajAutomat);
        click(activity, R.id.zobTabele);
        // Next from the table also opens the following round, now round 3.
        click(activity, R.id.nast);
        assertTrue(screen(activity) instanceof SeasonFragment);
        assertEquals("Kolejka 3", text(activity.getWindow().getDecorView(), R.id.nrKolejki));
    }

    @Test
    public void tableShowsTheSortedStandingsAndTheCupButtonInRound19() {
        AktywnoscMain activity = launch();
        startSeason(activity);
        // After 19 rounds every match has been played.
        playRoundsTo(activity, 19);
        click(activity, R.id.zobTabele);

        assertTrue(screen(activity) instanceof LeagueTableFragment);
        ListView list = activity.findViewById(R.id.listaTabela);
        assertEquals(20, list.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            SeasonTeam team = (SeasonTeam) list.getAdapter().getItem(i);
            // Each team has 19 results, one per round.
            assertEquals(19, team.getWins() + team.getDraws() + team.getLosses());
            if (i > 0) {
                // Points never rise going down the list.
                assertTrue(((SeasonTeam) list.getAdapter().getItem(i - 1)).getPoints() >= team.getPoints());
            }
        }
        SeasonTeam leader = (SeasonTeam) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        // Positions start at 1.
        assertEquals("1", text(row, R.id.lp));
        assertEquals(LeagueHelper.localizedName(activity, leader.getName()), text(row, R.id.nazwaDruz));
        assertEquals(String.valueOf(leader.getPoints()), text(row, R.id.punkty));
        assertEquals(String.valueOf(leader.getGoalsScored()), text(row, R.id.bramkiZdobyte));
        assertEquals(String.valueOf(leader.getGoalsLost()), text(row, R.id.bramkiStracone));
        // In round 19 the table offers the cup in place of Next.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kontenerPuchar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.kontenerNast).getVisibility());
    }

    @Test
    public void cupShowsTheLeaderThenPlaysAgainOrExits() {
        AktywnoscMain activity = launch();
        startSeason(activity);
        playRoundsTo(activity, 19);
        // The round screen does the same: the cup in place of next round.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wreczPucharKontener).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nastepnySezonKontener).getVisibility());
        // Computed from the same state the screen holds, so the cup screen can be checked against
        // it.
        String leader = new LeagueHelper().leaderName(
                arguments(activity).<SeasonTeam>getParcelableArrayList("druzynySezonu"));
        click(activity, R.id.wreczPuchar);

        assertTrue(screen(activity) instanceof CupFragment);
        View root = activity.getWindow().getDecorView();
        assertEquals(LeagueHelper.localizedName(activity, leader), text(root, R.id.pucharZdobywa));
        assertEquals(LeagueHelper.flagResource(leader), imageRes((ImageView) activity.findViewById(R.id.flagaZdobywcy)));
        // The cup animation is already running once the screen shows.
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.puchar).getBackground()).isRunning());

        // Play again returns to selection with all 52 rows, and a second season starts from round
        // 1.
        click(activity, R.id.zagrajPonownie);
        assertTrue(screen(activity) instanceof TeamSelectionFragment);
        assertEquals(52, ((LinearLayout) activity.findViewById(R.id.kraje)).getChildCount());
        startSeason(activity);
        assertEquals("Kolejka 1", text(activity.getWindow().getDecorView(), R.id.nrKolejki));

        playRoundsTo(activity, 19);
        click(activity, R.id.wreczPuchar);
        // Ending from the cup screen finishes the activity.
        click(activity, R.id.koniec);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareShowsWhereFacebookIsInstalledAndSharesTheTableScreenshot() {
        AktywnoscMain activity = launch();
        startSeason(activity);
        click(activity, R.id.rozegrajAutomat);
        click(activity, R.id.zobTabele);
        // Without the Facebook app the share area is invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.socialContener).getVisibility());

        // Installation is checked as each screen opens, so the table must be opened again, here
        // after a new round, to see it.
        GameDriver.installPackage("com.facebook.katana");
        click(activity, R.id.nast);
        click(activity, R.id.rozegrajAutomat);
        click(activity, R.id.zobTabele);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.socialContener).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookContener).getVisibility());
        // Only the Facebook part shows, since Twitter is not installed.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.twitterContener).getVisibility());

        ShareButton share = activity.findViewById(R.id.shareButtonFac);
        View screenshot = activity.findViewById(R.id.zrzut);
        share.performClick();
        SharePhotoContent content = (SharePhotoContent) share.getShareContent();
        // The shared photo is a bitmap of the zrzut view at that view's own size.
        assertEquals(screenshot.getWidth(), content.getPhotos().get(0).getBitmap().getWidth());
        assertEquals(screenshot.getHeight(), content.getPhotos().get(0).getBitmap().getHeight());
    }
}
