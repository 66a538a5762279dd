package unnamed;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

import pl.calmetix.rybka.M;

/** Boots the game in MicroEmulator's headless device inside the test JVM and plays it with keys, as a player does. */
public final class GameDriver {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean booted;

    /** Starts the MIDlet once per JVM and waits for the pond intro (state 1). */
    public static synchronized void boot() {
        if (!booted) {
            booted = true;
            Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
                    "--appclassloader", "system", "pl.calmetix.rybka.M"});
        }
        waitFor(() -> M.state >= 1 && MainCanvas.ui != null && (M.tipsShown[0] || MainCanvas.frameCount > 0), 30000);
        settle();
    }

    /** A new player from the intro to the main menu: two keys, the welcome dialog's Accept, "No" to the offer, the pond name. */
    public static void newPlayer(String pondName) {
        boot();
        key(FIRE);
        key(FIRE);
        waitFor(() -> M.state == 4 && MainCanvas.isListShowing(), 10000);
        button("Accept");
        button("No");
        button("Ok");
        button("Enter the name");
        type(pondName, true);
        waitFor(() -> !MainCanvas.isListShowing(), 5000);
    }

    public static void key(int code) {
        MainCanvas.ui.keyPressed(code);
        settle();
    }

    public static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /** The page of the menu screen (FishFightScreen's state). */
    public static int page() {
        return M.mainScreen.state;
    }

    /** Waits until no screen is loading and keys are taken again. */
    public static void settle() {
        sleep(30);
        waitFor(() -> !MainCanvas.loading && !MainCanvas.inputLocked, 10000);
        sleep(30);
    }

    /** Fires the open dialog's button with this label. */
    public static void button(String label) {
        String[] labels = (String[]) get(MainCanvas.listMenu, "labels");
        for (int i = 0; labels != null && i < labels.length; i++) {
            if (labels[i].equals(label)) {
                MainCanvas.listMenu.setSelectedIndex(i);
                key(FIRE);
                return;
            }
        }
        throw new AssertionError("no button " + label + " in: " + dialog());
    }

    /** The text of the open dialog, "" if none. */
    public static String dialog() {
        if (!MainCanvas.isListShowing() || MainCanvas.listMenu == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Widget[] items = (Widget[]) get(MainCanvas.listMenu, "items");
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof MultiLineText) {
                String[] lines = ((MultiLineText) items[i]).lines;
                for (int j = 0; lines != null && j < lines.length; j++) {
                    sb.append(lines[j]).append(' ');
                }
            }
        }
        return sb.toString();
    }

    /** Answers the text box on screen, as the player types and presses Ok or Cancel. */
    public static void type(String text, boolean ok) {
        waitFor(() -> current() instanceof TextBox, 5000);
        TextBox box = (TextBox) current();
        box.setString(text);
        MainCanvas.ui.commandAction((Command) get(MainCanvas.class, ok ? "okCommand" : "cancelCommand"), box);
        settle();
    }

    public static Displayable current() {
        return Display.getDisplay(M.instance).getCurrent();
    }

    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; state " + M.state + ", dialog: " + dialog());
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Turns the main menu's carousel to this item (UP: the next one, DOWN: the one before) and opens it. */
    public static void menu(int item) {
        waitFor(() -> M.state == 4 && M.mainScreen != null && M.mainScreen.state == 0 && !MainCanvas.isListShowing(), 10000);
        int n = PondGameUtils.mainMenuItems.length;
        int up = (item - ((Integer) get(FishFightScreen.class, "carouselIndex")).intValue() + n) % n;
        for (int i = 0; i < Math.min(up, n - up); i++) {
            key(up <= n / 2 ? UP : DOWN);
        }
        if (((Integer) get(FishFightScreen.class, "carouselIndex")).intValue() != item) {
            throw new AssertionError("the carousel did not turn to " + item);
        }
        key(FIRE);
    }

    /**
     * A new run of the MIDlet as after the phone closed it: MicroEmulator starts a new M, which loads the saved record;
     * then the intro and the dialogs at start, each answered with its first button. The caller clears first any other
     * static it checks, as a new JVM has it.
     */
    public static void restart() {
        // the closed game leaves the screen (hideNotify): its frame loop ends before the new game loads the pond it would draw
        MainCanvas.ui.hideNotify();
        waitFor(() -> !drawing(), 10000);
        Aquarium.decorations.removeAllElements(); // what the loader fills
        Fish.fishes.removeAllElements();
        M.state = 0;
        M old = M.instance;
        try {
            Field display = M.class.getDeclaredField("display"); // M then starts as on a new launch
            display.setAccessible(true);
            display.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ((org.microemu.app.Common) get(org.microemu.app.Common.class, "instance")).initMIDlet(true);
        waitFor(() -> M.state == 1 && M.instance != old, 20000);
        settle();
        key(FIRE);
        key(FIRE);
        waitFor(() -> M.state == 4 && MainCanvas.isListShowing(), 10000);
        while (MainCanvas.isListShowing()) {
            button(((String[]) get(MainCanvas.listMenu, "labels"))[0]);
        }
    }

    /** Whether a MainCanvas frame loop still runs; one waiting for a repaint that the closed game never serves is woken. */
    static boolean drawing() {
        boolean drawing = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : thread.getValue()) {
                if (e.getClassName().equals(MainCanvas.class.getName()) && e.getMethodName().equals("run")) {
                    thread.getKey().interrupt();
                    drawing = true;
                }
            }
        }
        return drawing;
    }

    /** A private field of an object, or a static one (owner a Class), as a player who sees the screen would read it. */
    static Object get(Object owner, String name) {
        try {
            Class c = owner instanceof Class ? (Class) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
