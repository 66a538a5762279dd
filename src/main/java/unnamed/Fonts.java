package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Fonts {

    public static final Fonts regular = new Fonts(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
    public static final Fonts small = new Fonts(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
    public static final Fonts headerFont = new Fonts(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
    public static final Fonts numberFont = new Fonts(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF);
    public static final Fonts accent = new Fonts(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL, 0xB6FF00);
    public static final Fonts plain = new Fonts(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);

    private final Font font;

    // the text colour; several callers draw right after filling a box in the box colour
    public final int color;

    private Fonts(int face, int style, int size, int color) {
        font = Font.getFont(face, style, size);
        this.color = color;
    }

    public final int height() {
        return font.getHeight();
    }

    public final int width(String text) {
        return font.stringWidth(text);
    }

    // top-left anchor
    public final void draw(Graphics g, String text, int x, int y) {
        draw(g, text, x, y, color);
    }

    // draws in the given colour and leaves the caller's colour and font as they were
    public final void draw(Graphics g, String text, int x, int y, int textColor) {
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(textColor);
        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
