/*
 * Runs the real activity under Robolectric and mimics a player. Most actions click a view and then
 * drain the main looper, so the fragment transactions that a click commits have run before the
 * test reads the screen. storedCount finds a saved count by encrypting its name with the cipher's
 * secret and decrypts the value it finds.
 */
package net.velnono.ligaswiatowa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a player would: launch, tap, read the screen. */
final class GameDriver {

    private GameDriver() {
    }

    static AktywnoscMain launch() {
        AktywnoscMain activity = Robolectric.buildActivity(AktywnoscMain.class).setup().get();
        // setup alone leaves the committed team selection transaction pending; idling runs it.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment screen(AktywnoscMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.kontener);
    }

    static LinearLayout teamRow(AktywnoscMain activity, int index) {
        LinearLayout rows = activity.findViewById(R.id.kraje);
        // The cast assumes every child of the team list is a LinearLayout row, in the order the
        // selection screen added them.
        return (LinearLayout) rows.getChildAt(index);
    }

    static void tapTeams(AktywnoscMain activity, int count) {
        for (int i = 0; i < count; i++) {
            // No idle per tap: selection changes the row views at once, and the tests read them
            // right after each click.
            teamRow(activity, i).performClick();
        }
    }

    /** Picks the first 20 teams and presses Next: round 1 opens. */
    static void startSeason(AktywnoscMain activity) {
        // Assumes nothing is picked yet, so the first 20 taps select rather than deselect.
        tapTeams(activity, 20);
        click(activity, R.id.butDalej);
    }

    static void click(AktywnoscMain activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void tapMatch(AktywnoscMain activity, int position) {
        ListView list = activity.findViewById(R.id.listameczy);
        // Builds a row view from the adapter to pass along; performItemClick then calls the list's
        // item listener with the position as both position and id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        idle();
    }

    /** Plays rounds at once from the round screen up to and including the given round. */
    static void playRoundsTo(AktywnoscMain activity, int lastRound) {
        for (int round = 1; round <= lastRound; round++) {
            // Plays the round shown; Next round is pressed only before a further round, so the
            // loop ends on the round screen of lastRound with it played. For 19 that is 19 plays
            // and 18 Next presses.
            click(activity, R.id.rozegrajAutomat);
            if (round < lastRound) {
                click(activity, R.id.nastepnySezon);
            }
        }
    }

    static void installPackage(String packageName) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    static String storedCount(Context context, String name) throws Exception {
        // Both the preference key and its value are encrypted with the same secret; the lookup
        // works only because encryptToHex gives the same hex for the same input, as
        // LeagueRulesTest checks.
        String secret = AesHexCipher.secret;
        String stored = context.getSharedPreferences("zasoby", Context.MODE_PRIVATE)
                .getString(AesHexCipher.encryptToHex(secret, name), null);
        // null when nothing is stored under that name.
        return stored == null ? null : AesHexCipher.decryptFromHex(secret, stored);
    }
}
