package unnamed;

import javax.microedition.lcdui.Graphics;

// One burst of confetti somewhere in its area (screen coordinates); the owner counts
// tick per frame and calls reset for a new burst.
public final class Particle {

    private static final int PIECES = 12;
    private static final int[] COLOURS = { 0xFF3030, 0xFFD800, 0x3FBD21, 0x61C5FF, 0xFF69B4, 0xFFFFFF };

    public int tick;
    public int startX;
    public int startY;
    public int areaWidth;
    public int areaHeight;

    private int originX;
    private int originY;
    private int[] speedX = new int[PIECES];
    private int[] speedY = new int[PIECES];
    private int[] colour = new int[PIECES];

    public Particle(int x, int y, int w, int h) {
        reset(x, y, w, h);
    }

    public final void reset(int x, int y, int w, int h) {
        startX = x;
        startY = y;
        areaWidth = w;
        areaHeight = h;
        tick = 0;

        originX = x + PondGameUtils.randomInt(Math.max(1, w));
        originY = y + PondGameUtils.randomInt(Math.max(1, h));
        for (int i = 0; i < PIECES; i++) {
            speedX[i] = PondGameUtils.randomInt(9) - 4;
            speedY[i] = -PondGameUtils.randomInt(7) - 1;
            colour[i] = COLOURS[PondGameUtils.randomInt(COLOURS.length)];
        }
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < PIECES; i++) {
            // pieces fly out and fall back
            int x = originX + speedX[i] * tick;
            int y = originY + speedY[i] * tick + (tick * tick >> 2);
            g.setColor(colour[i]);
            g.fillRect(x, y, 3, 3);
        }
    }
}
