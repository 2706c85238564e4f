/*
 * Runs a league: instance methods record wins, losses and draws on a caller's list of SeasonTeam
 * objects and sort that list into a table, while static methods map Polish team names to flag
 * drawables and display strings and simulate match scores. populateTeams fills the shared list
 * AktywnoscMain.startTeams, and startingRating, startingIndexOf, cupFlagForTeam and simulateScore
 * all read it, so the roster must be filled first. simulateScore decides a win or a draw from two
 * rolls based on the teams' ratings and sets the outcome flags on MatchData. For a win it then
 * calls rollWinningScore, which gets the goals from rollDice and bonusDie through the shared
 * static fields roll and rollAdjusted. The other helpers set dice images, check whether a package
 * is installed, reset a stored counter and capture view bounds once after layout.
 */
package net.velnono.ligaswiatowa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds no instance state of its own. The table methods change the list passed in and return that
 * same list. The static members share AktywnoscMain.startTeams and the static fields roll and
 * rollAdjusted, so each simulated score overwrites the previous one.
 */
public class LeagueHelper {

    /**
     * Scans the whole list without stopping, so with a duplicate name the last match wins. When
     * nothing matches, the result stays 0 and the record methods then update whichever team sits
     * at position 0. A team whose getName() returns null throws NullPointerException here.
     */
    public int indexOfTeam(String teamName, ArrayList<SeasonTeam> seasonTeams) {
        int result=0;
        for (int i=0;i<seasonTeams.size();i++) {
            if (seasonTeams.get(i).getName().equals(teamName)) result=i;
        }
        return result;
    }

    /**
     * sortTable reorders the caller's list in place, so asking for the leader also leaves the
     * caller's table sorted. An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public String leaderName(ArrayList<SeasonTeam> seasonTeams) {
        seasonTeams=sortTable(seasonTeams);
        String winner = seasonTeams.get(0).getName();
        return winner;
    }

    /**
     * Adds one win, one match and the given goals to the named team, then returns the same, now
     * changed, list. For a 3-1 result, recordWin(winner, t, 3, 1) and recordLoss(loser, t, 3, 1)
     * give the winner 3 scored and 1 lost, and the loser 1 scored and 3 lost.
     */
    public ArrayList<SeasonTeam> recordWin(String nameTeam, ArrayList<SeasonTeam> seasonTeams, int goalsScored, int goalsLost) {
        int index = indexOfTeam(nameTeam, seasonTeams);
        SeasonTeam wTeam = seasonTeams.get(index);
        wTeam.addWin();
        wTeam.addMatch();
        wTeam.addGoalsScored(goalsScored);
        wTeam.addGoalsLost(goalsLost);
        return seasonTeams;
    }
    /**
     * The arguments are credited crosswise: goalsScored becomes this team's goals lost, and
     * goalsLost becomes its goals scored. One match's score, seen from the winner's side, can
     * therefore be passed unchanged to both recordWin and recordLoss.
     */
    public ArrayList<SeasonTeam> recordLoss(String nameTeam, ArrayList<SeasonTeam> seasonTeams, int goalsScored, int goalsLost) {
        // Same lookup as recordWin, so a name absent from the list credits the loss to the team at
        // index 0.
        int index = indexOfTeam(nameTeam, seasonTeams);
        SeasonTeam wTeam = seasonTeams.get(index);
        wTeam.addLoss();
        wTeam.addMatch();
        wTeam.addGoalsScored(goalsLost);
        wTeam.addGoalsLost(goalsScored);
        return seasonTeams;
    }

    /**
     * Records a draw for both teams. Each team is credited the given goals as scored and as lost,
     * so goal difference stays the same.
     */
    public ArrayList<SeasonTeam> recordDraw(String teamA, String teamB, ArrayList<SeasonTeam> seasonTeams, int goals) {
        // If teamA and teamB are the same name, both indices match. That one team then gets two
        // matches, two draws and the goals twice.
        int indexA = indexOfTeam(teamA, seasonTeams);
        int indexB = indexOfTeam(teamB, seasonTeams);
        seasonTeams.get(indexA).addMatch();
        seasonTeams.get(indexB).addMatch();
        seasonTeams.get(indexA).addDraw();
        seasonTeams.get(indexB).addDraw();
        seasonTeams.get(indexA).addGoalsScored(goals);
        seasonTeams.get(indexB).addGoalsScored(goals);
        seasonTeams.get(indexA).addGoalsLost(goals);
        seasonTeams.get(indexB).addGoalsLost(goals);
        return seasonTeams;
    }

    /**
     * Bubble sort in place. Each pass swaps neighbours that are out of order by points (higher
     * first), then goal difference (higher first), then goals lost (fewer first), then goals
     * scored (more first). It always runs 50 passes with no early exit, and bubble sort needs at
     * most n-1 passes, so lists of up to 51 teams come out fully ordered. Swaps happen only on
     * strict inequality, so teams tied on all four keys keep their relative order. An empty list
     * skips the inner loop, since size()-1 is -1.
     */
    public ArrayList<SeasonTeam> sortTable(ArrayList<SeasonTeam> tableOfSeason) {
        for (int s=0;s<50;s++) {
            for (int i = 0; i < tableOfSeason.size() - 1; i++) {
                // temp keeps the entry at i, because set(i, ...) overwrites that slot before the
                // old entry moves to i+1.
                SeasonTeam temp = tableOfSeason.get(i);
                // The tiebreak branches below only run when points are equal, so a team with more
                // points is never moved below one with fewer.
                if ((tableOfSeason.get(i).getPoints()) < (tableOfSeason.get(i + 1).getPoints()))  {
                    tableOfSeason.set(i, tableOfSeason.get((i + 1)));
                    tableOfSeason.set((i + 1), temp);
                } else
                if (tableOfSeason.get(i).getPoints() == (tableOfSeason.get(i + 1).getPoints()))
                    if (tableOfSeason.get(i).getGoalDifference() < (tableOfSeason.get(i + 1).getGoalDifference()))  {
                        // Reached only on equal points. Example: A with 6 points and goal
                        // difference +2 ahead of B with 6 points and +4 gives 2 < 4, so they swap
                        // and B moves up.
                        tableOfSeason.set(i, tableOfSeason.get((i + 1)));
                        tableOfSeason.set((i + 1), temp);
                    } else
                        if (tableOfSeason.get(i).getGoalDifference() == (tableOfSeason.get(i + 1).getGoalDifference()))
                            if (tableOfSeason.get(i).getGoalsLost() > (tableOfSeason.get(i + 1).getGoalsLost()))  {
                                // Points and goal difference are equal here, so the team that
                                // conceded more drops. Example: 5 lost against 3 lost swaps them.
                                tableOfSeason.set(i, tableOfSeason.get((i + 1)));
                                tableOfSeason.set((i + 1), temp);
                            } else
                                if (tableOfSeason.get(i).getGoalsLost() == (tableOfSeason.get(i + 1).getGoalsLost()))
                                    if (tableOfSeason.get(i).getGoalsScored() < (tableOfSeason.get(i + 1).getGoalsScored())) {
                                        // Last tiebreak: the teams are equal in points, goal
                                        // difference and goals lost, so the side with more goals
                                        // scored moves up.
                                        tableOfSeason.set(i, tableOfSeason.get((i + 1)));
                                        tableOfSeason.set((i + 1), temp);
                                    }
            }
        }
        return tableOfSeason;
    }

    /**
     * Shows the die face for a value from 0 to 6 by setting the matching kostka drawable id on
     * imageview; any other value keeps the initial kostka_2. Each branch first loads the drawable
     * through getDrawable. If that load throws Resources.NotFoundException, control jumps to the
     * outer catch before setImageResource runs, so the view keeps its previous image.
     */
    public void setDiceImage(int value, ImageView imageview, Context context) {
        // Starting value used by the default branch, which loads kostka_2 but never reassigns
        // image.
        int image = R.drawable.kostka_2;
        try {
            switch (value) {
                // getDrawable(int, Theme) needs API 21, hence the version check; older releases
                // use the overload without a theme.
                case 6: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_6, context.getTheme()); } else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_6);
                } catch (OutOfMemoryError e) {
                    // The error is printed, not rethrown, so the branch still assigns the kostka_6
                    // id and the view gets it even when this load failed.
                    e.printStackTrace(); }}  image = R.drawable.kostka_6; break;
                case 5: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_5, context.getTheme());} else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_5);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace(); }} image = R.drawable.kostka_5; break;
                case 4: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_4, context.getTheme());} else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_4);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace(); }} image = R.drawable.kostka_4; break;
                case 3: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_3, context.getTheme());} else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_3);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace(); }} image = R.drawable.kostka_3; break;
                case 2: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_2, context.getTheme());} else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_2);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace(); }} image = R.drawable.kostka_2; break;
                case 1: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_1, context.getTheme());} else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_1);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace(); }} image = R.drawable.kostka_1; break;
                case 0: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_0, context.getTheme());} else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_0);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace(); }} image = R.drawable.kostka_0; break;
                default: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {context.getResources().getDrawable(R.drawable.kostka_2, context.getTheme());} else {
                    try {
                    context.getResources().getDrawable(R.drawable.kostka_2);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace(); }}
            }
            // Runs for every value, including those outside 0 to 6, unless a lookup above threw
            // NotFoundException.
            imageview.setImageResource(image);
        }catch (Resources.NotFoundException e) {
            //do nothing
        }
    }

    /**
     * Plain flag drawable ids, read by flagResource. They are public, static and not final, so any
     * assignment elsewhere changes what every later lookup returns.
     */
    public static int polandFlag = R.drawable.poland;
    public static int germanyFlag = R.drawable.germany;
    public static int spainFlag = R.drawable.spain;
    public static int hungaryFlag = R.drawable.hungary;
    public static int hondurasFlag = R.drawable.honduras;
    public static int franceFlag = R.drawable.france;
    public static int czechFlag = R.drawable.czech;
    public static int angliaFlag = R.drawable.anglia;
    public static int argentinaFlag = R.drawable.argentina;
    public static int brazilFlag = R.drawable.brazil;
    public static int netherlandsFlag = R.drawable.netherlands;
    public static int italyFlag = R.drawable.italy;
    public static int uruguayFlag = R.drawable.uruguay;
    public static int swedenFlag = R.drawable.sweden;
    public static int serbiaFlag = R.drawable.serbia;
    public static int austriaFlag = R.drawable.austria;
    public static int russiaFlag = R.drawable.russia;
    public static int portugalFlag = R.drawable.portugal;
    public static int usaFlag = R.drawable.united_states;
    public static int chileFlag = R.drawable.chile;
    public static int croatiaFlag = R.drawable.croatia;
    public static int switzerlandFlag = R.drawable.switzerland;
    public static int turkeyFlag = R.drawable.turkey;
    public static int belgiumFlag = R.drawable.belgium;
    public static int bulgariaFlag = R.drawable.bulgaria;
    public static int southKoreaFlag = R.drawable.south_korea;
    public static int mexicoFlag = R.drawable.mexico;
    public static int peruFlag = R.drawable.peru;
    public static int denmarkFlag = R.drawable.denmark;
    public static int ghanaFlag = R.drawable.ghana;
    public static int irelandFlag = R.drawable.ireland;
    public static int cameroonFlag = R.drawable.kamerun;
    public static int paraguayFlag = R.drawable.paraguay;
    public static int romaniaFlag = R.drawable.romania;
    public static int senegalFlag = R.drawable.senegal;
    public static int ukraineFlag = R.drawable.ukraine;
    public static int waleFlag = R.drawable.walia;
    public static int colombiaFlag = R.drawable.colombia;
    public static int costaRicaFlag = R.drawable.costa_rica;
    public static int canadaFlag = R.drawable.canada;
    public static int chinaFlag = R.drawable.china;
    public static int indiaFlag = R.drawable.india;
    public static int indonesiaFlag = R.drawable.indonesia;
    public static int japanFlag = R.drawable.japan;
    public static int philippinesFlag = R.drawable.philippines;
    public static int qatarFlag = R.drawable.qatar;
    public static int slovakiaFlag = R.drawable.slovakia;
    public static int taiwanFlag = R.drawable.taiwan;
    public static int venezuelaFlag = R.drawable.venezuela;
    public static int vietnamFlag = R.drawable.vietnam;
    /**
     * Alternate flag ids with the _c suffix, read by cupFlagResource and, through it, by
     * cupFlagForTeam.
     */
    public static int polandFlagAlt = R.drawable.poland_c;
    public static int germanyFlagAlt = R.drawable.germany_c;
    public static int spainFlagAlt = R.drawable.spain_c;
    public static int hungaryFlagAlt = R.drawable.hungary_c;
    public static int hondurasFlagAlt = R.drawable.honduras_c;
    public static int franceFlagAlt = R.drawable.france_c;
    public static int czechFlagAlt = R.drawable.czech_c;
    public static int angliaFlagAlt = R.drawable.anglia_c;
    public static int argentinaFlagAlt = R.drawable.argentina_c;
    public static int brazilFlagAlt = R.drawable.brazil_c;
    public static int netherlandsFlagAlt = R.drawable.netherlands_c;
    public static int italyFlagAlt = R.drawable.italy_c;
    public static int uruguayFlagAlt = R.drawable.uruguay_c;
    public static int swedenFlagAlt = R.drawable.sweden_c;
    public static int serbiaFlagAlt = R.drawable.serbia_c;
    public static int austriaFlagAlt = R.drawable.austria_c;
    public static int russiaFlagAlt = R.drawable.russia_c;
    public static int portugalFlagAlt = R.drawable.portugal_c;
    public static int usaFlagAlt = R.drawable.united_states_c;
    public static int chileFlagAlt = R.drawable.chile_c;
    public static int croatiaFlagAlt = R.drawable.croatia_c;
    public static int switzerlandFlagAlt = R.drawable.switzerland_c;
    public static int turkeyFlagAlt = R.drawable.turkey_c;
    public static int belgiumFlagAlt = R.drawable.belgium_c;
    public static int bulgariaFlagAlt = R.drawable.bulgaria_c;
    public static int southKoreaFlagAlt = R.drawable.south_korea_c;
    public static int mexicoFlagAlt = R.drawable.mexico_c;
    public static int peruFlagAlt = R.drawable.peru_c;
    public static int denmarkFlagAlt = R.drawable.denmark_c;
    public static int ghanaFlagAlt = R.drawable.ghana_c;
    public static int irelandFlagAlt = R.drawable.ireland_c;
    public static int cameroonFlagAlt = R.drawable.kamerun_c;
    public static int paraguayFlagAlt = R.drawable.paraguay_c;
    public static int romaniaFlagAlt = R.drawable.romania_c;
    public static int senegalFlagAlt = R.drawable.senegal_c;
    public static int ukraineFlagAlt = R.drawable.ukraine_c;
    public static int waleFlagAlt = R.drawable.walia_c;
    public static int colombiaFlagAlt = R.drawable.colombia_c;
    public static int costaRicaFlagAlt = R.drawable.costa_rica_c;
    public static int canadaFlagAlt = R.drawable.canada_c;
    public static int chinaFlagAlt = R.drawable.china_c;
    public static int indiaFlagAlt = R.drawable.india_c;
    public static int indonesiaFlagAlt = R.drawable.indonesia_c;
    public static int japanFlagAlt = R.drawable.japan_c;
    public static int philippinesFlagAlt = R.drawable.philippines_c;
    public static int qatarFlagAlt = R.drawable.qatar_c;
    public static int slovakiaFlagAlt = R.drawable.slovakia_c;
    public static int taiwanFlagAlt = R.drawable.taiwan_c;
    public static int venezuelaFlagAlt = R.drawable.venezuela_c;
    public static int vietnamFlagAlt = R.drawable.vietnam_c;
    /**
     * Iceland and Ecuador sit outside the two blocks above, but both lookups map them, plain and
     * alternate.
     */
    public static int icelandFlag = R.drawable.iceland;
    public static int ecuadorFlag = R.drawable.ecuador;
    public static int icelandFlagAlt = R.drawable.iceland_c;
    public static int ecuadorFlagAlt = R.drawable.ecuador_c;

    /**
     * Returns the rating of the last startTeams entry whose name equals name, or 0 when none does.
     * Before populateTeams runs, every name rates 0. A null name throws NullPointerException at
     * name.equals.
     */
    public static int startingRating(String name) {
        int result=0;
        for (int i=0;i<AktywnoscMain.startTeams.size();i++) {
            if (name.equals(AktywnoscMain.startTeams.get(i).getName())) result = AktywnoscMain.startTeams.get(i).getRating();
        }
        return result;
    }

    /**
     * The index refers to startTeams order. After populateTeams on an empty list, index 0 is
     * Belgia and yields belgiumFlagAlt. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public static int cupFlagForTeam(int index) {
        return cupFlagResource(AktywnoscMain.startTeams.get(index).getName());
    }

    /**
     * Matches the Polish name exactly, case and diacritics included, so Węgry must be spelled with
     * ę. Every name that populateTeams adds has its own branch. Any other string falls back to
     * polandFlag, and null throws NullPointerException.
     */
    public static int flagResource(String s) {
        int result;
        if (s.equals("Polska")) {result = polandFlag;}
        else if (s.equals("Niemcy")) {result = germanyFlag;}
        else if (s.equals("Argentyna")) {result = argentinaFlag;}
        else if (s.equals("Brazylia")) {result = brazilFlag;}
        else if (s.equals("Czechy")) {result = czechFlag;}
        else if (s.equals("Francja")) {result = franceFlag;}
        else if (s.equals("Honduras")) {result = hondurasFlag;}
        else if (s.equals("Holandia")) {result = netherlandsFlag;}
        else if (s.equals("Hiszpania")) {result = spainFlag;}
        else if (s.equals("Anglia")) {result = angliaFlag;}
        else if (s.equals("Węgry")) {result = hungaryFlag;}
        else if (s.equals("Szwecja")) {result = swedenFlag;}
        else if (s.equals("Włochy")) {result = italyFlag;}
        else if (s.equals("Urugwaj")) {result = uruguayFlag;}
        else if (s.equals("Serbia")) {result = serbiaFlag;}
        else if (s.equals("Austria")) {result = austriaFlag;}
        else if (s.equals("Rosja")) {result = russiaFlag;}
        else if (s.equals("Portugalia")) {result = portugalFlag;}
        else if (s.equals("USA")) {result = usaFlag;}
        else if (s.equals("Chile")) {result = chileFlag;}
        else if (s.equals("Chorwacja")) {result = croatiaFlag;}
        else if (s.equals("Szwajcaria")) {result = switzerlandFlag;}
        else if (s.equals("Turcja")) {result = turkeyFlag;}
        else if (s.equals("Belgia")) {result = belgiumFlag;}
        else if (s.equals("Bułgaria")) {result = bulgariaFlag;}
        else if (s.equals("Korea")) {result = southKoreaFlag;}
        else if (s.equals("Meksyk")) {result = mexicoFlag;}
        else if (s.equals("Peru")) {result = peruFlag;}
        else if (s.equals("Dania")) {result = denmarkFlag;}
        else if (s.equals("Gana")) {result = ghanaFlag;}
        else if (s.equals("Irlandia")) {result = irelandFlag;}
        else if (s.equals("Kamerun")) {result = cameroonFlag;}
        else if (s.equals("Paragwaj")) {result = paraguayFlag;}
        else if (s.equals("Rumunia")) {result = romaniaFlag;}
        else if (s.equals("Senegal")) {result = senegalFlag;}
        else if (s.equals("Ukraina")) {result = ukraineFlag;}
        else if (s.equals("Walia")) {result = waleFlag;}
        else if (s.equals("Kolumbia")) {result = colombiaFlag;}
        else if (s.equals("Kostaryka")) {result = costaRicaFlag;}
        else if (s.equals("Kanada")) {result = canadaFlag;}
        else if (s.equals("Chiny")) {result = chinaFlag;}
        else if (s.equals("Indie")) {result = indiaFlag;}
        else if (s.equals("Indonezja")) {result = indonesiaFlag;}
        else if (s.equals("Japonia")) {result = japanFlag;}
        else if (s.equals("Filipiny")) {result = philippinesFlag;}
        else if (s.equals("Katar")) {result = qatarFlag;}
        else if (s.equals("Słowacja")) {result = slovakiaFlag;}
        else if (s.equals("Tajwan")) {result = taiwanFlag;}
        else if (s.equals("Wenezuela")) {result = venezuelaFlag;}
        else if (s.equals("Wietnam")) {result = vietnamFlag;}
        else if (s.equals("Ekwador")) {result = ecuadorFlag;}
        else if (s.equals("Islandia")) {result = icelandFlag;}
        else result = polandFlag;
        return result;
    }

    /**
     * Checks the same names in the same order as flagResource but returns the _c ids. The fallback
     * for an unknown name is polandFlag, the plain id, not polandFlagAlt, so callers get a plain
     * flag in that case.
     */
    public static int cupFlagResource(String s) {
        int result;
        if (s.equals("Polska")) {result = polandFlagAlt;}
        else if (s.equals("Niemcy")) {result = germanyFlagAlt;}
        else if (s.equals("Argentyna")) {result = argentinaFlagAlt;}
        else if (s.equals("Brazylia")) {result = brazilFlagAlt;}
        else if (s.equals("Czechy")) {result = czechFlagAlt;}
        else if (s.equals("Francja")) {result = franceFlagAlt;}
        else if (s.equals("Honduras")) {result = hondurasFlagAlt;}
        else if (s.equals("Holandia")) {result = netherlandsFlagAlt;}
        else if (s.equals("Hiszpania")) {result = spainFlagAlt;}
        else if (s.equals("Anglia")) {result = angliaFlagAlt;}
        else if (s.equals("Węgry")) {result = hungaryFlagAlt;}
        else if (s.equals("Szwecja")) {result = swedenFlagAlt;}
        else if (s.equals("Włochy")) {result = italyFlagAlt;}
        else if (s.equals("Urugwaj")) {result = uruguayFlagAlt;}
        else if (s.equals("Serbia")) {result = serbiaFlagAlt;}
        else if (s.equals("Austria")) {result = austriaFlagAlt;}
        else if (s.equals("Rosja")) {result = russiaFlagAlt;}
        else if (s.equals("Portugalia")) {result = portugalFlagAlt;}
        else if (s.equals("USA")) {result = usaFlagAlt;}
        else if (s.equals("Chile")) {result = chileFlagAlt;}
        else if (s.equals("Chorwacja")) {result = croatiaFlagAlt;}
        else if (s.equals("Szwajcaria")) {result = switzerlandFlagAlt;}
        else if (s.equals("Turcja")) {result = turkeyFlagAlt;}
        else if (s.equals("Belgia")) {result = belgiumFlagAlt;}
        else if (s.equals("Bułgaria")) {result = bulgariaFlagAlt;}
        else if (s.equals("Korea")) {result = southKoreaFlagAlt;}
        else if (s.equals("Meksyk")) {result = mexicoFlagAlt;}
        else if (s.equals("Peru")) {result = peruFlagAlt;}
        else if (s.equals("Dania")) {result = denmarkFlagAlt;}
        else if (s.equals("Gana")) {result = ghanaFlagAlt;}
        else if (s.equals("Irlandia")) {result = irelandFlagAlt;}
        else if (s.equals("Kamerun")) {result = cameroonFlagAlt;}
        else if (s.equals("Paragwaj")) {result = paraguayFlagAlt;}
        else if (s.equals("Rumunia")) {result = romaniaFlagAlt;}
        else if (s.equals("Senegal")) {result = senegalFlagAlt;}
        else if (s.equals("Ukraina")) {result = ukraineFlagAlt;}
        else if (s.equals("Walia")) {result = waleFlagAlt;}
        else if (s.equals("Kolumbia")) {result = colombiaFlagAlt;}
        else if (s.equals("Kostaryka")) {result = costaRicaFlagAlt;}
        else if (s.equals("Kanada")) {result = canadaFlagAlt;}
        else if (s.equals("Chiny")) {result = chinaFlagAlt;}
        else if (s.equals("Indie")) {result = indiaFlagAlt;}
        else if (s.equals("Indonezja")) {result = indonesiaFlagAlt;}
        else if (s.equals("Japonia")) {result = japanFlagAlt;}
        else if (s.equals("Filipiny")) {result = philippinesFlagAlt;}
        else if (s.equals("Katar")) {result = qatarFlagAlt;}
        else if (s.equals("Słowacja")) {result = slovakiaFlagAlt;}
        else if (s.equals("Tajwan")) {result = taiwanFlagAlt;}
        else if (s.equals("Wenezuela")) {result = venezuelaFlagAlt;}
        else if (s.equals("Wietnam")) {result = vietnamFlagAlt;}
        else if (s.equals("Ekwador")) {result = ecuadorFlagAlt;}
        else if (s.equals("Islandia")) {result = icelandFlagAlt;}
        else result = polandFlag;
        return result;
    }

    /**
     * Takes a raw ArrayList, so it accepts any element type and returns whatever that element's
     * toString gives. An index out of range throws IndexOutOfBoundsException, and a null element
     * throws NullPointerException.
     */
    public static String teamNameAt(int i, ArrayList currentTeams) {
        String result = currentTeams.get(i).toString();
        return result;
    }

    /**
     * Turns the internal Polish name into a display string from resources, so the text follows the
     * device's language configuration. Keys and resource names do not always match: USA maps to
     * R.string.ameryka and Korea to R.string.korea_pd. An unknown name is returned unchanged, so
     * it shows as it is instead of failing.
     */
    public static String localizedName(Context context, String teamName) {
        String result;
        if (teamName.equals("Polska")) {
            result = context.getResources().getString(R.string.polska);
        } else if (teamName.equals("Niemcy")) {
            result = context.getResources().getString(R.string.niemcy);
        }
        else if (teamName.equals("Argentyna")) {
            result = context.getResources().getString(R.string.argentyna);
        }
        else if (teamName.equals("Brazylia")) {
            result = context.getResources().getString(R.string.brazylia);
        }
        else if (teamName.equals("Czechy")) {
            result = context.getResources().getString(R.string.czechy);
        }
        else if (teamName.equals("Francja")) {
            result = context.getResources().getString(R.string.francja);
        }
        else if (teamName.equals("Honduras")) {
            result = context.getResources().getString(R.string.honduras);
        }
        else if (teamName.equals("Holandia")) {
            result = context.getResources().getString(R.string.holandia);
        }
        else if (teamName.equals("Hiszpania")) {
            result = context.getResources().getString(R.string.hiszpania);
        }
        else if (teamName.equals("Anglia")) {
            result = context.getResources().getString(R.string.anglia);
        }
        else if (teamName.equals("Węgry")) {
            result = context.getResources().getString(R.string.wegry);
        }
        else if (teamName.equals("Szwecja")) {
            result = context.getResources().getString(R.string.szwecja);
        }
        else if (teamName.equals("Włochy")) {
            result = context.getResources().getString(R.string.wlochy);
        }
        else if (teamName.equals("Urugwaj")) {
            result = context.getResources().getString(R.string.urugwaj);
        }
        else if (teamName.equals("Serbia")) {
            result = context.getResources().getString(R.string.serbia);
        }
        else if (teamName.equals("Austria")) {
            result = context.getResources().getString(R.string.austria);
        }
        else if (teamName.equals("Rosja")) {
            result = context.getResources().getString(R.string.rosja);
        }
        else if (teamName.equals("Portugalia")) {
            result = context.getResources().getString(R.string.portugalia);
        }
        else if (teamName.equals("USA")) {
            result = context.getResources().getString(R.string.ameryka);
        }
        else if (teamName.equals("Chile")) {
            result = context.getResources().getString(R.string.chile);
        }
        else if (teamName.equals("Chorwacja")) {
            result = context.getResources().getString(R.string.chorwacja);
        }
        else if (teamName.equals("Szwajcaria")) {
            result = context.getResources().getString(R.string.szwajcaria);
        }
        else if (teamName.equals("Turcja")) {
            result = context.getResources().getString(R.string.turcja);
        }
        else if (teamName.equals("Belgia")) {
            result = context.getResources().getString(R.string.belgia);
        }
        else if (teamName.equals("Bułgaria")) {
            result = context.getResources().getString(R.string.bulgaria);
        }
        else if (teamName.equals("Korea")) {
            result = context.getResources().getString(R.string.korea_pd);
        }
        else if (teamName.equals("Meksyk")) {
            result = context.getResources().getString(R.string.meksyk);
        }
        else if (teamName.equals("Peru")) {
            result = context.getResources().getString(R.string.peru);
        }
        else if (teamName.equals("Dania")) {
            result = context.getResources().getString(R.string.dania);
        }
        else if (teamName.equals("Gana")) {
            result = context.getResources().getString(R.string.gana);
        }
        else if (teamName.equals("Irlandia")) {
            result = context.getResources().getString(R.string.irlandia);
        }
        else if (teamName.equals("Kamerun")) {
            result = context.getResources().getString(R.string.kamerun);
        }
        else if (teamName.equals("Paragwaj")) {
            result = context.getResources().getString(R.string.paragwaj);
        }
        else if (teamName.equals("Rumunia")) {
            result = context.getResources().getString(R.string.rumunia);
        }
        else if (teamName.equals("Senegal")) {
            result = context.getResources().getString(R.string.senegal);
        }
        else if (teamName.equals("Ukraina")) {
            result = context.getResources().getString(R.string.ukraina);
        }
        else if (teamName.equals("Walia")) {
            result = context.getResources().getString(R.string.walia);
        }
        else if (teamName.equals("Kolumbia")) {
            result = context.getResources().getString(R.string.kolumbia);
        }
        else if (teamName.equals("Kostaryka")) {
            result = context.getResources().getString(R.string.kostaryka);
        }
        else if (teamName.equals("Kanada")) {
            result = context.getResources().getString(R.string.kanada);
        }
        else if (teamName.equals("Chiny")) {
            result = context.getResources().getString(R.string.chiny);
        }
        else if (teamName.equals("Indie")) {
            result = context.getResources().getString(R.string.indie);
        }
        else if (teamName.equals("Indonezja")) {
            result = context.getResources().getString(R.string.indonezja);
        }
        else if (teamName.equals("Japonia")) {
            result = context.getResources().getString(R.string.japonia);
        }
        else if (teamName.equals("Filipiny")) {
            result = context.getResources().getString(R.string.filipiny);
        }
        else if (teamName.equals("Katar")) {
            result = context.getResources().getString(R.string.katar);
        }
        else if (teamName.equals("Słowacja")) {
            result = context.getResources().getString(R.string.slowacja);
        }
        else if (teamName.equals("Tajwan")) {
            result = context.getResources().getString(R.string.tajwan);
        }
        else if (teamName.equals("Wenezuela")) {
            result = context.getResources().getString(R.string.wenezuela);
        }
        else if (teamName.equals("Wietnam")) {
            result = context.getResources().getString(R.string.wietnam);
        }
        else if (teamName.equals("Islandia")) {
            result = context.getResources().getString(R.string.islandia);
        }
        else if (teamName.equals("Ekwador")) {
            result = context.getResources().getString(R.string.ekwador);
        }
        else result = teamName;
        return result;
    }

    /**
     * Appends the 52 starting teams to AktywnoscMain.startTeams without clearing it first, so a
     * second call duplicates every entry and the name lookups then find the later copy. The second
     * argument runs from 1 to 52 in insertion order, one more than each entry's list index when
     * the list starts empty. The order matters to cupFlagForTeam and startingIndexOf, which work
     * by position.
     */
    public static void populateTeams() {
        AktywnoscMain.startTeams.add(new StartingTeam("Belgia", 1, 17));
        AktywnoscMain.startTeams.add(new StartingTeam("Francja", 2, 17));
        AktywnoscMain.startTeams.add(new StartingTeam("Brazylia", 3, 17));
        AktywnoscMain.startTeams.add(new StartingTeam("Chorwacja", 4, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Anglia", 5, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Portugalia", 6, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Urugwaj", 7, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Szwajcaria", 8, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Hiszpania", 9, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Dania", 10, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Argentyna", 11, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Kolumbia", 12, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Chile", 13, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Szwecja", 14, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Holandia", 15, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Niemcy", 16, 16));
        AktywnoscMain.startTeams.add(new StartingTeam("Meksyk", 17, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Włochy", 18, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Walia", 19, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Polska", 20, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Peru", 21, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Austria", 22, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Senegal", 23, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("USA", 24, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Rumunia", 25, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Japonia", 26, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Słowacja", 27,15));
        AktywnoscMain.startTeams.add(new StartingTeam("Ukraina", 28, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Serbia", 29, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Wenezuela", 30, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Paragwaj", 31, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Irlandia", 32, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Kostaryka", 33, 9));
        AktywnoscMain.startTeams.add(new StartingTeam("Korea", 34, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Islandia", 35, 15));
        AktywnoscMain.startTeams.add(new StartingTeam("Turcja", 36, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Czechy", 37, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Bułgaria", 38, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Rosja", 39, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Węgry", 40, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Gana", 41, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Katar", 42, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Kamerun", 43, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Ekwador", 44, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Honduras", 45, 14));
        AktywnoscMain.startTeams.add(new StartingTeam("Chiny", 46, 13));
        AktywnoscMain.startTeams.add(new StartingTeam("Kanada", 47, 13));
        AktywnoscMain.startTeams.add(new StartingTeam("Wietnam", 48, 12));
        AktywnoscMain.startTeams.add(new StartingTeam("Indie", 49, 12));
        AktywnoscMain.startTeams.add(new StartingTeam("Filipiny", 50, 11));
        AktywnoscMain.startTeams.add(new StartingTeam("Tajwan", 51, 11));
        AktywnoscMain.startTeams.add(new StartingTeam("Indonezja", 52, 10));
    }

    /**
     * Writes its result into the static fields roll and rollAdjusted instead of returning it.
     * rollAdjusted is roll minus a bonusDie draw, and the pair is redrawn while that goes below 0.
     * Since bonusDie never returns less than 1, the result always satisfies 0 <= rollAdjusted <
     * roll. Example: with sides 3 and skill 5, roll 2 and bonus 4 give -2 and a redraw; roll 3 and
     * bonus 2 then give 3 and 1. sides must be at least 1, because nextInt(0) throws
     * IllegalArgumentException.
     */
    public static void rollDice(int sides, int skill) {
        Random random = new Random();
        do {
            roll =random.nextInt(sides);
            // nextInt(sides) gives 0 to sides-1, so the increment shifts it to 1 to sides.
            roll++;
            // bonusDie is drawn fresh on each attempt, so a redraw changes both numbers.
            rollAdjusted = (roll - bonusDie(skill));
        } while (rollAdjusted<0);
    }

    /**
     * Returns a draw from 1 up to bonus when bonus is 3, 4 or 5, and 1 or 2 when bonus is 1 or 2.
     * Any other value, such as 0 or 6, leaves result at 1, so the minimum is 1 for every input.
     */
    public static int bonusDie(int bonus) {
        int result = 1;
        Random random = new Random();
        switch (bonus) {
            case 5: result = (1 + random.nextInt(5)); break;
            case 4: result = (1 + random.nextInt(4)); break;
            case 3: result = (1 + random.nextInt(3)); break;
            case 2: result = (1 + random.nextInt(2)); break;
            case 1: result = (1 + random.nextInt(2)); break;
        }
        return result;
    }


        /**
         * Output of rollDice. Once rollWinningScore accepts a pair, roll is the winner's goals and
         * rollAdjusted the loser's. simulateScore declares a local roll that hides this field
         * inside that method.
         */
        public static int roll, rollAdjusted;

        /**
         * Fills in the goals of a decided match. A choice of "lewy" keeps rating1 as team1; any
         * other string swaps the ratings, so as simulateScore calls it, team1 holds the winner's
         * rating and team2 the loser's. Each rating becomes a skill from 1 to 5: below 6 gives 1,
         * 6 to 8 gives 2, 9 to 11 gives 3, 12 and 13 give 4, and 14 or more gives 5.
         */
        public static void rollWinningScore(int rating1, int rating2, String choice, MatchFragment.MatchData match) {
            int team1=rating1;
            int team2=rating2;
            if (!choice.equals("lewy")) {
                team1=rating2;
                team2=rating1;
            }
            int skill=1;//team1
            // The last condition holds for any value, so every rating from 14 up gets 5.
            if (team1<6) skill=1;
            else if (team1>=6 && team1<9) skill=2;
            else if (team1>=9 && team1<12) skill=3;
            else if (team1>=12 && team1<14) skill=4;
            else if (team1>=14 || team1<14) skill=5;
            int skill1 = skill;

            skill=1;//team2
            // The loser gets the same bands. The branches cover every int, so skill2 also ends
            // between 1 and 5.
            if (team2<6) skill=1;
            else if (team2>=6 && team2<9) skill=2;
            else if (team2>=9 && team2<12) skill=3;
            else if (team2>=12 && team2<14) skill=4;
            else if (team2>=14) skill=5;
            else skill=3;
            int skill2 = skill;

            // The winner's skill sets the die size: 3 sides for skill 5, up to 6 sides for skills
            // 1 and 2, so stronger winners score at most 3. The loser's skill sets the bonus
            // subtracted from that roll, and the pair is redrawn while the two scores add up to
            // more than 6. Example: ratings 15 and 10 give skills 5 and 3; roll 3 and bonus 2
            // yield 3-1, a total of 4, which is kept. A 3-sided die totals at most 5, so only the
            // larger dice ever repeat.
            do {
                switch (skill1) {
                    case 5:
                        rollDice(3, skill2);break;
                    case 4:
                        rollDice(4, skill2); break;
                    case 3:
                        rollDice(5, skill2); break;
                    case 2:
                        rollDice(6, skill2); break;
                    case 1:
                        rollDice(6, skill2); break;
                }
            } while ((roll + rollAdjusted) > 6);
            // The side is read from the isLeftWinner flag, not from choice. simulateScore sets that
            // flag before calling here. Each side's conceded count is the other side's goals.
            if (match.isLeftWinner()) {
                // Home is the left side: a left win gives the home team roll and the away team
                // rollAdjusted.
                match.setHomeGoals(roll);
                match.setAwayGoals(rollAdjusted);
                match.setAwayTotal(rollAdjusted);
                match.setHomeTotal(roll);
            } else {
                match.setAwayTotal(roll);
                match.setHomeTotal(rollAdjusted);
                match.setHomeGoals(rollAdjusted);
                match.setAwayGoals(roll);
            }
        }

        /**
         * Decides a match from the two teams' starting ratings, then fills in the goals through
         * rollWinningScore or the draw branch. A team name missing from startTeams gets rating 0.
         * nextInt(1) then always returns 0, so the roll is still valid.
         */
        public static void simulateScore(MatchFragment.MatchData match) {
            int max1 = -1;
            int max2 = -1;
            int roll = -1;
            int roll2 = -1;
            Random random = new Random();
            // Both ratings come from the shared startTeams list, so populateTeams must have run or
            // both teams rate 0.
            int rating1 = startingRating(match.getHomeTeam());
            int rating2 = startingRating(match.getAwayTeam());
            // Used only in the draw branch, to size the goal count.
            int difference = (rating1 - rating2);
            // max1 and max2 are the upper bounds of each side's roll: the rating, plus 2 when the
            // small bonus is active and 4 more when the large one is.
            if (match.getSmallHomeActive()) {
                max1 = rating1 + 2;
            } else {
                max1 = rating1;
            }
            if (match.getLargeHomeActive()) {
                max1 = max1 + 4;
            }
            if (match.getSmallAwayActive()) {
                max2 = rating2 + 2;
            } else {
                max2 = rating2;
            }
            if (match.getLargeAwayActive()) {
                max2 = max2 + 4;
            }
            // nextInt(max + 1) makes the bound inclusive, giving 0 to max1 and 0 to max2.
            roll = random.nextInt(max1 + 1);
            roll2 = random.nextInt(max2 + 1);
            // Flat bonuses are added after the draw: 2 for small and 3 for large, unlike the 4 the
            // large bonus added to the range. Example: rating 15 with both bonuses active gives
            // max1 21, a draw from 0 to 21, and a final roll from 5 to 26.
            if (match.getSmallHomeActive()) {
                roll += 2;
            }
            if (match.getLargeHomeActive()) {
                roll += 3;
            }
            if (match.getSmallAwayActive()) {
                roll2 += 2;
            }
            if (match.getLargeAwayActive()) {
                roll2 += 3;
            }
            // A win needs a margin of at least 2. For example, 13 against 11 is a home win, while
            // 12 against 11 or 11 against 12 is a draw.
            if (roll > (roll2 + 1)) {
                // Sets all four win and lose flags, but leaves the draw flags as MatchData had
                // them.
                match.setLeftWinner(true);
                match.setRightLoser(true);
                match.setRightWinner(false);
                match.setLeftLoser(false);
                rollWinningScore(rating1, rating2, "lewy", match);
            } else if (roll2 > (roll + 1)) {
                match.setLeftWinner(false);
                match.setRightLoser(false);
                match.setRightWinner(true);
                match.setLeftLoser(true);
                rollWinningScore(rating1, rating2, "prawy", match);
            } else {
                // Sets only the draw flags; the winner and loser flags keep their earlier values.
                // rollWinningScore is not called, so the static roll fields stay as they were.
                match.setLeftDraw(true);
                match.setRightDraw(true);
                int numVal = 0;
                // Both sides get the same count, and fewer goals the further apart the ratings
                // are: a gap of 11 or more gives 0 or 1, 6 to 10 gives 0 to 2, and under 6 gives 0
                // to 3. Example: ratings 15 and 9 differ by 6, so numVal is 0, 1 or 2, such as a
                // 1-1 draw.
                if ((Math.abs(difference)) >= 11) {
                    numVal = random.nextInt(2);
                } else if ((Math.abs(difference)) < 11 && (Math.abs(difference)) >= 6) {
                    numVal = random.nextInt(3);
                } else {
                    if ((Math.abs(difference)) < 6 && (Math.abs(difference)) >= 0) {
                        numVal = random.nextInt(4);
                    }
                }
                match.setAwayGoals(numVal);
                match.setHomeGoals(numVal);
                match.setHomeTotal(numVal);
                match.setAwayTotal(numVal);
            }
        }

        /**
         * Reports whether the package named by PACKAGE_URI is installed. getPackageInfo throws
         * NameNotFoundException for an unknown package, which leaves success false and prints the
         * stack trace. For apps targeting API 30 or higher, a package not declared in a queries
         * element of the manifest is hidden and reads as not installed.
         */
        public static boolean isFacebookInstalled(Context context) {
            boolean success=false;
            final PackageManager packageManager = context.getPackageManager();
            final String PACKAGE_URI = "com.facebook.katana";
            try {
                packageManager.getPackageInfo(PACKAGE_URI, 0).toString();
                success=true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * Same check as isFacebookInstalled for a different package, with the same
         * package-visibility rule on newer Android releases.
         */
        public static boolean isTwitterInstalled(Context context) {
            boolean success=false;
            final PackageManager packageManager = context.getPackageManager();
            final String PACKAGE_URI = "com.twitter.android";
            try {
                packageManager.getPackageInfo(PACKAGE_URI, 0).toString();
                success=true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return success;
        }


        /**
         * Returns the startTeams position of the last entry named name. When no entry matches, the
         * result is 1, not 0 as in startingRating. After populateTeams, an unknown name and
         * Francja, at position 1, therefore give the same answer.
         */
        public static int startingIndexOf(String name) {
            int result=1;
            for (int i=0;i<AktywnoscMain.startTeams.size();i++) {
                if (name.equals(AktywnoscMain.startTeams.get(i).getName())) result = i;
            }
            return result;
        }

    /**
     * The file name and key must match wherever this count is read. commit writes synchronously
     * on the calling thread, and its boolean result is ignored.
     */
    public static void resetSupporterCount(Context context) {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        SharedPreferences settings = context.getSharedPreferences("zasoby", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwrites only this key with 0; other values stored in the same file stay as they were.
        editor.putInt("kibiceSezonowi",0);
        editor.commit();
    }

    /**
     * Waits for the next layout pass of view, then records its screen position and measured size
     * once. The listener removes itself on its first call, so later layout changes do not update
     * the stored bounds. A fragmentIndex of 1 stores into MatchFragment.pitchBounds, 2 into
     * leftDiceBounds and 3 into rightDiceBounds; any other value measures the view and stores
     * nothing.
     */
    public static void recordViewBounds(final View view, final int fragmentIndex) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int[] coordinates = new int[2];
                        // getLocationOnScreen fills x then y relative to the whole screen, not to
                        // the parent view.
                        view.getLocationOnScreen(coordinates);
                        int xPosition = coordinates[0];
                        int yPosition = coordinates[1];
                        // Measured size from the last measure pass. It is read after layout, when
                        // it is no longer 0 as it would be before the first measure.
                        int height = view.getMeasuredHeight();
                        int width = view.getMeasuredWidth();
                        // removeOnGlobalLayoutListener exists only from API 16, so older releases
                        // use the earlier method name for the same removal.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Writes into MatchFragment's static bound holders, so the most recent
                        // view measured for an index overwrites any earlier one.
                        if (fragmentIndex==1) {
                            MatchFragment.pitchBounds.setX(xPosition);
                            MatchFragment.pitchBounds.setY(yPosition);
                            MatchFragment.pitchBounds.setWidth(width);
                            MatchFragment.pitchBounds.setHeight(height);
                        } else if (fragmentIndex==2) {
                            MatchFragment.leftDiceBounds.setX(xPosition);
                            MatchFragment.leftDiceBounds.setY(yPosition);
                            MatchFragment.leftDiceBounds.setWidth(width);
                            MatchFragment.leftDiceBounds.setHeight(height);
                        } else if (fragmentIndex==3) {
                            MatchFragment.rightDiceBounds.setX(xPosition);
                            MatchFragment.rightDiceBounds.setY(yPosition);
                            MatchFragment.rightDiceBounds.setWidth(width);
                            MatchFragment.rightDiceBounds.setHeight(height);
                        }
                    }
                });
    }

}
