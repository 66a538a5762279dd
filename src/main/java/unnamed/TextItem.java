package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends Widget {

    private String text;
    private Fonts font;

    public TextItem(String text, Fonts font, int align) {
        this.font = font;
        this.align = align;
        setText(text);
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        width = font.width(this.text);
        height = font.height();
    }

    public final void draw(Graphics g) {
        font.draw(g, text, 0, 0);
    }
}
