package net.velnono.ligaswiatowa;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PieceBouncerTest {

    private static TeamStats box(int x, int y, int width, int height) {
        TeamStats box = new TeamStats();
        box.setWins(x);
        box.setDraws(y);
        box.setLosses(width);
        box.setGoals(height);
        return box;
    }

    @Test
    public void piecesAtTheEdgesTurnBackIntoThePitch() {
        Context context = RuntimeEnvironment.getApplication();
        TeamStats board = box(100, 200, 120, 80);
        TeamStats left = box(200, 230, 20, 20);
        TeamStats right = box(100, 200, 20, 20);
        PieceBouncer bouncer = new PieceBouncer(new FrameLayout.LayoutParams(20, 20),
                new FrameLayout.LayoutParams(20, 20), board, left, right,
                new LinearLayout(context), new LinearLayout(context));
        assertTrue(left.getWins() == 100 && left.getDraws() == 30 && right.getWins() == 0);

        for (int step = 0; step < 3000; step++) {
            bouncer.startMoving();
            for (TeamStats piece : new TeamStats[] {left, right}) {
                assertTrue("x " + piece.getWins() + " at step " + step,
                        piece.getWins() >= -1 && piece.getWins() + 20 <= 121);
                assertTrue("y " + piece.getDraws() + " at step " + step,
                        piece.getDraws() >= -1 && piece.getDraws() + 20 <= 81);
            }
        }
    }
}
