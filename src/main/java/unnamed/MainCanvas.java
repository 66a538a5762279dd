/*
 * Runs the game's single full-screen canvas: a thread started from showNotify repaints it in a
 * loop, and every paint and key press is routed by screenState (0 plain screen, 1 list overlay, 2
 * system text box) and by whether the bank panel is open. Callers set the current widgets with
 * setScreens, overlays with showMessage or showWidgets, and soft-key images with setSoftKeys. The
 * bank opens with enterBank and closes with leaveBank, which restores the soft keys saved on
 * entry. Most mutators are synchronized on the canvas, so the render thread never paints a
 * half-swapped screen.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;

import pl.calmetix.rybka.M;

public final class MainCanvas extends GameCanvas implements Runnable, CommandListener {

    private static int screenState = 0;
    /**
     * Set while a ScrollableList scroll animation runs; keyPressed drops all keys until the list
     * clears it.
     */
    public static boolean inputLocked = false;

    /**
     * Hides the soft-key images while true.
     */
    public static boolean loading;

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Text width for message bodies: 90% of the screen minus 14, e.g. 240 px wide gives 216 - 14 =
     * 202.
     */
    public static int textWidth;

    /**
     * Loop flag of the render thread; cleared by hideNotify so run exits at its next check.
     */
    private static boolean running;

    public static Timer repeatTimer;

    static int repeatKey;

    private static int focusedIndex;
    private static Widget[] components;

    private static Display display;

    public static ScrollableList listMenu;

    private static Image rightLabelImage;
    private static Image leftLabelImage;

    private static TextBox textBox;
    private static Command okCommand;

    private static Command cancelCommand;

    private static Settings bankMenu;

    public static MainCanvas ui;

    private static long lastFrameTime = -1;
    /**
     * Target frame period in milliseconds for the throttled branch of run.
     */
    private static int frameDelay = 55;

    /**
     * Frame count and total milliseconds collected only while the game is running without the
     * first tip shown.
     */
    public static int frameCount = 0;
    public static long elapsedTime;

    private static Graphics graphics = null;

    /**
     * Soft-key images kept by enterBank and put back by leaveBank.
     */
    private Image savedRightImage;
    private Image savedLeftImage;

    public MainCanvas(Display display) {
        super(false);
        setFullScreenMode(true);

        ui = this;

        screenWidth = getWidth();
        screenHeight = getHeight();

        textWidth = (screenWidth * 90 / 100) - 10 - 4;

        MainCanvas.display = display;
    }

    /**
     * Starts a render thread only when none is running, so repeated show events do not create a
     * second loop.
     */
    public final void showNotify() {
        if (!running) {
            running = true;
            Thread t = new Thread(this);
            t.start();
        }
    }


    public final void hideNotify() {
        running = false;
    }

    /**
     * Passing null for a side removes that soft key; labels are prebuilt as images so render only
     * blits them.
     */
    public final synchronized void setSoftKeys(String left, String right) {
        leftLabelImage = left == null ? null : PondGameUtils.buildButton(1, left, Fonts.regular, 5, false);
        rightLabelImage = right == null ? null : PondGameUtils.buildButton(0, right, Fonts.regular, 5, false);
    }

    /**
     * An open list overlay is closed first so the new widgets are not drawn under it.
     */
    public final synchronized void setScreens(Widget[] widgets, int focusedIndex) {

        components = widgets;
        MainCanvas.focusedIndex = focusedIndex;

        if (screenState == 1) {

            closeDialog();
        }

        if (!this.isShown()) {

            display.setCurrent(this);
        }
    }

    /**
     * The text is read before textBox is nulled; accept is true only for the OK command, and
     * screenState returns to 0 before M handles the input, so M can open another screen.
     */
    public final void commandAction(Command c, Displayable d) {
        display.setCurrent(this);
        String text = textBox.getString();
        boolean accept = c == okCommand;
        textBox = null;
        okCommand = null;
        cancelCommand = null;

        screenState = 0;
        M.instance.handleInput(text, accept);
    }

    /**
     * State 2 (text box) also takes the default path; while the bank is open it replaces the
     * normal widgets and soft keys are drawn on top unless loading.
     */
    public final synchronized void render(Graphics g) {

        switch (screenState) {
            case 1:

                if (bankMenu != null) {
                    bankMenu.paint(g);
                }

                listMenu.paint(g);
                break;
            default:

                if (bankMenu != null) {
                    bankMenu.paint(g);
                } else {
                    for (int i = 0; i < components.length; i++) {
                        components[i].paint(g);
                    }
                }

                if (!loading) {

                    if (leftLabelImage != null) {
                        g.drawImage(leftLabelImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (rightLabelImage != null) {
                        g.drawImage(rightLabelImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

                    }
                }
                break;
        }

    }

    public final void run() {

        graphics = getGraphics();

        while (true) {

            if (!running) {
                break;
            }
            // lastFrameTime starts at -1, so the first frame never sleeps in the throttled branch
            // and is not counted in the measured branch.
            long time = System.currentTimeMillis();

            // while the game runs, frame times are only measured; otherwise frames are throttled
            if (!M.tipsShown[0] && M.state == 1) {

                if (lastFrameTime > 0) {

                    elapsedTime += (time - lastFrameTime);

                    frameCount++;
                }
            } else {

                // Sleeps off the rest of the 55 ms period, e.g. 20 ms after the previous frame it
                // sleeps 35 ms; at 55 ms or more it only yields.
                if (0 < time - lastFrameTime && time - lastFrameTime < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - (time - lastFrameTime));
                    } catch (InterruptedException e) {
                    }
                } else {
                    Thread.yield();
                }
            }

            lastFrameTime = System.currentTimeMillis();

            render(graphics);

            // Called each frame to keep the backlight at full level.
            DeviceControl.setLights(0, 100);

            flushGraphics();
        }
    }

    /**
     * Paints one frame immediately, outside the render loop, using the graphics object run
     * obtained.
     */
    public final synchronized void prepareOverlay() {

        render(graphics);

        flushGraphics();
    }

    /**
     * Price for the bank entry currently selected; valid only while the bank panel exists.
     */
    public static int topUpAmount() {
        return PondGameUtils.upgradePrices[bankMenu.selectedIndex()];
    }

    /**
     * Soft keys are saved then replaced by Back/Withdraw, and the frame is flushed before bankMenu
     * exists, so the screen behind the bank is painted once more.
     */
    public final synchronized void enterBank() {

        savedLeftImage = leftLabelImage;
        savedRightImage = rightLabelImage;

        leftLabelImage = null;
        rightLabelImage = null;

        if (isListShowing()) {

            closeDialog();
        }

        setSoftKeys("Back", "Withdraw");

        prepareOverlay();

        // Panel is 90% of the screen wide and 70 px shorter than the screen, with one entry per
        // upgradePrices index 0..2.
        bankMenu = new Settings(screenWidth * 90 / 100, screenHeight - 60 - 10,
                "Bank".toUpperCase(),
                new String[]{
                        "Withdraw " + PondGameUtils.upgradePrices[0] + " z\u0142",
                        "Withdraw " + PondGameUtils.upgradePrices[1] + " z\u0142",
                        "Withdraw " + PondGameUtils.upgradePrices[2] + " z\u0142",
                }
        );
        bankMenu.posY = 35;
    }

    /**
     * Expects enterBank to have run, since bankMenu is released without a null check.
     */
    public final synchronized void leaveBank() {

        leftLabelImage = savedLeftImage;
        rightLabelImage = savedRightImage;
        savedRightImage = null;
        savedLeftImage = null;

        bankMenu.release();
        bankMenu = null;

        // In game state 3 the temperature screen is rebuilt and its list moved to entry 2.
        if (M.state == 3) {

            prepareOverlay();

            M.instance.showTemperatureScreen();
            listMenu.setSelectedIndex(2);
        }

        System.gc();
    }

    public final void showMessage(String listTitle, String[] list, boolean progress) {

        Widget[] widgets = new Widget[1];

        widgets[0] = new MultiLineText(listTitle, textWidth, Fonts.regular);

        showWidgets(widgets, list, progress);
    }

    public final synchronized void showWidgets(Widget[] widgets, String[] leftImages, boolean progress) {

        listMenu = new ScrollableList(screenWidth * 90 / 100, screenHeight * 85 / 100, widgets, leftImages, progress);
        // Centers the list vertically using its final height, which setHeight may have shrunk to
        // fit short content.
        listMenu.posY = screenHeight - listMenu.height >> 1;

        screenState = 1;
    }

    public final synchronized void closeDialog() {

        if (listMenu != null) {

            listMenu.release();
        }
        listMenu = null;

        screenState = 0;
    }

    public static boolean isListShowing() {

        if (screenState == 1) {

            return true;
        }

        return false;

    }

    /**
     * Hands the display to a system TextBox; commandAction brings the canvas back and passes the
     * text to M.
     */
    public final synchronized void showInput(String title, String initValue, int maxSize, int constraints, boolean displayCancel) {

        textBox = new TextBox(title, initValue, maxSize, constraints);

        okCommand = new Command("Ok", Command.OK, 0);
        textBox.addCommand(okCommand);

        if (displayCancel) {
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            textBox.addCommand(cancelCommand);
        }

        textBox.setCommandListener(this);

        display.setCurrent(textBox);

        screenState = 2;
    }

    /**
     * Repeat events start one timer running immediately and then every 100 ms with the held key
     * stored in repeatKey; later repeats are ignored until release.
     */
    public final void keyRepeated(int keyCode) {

        if (repeatTimer == null) {
            repeatKey = keyCode;
            repeatTimer = new Timer();
            repeatTimer.schedule(new RepeatTask(this), 0, 100);
        }
    }

    public final void keyReleased(int keyCode) {

        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    public final synchronized void keyPressed(int actualKey) {
        // map the numeric keypad onto the device's directional key codes
        switch (actualKey) {
            case KEY_NUM2:
                actualKey = -1;
                break;
            case KEY_NUM4:
                actualKey = -3;
                break;
            case KEY_NUM5:
                actualKey = -5;
                break;
            case KEY_NUM6:
                actualKey = -4;
                break;
            case KEY_NUM8:
                actualKey = -2;
                break;
        }

        // The keypad is remapped before the lock check, so locked input drops mapped and raw keys
        // alike.
        if (inputLocked) {

            return;
        }

        switch (screenState) {
            case 1:

                listMenu.handleKey(actualKey);
                break;
            default:

                // While the bank is open it takes every key and returns, so focused widgets and M
                // never see them.
                if (bankMenu != null) {
                    switch (actualKey) {
                        case -7: // right soft key
                        case -5: // fire

                            M.returnState = M.state;
                            // Sends the purchase request for the selected entry and records the
                            // state to return to afterwards.
                            M.network.send(new SmsRequest(M.network, (Config.amounts[bankMenu.selectedIndex()] - Config.offset) / Config.divisor + "", "J2ME#MOJARYBA#BANK#" + Config.smsCodes[bankMenu.selectedIndex()], 1, "Sending SMS. Please wait..."));
                            break;
                        case -6: // left soft key

                            leaveBank();
                            break;
                        default:

                            bankMenu.handleKey(actualKey);
                    }

                    return;
                }

                // A negative focusedIndex means no widget takes keys; M.instance still gets every
                // key.
                if (focusedIndex >= 0) {
                    components[focusedIndex].handleKey(actualKey);
                }

                M.instance.handleKey(actualKey);
                break;
        }
    }

}
