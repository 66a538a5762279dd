package unnamed;

import java.util.TimerTask;

import pl.calmetix.rybka.M;

// Every 10 minutes: advances the pond to the current time and saves the game.
public final class AutoSaveTask extends TimerTask {

    private final M midlet;

    public AutoSaveTask(M midlet) {
        this.midlet = midlet;
    }

    public void run() {
        // the pond changes under the same lock as the key handling (MainCanvas.keyPressed)
        synchronized (MainCanvas.ui) {
            midlet.updatePond();
            midlet.saveGame();
        }
    }
}
