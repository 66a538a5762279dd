package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import pl.calmetix.rybka.M;

public class StartTest {

    @Test
    public void newPlayerGoesFromTheSplashToTheMainMenu() {
        GameDriver.boot();
        assertEquals(1, M.state);
        assertEquals(3, Fish.fishes.size());
        GameDriver.key(GameDriver.FIRE);
        assertEquals(2, M.state);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFor(() -> M.state == 4 && MainCanvas.isListShowing(), 10000);
        assertTrue(GameDriver.dialog().startsWith("Welcome to the game My Fish."));
        assertEquals(0, Fish.fishes.size());
        GameDriver.button("Accept");
        assertTrue(M.tipsShown[0]);
        assertTrue(M.gameStartTime > 0);
        GameDriver.button("No");
        GameDriver.button("Ok");
        GameDriver.button("Enter the name");
        GameDriver.type("Stawek", true);
        assertEquals("Stawek", M.pondName);
        assertFalse(MainCanvas.isListShowing());
        assertEquals(4, M.state);
        assertEquals(500, M.money);
    }
}
