package unnamed;

import javax.microedition.lcdui.Graphics;

// Shown alone while a screen loads; keys and soft keys are off meanwhile.
public final class Banner extends Widget {

    private static final String TEXT = "Loading";

    private int frame;

    public Banner() {
        width = Fonts.regular.width(TEXT + "...") + 30;
        height = Fonts.regular.height() + 16;
        posX = (MainCanvas.screenWidth - width) >> 1;
        posY = (MainCanvas.screenHeight - height) >> 1;
    }

    public final void draw(Graphics g) {
        if (++frame >= 24) {
            frame = 0;
        }

        drawPanel(g, width, height);

        // one to three dots, changing every 8 frames
        String dots = "...".substring(0, 1 + frame / 8);
        Fonts.regular.draw(g, TEXT + dots, 15, 8);
    }
}
