package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import pl.calmetix.rybka.M;
import standin.GameServer;
import standin.Wire;

/** Online play against the stand-in: player A plays the game, player B sends the stand-in its own requests. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {

    static final String A = "+48111111111", B = "+48222222222", LOGGED = "Logowanie przebiegło pomyślnie";
    static GameServer server;
    static Fish karol;

    @BeforeClass
    public static void start() throws Exception {
        server = GameServer.startAsProxy();
        newPlayer("Stawek");
    }

    /** Back on the main menu, the carousel turned to this item, then Select. */
    static void open(int item) throws Exception {
        if (MainCanvas.isListShowing()) {
            MainCanvas.ui.closeDialog();
        }
        M.state = 4;
        M.mainScreen.setScreen(0);
        menu(item);
    }

    static void pick(int i) {
        while (Settings.selectedIndex < i) key(DOWN);
        while (Settings.selectedIndex > i) key(UP);
        key(FIRE);
    }

    static void buttons(String... labels) {
        for (String l : labels) button(l);
    }

    static void await(String text) {
        waitFor(() -> dialog().contains(text), 10000);
    }

    /** Waits until the page shows with its reply handled (the progress dialog closed). */
    static void at(BooleanSupplier shown) {
        waitFor(() -> shown.getAsBoolean() && !MainCanvas.isListShowing() && !MainCanvas.inputLocked, 10000);
    }

    static void watchReplay(int backTo) {
        waitFor(() -> M.state == 3 && TankView.mode == 15 && !MainCanvas.inputLocked, 10000);
        key(FIRE);
        waitFor(() -> TankView.mode == 16, 5000);
        key(FIRE);
        waitFor(() -> M.state == 4 && page() == backTo && !MainCanvas.inputLocked, 10000);
    }

    static void logIn(String digits, String password) {
        if (MainCanvas.isListShowing()) {
            MainCanvas.ui.closeDialog();
        }
        FishFightScreen.loggedIn = false; // logged out
        M.mainScreen.setScreen(26);
        logInFromMultiplayer(digits, password);
    }

    /** On the Multiplayer page while logged out: its first row's log-in offer. */
    static void logInFromMultiplayer(String digits, String password) {
        pick(0);
        button("Log in");
        type(digits, true);
        type(password, true);
    }

    /** From the Duels page: Karol up for a duel; stake null = "Without cash". */
    static void post(String where, String stake) {
        pick(0);
        button("Ok");
        key(FIRE);
        buttons(where, stake == null ? "Without cash" : "Rate");
        if (stake != null) type(stake, true);
        await("ze stylem: ");
        button("Ok");
    }

    static void findOpponents() {
        pick(1);
        button("Ok");
        key(FIRE);
        at(() -> page() == 71);
    }

    static void message(String text) {
        type(text, true);
        await("Wiadomość została wysłana.");
        button("Ok");
    }

    // player B: a body encoded as the client encodes it, XORed; the reply XORed back
    static Wire.In send(String path, Wire.Out body) throws Exception {
        byte[] b = body.bytes();
        Wire.xor(b);
        URL url = new URL("http://127.0.0.1:" + server.port() + "/j2me/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(b);
        byte[] r = Wire.readAll(c.getInputStream());
        Wire.xor(r);
        return new Wire.In(r, 0, r.length);
    }

    static Wire.In call(String path, Wire.Out x) throws Exception { // ENV(x)
        return send(path, new Wire.Out().i(x.size()).raw(x.bytes()));
    }

    static Wire.Out head() { // H(true)
        return new Wire.Out().s(B).s("haslo22").b(true).s("Bajorko");
    }

    static Wire.Out h() {
        return new Wire.Out().u8(6).raw(head().bytes());
    }

    /** 06 S: B's pond with one fish, "Szczupak" (id 1, 200 g); rival text "Ha!". */
    static Wire.Out s() {
        long now = System.currentTimeMillis() / 1000;
        Wire.Out p = new Wire.Out().u8(1).s("Bajorko").l(now).i(500).u8(1);
        p.raw(new byte[72]).i(0).i(240).i(320).i(0).i(1); // counters .. contamination, substrate, screen, no decorations
        p.s("Szczupak").i(3).i(0).l(now - 3 * 86400).i(200000).i(0).i(0).l(0).i(0).i(0).i(0).i(0).i(1).s("Ha!");
        return h().i(p.size()).raw(p.bytes());
    }

    static Wire.In engage() throws Exception {
        return call("FishFightEngage.ashx", s().i(1).s(A).i(karol.id).b(true).l(300).l(0).b(true));
    }

    @Test
    public void a_createAccount() throws Exception {
        open(8);
        key(FIRE);
        buttons("Create", "No", "I do not agree");
        assertEquals(26, page());
        key(FIRE);
        buttons("Create", "No", "Show");
        await("Regulamin");
        button("Zgadzam się");
        type("sekret1", true);
        type("sekret1", true);
        for (int k : new int[] {DOWN, DOWN, FIRE, UP, UP, UP, UP, FIRE, UP, FIRE, UP, RIGHT_SOFT}) key(k); // 30.4.1990, male
        button("Yes");
        await("2800");
        button("Ok");
        await("Nie udało się wysłać smsa"); // SMS 7 unpaid
        Connection.paid = true;
        button("Yes");
        waitFor(() -> page() == 37, 5000);
        Connection.paid = false;
        assertEquals("2800 J2ME#MOJARYBA#ACCACT#u1", Connection.lastNumber + " " + Connection.lastText);
        waitFor(() -> dialog().contains(LOGGED), 45000); // request 18, 30 s later
        assertTrue(FishFightScreen.loggedIn);
        assertEquals(1, FishFightScreen.pendingFishIndex);
    }

    /** An account created through the stand-in's own requests: its phone. */
    static String createdAccount() throws Exception {
        Wire.In r = send("AccountCreate.ashx", new Wire.Out().s("haslo3").b(true).l(0).b(true));
        r.u8();
        r = send("AccountPhoneCheck.ashx", new Wire.Out().s(r.s()));
        assertEquals(0, r.u8());
        return r.s();
    }

    @Test
    public void ab_createdAccountsArePlayersOfTheirOwn() throws Exception {
        Fish malek = new Fish(2, PondGameUtils.fishColours[2]);
        malek.name = "Malek";
        malek.weight = 100000;
        malek.birthTime -= 3 * 86400000L;
        Fish.fishes.addElement(malek);
        open(8);
        pick(0);
        post("With me", null);
        key(LEFT_SOFT);
        pick(2);
        at(() -> page() == 80);
        key(RIGHT_SOFT);
        await("My best fish is on 1 place.");
        button("Ok");
        key(LEFT_SOFT);
        pick(0);
        pick(0);
        button("Withdraw");
        await("wycofana");
        button("Ok");
        Fish.fishes.removeElement(malek);

        String other = createdAccount(), third = createdAccount();
        assertNotEquals(FishFightScreen.phoneNumber, other);
        assertNotEquals(other, third);
        key(LEFT_SOFT);
        pick(1);
        pick(0);
        button("Phone number");
        type(other.substring(3), true);
        message("Czesc nowy");
        for (String phone : new String[] {other, third}) {
            Wire.In r = call("FishFightMessageThreadsList.ashx", new Wire.Out().u8(6).s(phone).s("haslo3").b(true).s("").i(20).i(0).i(240).i(320));
            r.skip(5);
            assertEquals(phone.equals(other) ? 1 : 0, r.i());
        }
    }

    @Test
    public void b_logIn() throws Exception {
        assertEquals(0, send("AccountLogin.ashx", head()).u8());
        logIn("111111111", "sekret1");
        await(LOGGED);
        logIn("111111111", "zlehaslo");
        await("nieprawidłowe");
        assertFalse(FishFightScreen.loggedIn);
        button("Remind");
        button("Yes");
        await("Nie udało się wysłać smsa"); // the reminder SMS unpaid
        button("No");
        assertEquals(26, page()); // Multiplayer, whose first row offers the log-in again
        logInFromMultiplayer("111111111", "zlehaslo");
        await("nieprawidłowe");
        button("Remind");
        Connection.paid = true;
        button("Yes");
        await("Wysłano smsa");
        Connection.paid = false;
        assertEquals("7228 J2ME#HASLO", Connection.lastNumber + " " + Connection.lastText);
        button("Ok");
        logIn("111111111", "sekret1");
        await(LOGGED);
        assertEquals(A, FishFightScreen.phoneNumber);
    }

    @Test
    public void c_duelPostedWithStakeIsChallengedAndPaid() throws Exception {
        karol = new Fish(2, PondGameUtils.fishColours[2]);
        karol.name = "Karol";
        karol.weight = 300000;
        karol.birthTime -= 3 * 86400000L;
        Fish.fishes.addElement(karol);
        int money = M.money;
        open(8);
        pick(0);
        post("With me", "100");
        assertEquals(money - 100, M.money);

        Wire.In r = call("FishFightChallengeList.ashx", s().i(1));
        r.skip(13);
        assertEquals(A, r.s());
        r.skip(8);
        assertEquals("Stawek", r.s());
        assertTrue(r.b()); // away
        assertEquals("Karol", r.s());
        r.skip(16);
        assertEquals(100, r.i());
        r = engage();
        assertEquals(0, r.u8());
        assertFalse(r.b());

        pick(0);
        button("Check");
        watchReplay(46);
        assertEquals(money + 100, M.money);
        assertTrue(FishFightScreen.lastFight.won);
    }

    @Test
    public void d_findAndChallengeAnOpponent() throws Exception {
        assertEquals(0, call("FishFightParticipate.ashx", s().i(1).b(false).i(50).b(true)).u8());
        int money = M.money;
        open(8);
        pick(0);
        findOpponents();
        assertEquals("Szczupak", M.mainScreen.rankings[0][0].name);
        key(FIRE);
        watchReplay(46);
        assertEquals(money + 50, M.money);
        assertEquals(System.currentTimeMillis() - 3 * 86400000L, FishFightScreen.lastFight.birthDate, 60000); // Szczupak's
        Wire.In r = call("FishFightStatus.ashx", s());
        assertEquals(0, r.u8());
        assertFalse(r.b());
        assertEquals(A, r.s());

        pick(2);
        assertEquals(2, M.mainScreen.rankings[0].length); // the history
        key(FIRE);
        await("The text of the enemy: Ha!");
        button("Back");
        key(LEFT_SOFT);
        pick(5);
        await("All races: 2 Wins at home: 2");
    }

    @Test
    public void e_duelRules() throws Exception {
        open(8);
        pick(0);
        pick(3);
        button("Change");
        type("Nie ze mna te numery", true);
        await("Nie ze mna te numery");
        button("Ok");
        pick(4);
        at(() -> M.mainScreen.notifyCount == 0);
        key(LEFT_SOFT);

        // nobody yet; withdrawn: the stake comes back
        int money = M.money;
        post("With enemy", "30");
        pick(0);
        button("Check");
        await("Nikt do tej pory");
        button("Ok");
        pick(0);
        button("Withdraw");
        await("wycofana");
        assertEquals(money, M.money);
        button("Ok");

        // challenged before the withdrawal: the fight is shown; the challenger got the rival text
        post("With me", null);
        Wire.In r = engage();
        r.skip(2);
        r.s();
        r.skip(8);
        r.s();
        r.s();
        r.skip(36);
        assertEquals("Nie ze mna te numery", r.s());
        pick(0);
        button("Withdraw");
        await("Ktoś Cię wyzwał");
        button("Ok");
        watchReplay(46);

        // the chosen opponent was taken meanwhile: the stake comes back
        call("FishFightParticipate.ashx", s().i(1).b(true).i(20).b(true));
        findOpponents();
        call("FishFightRetract.ashx", s());
        key(FIRE);
        await("Ktoś Cię ubiegł");
        assertEquals(money, M.money);
    }

    @Test
    public void f_top10AndRecentDuels() throws Exception {
        open(8);
        pick(2);
        at(() -> page() == 80);
        assertEquals("Karol", M.mainScreen.rankings[0][0].name);
        assertEquals("Szczupak", M.mainScreen.rankings[0][1].name);
        for (int k : new int[] {RIGHT, RIGHT, RIGHT_SOFT}) key(k);
        await("My pond is located on the 1 place.");
        button("Ok");
        key(LEFT_SOFT);
        pick(3);
        at(() -> page() == 82);
        assertEquals("Karol vs Szczupak", M.mainScreen.rankings[0][0].name + " vs " + M.mainScreen.rankings[1][0].name);
        key(FIRE);
        watchReplay(26);

        Wire.In r = call("FishFightTopParticipantsList.ashx", new Wire.Out().u8(6).i(2));
        r.skip(1);
        assertEquals(3, r.i()); // Karol, Szczupak and the created account's Malek
        r.skip(16);
        assertEquals("Karol", r.s());
        r = call("FishFightRecentDuelsList.ashx", new Wire.Out().u8(6));
        assertEquals(0, r.u8());
        assertEquals(3, r.i());
    }

    @Test
    public void g_messages() throws Exception {
        open(8);
        pick(1);
        pick(0);
        button("Phone number");
        type("222222222", true);
        message("Czesc Bajorko!");
        Wire.In r = call("FishFightMessageThreadsList.ashx", h().i(20).i(0).i(240).i(320));
        r.skip(5);
        assertEquals(1, r.i());
        int thread = r.i();
        assertEquals("Stawek", r.s());
        r = call("FishFightMessageThreadContents.ashx", h().s("" + thread).s("0").i(20));
        assertEquals(1, r.u8()); // subscription expired
        call("FishFightMessageSend.ashx", h().s(A).i(0).s("Witaj"));

        pick(0);
        button("Search");
        type("bajorko", true);
        at(() -> page() == 62);
        key(FIRE);
        message("Znalazlem Cie");
        pick(0);
        button("From the history");
        key(FIRE);
        message("Dobra walka");

        pick(1);
        at(() -> page() == 49 && M.mainScreen.listMenu.count() > 0);
        assertEquals(1, FishFightScreen.conversations.length);
        key(FIRE);
        await("abonament jest już nieaktualny");
        button("Yes");
        at(() -> page() == 53 && M.mainScreen.subscriptionExpiry == 0);
        key(LEFT_SOFT);
        server.setSubscription(A, System.currentTimeMillis() + 86400000L);
        pick(2);
        at(() -> M.mainScreen.subscriptionExpiry > 0);
        key(LEFT_SOFT);
        pick(1);
        at(() -> page() == 49 && M.mainScreen.listMenu.count() > 0);
        key(FIRE);
        at(() -> page() == 50 && Flags.messageTotal == 4);
        key(RIGHT_SOFT);
        message("Odpowiedz");
        at(() -> Flags.messageTotal == 5);
        key(LEFT_SOFT);
        at(() -> page() == 49 && M.mainScreen.listMenu.count() > 0);
        key(RIGHT_SOFT);
        button("Delete conversation(#)");
        await("Rozmowa została usunięta.");
    }

    @Test
    public void h_messageRules() throws Exception {
        open(8);
        pick(1);
        pick(0);
        button("Phone number");
        type("333333333", true);
        type("Halo", true);
        await("Brak użytkownika o tym numerze");
        button("Yes");
        type("111111111", true);
        type("Halo", true);
        await("do siebie");
        button("No");

        // 25 conversations: 20 and "Older news...", then all of them
        for (int k = 10; k < 35; k++) {
            call("FishFightMessageSend.ashx", new Wire.Out().u8(6).s("+485000000" + k).s("x").b(true).s("S" + k).s(A).i(0).s("Hej"));
        }
        pick(1);
        at(() -> page() == 49 && M.mainScreen.listMenu.count() > 0);
        assertEquals(20, FishFightScreen.conversations.length);
        assertEquals(21, M.mainScreen.listMenu.count());
        pick(20);
        at(() -> M.mainScreen.listMenu.count() == 25);
        assertEquals(25, FishFightScreen.conversations.length);

        server.setSubscription(A, 0); // without it, no deleting either
        key(RIGHT_SOFT);
        button("Delete conversation(#)");
        await("abonament jest już nieaktualny");
    }

    @Test
    public void i_rulesAndUpdate() throws Exception {
        open(7);
        pick(0);
        button("Rules");
        await("Regulamin");
        assertEquals(15, M.state);
        key(FIRE);
        assertEquals(19, page());

        Field last = M.class.getDeclaredField("lastSmsTime");
        last.setAccessible(true);
        StringBuffer url = new StringBuffer();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> url.append(text));
        for (int run = 0; run < 3; run++) {
            last.set(null, System.currentTimeMillis() - 21 * 86400000L); // 21 days since the last check
            server.setUpdate(run == 0 ? "" : "http://wap.fungadget.example/rybka#RYBKA NOWA#7128");
            M.showMainMenu(true); // as at the next start
            buttons("OK", "Ok");
            if (run == 0) {
                await("Masz najnowszą wersję");
            } else if (run == 1) {
                await("numer 7128 o treści \"RYBKA NOWA\"");
                button("Yes");
                await("Nie udało się wysłać smsa");
                Connection.paid = true;
                button("Yes");
                await("Gra została zamówiona");
                Connection.paid = false;
                assertEquals("7128 RYBKA NOWA", Connection.lastNumber + " " + Connection.lastText);
            } else {
                await("7128");
                buttons("Cancel", "Ok"); // the WAP address
                waitFor(() -> url.indexOf("http://wap.fungadget.example/rybka") >= 0, 5000);
            }
        }
    }

    @Test
    public void j_wireFormat() throws Exception {
        byte[] b = {1, 0, 0, 0, 6};
        Wire.xor(b);
        assertArrayEquals(new byte[] {(byte) 0xAC, (byte) 0xDB, (byte) 0xDE, (byte) 0xC0, (byte) 0xAB}, b);

        // a request: the client's log-in body is the stand-in's encoding of H(true), and decodes to it
        FishFightScreen.phoneNumber = A;
        FishFightScreen.password = "żółw12";
        byte[] request = M.mainScreen.buildRequest(21);
        byte[] expected = new Wire.Out().s(A).s("żółw12").b(FishFightScreen.sendEnabled).s("Stawek").bytes();
        Wire.xor(expected);
        assertArrayEquals(expected, request);
        Wire.xor(request);
        Wire.In in = new Wire.In(request, 0, request.length);
        assertEquals(A, in.s());
        assertEquals("żółw12", in.s());

        // a reply: the stand-in's encoding is the client writer's, and the client reads it
        byte[] reply = new Wire.Out().u8(0).s("+48999").i(-42).l(1L << 40).bytes();
        ByteArrayWriter w = new ByteArrayWriter();
        w.write(new byte[] {0});
        w.writeString("+48999");
        w.writeInt(-42);
        w.writeLong(1L << 40);
        assertArrayEquals(reply, w.toByteArray());
        PacketReader r = new PacketReader(reply);
        r.skip(1);
        assertEquals("+48999", r.readString());
        assertEquals(-42, r.readInt());
        assertEquals(1L << 40, r.readLong());
        assertEquals(-1, r.read());
    }
}
