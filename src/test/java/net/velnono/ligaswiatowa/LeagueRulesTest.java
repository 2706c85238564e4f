/*
 * Checks LeagueHelper's rules and the cipher without the screens. It covers table ordering,
 * crediting results, the fan effect on simulated scores, the loser's margin band and reading back
 * stored counts. The static starting teams are filled before each test when empty, as the
 * activity's onCreate does.
 */
package net.velnono.ligaswiatowa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the table, the simulated scores and the stored counts. */
@RunWith(RobolectricTestRunner.class)
public class LeagueRulesTest {

    private final LeagueHelper helper = new LeagueHelper();

    @Before
    public void teams() {
        if (AktywnoscMain.startTeams.isEmpty()) {
            LeagueHelper.populateTeams();
        }
    }

    /**
     * Builds a record directly; matches and losses stay zero, so only points and goals count in
     * the ordering.
     */
    private static SeasonTeam team(String name, int wins, int draws, int scored, int lost) {
        SeasonTeam team = new SeasonTeam(name);
        for (int i = 0; i < wins; i++) {
            team.addWin();
        }
        for (int i = 0; i < draws; i++) {
            team.addDraw();
        }
        team.addGoalsScored(scored);
        team.addGoalsLost(lost);
        return team;
    }

    private static String names(ArrayList<SeasonTeam> table) {
        StringBuilder names = new StringBuilder();
        for (SeasonTeam team : table) {
            names.append(team.getName()).append(' ');
        }
        // Space-joined names make the whole order visible in one assertion.
        return names.toString().trim();
    }

    @Test
    public void tableSortsByPointsThenGoalDifferenceThenFewerGoalsLost() {
        ArrayList<SeasonTeam> table = new ArrayList<SeasonTeam>(Arrays.asList(
                team("F", 0, 1, 0, 0),
                team("G", 0, 1, 9, 0),
                team("E", 1, 0, 4, 2),
                team("D", 1, 0, 3, 1),
                team("C", 1, 0, 2, 0),
                team("B", 1, 0, 4, 1),
                team("A", 2, 0, 2, 1)));
        // Worked order: A has 6 points; B, C, D and E have 3, with B first on difference 3 against
        // 2; among C, D and E, fewer goals lost ranks higher (0, 1, 2); G and F have 1, with G
        // ahead on difference 9 against 0.
        assertEquals("A B C D E G F", names(helper.sortTable(table)));
        // leaderName returns the top of the same ordering.
        assertEquals("A", helper.leaderName(table));
    }

    @Test
    public void resultsAreCreditedCrosswiseAndDrawsToBothTeams() {
        ArrayList<SeasonTeam> table = new ArrayList<SeasonTeam>(Arrays.asList(
                new SeasonTeam("Polska"), new SeasonTeam("Niemcy"), new SeasonTeam("Chile")));
        helper.recordWin("Niemcy", table, 3, 1);
        // recordLoss takes the winner's goals first, so Polska gets 1 scored and 3 lost; the 2:2
        // draw then adds 2 each way, giving 3 scored, 5 lost and 1 point.
        helper.recordLoss("Polska", table, 3, 1);
        helper.recordDraw("Polska", "Chile", table, 2);

        SeasonTeam poland = table.get(0);
        SeasonTeam germany = table.get(1);
        SeasonTeam chile = table.get(2);
        assertEquals(3, germany.getPoints());
        assertEquals(2, germany.getGoalDifference());
        assertEquals(1, poland.getPoints());
        assertEquals(3, poland.getGoalsScored());
        assertEquals(5, poland.getGoalsLost());
        assertEquals(1, poland.getLosses());
        assertEquals(1, chile.getDraws());
        assertEquals(0, chile.getGoalDifference());
        // Niemcy leads on 3 points against 1 each for Polska and Chile.
        assertEquals("Niemcy", helper.leaderName(table));
    }

    /**
     * Home and away wins out of 4000 matches of a team rated 10 at home against one rated 17, with
     * the given fans cheering. Every result must follow the winner the simulation chose.
     */
    private static int[] wins(boolean homeSmall, boolean homeLarge, boolean awaySmall, boolean awayLarge) {
        int[] wins = new int[2];
        for (int i = 0; i < 4000; i++) {
            // Names and ratings 10 against 17 stay fixed, so only the fan flags vary between
            // calls.
            MatchFragment.MatchData data = new MatchFragment.MatchData("Indonezja", "Belgia", 10, 17);
            data.setSmallHomeActive(homeSmall);
            data.setLargeHomeActive(homeLarge);
            data.setSmallAwayActive(awaySmall);
            data.setLargeAwayActive(awayLarge);
            LeagueHelper.simulateScore(data);
            int home = data.getHomeGoals();
            int away = data.getAwayGoals();
            // No simulated match has more than 6 goals in total.
            assertTrue(home + away <= 6);
            if (data.isLeftWinner()) {
                assertTrue(home > away);
                wins[0]++;
            } else if (away > home) {
                wins[1]++;
            } else {
                // A draw between ratings 7 apart ends 0:0, 1:1 or 2:2.
                assertTrue(home == away && home <= 2);
            }
        }
        return wins;
    }

    @Test
    public void simulatedScoresFollowTheWinnerAndFansLiftTheirOwnSide() {
        int[] plain = wins(false, false, false, false);
        int[] homeSmall = wins(true, false, false, false);
        int[] homeLarge = wins(false, true, false, false);
        int[] awaySmall = wins(false, false, true, false);
        int[] awayLarge = wins(false, false, false, true);
        // Small fans lift their side, large fans lift it further; the other side's share falls.
        assertTrue(homeSmall[0] > plain[0] + 300 && homeLarge[0] > homeSmall[0] + 250);
        assertTrue(awaySmall[1] > plain[1] + 300 && awayLarge[1] > awaySmall[1] + 100);
        // Lifting one side must cost the other side some wins.
        assertTrue(homeSmall[1] < plain[1] && awaySmall[0] < plain[0]);
    }

    @Test
    public void theLosersSkillBandFollowsTheLosersRating() {
        // A team rated 10 beats one rated 16: the loser's band is 5, so its bonus die reaches 4
        // and the margin can be 4 or more; with band 3 it stays under 4.
        MatchFragment.MatchData data = new MatchFragment.MatchData("Indonezja", "Niemcy", 0, 0);
        // Marks the left side as winner and passes lewy, so every roll must be a home win.
        data.setLeftWinner(true);
        int widest = 0;
        for (int i = 0; i < 500; i++) {
            LeagueHelper.rollWinningScore(10, 16, "lewy", data);
            assertTrue(data.getHomeGoals() > data.getAwayGoals());
            widest = Math.max(widest, data.getHomeGoals() - data.getAwayGoals());
        }
        // The message shows the widest margin if none reached 4 in 500 rolls.
        assertTrue(String.valueOf(widest), widest >= 4);
    }

    @Test
    public void storedCountsReadBackWithTheKeyAndNotWithAnother() throws Exception {
        String stored = AesHexCipher.encryptToHex(AesHexCipher.secret, "15");
        // The same input and key give the same hex, which is what lets GameDriver find an entry by
        // encrypting its name.
        assertEquals(stored, AesHexCipher.encryptToHex(AesHexCipher.secret, "15"));
        assertEquals("15", AesHexCipher.decryptFromHex(AesHexCipher.secret, stored));
        String other;
        try {
            // Another key must either throw or give a different value; both count as refusing to
            // read the count.
            other = AesHexCipher.decryptFromHex("another key", stored);
        } catch (Exception refused) {
            other = null;
        }
        assertNotEquals("15", other);
    }
}
