package net.velnono.ligaswiatowa;

/**
 * The on-screen box of a view as PieceBouncer reads and moves it: wins hold x, draws y, losses the
 * width and goals the height, in pixels.
 */
public class TeamStats {

    private int wins;
    private int draws;
    private int losses;
    private int goals;

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public int getGoals() {
        return goals;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }
}
