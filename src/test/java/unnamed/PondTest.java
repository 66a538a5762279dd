package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

import pl.calmetix.rybka.M;

/** My pond: the pond view, its seven activities, the temperature dialog, modes 9 and 15. */
public class PondTest {

    /** One game per JVM: a new player, then "Reset Game" before each test (500 zł, level 0, nothing bought). */
    private static boolean started;

    @Before
    public void atTheMenu() {
        if (!started) {
            started = true;
            newPlayer("Staw");
        }
        // after a failed test
        for (int i = 0; i < 6 && (M.state == 3 || dialog().length() > 0); i++) {
            if (dialog().length() > 0) {
                MainCanvas.ui.closeDialog();
            } else {
                key(LEFT_SOFT);
            }
        }
        synchronized (MainCanvas.ui) {
            M.instance.resetGame();
        }
    }

    /** Opens "My pond" and fires this activity on its page. */
    static void activity(int mode) {
        menu(0);
        if (dialog().length() > 0) {
            button("No");
        }
        while (TankView.mode != mode) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /** Buys item index of shop tab (0 fish, 1 food, 2 things), a fish named name, and goes back to the menu. */
    static void buy(int tab, int index, String name) {
        menu(3);
        storeTip();
        for (int i = 0; i < tab; i++) {
            key(UP);
        }
        for (int i = 0; i < index; i++) {
            key(RIGHT);
        }
        buyHere(name);
        key(LEFT_SOFT);
    }

    static void buyHere(String name) {
        storeTip();
        key(FIRE);
        button("Buy");
        if (name != null) {
            button("Name");
            type(name, true);
            key(FIRE);
        }
        button("Ok");
    }

    static void storeTip() {
        if (dialog().startsWith("Welcome to the store")) {
            button("Ok");
        }
    }

    /** Waits for the pond; closes the mode's first-visit tip. */
    static void inTank() {
        waitFor(() -> M.state == 3 && !MainCanvas.loading, 10000);
        if (TankView.tipVisible) {
            button("Ok");
        }
    }

    static void back() {
        key(LEFT_SOFT);
        waitFor(() -> M.state == 4, 10000);
    }

    static int cursor(String xy) {
        return (Integer) get(tank(), "cursor" + xy);
    }

    /** {x, y, ...} of the fish in the pond. */
    static int[] place(Fish f) {
        return (int[]) ((Hashtable) get(tank(), "places")).get(f);
    }

    /** Moves the hand, rod or lens over the fish. */
    static void aimAt(Fish f) {
        for (int i = 0; i < 150; i++) {
            int dx = place(f)[0] + f.frameWidth / 2 - cursor("X");
            int dy = place(f)[1] + f.frameHeight / 2 - cursor("Y");
            if (Math.abs(dx) < 6 && Math.abs(dy) < 6) {
                return;
            }
            key(Math.abs(dx) >= 6 ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN));
        }
    }

    static TankView tank() {
        return (TankView) get(M.class, "tankScreen");
    }

    static Fish fish(int i) {
        return (Fish) Fish.fishes.elementAt(i);
    }

    @Test
    public void pondKeyShowsThePondAndEachModesTipOnce() {
        M.tipsShown[4] = false;
        key(RIGHT_SOFT);
        waitFor(() -> M.state == 3, 10000);
        assertEquals(0, TankView.mode);
        assertTrue(dialog().startsWith("Move the virtual hand with arrow keys"));
        button("Ok");
        key(FIRE);
        assertTrue((Integer) get(tank(), "ripple") >= 0);
        back();
        activity(0);
        inTank();
        assertEquals("", dialog());
        assertTrue(Achievements.table[0][3].done);
        back();
    }

    @Test
    public void feedingPoursThePickedFoodAndTheFishEatsIt() {
        buy(0, 0, "Lina");
        activity(1);
        assertTrue(dialog().startsWith("There is no food or medicines."));
        button("The Store");
        buyHere(null);
        back();
        M.foodStock[1] = M.foodStock[2] = M.foodStock[3] = 1; // all four in stock
        activity(1);
        button("Back");
        assertEquals("", dialog());
        assertEquals("[1, 1, 1, 1]", java.util.Arrays.toString(M.foodStock));
        M.foodStock[1] = M.foodStock[2] = M.foodStock[3] = 0;
        key(LEFT_SOFT);
        Fish f = fish(0);
        f.food = 10000;
        activity(1);
        button("Natural Food");
        inTank();
        assertEquals(0, M.foodStock[0]);
        aimAt(f);
        key(FIRE);
        key(FIRE);
        waitFor(() -> f.food == 50000, 20000);
        assertEquals(1000, M.contamination);
        key(FIRE);
        key(FIRE);
        key(FIRE);
        waitFor(() -> dialog().startsWith("Well I ended up"), 20000);
        button("Cancel");
        back();
    }

    @Test
    public void fishModeSteersTheChosenFish() {
        activity(3);
        assertTrue(dialog().startsWith("My pond is empty :["));
        button("The Store");
        buyHere("Lina");
        back();
        activity(3);
        inTank();
        Fish f = fish(0);
        assertTrue(f.busy);
        key(FIRE);
        assertEquals(8, TankView.mode);
        int x = place(f)[0];
        key(x > 100 ? LEFT : RIGHT);
        assertEquals(6, Math.abs(place(f)[0] - x));
        back();
        assertEquals(3, TankView.mode);
        assertTrue(Achievements.table[0][4].done);
    }

    @Test
    public void motorboatNeedsLevel6AndTheBoat() {
        M.money = 1000;
        M.achievementLevel = 4;
        activity(2);
        assertTrue(dialog().startsWith("This mode is available from 6 level."));
        button("Ok");
        M.achievementLevel = 5;
        key(FIRE);
        assertTrue(dialog().startsWith("There is no where to swim."));
        button("The Store");
        buyHere(null);
        assertTrue(M.motorboatBought);
        back();
        activity(2);
        inTank();
        assertTrue(Achievements.table[5][0].done);
        int x = cursor("X");
        key(x > 100 ? LEFT : RIGHT);
        assertEquals(6, Math.abs(cursor("X") - x));
        back();
    }

    @Test
    public void huntingCatchesTheFishNearTheBait() {
        buy(0, 0, "Lina");
        M.achievementLevel = 3;
        activity(4);
        assertTrue(dialog().startsWith("Same hands not catching."));
        button("The Store");
        buyHere(null);
        key(RIGHT);
        buyHere(null);
        assertEquals(1, M.earthwormCount);
        back();
        activity(4);
        assertTrue(dialog().startsWith("Lets go fishing!"));
        button("Ok");
        inTank();
        Fish f = fish(0);
        int money = M.money;
        aimAt(f);
        key(FIRE);
        assertEquals(0, M.earthwormCount);
        long end = System.currentTimeMillis() + 60000; // the fish swims to the bait at a pixel a frame
        while (TankView.mode != 12 && System.currentTimeMillis() < end) {
            Thread.yield(); // fire as soon as the fish bites
        }
        key(FIRE);
        assertTrue("mode " + TankView.mode + " " + f.hooked + " " + dialog(), TankView.mode == 13 && f.hooked);
        while (TankView.mode == 13) {
            key(FIRE);
        }
        assertTrue(dialog(), dialog().startsWith("Caught Lina"));
        button("Ok");
        assertTrue(Fish.fishes.isEmpty() && M.fishCaught == 1);
        assertEquals(money + 50 + f.weight / 10000, M.money);
        assertTrue(Achievements.table[3][0].done);
        key(FIRE);
        assertTrue(dialog().startsWith("I have no more bait."));
        button("Ok");
        back();
    }

    @Test
    public void photosGoToTheAlbum() {
        M.achievementLevel = 2;
        activity(5);
        assertTrue(dialog().startsWith("I must first buy a camera to take photos."));
        button("The Store");
        storeTip();
        key(LEFT);
        buyHere(null);
        back();
        activity(5);
        inTank();
        key(FIRE);
        assertTrue(dialog().startsWith("Click! The photo is in the album."));
        button("Ok");
        key(RIGHT);
        key(FIRE);
        button("Ok");
        assertEquals(2, PondGameUtils.recordCount());
        assertEquals(2, M.photosTaken);
        assertTrue(Achievements.table[2][0].done);
        back();
    }

    @Test
    public void piranhaEatsAFish() {
        M.money = 1000;
        buy(0, 0, "Lina");
        buy(0, 10, "Pira");
        M.achievementLevel = 7;
        activity(6);
        assertTrue(dialog().startsWith("My piranha is too young."));
        button("Ok");
        back();
        Fish piranha = fish(1), prey = fish(0);
        piranha.weight = 700000;
        activity(6);
        inTank();
        assertEquals(1, TankView.selectedFish);
        assertTrue(piranha.busy && piranha.playing);
        for (int i = 0; i < 300 && Fish.fishes.size() == 2; i++) {
            int[] a = place(piranha), b = place(prey);
            int dx = b[0] - a[0], dy = b[1] - a[1];
            key(PondGameUtils.rectsOverlap(a[0], a[1], piranha.frameWidth, piranha.frameHeight, b[0], b[1], prey.frameWidth,
                    prey.frameHeight) ? FIRE : Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN));
        }
        assertTrue(Fish.fishes.size() == 1 && TankView.selectedFish == 0);
        assertEquals(1, Fish.piranhaMeals);
        back();
        assertFalse(piranha.busy || piranha.playing);
    }

    @Test
    public void temperatureDialogHeatsAndCleans() {
        buy(0, 0, "Lina");
        M.contamination = 30000;
        M.achievementLevel = 4;
        key(RIGHT_SOFT);
        inTank();
        key(RIGHT_SOFT);
        assertEquals(7, TankView.mode);
        assertTrue(dialog().contains("Heater buy it first."));
        button("+Temp");
        assertEquals(26000, M.temperature);
        button("Back");
        assertEquals(0, TankView.mode);
        back();
        buy(2, 6, null);
        fish(0).dead = true;
        key(RIGHT_SOFT);
        inTank();
        key(RIGHT_SOFT);
        button("+Temp");
        assertEquals(26500, M.temperature);
        button("-Temp");
        assertEquals(26000, M.temperature);
        int money = M.money;
        button("Clean the tank");
        assertEquals(money - 50, M.money);
        assertEquals(0, M.contamination);
        assertEquals(0, Fish.fishes.size());
        assertTrue(Achievements.table[4][2].done);
        M.money = 10;
        button("Clean the tank");
        assertTrue(dialog().startsWith("You dont have enough money"));
        button("Innym razem");
        button("Back");
        back();
    }

    @Test
    public void duelReplayShowsTheWinner() {
        TankView.leftFish = new Fish(3, System.currentTimeMillis(), 200000, 100000, 100000, 0, -1);
        TankView.rightFish = new Fish(5, System.currentTimeMillis(), 200000, 100000, 100000, 0, -1);
        TankView.mode = 15;
        M.instance.loadScreenAsync(3);
        inTank();
        key(LEFT_SOFT);
        assertEquals(15, TankView.mode);
        key(FIRE);
        waitFor(() -> TankView.mode == 16, 5000);
        key(RIGHT_SOFT);
        waitFor(() -> M.state == 4 && !MainCanvas.loading, 10000);
        assertEquals(0, TankView.mode);
        assertNull(TankView.leftFish);
        assertFalse(Aquarium.restored);
    }
}
