package unnamed;

import java.util.TimerTask;

// Once a second: adds a second to the play time of the Couples game.
public final class ElapsedTask extends TimerTask {

    private final PairMatchScreen screen;

    public ElapsedTask(PairMatchScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.elapsed += 1000L;
    }
}
