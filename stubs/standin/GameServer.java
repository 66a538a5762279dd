// Stand-in for the online server of "Moja Rybka" (hosts www.pondgame.example, www.fishduel.example, www.fungadget.example).
// The game reaches it through http.proxyHost/http.proxyPort. In-memory state only; the wire format is in Wire.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.Wire.In;
import standin.Wire.Out;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class GameServer {

    // served for both the terms (id 16, regulax.txt) and the rules (id 14, rules.txt)
    static final String RULES = "Regulamin pojedynków MojejRybki\n\n"
            + "1. Aby brać udział w pojedynkach, załóż konto i zaloguj się numerem telefonu i hasłem.\n"
            + "2. Wystaw rybkę do walki ze stawką albo wyzwij rybkę wystawioną przez innego gracza.\n"
            + "3. Wygrywa rybka z wyższym stylem (waga w gramach); przy remisie wygrywa gospodarz stawu.\n"
            + "4. Zwycięzca dostaje podwójną stawkę, przegrany traci stawkę.\n"
            + "5. Wiadomości można wysyłać do innych graczy; odbieranie wiadomości wymaga abonamentu.\n"
            + "6. Zabronione jest używanie obraźliwych nazw stawów, rybek i wiadomości.\n";

    static final String NO_FISH = "Nie ma takiej rybki w Twoim stawie.";
    static final String NOT_POSTED = "Twoja rybka nie jest wystawiona do walki.";

    static final Map<String, Integer> ROUTES = new HashMap<>();
    static {
        String[] names = { "FishFightMessageSend.ashx", "AccountCreate.ashx", "AccountPhoneCheck.ashx",
                "FishFightTopParticipantsList.ashx", "FishFightRecentDuelsList.ashx", "AccountLogin.ashx",
                "FishFightMessageThreadsList.ashx", "FishFightMessageThreadHide.ashx",
                "FishFightMessageThreadContents.ashx", "FishFightMessageReceivingTimeLeft.ashx",
                "FishFightMessageFindRecipient.ashx", "FishFightResultNotificationsCount.ashx",
                "FishFightParticipate.ashx", "FishFightRetract.ashx", "FishFightStatus.ashx",
                "FishFightChallengeList.ashx", "FishFightEngage.ashx" };
        int[] ids = { 2, 17, 18, 19, 20, 21, 22, 23, 24, 26, 27, 28, 29, 30, 31, 32, 33 };
        for (int i = 0; i < ids.length; i++) {
            ROUTES.put(names[i].toLowerCase(), ids[i]);
        }
    }

    // ---- state ----

    static class Fish { String name; int species, weight, id; long birth; } // birth in seconds

    // what the stand-in keeps of the last S a player sent; side = its pond encoded as a Side
    static class Snap {
        String rivalText;
        byte[] side;
        List<Fish> fish = new ArrayList<>();

        Fish fish(int id) {
            for (Fish f : fish) {
                if (f.id == id) {
                    return f;
                }
            }
            return null;
        }

        Fish best() {
            Fish best = null;
            for (Fish f : fish) {
                best = best == null || style(f) > style(best) ? f : best;
            }
            return best;
        }
    }

    static class Post {
        final int fishId, stake;
        final boolean ownPond;

        Post(In e) { fishId = e.i(); ownPond = e.b(); stake = e.i(); }
    }

    static class Player {
        final String phone, password;
        final int id;
        String pond = "";
        Snap snap;
        Post post;
        ArrayDeque<byte[][]> results = new ArrayDeque<>(); // pending FRs: {head, opponent's Side or null}

        Player(String phone, String password, int id) { this.phone = phone; this.password = password; this.id = id; }
    }

    static class Msg {
        final String from, text;
        final long time = System.currentTimeMillis() / 1000;
        boolean read;

        Msg(String from, String text) { this.from = from; this.text = text; }
    }

    static class Chat {
        final int id;
        final String a, b;
        long lastSeq;
        Set<String> hidden = new HashSet<>();
        List<Msg> msgs = new ArrayList<>();

        Chat(int id, String a, String b) { this.id = id; this.a = a; this.b = b; }

        String other(String phone) { return phone.equals(a) ? b : a; }

        boolean visibleTo(String phone) { return (phone.equals(a) || phone.equals(b)) && !hidden.contains(phone); }

        boolean unreadFor(String phone) {
            for (Msg m : msgs) {
                if (!m.read && !m.from.equals(phone) && visibleTo(phone)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final int requestedPort;
    private HttpServer server;
    private int nextId = 1, nextChatId = 1;
    private long seq;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> accounts = new HashMap<>(); // login -> the account's player, registered on id 18
    private final Map<String, Long> subscriptions = new HashMap<>();
    private final Map<String, int[]> records = new HashMap<>(); // phone/fishId -> winsHome, lostHome, wonAway, lostAway
    private final List<Chat> chats = new ArrayList<>();
    private final LinkedList<byte[]> fights = new LinkedList<>(); // id 20 items, newest first
    private String update = ""; // reply to IsUpdate.aspx: "" or url#smsText#smsNumber

    public GameServer(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // a stand-in on a free port, with this JVM's HTTP proxy setting pointing the game's fixed hosts at it
    public static GameServer startAsProxy() throws IOException {
        GameServer s = new GameServer(0);
        s.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    // tests only: the paid subscription for receiving messages, which the billing stand-in never sells
    public synchronized void setSubscription(String phone, long untilMillis) {
        subscriptions.put(phone, untilMillis);
    }

    // tests only: offer a newer version (id 15), "url#smsText#smsNumber"; "" = up to date
    public synchronized void setUpdate(String reply) {
        update = reply;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            byte[] body = Wire.readAll(ex.getRequestBody());
            byte[] reply = null;
            int code = 200;
            if (name.equals("regulax.txt") || name.equals("rules.txt")) {
                reply = RULES.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            } else if (name.equals("isupdate.aspx")) {
                synchronized (this) {
                    reply = update.getBytes(StandardCharsets.US_ASCII);
                }
            } else if (!ROUTES.containsKey(name)) {
                code = 404;
            } else {
                Wire.xor(body);
                try {
                    synchronized (this) {
                        reply = answer(ROUTES.get(name), new In(body, 0, body.length));
                    }
                    Wire.xor(reply);
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                } catch (RuntimeException e) { // undecodable body
                    code = 400;
                    reply = null;
                }
            }
            if (reply == null || reply.length == 0) {
                ex.sendResponseHeaders(code, -1);
            } else {
                ex.sendResponseHeaders(code, reply.length);
                OutputStream os = ex.getResponseBody();
                os.write(reply);
                os.close();
            }
        } finally {
            ex.close();
        }
    }

    // ---- requests ----

    private byte[] answer(int id, In in) {
        Out o = new Out();
        switch (id) {
            case 17: { // create account: H(false) b isMale l birth b consent
                String password = in.s();
                in.skip(10);
                int account = nextId++;
                accounts.put("u" + account, new Player("+48" + (600000000 + account), password, account));
                return o.u8(0).s("u" + account).bytes();
            }
            case 18: { // phone confirmed? The activation SMS never reaches the stand-in: the account gets a number made from its id
                Player p = accounts.get(in.s());
                if (p == null) {
                    return o.u8(2).bytes();
                }
                players.put(p.phone, p);
                return o.u8(0).s(p.phone).i(p.id).bytes();
            }
            case 21: { // log in: H(true); a new phone registers with this password
                String[] h = head(in);
                Player p = players.get(h[0]);
                if (p != null && !p.password.equals(h[1])) {
                    return o.u8(1).bytes();
                }
                p = me(h);
                return o.u8(0).i(p.id).b(unread(p)).bytes();
            }
            default:
                break;
        }
        In e = in.env();
        switch (id) {
            case 2:
                return send(e, o);
            case 19:
                return top(e.i(), o);
            case 20: { // the last fights decided by id 33, newest first; none -> 01
                if (fights.isEmpty()) {
                    return o.u8(1).bytes();
                }
                o.u8(0).i(fights.size());
                for (byte[] f : fights) {
                    o.raw(f);
                }
                return o.bytes();
            }
            case 22:
                return threads(e, o);
            case 23:
            case 24:
                return thread(id, e, o);
            case 26: {
                Long until = subscriptions.get(me(head(e)).phone);
                return o.u8(0).l(until == null ? 0 : Math.max(0, (until - System.currentTimeMillis()) / 1000)).bytes();
            }
            case 27: {
                Player me = me(head(e));
                String nick = e.s().trim();
                List<Player> found = new ArrayList<>();
                for (Player p : players.values()) {
                    if (p != me && p.pond.equalsIgnoreCase(nick)) {
                        found.add(p);
                    }
                }
                o.u8(0).i(found.size());
                for (Player p : found) {
                    Fish best = p.snap == null ? null : p.snap.best();
                    o.s(p.pond).s(p.phone).l(best == null ? 0 : style(best)).s(p.phone.substring(Math.max(0, p.phone.length() - 3)));
                }
                return o.b(unread(me)).bytes();
            }
            case 28:
                return tail(o.u8(0).i(0), storeS(e)).bytes();
            case 29: {
                Player me = storeS(e);
                Post post = new Post(e);
                Fish f = me.snap.fish(post.fishId);
                if (f == null) {
                    return o.u8(-2).s(NO_FISH).bytes();
                }
                me.post = post; // replaces an earlier one
                return tail(o.u8(0).l(style(f)), me).bytes();
            }
            case 30: {
                Player me = storeS(e);
                if (!me.results.isEmpty()) {
                    return fr(o.u8(1), me.results.poll(), me).bytes();
                }
                me.post = null;
                return tail(o.u8(0), me).bytes();
            }
            case 31: {
                Player me = storeS(e);
                if (!me.results.isEmpty()) {
                    return fr(o.u8(0), me.results.poll(), me).bytes();
                }
                return me.post == null ? o.u8(-2).s(NOT_POSTED).bytes() : tail(o.u8(1), me).bytes();
            }
            case 32:
                return challengers(e, o);
            case 33:
                return engage(e, o);
            default:
                throw new IllegalArgumentException("id " + id);
        }
    }

    // id 2: ENV(06 H(true) str phone str contact str text)
    private byte[] send(In e, Out o) {
        Player me = me(head(e));
        String phone = e.s(), contact = e.s(), text = e.s();
        String to = phone.length() > 0 ? phone : contact;
        if (to.equals(me.phone)) {
            return o.u8(2).bytes();
        }
        Player r = players.get(to);
        if (r == null) {
            return o.u8(1).bytes();
        }
        Chat c = null;
        for (Chat x : chats) {
            if (x.other(me.phone).equals(r.phone) && x.other(r.phone).equals(me.phone)) {
                c = x;
            }
        }
        if (c == null) {
            chats.add(c = new Chat(nextChatId++, me.phone, r.phone));
        }
        c.msgs.add(new Msg(me.phone, text));
        c.hidden.clear();
        c.lastSeq = ++seq;
        return o.u8(0).bytes();
    }

    // id 22: ENV(06 H(true) i(20) i olderPage i screenW i screenH); the first (olderPage+1)*20 threads, newest first
    private byte[] threads(In e, Out o) {
        Player me = me(head(e));
        e.i();
        int page = Math.max(0, e.i());
        List<Chat> list = new ArrayList<>();
        for (Chat c : chats) {
            if (c.visibleTo(me.phone)) {
                list.add(c);
            }
        }
        list.sort((x, y) -> Long.compare(y.lastSeq, x.lastSeq));
        int n = Math.min(list.size(), (page + 1) * 20);
        o.u8(0).i(list.size()).i(n);
        for (Chat c : list.subList(0, n)) {
            o.i(c.id).s(title(c.other(me.phone))).u8(0).b(c.unreadFor(me.phone));
        }
        return o.bytes();
    }

    // id 23 hide: ENV(06 H(true) i id); id 24 contents: ENV(06 H(true) str id str offset i pageSize)
    private byte[] thread(int id, In e, Out o) {
        Player me = me(head(e));
        String key = id == 23 ? String.valueOf(e.i()) : e.s().trim();
        if (!subscribed(me)) {
            return o.u8(1).bytes();
        }
        Chat c = null;
        for (Chat x : chats) {
            if (key.equals(String.valueOf(x.id)) && x.visibleTo(me.phone)) {
                c = x;
            }
        }
        if (c == null) {
            return id == 23 ? o.u8(0).bytes() : o.u8(0).i(0).s("").s("").i(0).bytes();
        }
        String other = c.other(me.phone);
        if (id == 24) {
            o.u8(0).i(c.msgs.size()).s(title(other)).s(other).i(c.msgs.size());
        }
        for (Msg m : c.msgs) {
            boolean mine = m.from.equals(me.phone);
            if (id == 24) {
                o.b(mine).l(m.time).s(m.text);
            }
            m.read |= !mine; // shown, or hidden
        }
        if (id == 23) {
            c.hidden.add(me.phone);
            o.u8(0);
        }
        return o.bytes();
    }

    private static class Entry {
        final Player p;
        final Fish f;
        final long style;
        final int[] c; // winsHome, lostHome, wonAway, lostAway
        int fish; // a pond's fish count

        Entry(Player p, Fish f, int[] c) { this.p = p; this.f = f; this.c = c; style = style(f); }
    }

    // id 19: fish by style, fish by fights won, ponds by best style; 10 each
    private byte[] top(int accountId, Out o) {
        List<Entry> fish = new ArrayList<>(), ponds = new ArrayList<>();
        for (Player p : players.values()) {
            if (p.snap == null || p.snap.fish.isEmpty()) {
                continue;
            }
            Entry pond = new Entry(p, p.snap.best(), new int[4]);
            pond.fish = p.snap.fish.size();
            for (Fish f : p.snap.fish) {
                Entry x = new Entry(p, f, record(p.phone, f.id));
                fish.add(x);
                for (int k = 0; k < 4; k++) {
                    pond.c[k] += x.c[k];
                }
            }
            ponds.add(pond);
        }
        Comparator<Entry> byStyle = (x, y) -> Long.compare(y.style, x.style);
        List<Entry> byWins = new ArrayList<>(fish);
        fish.sort(byStyle);
        byWins.sort(Comparator.comparingInt((Entry x) -> -(x.c[0] + x.c[2])).thenComparing(byStyle));
        ponds.sort(byStyle);
        o.u8(0);
        topList(o, fish, accountId, false);
        topList(o, byWins, accountId, false);
        topList(o, ponds, accountId, true);
        return o.bytes();
    }

    private void topList(Out o, List<Entry> list, int accountId, boolean ponds) {
        int mine = 0;
        for (int k = list.size() - 1; k >= 0; k--) {
            if (list.get(k).p.id == accountId) {
                mine = k + 1;
            }
        }
        int n = Math.min(10, list.size());
        o.i(n);
        for (int k = 0; k < n; k++) {
            Entry x = list.get(k);
            int[] c = x.c;
            o.l(x.style).l(ponds ? x.style : k + 1).s(x.f.name).s(x.p.pond).i(genre(x.f)).i(0).i(x.f.weight).l(x.f.birth);
            o.i(c[0]).i(c[1]).i(c[2]).i(c[3]).i(ponds ? x.fish : c[0] + c[1] + c[2] + c[3]).i(mine);
        }
    }

    // id 32: ENV(06 S i fishId); the others' posts
    private byte[] challengers(In e, Out o) {
        Player me = storeS(e);
        Fish own = me.snap.fish(e.i());
        List<Player> list = new ArrayList<>();
        for (Player p : players.values()) {
            if (p != me && p.post != null && p.snap != null && p.snap.fish(p.post.fishId) != null) {
                list.add(p);
            }
        }
        o.u8(0).l(own == null ? 0 : style(own)).i(list.size());
        for (Player p : list) {
            Fish f = p.snap.fish(p.post.fishId);
            o.s(p.phone).l(style(f)).s(p.pond).b(p.post.ownPond).s(f.name).i(genre(f)).i(f.id).l(f.birth);
            o.i(p.post.stake).u8(0);
        }
        return tail(o, me).bytes();
    }

    // id 33: ENV(06 S i ownFishId str contact i challengeRank b away l style l birth b healthy)
    private byte[] engage(In e, Out o) {
        Player me = storeS(e);
        int ownId = e.i();
        Player host = players.get(e.s());
        int rank = e.i();
        if (host == null || host == me || host.post == null || host.post.fishId != rank || host.snap.fish(rank) == null) {
            return o.u8(1).bytes();
        }
        Fish mine = me.snap.fish(ownId), theirs = host.snap.fish(rank);
        if (mine == null) {
            return o.u8(-2).s(NO_FISH).bytes();
        }
        boolean inHostPond = host.post.ownPond;
        boolean meWins = style(mine) > style(theirs) || (style(mine) == style(theirs) && !inHostPond);
        int[] mc = record(me.phone, ownId), tc = record(host.phone, rank);
        if (inHostPond) {
            tc[meWins ? 1 : 0]++;
            mc[meWins ? 2 : 3]++;
        } else {
            mc[meWins ? 0 : 1]++;
            tc[meWins ? 3 : 2]++;
        }
        // away = the opponent came over; the receiver then gets no pond
        host.results.add(new byte[][] { frHead(!meWins, inHostPond, me, mine, mc), inHostPond ? null : me.snap.side });
        host.post = null;
        Out duel = new Out().b(true).b(meWins != inHostPond); // the winner is A; away = fought in A's pond
        duelist(duelist(duel, meWins ? mine : theirs, meWins ? me : host), meWins ? theirs : mine, meWins ? host : me);
        fights.addFirst(duel.bytes());
        while (fights.size() > 10) {
            fights.removeLast();
        }
        return fr(o.u8(0), new byte[][] { frHead(meWins, !inHostPond, host, theirs, tc), inHostPond ? host.snap.side : null }, me).bytes();
    }

    // ---- helpers ----

    // H(true): str phone, str password, b sendEnabled, str pond -> {phone, password, pond}
    private static String[] head(In in) {
        String phone = in.s(), password = in.s();
        in.b();
        return new String[] { phone, password, in.s() };
    }

    private Player me(String[] h) {
        Player p = players.get(h[0]);
        if (p == null) {
            players.put(h[0], p = new Player(h[0], h[1], nextId++));
        }
        if (h[2].length() > 0) {
            p.pond = h[2];
        }
        return p;
    }

    // S = H(true) int len(P) P; keeps the pond part of P
    private Player storeS(In e) {
        Player p = me(head(e));
        In in = e.sub(e.i());
        if (in.u8() != 1) {
            throw new IllegalArgumentException("P must start with 01");
        }
        Snap s = new Snap();
        String pond = in.s();
        in.skip(85); // now .. contamination
        // Side: b hasSubstrate b hasBackground i substrate i background i refW i refH i n, n x {code, footprint, x, y}
        Out side = new Out().b(true).b(false).i(in.i()).i(0);
        int w = in.i(), h = in.i();
        side.i(w > 0 ? w : 240).i(h > 0 ? h : 320);
        int n = in.count(16);
        s.side = side.i(n).raw(in.raw(n * 16)).bytes();
        for (int k = in.count(60); k > 0; k--) {
            Fish f = new Fish();
            f.name = in.s();
            f.species = in.i();
            in.skip(4);
            f.birth = in.l();
            f.weight = in.i();
            in.skip(32); // price .. lostAway
            f.id = in.i();
            s.fish.add(f);
        }
        s.rivalText = in.s();
        p.snap = s;
        if (pond.length() > 0) {
            p.pond = pond;
        }
        return p;
    }

    // FR up to its away flag; the receiver's hasUnreadMessages, pondFish and, unless away, the opponent's Side follow (fr)
    private static byte[] frHead(boolean isWin, boolean away, Player opp, Fish f, int[] c) {
        Out o = new Out().b(isWin).s(opp.phone).l(style(f)).s(opp.pond).s(f.name).i(genre(f)).i(0).i(f.weight);
        return o.l(f.birth).i(c[0]).i(c[1]).i(c[2]).i(c[3]).s(opp.snap.rivalText).b(away).bytes();
    }

    private Out fr(Out o, byte[][] r, Player receiver) {
        tail(o.raw(r[0]), receiver);
        return r[1] == null ? o : o.raw(r[1]);
    }

    // one side of an id 20 item: name, style, Side, weight, genre, colour
    private static Out duelist(Out o, Fish f, Player p) {
        return o.s(f.name).l(style(f)).raw(p.snap.side).i(f.weight).i(genre(f)).i(0);
    }

    // b hasUnreadMessages, then pondFish: the player's fish styles in S order
    private Out tail(Out o, Player p) {
        List<Fish> list = p.snap == null ? Collections.<Fish>emptyList() : p.snap.fish;
        o.b(unread(p)).i(list.size());
        for (Fish f : list) {
            o.l(style(f));
        }
        return o;
    }

    static long style(Fish f) {
        return f.weight / 1000;
    }

    // the client rejects genre >= 12 (and colour >= 40; the stand-in always sends colour 0)
    static int genre(Fish f) {
        return f.species >= 0 && f.species < 12 ? f.species : 0;
    }

    private int[] record(String phone, int fishId) {
        return records.computeIfAbsent(phone + "/" + fishId, k -> new int[4]);
    }

    private boolean unread(Player p) {
        for (Chat c : chats) {
            if (c.unreadFor(p.phone)) {
                return true;
            }
        }
        return false;
    }

    private boolean subscribed(Player p) {
        Long until = subscriptions.get(p.phone);
        return until != null && until > System.currentTimeMillis();
    }

    private String title(String phone) {
        Player p = players.get(phone);
        return p != null && p.pond.length() > 0 ? p.pond : phone;
    }
}
