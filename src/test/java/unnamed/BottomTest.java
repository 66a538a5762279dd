package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.calmetix.rybka.M;

/** "Laying the bottom" (Aquarium, M state 5) played from the main menu. One game runs through the tests in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BottomTest {

    @BeforeClass
    public static void start() {
        newPlayer("Dno");
    }

    @Test
    public void t1_screenShowsTheTipOnceAndReturnsToTheMenu() {
        enter();
        assertEquals(norm(PondGameUtils.decorTip), norm(dialog()));
        button("Ok");
        assertTrue(pond() instanceof Aquarium);
        key(RIGHT);
        key(FIRE); // "Modify Objects" on an empty bottom
        assertEquals(norm(PondGameUtils.emptyBottomMessage), norm(dialog()));
        button("Ok");
        key(LEFT_SOFT);
        waitFor(() -> M.state == 4, 10000);
        enter();
        assertEquals("", dialog());
        key(LEFT); // the menu wraps to "Back"
        key(FIRE);
        waitFor(() -> M.state == 4, 10000);
    }

    @Test
    public void t2_anObjectIsBoughtHeldAndPlacedWithTheArrows() {
        int money = M.money;
        enter();
        key(FIRE); // "Add new object": the catalogue
        toGroup(1);
        key(RIGHT);
        assertEquals("Paprotnica", ShopScreen.currentDecoration().itemName);
        key(FIRE);
        assertEquals(money - 60, M.money);
        assertEquals(5, Aquarium.mode);
        Decoration d = pond().heldItem;
        assertEquals(202, d.itemCode);
        assertFalse(Aquarium.decorations.contains(d));
        int x = d.posX, y = d.posY;
        key(LEFT);
        key(LEFT);
        key(UP);
        key(FIRE);
        assertEquals(0, Aquarium.mode);
        assertSame(d, at(0));
        assertEquals(x - 10, d.posX);
        assertEquals(y - 5, d.posY);
        key(FIRE); // a second one, the group's first: Aponogeton, put down where it appears
        key(FIRE);
        key(FIRE);
        assertEquals(201, at(1).itemCode);
        assertEquals(money - 60 - 39, M.money);
        leave();
    }

    @Test
    public void t3_objectsAreMovedReorderedPaintedAndRemoved() {
        enter();
        key(RIGHT);
        key(FIRE); // "Modify Objects": the first is picked
        assertEquals(2, Aquarium.mode);
        Decoration a = at(0), b = at(1);
        action("Move");
        assertEquals(5, Aquarium.mode);
        int y = a.posY;
        key(DOWN);
        key(FIRE);
        assertEquals(2, Aquarium.mode);
        assertSame(a, at(0));
        assertEquals(y + 5, a.posY);
        action("Closer to area."); // drawn over b
        assertSame(a, at(1));
        action("Closer to bottom");
        assertSame(a, at(0));
        int colour = a.variant;
        action("Paint");
        assertEquals(colour + 1, a.variant);
        waitFor(() -> a.image != null, 5000); // reloaded recoloured when drawn
        assertEquals(centre(objectImage(a)), centre(a.image));
        action("Back");
        assertSame(a, at(0));
        key(RIGHT);
        action("Remove");
        assertEquals(1, Aquarium.decorations.size());
        assertSame(a, at(0));
        leave();
    }

    @Test
    public void t4_theSubstrateIsBought() {
        int money = M.money;
        enter();
        key(RIGHT);
        key(RIGHT);
        key(FIRE); // "Change substrate": previews from the current one
        for (int i = 0; i < 4; i++) {
            key(LEFT);
        }
        assertEquals(4, Aquarium.background);
        key(FIRE);
        assertEquals(0, Aquarium.background);
        assertEquals(money - PondGameUtils.substratePrices[0], M.money);
        assertEquals(0, Aquarium.mode);
        leave();
    }

    @Test
    public void t5_purchasesAndSubstratesFeedTheTasksOfLevels5_7_8_11() {
        M.money = 100000;
        M.achievementLevel = 5;
        buyFive();
        assertEquals(5, Aquarium.level5Purchases);
        assertTrue(Achievements.table[5][3].done);
        M.achievementLevel = 7;
        substrate(1);
        assertTrue(Achievements.table[7][0].done);
        M.achievementLevel = 8;
        buyFive();
        substrate(2);
        openTasks();
        assertEquals(5, Aquarium.level8Purchases);
        assertTrue(Achievements.table[8][3].done);
        M.achievementLevel = 11;
        buyFive();
        substrate(0);
        openTasks();
        assertEquals(5, Aquarium.level11Purchases);
        assertTrue(Achievements.table[11][3].done);
        M.achievementLevel = 0;
    }

    @Test
    public void t6_tooLittleMoneyTheTankEdgesAndAReplayedDuelsPond() {
        M.money = 100;
        enter();
        key(FIRE);
        toGroup(5);
        key(LEFT); // wraps to the last: Treasure, 460 zł
        key(FIRE);
        assertEquals(6, M.state);
        assertTrue(dialog().startsWith("You dont have enough money"));
        button("Innym razem");
        assertEquals(5, M.state);
        assertEquals(100, M.money);
        assertEquals(1, Aquarium.mode);
        toGroup(0);
        key(FIRE); // Amber, 24 zł
        Decoration d = pond().heldItem;
        for (int i = 0; i < 30; i++) { // past the tank's top left corner
            key(LEFT);
            key(UP);
        }
        assertEquals(35, d.posX);
        assertEquals(36, d.posY);
        key(LEFT_SOFT); // Back while holding puts it down
        assertEquals(0, Aquarium.mode);
        assertSame(d, last());
        leave();

        // the pond of a replayed duel is the visited one, only while the replay runs
        Decoration v = Decoration.byCode(604).copy();
        v.posX = 150;
        v.posY = 200;
        Aquarium.items = new Vector();
        Aquarium.items.addElement(v);
        Aquarium.substrateId = 1;
        Aquarium.hasSubstrate = true;
        Aquarium.restored = true;
        TankView.mode = 15;
        Image visited = new Aquarium().snapshot();
        TankView.mode = 0;
        Image own = new Aquarium().snapshot();
        Aquarium.restored = false;
        assertEquals(centre(objectImage(v)), pixel(visited, v));
        assertNotEquals(centre(objectImage(d)), pixel(visited, d));
        assertEquals(centre(objectImage(d)), pixel(own, d));
    }

    @Test
    public void t9_leavingWhileHoldingDropsItAndARestartKeepsTheBottom() throws Exception {
        enter();
        key(FIRE);
        key(FIRE);
        Decoration held = pond().heldItem;
        M.instance.destroyApp(true); // the phone closes the game
        assertSame(held, last());
        String laid = layout();
        int substrate = Aquarium.background;
        restartGame();
        assertEquals(laid, layout());
        assertEquals(substrate, Aquarium.background);
        assertEquals(5, Aquarium.level5Purchases); // the task counters of t5
        assertEquals(5, Aquarium.level8Purchases);
        assertEquals(5, Aquarium.level11Purchases);
        Decoration top = last();
        assertEquals(centre(objectImage(top)), pixel((Image) get(M.mainScreen, "background"), top));
        key(RIGHT_SOFT); // the pond view
        waitFor(() -> M.state == 3, 10000);
        button("Ok"); // its first-visit tip
        Widget tank = ((Widget[]) get(MainCanvas.ui, "components"))[0];
        assertEquals(centre(objectImage(top)), pixel((Image) get(tank, "background"), top));
    }

    // ---- playing helpers ----

    /** From the main menu (carousel on "Laying the bottom") into the screen. */
    static void enter() {
        key(FIRE);
        waitFor(() -> M.state == 5, 10000);
    }

    /** Back to the main menu with the left soft key. */
    static void leave() {
        for (int i = 0; i < 3 && M.state == 5; i++) {
            key(LEFT_SOFT);
        }
        waitFor(() -> M.state == 4 && !MainCanvas.loading, 10000);
    }

    static void toGroup(int group) {
        for (int i = 0; i < 6 && ShopScreen.groupIndex != group; i++) {
            key(UP);
        }
    }

    static void action(String label) {
        key(FIRE);
        button(label);
    }

    static void buyFive() {
        enter();
        for (int i = 0; i < 5; i++) {
            key(FIRE);
            key(FIRE);
            key(FIRE);
        }
        leave();
    }

    static void substrate(int n) {
        enter();
        key(RIGHT);
        key(RIGHT);
        key(FIRE);
        for (int i = (Aquarium.background - n + 5) % 5; i > 0; i--) {
            key(LEFT);
        }
        key(FIRE);
        assertEquals(n, Aquarium.background);
        leave();
    }

    /** Carousel "Tasks" and back: FishFightScreen checks the level's tasks when it opens. */
    static void openTasks() {
        key(UP); // the carousel turns with up and down
        key(FIRE);
        assertEquals(9, M.mainScreen.state);
        key(LEFT_SOFT);
        key(DOWN);
    }

    /** A restart, with the bottom's statics as a new JVM has them. */
    static void restartGame() {
        Aquarium.background = 4;
        Aquarium.level5Purchases = Aquarium.level8Purchases = Aquarium.level11Purchases = 0;
        restart();
    }

    // ---- looking ----

    static Aquarium pond() {
        return (Aquarium) ((Widget[]) get(MainCanvas.ui, "components"))[0];
    }

    static Decoration at(int i) {
        return (Decoration) Aquarium.decorations.elementAt(i);
    }

    static Decoration last() {
        return at(Aquarium.decorations.size() - 1);
    }

    static String layout() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < Aquarium.decorations.size(); i++) {
            Decoration d = at(i);
            sb.append(d.itemCode).append('@').append(d.posX).append(',').append(d.posY).append('/').append(d.variant).append(' ');
        }
        return sb.toString();
    }

    static Image objectImage(Decoration d) {
        return ColorUtil.recolorImage(PondGameUtils.loadImage("i" + d.itemCode), d.variant);
    }

    static int centre(Image img) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, img.getWidth() / 2, img.getHeight() / 2, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    /** The picture's pixel at the centre of the object. */
    static int pixel(Image img, Decoration d) {
        Image o = objectImage(d);
        int[] p = new int[1];
        img.getRGB(p, 0, 1, d.posX + o.getWidth() / 2, d.posY + o.getHeight() / 2, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    static String norm(String s) {
        return s.replaceAll("\\s+", " ").trim();
    }
}
