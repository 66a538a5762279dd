package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import pl.calmetix.rybka.M;
import standin.GameServer;

/**
 * Phone services: every SMS goes to the billing stand-in, which refuses it unless the test pays. The tests share one
 * game; the first-run offer comes once, so a_ runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTest {

    static final String REFUSAL = "Nie uda\u0142o si\u0119 wys\u0142a\u0107 smsa. Spr\u00f3bowa\u0107 jeszcze raz? ";
    static final long DAY = 86400000L;
    static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.startAsProxy();
        boot();
        waitFor(() -> MainCanvas.frameCount > 0, 10000); // M divides by it at the first key
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void unpaid() {
        Connection.paid = false;
        Connection.lastNumber = null;
        Connection.lastText = null;
    }

    /** From the main menu: turns the carousel to this item and opens it. */
    static void menu(int item) {
        if (!M.tipsShown[0]) {
            newPlayer("Stawek");
        }
        GameDriver.menu(item);
    }

    static void shop() {
        menu(3);
        if (MainCanvas.isListShowing()) {
            button("Ok"); // the store's welcome, once
        }
    }

    static void refused() {
        waitFor(() -> M.state == 7 && !MainCanvas.loading && dialog().equals(REFUSAL), 5000);
    }

    static void success(String start) {
        waitFor(() -> !MainCanvas.loading && dialog().startsWith(start), 5000);
    }

    static void sent(String number, String text) {
        assertEquals(number, Connection.lastNumber);
        assertEquals(text, Connection.lastText);
    }

    static void login() {
        menu(8);
        if (!FishFightScreen.loggedIn) {
            key(DOWN);
            key(DOWN);
            key(DOWN);
            key(FIRE); // Duels: log in first
            button("Log in");
            type("501234567", true);
            type("sekret1", true);
            waitFor(() -> FishFightScreen.loggedIn, 5000);
            button("Ok");
        }
    }

    @Test
    public void a_firstRunOfferRefusedRetriedAndDeclined() {
        key(FIRE);
        key(FIRE);
        waitFor(() -> M.state == 4 && MainCanvas.isListShowing(), 10000);
        button("Accept");
        assertTrue(dialog().startsWith("Thank you for using our products."));
        button("Yes");
        refused();
        button("Yes");
        refused();
        button("No");
        // disableSubscription: offered again a day later; then the pond intro
        assertFalse((Boolean) get(M.class, "subscribed"));
        assertEquals(System.currentTimeMillis() + DAY, (Long) get(M.class, "subscriptionUntil"), 60000);
        assertFalse(FishFightScreen.firstRun);
        assertTrue(dialog().startsWith("You can look after your fish daily."));
        button("Ok");
        button("Enter the name");
        type("Stawek", true);
        assertEquals(0, page());
    }

    @Test
    public void bankRefusedRetriedDeclinedThenPaidFromNotEnoughMoney() {
        menu(6);
        key(DOWN); // 800 zł
        key(RIGHT_SOFT); // Withdraw
        refused();
        button("Yes");
        refused();
        button("No");
        assertEquals(500, M.money);
        assertNotNull(get(MainCanvas.class, "bankMenu"));
        key(LEFT_SOFT);

        shop();
        key(LEFT); // the Piranha, 699 zł
        key(FIRE);
        button("Buy");
        assertEquals("You dont have enough money to rate a deal. Use bank ", dialog());
        button("Bank");
        key(DOWN);
        key(DOWN); // 2000 zł
        Connection.paid = true;
        key(RIGHT_SOFT);
        success("Success 2000z\u0142");
        sent("7928", "J2ME#MOJARYBA#BANK#2000");
        assertEquals(2500, M.money);
        button("Ok");
        assertNull(get(MainCanvas.class, "bankMenu"));
        assertEquals(5, page()); // back in the shop
        key(LEFT_SOFT);
    }

    @Test
    public void friendGetsTheGameAfterAWrongNumber() {
        menu(7); // Extras
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(FIRE); // Send to a friend
        button("Order");
        type("12345", true);
        assertEquals("Prosz\u0119 wpisa\u0107 poprawny, 9-cyfrowy numer telefonu. ", dialog());
        button("Ok"); // asks again
        type("501234567", true);
        refused();
        button("No");
        assertEquals(15, page());
        assertFalse(MainCanvas.isListShowing());
        Connection.paid = true;
        key(FIRE);
        button("Order");
        type("+48501234567", true);
        success("MojaRybka zosta\u0142a wys\u0142ana");
        sent("8064", "+48501234567:J2MEORDER#RYBKA#RYBKA");
        button("Ok");
        key(LEFT_SOFT);
    }

    @Test
    public void notificationsBought() {
        login();
        key(FIRE); // Duels
        for (int i = 0; i < 4; i++) {
            key(DOWN);
        }
        key(FIRE); // Notifications: the count is fetched first
        assertEquals(59, page());
        long count = M.mainScreen.notifyCount;
        key(FIRE);
        refused();
        button("No");
        assertEquals(count, M.mainScreen.notifyCount);
        Connection.paid = true;
        key(DOWN);
        key(FIRE); // 14 more
        success("Wys\u0142ano smsa. Liczba Twoich powiadomie\u0144");
        sent("7428", "J2ME#MOJARYBA#RAP#14#501234567");
        assertEquals(count + 14, M.mainScreen.notifyCount);
        button("Ok");
        key(LEFT_SOFT);
        key(LEFT_SOFT);
        key(LEFT_SOFT);
    }

    @Test
    public void offersDeclinedThenClaimed() {
        menu(0); // My pond: the first offer is due
        assertEquals(84, page());
        assertEquals(M.promoTexts[0] + " ", dialog());
        button("Yes");
        refused();
        button("No");
        // recordClaim(false): the next offer, a day later
        assertFalse(M.claimed[0]);
        assertEquals(1, M.claimIndex);
        assertEquals(System.currentTimeMillis() + DAY, M.claimExpiry, 60000);
        assertEquals(3, page());
        assertFalse(MainCanvas.isListShowing());
        key(LEFT_SOFT);

        menu(7);
        key(FIRE); // Extras, Information
        button("Services");
        Connection.paid = true;
        button("Yes");
        success("Success.");
        sent("60128", "START MILOSC");
        assertTrue(M.claimed[1]);
        assertEquals(2, M.claimIndex);
        assertEquals(System.currentTimeMillis() + 7 * DAY, M.claimExpiry, 60000);
        button("Ok");
        assertEquals(19, page());

        // a player who declined the first-run offer a day ago is offered START INFO again (M.checkGameState)
        FishFightScreen.smsPending = true;
        button("Services");
        button("Yes");
        success("Success.");
        sent("60228", "START INFO");
        assertTrue((Boolean) get(M.class, "subscribed"));
        button("Ok");
        assertFalse(FishFightScreen.smsPending);
        assertEquals(0, page());
    }

    @Test
    public void otherGameOrdered() {
        menu(7);
        for (int i = 0; i < 5; i++) {
            key(DOWN);
        }
        key(FIRE); // Other Games
        key(RIGHT_SOFT); // Order
        button("Yes");
        refused();
        button("No");
        assertEquals(24, page());
        Connection.paid = true;
        key(RIGHT_SOFT);
        button("Yes");
        success("Gra zosta\u0142a zam\u00f3wiona.");
        sent("8064", "J2MEORDER#GAME01");
        button("Ok");
        key(LEFT_SOFT);
        key(LEFT_SOFT);
    }

    @Test
    public void rescueBringsADeadFishBack() {
        shop();
        key(FIRE);
        button("Buy");
        button("Name");
        type("Nemo", true);
        key(RIGHT_SOFT);
        button("Ok");
        key(LEFT_SOFT);
        Fish fish = (Fish) Fish.fishes.elementAt(0);
        fish.food = -16000; // starved
        fish.health = 20000;
        fish.setDead(true);
        menu(1); // Fish
        key(RIGHT_SOFT);
        button("Save");
        refused();
        button("No");
        assertEquals(8, page());
        assertTrue(fish.dead);
        Connection.paid = true;
        key(RIGHT_SOFT);
        button("Save");
        success("Uff! Uda\u0142o si\u0119 odratowa\u0107 rybk\u0119.");
        sent("7128", "J2ME#MOJARYBA#FISHRECOVER");
        assertFalse(fish.dead);
        assertEquals(84000, fish.food); // +100000
        assertEquals(100000, fish.health); // full
        button("Ok");
        key(LEFT_SOFT);
    }

    @Test
    public void taskSkipped() {
        menu(5); // Tasks
        key(FIRE); // the first task
        button("Skip");
        refused();
        button("No");
        assertEquals(9, page());
        assertFalse(Achievements.table[M.achievementLevel][0].done);
        Connection.paid = true;
        key(FIRE);
        button("Skip");
        success("Success.");
        sent("7928", "J2ME#MOJARYBA#TASK");
        assertTrue(Achievements.table[M.achievementLevel][0].done);
        button("Ok");
        key(LEFT_SOFT);
    }

    @Test
    public void subscriptionExtended() {
        login();
        key(DOWN);
        key(FIRE); // Conversations
        key(DOWN);
        key(DOWN);
        key(FIRE); // Abonament: the time left is fetched first
        assertEquals(53, page());
        long expiry = Math.max(M.mainScreen.subscriptionExpiry, 0);
        key(FIRE); // 30 days
        refused();
        button("No");
        Connection.paid = true;
        key(FIRE);
        success("Wys\u0142ano smsa. Abonament zosta\u0142 przed\u0142u\u017cony.");
        sent("7928", "J2ME#MOJARYBA#ABO#30#501234567");
        assertEquals(expiry + 30 * DAY, M.mainScreen.subscriptionExpiry);
        button("Ok");
        key(LEFT_SOFT);
        key(LEFT_SOFT);
        key(LEFT_SOFT);
    }
}
