package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;


import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.calmetix.rybka.M;

/** Tasks, Extras and Statistics, played in order by one new player (the tests share the JVM's game). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TasksTest {

    static final int POND = 0, SHOP = 3, BOTTOM = 4, TASKS = 5, EXTRAS = 7;
    static final int ALBUM = 2, SETTINGS = 4, GAMES = 5, RESET = 6;

    @BeforeClass
    public static void newGame() {
        newPlayer("Stawek");
    }

    @Test
    public void a_anOpenLevelListsItsTasksPaysNothingAndDetailsShowTheTask() {
        menu(TASKS);
        assertEquals(9, page());
        assertArrayEquals(new int[] {0xBF003F, 0xBF003F, 0xBF003F, 0xBF003F, 0xBF003F}, (int[]) get(list(), "colours"));
        assertEquals(500, M.money);
        key(FIRE); // Details of "Place a Starfish": its icon and text, Skip while open
        assertTrue(((Widget[]) get(MainCanvas.listMenu, "items"))[0] instanceof ImageItem);
        assertTrue(dialog().startsWith(Achievements.table[0][0].description.substring(0, 20)));
        assertArrayEquals(new String[] {"Skip", "Ok"}, (String[]) get(MainCanvas.listMenu, "labels"));
        button("Ok");
        key(LEFT_SOFT);
    }

    @Test
    public void b_aLevelsTasksDoneByPlayPayTheRewardAndOpenTheNextLevel() {
        menu(BOTTOM); // Laying the bottom: buy a Starfish (Shells) and put it down
        waitFor(() -> M.state == 5, 10000);
        dismiss();
        keys(FIRE, UP, UP, FIRE, FIRE, LEFT_SOFT); // Add new object, Shells, buy, put down, back
        menu(SHOP); // a fish, named and coloured, then Natural Food
        dismiss();
        key(FIRE);
        button("Buy");
        button("Name");
        type("Nemo", true);
        key(FIRE);
        button("Ok");
        key(UP);
        key(FIRE);
        button("Buy");
        button("Ok");
        key(LEFT_SOFT);
        pondMode(1); // feeding: Natural Food
        button("Natural Food");
        leavePond();
        pondMode(0); // Fun
        leavePond();
        pondMode(3); // Fish
        leavePond();
        int money = M.money;
        menu(TASKS);
        assertEquals("Hurray! I was able to go to the next level! As a reward I get 30 z\u0142 ", dialog());
        assertEquals(money + 30, M.money);
        button("Ok");
        assertEquals(1, M.achievementLevel);
        assertEquals("Level2", get(list(), "title"));
        assertEquals(0xBF003F, ((int[]) get(list(), "colours"))[0]);
        key(LEFT_SOFT);
    }

    @Test
    public void c_afterTheLastLevelConfettiAndTheRoboFishOnce() {
        M.achievementLevel = 11;
        for (int i = 0; i < Achievements.table[11].length; i++) {
            Achievements.table[11][i].done = true;
        }
        int fish = Fish.fishes.size();
        menu(TASKS);
        assertEquals(20, page());
        assertEquals(4, ((Particle[]) get(M.mainScreen, "confetti")).length);
        Fish robo = (Fish) Fish.fishes.lastElement();
        assertEquals("Roborator", robo.name);
        assertEquals(11, robo.species);
        key(LEFT_SOFT);
        menu(TASKS);
        assertEquals(20, page());
        assertEquals(fish + 1, Fish.fishes.size());
    }

    @Test
    public void d_statisticsShowPlayingTimeMoneySpentAndTheCounters() {
        M.fishCaught = 3;
        M.photosTaken = 4;
        key(RIGHT_SOFT);
        String s = dialog();
        assertTrue(s, s.startsWith("Playing time: "));
        assertTrue(s, s.contains(" Issued Cash: " + M.totalSpent + " z\u0142 All fish in the pond: 1 "));
        assertTrue(s, s.contains("Caught: 3 fish Pictures taken: 4 "));
        button("Ok");
        key(LEFT_SOFT);
        assertEquals(0, page());
    }

    @Test
    public void e_informationAndTipsShowTheirDialogsAgain() {
        extras(0);
        assertTrue(dialog().contains("Welcome to the game My Fish."));
        assertArrayEquals(new String[] {"Services", "Rules", "Ok"}, (String[]) get(MainCanvas.listMenu, "labels"));
        button("Ok");
        extras(1);
        assertTrue(dialog().startsWith("You can look after your fish daily."));
        button("Ok");
        key(LEFT_SOFT);
    }

    @Test
    public void f_photoAlbumBrowsesTwoPhotosAndRemovesOne() {
        extras(ALBUM);
        assertEquals("There are no photos in the album :( I need to buy a camera and take some photos. ", dialog());
        button("Ok");
        M.betterCameraBought = true; // with a camera the hint points at the Photos mode
        key(FIRE);
        assertTrue(dialog().endsWith("Can I take a picture in game mode \"photo\" "));
        button("Ok");
        assertTrue(PondGameUtils.saveImage(photo(0xFF0000, 100), 11));
        assertTrue(PondGameUtils.saveImage(photo(0x00FF00, 80), 22));
        key(FIRE);
        assertEquals(16, page());
        int first = PondGameUtils.savedPoints;
        assertTrue(shown(1), shown(1).endsWith("Obtained " + first + " points."));
        key(RIGHT);
        assertEquals(33 - first, PondGameUtils.savedPoints);
        key(LEFT);
        assertEquals(first, PondGameUtils.savedPoints);
        key(RIGHT_SOFT); // Remove
        assertEquals(1, PondGameUtils.recordCount());
        assertEquals(33 - first, PondGameUtils.savedPoints);
        key(RIGHT_SOFT);
        assertEquals(0, PondGameUtils.recordCount());
        assertEquals(15, page());
        key(LEFT_SOFT);
    }

    @Test
    public void g_theGraphicsLevelChangedIsKeptAfterARestart() throws Exception {
        extras(SETTINGS);
        assertEquals(22, page());
        int level = M.graphicsLevel;
        keys(LEFT, LEFT, FIRE);
        assertEquals(15, page());
        assertEquals(level - 2, M.graphicsLevel);
        key(LEFT_SOFT);
        M.instance.destroyApp(true); // the phone closes the game
        M.graphicsLevel = 7; // as a new JVM has them
        Config.scaleMenuIcons = Config.noFog = Config.noSound = Config.lowMemory = false;
        restart();
        assertEquals(level - 2, M.graphicsLevel);
        assertTrue(Config.scaleMenuIcons);
    }

    @Test
    public void h_eachGraphicsLevelSetsItsConfigFlagsWithinOneToSeven() {
        extras(SETTINGS);
        keys(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
        assertEquals(1, M.graphicsLevel);
        String flags = ""; // scaleMenuIcons fastRender noShadows noFog noSound lowMemory, per level
        for (int level = 1; level <= 7; level++) {
            key(FIRE); // leaving the page applies the level
            flags += " " + bit(Config.scaleMenuIcons) + bit(Config.fastRender) + bit(Config.noShadows) + bit(Config.noFog)
                    + bit(Config.noSound) + bit(Config.lowMemory);
            keys(FIRE, RIGHT); // Settings again (its row is kept), one level up
        }
        assertEquals(7, M.graphicsLevel);
        key(FIRE);
        assertEquals(" 000000 100000 110000 111000 111100 111110 111111", flags);
        key(LEFT_SOFT);
    }

    @Test
    public void i_otherGamesAreBrowsedBothWays() {
        extras(GAMES);
        assertEquals(24, page());
        assertEquals(title(0), shown(0));
        key(RIGHT);
        assertEquals(title(1), shown(0));
        keys(LEFT, LEFT);
        assertEquals(title(27), shown(0));
        assertEquals(PondGameUtils.gameNotes[order(27)], shown(1));
        key(RIGHT);
        assertEquals(title(0), shown(0));
        keys(LEFT_SOFT, LEFT_SOFT);
    }

    @Test
    public void j_resetGameStartsANewGamePhotosIncluded() {
        assertTrue(PondGameUtils.saveImage(photo(0x0000FF, 40), 5));
        extras(RESET);
        button("No");
        assertTrue(Fish.fishes.size() > 0);
        key(FIRE);
        button("Yes");
        assertEquals("The game has been reset! ", dialog());
        button("Ok");
        assertEquals(500, M.money);
        assertEquals(0, M.achievementLevel);
        assertFalse(Achievements.table[0][0].done);
        assertEquals(0, Fish.fishes.size());
        assertEquals(0, Aquarium.decorations.size());
        assertEquals(0, PondGameUtils.recordCount());
        assertEquals(0L, M.totalSpent);
        key(LEFT_SOFT);
    }

    // ---- helpers ----

    static int bit(boolean b) {
        return b ? 1 : 0;
    }

    static Settings list() {
        return (Settings) get(M.mainScreen, "listMenu");
    }

    /** Extras (from the main menu unless open), then this row fired. */
    static void extras(int row) {
        if (page() != 15) {
            menu(EXTRAS);
        }
        while (Settings.selectedIndex != row) {
            key(DOWN);
        }
        key(FIRE);
    }

    static void dismiss() { // a first visit's tip
        if (MainCanvas.isListShowing()) {
            button("Ok");
        }
    }

    /** "My pond", this mode, fired. */
    static void pondMode(int mode) {
        menu(POND);
        if (page() == 84) {
            button("No"); // the first visit's start offer
        }
        while (TankView.mode != mode) {
            key(RIGHT);
        }
        key(FIRE);
    }

    static void leavePond() {
        waitFor(() -> M.state == 3, 10000);
        dismiss();
        key(LEFT_SOFT);
        waitFor(() -> M.state == 4, 10000);
    }

    static Image photo(int colour, int size) {
        Image img = Image.createImage(size, size);
        Graphics g = img.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, size, size);
        return img;
    }

    /** The album's or game page's text (item 1) or title shown for a missing picture (item 0). */
    static String shown(int item) {
        Widget w = ((ScrollableList) get(M.mainScreen, "messagePanel")).getItem(item);
        return String.join(" ", (w instanceof ImageItem ? ((ImageItem) w).label : (MultiLineText) w).lines);
    }

    static String title(int slide) {
        return PondGameUtils.gameTitles[order(slide)];
    }

    static int order(int slide) {
        return ((int[]) get(M.mainScreen, "slideGames"))[slide];
    }
}
