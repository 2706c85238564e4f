/*
 * Lets the screens drive navigation without knowing the activity. A screen must call saveState
 * before an open method, because the new screen receives the state as it stands at the moment of
 * that call.
 */
package net.velnono.ligaswiatowa;

import android.os.Bundle;

/**
 * What the screens ask of the activity that hosts them: keep the game state they hand over, and
 * open the next screen with it.
 */
public interface GameCallbacks {

    /** Merges the screen's state into the state the activity keeps. */
    void saveState(Bundle state);

    /** Opens the round screen for the round in the state. */
    void openNextSeason();

    void openTable();

    void openTrophy();

    /** Opens the match screen for the match "nrMeczu" of the state. */
    void openMatch();

    /** Opens team selection. */
    void playAgain();

    void quitGame();
}
