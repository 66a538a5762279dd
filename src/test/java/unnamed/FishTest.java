package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.calmetix.rybka.M;

/** Fish and the fish shop; the save/load round trip and M.updatePond over elapsed time. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FishTest {

    static final long DAY = 86400000L;
    static boolean started;

    static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Each test: a new player at the main menu, by the game's own "Reset Game", tips unseen. */
    @Before
    public void fresh() throws Exception {
        if (!started) {
            started = true;
            newPlayer("Stawek");
        }
        waitFor(() -> M.state == 4 && M.mainScreen != null, 10000);
        MainCanvas.ui.closeDialog();
        M.mainScreen.setScreen(0);
        M.instance.resetGame();
        M.juniorIndex = -1;
        for (int i = 1; i < M.tipsShown.length; i++) {
            M.tipsShown[i] = false;
        }
    }

    static void at(int state) {
        waitFor(() -> M.state == state, 10000);
    }

    static void okIfAny() { // a tip, or the SMS offer of "My pond"
        if (dialog().length() > 0) {
            button(dialog().startsWith("Start") ? "No" : "Ok");
        }
    }

    /** Buys the fish at this shop index with this name and the offered colour, back to the menu. */
    static Fish buyFish(int index, String name) throws Exception {
        menu(3);
        okIfAny();
        for (int i = 0; i < index; i++) {
            key(RIGHT);
        }
        key(FIRE);
        button("Buy");
        button("Name");
        type(name, true);
        key(FIRE);
        button("Ok");
        key(LEFT_SOFT);
        return (Fish) Fish.fishes.lastElement();
    }

    /** To the pond and back: the menu opens again and shows what is pending. */
    static void pondAndBack() {
        key(RIGHT_SOFT);
        at(3);
        okIfAny();
        key(LEFT_SOFT);
        at(4);
    }

    /** The shop panel's texts: name, price / fish details, [bars]. */
    static String panel() {
        Widget[] items = (Widget[]) get(get(M.mainScreen.shopPanel, "list"), "items");
        String s = "";
        for (Widget w : items) {
            s += (w instanceof TextItem ? get(w, "text") : w instanceof StatWidget ? "[" + ((StatWidget) w).value + "]"
                    : String.join(" ", ((MultiLineText) w).lines) + " ") + "|";
        }
        return s;
    }

    @Test
    public void job1ShopBrowsesItemsAndCategories() throws Exception {
        menu(3);
        assertTrue(dialog().startsWith("Welcome to the store."));
        button("Ok");
        assertTrue(panel().startsWith("Lin (1/11)|Price: 100|"));
        assertNotNull(get(M.mainScreen.shopPanel, "contentImage"));
        key(RIGHT);
        assertTrue(panel().startsWith("Sandacz (2/11)|Price: 115|"));
        keys(LEFT, LEFT);
        assertTrue(panel().startsWith("Piranha (11/11)|Price: 699|"));
        key(UP);
        assertTrue(panel().startsWith("Natural Food (1/4)|Price: 10|"));
        key(UP);
        assertTrue(panel().startsWith("ZTRATUS 550 (1/9)|Price: 599|"));
        keys(DOWN, DOWN);
        assertTrue(panel().startsWith("Lin (1/11)|"));
        key(LEFT_SOFT);
        menu(3);
        assertEquals("", dialog()); // the tip only once
    }

    @Test
    public void job2BuyingFishFoodEquipmentAndTooLittleMoney() throws Exception {
        menu(3);
        button("Ok");
        keys(RIGHT, FIRE);
        button("Buy");
        assertEquals(385, M.money);
        button("Name");
        type("", true);
        assertEquals(14, M.mainScreen.state);
        keys(RIGHT, FIRE);
        assertEquals("Rybka 1 goes into your pond! ", dialog());
        button("Ok");
        assertTrue(panel().startsWith("Lin (1/11)|"));
        key(FIRE);
        button("Buy");
        button("Name");
        type("Nemo", true);
        keys(LEFT, LEFT, LEFT, LEFT, FIRE); // from Lin's colour 3 round to the last palette
        button("Ok");
        Fish a = (Fish) Fish.fishes.elementAt(0), b = (Fish) Fish.fishes.elementAt(1);
        assertEquals("1 Rybka 1 35 0 Nemo 48", a.species + " " + a.name + " " + a.variant + " " + b.species + " " + b.name + " " + b.variant);
        assertEquals(285, M.money);
        assertEquals(2, M.fishAcquired); // statistics: "All fish in the pond"
        assertTrue(Achievements.table[0][1].done);

        key(FIRE);
        button("Buy"); // a third fish needs a filter: page 18, nothing paid
        assertEquals("Fish are no longer breathing. I need to buy a filter. ", dialog());
        button("Ok");
        keys(UP, FIRE);
        button("Buy");
        button("Ok");
        assertEquals(1, M.foodStock[0]);
        keys(UP, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        button("Buy");
        button("Ok");
        assertTrue(M.basicFilterBought);
        assertEquals(150, M.money);
        keys(RIGHT, FIRE); // Filter MaxAir, 249 zl
        button("Buy");
        assertEquals(6, M.state);
        assertTrue(dialog().startsWith("You dont have enough money"));
        button("Innym razem");
        assertEquals(4, M.state);
        assertEquals(150, M.money);
    }

    @Test
    public void job3FishListShowsEachFishAndSelectsIt() throws Exception {
        menu(1);
        assertTrue(dialog().startsWith("My pond is empty"));
        button("Ok");
        buyFish(1, "Dory");
        buyFish(0, "Nemo");
        menu(1);
        assertTrue(panel(), panel().matches("Dory\\|Genre: Sandacz Age: .* Weight: 150 g\\. Fish did not participate in duels\\. \\|\\[100\\]\\|\\[100\\]\\|.*"));
        key(RIGHT);
        assertTrue(panel().startsWith("Nemo|Genre: Lin "));
        keys(RIGHT, LEFT, RIGHT_SOFT); // round and back to Nemo; Select
        at(3);
        assertEquals(9, TankView.mode);
        assertEquals(1, TankView.selectedFish);
        key(LEFT_SOFT);
        waitFor(() -> M.state == 4 && M.mainScreen.state == 8, 10000);
        assertTrue(panel().startsWith("Nemo|"));
    }

    @Test
    public void job4NamingPondAndFish() throws Exception {
        M.pondName = "";
        pondAndBack();
        assertEquals(76, M.mainScreen.state);
        button("Podaj nazw\u0119");
        type("ab", true);
        assertEquals("It is too short. At least 3 characters ", dialog());
        button("Ok");
        type("Staw", true);
        assertEquals("Staw", M.pondName);

        menu(0);
        okIfAny();
        key(RIGHT_SOFT); // "Name" on the My pond page
        type("xy", true);
        assertEquals(77, M.mainScreen.state);
        button("Ok");
        type("Nowy staw", true);
        assertEquals("The name was changed to: Nowy staw ", dialog());
        button("Ok");
        key(LEFT_SOFT);

        Fish jo = buyFish(1, "Jo");
        FishFightScreen.loggedIn = true; // an account, as after the online log-in
        menu(8);
        keys(FIRE, FIRE); // Duels, put a fish into battle
        button("Ok");
        key(FIRE);
        assertTrue(dialog().startsWith("Young fish to the race!"));
        button("Ok");
        jo.birthTime -= 3 * DAY;
        key(FIRE);
        assertTrue(dialog().startsWith("How come you do not name your fish"));
        button("Ok");
        assertEquals(83, M.mainScreen.state);
        type("Goldie", true);
        FishFightScreen.loggedIn = false;
        assertEquals("Goldie", jo.name);
        assertEquals(66, M.mainScreen.state); // and the duel goes on
    }

    /** M.updatePond over elapsed time, as the game resumes; then what the menu shows next. */
    @Test
    public void job5PondLifeBetweenVisits() throws Exception {
        Fish eel = buyFish(8, "Wegorz"), lin = buyFish(0, "Nemo");
        eel.weight = 900000; // an older eel, grown, last bred 6 days ago
        eel.birthTime -= 10 * DAY;
        eel.lastBreeding -= 6 * DAY;
        Field tick = field(M.class, "lastTickTime");
        tick.setLong(M.instance, tick.getLong(M.instance) - 3 * DAY / 2); // a day and a half away
        lin.birthTime -= 3 * DAY / 2;
        lin.lastBreeding -= 3 * DAY / 2;
        M.instance.pauseApp();
        M.instance.startApp();

        assertTrue(lin.food < 80000 && lin.food > 0 && !lin.dead); // hungrier
        assertTrue(lin.weight > 90000 && lin.health < 100000); // grows; health only falls
        assertTrue(eel.dead && eel.food < -15000 && eel.health > -15000); // died of hunger
        assertEquals(1, M.deathCount);
        assertTrue(M.contamination > 15000); // the water got dirtier; the dead fish added 15000
        assertEquals(3, Fish.fishes.size()); // the dead one stays; a junior was born
        Fish junior = (Fish) Fish.fishes.elementAt(2);
        assertEquals("8 Wegorz junior true " + eel.variant, junior.species + " " + junior.name + " " + junior.bornInPond + " " + junior.variant);
        assertEquals(2, M.juniorIndex);

        pondAndBack();
        assertEquals(13, M.mainScreen.state);
        assertTrue(dialog().startsWith("Wegorz urodzi"));
        button("Nazwij");
        type("Maly", true);
        assertEquals("Maly", junior.name);
        button("Ok");
        pondAndBack();
        assertEquals(87, M.mainScreen.state);
        assertTrue(dialog().startsWith("Jedna z rybek umar"));
        button("Ok");
        menu(1);
        assertTrue(panel().contains("The fish has died"));
        key(RIGHT_SOFT);
        assertEquals(23, M.mainScreen.state); // the rescue offer
    }

    @Test
    public void pondLimitsFiltersAndRoom() throws Exception {
        M.money = 5000;
        M.basicFilterBought = true;
        for (int i = 0; i < 7; i++) {
            if (i == 4) {
                menu(3);
                key(FIRE);
                button("Buy");
                assertEquals("Fish have less air. I need to buy a more efficient filter ", dialog());
                button("Ok");
                key(LEFT_SOFT);
                M.maxAirFilterBought = true;
            }
            buyFish(0, "Lin " + i);
        }
        menu(3);
        key(FIRE);
        button("Buy");
        assertEquals("I have no place in the pond. I have to catch or delete some fish. ", dialog());
        assertEquals(7, Fish.fishes.size());
        assertEquals(4300, M.money);
    }

    /** Quit through M's own save, start a new MIDlet instance, load through M's loader. */
    @Test
    public void saveAndLoadRoundTrip() throws Exception {
        Fish a = buyFish(1, "Dory"), b = buyFish(0, "Nemo");
        menu(4);
        at(5);
        okIfAny();
        keys(FIRE, FIRE, LEFT, FIRE, LEFT_SOFT); // Add new object, buy it, move, lay it, back
        at(4);
        Decoration d = (Decoration) Aquarium.decorations.elementAt(0);
        String laid = d.itemCode + " " + d.posX + " " + d.posY + " " + d.variant, pond = M.pondName;
        int money = M.money;
        key(LEFT_SOFT); // Exit: destroyApp saves to the record store DATA

        // the statics as a new JVM holds them
        M.money = 500;
        M.pondName = "";
        Fish.lastFishId = 0;
        restart();

        assertEquals(pond, M.pondName);
        assertEquals(money, M.money);
        assertEquals(2, Fish.fishes.size());
        Fish a2 = (Fish) Fish.fishes.elementAt(0), b2 = (Fish) Fish.fishes.elementAt(1);
        assertEquals(a.name + a.species + a.variant + a.id + a.weight + a.birthTime + b.name + b.species + b.variant + b.id,
                a2.name + a2.species + a2.variant + a2.id + a2.weight + a2.birthTime + b2.name + b2.species + b2.variant + b2.id);
        assertEquals(b.id, Fish.lastFishId);
        d = (Decoration) Aquarium.decorations.elementAt(0);
        assertEquals(laid, d.itemCode + " " + d.posX + " " + d.posY + " " + d.variant);
    }
}
