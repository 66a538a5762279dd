package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Colour picker for a new fish: left/right recolour the first frame of its image.
public final class ChoiceBox extends Widget {

    private static final String TITLE = "Choose a colour";

    private Image frame;
    private Image picture;
    private int current;
    private Slider arrows;

    // the last argument has no known meaning and is ignored
    public ChoiceBox(int height, String image, int palette, boolean flag) {
        width = MainCanvas.screenWidth * 80 / 100;
        this.height = height;
        posX = (MainCanvas.screenWidth - width) >> 1;
        // below the 30-pixel money label
        posY = 35;

        // frame 0 of the four frames side by side, alpha kept
        Image strip = PondGameUtils.loadImage(image);
        int frameWidth = Math.max(1, strip.getWidth() >> 2);
        int frameHeight = strip.getHeight();
        int[] pixels = new int[frameWidth * frameHeight];
        strip.getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
        frame = Image.createRGBImage(pixels, frameWidth, frameHeight, true);

        current = palette;
        if (current < 0 || current > ColorUtil.palettes.length - 1) {
            current = 0;
        }
        arrows = new Slider(true);
        update();
    }

    public final int getSelected() {
        return current;
    }

    private void update() {
        picture = ColorUtil.recolorImage(frame, current);
        arrows.posY = (height - arrows.height) >> 1;
        arrows.setBounds(((width - picture.getWidth()) >> 1) - 6, ((width + picture.getWidth()) >> 1) + 6);
    }

    public final synchronized void handleKey(int keyCode) {
        switch (keyCode) {
            case -3: // left
                if (--current < 0) {
                    current = ColorUtil.palettes.length - 1;
                }
                update();
                break;
            case -4: // right
                if (++current > ColorUtil.palettes.length - 1) {
                    current = 0;
                }
                update();
                break;
        }
    }

    public final synchronized void draw(Graphics g) {
        drawRoundPanel(g, width, height);

        Fonts.regular.draw(g, TITLE, (width - Fonts.regular.width(TITLE)) >> 1, 8);

        g.drawImage(picture, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        arrows.paint(g);

        String counter = (current + 1) + " / " + ColorUtil.palettes.length;
        Fonts.regular.draw(g, counter, (width - Fonts.regular.width(counter)) >> 1,
                ((height + picture.getHeight()) >> 1) + 6);
    }

    public final void release() {
        frame = null;
        picture = null;
        if (arrows != null) {
            arrows.release();
            arrows = null;
        }
    }
}
