/*
 * Defines the fixed shop catalogue of tank decorations, grouped into six category rows, and the
 * placeable items made from it. byCode finds the catalogue entry for a stored item code. copy
 * makes an independent item at the same position. Each item loads and recolours its picture only
 * on first draw, then clamps its position so the picture stays inside the tank bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Decoration extends Widget {
    protected String itemName;

    /**
     * Same order as the catalog rows, so categoryNames[i] names catalog[i].
     */
    public static final String[] categoryNames = new String[]{"Rocks", "Plants", "Shells", "Buildings", "Ships", "Crazy"};

    public int itemCode, price;

    public Image image = null;

    /**
     * Passed unchanged to ColorUtil.recolorImage when the picture is loaded.
     */
    public int variant = 0;

    // one row per category; item codes are category * 100 + index
    public static final Decoration[][] catalog = new Decoration[][]{

            {
                    new Decoration("Amber", 24, 101, 34),
                    new Decoration("Stone", 15, 102, 48),
                    new Decoration("Pearl", 49, 103, 14),
                    new Decoration("Crystal", 76, 104, 14),
                    new Decoration("Stone", 22, 105, 48)
            },

            {
                    new Decoration("Aponogeton", 39, 201, 7),
                    new Decoration("Paprotnica", 60, 202, 3),
                    new Decoration("Anubias", 69, 203, 7),
                    new Decoration("Rotala", 99, 204, 9),
                    new Decoration("Ludwigia", 129, 205, 3)
            },

            {
                    new Decoration("Starfish", 35, 301, 3),
                    new Decoration("Scallop", 39, 302, 2),
                    new Decoration("Shell", 55, 303, 6),
                    new Decoration("Prickly", 69, 304, 9),
                    new Decoration("Zakr\u0119cona", 76, 305, 14)
            },

            {
                    new Decoration("Eiffel Tower", 150, 401, 16),
                    new Decoration("Culture Palace", 210, 402, 16),
                    new Decoration("Statue Liberty", 209, 403, 48),
                    new Decoration("Sand Castle", 300, 404, 4)
            },

            {
                    new Decoration("Smack", 135, 501, 4),
                    new Decoration("Burt wreck", 80, 502, 4),
                    new Decoration("Wreck", 89, 503, 23),
                    new Decoration("Titanic", 225, 504, 4)
            },

            {
                    new Decoration("Tire", 70, 601, 21),
                    new Decoration("Can", 49, 602, 2),
                    new Decoration("But", 78, 603, 2),
                    new Decoration("Skull", 167, 604, 16),
                    new Decoration("Auto", 280, 605, 4),
                    new Decoration("Anchor", 199, 606, 43),
                    new Decoration("Treasure", 460, 607, 4)
            }

    };

    /**
     * The category row comes from the hundreds digit, and only that row is scanned. Code 203 gives
     * row 1 and finds "Anubias". Codes outside 100..699 and unlisted codes such as 106 fall back
     * to the first entry, "Amber".
     */
    public static Decoration byCode(int code) {

        int cat = (code / 100) - 1;

        if (cat < 0 || cat > catalog.length - 1) {

            return catalog[0][0];
        }

        for (int i = 0; i < catalog[cat].length; i++) {

            if (catalog[cat][i].itemCode == code) {

                return catalog[cat][i];
            }
        }

        return catalog[0][0];
    }

    /**
     * Each entry, catalogue ones included, gets a random position inside the tank, up to 102
     * pixels right of LEFT and 180 below TOP.
     */
    private Decoration(String name, int price, int code, int variant) {
        this.price = price;
        this.itemName = name;
        this.itemCode = code;
        this.variant = variant;

        posX = TankView.LEFT + PondGameUtils.randomInt(103);
        posY = TankView.TOP + PondGameUtils.randomInt(181);
    }

    /**
     * The picture file name is "i" plus the item code, for example "i303". Width and height follow
     * the loaded picture, so they are only known after this call.
     */
    public final void loadImage() {
        image = PondGameUtils.loadImage("i" + itemCode);
        image = ColorUtil.recolorImage(image, variant);

        width = image.getWidth();
        height = image.getHeight();
    }

    public final void draw(Graphics g) {

        // Loads lazily. After loading, posX and posY are pulled back so the right and bottom edges
        // do not pass TankView.RIGHT or TankView.BOTTOM.
        if (image == null) {
            loadImage();

            // keep the freshly sized image inside the tank
            int oldX = posX;
            int oldY = posY;
            if (posX + width > TankView.RIGHT) {
                posX = TankView.RIGHT - width;
            }
            if (posY + height > TankView.BOTTOM) {
                posY = TankView.BOTTOM - height;
            }

            // Moves the drawing origin by the same amount the position was clamped. If posX
            // dropped by 7, the origin shifts left 7, so this frame already draws at the corrected
            // spot.
            g.translate(-(oldX - posX), -(oldY - posY));
        }

        // Draws at the current origin, not at posX and posY.
        g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The next draw reloads the picture and re-runs the clamp; an already clamped position does
     * not move.
     */
    public final void release() {
        image = null;
    }

    /**
     * The copy has no picture yet, so it loads its own on first draw. Its random starting position
     * is replaced by this item's position.
     */
    public final Decoration copy() {
        Decoration item = new Decoration(itemName, price, itemCode, variant);
        item.posX = posX;
        item.posY = posY;

        return item;
    }

}
