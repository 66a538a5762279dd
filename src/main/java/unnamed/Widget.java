package unnamed;

import javax.microedition.lcdui.Graphics;

public class Widget {

    public int posX;
    public int posY;
    public int width;
    public int height;

    // placement inside a ScrollableList: 0 left, 1 centred, 2 right
    public int align;

    public Widget() {
    }

    public Widget(int x, int y, int w, int h) {
        posX = x;
        posY = y;
        width = w;
        height = h;
    }

    public final void paint(Graphics g) {
        g.translate(posX, posY);
        draw(g);
        // read posX/posY again: a hook may move its widget (Decoration keeps itself inside the tank)
        g.translate(-posX, -posY);
    }

    // draws at the widget's own (0,0); children are drawn through their paint
    public void draw(Graphics g) {
    }

    // the panel of the game's dialogs: shadow, white rim, blue face
    static void drawPanel(Graphics g, int w, int h) {
        g.setColor(0x000833);
        g.fillRoundRect(3, 3, w, h, 10, 10);
        g.setColor(0xFFFFFF);
        g.fillRoundRect(0, 0, w, h, 10, 10);
        g.setColor(0x006897);
        g.fillRoundRect(1, 1, w - 2, h - 2, 9, 9);
    }

    // the rounder panel of the date-of-birth picker and the colour chooser
    static void drawRoundPanel(Graphics g, int w, int h) {
        g.setColor(0x000833);
        g.fillRoundRect(3, 3, w, h, 17, 17);
        g.setColor(0xFFFFFF);
        g.fillRoundRect(0, 0, w, h, 17, 17);
        g.setColor(0x0066AA);
        g.fillRoundRect(2, 2, w - 4, h - 4, 17, 17);
    }

    public void handleKey(int keyCode) {
    }

    public void release() {
    }
}
