package net.velnono.ligaswiatowa;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Random;

public class PieceBouncer {

    private Random random;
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

    private void moveInDirection(Piece piece) {

        int originX = piece.getBox().getWins();
        int originY = piece.getBox().getDraws();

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

    private void moveTo(Piece piece, int x, int y, boolean checkCollision) {
        piece.getBox().setWins(x);
        piece.getBox().setDraws(y);
        piece.getParams().leftMargin = x;
        piece.getParams().topMargin = y;

        LinearLayout layout = (piece.getSide().equals("lewa")) ? leftContainer : rightContainer;
        layout.post(new Runnable() {
            @Override
            public void run() {
                piece.getContainer().setLayoutParams(piece.getParams());
            }
        });
        if (!checkCollision) {
            checkBounds(piece);
        }
    }

    private void checkBounds(Piece piece) {
        int right = piece.getBox().getWins() + piece.getBox().getLosses();
        int bottom = piece.getBox().getDraws() + piece.getBox().getGoals();
        int top = piece.getBox().getDraws();
        int left = piece.getBox().getWins();
        int bounces = 0;
        int bounceEdge = 0;

        if (right >= boardBox.getLosses()) {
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
        if (bottom >= boardBox.getGoals()) {
            bounces++;
            bounceEdge = 2;
        }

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

        leftPiece.getBox().setWins(leftPiece.getBox().getWins() - boardBox.getWins());
        leftPiece.getBox().setDraws(leftPiece.getBox().getDraws() - boardBox.getDraws());
        rightPiece.getBox().setWins(rightPiece.getBox().getWins() - boardBox.getWins());
        rightPiece.getBox().setDraws(rightPiece.getBox().getDraws() - boardBox.getDraws());

        leftPiece.setPosX(leftPiece.getBox().getWins());
        leftPiece.setPosY(leftPiece.getBox().getDraws());
        rightPiece.setPosX(rightPiece.getBox().getWins());
        rightPiece.setPosY(rightPiece.getBox().getDraws());

    }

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

    private void resolveCollision() {
        Rect left = new Rect(leftPiece.getBox().getWins(), leftPiece.getBox().getDraws(), leftPiece.getBox().getWins() + leftPiece.getBox().getLosses(), leftPiece.getBox().getDraws() + leftPiece.getBox().getGoals());
        Rect right = new Rect(rightPiece.getBox().getWins(), rightPiece.getBox().getDraws(), rightPiece.getBox().getWins() + rightPiece.getBox().getLosses(), rightPiece.getBox().getDraws() + rightPiece.getBox().getGoals());

        if (left.intersect(right)) {
            turnAside(leftPiece);
            turnAside(rightPiece);
        }
    }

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

    public void startMoving() {
        moveInDirection(leftPiece);
        moveInDirection(rightPiece);
    }

    public void animateToStart() {
        MatchFragment.resetDiceRotation();

        final int leftOffsetX = leftPiece.getPosX() - leftPiece.getBox().getWins();
        final int leftOffsetY = leftPiece.getPosY() - leftPiece.getBox().getDraws();

        final ObjectAnimator translateLeftX = ObjectAnimator.ofFloat(leftPiece.getContainer(), "translationX", leftOffsetX);
        final ObjectAnimator translateLeftY = ObjectAnimator.ofFloat(leftPiece.getContainer(), "translationY", leftOffsetY);

        final int rightOffsetX = rightPiece.getPosX() - rightPiece.getBox().getWins();
        final int rightOffsetY = rightPiece.getPosY() - rightPiece.getBox().getDraws();

        final ObjectAnimator translateRightX = ObjectAnimator.ofFloat(rightPiece.getContainer(), "translationX", rightOffsetX);
        final ObjectAnimator translateRightY = ObjectAnimator.ofFloat(rightPiece.getContainer(), "translationY", rightOffsetY);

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
