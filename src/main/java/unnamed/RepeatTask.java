package unnamed;

import java.util.TimerTask;

// While a key is held: sends it again to the canvas every 100 ms.
public final class RepeatTask extends TimerTask {

    private final MainCanvas canvas;

    public RepeatTask(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.keyPressed(MainCanvas.repeatKey);
    }
}
