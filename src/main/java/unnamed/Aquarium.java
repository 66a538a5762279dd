package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.M;

// "Laying the bottom" (state 5): buys, moves, paints and removes the pond objects and changes the
// substrate. snapshot() renders the pond for the pond view and the menu backdrop.
public final class Aquarium extends Widget {

    private static final int STEP = 5;

    // substrate 0..4, image "bck" + n
    public static int background = 4;
    public static Vector decorations = new Vector();
    // 0 menu, 1 add new object, 2 modify objects, 3 change substrate, 5 holding an object
    public static int mode;
    // objects bought at level 5, 8 and 11 (tasks [5][3], [8][3], [11][3]); saved
    public static int level5Purchases, level8Purchases, level11Purchases;
    // the pond of a replayed duel; items in screen coordinates
    public static int substrateId, backgroundId;
    public static boolean hasSubstrate, hasBackground, restored;
    public static Vector items;

    // an object being placed; it is outside decorations until dropped
    public Decoration heldItem;

    private Image bg, moneyLabel;
    private int bgIndex = -1;
    private int menu, pick, preview, returnMode, moveIndex = -1, tick;
    private ShopScreen shop;
    private boolean actions, labelsSet;

    // no images are loaded here: it is also the source of snapshot()
    public Aquarium() {
        super(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        mode = 0;
    }

    // the pond at screen size; the visited pond during a duel replay
    public Image snapshot() {
        Image img = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        Graphics g = img.getGraphics();
        boolean visit = restored && TankView.mode >= 15;
        g.setColor(0x1E5A8C);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        if (!visit || hasSubstrate) {
            g.drawImage(PondGameUtils.loadImage("bck" + (visit ? substrateId : background)), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        Vector v = visit ? items : decorations;
        for (int i = 0; v != null && i < v.size(); ++i) {
            ((Decoration) v.elementAt(i)).paint(g);
        }
        return img;
    }

    public void updateMoney() {
        moneyLabel = PondGameUtils.buildButton(1, M.money + " z\u0142", Fonts.regular, 20, true);
    }

    public void dropItem(Decoration d) {
        if (d == null) {
            return;
        }
        int at = moveIndex >= 0 && moveIndex <= decorations.size() ? moveIndex : decorations.size();
        decorations.insertElementAt(d, at);
        heldItem = null;
        moveIndex = -1;
        pick = at;
        mode = returnMode;
    }

    public void release() {
        releaseAll(decorations);
        releaseAll(items);
        if (heldItem != null) {
            heldItem.release();
        }
        closeShop();
        bg = null;
        moneyLabel = null;
    }

    public void handleKey(int key) {
        if (key >= 1000) {
            button(key - 1000);
            return;
        }
        int dx = key == -3 ? -1 : key == -4 ? 1 : 0;
        int dy = key == -1 ? -1 : key == -2 ? 1 : 0;
        boolean fire = key == -5 || key == -7;
        boolean back = key == -6;
        switch (mode) {
            case 0:
                menu = (menu + dx + 4) % 4; // the 4 PondGameUtils.objectMenuItems
                if (back || fire && menu == 3) {
                    M.instance.loadScreenAsync(4);
                } else if (fire) {
                    open(menu);
                }
                break;
            case 1:
                if (back) {
                    closeShop();
                    mode = 0;
                } else if (fire) {
                    buy();
                } else {
                    shop.handleKey(key);
                }
                break;
            case 2:
                if (back) {
                    mode = 0;
                } else if (fire) {
                    actions = true;
                    MainCanvas.ui.showMessage(at(pick).itemName, PondGameUtils.objectActions, false);
                } else {
                    pick = (pick + dx + decorations.size()) % decorations.size();
                }
                break;
            case 3:
                if (back || fire && preview == background) {
                    mode = 0;
                } else if (fire) {
                    if (M.trySpend(PondGameUtils.substratePrices[preview])) {
                        background = preview;
                        TankView.mark(7, 0);
                        updateMoney();
                        mode = 0;
                    }
                } else {
                    preview = (preview + dx + PondGameUtils.substrateNames.length) % PondGameUtils.substrateNames.length;
                }
                break;
            case 5:
                if (back || fire) {
                    dropItem(heldItem);
                } else {
                    heldItem.posX = TankView.clamp(heldItem.posX + dx * STEP, TankView.LEFT, TankView.RIGHT - heldItem.width);
                    heldItem.posY = TankView.clamp(heldItem.posY + dy * STEP, TankView.TOP, TankView.BOTTOM - heldItem.height);
                }
                break;
            default:
                break;
        }
    }

    private void open(int item) {
        if (item == 0) {
            shop = new ShopScreen(3, 0);
            shop.posX = width >> 1;
            shop.posY = 30;
            mode = 1;
        } else if (item == 1) {
            if (decorations.size() == 0) {
                MainCanvas.ui.showMessage(PondGameUtils.emptyBottomMessage, new String[]{"Ok"}, false);
                return;
            }
            pick = Math.min(pick, decorations.size() - 1);
            mode = 2;
        } else {
            preview = background;
            mode = 3;
        }
    }

    private void buy() {
        Decoration d = ShopScreen.currentDecoration();
        if (!M.trySpend(d.price)) {
            return;
        }
        heldItem = d.copy();
        heldItem.loadImage();
        heldItem.posX = (TankView.LEFT + TankView.RIGHT - heldItem.width) >> 1;
        heldItem.posY = (TankView.TOP + TankView.BOTTOM - heldItem.height) >> 1;
        closeShop();
        moveIndex = -1;
        returnMode = 0;
        mode = 5;
        updateMoney();
        if (M.achievementLevel == 5 && ++level5Purchases >= 5) {
            TankView.mark(5, 3);
        }
        if (M.achievementLevel == 8) {
            ++level8Purchases;
        }
        if (M.achievementLevel == 11) {
            ++level11Purchases;
        }
    }

    // the object actions dialog: Move, Closer to area., Closer to bottom, Paint, Remove, Back
    private void button(int i) {
        MainCanvas.ui.closeDialog();
        if (!actions) {
            return;
        }
        actions = false;
        Decoration d = at(pick);
        switch (i) {
            case 0:
                decorations.removeElementAt(pick);
                heldItem = d;
                moveIndex = pick;
                returnMode = 2;
                mode = 5;
                break;
            case 1:
                if (pick < decorations.size() - 1) {
                    swap(pick, pick + 1);
                    ++pick;
                }
                break;
            case 2:
                if (pick > 0) {
                    swap(pick, pick - 1);
                    --pick;
                }
                break;
            case 3:
                d.variant = (d.variant + 1) % ColorUtil.palettes.length;
                d.release();
                break;
            case 4:
                decorations.removeElementAt(pick);
                d.release();
                if (decorations.size() == 0) {
                    mode = 0;
                }
                pick = Math.max(0, Math.min(pick, decorations.size() - 1));
                break;
            default:
                break;
        }
    }

    public void draw(Graphics g) {
        if (!labelsSet) {
            labelsSet = true;
            MainCanvas.ui.setSoftKeys("Back", "Ok");
        }
        int n = mode == 3 ? preview : background;
        if (bgIndex != n) {
            bg = PondGameUtils.loadImage("bck" + n);
            bgIndex = n;
        }
        g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < decorations.size(); ++i) {
            at(i).paint(g);
        }
        g.setColor(0xFFFF00);
        if (heldItem != null) {
            heldItem.paint(g);
            if ((++tick & 4) == 0) {
                frame(g, heldItem);
            }
        }
        if (mode == 2) {
            frame(g, at(pick));
        }
        if (moneyLabel == null) {
            updateMoney();
        }
        g.drawImage(moneyLabel, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (mode == 1) {
            shop.paint(g);
            return;
        }
        String s;
        if (mode == 0) {
            s = PondGameUtils.objectMenuItems[menu];
        } else if (mode == 2) {
            s = at(pick).itemName + " (" + (pick + 1) + "/" + decorations.size() + ")";
        } else if (mode == 3) {
            s = PondGameUtils.substrateNames[preview] + (preview == background ? "" : ": " + PondGameUtils.substratePrices[preview] + " z\u0142");
        } else {
            s = "FIRE puts it down";
        }
        if (mode != 5) {
            s = "< " + s + " >";
        }
        TankView.text(g, s, height - 34 - (Fonts.regular.height() + 4));
    }

    private void closeShop() {
        if (shop != null) {
            shop.release();
            shop = null;
        }
    }

    private static void frame(Graphics g, Decoration d) {
        g.drawRect(d.posX - 2, d.posY - 2, d.width + 3, d.height + 3);
    }

    private static Decoration at(int i) {
        return (Decoration) decorations.elementAt(i);
    }

    private static void swap(int a, int b) {
        Object o = decorations.elementAt(a);
        decorations.setElementAt(decorations.elementAt(b), a);
        decorations.setElementAt(o, b);
    }

    private static void releaseAll(Vector v) {
        for (int i = 0; v != null && i < v.size(); ++i) {
            ((Decoration) v.elementAt(i)).release();
        }
    }
}
