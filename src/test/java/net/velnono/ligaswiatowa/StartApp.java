/*
 * A Robolectric runner, not a check: it starts the app the way the launcher would and prints its
 * first screen. It resolves the launcher activity from the manifest's launch intent and builds it
 * with setup(), which takes it through create, start and resume until it is visible. It then idles
 * the main looper so posted work runs, and prints the druzyn count and one line per row of kraje.
 * The printout relies on the row layout: child 1 holds the name text and child 2 the fans text.
 */
package net.velnono.ligaswiatowa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric, as Android would: through the manifest's launcher
 * intent. Prints what the first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main looper during startup, so the views hold their final
        // text before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + launcher.getSimpleName() + ": pick 20 teams ("
                + ((TextView) activity.findViewById(R.id.druzyn)).getText() + " to go)");
        LinearLayout rows = activity.findViewById(R.id.kraje);
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            // Any other row structure makes these casts throw ClassCastException.
            TextView name = (TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0);
            TextView fans = (TextView) ((LinearLayout) row.getChildAt(2)).getChildAt(0);
            System.out.println((i + 1) + ". " + name.getText() + " - " + fans.getText());
        }
    }
}
