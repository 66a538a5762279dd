package unnamed;

import javax.microedition.lcdui.Graphics;

// A pair of arrows showing that left/right (or up/down) keys change something.
public final class Slider extends Widget {

    // gap between a side arrow and the screen edge
    public static int margin = 4;
    // gap a vertical pair leaves below its lower arrow
    public static int spacing = 3;

    private static final int SHORT_SIDE = 8;
    private static final int LONG_SIDE = 13;

    private boolean horizontal;
    private int first;
    private int second;

    private int offset;
    private boolean outward = true;

    // width and height are those of one arrow
    public Slider(boolean horizontal) {
        this.horizontal = horizontal;
        if (horizontal) {
            width = SHORT_SIDE;
            height = LONG_SIDE;
        } else {
            width = LONG_SIDE;
            height = SHORT_SIDE;
        }
    }

    // horizontal: the left arrow ends at x = first, the right arrow starts at x = second;
    // vertical: the up arrow starts at y = first, the down arrow at y = second
    public final void setBounds(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void draw(Graphics g) {
        if (outward) {
            if (++offset == 2) {
                outward = false;
            }
        } else {
            if (--offset == 0) {
                outward = true;
            }
        }

        int mid;
        if (horizontal) {
            mid = height >> 1;
            arrow(g, first - width - offset, mid, first - offset, 0, first - offset, height);
            arrow(g, second + width + offset, mid, second + offset, 0, second + offset, height);
        } else {
            mid = width >> 1;
            arrow(g, mid, first - offset, 0, first + height - offset, width, first + height - offset);
            arrow(g, mid, second + height + offset, 0, second + offset, width, second + offset);
        }
    }

    private static void arrow(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.setColor(0x000833);
        g.fillTriangle(x1 + 1, y1 + 1, x2 + 1, y2 + 1, x3 + 1, y3 + 1);
        g.setColor(0xFFFFFF);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
