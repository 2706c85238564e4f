/*
 * Describes a selectable team that never changes after construction. It is handed to every screen
 * in the starting-teams list and rebuilt from a parcel with the same three fields in the same
 * order.
 */
package net.velnono.ligaswiatowa;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team that can be picked for a season: its Polish name (the key everywhere), the fan count shown
 * on the selection row and the rating the match simulation starts from.
 */
public class StartingTeam implements Parcelable {

    private String name;
    private int fans;
    private int rating;

    /**
     * No setters follow, so the values given here are what every screen sees.
     */
    public StartingTeam(String name, int fans, int rating) {
        this.name = name;
        this.fans = fans;
        this.rating = rating;
    }

    /**
     * Reads in the order writeToParcel writes: name, fans, rating.
     */
    protected StartingTeam(Parcel in) {
        name = in.readString();
        fans = in.readInt();
        rating = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getFans() {
        return fans;
    }

    public int getRating() {
        return rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(fans);
        dest.writeInt(rating);
    }

    public static final Creator<StartingTeam> CREATOR = new Creator<StartingTeam>() {
        @Override
        public StartingTeam createFromParcel(Parcel in) {
            return new StartingTeam(in);
        }

        @Override
        public StartingTeam[] newArray(int size) {
            return new StartingTeam[size];
        }
    };
}
