/*
 * Hosts every game screen in one container and carries the game state between them. Screens merge
 * their state in through saveState, and each open call builds the next fragment and hands it a
 * copy of that state, plus whether the Facebook and Twitter apps are installed, before swapping it
 * in. The list of starting teams is static, so it is filled only once per process and shared by
 * every launch.
 */
package net.velnono.ligaswiatowa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.facebook.FacebookSdk;

import java.util.ArrayList;

/**
 * The launcher activity. It keeps the game state that the screens hand over and opens each screen
 * with a copy of it.
 */
public class AktywnoscMain extends FragmentActivity implements GameCallbacks {

    /**
     * Static, so it outlives the activity; onCreate fills it only while it is empty, which keeps a
     * relaunch from adding the teams twice (the flow test expects 52 after two launches).
     */
    public static ArrayList<StartingTeam> startTeams = new ArrayList<StartingTeam>();
    /** The key the fan counts are stored under; AesHexCipher.secret copies it. */
    public static String deviceKey = "net.velnono.ligaswiatowa.zasoby";

    /**
     * Only grows over a game: saveState adds or overwrites keys and nothing here removes one.
     */
    Bundle state = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The match screen inflates a ShareButton, which needs an initialised SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.aktywnosc_main);
        if (startTeams.isEmpty()) {
            LeagueHelper.populateTeams();
        }
        // Every screen's arguments carry the starting teams under this key, because show copies
        // this bundle.
        state.putParcelableArrayList("listaDruzynStartowych", startTeams);
        // On a recreate the fragment manager brings back the screen that was showing, so only a
        // fresh start opens team selection.
        if (savedInstanceState == null) {
            playAgain();
        }
    }

    private void show(Fragment screen) {
        // A new Bundle per screen, so keys saved later into state do not change the arguments a
        // screen already has.
        Bundle arguments = new Bundle(state);
        // Checked on every open, so an app installed mid-game shows up on the next screen opened,
        // which the share test relies on.
        arguments.putBoolean("facebookInstalled", LeagueHelper.isFacebookInstalled(this));
        arguments.putBoolean("twitterInstalled", LeagueHelper.isTwitterInstalled(this));
        screen.setArguments(arguments);
        // No addToBackStack, so the previous screen is dropped and Back does not return to it; the
        // commit runs later on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.kontener, screen).commit();
    }

    @Override
    public void saveState(Bundle screenState) {
        // putAll overwrites keys already present, so for a shared key the last screen to save
        // wins.
        state.putAll(screenState);
    }

    @Override
    public void openNextSeason() {
        show(new SeasonFragment());
    }

    @Override
    public void openTable() {
        show(new LeagueTableFragment());
    }

    @Override
    public void openTrophy() {
        show(new CupFragment());
    }

    @Override
    public void openMatch() {
        show(new MatchFragment());
    }

    @Override
    public void playAgain() {
        show(new TeamSelectionFragment());
    }

    @Override
    public void quitGame() {
        finish();
    }
}
