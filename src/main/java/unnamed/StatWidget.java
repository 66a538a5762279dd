package unnamed;

import javax.microedition.lcdui.Graphics;

// A label with a bar, e.g. "Hunger: " or "Health: " in the fish details.
public final class StatWidget extends Widget {

    // 0..100
    public int value;

    private String label;
    private int barWidth;

    public StatWidget(String label, int width, int barWidth) {
        this.label = label;
        this.width = width;
        this.barWidth = barWidth;
        height = Fonts.plain.height() + 4;
    }

    public final void draw(Graphics g) {
        Fonts.plain.draw(g, label, 0, 2);

        int barX = width - barWidth;
        int barHeight = height - 4;

        g.setColor(0xFFFFFF);
        g.drawRect(barX, 2, barWidth - 1, barHeight - 1);

        int fill = value * (barWidth - 2) / 100;
        if (fill > barWidth - 2) {
            fill = barWidth - 2;
        }
        if (fill > 0) {
            g.setColor(value < 30 ? 0xBF003F : 0x83B905);
            g.fillRect(barX + 1, 3, fill, barHeight - 2);
        }
    }
}
