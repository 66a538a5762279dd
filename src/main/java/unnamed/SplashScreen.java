package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import pl.calmetix.rybka.M;

// The loading screen at start; at 100 % it hands over to the game.
public final class SplashScreen extends Canvas {

    private static final String TITLE = "Moja Rybka";

    private int progress;
    private boolean started;

    public SplashScreen() {
        setFullScreenMode(true);
    }

    // called from the loader thread, 10..100
    public final void setProgress(int value) {
        progress = value;
        repaint();
        startIfDone();
    }

    // a load that finishes before the splash appears starts the game once it does
    protected final void showNotify() {
        startIfDone();
    }

    // not while an error Alert covers the splash
    private synchronized void startIfDone() {
        if (progress >= 100 && !started && isShown()) {
            started = true;
            M.startGame();
        }
    }

    protected final void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();

        g.setColor(0x000833);
        g.fillRect(0, 0, w, h);

        Fonts.headerFont.draw(g, TITLE, (w - Fonts.headerFont.width(TITLE)) >> 1, (h >> 1) - Fonts.headerFont.height() - 12);

        int barWidth = w * 70 / 100;
        int barX = (w - barWidth) >> 1;
        int barY = h >> 1;

        g.setColor(0xFFFFFF);
        g.drawRoundRect(barX, barY, barWidth, 10, 6, 6);

        int fill = progress > 100 ? barWidth - 3 : progress * (barWidth - 3) / 100;
        if (fill > 0) {
            g.setColor(0x83B905);
            g.fillRoundRect(barX + 2, barY + 2, fill, 7, 6, 6);
        }
    }
}
