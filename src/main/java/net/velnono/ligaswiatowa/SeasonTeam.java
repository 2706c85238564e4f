/*
 * Accumulates one team's season record from counter increments and derives points and goal
 * difference on demand. Nothing derived is stored, so it cannot drift from the counts. It rides in
 * the game state as a Parcelable, with the fields in the same order both ways.
 */
package net.velnono.ligaswiatowa;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the 20 teams of a season with its standing: matches, wins, draws, losses and goals.
 * A win is worth 3 points and a draw 1.
 */
public class SeasonTeam implements Parcelable {

    private String name;
    private int matches;
    private int wins;
    private int draws;
    private int losses;
    private int goalsScored;
    private int goalsLost;

    public SeasonTeam(String name) {
        this.name = name;
    }

    /**
     * Must match the field order of writeToParcel, or a restored table mixes up wins, draws and
     * goals.
     */
    protected SeasonTeam(Parcel in) {
        name = in.readString();
        matches = in.readInt();
        wins = in.readInt();
        draws = in.readInt();
        losses = in.readInt();
        goalsScored = in.readInt();
        goalsLost = in.readInt();
    }

    public String getName() {
        return name;
    }

    /**
     * Separate from the outcome counters; nothing here ties it to wins plus draws plus losses.
     */
    public void addMatch() {
        matches++;
    }

    public void addWin() {
        wins++;
    }

    public void addDraw() {
        draws++;
    }

    public void addLoss() {
        losses++;
    }

    /**
     * Running total over the season; each call adds to it.
     */
    public void addGoalsScored(int goals) {
        goalsScored += goals;
    }

    public void addGoalsLost(int goals) {
        goalsLost += goals;
    }

    public int getWins() {
        return wins;
    }

    public int getDraws() {
        return draws;
    }

    public int getLosses() {
        return losses;
    }

    public int getGoalsScored() {
        return goalsScored;
    }

    public int getGoalsLost() {
        return goalsLost;
    }

    /**
     * Example: 4 scored and 1 lost give 3; the result is negative when more goals were lost.
     */
    public int getGoalDifference() {
        return goalsScored - goalsLost;
    }

    /**
     * Example: 2 wins and 1 draw give 2*3+1 = 7; losses add nothing.
     */
    public int getPoints() {
        return wins * 3 + draws;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(matches);
        dest.writeInt(wins);
        dest.writeInt(draws);
        dest.writeInt(losses);
        dest.writeInt(goalsScored);
        dest.writeInt(goalsLost);
    }

    public static final Creator<SeasonTeam> CREATOR = new Creator<SeasonTeam>() {
        @Override
        public SeasonTeam createFromParcel(Parcel in) {
            return new SeasonTeam(in);
        }

        @Override
        public SeasonTeam[] newArray(int size) {
            return new SeasonTeam[size];
        }
    };
}
