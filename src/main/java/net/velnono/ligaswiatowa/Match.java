/*
 * Holds one scheduled match and its result, and travels inside the game state Bundle as a
 * Parcelable. The team ids, round and id are fixed at construction. The goals and the played
 * status change as the match is played.
 */
package net.velnono.ligaswiatowa;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One match of the season schedule. The team ids are indexes into the 20 chosen teams. The status
 * is "nie" until the match is played, then "tak".
 */
public class Match implements Parcelable {

    private int homeId;
    private int awayId;
    private int round;
    private int id;
    private int homeGoals;
    private int awayGoals;
    /**
     * Starts unplayed; markPlayed is the only code here that changes it.
     */
    private String status = "nie";

    public Match(int homeId, int awayId, int round, int id) {
        this.homeId = homeId;
        this.awayId = awayId;
        this.round = round;
        this.id = id;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other scrambles every restored match.
     */
    protected Match(Parcel in) {
        homeId = in.readInt();
        awayId = in.readInt();
        round = in.readInt();
        id = in.readInt();
        homeGoals = in.readInt();
        awayGoals = in.readInt();
        status = in.readString();
    }

    public int getHomeId() {
        return homeId;
    }

    public int getAwayId() {
        return awayId;
    }

    public int getRound() {
        return round;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * One-way: nothing here sets the status back to unplayed.
     */
    public void markPlayed() {
        status = "tak";
    }

    public int getHomeGoals() {
        return homeGoals;
    }

    /**
     * Replaces rather than adds, unlike the SeasonTeam goal counters.
     */
    public void setHomeGoals(int homeGoals) {
        this.homeGoals = homeGoals;
    }

    public int getAwayGoals() {
        return awayGoals;
    }

    public void setAwayGoals(int awayGoals) {
        this.awayGoals = awayGoals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(homeId);
        dest.writeInt(awayId);
        dest.writeInt(round);
        dest.writeInt(id);
        dest.writeInt(homeGoals);
        dest.writeInt(awayGoals);
        dest.writeString(status);
    }

    /**
     * Used when the state's match list is read back from a parcel, as when the activity is
     * restored after its process ended.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
