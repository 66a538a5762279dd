package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;


import org.junit.BeforeClass;
import org.junit.Test;

import pl.calmetix.rybka.M;

/** The three games of the carousel item "Game", played with keys from the main menu. */
public class GamesTest {

    @BeforeClass
    public static void start() {
        boot();
        waitFor(() -> MainCanvas.frameCount > 0, 10000); // M.handleKey's frame-time check divides by it on the first key
        newPlayer("Staw");
    }

    static Widget screen() {
        return (Widget) get(M.class, "gameScreen");
    }

    static int num(String name) {
        return ((Integer) get(screen(), name)).intValue();
    }

    /** From the main menu or a game: the carousel item "Game", then this row of its list, fired. The carousel is set,
     *  not turned: MicroEmulator's drawRGB does not clip, so the turning carousel (items half off screen) kills the paint thread. */
    static void openGame(int row) {
        if (M.state >= 10 && M.state <= 12) {
            key(LEFT_SOFT);
            waitFor(() -> M.state == 4 && M.mainScreen != null && M.mainScreen.state == 10, 10000);
        }
        if (M.mainScreen.state != 10) {
            menu(2);
        }
        assertEquals(10, M.mainScreen.state);
        while (Settings.selectedIndex != row) {
            key(Settings.selectedIndex < row ? DOWN : UP);
        }
        key(FIRE);
    }

    /** Moves the game's cursor onto this cell with the arrow keys. */
    static void cursorTo(int cell, int size) {
        while (num("cursor") % size != cell % size) {
            key(RIGHT);
        }
        while (num("cursor") / size != cell / size) {
            key(DOWN);
        }
    }

    static void pick(int cell, int size) {
        cursorTo(cell, size);
        key(FIRE);
    }

    /** Couples: Start on the first card, then every pair found, after `misses` wrong pairs. */
    static void playCouples(int misses) {
        int size = ((Integer) get(PairMatchScreen.class, "gridSize")).intValue();
        key(FIRE);
        waitFor(() -> ((Long) get(screen(), "elapsed")).longValue() >= 1000, 5000); // the clock runs
        int[] v = (int[]) get(screen(), "cardValues");
        pick(other(v, 0), size);
        for (int i = 0; i < misses; i++) {
            int a = other(v, -1);
            pick(a, size);
            int b = a;
            while (v[b] == v[a] || ((boolean[]) get(screen(), "revealed"))[b]) {
                b = (b + 1) % v.length;
            }
            pick(b, size);
        }
        for (int a = other(v, -1); a >= 0; a = other(v, -1)) {
            pick(a, size);
            pick(other(v, a), size);
        }
    }

    /** The hidden card matching card `a`, or (a = -1) the first hidden card; -1 if none. */
    static int other(int[] v, int a) {
        boolean[] shown = (boolean[]) get(screen(), "revealed");
        for (int i = 0; i < v.length; i++) {
            if (!shown[i] && i != a && (a < 0 || v[i] == v[a])) {
                return i;
            }
        }
        return -1;
    }

    /** Opens Couples at this level, as a loaded save would have it, past the first-play tip. */
    static void openCouples(int level) {
        PairMatchScreen.level = level;
        PairMatchScreen.lastPlayed = -1L;
        openGame(0);
        waitFor(() -> M.state == 10, 5000);
        assertTrue(dialog().startsWith("This game is like Pairs"));
        button("Ok");
    }

    @Test
    public void couplesLevelPassedPaysAndLocksTheGameForADay() {
        openCouples(0);
        assertEquals(16, ((int[]) get(screen(), "cardValues")).length);
        key(42);
        assertTrue(dialog().startsWith("Find all the pairs in less than 40 sec."));
        button("Ok");
        int money = M.money;
        int games = M.pairMatchGames;
        playCouples(1);
        assertEquals(games + 1, M.pairMatchGames);
        assertEquals(9, num("trials"));
        assertTrue(dialog().startsWith("Were you able to find a pair at the time: "));
        assertTrue(dialog(), dialog().contains("9 trials. Bravo! You go to the next level. Earn 30 z\u0142."));
        button("Ok");
        waitFor(() -> M.state == 4 && M.mainScreen.state == 10, 10000);
        assertEquals(0, Settings.selectedIndex);
        assertEquals(money + 30, M.money);
        assertEquals(1, PairMatchScreen.level);
        assertTrue(Achievements.table[1][1].done);
        assertTrue(System.currentTimeMillis() - PairMatchScreen.lastPlayed < 60000);
        key(FIRE);
        assertEquals(4, M.state);
        assertTrue(dialog().startsWith("Today just this game. I will try again23 hours."));
        button("Ok");
    }

    @Test
    public void couplesFailsOverTheTrialsOfTheLevel() {
        openCouples(3);
        int money = M.money;
        playCouples(13);
        assertEquals(21, num("trials"));
        assertTrue(dialog(), dialog().contains("You have to find all pairs of maximum 20 trials."));
        button("Ok");
        assertEquals(10, M.state);
        assertEquals(0, num("state"));
        assertEquals(3, PairMatchScreen.level);
        assertEquals(money, M.money);
        assertEquals(-1L, PairMatchScreen.lastPlayed);
    }

    @Test
    public void boardsGrowWithTheLevel() {
        openCouples(6); // "Level 7": 18 pictures, 11 fish and 7 decorations
        key(FIRE);
        assertEquals(36, ((int[]) get(screen(), "cardValues")).length);
        assertTrue(((boolean[]) get(screen(), "revealed"))[0]);
        int[] levelSide = {4, 5, 5, 6, 10, 7, 15, 8};
        for (int i = 0; i < levelSide.length; i += 2) {
            NumberHuntScreen.level = levelSide[i];
            NumberHuntScreen.lastPlayed = 0L;
            openGame(2);
            waitFor(() -> M.state == 12, 5000);
            assertEquals(levelSide[i + 1], num("gridSize"));
        }
    }

    @Test
    public void blackjackRoundsPayTheStakeAndCountTheGames() {
        M.achievementLevel = 1;
        openGame(1);
        assertEquals("Blackjack is a game for experienced breeders, come as you complete level 2. ", dialog());
        button("Ok");
        M.achievementLevel = 2;
        key(FIRE);
        waitFor(() -> M.state == 11, 5000);
        assertTrue(dialog().startsWith("This is a game of Blackjack."));
        button("Ok");
        int money = M.money;
        key(RIGHT_SOFT);
        type("0", true);
        assertEquals(13, M.state);
        assertTrue(dialog().startsWith("Stawka musi by\u0107 wi\u0119ksza od zera."));
        button("Ok");
        type("9999", true);
        assertEquals(6, M.state);
        assertEquals("You dont have enough money to rate a deal. Use bank ", dialog());
        button("Innym razem");
        assertEquals(11, M.state);
        assertEquals(money, M.money);
        BlackjackGame.lastReset = System.currentTimeMillis() - 90000000L;
        BlackjackGame.gamesToday = 7;
        int rentals = M.blackjackGames;
        int[] seen = new int[3];
        for (int r = 1; r <= 40 && (seen[0] == 0 || seen[1] == 0 || seen[2] == 0); r++) {
            int before = M.money;
            int wins = BlackjackGame.wins, losses = BlackjackGame.losses, draws = BlackjackGame.draws;
            key(RIGHT_SOFT);
            type("10", true);
            while (BlackjackGame.roundActive) {
                key(hand("player") < 17 ? FIRE : RIGHT_SOFT);
            }
            int p = hand("player");
            int d = hand("dealer");
            int result = p > 21 ? 1 : d > 21 || p > d ? 0 : p == d ? 2 : 1;
            assertTrue(p > 21 || d >= 17);
            assertEquals(before + new int[] {10, -10, 0}[result], M.money);
            assertEquals(new int[] {wins + 1, wins, wins}[result], BlackjackGame.wins);
            assertEquals(new int[] {losses, losses + 1, losses}[result], BlackjackGame.losses);
            assertEquals(new int[] {draws, draws, draws + 1}[result], BlackjackGame.draws);
            assertEquals(rentals + r, M.blackjackGames);
            assertEquals(r, BlackjackGame.gamesToday);
            seen[result]++;
        }
        assertTrue(seen[0] > 0 && seen[1] > 0);
        assertEquals(10, M.biggestBlackjackWin);
        assertTrue(System.currentTimeMillis() - BlackjackGame.lastReset < 60000);
        key(LEFT_SOFT);
        waitFor(() -> M.state == 4 && M.mainScreen.state == 10, 10000);
        assertEquals(1, Settings.selectedIndex);
    }

    static int hand(String who) {
        return BlackjackGame.total((int[]) get(BlackjackGame.class, who + "Cards"),
                ((Integer) get(BlackjackGame.class, who + "Count")).intValue());
    }

    @Test
    public void blackjackTotalsCountAnAceAsOneOrEleven() {
        assertEquals(21, BlackjackGame.total(new int[] {1, 13}, 2));
        assertEquals(12, BlackjackGame.total(new int[] {1, 1}, 2));
        assertEquals(21, BlackjackGame.total(new int[] {1, 1, 9}, 3));
        assertEquals(16, BlackjackGame.total(new int[] {1, 5, 12}, 3));
        assertEquals(22, BlackjackGame.total(new int[] {10, 11, 2}, 3));
    }

    @Test
    public void digitsLevelPlayedToAPass() {
        NumberHuntScreen.level = 0;
        NumberHuntScreen.lastPlayed = -1L;
        openGame(2);
        waitFor(() -> M.state == 12, 5000);
        assertTrue(dialog().startsWith("This is a simple digits game."));
        button("Ok");
        key(42);
        assertTrue(dialog().startsWith("Collect all the digits in less than 1 min. 0 sec."));
        button("Ok");
        int games = M.numberHuntGames;
        key(RIGHT_SOFT);
        assertEquals(games + 1, M.numberHuntGames);
        int size = num("gridSize");
        assertEquals(5, size);
        waitFor(() -> num("timeBar") < 240, 5000);
        // a sum past the target costs 500 points and clears the choice
        int[] v = (int[]) get(screen(), "cellValues");
        int target = num("targetSum");
        for (int i = 0, sum = 0; sum <= target; i++) {
            if (sum + v[i] != target) {
                pick(i, size);
                sum += v[i];
            }
        }
        assertEquals(-500, num("score"));
        assertFalse(java.util.Arrays.toString((boolean[]) get(screen(), "cellSelected")).contains("true"));
        while (num("state") == 1) {
            v = (int[]) get(screen(), "cellValues");
            int[] cells = new int[4];
            int n = subset(v, (boolean[]) get(screen(), "cellActive"), num("targetSum"), 0, cells, 0);
            assertTrue(n > 0);
            for (int i = 0; i < n; i++) {
                pick(cells[i], size);
            }
        }
        assertTrue(dialog(), dialog().contains("Your score is: " + num("score") + " points. Bravo!"));
        int money = M.money;
        button("Ok");
        waitFor(() -> M.state == 4 && M.mainScreen.state == 10, 10000);
        assertEquals(2, Settings.selectedIndex);
        assertEquals(money + 50, M.money);
        assertEquals(1, NumberHuntScreen.level);
        key(FIRE);
        assertTrue(dialog().startsWith("Today just this game."));
        button("Ok");
    }

    /** Cells (at most 4) of the active ones from `from` on that sum to `sum`; their count, 0 if none. */
    static int subset(int[] v, boolean[] active, int sum, int from, int[] out, int n) {
        if (sum == 0) {
            return n;
        }
        if (n == out.length) {
            return 0;
        }
        for (int i = from; i < v.length; i++) {
            if (active[i] && v[i] <= sum) {
                out[n] = i;
                int r = subset(v, active, sum - v[i], i + 1, out, n + 1);
                if (r > 0) {
                    return r;
                }
            }
        }
        return 0;
    }
}
