/*
 * Plain mutable holder for a rectangle: callers set the four fields and read them back, with no
 * check that width or height is positive.
 */
package net.velnono.ligaswiatowa;

/**
 * The on-screen box of a view as PieceBouncer reads and moves it: x, y, width and height, in
 * pixels.
 */
public class TeamStats {

    private int x;
    private int y;
    private int width;
    private int height;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
