/*
 * Shows a framed panel that stacks widgets vertically inside a clipped viewport, with an optional
 * label selector below it and an optional pulsing progress bar. handleKey only records an
 * animation request and locks MainCanvas input; draw advances the animation 12 px per frame until
 * five steps pass or an end is reached, then unlocks. Fire reports 1000 plus the selected label
 * index to M. release frees the items and arrows, so the list must not be drawn afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import pl.calmetix.rybka.M;

public final class ScrollableList extends Widget {

    /**
     * Static, so the animation state is shared by all instances.
     */
    private static int scrollState; // 0 = stop, 1 = scrolling up, 2 = scrolling down
    /**
     * 0 at the top and negative when scrolled down; draw keeps it between viewHeight -
     * contentHeight and 0.
     */
    int scrollPos;

    private int contentHeight;
    private int margin;

    private int viewWidth;
    private int viewHeight;
    private int selectedIndex = 0;
    private int pulsePos;
    private int barWidth;
    private int barX;

    private Widget[] items;
    private String[] labels;
    private int[] labelWidths;

    private Slider arrows;

    private boolean showPulseBar;
    private boolean pulseGrowing;
    private int scrollSteps;

    private int labelBoxHeight = Fonts.regular.height() + 4;
    /**
     * Vertical offset that centers one line of text in the label box, which is 4 px taller than
     * the font.
     */
    private int labelTextY = (labelBoxHeight - Fonts.regular.height()) >> 1;

    public ScrollableList(int width, int height, Widget[] items, String[] labels, boolean showPulseBar) {
        // Centered horizontally; posY stays 0 until the caller sets it.
        super((MainCanvas.screenWidth - width) >> 1, 0, width, height);

        this.showPulseBar = showPulseBar;

        this.labels = labels;
        this.items = items;

        margin = 5;
        viewWidth = width - (margin << 1);

        setHeight(height);

        if (labels != null) {
            labelWidths = new int[labels.length];
            for (int i = 0; i < labelWidths.length; i++) {
                labelWidths[i] = Fonts.regular.width(labels[i]);
            }
        }

        // Arrows are created only for more than one label, so updateArrows and draw use them under
        // the same check.
        if (labels != null && labels.length > 1) {

            arrows = new Slider(true);

            arrows.posY = margin + viewHeight + 3 + ((labelBoxHeight - arrows.height) >> 1);
            updateArrows();
        }

        // Progress bar is a third of the width, centered inside the margins, e.g. width 216 gives
        // barWidth 72 and barX (216 - 72 - 10) >> 1 = 67.
        barWidth = this.width / 3;
        barX = this.width - barWidth - (margin << 1);
        barX >>= 1;
    }

    public final void setSelectedIndex(int value) {
        selectedIndex = value;
        updateArrows();
    }

    /**
     * The viewport is what remains after margins, the label row (box plus 6 px) and the bar (12 +
     * 4 px); shorter content shrinks both height and viewport, e.g. height 272 with no label or
     * bar gives viewport 262, and 100 px of content shrinks height to 110 and viewport to 100.
     */
    public final synchronized void setHeight(int value) {
        contentHeight = 0;
        for (int i = 0; i < items.length; i++) {

            contentHeight += items[i].height;
        }

        height = value;

        viewHeight = height - (margin << 1) - (labels == null ? 0 : (labelBoxHeight + 6)) - (showPulseBar ? 12 + 4 : 0);

        if (contentHeight < viewHeight) {
            height -= (viewHeight - contentHeight);
            viewHeight -= (viewHeight - contentHeight);
        }
    }

    public final synchronized Widget getItem(int index) {
        return items[index];
    }

    /**
     * Reads labels.length, so it expects a list built with labels; the arrows sit 12 px outside
     * each edge of the selected label's text.
     */
    private final void updateArrows() {
        if (labels.length > 1) {
            arrows.setBounds((width - labelWidths[selectedIndex] >> 1) - (8 + 4), (width + labelWidths[selectedIndex] >> 1) + (8 + 4));
        }
    }

    public final void handleKey(int keyCode) {

        switch (keyCode) {
            case -5: // fire

                M.instance.handleCommand(1000 + selectedIndex);
                break;

            case -4: // right

                if (labels != null) {
                    selectedIndex++;
                    // Selection wraps, e.g. with three labels index 2 moves to 0 and index 0 moves
                    // left to 2.
                    if (selectedIndex > labels.length - 1) {
                        selectedIndex = 0;
                    }
                    updateArrows();
                }
                break;

            case -3: // left

                if (labels != null) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = labels.length - 1;
                    }
                    updateArrows();
                }
                break;

            case -2: // down

                // Starts a scroll only when content overflows and the bottom is not yet reached;
                // one press moves at most 5 × 12 = 60 px.
                if (contentHeight > viewHeight && scrollPos > -contentHeight + viewHeight) {

                    scrollState = 2;
                    scrollSteps = 5;
                    MainCanvas.inputLocked = true;
                }
                break;

            case -1: // up

                if (contentHeight > viewHeight && scrollPos < 0) {

                    scrollState = 1;
                    scrollSteps = 5;
                    MainCanvas.inputLocked = true;
                }

                break;
        }

    }

    public final synchronized void draw(Graphics g) {

        switch (scrollState) {
            case 1:
                scrollPos += 12;
                scrollSteps--;
                // Stops early at the top, e.g. from -30 the frames give -18, -6, then 0 after
                // clamping, ending after three steps.
                if (scrollPos >= 0) {
                    scrollPos = 0;
                    scrollSteps = 0;
                }
                if (scrollSteps == 0) {
                    scrollState = 0;
                    MainCanvas.inputLocked = false;
                }
                break;

            case 2:
                scrollPos -= 12;
                scrollSteps--;
                if (scrollPos <= -contentHeight + viewHeight) {
                    scrollPos = -contentHeight + viewHeight;
                    scrollSteps = 0;
                }
                if (scrollSteps == 0) {
                    scrollState = 0;
                    MainCanvas.inputLocked = false;
                }
                break;
        }

        drawPanel(g, width, height);

        g.setClip(margin, margin, viewWidth, viewHeight);

        // Item positions are recomputed every frame from scrollPos, so items laid out before draw
        // are placed here.
        int itemY = scrollPos + margin;

        for (int i = 0; i < items.length; i++) {
            items[i].posY = itemY;

            itemY += items[i].height;

            if (items[i].posX + items[i].height > 0 || items[i].posX < viewHeight) {
                switch (items[i].align) {
                    // Alignment 0 is left, 1 centered and 2 right within the viewport.
                    case 0:
                        items[i].posX = margin;
                        break;
                    case 1:
                        items[i].posX = margin + ((viewWidth - items[i].width) >> 1);
                        break;
                    case 2:
                        items[i].posX = margin + (viewWidth - items[i].width);
                        break;
                }

                items[i].paint(g);
            }
        }

        // Content height is remeasured from the laid-out items each frame, so items whose height
        // changes are picked up on the next frame.
        contentHeight = itemY - scrollPos - margin;

        // Widens the clip back to the whole screen in panel coordinates so the scroll bar and rows
        // below the viewport can be drawn.
        g.setClip(-posX, -posY, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (contentHeight > viewHeight) {
            PondGameUtils.drawScrollBar(g, contentHeight, viewHeight, scrollPos, (width - (margin << 1)) + 2, margin);
        }

        if (labels != null) {
            // The label box is the text width plus 20 px and starts 10 px left of the centered
            // text, which puts the text in its middle.
            int labelX = ((width - labelWidths[selectedIndex]) >> 1) - (margin << 1);

            g.setColor(0xFFFFFF);
            // White box with a blue box 1 px inside it, which leaves a white border.
            g.fillRoundRect(labelX, margin + viewHeight + 3, labelWidths[selectedIndex] + (margin << 2), labelBoxHeight, 6, 6);

            g.setColor(0x61C5FF);
            g.fillRoundRect(labelX + 1, margin + viewHeight + 4, labelWidths[selectedIndex] + (margin << 2) - 2, labelBoxHeight - 2, 6, 6);

            Fonts.regular.draw(g, labels[selectedIndex], labelX + 10, margin + viewHeight + 3 + labelTextY);

            if (labels.length > 1) {

                arrows.paint(g);
            }
        }

        if (showPulseBar) {
            if (pulseGrowing) {
                // The 25 px pulse moves one pixel per frame and bounces between 0 and barWidth -
                // 25.
                if (++pulsePos >= barWidth - 25) {
                    pulseGrowing = false;
                }
            } else {

                if (--pulsePos <= 0) {
                    pulseGrowing = true;
                }
            }

            int barY = margin + viewHeight + (labels != null ? labelBoxHeight : 0) + 5;

            g.setColor(0x000833);
            // Dark copy offset by 2 px drawn first as a shadow under the bar.
            g.fillRoundRect(margin + barX + 2, barY + 2, barWidth, 10, 6, 6);

            g.setColor(0x83B905);
            g.fillRoundRect(margin + barX, barY, barWidth, 10, 6, 6);

            g.setColor(0xB6FF00);
            g.fillRoundRect(margin + pulsePos + barX, barY, 25, 10, 6, 6);
        }
    }

    /**
     * Frees each item and the arrows and drops the arrays; MainCanvas.closeDialog nulls its
     * reference right after calling this.
     */
    public final void release() {
        for (int i = 0; i < items.length; i++) {
            items[i].release();
        }
        items = null;
        labels = null;
        labelWidths = null;

        if (arrows != null) {
            arrows.release();
            arrows = null;
        }

        System.gc();
    }


}
