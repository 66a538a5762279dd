package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A picture; without one it shows its label (the caller sizes the item for the label).
public final class ImageItem extends Widget {

    public MultiLineText label;

    private Image image;

    public ImageItem(Image image) {
        setImage(image);
    }

    // the task only names where the icon came from
    public ImageItem(Image image, Achievements task) {
        this(image);
    }

    public final void setImage(Image image) {
        this.image = image;
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        } else if (label == null) {
            width = 0;
            height = 0;
        }
    }

    public final void draw(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (label != null) {
            label.paint(g);
        }
    }

    public final void release() {
        image = null;
        label = null;
    }
}
