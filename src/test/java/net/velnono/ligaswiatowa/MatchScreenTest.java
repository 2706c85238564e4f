/*
 * Robolectric tests that drive one match of a new season through the real AktywnoscMain. Each test
 * launches the activity through GameDriver, starts a season and taps the first match of round 1.
 * It then clicks views by id and reads their text, images and visibility, together with the static
 * fields MatchFragment exposes: pitchBounds, leftDiceContainer and matchData. openFirstMatch can
 * seed an encrypted large-fans count in the "zasoby" preferences before the match opens, and it
 * sets the activity and root fields that the other helpers and assertions use. It must therefore
 * run before endMatch or any lookup on root.
 */
package net.velnono.ligaswiatowa;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static net.velnono.ligaswiatowa.GameDriver.click;
import static net.velnono.ligaswiatowa.GameDriver.idle;
import static net.velnono.ligaswiatowa.GameDriver.launch;
import static net.velnono.ligaswiatowa.GameDriver.screen;
import static net.velnono.ligaswiatowa.GameDriver.startSeason;
import static net.velnono.ligaswiatowa.GameDriver.storedCount;
import static net.velnono.ligaswiatowa.GameDriver.tapMatch;
import static net.velnono.ligaswiatowa.GameFlowTest.imageRes;
import static net.velnono.ligaswiatowa.GameFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The match screen: one match with dice, fans and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MatchScreenTest {

    /**
     * Set by openFirstMatch, or directly by the timer test, which builds its own controller so it
     * can destroy the activity.
     */
    private AktywnoscMain activity;
    /**
     * The window's decor view, so findViewById reaches every view of the activity and of the
     * fragment shown in it.
     */
    private View root;

    /** Round 1 of a new season, its first match opened, with the given large fans stored. */
    private MatchFragment openFirstMatch(String largeFans) throws Exception {
        activity = launch();
        startSeason(activity);
        // With null nothing is written, and the screen shows its own starting counts, such as 15
        // small fans.
        if (largeFans != null) {
            // The key and the value are both passed through encryptToHex with the same secret, and
            // commit writes synchronously, so the value is already stored when tapMatch opens the
            // match below.
            activity.getSharedPreferences("zasoby", Context.MODE_PRIVATE).edit()
                    .putString(AesHexCipher.encryptToHex(AesHexCipher.secret, "kibiceDuzi"),
                            AesHexCipher.encryptToHex(AesHexCipher.secret, largeFans))
                    .commit();
        }
        // root is read only after the match is opened, and screen() returns the fragment now
        // shown, which is cast to MatchFragment.
        tapMatch(activity, 0);
        root = activity.getWindow().getDecorView();
        return (MatchFragment) screen(activity);
    }

    /**
     * Clicks the start/stop button a second time, which ends a running match. The short sleep
     * gives the match's timer threads a moment to run before idle().
     */
    private void endMatch() throws InterruptedException {
        click(activity, R.id.butStarKoniectMeczu);
        Thread.sleep(50);
        idle();
    }

    @Test
    public void matchPlaysWithDiceInsideThePitchAndItsResultIsRecorded() throws Exception {
        MatchFragment match = openFirstMatch(null);
        String home = match.homeTeamName;
        String away = match.awayTeamName;
        assertEquals(LeagueHelper.localizedName(activity, home), text(root, R.id.lewaNazwaWynik));
        assertEquals(LeagueHelper.localizedName(activity, away), text(root, R.id.prawaNazwaWynik));
        assertEquals(LeagueHelper.flagResource(away), imageRes((ImageView) root.findViewById(R.id.wynikFlagaPrawa)));
        assertEquals(String.valueOf(LeagueHelper.startingRating(home)), text(root, R.id.silaLewa));
        assertEquals(String.valueOf(LeagueHelper.startingRating(away)), text(root, R.id.silaPrawa));
        // 15 small fans show with nothing stored; the cheering test below relies on this same base
        // (15 goes to 14 and back).
        assertEquals("15", text(root, R.id.kibiceMali));
        assertEquals(View.GONE, root.findViewById(R.id.facebookContener).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.NIEfacebookContener).getVisibility());
        FrameLayout pitch = root.findViewById(R.id.boisko);
        assertTrue(pitch.getWidth() > 0);
        // pitchBounds must match the laid-out size of boisko, because the dice movement is checked
        // against that size further down.
        assertEquals(pitch.getWidth(), MatchFragment.pitchBounds.getWidth());
        assertEquals(pitch.getHeight(), MatchFragment.pitchBounds.getHeight());

        // The first click starts the match, relabels the button "Koniec meczu" and shows the
        // result container.
        click(activity, R.id.butStarKoniectMeczu);
        assertEquals("Koniec meczu", text(root, R.id.butStarKoniectMeczu));
        assertEquals(View.VISIBLE, root.findViewById(R.id.wynikWlaczanieKontener).getVisibility());
        // The margin is sampled before the 800 ms wait, so the later assertion proves the timers
        // moved the left die and spun it while the match ran.
        int startMargin = ((FrameLayout.LayoutParams) MatchFragment.leftDiceContainer.getLayoutParams()).leftMargin;
        Thread.sleep(800);
        idle();
        assertNotEquals(0f, root.findViewById(R.id.lewaKostkaObracanie).getRotation());
        FrameLayout.LayoutParams piece = (FrameLayout.LayoutParams) MatchFragment.leftDiceContainer.getLayoutParams();
        assertNotEquals(startMargin, piece.leftMargin);
        // The -1 lower bound allows the same one-pixel slack as PieceBouncerTest: a die may sit
        // one pixel past the pitch edge, but no further.
        assertTrue(piece.leftMargin >= -1 && piece.leftMargin <= pitch.getWidth());
        assertTrue(piece.topMargin >= -1 && piece.topMargin <= pitch.getHeight());

        endMatch();
        int homeGoals = MatchFragment.matchData.getHomeGoals();
        int awayGoals = MatchFragment.matchData.getAwayGoals();
        assertEquals(String.valueOf(homeGoals), text(root, R.id.wynikLewy));
        assertEquals(String.valueOf(awayGoals), text(root, R.id.wynikPrawy));
        // The faces are indexed by goal count, so a match with more than 6 away goals would throw
        // here. For example, 2 away goals expect kostka_2 on the second player's die.
        int[] faces = {R.drawable.kostka_0, R.drawable.kostka_1, R.drawable.kostka_2, R.drawable.kostka_3,
                R.drawable.kostka_4, R.drawable.kostka_5, R.drawable.kostka_6};
        assertEquals(faces[awayGoals], imageRes((ImageView) root.findViewById(R.id.kostkaGracza2_obr)));
        assertEquals(View.GONE, root.findViewById(R.id.startStop).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.nasMeczKontener).getVisibility());

        // nastMecz returns to the season screen, whose list item 0 is the match just played.
        click(activity, R.id.nastMecz);
        assertTrue(screen(activity) instanceof SeasonFragment);
        Match played = (Match) ((ListView) root.findViewById(R.id.listameczy)).getAdapter().getItem(0);
        assertEquals("tak", played.getStatus());
        assertEquals(homeGoals, played.getHomeGoals());
        assertEquals(awayGoals, played.getAwayGoals());
        // The teams come from the season fragment's "druzynySezonu" argument, indexed by the
        // match's away id. The away team's scored and lost totals must equal the away and home
        // goals of this one match.
        ArrayList<SeasonTeam> teams = screen(activity).getArguments().getParcelableArrayList("druzynySezonu");
        SeasonTeam awayTeam = teams.get(played.getAwayId());
        assertEquals(away, awayTeam.getName());
        assertEquals(awayGoals, awayTeam.getGoalsScored());
        assertEquals(homeGoals, awayTeam.getGoalsLost());
    }

    @Test
    public void cheeringChangesTheStrengthsAndReachesTheSimulation() throws Exception {
        // Two large fans are seeded, so both a small and a large cheer can be tried in one match.
        MatchFragment match = openFirstMatch("2");
        int homeRating = LeagueHelper.startingRating(match.homeTeamName);
        int awayRating = LeagueHelper.startingRating(match.awayTeamName);
        assertEquals("2", text(root, R.id.kibiceDuzi));

        // One small home cheer adds 1 to the home strength and takes one fan (15 to 14). While it
        // is active, the opposite large arrow is hidden.
        click(activity, R.id.maliLewaStrzalka);
        assertEquals(String.valueOf(homeRating + 1), text(root, R.id.silaLewa));
        assertEquals("14", text(root, R.id.kibiceMali));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.duziPrawaStrzalka).getVisibility());
        // A second click on the same arrow undoes the cheer and returns both the strength and the
        // fan count.
        click(activity, R.id.maliLewaStrzalka);
        assertEquals(String.valueOf(homeRating), text(root, R.id.silaLewa));
        assertEquals("15", text(root, R.id.kibiceMali));

        // A large cheer adds 3 to the away strength and uses one of the 2 seeded large fans.
        click(activity, R.id.duziPrawaStrzalka);
        assertEquals(String.valueOf(awayRating + 3), text(root, R.id.silaPrawa));
        assertEquals("1", text(root, R.id.kibiceDuzi));

        // Starting the match records which cheers are active in matchData. It stores the spent
        // large fan (1 left) and 15 for kibiceSezonowi, and it hides the panel for adding fans.
        click(activity, R.id.butStarKoniectMeczu);
        MatchFragment.MatchData data = MatchFragment.matchData;
        assertTrue(data.getLargeAwayActive());
        assertTrue(!data.getSmallHomeActive() && !data.getLargeHomeActive() && !data.getSmallAwayActive());
        assertEquals("1", storedCount(activity, "kibiceDuzi"));
        assertEquals("15", storedCount(activity, "kibiceSezonowi"));
        assertEquals(View.GONE, root.findViewById(R.id.kibiceDodawanie).getVisibility());
        endMatch();
    }

    @Test
    public void leavingAnUnstartedMatchEndsItsTimers() throws Exception {
        // Threads alive before launch are excluded, so only the timers this match creates are
        // counted. java.util.Timer names its threads "Timer-" plus a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<AktywnoscMain> controller = Robolectric.buildActivity(AktywnoscMain.class).setup();
        activity = controller.get();
        startSeason(activity);
        tapMatch(activity, 0);
        List<Thread> timers = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        // Opening a match, even before its start button is clicked, starts exactly three timers.
        assertEquals(3, timers.size());

        // Tearing the activity down must cancel all three: each timer is given up to 2 s to finish
        // and must then be dead.
        controller.pause().stop().destroy();
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void buyingFansAddsNothingUnpaidAnd40Or25WhenPaid() throws Exception {
        MatchFragment match = openFirstMatch(null);
        // While the billing helper answers unpaid, the purchase adds nothing to the screen and
        // writes no kibiceMali entry.
        click(activity, R.id.kupMalychKibicow);
        assertEquals("15", text(root, R.id.kibiceMali));
        assertNull(storedCount(activity, "kibiceMali"));

        // After answerPaid(true), a small-fan purchase adds 40 to the shown 15 (giving 55), while
        // storage holds only the bought 40. A large-fan purchase shows and stores 25, since none
        // were seeded.
        match.billingHelper.answerPaid(true);
        click(activity, R.id.kupMalychKibicow);
        assertEquals("55", text(root, R.id.kibiceMali));
        assertEquals("40", storedCount(activity, "kibiceMali"));
        click(activity, R.id.kupDuzychKibicow);
        assertEquals("25", text(root, R.id.kibiceDuzi));
        assertEquals("25", storedCount(activity, "kibiceDuzi"));
    }
}
