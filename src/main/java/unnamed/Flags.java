package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The open conversation (page 50): messages as bubbles, newest at the bottom, scrolled with up/down.
public class Flags extends Widget {

    public static boolean replyMode;
    public static String threadId;
    public static String offset = "0";
    public static int pageSize = 20;
    public static String contact;
    public static int messageTotal;

    private static final int MARGIN = 5;
    private static final int PAD = 3;
    private static final int GAP = 4;

    private Vector texts = new Vector();
    private Vector times = new Vector();
    private Vector mine = new Vector();

    private String[][] lines = new String[0][];
    private String[] dates;
    private boolean[] own;
    private int[] tops;
    private int[] bubbleWidths;

    private int viewWidth;
    private int viewHeight;
    private int contentHeight;
    private int scrollPos;

    public Flags() {
        super(MainCanvas.screenWidth * 5 / 100, 32, MainCanvas.screenWidth * 90 / 100, MainCanvas.screenHeight - 60 - 6);
        viewWidth = width - (MARGIN << 1) - 4;
        viewHeight = height - (MARGIN << 1);
    }

    public final synchronized void clear() {
        texts.removeAllElements();
        times.removeAllElements();
        mine.removeAllElements();
        lines = new String[0][];
        contentHeight = 0;
        scrollPos = 0;
    }

    public final synchronized void addMessage(String text, long time, boolean mine) {
        texts.addElement(text);
        times.addElement(new Long(time));
        this.mine.addElement(mine ? Boolean.TRUE : Boolean.FALSE);
    }

    // wraps the added messages into bubbles and shows the newest
    public final synchronized void layoutMessages() {
        int n = texts.size();
        lines = new String[n][];
        dates = new String[n];
        own = new boolean[n];
        tops = new int[n];
        bubbleWidths = new int[n];

        int wrapWidth = viewWidth * 3 / 4 - (PAD << 1);
        int lineHeight = Fonts.regular.height();
        int y = 0;
        for (int i = 0; i < n; i++) {
            lines[i] = new MultiLineText((String) texts.elementAt(i), wrapWidth, Fonts.regular).lines;

            int w = 0;
            for (int j = 0; j < lines[i].length; j++) {
                int lw = Fonts.regular.width(lines[i][j]);
                if (lw > w) {
                    w = lw;
                }
            }
            bubbleWidths[i] = w + (PAD << 1);
            dates[i] = PondGameUtils.formatDate(((Long) times.elementAt(i)).longValue());
            own[i] = ((Boolean) mine.elementAt(i)).booleanValue();
            tops[i] = y;
            y += Fonts.small.height() + lines[i].length * lineHeight + (PAD << 1) + GAP;
        }
        contentHeight = y;
        scrollPos = contentHeight > viewHeight ? viewHeight - contentHeight : 0;
    }

    public final synchronized void handleKey(int keyCode) {
        int step = Fonts.regular.height() * 3;
        switch (keyCode) {
            case -1: // up
                scrollPos += step;
                if (scrollPos > 0) {
                    scrollPos = 0;
                }
                break;
            case -2: // down
                scrollPos -= step;
                if (scrollPos < viewHeight - contentHeight) {
                    scrollPos = viewHeight - contentHeight;
                }
                if (scrollPos > 0) {
                    scrollPos = 0;
                }
                break;
        }
    }

    public final synchronized void draw(Graphics g) {
        drawPanel(g, width, height);

        g.setClip(MARGIN, MARGIN, viewWidth, viewHeight);

        int lineHeight = Fonts.regular.height();
        int dateHeight = Fonts.small.height();
        for (int i = 0; i < lines.length; i++) {
            int y = MARGIN + scrollPos + tops[i];
            int bubbleHeight = lines[i].length * lineHeight + (PAD << 1);
            if (y + dateHeight + bubbleHeight < 0 || y > MARGIN + viewHeight) {
                continue;
            }
            int x = own[i] ? MARGIN + viewWidth - bubbleWidths[i] : MARGIN;

            g.setColor(0xFFFFFF);
            Fonts.small.draw(g, dates[i], own[i] ? MARGIN + viewWidth - Fonts.small.width(dates[i]) : MARGIN, y);
            y += dateHeight;

            g.setColor(own[i] ? 0x0088C6 : 0x004F73);
            g.fillRoundRect(x, y, bubbleWidths[i], bubbleHeight, 6, 6);

            g.setColor(0xFFFFFF);
            for (int j = 0; j < lines[i].length; j++) {
                Fonts.regular.draw(g, lines[i][j], x + PAD, y + PAD + j * lineHeight);
            }
        }

        g.setClip(-posX, -posY, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (contentHeight > viewHeight) {
            PondGameUtils.drawScrollBar(g, contentHeight, viewHeight, scrollPos, width - MARGIN - 2, MARGIN);
        }
    }

    public void release() {
        clear();
    }
}
