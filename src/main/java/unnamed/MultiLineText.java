package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MultiLineText extends Widget {

    public String[] lines;
    public Fonts font;

    public MultiLineText(String text, int wrapWidth, Fonts font) {
        this.font = font;
        width = wrapWidth;
        align = 1;
        setText(text);
    }

    // '\n' and '\u2029' start a new line; longer lines are wrapped at spaces to the widget width
    public final void setText(String text) {
        if (text == null) {
            text = "";
        }
        Vector found = new Vector();
        int length = text.length();
        int start = 0;
        while (start < length) {
            int end = start;
            while (end < length && text.charAt(end) != '\n' && text.charAt(end) != '\u2029') {
                end++;
            }
            wrap(text.substring(start, end), found);
            start = end + 1;
        }
        lines = new String[found.size()];
        found.copyInto(lines);
        height = lines.length * font.height();
    }

    private void wrap(String paragraph, Vector out) {
        int length = paragraph.length();
        if (length == 0) {
            out.addElement("");
            return;
        }
        int start = 0;
        while (start < length) {
            // at least one character per line
            int end = start + 1;
            int lastSpace = -1;
            while (end < length && font.width(paragraph.substring(start, end + 1)) <= width) {
                if (paragraph.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end < length && paragraph.charAt(end) != ' ' && lastSpace > start) {
                end = lastSpace;
            }
            out.addElement(paragraph.substring(start, end));
            start = end;
            while (start < length && paragraph.charAt(start) == ' ') {
                start++;
            }
        }
    }

    public final void draw(Graphics g) {
        int lineHeight = font.height();
        for (int i = 0; i < lines.length; i++) {
            font.draw(g, lines[i], 0, i * lineHeight);
        }
    }
}
