package unnamed;

import javax.microedition.lcdui.Graphics;

// A titled list: up/down move the selected row; the owner acts on fire.
// Row colours: -1 the default text colour, else the text colour of that row.
public final class Settings extends Widget {

    // the selected row of the list on screen
    public static int selectedIndex;

    private static final int MARGIN = 5;
    private static final int UNREAD = 0xB6FF00;

    private String title;
    private String[] items;
    private int[] colours;
    private MultiLineText text;

    private int selected;
    private int top;
    private int visibleRows;
    private int maxHeight;

    private int rowHeight = Fonts.regular.height() + 4;
    private int titleHeight;

    public Settings(int width, int height, String title, String[] items) {
        this(width, height, title, items, null);
    }

    public Settings(int width, int height, String title, String[] items, int[] colours) {
        super((MainCanvas.screenWidth - width) >> 1, 0, width, height);
        this.title = title;
        this.items = items == null ? new String[0] : items;
        this.colours = colours;
        titleHeight = title == null ? 0 : Fonts.accent.height() + 6;
        selectedIndex = 0;
        setHeight(height);
    }

    public final int selectedIndex() {
        return selected;
    }

    public final int count() {
        return items.length;
    }

    public final synchronized void select(int index) {
        if (index > items.length - 1) {
            index = items.length - 1;
        }
        if (index < 0) {
            index = 0;
        }
        selected = index;
        selectedIndex = index;
        scrollToSelected();
    }

    public final synchronized void setItemText(int index, String value) {
        items[index] = value;
    }

    public final synchronized void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        select(selected);
        layout();
    }

    public final synchronized void setItemColors(int[] colours) {
        this.colours = colours;
    }

    public final synchronized void clear() {
        items = new String[0];
        colours = null;
        top = 0;
        select(0);
        layout();
    }

    // marks row 1 (the conversations entry) as holding unread messages
    public final synchronized void markUnread() {
        if (items.length < 2) {
            return;
        }
        if (colours == null || colours.length < items.length) {
            int[] grown = new int[items.length];
            for (int i = 0; i < grown.length; i++) {
                grown[i] = colours != null && i < colours.length ? colours[i] : -1;
            }
            colours = grown;
        }
        colours[1] = UNREAD;
    }

    // details shown under the rows; null removes them
    public final synchronized void setText(String value) {
        if (value == null) {
            text = null;
        } else if (text == null) {
            text = new MultiLineText(value, width - (MARGIN << 1) - 4, Fonts.regular);
        } else {
            text.setText(value);
        }
        layout();
    }

    // the most the list may take; it shrinks to fewer rows
    public final synchronized void setHeight(int value) {
        maxHeight = value;
        layout();
    }

    private void layout() {
        int fixed = (MARGIN << 1) + titleHeight + (text == null ? 0 : text.height + 4);
        int rows = items.length > 0 ? items.length : 1;
        visibleRows = (maxHeight - fixed) / rowHeight;
        if (visibleRows > rows) {
            visibleRows = rows;
        }
        if (visibleRows < 1) {
            visibleRows = 1;
        }
        height = fixed + visibleRows * rowHeight;
        scrollToSelected();
    }

    private void scrollToSelected() {
        if (selected < top) {
            top = selected;
        } else if (selected >= top + visibleRows) {
            top = selected - visibleRows + 1;
        }
        if (top > items.length - visibleRows) {
            top = items.length - visibleRows;
        }
        if (top < 0) {
            top = 0;
        }
    }

    public final synchronized void handleKey(int keyCode) {
        if (items.length == 0) {
            return;
        }
        switch (keyCode) {
            case -1: // up
                select(selected == 0 ? items.length - 1 : selected - 1);
                break;
            case -2: // down
                select(selected == items.length - 1 ? 0 : selected + 1);
                break;
        }
    }

    public final synchronized void draw(Graphics g) {
        // a list drawn on screen owns the shared row again (e.g. after the bank list closes)
        selectedIndex = selected;

        drawPanel(g, width, height);

        if (title != null) {
            Fonts.accent.draw(g, title, (width - Fonts.accent.width(title)) >> 1, MARGIN + 1);
            g.setColor(0xFFFFFF);
            g.drawLine(MARGIN, MARGIN + titleHeight - 3, width - MARGIN - 1, MARGIN + titleHeight - 3);
        }

        int rowsY = MARGIN + titleHeight;
        boolean scrolling = items.length > visibleRows;
        int rowWidth = width - (MARGIN << 1) - (scrolling ? 4 : 0);

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(MARGIN, rowsY, rowWidth, visibleRows * rowHeight);

        int y = rowsY;
        int end = Math.min(items.length, top + visibleRows);
        for (int i = top; i < end; i++) {
            if (i == selected) {
                g.setColor(0x61C5FF);
                g.fillRoundRect(MARGIN, y, rowWidth, rowHeight, 6, 6);
            }
            int colour = colours != null && i < colours.length && colours[i] != -1 ? colours[i] : Fonts.regular.color;
            Fonts.regular.draw(g, items[i], MARGIN + 4, y + 2, colour);
            y += rowHeight;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);

        if (scrolling) {
            PondGameUtils.drawScrollBar(g, items.length * rowHeight, visibleRows * rowHeight, -top * rowHeight,
                    width - MARGIN - 2, rowsY);
        }

        if (text != null) {
            int textY = rowsY + visibleRows * rowHeight + 2;
            g.setColor(0xFFFFFF);
            g.drawLine(MARGIN, textY, width - MARGIN - 1, textY);
            text.posX = MARGIN + 2;
            text.posY = textY + 2;
            text.paint(g);
        }
    }

    public final void release() {
        items = null;
        colours = null;
        text = null;
    }
}
