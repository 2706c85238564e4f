/*
 * Moves two pieces diagonally inside a board one step per startMoving call, bouncing them off the
 * board edges and off each other, and can slide them back to where they began. Each step shifts
 * the piece's box and layout margins, posts the new layout params to its container, then
 * checkBounds decides the next direction: one edge touched reflects the move, two edges (a corner)
 * reverse it, and no edge triggers an overlap test between the pieces. Directions are numbered 1
 * north-east, 2 south-east, 3 south-west and 4 north-west; edges are 1 right, 2 bottom, 3 left and
 * 4 top. Box coordinates are relative to the board, set once in initPieces.
 */
package net.velnono.ligaswiatowa;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Random;

public class PieceBouncer {

    private Random random;
    /**
     * Step size in pixels for each move along both axes; static, so it is shared by every
     * instance.
     */
    static int offset = 1;
    private FrameLayout.LayoutParams leftParams;
    private FrameLayout.LayoutParams rightParams;
    private TeamStats boardBox;
    private TeamStats leftBox;
    private TeamStats rightBox;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private Piece leftPiece;
    private Piece rightPiece;


    public PieceBouncer(FrameLayout.LayoutParams leftPieceParams,
                        FrameLayout.LayoutParams rightPieceParams,
                        TeamStats boardBox,
                        TeamStats leftBox,
                        TeamStats rightBox,
                        LinearLayout leftLinearLayout,
                        LinearLayout rightLinearLayout) {
        random = new Random();
        this.leftParams = leftPieceParams;
        this.rightParams = rightPieceParams;
        this.boardBox = boardBox;
        this.leftBox = leftBox;
        this.rightBox = rightBox;
        this.leftContainer = leftLinearLayout;
        this.rightContainer = rightLinearLayout;

        initPieces();
    }

    /**
     * Applies one step along the current direction; a direction outside 1 to 4 leaves the piece
     * where it is.
     */
    private void moveInDirection(Piece piece) {

        int originX = piece.getBox().getX();
        int originY = piece.getBox().getY();

        switch (piece.getDirection()) {
            case 1:
                shiftNorthEast(piece, originX, originY);
                break;
            case 2:
                shiftSouthEast(piece, originX, originY);
                break;
            case 3:
                shiftSouthWest(piece, originX, originY);
                break;
            case 4:
                shiftNorthWest(piece, originX, originY);
                break;
        }

    }

    /**
     * Reflects the direction off a single edge: hitting the right edge turns north-east into
     * north-west and any other direction into south-west. The other edges mirror this, and the
     * fallback 2 is kept only for an edge number outside 1 to 4.
     */
    private void chooseDirection(Piece piece, int bounceEdge) {
        int newDirection = 2;
        int previousDirection = piece.getDirection();

        switch (bounceEdge) {
            case 1:
                if (previousDirection == 1) {
                    newDirection = 4;
                } else {
                    newDirection = 3;
                }
                break;
            case 2:
                if (previousDirection == 3) {
                    newDirection = 4;
                } else {
                    newDirection = 1;
                }
                break;
            case 3:
                if (previousDirection == 4) {
                    newDirection = 1;
                } else {
                    newDirection = 2;
                }
                break;
            case 4:
                if (previousDirection == 1) {
                    newDirection = 2;
                } else {
                    newDirection = 3;
                }
                break;
        }
        piece.setDirection(newDirection);
    }

    private void shiftNorthEast(Piece piece, int posX, int posY) {
        moveTo(piece, posX + offset, posY - offset, false);
    }

    /**
     * Box and margins are updated at once, but the params are applied to the view in a posted
     * Runnable so the layout change runs on that container's message queue. Every call shown here
     * passes false, so each step is followed by a bounds check.
     */
    private void moveTo(Piece piece, int x, int y, boolean skipBoundsCheck) {
        piece.getBox().setX(x);
        piece.getBox().setY(y);
        piece.getParams().leftMargin = x;
        piece.getParams().topMargin = y;

        // The side string picks the container to post on; initPieces gives each piece that same
        // container.
        LinearLayout layout = (piece.getSide().equals("lewa")) ? leftContainer : rightContainer;
        layout.post(new Runnable() {
            @Override
            public void run() {
                piece.getContainer().setLayoutParams(piece.getParams());
            }
        });
        if (!skipBoundsCheck) {
            checkBounds(piece);
        }
    }

    /**
     * Box coordinates are board-relative, so edges compare against the board's size: with a board
     * 300 wide, a piece 50 wide at x 250 has right 300 and hits edge 1.
     */
    private void checkBounds(Piece piece) {
        int right = piece.getBox().getX() + piece.getBox().getWidth();
        int bottom = piece.getBox().getY() + piece.getBox().getHeight();
        int top = piece.getBox().getY();
        int left = piece.getBox().getX();
        int bounces = 0;
        // When several edges are hit, the later checks overwrite this, but it is only read when
        // exactly one edge was hit.
        int bounceEdge = 0;

        if (right >= boardBox.getWidth()) {
            bounces++;
            bounceEdge = 1;
        }
        if (top <= 0) {
            bounces++;
            bounceEdge = 4;
        }
        if (left <= 0) {
            bounces++;
            bounceEdge = 3;
        }
        if (bottom >= boardBox.getHeight()) {
            bounces++;
            bounceEdge = 2;
        }

        // Three or more simultaneous hits change nothing, and the collision test runs only when no
        // edge was touched.
        if (bounces == 1) {
            chooseDirection(piece, bounceEdge);
        } else if (bounces == 2) {
            turnBack(piece);
        } else if (bounces == 0) {
            resolveCollision();
        }
    }

    private void shiftNorthWest(Piece piece, int posX, int posY) {
        moveTo(piece, posX - offset, posY - offset, false);
    }

    private void initPieces() {
        // Random start in 1 to 4; the right piece takes the reverse diagonal, for example 2
        // (south-east) pairs with 4 (north-west).
        int startingDirection = random.nextInt(4) + 1;
        int oppositeDirection = 0;

        switch (startingDirection) {
            case 1:
                oppositeDirection = 3;
                break;
            case 2:
                oppositeDirection = 4;
                break;
            case 3:
                oppositeDirection = 1;
                break;
            case 4:
                oppositeDirection = 2;
                break;
        }

        leftPiece = new Piece(startingDirection, leftParams, leftBox, leftContainer, "lewa");
        rightPiece = new Piece(oppositeDirection, rightParams, rightBox, rightContainer, "prawa");

        // Subtracting the board origin makes the boxes board-relative, which checkBounds and
        // resolveCollision depend on.
        leftPiece.getBox().setX(leftPiece.getBox().getX() - boardBox.getX());
        leftPiece.getBox().setY(leftPiece.getBox().getY() - boardBox.getY());
        rightPiece.getBox().setX(rightPiece.getBox().getX() - boardBox.getX());
        rightPiece.getBox().setY(rightPiece.getBox().getY() - boardBox.getY());

        // The board-relative start position is kept separately so animateToStart can measure how
        // far each piece has drifted.
        leftPiece.setPosX(leftPiece.getBox().getX());
        leftPiece.setPosY(leftPiece.getBox().getY());
        rightPiece.setPosX(rightPiece.getBox().getX());
        rightPiece.setPosY(rightPiece.getBox().getY());

    }

    /**
     * Reverses the diagonal after a corner hit, since both axes must flip at once.
     */
    private void turnBack(Piece piece) {
        int newDirection = 2;
        int previousDirection = piece.getDirection();

        switch (previousDirection) {
            case 1:
                newDirection = 3;
                break;
            case 2:
                newDirection = 4;
                break;
            case 3:
                newDirection = 1;
                break;
            case 4:
                newDirection = 2;
                break;
        }

        piece.setDirection(newDirection);
    }

    private void shiftSouthEast(Piece piece, int posX, int posY) {
        moveTo(piece, posX + offset, posY + offset, false);
    }

    /**
     * Rect.intersect returns whether the rectangles overlap, and on overlap it shrinks left to the
     * overlap; left is not used again afterwards.
     */
    private void resolveCollision() {
        Rect left = new Rect(leftPiece.getBox().getX(), leftPiece.getBox().getY(), leftPiece.getBox().getX() + leftPiece.getBox().getWidth(), leftPiece.getBox().getY() + leftPiece.getBox().getHeight());
        Rect right = new Rect(rightPiece.getBox().getX(), rightPiece.getBox().getY(), rightPiece.getBox().getX() + rightPiece.getBox().getWidth(), rightPiece.getBox().getY() + rightPiece.getBox().getHeight());

        if (left.intersect(right)) {
            turnAside(leftPiece);
            turnAside(rightPiece);
        }
    }

    /**
     * Rotates a clockwise quarter turn, 1 to 2 to 3 to 4 to 1; both pieces turn the same way when
     * they touch.
     */
    private void turnAside(Piece piece) {
        int newDirection = 2;
        int previousDirection = piece.getDirection();

        switch (previousDirection) {
            case 2:
                newDirection = 3;
                break;
            case 3:
                newDirection = 4;
                break;
            case 4:
                newDirection = 1;
                break;
            case 1:
                newDirection = 2;
                break;
        }
        piece.setDirection(newDirection);
    }

    private void shiftSouthWest(Piece piece, int posX, int posY) {
        moveTo(piece, posX - offset, posY + offset, false);
    }

    /**
     * Each call moves both pieces by one step; the caller decides how often it repeats.
     */
    public void startMoving() {
        moveInDirection(leftPiece);
        moveInDirection(rightPiece);
    }

    public void animateToStart() {
        MatchFragment.resetDiceRotation();

        // Offset from the current box position back to the start, for example start x 40 and
        // current x 100 give -60.
        final int leftOffsetX = leftPiece.getPosX() - leftPiece.getBox().getX();
        final int leftOffsetY = leftPiece.getPosY() - leftPiece.getBox().getY();

        // The translation is relative to the view's current margins, so the view ends visually at
        // the start, while the box and margins keep the moved values.
        final ObjectAnimator translateLeftX = ObjectAnimator.ofFloat(leftPiece.getContainer(), "translationX", leftOffsetX);
        final ObjectAnimator translateLeftY = ObjectAnimator.ofFloat(leftPiece.getContainer(), "translationY", leftOffsetY);

        final int rightOffsetX = rightPiece.getPosX() - rightPiece.getBox().getX();
        final int rightOffsetY = rightPiece.getPosY() - rightPiece.getBox().getY();

        final ObjectAnimator translateRightX = ObjectAnimator.ofFloat(rightPiece.getContainer(), "translationX", rightOffsetX);
        final ObjectAnimator translateRightY = ObjectAnimator.ofFloat(rightPiece.getContainer(), "translationY", rightOffsetY);

        // Each pair of two-second animators is started from a Runnable posted to its own
        // container.
        leftPiece.getContainer().post(new Runnable() {
            @Override
            public void run() {
                translateLeftX.setDuration(2000L);
                translateLeftY.setDuration(2000L);
                translateLeftY.start();
                translateLeftX.start();
            }
        });

        rightPiece.getContainer().post(new Runnable() {
            @Override
            public void run() {
                translateRightX.setDuration(2000L);
                translateRightY.setDuration(2000L);
                translateRightY.start();
                translateRightX.start();
            }
        });
    }

    /**
     * Holds one piece's state: direction 1 to 4, the layout params and box that moveTo updates
     * together, its container, the "lewa" or "prawa" side that picks the container to post on, and
     * the recorded start position used by animateToStart.
     */
    private class Piece {
        private int direction;
        private FrameLayout.LayoutParams params;
        private TeamStats box;
        private int posX;
        private int posY;
        private LinearLayout container;
        private String side;

        public Piece(int direction, FrameLayout.LayoutParams params, TeamStats box, LinearLayout container, String side) {
            this.direction = direction;
            this.params = params;
            this.box = box;
            this.container = container;
            this.side = side;
        }

        public int getPosX() {
            return posX;
        }

        public void setPosX(int posX) {
            this.posX = posX;
        }

        public int getPosY() {
            return posY;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }

        public String getSide() {
            return side;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public TeamStats getBox() {
            return box;
        }

        public LinearLayout getContainer() {
            return container;
        }

        public int getDirection() {
            return direction;
        }
    }
}
