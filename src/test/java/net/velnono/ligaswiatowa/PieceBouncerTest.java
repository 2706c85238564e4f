/*
 * Checks that PieceBouncer keeps two 20×20 pieces inside a 120×80 board while it moves them. Board
 * and pieces are TeamStats boxes with absolute positions, and the constructor turns the pieces'
 * positions into board-relative ones, which the first assertion traces. The test then calls
 * startMoving 3000 times and, after each step, requires both pieces to stay within the board, with
 * one pixel of slack on every side.
 */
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

    /**
     * Builds a TeamStats rectangle from a position and size. The test uses TeamStats only as such
     * a box.
     */
    private static TeamStats box(int x, int y, int width, int height) {
        TeamStats box = new TeamStats();
        box.setX(x);
        box.setY(y);
        box.setWidth(width);
        box.setHeight(height);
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
        // Left at (200,230) on a board at (100,200) becomes (100,30), and right at (100,200)
        // becomes x 0. So the constructor subtracts the board origin, which puts the left piece
        // flush against the right edge (100+20=120) at the start.
        assertTrue(left.getX() == 100 && left.getY() == 30 && right.getX() == 0);

        for (int step = 0; step < 3000; step++) {
            bouncer.startMoving();
            for (TeamStats piece : new TeamStats[] {left, right}) {
                // The bounds -1 and 121 (or 81) give one pixel of slack past each edge.
                assertTrue("x " + piece.getX() + " at step " + step,
                        piece.getX() >= -1 && piece.getX() + 20 <= 121);
                assertTrue("y " + piece.getY() + " at step " + step,
                        piece.getY() >= -1 && piece.getY() + 20 <= 81);
            }
        }
    }
}
