/*
 * Runs the game's main menu screen: a rotating carousel of menu icons plus the store, tasks,
 * mini-game list, extras, photo album and the online duel and messaging menus, all driven through
 * one integer state. setScreen(n) frees the previous panels, builds the widgets for sub-screen n
 * and then sets state; draw paints the panels that state uses; handleKey routes each key and
 * dialog answer by state, often switching to a dialog state just before showing a message. Online
 * features go out through M.network with bodies from buildRequest, and the answers come back to
 * parseResponse, which fills rankings, conversations, lastFight and shared static fields. Static
 * flags such as pendingSelect, giftPending, multiplayerPending and duelsPending outlive each
 * instance and choose the first screen in the constructor.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import pl.calmetix.rybka.M;

/**
 * Covers the whole canvas (0, 0, screenWidth, screenHeight). The state field selects which
 * sub-screen or dialog step is live, and most fields are panels or data that only some states use;
 * releasePanels nulls them on every screen change.
 */
public final class FishFightScreen extends Widget
{
    /**
     * One ARGB buffer per main-menu item, 60 pixels wide and 61 rows high (3660 ints), cut from
     * the "menu" strip in the constructor and drawn with drawRGB on the carousel, scaled or not
     * depending on Config.scaleMenuIcons.
     */
    private int[][] framePixels;
    /**
     * Index of the menu item at the front of the carousel, the one fire opens. It is static so the
     * choice survives when the screen is rebuilt, and starts at the middle item; with an odd item
     * count that item sits exactly at angle π, the left-most point of the ellipse, thanks to the
     * half-step start angle set in the constructor.
     */
    private static int carouselIndex = PondGameUtils.mainMenuItems.length >> 1;
    /**
     * radiusX, radiusY, centerX and centerY describe the ellipse the icons travel on; the centre
     * lies 30 pixels in from the right edge, so icons near angle 0 fall past the right edge and
     * draw skips them.
     */
    private int radiusX;
    private int radiusY;
    private int centerX;
    private int centerY;
    /**
     * Current sub-screen or dialog step. setScreen assigns it only at its end, so during setScreen
     * it still holds the previous state, which several cases read to preselect the entry the
     * player came back from; handleKey also sets it directly before showing a dialog so that the
     * answer reaches the matching case.
     */
    public int state;
    public String fishName;
    private Image background = null;
    private Image moneyLabel = null;
    private Image headerImage = null;
    private Image rankImage = null;
    private Image titleImage = null;
    /**
     * Pre-rendered text labels, one per menu item, drawn beside the front icon only while the
     * carousel is idle.
     */
    private Image[] fishImages;
    private ScrollableList messagePanel;
    private Slider cursor;
    public ShopScreen shopPanel;
    private ChoiceBox nameField;
    public Settings listMenu;
    private Particle[] confetti;
    /**
     * Rotation of the whole carousel in radians, kept within one turn by draw. It is static like
     * carouselIndex so both stay in step across instances; the constructor sets it to half a step
     * only while it is still 0.
     */
    private static double angleOffset = 0.0;
    /**
     * Angle between neighbouring icons, 2π divided by the item count; with 9 items it is about
     * 0.698 radians.
     */
    private double angleStep;
    /**
     * Angle added or removed per frame while rotating: a sixth of angleStep, so the six frames
     * counted by scrollTicks move the carousel by exactly one item.
     */
    private double rotationSpeed;
    /**
     * pendingSelect, giftPending and openStoreOnStart, together with multiplayerPending and
     * duelsPending below, make the constructor open a sub-screen instead of the carousel; the
     * setScreen case that each one leads to clears it again.
     */
    public static boolean pendingSelect;
    public static boolean giftPending;
    public static boolean openStoreOnStart;
    /**
     * True while setScreen tears down and rebuilds panels; draw returns at once while it is set so
     * it never paints a released or half-built panel.
     */
    private static boolean transitioning;
    private static boolean multiplayerPending;
    private static boolean duelsPending;
    /**
     * firstRun, newGame and smsPending choose the text, number and follow-up of the SMS
     * confirmation in askSmsConfirm and in states 84 and 85, which test them in the order
     * smsPending, firstRun, newGame.
     */
    public static boolean firstRun;
    public static boolean newGame;
    public static boolean smsPending;
    /**
     * Entry preselected in the mini-game list when giftPending opens it.
     */
    public static int giftIndex;
    /**
     * Threads of the conversation page last loaded by answer 22, in list order; the extra "Older
     * news..." entry has no element here, so its list index equals the array length.
     */
    public static Conversation[] conversations;
    private Flags conversationScreen;
    /**
     * True when the conversation list ends with an "Older news..." entry that loads the next page;
     * the list keys check it before indexing conversations.
     */
    private static boolean hasOlderPage;
    /**
     * Set from several server answers; when true the multiplayer and conversation menus mark an
     * unread entry. Opening "My discussions" clears it.
     */
    private static boolean hasUnreadMessages;
    /**
     * Chooses between the two multiplayer menu layouts, both in setScreen(26) and in the state 26
     * key handling.
     */
    public static boolean loggedIn = false;
    public static boolean playerIsMale = false;
    public static boolean marketingConsent = false;
    public static boolean ownPond;
    /**
     * Result of the last fight answer (requests 30, 31 and 33); onFightFinished uses it to put the
     * winner on the left and to pick the counters it updates.
     */
    private static boolean isWin;
    /**
     * Written into each request header that carries the phone number.
     */
    public static boolean sendEnabled = true;
    /**
     * Birth date in milliseconds from the date picker; the account request sends it in seconds.
     */
    public static long playerBirthDate;
    /**
     * Ranking value of the player's racing fish as reported by answers 29 and 32; shown in the
     * challenge list title and the race status text.
     */
    public static long style;
    /**
     * Home and away win and loss counters, raised by onFightFinished. Their sum being 0 means no
     * fight yet, which the duels menu and the new-message dialog check before opening the history.
     */
    public static long wonAtHome = 0L;
    public static long lostAtHome = 0L;
    public static long wonAway = 0L;
    public static long lostAway = 0L;
    /**
     * Money totals from fight results, updated in parseResponse when a result arrives for requests
     * 30, 31 or 33.
     */
    public static long winnings = 0L;
    public static long losses = 0L;
    public static long biggestWin = 0L;
    public static long biggestDefeat = 0L;
    /**
     * Sent in request headers; subscription and notification purchases put everything after its
     * first three characters into the SMS text.
     */
    public static String phoneNumber = "";
    public static String password = "";
    /**
     * Received with the login data (answer 18) and refreshed by answer 21; sent back with the
     * top-list request 19.
     */
    public static int pendingFishIndex = -1;
    /**
     * Zero-based page of the conversation list; each page holds 20 threads and the number goes out
     * with request 22.
     */
    public static int olderPage = 0;
    /**
     * Stake of the player's own race entry; set to 0 for an entry "Without cash".
     */
    public static int raceStake;
    /**
     * Id of the fish entered into a race, assigned while building request 29. Values above 0 mean
     * a fish is waiting, which changes the first duels entry; onFightFinished sets it to -1 once
     * the race is settled.
     */
    public static int racingFishIndex = 0;
    /**
     * Id of the player's fish chosen for a challenge, set in state 72; leaving the challenge list
     * or settling the fight puts it back to -1.
     */
    public static int challengeFishIndex = -1;
    /**
     * Selected top-list tab: 0 fish, 1 battle, 2 ponds; left and right cycle it through 0 to 2
     * with wrap.
     */
    private static int rankingTab;
    /**
     * Text shown to opponents after a fight; an empty string means none is set, which changes the
     * buttons of the text dialog in state 48.
     */
    public static String opponentText = "";
    private DateOfBirthPicker datePicker;
    public String recipientContact;
    public String recipient;
    public String messageText;
    /**
     * Remaining subscription time from answer 26 in milliseconds; -1 means not checked yet, and
     * only then does "Check" in state 53 send the request.
     */
    public long subscriptionExpiry = -1L;
    /**
     * Notification count from answer 28; -1 means not checked yet, and only then does "Check" in
     * state 59 send the request.
     */
    public long notifyCount = -1L;
    /**
     * FightRecord table reused by several screens: three top lists (answer 19), the two sides of
     * recent duels at equal indexes (answer 20), pond search results (27), the challenge list (32)
     * and the local fight history (setScreen 79). Screens read
     * rankings[tab][Settings.selectedIndex], so the table must be the one the current state
     * expects.
     */
    public FightRecord[][] rankings;
    /**
     * Opponent record of the fight being settled; parseResponse fills it, stores it in the history
     * record, and onFightFinished builds the opponent fish from it.
     */
    public static FightRecord lastFight;
    /**
     * Player's own place in each of the three top lists, from answer 19; 0 or less means not
     * listed.
     */
    private int[] rankPositions;
    /**
     * True when the history screen was opened to pick a message recipient; the soft key then reads
     * "Email" and selecting a fight goes straight to the message input.
     */
    private boolean fromHistory;
    private M midlet;
    /**
     * Frames left in the current carousel rotation; draw resets it to 6 when a rotation ends.
     */
    private int scrollTicks = 6;
    /**
     * Set by checkAchievements when every task of the listed level is done; in state 9 it turns
     * the Ok answer into advancing to the next level.
     */
    private boolean allLevelsDone;
    /**
     * Y position of rankImage, chosen so the fish is centred on headerImage below the title.
     */
    private int headerOffset;
    /**
     * Screenshot image number ("og" + value) for each slide of the Other Games screen; parallel to
     * slideGames, which holds the game index used for titles, notes and order codes of the same
     * slide.
     */
    private static int[] slideImages = {21, 19, 18, 22, 26, 27, 13, 25, 12, 20, 1, 7, 0, 11, 10, 3, 2, 8, 6, 9, 4, 5, 23, 14, 16, 15, 17, 24};
    private static int[] slideGames = {0, 2, 3, 1, 26, 27, 4, 25, 7, 8, 19, 13, 17, 6, 18, 9, 10, 11, 12, 14, 15, 16, 20, 21, 22, 23, 24, 5};
    /**
     * Current slide in the photo album (state 16) or the Other Games screen (state 24); both
     * setScreen cases reset it to 0.
     */
    private int slideIndex = 0;
    /**
     * Number of saved photos, read when the album opens and lowered on each delete.
     */
    private int photoCount;
    /**
     * Set by checkModeRequirements when fishing can start; the Ok of its message then loads the
     * pond instead of offering the store.
     */
    private boolean fishingMode;
    /**
     * Task whose detail dialog is open in state 9; its done flag decides what the first dialog
     * button means.
     */
    private Achievements currentTask;
    /**
     * Login returned by account creation (answer 17), sent in the activation SMS and in request
     * 18.
     */
    private String accountLogin;
    /**
     * Stake of the fight just settled, kept by onFightFinished while it clears the fish index
     * fields.
     */
    public static int lastStake;
    /**
     * Piranha checks from checkModeRequirements for mode 6; noPiranha also decides whether the
     * mode-6 dialog answer may open the store.
     */
    private boolean noPiranha;
    private boolean piranhaTooYoung;
    /**
     * Food stock indexes listed as buttons of the feeding dialog, in button order; null when the
     * no-food dialog is shown instead, which tells state 3 that 1000 means "The Store".
     */
    public static Vector giftItems = null;

    /**
     * Builds the carousel graphics, then opens the first screen: the static pending flags are
     * tested in a fixed order and the first one set wins; with none set the carousel (state 0)
     * opens.
     */
    public FishFightScreen(Image background, final M midlet) {
        super(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        this.midlet = midlet;
        this.angleStep = 6.283185307179586 / PondGameUtils.mainMenuItems.length;
        // Starting half a step past 0 puts item count >> 1 at angle π when the count is odd: with
        // 9 items, 0.349 + 4 × 0.698 ≈ 3.14.
        if (FishFightScreen.angleOffset == 0.0) {
            FishFightScreen.angleOffset = this.angleStep / 2.0;
        }
        this.rotationSpeed = this.angleStep / 6.0;
        // radiusX = width − 60 with centerX = width − 30 puts the left-most point (angle π) at x =
        // 30; on a 240-wide screen the radius is 180 and the centre 210.
        this.radiusX = this.width - 60;
        // The vertical radius and centre keep the 61-row icons on screen: with height 320, radiusY
        // = ((320 − 30) >> 1) − 30 = 115 and centerY = ((320 − 61) >> 1) + 1 = 130.
        this.radiusY = (this.height - 30 >> 1) - 30;
        this.centerX = this.width - 30;
        this.centerY = (this.height - 61 >> 1) + 1;
        final Image img = PondGameUtils.loadImage("menu");
        final int n = img.getWidth();
        // Reads the top 61 rows of the whole "menu" strip once; each item's icon is copied out of
        // it in the loop below.
        final int[] array = new int[n * 61];
        img.getRGB(array, 0, n, 0, 0, n, 61);
        this.fishImages = new Image[PondGameUtils.mainMenuItems.length];
        this.framePixels = new int[this.fishImages.length][];
        for (int i = 0; i < PondGameUtils.mainMenuItems.length; ++i) {
            // A 60 × 61 buffer per icon, filled by blitRegion from column i × 60 of the strip.
            this.framePixels[i] = new int[3660];
            PondGameUtils.blitRegion(array, i * 60, n, 61, this.framePixels[i], 0, 0, 60, 60, false);
            this.fishImages[i] = PondGameUtils.buildButton(1, PondGameUtils.mainMenuItems[i], Fonts.regular, 10, false);
        }
        this.background = background;
        // The money label must exist before the first draw, which paints it in most states.
        this.updateMoney();
        // pendingSelect is tested first; setScreen 8, 10, 5, 26 and 46 each clear the flag that
        // led to them, so a later instance starts at the carousel.
        if (FishFightScreen.pendingSelect) {
            this.setScreen(8);
        }
        else if (FishFightScreen.giftPending) {
            this.setScreen(10);
        }
        else if (FishFightScreen.openStoreOnStart) {
            this.setScreen(5);
        }
        else if (FishFightScreen.multiplayerPending) {
            this.setScreen(26);
        }
        else if (FishFightScreen.duelsPending) {
            this.setScreen(46);
        }
        else {
            this.setScreen(0);
        }
    }

    /**
     * Rebuilds the money label from M.money plus the currency suffix; the level reward and the
     * game reset call it right after changing M.money.
     */
    public final void updateMoney() {
        final StringBuffer sb = new StringBuffer();
        sb.append(M.money);
        sb.append(" z\u0142");
        this.moneyLabel = PondGameUtils.buildButton(1, sb.toString(), Fonts.regular, 20, true);
    }

    /**
     * Paints the background, then the panels the current state uses, then the money label.
     * Carousel states also advance the rotation animation here by one step per frame, so rotation
     * speed follows the frame rate.
     */
    public final void draw(final Graphics graphics) {
        if (FishFightScreen.transitioning) {
            return;
        }
        // Anchor 20 is Graphics.TOP | Graphics.LEFT; the centred images below use 17, TOP |
        // HCENTER.
        graphics.drawImage(this.background, 0, 0, 20);
        switch (this.state) {
            case 0:
            case 1:
            case 2:
            case 13:
            case 19:
            case 86: {
                // rotate the menu carousel one step while an arrow key animation is running
                switch (this.state) {
                    // State 1, started by key -1: six frames each subtract rotationSpeed, wrapping
                    // below 0 by adding 2π; on the seventh frame carouselIndex moves to the next
                    // item with wrap to 0, the state returns to 0 and input is unlocked. Lowering
                    // the angle is what brings item carouselIndex + 1 to angle π.
                    case 1: {
                        if (--this.scrollTicks >= 0) {
                            if ((FishFightScreen.angleOffset -= this.rotationSpeed) < 0.0) {
                                FishFightScreen.angleOffset = 6.283185307179586 + FishFightScreen.angleOffset;
                            }
                            break;
                        }
                        if (++FishFightScreen.carouselIndex >= PondGameUtils.mainMenuItems.length) {
                            FishFightScreen.carouselIndex = 0;
                        }
                        this.scrollTicks = 6;
                        this.state = 0;
                        MainCanvas.inputLocked = false;
                        break;
                    }
                    // State 2, started by key -2, mirrors state 1: the angle grows and wraps above
                    // 2π, and carouselIndex moves back one, from 0 to the last item.
                    case 2: {
                        if (--this.scrollTicks >= 0) {
                            if ((FishFightScreen.angleOffset += this.rotationSpeed) > 6.283185307179586) {
                                FishFightScreen.angleOffset -= 6.283185307179586;
                            }
                            break;
                        }
                        if (--FishFightScreen.carouselIndex < 0) {
                            FishFightScreen.carouselIndex = PondGameUtils.mainMenuItems.length - 1;
                        }
                        this.scrollTicks = 6;
                        this.state = 0;
                        MainCanvas.inputLocked = false;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Each icon lies angleStep after the previous one; a single wrap per icon is
                // enough because angleOffset stays within one turn and the icons span less than
                // another.
                double angle = FishFightScreen.angleOffset;
                for (int n = 0; n < PondGameUtils.mainMenuItems.length; ++n) {
                    if (angle > 6.283185307179586) {
                        angle -= 6.283185307179586;
                    }
                    final int n2 = (int)(this.radiusX * Math.cos(angle)) + this.centerX;
                    final int n3 = (int)(this.radiusY * Math.sin(angle)) + this.centerY;
                    // Icons whose left edge is past the screen are skipped; icons partly on screen
                    // are clipped by limiting the drawRGB width to screenWidth − x.
                    if (n2 < MainCanvas.screenWidth) {
                        // Size percent drops by 30 per radian away from π: 100 at π, 70 one radian
                        // off, about 6 at angle 0. a and a2 are that percent of 60 and 61.
                        final int n4 = (int)(100.0 - Math.floor(Math.abs(3.141592653589793 - angle) * 30.0));
                        final int a = PondGameUtils.percentOf(n4, 60);
                        final int a2 = PondGameUtils.percentOf(n4, 61);
                        // The text label appears only while idle (state 0) and only for the front
                        // item, so it is hidden during rotation.
                        if (this.state == 0 && n == FishFightScreen.carouselIndex) {
                            graphics.drawImage(this.fishImages[FishFightScreen.carouselIndex], n2 + 30 + 25, n3 + 15, 20);
                        }
                        // Config.scaleMenuIcons, set by applyGraphicsLevel from level 2 upward,
                        // draws each icon at its percent; otherwise all icons are drawn at the
                        // full 60 × 61 size.
                        if (Config.scaleMenuIcons) {
                            graphics.drawRGB(PondGameUtils.scaleArray(this.framePixels[n], 60, 61, n4, a, a2), 0, a, n2, n3, Math.min(a, MainCanvas.screenWidth - n2), a2, true);
                        }
                        else {
                            graphics.drawRGB(this.framePixels[n], 0, 60, n2, n3, Math.min(60, MainCanvas.screenWidth - n2), 61, true);
                        }
                    }
                    angle += this.angleStep;
                }
                break;
            }
            case 3: {
                // Pond mode chooser: mode name header, the left/right arrows and the mode
                // description.
                graphics.drawImage(this.headerImage, this.width >> 1, 38, 17);
                this.cursor.paint(graphics);
                this.messagePanel.paint(graphics);
                break;
            }
            // Store and the fish choosers share the shop panel.
            case 5:
            case 8:
            case 64:
            case 72: {
                this.shopPanel.paint(graphics);
                break;
            }
            case 9:
            case 10:
            case 15:
            case 26:
            case 46:
            case 47:
            case 49:
            case 71:
            case 82: {
                // List-based menus; their listMenu is built by the matching setScreen case.
                this.listMenu.paint(graphics);
                break;
            }
            case 14: {
                this.nameField.paint(graphics);
                break;
            }
            // Photo album: the "k / count" header sits 6 pixels higher than in the mode chooser.
            case 16: {
                graphics.drawImage(this.headerImage, this.width >> 1, 32, 17);
                this.cursor.paint(graphics);
                this.messagePanel.paint(graphics);
                break;
            }
            // Final congratulations: each confetti particle advances one tick per frame and is
            // reset at tick 25, so it loops every 25 frames in its quarter of the screen.
            case 20: {
                this.messagePanel.paint(graphics);
                for (int i = 0; i < this.confetti.length; ++i) {
                    final Particle particle = this.confetti[i];
                    if (++particle.tick == 25) {
                        particle.reset(particle.startX, particle.startY, particle.areaWidth, particle.areaHeight);
                    }
                    this.confetti[i].paint(graphics);
                }
                break;
            }
            case 22: {
                // Graphics settings: the level header sits under the explanation panel, at 46 plus
                // the panel height.
                graphics.drawImage(this.headerImage, this.width >> 1, 46 + this.messagePanel.height, 17);
                this.cursor.paint(graphics);
                this.messagePanel.paint(graphics);
                break;
            }
            case 24: {
                this.cursor.paint(graphics);
                this.messagePanel.paint(graphics);
                break;
            }
            case 33: {
                this.datePicker.paint(graphics);
                break;
            }
            case 50: {
                this.conversationScreen.paint(graphics);
                break;
            }
            // Subscription, notification and search screens stack a text panel over a list.
            case 53:
            case 59:
            case 62: {
                this.messagePanel.paint(graphics);
                this.listMenu.paint(graphics);
                break;
            }
            // Fight history (79) and top lists (80): title, the "cir" header image, the list, and
            // the fish image centred on the header at headerOffset; only the top lists show the
            // tab arrows.
            case 79:
            case 80: {
                graphics.drawImage(this.titleImage, this.width >> 1, 2, 17);
                graphics.drawImage(this.headerImage, this.width >> 1, 4 + this.titleImage.getHeight(), 17);
                this.listMenu.paint(graphics);
                graphics.drawImage(this.rankImage, this.width >> 1, this.headerOffset, 17);
                if (this.state == 80) {
                    this.cursor.paint(graphics);
                }
                break;
            }
            default: {
                break;
            }
        }
        // These states fill the top of the screen with their own panels, so the money label is
        // left out.
        if (this.state != 50 && this.state != 53 && this.state != 59 && this.state != 62 && this.state != 71 && this.state != 79 && this.state != 80 && this.state != 82 && this.state != 33) {
            graphics.drawImage(this.moneyLabel, 0, 0, 20);
        }
    }

    /**
     * Switches to sub-screen n: releases the panels, builds those n needs, sets the soft keys and
     * finally assigns state = n. Cases that must show a dialog straight away set state and clear
     * transitioning themselves before returning; cases 49, 50, 53 and 59 also start a network
     * request whose answer fills the new panels in parseResponse.
     */
    public final void setScreen(final int n) {
        FishFightScreen.transitioning = true;
        this.releasePanels();
        // Collecting right after the release lets the dropped panels' memory be reclaimed before
        // the new panels are allocated.
        System.gc();
        switch (n) {
            case 0: {
                MainCanvas.ui.setSoftKeys("Exit", "Pond");
                break;
            }
            case 3: {
                // Arrows are centred in a 30-pixel row starting at y 38, where draw places the
                // mode name.
                this.cursor = new Slider(true);
                this.cursor.posY = 38 + (30 - this.cursor.height >> 1);
                final int n2 = this.width * 90 / 100;
                final int n3 = this.height - 90 - 20;
                final Widget[] array = { new MultiLineText("", this.width * 80 / 100 - 10 - 4, Fonts.regular) };
                (this.messagePanel = new ScrollableList(n2, n3, array, null, false)).posY = 76;
                // showModeInfo needs both the cursor and the message panel built above.
                this.showModeInfo();
                MainCanvas.ui.setSoftKeys("Back", "Name");
                break;
            }
            // Store; on the first visit it shows a one-time welcome tip recorded in
            // M.tipsShown[1]. The tip path sets state and transitioning itself because its return
            // skips the assignments at the end.
            case 5: {
                FishFightScreen.openStoreOnStart = false;
                (this.shopPanel = new ShopScreen(0, 0)).posX = this.width >> 1;
                this.shopPanel.posY = 30;
                // Shows the item at ShopScreen.index of the fish catalogue with its price.
                this.shopPanel.setInfo(PondGameUtils.fishInfo[ShopScreen.index][0], PondGameUtils.fishPrices[ShopScreen.index], 1, PondGameUtils.fishPrices.length - 1);
                MainCanvas.ui.setSoftKeys("Back", "Buy");
                if (!M.tipsShown[1]) {
                    M.tipsShown[1] = true;
                    this.state = 5;
                    FishFightScreen.transitioning = false;
                    MainCanvas.ui.prepareOverlay();
                    MainCanvas.ui.showMessage("Welcome to the store.\u2029Use the up and down, left and right to shop. Enjoy.", new String[] { "Ok" }, false);
                    return;
                }
                break;
            }
            // Fish chooser for watching a fish (8), entering a race (64) or finding an opponent
            // (72). It starts at TankView.selectedFish when pendingSelect brings the player back,
            // otherwise at the first fish.
            case 8:
            case 64:
            case 72: {
                MainCanvas.ui.setSoftKeys("Back", (n != 8) ? "An" : "Select");
                final int n4 = 4;
                int n5;
                if (FishFightScreen.pendingSelect) {
                    n5 = TankView.selectedFish;
                }
                else {
                    n5 = 0;
                }
                this.shopPanel = new ShopScreen(n4, n5);
                FishFightScreen.pendingSelect = false;
                this.shopPanel.posX = this.width >> 1;
                this.shopPanel.posY = 30;
                this.shopPanel.refresh();
                // Coming from the duels menu (state still 46), 64 and 72 first explain what to
                // pick in a dialog; the early return keeps the state it just set.
                if (n != 8 && this.state == 46) {
                    this.state = n;
                    FishFightScreen.transitioning = false;
                    MainCanvas.ui.prepareOverlay();
                    MainCanvas.ui.showMessage((this.state == 64) ? "Choose fish that you want to put into battle." : "Choose fish that you want to fight.", new String[] { "Ok" }, false);
                    return;
                }
                break;
            }
            // Tasks: state is set first because checkAchievements may switch to the final
            // congratulations (state 20) and return true, and the early return keeps that state
            // instead of the final state = n.
            case 9: {
                this.state = n;
                if (this.checkAchievements(M.achievementLevel)) {
                    FishFightScreen.transitioning = false;
                    return;
                }
                MainCanvas.ui.setSoftKeys("Back", "Details");
                break;
            }
            case 10: {
                // Mini-game list; giftPending preselects giftIndex and is cleared here.
                this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 60 - 6, "Game", new String[] { "Couples", "Blackjack", "Digits" });
                if (FishFightScreen.giftPending) {
                    FishFightScreen.giftPending = false;
                    this.listMenu.select(FishFightScreen.giftIndex);
                }
                this.listMenu.posY = 32;
                MainCanvas.ui.setSoftKeys("Back", "Play");
                break;
            }
            case 14: {
                // Colour chooser for the fish just bought, using the sprite "f" + ShopScreen.index
                // and its colour set.
                this.nameField = new ChoiceBox(MainCanvas.screenHeight - 60 - 10, new StringBuffer("f").append(ShopScreen.index).toString(), PondGameUtils.fishColours[ShopScreen.index], true);
                MainCanvas.ui.setSoftKeys(null, "Select");
                break;
            }
            // Extras list; the previous state still held in this.state preselects the entry the
            // player came back from: 16 album, 21 send to a friend, 22 settings, 24 other games.
            case 15: {
                this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 60 - 6, "Extras", new String[] { "Information", "Tips", "Photo Album", "Send to a friend", "Settings", "Other Games", "Reset Game" });
                switch (this.state) {
                    case 16: {
                        this.listMenu.select(2);
                        break;
                    }
                    case 21: {
                        this.listMenu.select(3);
                        break;
                    }
                    case 22: {
                        this.listMenu.select(4);
                        break;
                    }
                    case 24: {
                        this.listMenu.select(5);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                this.listMenu.posY = 32;
                MainCanvas.ui.setSoftKeys("Back", null);
                break;
            }
            case 16: {
                this.slideIndex = 0;
                // The photo count is read once on entry; deletes in state 16 keep it current
                // afterwards.
                this.photoCount = PondGameUtils.recordCount();
                final ImageItem imageItem = new ImageItem(null);
                imageItem.align = 1;
                final int n6 = this.width * 90 / 100;
                final int n7 = this.height - 96;
                final Widget[] array2 = { imageItem, new MultiLineText("", MainCanvas.textWidth, Fonts.regular) };
                (this.messagePanel = new ScrollableList(n6, n7, array2, null, false)).posY = 64;
                this.cursor = new Slider(true);
                this.cursor.posY = 32 + (30 - this.cursor.height >> 1);
                this.updatePhoto();
                MainCanvas.ui.setSoftKeys("Back", "Remove");
                break;
            }
            case 22: {
                // Graphics settings: the explanation panel is 38 pixels from the top and the
                // arrows are centred in a 30-pixel row right below it, framing the level header.
                this.messagePanel = new ScrollableList(this.width * 90 / 100, this.height - 114, new Widget[] { new MultiLineText("Adjust graphics in the game with arrow keys left-right. The higher the better.", MainCanvas.textWidth, Fonts.regular) }, null, false);
                this.messagePanel.posY = 38;
                this.headerImage = PondGameUtils.buildButton(2, new StringBuffer("Level").append(M.graphicsLevel).toString(), Fonts.regular, 10, false);
                this.cursor = new Slider(true);
                this.cursor.posY = 46 + this.messagePanel.height + (30 - this.cursor.height >> 1);
                this.cursor.setBounds((this.width - this.headerImage.getWidth() >> 1) - 5, (this.width + this.headerImage.getWidth() >> 1) + 5);
                break;
            }
            case 24: {
                this.slideIndex = 0;
                final ImageItem imageItem2 = new ImageItem(null);
                imageItem2.align = 1;
                (this.cursor = new Slider(true)).posY = (this.height >> 1) - (this.cursor.height >> 1);
                // Other Games: the arrows sit at mid-height on both edges, and the panel width
                // leaves room for them, width − 2 × (margin + 4 + arrow width).
                this.cursor.setBounds(Slider.margin + this.cursor.width, this.width - Slider.margin - this.cursor.width);
                final int n9 = this.width - (Slider.margin + 4 + this.cursor.width << 1);
                final int n10 = this.height - 72;
                final Widget[] array3 = { imageItem2, new MultiLineText("", this.width - (Slider.margin + 4 + this.cursor.width << 1) - 10 - 4, Fonts.regular) };
                (this.messagePanel = new ScrollableList(n9, n10, array3, null, false)).posY = 36;
                this.showOrderItem();
                MainCanvas.ui.setSoftKeys("Back", "Order");
                break;
            }
            case 26: {
                // Logged-in and logged-out menus list the same features in different orders;
                // handleKey state 26 maps the indexes of each layout.
                final String[] array4 = FishFightScreen.loggedIn ? new String[] { "Duels", "Conversations", "Top 10", "10 ostatnich walk", "Information" } : new String[] { "Create an account", "Top 10", "10 ostatnich walk", "Duels", "Conversations", "Information" };
                // Per-entry colour values for the logged-out list: the first three entries keep -1
                // and the later ones another value; the array is longer than the list.
                final int[] array5 = FishFightScreen.loggedIn ? null : new int[] { -1, -1, -1, 26282, 26282, 26282, 26282, 26282, 26282, 26282 };
                this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 60 - 6, "Multiplayer", array4, array5);
                // The unread marker is shown only while logged in.
                if (FishFightScreen.loggedIn & FishFightScreen.hasUnreadMessages) {
                    this.listMenu.markUnread();
                }
                this.listMenu.posY = 32;
                // The previous state preselects where the player came from: conversations (47),
                // top lists (80) or recent fights (82), with indexes shifted between the two
                // layouts.
                if (this.state == 47) {
                    this.listMenu.select(1);
                }
                if (this.state == 80) {
                    this.listMenu.select(FishFightScreen.loggedIn ? 2 : 1);
                }
                if (this.state == 82) {
                    this.listMenu.select(FishFightScreen.loggedIn ? 3 : 2);
                }
                // After a duel replay (state 82 sets multiplayerPending) the list reopens on the
                // recent-fights entry.
                if (FishFightScreen.multiplayerPending) {
                    this.listMenu.select(FishFightScreen.loggedIn ? 3 : 2);
                    FishFightScreen.multiplayerPending = false;
                }
                MainCanvas.ui.setSoftKeys("Back", "Select");
                break;
            }
            case 33: {
                this.datePicker = new DateOfBirthPicker();
                MainCanvas.ui.setSoftKeys(null, "Ok");
                break;
            }
            case 46: {
                // The first entry becomes a status check while a fish is entered (racingFishIndex
                // > 0). The previous state preselects "Find an opponent" (from 72),
                // "Notifications" (from 59) or "My head" (from 79).
                final String[] array6 = { (FishFightScreen.racingFishIndex > 0) ? "Check the fight status" : "Exhibitions fish to fight", "Find an opponent", "My head", "Text for rival", "Notifications", "Statistics", "Information" };
                (this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 60 - 6, "Duels", array6)).posY = 32;
                if (this.state == 72) {
                    this.listMenu.select(1);
                }
                if (this.state == 59) {
                    this.listMenu.select(4);
                }
                if (this.state == 79) {
                    this.listMenu.select(2);
                }
                if (FishFightScreen.duelsPending) {
                    FishFightScreen.duelsPending = false;
                }
                MainCanvas.ui.setSoftKeys("Back", "Select");
                break;
            }
            case 47: {
                // Conversations menu; returning from the thread list (49) or the subscription
                // screen (53) preselects that entry.
                this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 60 - 6, "Conversations", new String[] { "New Call", "My discussions", "Abonament", "Information" });
                this.listMenu.posY = 32;
                if (FishFightScreen.hasUnreadMessages) {
                    this.listMenu.markUnread();
                }
                if (this.state == 49) {
                    this.listMenu.select(1);
                }
                else if (this.state == 53) {
                    this.listMenu.select(2);
                }
                MainCanvas.ui.setSoftKeys("Back", "Select");
                break;
            }
            // The list starts empty and request 22 fills it through parseResponse; state and
            // transitioning are set before sending so that the screen is live while the request
            // runs.
            case 49: {
                (this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 60 - 6, "My discussions", new String[0])).posY = 32;
                MainCanvas.ui.setSoftKeys(null, null);
                this.state = n;
                FishFightScreen.transitioning = false;
                MainCanvas.ui.prepareOverlay();
                M.returnState = M.state;
                M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightMessageThreadsList.ashx", 22, "Downloading convo list.", this.buildRequest(22)));
                break;
            }
            case 50: {
                // The thread view starts empty and requestMessages fills it through answer 24.
                this.conversationScreen = new Flags();
                MainCanvas.ui.setSoftKeys(null, null);
                this.state = n;
                FishFightScreen.transitioning = false;
                MainCanvas.ui.prepareOverlay();
                this.requestMessages();
                break;
            }
            // Subscription (53) and notification (59) screens: an explanation panel above three
            // purchase options, followed by a request for the current value whose answer rewrites
            // the panel text via showStatusText.
            case 53:
            case 59: {
                final StringBuffer sb = new StringBuffer();
                sb.append("Click \"Check\", ");
                sb.append((n == 53) ? "to check the validity of your subscription." : "to check how many notifications you have.");
                final int n11 = MainCanvas.screenWidth * 90 / 100;
                final int n12 = MainCanvas.screenHeight - 8 - 30;
                final Widget[] array7 = { new MultiLineText(sb.toString(), MainCanvas.textWidth, Fonts.regular) };
                (this.messagePanel = new ScrollableList(n11, n12, array7, null, false)).posY = 2;
                // The list takes the height left under the panel: screen height − 40 − panel
                // height.
                this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 30 - 10 - this.messagePanel.height, (n == 53) ? "Abonament" : "Notifications", (n == 53) ? new String[] { "Extend for 30 days", "Extend for 14 days", "Extend for 6 days" } : new String[] { "Redemption of 32 additional", "Redemption of 14 additional", "Redemption of 6 additional" });
                this.listMenu.posY = this.messagePanel.height + 6;
                FishFightScreen.transitioning = false;
                MainCanvas.ui.setSoftKeys(null, null);
                MainCanvas.ui.prepareOverlay();
                M.returnState = M.state;
                if (n == 53) {
                    M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightMessageReceivingTimeLeft.ashx", 26, "I check the expiry date of the subscription.", this.buildRequest(26)));
                    break;
                }
                M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightResultNotificationsCount.ashx", 28, "Checking number of notifications.", this.buildRequest(28)));
                break;
            }
            case 62: {
                (this.messagePanel = new ScrollableList(MainCanvas.screenWidth * 90 / 100, MainCanvas.screenHeight - 8 - 30, new Widget[] { new MultiLineText("", MainCanvas.textWidth, Fonts.regular) }, null, false)).posY = 2;
                // Pond search results from answer 27, listed by pond name; showStatusText(2)
                // describes the selected one.
                final String[] array8 = new String[this.rankings[0].length];
                for (int j = 0; j < array8.length; ++j) {
                    array8[j] = this.rankings[0][j].pondName;
                }
                (this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 30 - 10 - this.messagePanel.height, "Found", array8)).posY = this.messagePanel.height + 6;
                this.showStatusText(2);
                break;
            }
            case 71: {
                // Challenge list from answer 32, listed by fish name, with the player's style in
                // the title.
                final String[] array9 = new String[this.rankings[0].length];
                for (int k = 0; k < array9.length; ++k) {
                    array9[k] = this.rankings[0][k].name;
                }
                (this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 30 - 6, new StringBuffer("My style: ").append(FishFightScreen.style).toString(), array9)).posY = 2;
                this.showFightOffer();
                break;
            }
            // Reads the fight history from record 1 of the AQUARIUM_HISTORY store. A missing or
            // empty store makes the catch switch to the duels menu; the finally closes the store
            // only on that failure path because success already closed it.
            case 79: {
                MainCanvas.ui.setSoftKeys("Back", this.fromHistory ? "Email" : "Details");
                this.titleImage = PondGameUtils.buildButton(2, "My head", Fonts.regular, 5, true);
                this.headerImage = PondGameUtils.loadImage("cir");
                RecordStore openRecordStore = null;
                String[] array10 = null;
                boolean loaded = false;
                try {
                    try {
                        openRecordStore = RecordStore.openRecordStore("AQUARIUM_HISTORY", true);
                        // An empty store is treated like a read error so the catch handles both
                        // the same way.
                        if (openRecordStore.getNumRecords() <= 0) {
                            throw new Exception();
                        }
                        final PacketReader packetReader = new PacketReader(openRecordStore.getRecord(1));
                        (this.rankings = new FightRecord[1][])[0] = new FightRecord[packetReader.readInt()];
                        array10 = new String[this.rankings[0].length];
                        // the history is stored oldest first, the list shows the newest first
                        for (int l = 0; l < this.rankings[0].length; ++l) {
                            this.rankings[0][this.rankings[0].length - l - 1] = new FightRecord();
                            this.rankings[0][this.rankings[0].length - l - 1].readFrom(packetReader);
                            array10[this.rankings[0].length - l - 1] = this.rankings[0][this.rankings[0].length - l - 1].name;
                        }
                        openRecordStore.closeRecordStore();
                        loaded = true;
                    }
                    catch (Exception ex) {
                        this.setScreen(46);
                    }
                }
                finally {
                    if (!loaded && openRecordStore != null) {
                        try {
                            openRecordStore.closeRecordStore();
                        }
                        catch (Exception ex2) {}
                    }
                }
                // After the fallback, the nested setScreen already set state 46, so this call must
                // stop here.
                if (!loaded) {
                    return;
                }
                final int n13 = MainCanvas.screenWidth * 80 / 100;
                // List height leaves room for the title and header images above it and 38 pixels
                // below.
                final int n14 = MainCanvas.screenHeight - 30 - 8 - this.headerImage.getHeight() - this.titleImage.getHeight();
                final String s = null;
                (this.listMenu = new Settings(n13, n14, s, array10)).posY = this.titleImage.getHeight() + 6 + this.headerImage.getHeight();
                this.showRecentFightInfo();
                break;
            }
            case 80: {
                MainCanvas.ui.setSoftKeys("Back", "Info");
                this.headerImage = PondGameUtils.loadImage("cir");
                this.cursor = new Slider(true);
                // An empty current tab goes back to the multiplayer menu with a message instead of
                // showing an empty list.
                if (this.rankings[FishFightScreen.rankingTab].length == 0) {
                    this.setScreen(26);
                    MainCanvas.ui.prepareOverlay();
                    MainCanvas.ui.showMessage("There is currently no fish in the Top. Let Your will be first!", new String[] { "Ok" }, false);
                    return;
                }
                this.showRanking();
                break;
            }
            case 82: {
                MainCanvas.ui.setSoftKeys("Back", "Watch");
                // Each row joins the two names of one duel; rows 0 and 1 of rankings hold the two
                // sides at the same index.
                final String[] array11 = new String[this.rankings[0].length];
                for (int n15 = 0; n15 < array11.length; ++n15) {
                    final StringBuffer sb2 = new StringBuffer();
                    sb2.append(this.rankings[0][n15].name);
                    sb2.append(" vs. ");
                    sb2.append(this.rankings[1][n15].name);
                    array11[n15] = sb2.toString();
                }
                (this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 30 - 6, "Recent fighting", array11)).posY = 2;
                break;
            }
            default: {
                break;
            }
        }
        this.state = n;
        FishFightScreen.transitioning = false;
    }

    /**
     * Asks for the last fights (request 20); answer 20 fills rankings with the side pairs that
     * setScreen(82) lists.
     */
    private void requestRecentDuels() {
        M.returnState = M.state;
        M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightRecentDuelsList.ashx", 20, "Downloading last 10 fights...", this.buildRequest(20)));
    }

    /**
     * Rebuilds title, list and arrow bounds for the current rankingTab, then the detail text;
     * called when the top lists open and on each tab change. Tab 2 lists pond names, the other
     * tabs fish names.
     */
    private synchronized void showRanking() {
        final String[] array = new String[this.rankings[FishFightScreen.rankingTab].length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = ((FishFightScreen.rankingTab == 2) ? this.rankings[FishFightScreen.rankingTab][i].pondName : this.rankings[FishFightScreen.rankingTab][i].name);
        }
        this.titleImage = PondGameUtils.buildButton(2, (FishFightScreen.rankingTab == 0) ? "Top 10 fish" : ((FishFightScreen.rankingTab == 1) ? "Top 10 battle" : "Top 10 joints"), Fonts.regular, 5, true);
        (this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 30 - 8 - this.headerImage.getHeight() - this.titleImage.getHeight(), null, array)).posY = this.titleImage.getHeight() + 6 + this.headerImage.getHeight();
        this.cursor.posY = 2 + (this.titleImage.getHeight() - this.cursor.height >> 1);
        // The arrows frame the title: on a 240-wide screen with a 120-wide title they sit at 60
        // and 180.
        final int n = this.width - this.titleImage.getWidth() >> 1;
        this.cursor.setBounds(n, this.width - n);
        this.showRankingDetails();
    }

    /**
     * Writes the text for the selected row of the current tab and rebuilds its fish image. It
     * indexes with Settings.selectedIndex, so it has to run after every change of the list
     * selection.
     */
    private synchronized void showRankingDetails() {
        switch (FishFightScreen.rankingTab) {
            case 0: {
                // Weight is shown divided by 1000 as grams, so 250000 reads 250 g.
                this.listMenu.setText(new StringBuffer("Ranking: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].style).append("\u2029Pond: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].pondName).append("\u2029Weight: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].weight / 1000).append(" g.").toString());
                break;
            }
            case 1: {
                this.listMenu.setText(new StringBuffer("Ranking: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].style).append("\u2029-wins at home: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].winsHome).append("\u2029-lost at home: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].lostHome).append("\u2029-won away: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].wonAway).append("\u2029-lost away: ").append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].lostAway).toString());
                break;
            }
            case 2: {
                final StringBuffer sb = new StringBuffer();
                sb.append("Ranking: ");
                sb.append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].rank);
                sb.append("\u2029Best fish: ");
                sb.append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].name);
                sb.append("\u2029Number fighting fish: ");
                sb.append(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].fightCount);
                this.listMenu.setText(sb.toString());
                break;
            }
            default: {
                break;
            }
        }
        // The fish picture follows the selected row and is rebuilt on each selection.
        this.rankImage = createFishImage(this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].genre, this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].colour, this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex].weight);
        this.headerOffset = 4 + this.titleImage.getHeight() + (this.headerImage.getHeight() - this.rankImage.getHeight() >> 1);
    }

    /**
     * Builds a fish picture: loads sprite sheet "f" + genre, keeps its left frame (a quarter of
     * the width), recolours it with palette colour and scales it by weight relative to
     * Fish.speciesStats[genre][1].
     */
    private static Image createFishImage(final int genre, final int colour, final int weight) {
        final Image image = PondGameUtils.loadImage(new StringBuffer("f").append(genre).toString());
        final int frameWidth = image.getWidth() / 4;
        final int height = image.getHeight();
        final int[] array = new int[frameWidth * height];
        image.getRGB(array, 0, frameWidth, 0, 0, frameWidth, height);
        // Recolouring works on the raw pixel array before scaling.
        ColorUtil.recolor(array, frameWidth, height, ColorUtil.buildTable(ColorUtil.palettes[colour]));
        // heavier fish are drawn bigger, up to full size
        int scale = 30 + (int)(weight * 70 / Fish.speciesStats[genre][1]);
        if (scale > 100) {
            scale = 100;
        }
        final int scaledWidth = PondGameUtils.percentOf(scale, frameWidth);
        final int scaledHeight = PondGameUtils.percentOf(scale, height);
        final Image rgbImage = Image.createRGBImage(PondGameUtils.scaleArray(array, frameWidth, height, scale, scaledWidth, scaledHeight), scaledWidth, scaledHeight, true);
        // Runs the collector after the full-size pixel arrays go out of use.
        System.gc();
        return rgbImage;
    }

    /**
     * Detail text for the selected history entry: stake, match date and win or loss, plus its fish
     * picture.
     */
    private final void showRecentFightInfo() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Fight rate: ");
        sb.append(this.rankings[0][Settings.selectedIndex].stake);
        sb.append("\u2029Date ");
        sb.append(PondGameUtils.formatDate(this.rankings[0][Settings.selectedIndex].matchDate));
        sb.append("\n");
        sb.append(this.rankings[0][Settings.selectedIndex].won ? "Win" : "Loss");
        this.listMenu.setText(sb.toString());
        this.rankImage = createFishImage(this.rankings[0][Settings.selectedIndex].genre, this.rankings[0][Settings.selectedIndex].colour, this.rankings[0][Settings.selectedIndex].weight);
        // Centres the fish on the header image: a 20-high title, 60-high header and 30-high fish
        // give 4 + 20 + 15 = 39.
        this.headerOffset = 4 + this.titleImage.getHeight() + (this.headerImage.getHeight() - this.rankImage.getHeight() >> 1);
    }

    /**
     * Detail text for the selected challenge: opponent pond, genre name, stake and whether the
     * race is away or at home.
     */
    private final void showFightOffer() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Pond: ");
        sb.append(this.rankings[0][Settings.selectedIndex].pondName);
        sb.append("\u2029Genre: ");
        sb.append(PondGameUtils.fishInfo[this.rankings[0][Settings.selectedIndex].genre][0]);
        sb.append("\u2029The rate for the fight: ");
        sb.append(this.rankings[0][Settings.selectedIndex].stake);
        sb.append("\u2029Race ");
        sb.append(this.rankings[0][Settings.selectedIndex].away ? " away." : " at home.");
        this.listMenu.setText(sb.toString());
    }

    /**
     * Asks for the thread Flags.threadId (request 24); answer 24 refills conversationScreen. It
     * does not record M.returnState, unlike requestRecentDuels and requestTopParticipants.
     */
    public final void requestMessages() {
        M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightMessageThreadContents.ashx", 24, "Loading messages...", this.buildRequest(24)));
    }

    /**
     * Releases each panel field that may be set and nulls it, so after a screen change only the
     * panels the new state rebuilds exist. The date picker only has its arrow image dropped, and
     * the three header images are only nulled.
     */
    private void releasePanels() {
        if (this.currentTask != null) {
            this.currentTask = null;
        }
        if (this.datePicker != null) {
            this.datePicker.arrowImage = null;
            this.datePicker = null;
        }
        if (this.conversationScreen != null) {
            this.conversationScreen.release();
            this.conversationScreen = null;
        }
        if (this.messagePanel != null) {
            this.messagePanel.release();
            this.messagePanel = null;
        }
        if (this.cursor != null) {
            this.cursor.release();
            this.cursor = null;
        }
        if (this.shopPanel != null) {
            this.shopPanel.release();
            this.shopPanel = null;
        }
        if (this.listMenu != null) {
            this.listMenu.release();
            this.listMenu = null;
        }
        if (this.nameField != null) {
            this.nameField.release();
            this.nameField = null;
        }
        this.titleImage = null;
        this.rankImage = null;
        this.headerImage = null;
    }

    /**
     * Marks tasks of the current M.achievementLevel done from the pond's fish and decorations,
     * refreshes the progress texts of some tasks, then lists the tasks of level n and sets
     * allLevelsDone. Returns true only when the last level (n = 11) is complete and the
     * congratulations screen (state 20) is set up; for other complete levels it pays the reward
     * and returns false.
     */
    public final boolean checkAchievements(final int n) {
        boolean e = false;
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            final Fish fish = (Fish) Fish.fishes.elementAt(i);
            // Weights use the unit shown as weight / 1000 g, so 330000 is 330 g, 1200000 is 1200 g
            // and 2000000 is 2000 g.
            if (M.achievementLevel == 1 && fish.weight > 330000) {
                Achievements.table[1][0].done = true;
            }
            if (M.achievementLevel == 5 && fish.weight > 1200000) {
                Achievements.table[5][1].done = true;
            }
            // 1987200000 ms is 23 days (23 × 86400000).
            if (M.achievementLevel == 6 && System.currentTimeMillis() - fish.birthTime >= 1987200000L) {
                Achievements.table[6][1].done = true;
            }
            if (M.achievementLevel == 6 && fish.species == 10) {
                Achievements.table[6][4].done = true;
            }
            if (M.achievementLevel == 8 && fish.species == 10) {
                e = true;
            }
            if (M.achievementLevel == 9 && fish.weight > 2000000) {
                Achievements.table[9][2].done = true;
            }
        }
        // table[8][1] is recomputed on each call: true only at level 8 with a species-10 fish in
        // the pond, false in every other case.
        Achievements.table[8][1].done = e;
        // One slot per entry of Decoration.catalog[2]; at level 7 each decoration with a 3xx code
        // marks slot xx − 1, so code 305 marks slot 4.
        final boolean[] array = new boolean[Decoration.catalog[2].length];
        for (int j = 0; j < Aquarium.decorations.size(); ++j) {
            final Decoration decoration = (Decoration) Aquarium.decorations.elementAt(j);
            if (decoration.itemCode == 301 && M.achievementLevel == 0) {
                Achievements.table[0][0].done = true;
            }
            if (decoration.itemCode == 404 && M.achievementLevel == 3) {
                Achievements.table[3][2].done = true;
            }
            if (decoration.itemCode == 104 && M.achievementLevel == 4) {
                Achievements.table[4][0].done = true;
            }
            if (M.achievementLevel == 7 && decoration.itemCode / 100 == 3) {
                array[decoration.itemCode % 100 - 1] = true;
            }
        }
        // table[7][3] stays true only if every slot is marked, which can happen only at level 7
        // since the slots are filled only then (or when catalog[2] is empty).
        Achievements.table[7][3].done = true;
        for (int k = 0; k < array.length; ++k) {
            if (!array[k]) {
                Achievements.table[7][3].done = false;
                break;
            }
        }
        // Progress texts show the purchases still needed, never below 0: with 3 purchases at level
        // 5 the text asks for 2 more.
        if (M.achievementLevel == 5) {
            final Achievements achievements = Achievements.table[5][3];
            final StringBuffer sb = new StringBuffer();
            sb.append("I already bored in August. I will add several new objects. I need to buy ");
            sb.append(Math.max(5 - Aquarium.level5Purchases, 0));
            sb.append(".");
            achievements.description = sb.toString();
        }
        else if (M.achievementLevel == 7) {
            final Achievements achievements2 = Achievements.table[7][1];
            final StringBuffer sb2 = new StringBuffer();
            sb2.append("Piranha also has to eat something ;) I will give it 3 fish for dinner. Left ");
            sb2.append(Math.max(3 - Fish.piranhaMeals, 0));
            sb2.append(".");
            achievements2.description = sb2.toString();
        }
        else if (M.achievementLevel == 8) {
            // Level 8 task: background 2 and at least 5 level-8 purchases; level 11 below asks the
            // same with background 0.
            if (Aquarium.background == 2 && Aquarium.level8Purchases >= 5) {
                Achievements.table[8][3].done = true;
            }
            Achievements.table[8][3].description = new StringBuffer("The magazine declared the year of yellow pond. Change substrate buy its stuff ").append(Math.max(5 - Aquarium.level8Purchases, 0)).append(" objects.").toString();
        }
        else if (M.achievementLevel == 10) {
            // Level 10 task checks the money balance directly.
            if (M.money >= 20000) {
                Achievements.table[10][1].done = true;
            }
        }
        else if (M.achievementLevel == 11) {
            if (Aquarium.background == 0 && Aquarium.level11Purchases >= 5) {
                Achievements.table[11][3].done = true;
            }
            Achievements.table[11][3].description = new StringBuffer("The magazine declared the year of green pond. Change substrate buy green stuff ").append(Math.max(0, 5 - Aquarium.level11Purchases)).append(" objects.").toString();
        }
        final String[] array2 = new String[Achievements.table[n].length];
        final int[] array3 = new int[array2.length];
        this.allLevelsDone = true;
        for (int l = 0; l < array2.length; ++l) {
            array2[l] = Achievements.table[n][l].title;
            // One colour value per task: one value for done tasks, another for open ones.
            array3[l] = (Achievements.table[n][l].done ? 4177185 : 12517439);
            if (!Achievements.table[n][l].done) {
                this.allLevelsDone = false;
            }
        }
        // Replaces listMenu with the tasks of level n, titled n + 1 since levels count from 0.
        this.listMenu = new Settings(MainCanvas.screenWidth * 80 / 100, MainCanvas.screenHeight - 60 - 6, new StringBuffer("Level").append(n + 1).toString(), array2, array3);
        this.listMenu.posY = 32;
        if (this.allLevelsDone) {
            // Index 11 is the last level: the reward fish is added only once, guarded by
            // M.trophyAwarded, and the congratulations screen replaces the task list.
            if (n == 11) {
                if (!M.trophyAwarded) {
                    M.trophyAwarded = true;
                    final Fish element = new Fish(11, 16);
                    element.name = "Roborator";
                    Fish.fishes.addElement(element);
                }
                this.state = 20;
                final int n2 = (MainCanvas.screenWidth - 40) / 2;
                final int n3 = (MainCanvas.screenHeight - 40) / 2;
                // Four confetti particles, one per quarter of the screen, each given its start
                // point and the quarter's size.
                this.confetti = new Particle[4];
                this.confetti[0] = new Particle(20, 20, n2, n3);
                this.confetti[1] = new Particle(n2, 20, n2, n3);
                this.confetti[2] = new Particle(20, n3, n2, n3);
                this.confetti[3] = new Particle(n2, n3, n2, n3);
                MainCanvas.ui.setSoftKeys("Back", "Statistics");
                final int n4 = this.width * 90 / 100;
                final int n5 = this.height * 80 / 100;
                final Widget[] array4 = { new TextItem("Congrats!", Fonts.regular, 1), new MultiLineText("Congrats! All levels done! As gift you get a secret fish never seen, Fish Robot!", MainCanvas.textWidth, Fonts.regular) };
                this.messagePanel = new ScrollableList(n4, n5, array4, null, false);
                // Centres the panel vertically: (height − panel height) / 2.
                this.messagePanel.posY = this.height - this.messagePanel.height >> 1;
                return true;
            }
            MainCanvas.ui.prepareOverlay();
            // The reward grows with the level: level index 4 pays 5 × 30 = 150.
            M.money += (M.achievementLevel + 1) * 30;
            this.updateMoney();
            MainCanvas.ui.showMessage(new StringBuffer("Hurray! I was able to go to the next level! As a reward I get ").append((M.achievementLevel + 1) * 30).append(" z\u0142").toString(), new String[] { "Ok" }, false);
            return false;
        }
        return false;
    }

    /**
     * Shows the slide slideIndex of the Other Games screen: its screenshot or, failing that, its
     * title, plus its notes text.
     */
    private void showOrderItem() {
        Image image = PondGameUtils.loadImage(new StringBuffer("og").append(FishFightScreen.slideImages[this.slideIndex]).toString());
        // a 1-pixel image means there is no screenshot, so the title is shown instead
        if (image.getWidth() == 1) {
            image = null;
            final ImageItem imageItem = (ImageItem)this.messagePanel.getItem(0);
            final String title = PondGameUtils.gameTitles[FishFightScreen.slideGames[this.slideIndex]];
            imageItem.label = new MultiLineText(title, MainCanvas.screenWidth * 70 / 100, Fonts.regular);
            final MultiLineText label = imageItem.label;
            // Sizes the image item to the title: the full wrap width when it spans several lines,
            // the single line's width otherwise, and 0 without text.
            imageItem.width = (label.lines != null && label.lines.length != 0) ? ((label.lines.length > 1) ? label.width : label.font.width(label.lines[0])) : 0;
            imageItem.height = imageItem.label.height;
        }
        ((ImageItem)this.messagePanel.getItem(0)).setImage(image);
        ((MultiLineText)this.messagePanel.getItem(1)).setText(PondGameUtils.gameNotes[FishFightScreen.slideGames[this.slideIndex]]);
        // Resetting height and scroll lets the panel re-measure the new content and show it from
        // the top.
        this.messagePanel.setHeight(this.height - 72);
        this.messagePanel.scrollPos = 0;
    }

    /**
     * Shows album photo slideIndex with a "k / count" header, arrows around it, the saved image
     * and its caption.
     */
    private final void updatePhoto() {
        final StringBuffer sb = new StringBuffer();
        // Slides are numbered from 1 for display: index 0 of 3 shows "1 / 3".
        sb.append(this.slideIndex + 1);
        sb.append(" / ");
        sb.append(this.photoCount);
        this.headerImage = PondGameUtils.buildButton(2, sb.toString(), Fonts.regular, 10, true);
        // Arrows sit 5 pixels outside the header: on a 240-wide screen with a 100-wide header they
        // land at 65 and 175.
        this.cursor.setBounds((this.width - this.headerImage.getWidth() >> 1) - 5, (this.width + this.headerImage.getWidth() >> 1) + 5);
        ((ImageItem)this.messagePanel.getItem(0)).setImage(PondGameUtils.loadSavedImage(this.slideIndex));
        final MultiLineText multiLineText = (MultiLineText)this.messagePanel.getItem(1);
        final StringBuffer sb2 = new StringBuffer();
        sb2.append("Photo of the day:\u2029");
        // The caption reads PondGameUtils.savedTimestamp and savedPoints only after loadSavedImage
        // has run for this slide; keep that order.
        sb2.append(PondGameUtils.formatDate(PondGameUtils.savedTimestamp));
        sb2.append("\u2029Obtained ");
        sb2.append(PondGameUtils.savedPoints);
        sb2.append(" points.");
        multiLineText.setText(sb2.toString());
        this.messagePanel.setHeight(this.height - 90 - 8);
        this.messagePanel.scrollPos = 0;
    }

    /**
     * Shows the name and description of the current TankView.mode with arrows framing the name,
     * the same way updatePhoto frames its header.
     */
    private final void showModeInfo() {
        this.headerImage = PondGameUtils.buildButton(2, PondGameUtils.modeNames[TankView.mode], Fonts.regular, 10, true);
        this.cursor.setBounds((this.width - this.headerImage.getWidth() >> 1) - 5, (this.width + this.headerImage.getWidth() >> 1) + 5);
        ((MultiLineText)this.messagePanel.getItem(0)).setText(PondGameUtils.modeDescriptions[TankView.mode]);
        this.messagePanel.setHeight(this.height - 90 - 20);
        this.messagePanel.scrollPos = 0;
    }

    /**
     * Handles one key or dialog answer for the current state. Negative codes are device keys:
     * -1/-2 up/down, -3/-4 left/right, -5 fire, -6 and -7 the first and second soft-key labels set
     * by setSoftKeys; 35 and 42 are '#' and '*'; 1000 + i is button i of the dialog last shown.
     * The loop lets a case change state and key and continue to dispatch again; every other path
     * returns.
     */
    public final void handleKey(int key) {
        while (true) {
            switch (this.state) {
                case 0:
                case 1:
                case 2: {
                    switch (key) {
                        case -7: {
                            TankView.mode = 0;
                            M.instance.loadScreenAsync(3);
                            return;
                        }
                        case -6: {
                            M.instance.destroyApp(true);
                            return;
                        }
                        case -5: {
                            // Fire opens the front carousel item; the cases follow the order of
                            // PondGameUtils.mainMenuItems.
                            switch (FishFightScreen.carouselIndex) {
                                case 0: {
                                    this.setScreen(3);
                                    // Entering the pond may first require the SMS confirmation:
                                    // when not all claims are done, the current claim is unclaimed
                                    // and M.claimExpiry has passed. newGame makes the later
                                    // answers in states 84 and 85 return to the mode chooser.
                                    if (!M.allClaimed && !M.claimed[M.claimIndex] && M.claimExpiry <= System.currentTimeMillis()) {
                                        FishFightScreen.newGame = true;
                                        this.askSmsConfirm();
                                        return;
                                    }
                                    break;
                                }
                                case 1: {
                                    // Watching a fish needs at least one fish; ShopScreen.index is
                                    // reset so the chooser starts at the first fish.
                                    if (Fish.fishes.size() <= 0) {
                                        MainCanvas.ui.showMessage("My pond is empty :[ Maybe I buy some fish in the store?", new String[] { "Ok" }, false);
                                        return;
                                    }
                                    ShopScreen.index = 0;
                                    this.setScreen(8);
                                    return;
                                }
                                case 2: {
                                    this.setScreen(10);
                                    return;
                                }
                                case 3: {
                                    this.setScreen(5);
                                    return;
                                }
                                case 4: {
                                    M.instance.loadScreenAsync(5);
                                    return;
                                }
                                case 5: {
                                    this.setScreen(9);
                                    return;
                                }
                                case 6: {
                                    MainCanvas.ui.enterBank();
                                    return;
                                }
                                case 7: {
                                    this.setScreen(15);
                                    return;
                                }
                                case 8: {
                                    this.setScreen(26);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            return;
                        }
                        // Arrow keys start a rotation animation that draw runs; inputLocked stays
                        // set until draw completes it.
                        case -2: {
                            MainCanvas.inputLocked = true;
                            this.state = 2;
                            return;
                        }
                        case -1: {
                            MainCanvas.inputLocked = true;
                            this.state = 1;
                            return;
                        }
                        // Closes a dialog shown over the carousel, such as the empty-pond message.
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 3: {
                    keys: switch (key) {
                        case -7: {
                            // The "Name" soft key asks for the pond name; state 45 returns here
                            // after the answer.
                            this.state = 45;
                            askPondName();
                            return;
                        }
                        case -6: {
                            // Mode 3 needs fish; leaving with an empty pond resets the remembered
                            // mode to 0.
                            if (TankView.mode == 3 && Fish.fishes.size() == 0) {
                                TankView.mode = 0;
                            }
                            this.setScreen(0);
                            return;
                        }
                        case -5: {
                            // The pond opens only when the mode's requirements hold; otherwise
                            // checkModeRequirements has shown a dialog answered below.
                            if (this.checkModeRequirements()) {
                                M.instance.loadScreenAsync(3);
                                return;
                            }
                            break;
                        }
                        case -4: {
                            // Right and left cycle the modes with wrap and refresh the
                            // description.
                            if (++TankView.mode > PondGameUtils.modeNames.length - 1) {
                                TankView.mode = 0;
                            }
                            this.showModeInfo();
                            return;
                        }
                        case -3: {
                            if (--TankView.mode < 0) {
                                TankView.mode = PondGameUtils.modeNames.length - 1;
                            }
                            this.showModeInfo();
                            return;
                        }
                        case -2:
                        case -1: {
                            this.messagePanel.handleKey(key);
                            return;
                        }
                        // Answers to the dialogs checkModeRequirements opened for the current
                        // mode. 1000 means "The Store" only in some of those dialogs, so each
                        // branch repeats the condition under which the store dialog was the one
                        // shown.
                        case 1000:
                        case 1001:
                        case 1002:
                        case 1003:
                        case 1004: {
                            switch (TankView.mode) {
                                case 1: {
                                    // A non-null giftItems means the feeding dialog with food
                                    // buttons is open.
                                    if (FishFightScreen.giftItems != null) {
                                        final int n = key - 1000;
                                        // the last option is "Back"
                                        if (n != FishFightScreen.giftItems.size()) {
                                            // Button n maps to the food index stored at position
                                            // n; one unit is taken from stock, the slots are
                                            // cleared to -1 and the pond loads to use it.
                                            TankView.pickedItem = ((Integer) FishFightScreen.giftItems.elementAt(n)).intValue();
                                            if (TankView.pickedItem == 0 || TankView.pickedItem == 1) {
                                                Achievements.table[0][2].done = true;
                                            }
                                            if (TankView.pickedItem == 3 && M.achievementLevel == 1) {
                                                Achievements.table[1][2].done = true;
                                            }
                                            TankView.portionsPoured = 0;
                                            M.foodStock[TankView.pickedItem]--;
                                            FishFightScreen.giftItems = null;
                                            for (int i = 0; i < TankView.slots.length; ++i) {
                                                TankView.slots[i] = -1;
                                            }
                                            M.instance.loadScreenAsync(3);
                                            return;
                                        }
                                        break;
                                    }
                                    // giftItems is null when the no-food dialog was shown: its
                                    // first button opens the food category of the store.
                                    MainCanvas.ui.closeDialog();
                                    if (key == 1000) {
                                        this.setScreen(5);
                                        this.shopPanel.setCategory(1);
                                        return;
                                    }
                                    // break keys leaves the key switch, skipping the closeDialog
                                    // below since the dialog is already closed.
                                    break keys;
                                }
                                case 2: {
                                    MainCanvas.ui.closeDialog();
                                    // Below level index 5 the shown dialog has only "Ok", which
                                    // also answers 1000, so the level check tells the motorboat
                                    // dialog apart.
                                    if (M.achievementLevel >= 5 && key == 1000) {
                                        this.setScreen(5);
                                        this.shopPanel.setCategory(2);
                                        return;
                                    }
                                    break keys;
                                }
                                case 3: {
                                    MainCanvas.ui.closeDialog();
                                    if (key == 1000) {
                                        this.setScreen(5);
                                        return;
                                    }
                                    break keys;
                                }
                                case 4: {
                                    // After the "Lets go fishing" message any answer starts the
                                    // pond in fishing mode.
                                    if (this.fishingMode) {
                                        M.instance.loadScreenAsync(3);
                                        return;
                                    }
                                    MainCanvas.ui.closeDialog();
                                    // Store shortcut: with no rod at all item 2 is preselected,
                                    // with a rod but no bait item 3.
                                    if (M.achievementLevel >= 3 && key == 1000) {
                                        this.setScreen(5);
                                        this.shopPanel.setCategory(2);
                                        this.shopPanel.selectItem((!M.basicRodBought && !M.strongRodBought) ? 2 : 3);
                                        return;
                                    }
                                    break keys;
                                }
                                case 5: {
                                    MainCanvas.ui.closeDialog();
                                    // The camera dialog offers the store only from level index 2;
                                    // item 5 is preselected.
                                    if (M.achievementLevel >= 2 && key == 1000) {
                                        this.setScreen(5);
                                        this.shopPanel.setCategory(2);
                                        this.shopPanel.selectItem(5);
                                        return;
                                    }
                                    break keys;
                                }
                                case 6: {
                                    MainCanvas.ui.closeDialog();
                                    // Only the missing-piranha dialog offers the store; the
                                    // too-young dialog has just "Ok", hence the noPiranha check.
                                    if (M.achievementLevel >= 6 && key == 1000 && this.noPiranha) {
                                        this.setScreen(5);
                                        this.shopPanel.selectItem(10);
                                        return;
                                    }
                                    break keys;
                                }
                                default: {
                                    break;
                                }
                            }
                            // Unmatched modes and the "Back" button of the feeding dialog end
                            // here.
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 5: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // The purchase is confirmed in state 6, with Buy (1000) and Back
                            // (1001).
                            this.state = 6;
                            MainCanvas.ui.showMessage(this.shopPanel.getDescription(), new String[] { "Buy", "Back" }, false);
                            return;
                        }
                        case -6: {
                            this.setScreen(0);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            // Other keys browse the store.
                            this.shopPanel.handleKey(key);
                            return;
                        }
                    }
                }
                case 6: {
                    if (key == 1000) {
                        this.state = 5;
                        // Fish purchases need a filter from 2 fish on, the max-air filter from 4
                        // fish on, and stop at 7 fish; with 4 fish and only the basic filter the
                        // purchase stops here. These checks run before trySpend, so no money is
                        // taken.
                        if (this.shopPanel.category == 0 && Fish.fishes.size() >= 2) {
                            if (!M.basicFilterBought && !M.maxAirFilterBought) {
                                this.state = 18;
                                MainCanvas.ui.showMessage("Fish are no longer breathing. I need to buy a filter.", new String[] { "Ok" }, false);
                                return;
                            }
                            if (Fish.fishes.size() >= 4 && !M.maxAirFilterBought) {
                                this.state = 18;
                                MainCanvas.ui.showMessage("Fish have less air. I need to buy a more efficient filter", new String[] { "Ok" }, false);
                                return;
                            }
                            if (Fish.fishes.size() >= 7) {
                                this.state = 18;
                                MainCanvas.ui.showMessage("I have no place in the pond. I have to catch or delete some fish.", new String[] { "Ok" }, false);
                                return;
                            }
                        }
                        // trySpend decides whether the price can be paid; when it refuses, this
                        // handler ends without a confirmation message.
                        if (M.trySpend(this.shopPanel.getPrice())) {
                            if (this.shopPanel.category == 0) {
                                Achievements.table[0][1].done = true;
                                ++M.fishAcquired;
                                // A bought fish still needs a name: state 7 opens the name input
                                // on its answer.
                                this.state = 7;
                                MainCanvas.ui.showMessage("What a beautiful fish. I need to somehow call it now.", new String[] { "Name" }, false);
                                return;
                            }
                            // Other categories only raise stock or set ownership flags; in
                            // category 2 the ShopScreen.index values map to the flags below.
                            switch (this.shopPanel.category) {
                                case 1: {
                                    ++M.foodStock[ShopScreen.index];
                                    break;
                                }
                                case 2: {
                                    switch (ShopScreen.index) {
                                        case 0: {
                                            M.motorboatBought = true;
                                            break;
                                        }
                                        case 1: {
                                            M.basicRodBought = true;
                                            break;
                                        }
                                        case 2: {
                                            M.strongRodBought = true;
                                            break;
                                        }
                                        case 3: {
                                            ++M.earthwormCount;
                                            break;
                                        }
                                        case 4: {
                                            M.basicCameraBought = true;
                                            break;
                                        }
                                        case 5: {
                                            M.betterCameraBought = true;
                                            break;
                                        }
                                        case 6: {
                                            M.heaterBought = true;
                                            break;
                                        }
                                        case 7: {
                                            M.basicFilterBought = true;
                                            break;
                                        }
                                        case 8: {
                                            M.maxAirFilterBought = true;
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            MainCanvas.ui.showMessage(new StringBuffer("Pfff! Flights cheap. For ").append(this.shopPanel.getName()).append(" pay only ").append(this.shopPanel.getPrice()).append(" z\u0142").toString(), new String[] { "Ok" }, false);
                            return;
                        }
                        break;
                    }
                    if (key == 1001) {
                        this.state = 5;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    break;
                }
                case 7: {
                    if (key == 1000) {
                        this.state = 5;
                        // The name input follows; state goes back to 5, the store.
                        MainCanvas.ui.showInput("Enter your name:", "", 10, 0, false);
                        return;
                    }
                    break;
                }
                case 8: {
                    switch (key) {
                        case -7: {
                            // A dead fish cannot be watched; the rescue offer is answered in state
                            // 23.
                            if (((Fish) Fish.fishes.elementAt(ShopScreen.index)).dead) {
                                this.state = 23;
                                MainCanvas.ui.showMessage("Your fish is dying! A transplantation gills can help. Send an SMS to save it.", new String[] { "Save", "Back" }, false);
                                return;
                            }
                            // Otherwise the pond opens in mode 9 with the chosen fish.
                            TankView.selectedFish = ShopScreen.index;
                            TankView.mode = 9;
                            M.instance.loadScreenAsync(3);
                            return;
                        }
                        case -6: {
                            this.setScreen(0);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.shopPanel.handleKey(key);
                            return;
                        }
                    }
                }
                case 9: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // The task shown is the selected row of the current level's table.
                            this.currentTask = Achievements.table[M.achievementLevel][Settings.selectedIndex];
                            if (this.currentTask.hasIcon) {
                                int d = -1;
                                // decoration icons ("i" + code) are tinted with the decoration's colour
                                if (this.currentTask.iconName.startsWith("i")) {
                                    try {
                                        // The code after "i" names a decoration whose variant is
                                        // the palette index; a variant outside ColorUtil.palettes,
                                        // or a parse failure (printed), leaves the icon untinted.
                                        if ((d = Decoration.byCode(Integer.parseInt(this.currentTask.iconName.substring(1, this.currentTask.iconName.length()))).variant) > ColorUtil.palettes.length - 1) {
                                            d = -1;
                                        }
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                final ImageItem imageItem = new ImageItem((d == -1) ? PondGameUtils.loadImage(this.currentTask.iconName) : ColorUtil.recolorImage(PondGameUtils.loadImage(this.currentTask.iconName), d), this.currentTask);
                                imageItem.align = 1;
                                // Open tasks get "Skip" as first button, so 1000 means skip only
                                // while the task is not done.
                                MainCanvas.ui.showWidgets(new Widget[] { imageItem, new MultiLineText(this.currentTask.description, MainCanvas.textWidth, Fonts.regular) }, this.currentTask.done ? new String[] { "Ok" } : new String[] { "Skip", "Ok" }, false);
                                return;
                            }
                            MainCanvas.ui.showMessage(this.currentTask.description, this.currentTask.done ? new String[] { "Ok" } : new String[] { "Skip", "Ok" }, false);
                            return;
                        }
                        case -6: {
                            this.setScreen(0);
                            return;
                        }
                        // Order matters: a completed level turns Ok into advancing
                        // M.achievementLevel and listing the next level; else an open task's
                        // "Skip" sends the skip SMS; otherwise the dialog just closes.
                        case 1000: {
                            if (this.allLevelsDone) {
                                this.checkAchievements(++M.achievementLevel);
                            }
                            else if (this.currentTask != null && !this.currentTask.done) {
                                M.returnState = M.state;
                                // The number comes from Config.smsNumbers[2] through Config.offset
                                // and Config.divisor, the scheme all SMS requests in this class
                                // use.
                                M.network.send(new SmsRequest(M.network, new StringBuffer().append((Config.smsNumbers[2] - Config.offset) / Config.divisor).toString(), "J2ME#MOJARYBA#TASK", 2, "I pass by the task..."));
                                return;
                            }
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        case 1001: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 10: {
                    switch (key) {
                        case -7:
                        case -5: {
                            switch (Settings.selectedIndex) {
                                case 0: {
                                    // Couples and Digits can each be played once per 24 hours;
                                    // canPlayToday shows the wait otherwise.
                                    if (canPlayToday(PairMatchScreen.lastPlayed)) {
                                        M.instance.loadScreenAsync(10);
                                        return;
                                    }
                                    break;
                                }
                                case 1: {
                                    // Blackjack opens from level index 2, that is after finishing
                                    // the second displayed level.
                                    if (M.achievementLevel < 2) {
                                        MainCanvas.ui.showMessage("Blackjack is a game for experienced breeders, come as you complete level 2.", new String[] { "Ok" }, false);
                                        return;
                                    }
                                    M.instance.loadScreenAsync(11);
                                    return;
                                }
                                case 2: {
                                    if (canPlayToday(NumberHuntScreen.lastPlayed)) {
                                        M.instance.loadScreenAsync(12);
                                    }
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            return;
                        }
                        case -6: {
                            this.setScreen(0);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 13: {
                    if (key == 1000) {
                        // With M.juniorIndex set the answer asks for a name; otherwise it returns
                        // to the carousel.
                        if (M.juniorIndex != -1) {
                            MainCanvas.ui.showInput("Enter your name:", "", 10, 0, false);
                            return;
                        }
                        this.state = 0;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    break;
                }
                case 14: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // Creates the bought fish with the chosen colour and the name entered
                            // before (fishName) and adds it to the pond; the next Ok returns to
                            // the store.
                            final Fish element = new Fish(ShopScreen.index, this.nameField.getSelected());
                            element.name = this.fishName;
                            Fish.fishes.addElement(element);
                            MainCanvas.ui.showMessage(new StringBuffer().append(this.fishName).append(" goes into your pond!").toString(), new String[] { "Ok" }, false);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            this.setScreen(5);
                            return;
                        }
                        default: {
                            this.nameField.handleKey(key);
                            return;
                        }
                    }
                }
                case 15: {
                    switch (key) {
                        case -6: {
                            this.setScreen(0);
                            return;
                        }
                        case -5: {
                            switch (Settings.selectedIndex) {
                                case 0: {
                                    // Information clears firstRun before showing the main menu
                                    // text.
                                    FishFightScreen.firstRun = false;
                                    M.showMainMenu(false);
                                    return;
                                }
                                case 1: {
                                    M.showPondIntro();
                                    return;
                                }
                                case 2: {
                                    // The album needs a saved photo; the empty-album text depends
                                    // on whether any camera is owned.
                                    if (PondGameUtils.recordCount() <= 0) {
                                        final StringBuffer sb2 = new StringBuffer();
                                        sb2.append("There are no photos in the album :(");
                                        sb2.append((!M.betterCameraBought && !M.basicCameraBought) ? " I need to buy a camera and take some photos." : " Can I take a picture in game mode \"photo\"");
                                        MainCanvas.ui.showMessage(sb2.toString(), new String[] { "Ok" }, false);
                                        return;
                                    }
                                    this.setScreen(16);
                                    return;
                                }
                                case 3: {
                                    this.state = 21;
                                    MainCanvas.ui.showMessage("You want to send to a friend? That is easy! Select \"Order\" and enter the number.", new String[] { "Order", "Back" }, false);
                                    return;
                                }
                                case 4: {
                                    this.setScreen(22);
                                    return;
                                }
                                case 5: {
                                    this.setScreen(24);
                                    return;
                                }
                                case 6: {
                                    // Reset asks first; state 17 handles "No" (1000) and "Yes"
                                    // (1001).
                                    this.state = 17;
                                    MainCanvas.ui.showMessage("Start the game from the beginning? The whole game progress will be deleted.", new String[] { "No", "Yes" }, false);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 16: {
                    switch (key) {
                        case -7: {
                            // Deletion runs synchronously behind a wait message, closed once
                            // deleteSavedImage returns.
                            MainCanvas.ui.showMessage("Deleting photo. Please wait...", null, true);
                            MainCanvas.ui.prepareOverlay();
                            PondGameUtils.deleteSavedImage(this.slideIndex);
                            MainCanvas.ui.closeDialog();
                            // After a delete the previous photo is shown, or the first; when the
                            // last photo goes, the extras list returns. With 3 photos and slide 2
                            // deleted, 2 remain and slide 1 is shown.
                            if (--this.photoCount == 0) {
                                this.setScreen(15);
                                return;
                            }
                            if (--this.slideIndex < 0) {
                                this.slideIndex = 0;
                            }
                            this.updatePhoto();
                            return;
                        }
                        case -6: {
                            this.setScreen(15);
                            return;
                        }
                        case -4: {
                            // Left and right cycle the photos with wrap.
                            if (++this.slideIndex > this.photoCount - 1) {
                                this.slideIndex = 0;
                            }
                            this.updatePhoto();
                            return;
                        }
                        case -3: {
                            if (--this.slideIndex < 0) {
                                this.slideIndex = this.photoCount - 1;
                            }
                            this.updatePhoto();
                            return;
                        }
                        case -2:
                        case -1: {
                            this.messagePanel.handleKey(key);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 17: {
                    if (key == 1000) {
                        this.state = 15;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    if (key == 1001) {
                        // "Yes" resets all progress and refreshes the money label.
                        M.instance.resetGame();
                        this.updateMoney();
                        MainCanvas.ui.showMessage("The game has been reset!", new String[] { "Ok" }, false);
                        return;
                    }
                    break;
                }
                case 18: {
                    if (key == 1000) {
                        // Back to the store after a filter or space warning.
                        this.state = 5;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    break;
                }
                case 19: {
                    switch (key) {
                        case 1000: {
                            // Answers depend on M.allClaimed: when set, the first button downloads
                            // the rules and the second returns to extras; otherwise the first asks
                            // for SMS confirmation and the second downloads the rules.
                            if (M.allClaimed) {
                                M.returnState = M.state;
                                M.network.send(new HttpRequest(Config.rulesUrl, 14, "Downloading rules. Wait a minute..."));
                                return;
                            }
                            this.askSmsConfirm();
                            return;
                        }
                        case 1001: {
                            if (M.allClaimed) {
                                MainCanvas.ui.closeDialog();
                                this.state = 15;
                                return;
                            }
                            M.returnState = M.state;
                            M.network.send(new HttpRequest(Config.rulesUrl, 14, "Downloading rules. Wait a minute..."));
                            return;
                        }
                        case 1002: {
                            MainCanvas.ui.closeDialog();
                            this.state = 15;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 20: {
                    switch (key) {
                        case -7: {
                            // Statistics text over the whole game, built from counters in M.
                            final StringBuffer sb3 = new StringBuffer();
                            sb3.append("Playing time: ");
                            sb3.append(PondGameUtils.formatDuration(System.currentTimeMillis() - M.gameStartTime));
                            sb3.append("\u2029Issued Cash: ");
                            sb3.append(M.totalSpent);
                            sb3.append(" z\u0142\u2029All fish in the pond: ");
                            sb3.append(M.fishAcquired);
                            sb3.append("\u2029Fish born in the pond: ");
                            sb3.append(M.birthCount);
                            sb3.append("\u2029Fish died: ");
                            sb3.append(M.deathCount);
                            sb3.append("\u2029Caught: ");
                            sb3.append(M.fishCaught);
                            sb3.append(" fish\u2029Pictures taken: ");
                            sb3.append(M.photosTaken);
                            sb3.append("\u2029Number of games in Paris: ");
                            sb3.append(M.pairMatchGames);
                            sb3.append("\u2029Number of games in Wink: ");
                            sb3.append(M.blackjackGames);
                            sb3.append("\u2029The largest win in Blackjack: ");
                            sb3.append(M.biggestBlackjackWin);
                            sb3.append("\u2029Number of games in numbers: ");
                            sb3.append(M.numberHuntGames);
                            MainCanvas.ui.showMessage(sb3.toString(), new String[] { "Ok" }, false);
                            return;
                        }
                        case -6: {
                            // The confetti and the congratulations panel are dropped before
                            // returning to the carousel.
                            this.confetti = null;
                            this.messagePanel.release();
                            this.messagePanel = null;
                            System.gc();
                            this.setScreen(0);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.messagePanel.handleKey(key);
                            return;
                        }
                    }
                }
                case 21: {
                    if (key == 1000) {
                        M.returnState = M.state;
                        // Order asks for a phone number up to 12 characters; the constraint values
                        // used in this class match the MIDP TextField constants (3 PHONENUMBER, 5
                        // DECIMAL, 65536 PASSWORD).
                        MainCanvas.ui.showInput("Phone Number", "", 12, 3, false);
                        return;
                    }
                    // Any other answer returns to extras.
                    this.state = 15;
                    MainCanvas.ui.closeDialog();
                    return;
                }
                case 22: {
                    switch (key) {
                        case -6:
                        case -5: {
                            // Back and fire both apply the chosen level to Config before returning
                            // to extras.
                            applyGraphicsLevel();
                            this.setScreen(15);
                            return;
                        }
                        case -4: {
                            // The level stays between 1 and 7; the header is rebuilt for the new
                            // value.
                            if (++M.graphicsLevel > 7) {
                                M.graphicsLevel = 7;
                            }
                            this.headerImage = PondGameUtils.buildButton(2, new StringBuffer("Level").append(M.graphicsLevel).toString(), Fonts.regular, 10, false);
                            return;
                        }
                        case -3: {
                            if (--M.graphicsLevel <= 0) {
                                M.graphicsLevel = 1;
                            }
                            this.headerImage = PondGameUtils.buildButton(2, new StringBuffer("Level").append(M.graphicsLevel).toString(), Fonts.regular, 10, false);
                            return;
                        }
                        default: {
                            this.messagePanel.handleKey(key);
                            return;
                        }
                    }
                }
                case 23: {
                    if (key == 1000) {
                        M.returnState = M.state;
                        // The fish chooser state (8) is restored before the rescue SMS is sent, so
                        // later keys are handled by the chooser.
                        this.state = 8;
                        M.network.send(new SmsRequest(M.network, new StringBuffer().append((Config.smsNumbers[0] - Config.offset) / Config.divisor).toString(), "J2ME#MOJARYBA#FISHRECOVER", 4, "Rescue continues..."));
                        return;
                    }
                    if (key == 1001) {
                        this.state = 8;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    break;
                }
                case 24: {
                    switch (key) {
                        case -7:
                        case -5: {
                            this.state = 25;
                            MainCanvas.ui.showMessage("To order this FREE game you must send SMS to number 8064. Send now?", new String[] { "Yes", "No" }, false);
                            return;
                        }
                        case -6: {
                            this.setScreen(15);
                            return;
                        }
                        case -4: {
                            // Left and right cycle all slides with wrap over gameNotes.length.
                            if (++this.slideIndex > PondGameUtils.gameNotes.length - 1) {
                                this.slideIndex = 0;
                            }
                            this.showOrderItem();
                            return;
                        }
                        case -3: {
                            if (--this.slideIndex < 0) {
                                this.slideIndex = PondGameUtils.gameNotes.length - 1;
                            }
                            this.showOrderItem();
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.messagePanel.handleKey(key);
                            return;
                        }
                    }
                }
                case 25: {
                    switch (key) {
                        case 1000: {
                            M.returnState = M.state;
                            this.state = 24;
                            // Yes sends the order SMS with the code of the current slide's game
                            // and returns to the Other Games screen.
                            M.network.send(new SmsRequest(M.network, new StringBuffer().append((29492446 - Config.offset) / Config.divisor).toString(), Config.gameOrderCodes[FishFightScreen.slideGames[this.slideIndex]], 6, "Orders little game..."));
                            return;
                        }
                        case 1001: {
                            this.state = 24;
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 26: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // Logged-in order: Duels, Conversations, Top 10, recent fights,
                            // Information.
                            if (FishFightScreen.loggedIn) {
                                switch (Settings.selectedIndex) {
                                    case 0: {
                                        this.setScreen(46);
                                        return;
                                    }
                                    case 1: {
                                        this.setScreen(47);
                                        return;
                                    }
                                    case 2: {
                                        this.requestTopParticipants();
                                        return;
                                    }
                                    case 3: {
                                        this.requestRecentDuels();
                                        return;
                                    }
                                    case 4: {
                                        MainCanvas.ui.showMessage("Welcome to the racing fish. If you want to take part go to the DUELS section. You can have new conversation", new String[] { "Ok" }, false);
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                return;
                            }
                            // Logged-out order: only "Top 10" (1) and recent fights (2) work
                            // without an account; any other entry, "Create an account" included,
                            // offers to create an account or log in.
                            if (Settings.selectedIndex <= 2 && Settings.selectedIndex != 0) {
                                if (Settings.selectedIndex == 1) {
                                    this.requestTopParticipants();
                                    return;
                                }
                                if (Settings.selectedIndex == 2) {
                                    this.requestRecentDuels();
                                    return;
                                }
                                return;
                            }
                            this.state = 27;
                            MainCanvas.ui.showMessage("Want to take part in duels, watch other fish and ponds? Please login first", new String[] { "Create", "Log in", "Back" }, false);
                            return;
                        }
                        case -6: {
                            this.setScreen(0);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 27: {
                    switch (key) {
                        case 1000: {
                            // Create asks whether an account already exists (state 28); Log in
                            // goes to the phone number input.
                            this.state = 28;
                            MainCanvas.ui.showMessage("Do you have an account Wapster?", new String[] { "Yes", "No" }, false);
                            return;
                        }
                        case 1001: {
                            this.askPhoneNumber();
                            return;
                        }
                        case 1002: {
                            this.state = 26;
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 28: {
                    if (key == 1000) {
                        // Yes leads to the phone number input, No to the terms prompt.
                        this.askPhoneNumber();
                        return;
                    }
                    if (key == 1001) {
                        this.showTermsPrompt();
                        return;
                    }
                    break;
                }
                case 29: {
                    switch (key) {
                        case 1000: {
                            M.returnState = M.state;
                            // Show downloads the terms into state 30, whose first answer continues
                            // to the password.
                            this.state = 30;
                            M.network.send(new HttpRequest("http://www.fishduel.example/j2me/regulax.txt", 16, "Downloading rules..."));
                            return;
                        }
                        case 1001: {
                            // Agree goes straight to the password input.
                            this.askPassword();
                            return;
                        }
                        case 1002: {
                            this.state = 26;
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 30: {
                    if (key == 1000) {
                        this.askPassword();
                        return;
                    }
                    if (key == 1001) {
                        this.state = 26;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    break;
                }
                case 31:
                case 32: {
                    // The first answer asks for the password again.
                    if (key == 1000) {
                        this.askPassword();
                        return;
                    }
                    break;
                }
                case 33: {
                    if (key == -7) {
                        // Only a complete, valid date moves on; gender and date are kept for the
                        // account request, and the next dialog is answered in state 34.
                        if (this.datePicker.isValidDate()) {
                            FishFightScreen.playerIsMale = this.datePicker.isMale();
                            FishFightScreen.playerBirthDate = this.datePicker.toMillis();
                            this.state = 34;
                            MainCanvas.ui.showMessage("Published by Sample Games Ltd. Translated by PondFan", new String[] { "Yes", "No" }, false);
                            return;
                        }
                        MainCanvas.ui.showMessage("Please fill in all fields and enter the correct date.", new String[] { "Ok" }, false);
                        return;
                    }
                    if (key == 1000) {
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    // Other keys edit the date picker.
                    this.datePicker.handleKey(key);
                    return;
                }
                case 34: {
                    if (key != 1000 && key != 1001) {
                        break;
                    }
                    // 1000 means consent; either answer sends account creation (request 17) and
                    // moves to state 35.
                    FishFightScreen.marketingConsent = (key == 1000);
                    this.state = 35;
                    M.returnState = M.state;
                    M.network.send(new HttpRequest("http://www.fishduel.example/j2me/AccountCreate.ashx", 17, "I create an account.", this.buildRequest(17)));
                    return;
                }
                case 35: {
                    if (key == 1000) {
                        M.returnState = M.state;
                        this.state = 36;
                        // The first answer sends the activation SMS carrying accountLogin from
                        // answer 17.
                        M.network.send(new SmsRequest(M.network, new StringBuffer().append((17448414 - Config.offset) / Config.divisor).toString(), new StringBuffer("J2ME#MOJARYBA#ACCACT#").append(this.accountLogin).toString(), 7, "Records account."));
                        return;
                    }
                    break;
                }
                case 37: {
                    if (key == 1000) {
                        // Runs the phone number check again.
                        this.checkPhoneNumber();
                        return;
                    }
                    break;
                }
                case 38: {
                    if (key == 1000) {
                        // Offers the password reminder SMS (state 39) or returns to the
                        // multiplayer menu.
                        this.state = 39;
                        MainCanvas.ui.showMessage("Forgot password? Send an SMS with title HASLO to number 7228. Send now?", new String[] { "Yes", "No" }, false);
                        return;
                    }
                    if (key == 1001) {
                        MainCanvas.ui.closeDialog();
                        this.setScreen(26);
                        return;
                    }
                    break;
                }
                case 39: {
                    if (key == 1000) {
                        M.returnState = M.state;
                        // Yes sends the reminder SMS; No returns to the multiplayer menu.
                        M.network.send(new SmsRequest(M.network, new StringBuffer().append((Config.passwordNumber - Config.offset) / Config.divisor).toString(), "J2ME#HASLO", 8, "Sending an SMS. Please wait..."));
                        return;
                    }
                    if (key == 1001) {
                        MainCanvas.ui.closeDialog();
                        this.setScreen(26);
                        return;
                    }
                    break;
                }
                case 40: {
                    // Any answer closes the dialog; only the first reopens the multiplayer menu.
                    MainCanvas.ui.closeDialog();
                    if (key == 1000) {
                        this.setScreen(26);
                        return;
                    }
                    break;
                }
                case 41: {
                    if (key == 1000) {
                        this.askPhoneNumber();
                        return;
                    }
                    break;
                }
                case 42: {
                    if (key == 1000) {
                        // The password input is masked and allows 64 characters.
                        MainCanvas.ui.showInput("Enter the password", "", 64, 65536, true);
                        return;
                    }
                    break;
                }
                case 44: {
                    if (key == 1000) {
                        this.askPhoneNumber();
                        return;
                    }
                    // The second answer offers the password reminder; any other besides the first
                    // returns to the multiplayer menu.
                    if (key == 1001) {
                        this.state = 39;
                        MainCanvas.ui.showMessage("Forgot password? Send an SMS with title HASLO to number 7228. Send now?", new String[] { "Yes", "No" }, false);
                        return;
                    }
                    MainCanvas.ui.closeDialog();
                    this.setScreen(26);
                    return;
                }
                case 45: {
                    if (key == 1000) {
                        MainCanvas.ui.closeDialog();
                        // After the pond name dialog the mode chooser is live again.
                        this.state = 3;
                        return;
                    }
                    break;
                }
                case 46: {
                    switch (key) {
                        case -7:
                        case -5: {
                            switch (Settings.selectedIndex) {
                                case 0: {
                                    // No fish entered yet: the race-entry chooser (64) opens,
                                    // provided the pond has fish.
                                    if (FishFightScreen.racingFishIndex <= 0) {
                                        if (Fish.fishes.size() <= 0) {
                                            MainCanvas.ui.showMessage("But with me dope. First I have to buy a fish ;)", new String[] { "Ok" }, false);
                                            return;
                                        }
                                        this.setScreen(64);
                                        return;
                                    }
                                    final Fish byId = Fish.findById(FishFightScreen.racingFishIndex);
                                    // The entered fish no longer exists: the stake is refunded and
                                    // the first entry reverts to its default text.
                                    if (byId == null) {
                                        MainCanvas.ui.showMessage("Sorry! Your fish is now dead :(", new String[] { "Ok" }, false);
                                        M.refundStake(true);
                                        this.listMenu.setItemText(0, "Exhibitions fish to fight");
                                        return;
                                    }
                                    M.returnState = M.state;
                                    // State 68 handles Check (status request), Withdraw and Back.
                                    this.state = 68;
                                    final StringBuffer sb8 = new StringBuffer();
                                    sb8.append("Your fish \"");
                                    sb8.append(byId.name);
                                    sb8.append("\" was left to race for the amount of ");
                                    sb8.append(FishFightScreen.raceStake);
                                    sb8.append(" z\u0142. Her style is ");
                                    sb8.append(FishFightScreen.style);
                                    sb8.append(FishFightScreen.ownPond ? ". Race will be held in your pond. " : ". Race will be held in the pond opponent.");
                                    sb8.append(" \u00a0Select \"Undo\" to withdraw fish. If check the status of fight, select \"Check\"");
                                    MainCanvas.ui.showMessage(sb8.toString(), new String[] { "Check", "Withdraw", "Back" }, false);
                                    return;
                                }
                                case 1: {
                                    if (Fish.fishes.size() <= 0) {
                                        MainCanvas.ui.showMessage("But with me dope. First I have to buy the fish ;)", new String[] { "Ok" }, false);
                                        return;
                                    }
                                    this.setScreen(72);
                                    return;
                                }
                                case 2: {
                                    // History exists only after at least one fight counted by
                                    // onFightFinished.
                                    if (FishFightScreen.lostAway + FishFightScreen.lostAtHome + FishFightScreen.wonAway + FishFightScreen.wonAtHome == 0L) {
                                        MainCanvas.ui.showMessage("There were no battles :(", new String[] { "Ok" }, false);
                                        return;
                                    }
                                    this.setScreen(79);
                                    return;
                                }
                                case 3: {
                                    this.showTextSettings();
                                    return;
                                }
                                case 4: {
                                    this.setScreen(59);
                                    return;
                                }
                                case 5: {
                                    // Duel statistics from the static counters and money totals.
                                    MainCanvas.ui.showMessage(new StringBuffer("All races: ").append(FishFightScreen.wonAtHome + FishFightScreen.lostAtHome + FishFightScreen.wonAway + FishFightScreen.lostAway).append("\u2029Wins at home: ").append(FishFightScreen.wonAtHome).append("\u2029The losers at home: ").append(FishFightScreen.lostAtHome).append("\u2029Away wins: ").append(FishFightScreen.wonAway).append("\u2029The losers on away: ").append(FishFightScreen.lostAway).append("\u2029Winning Cash: ").append(FishFightScreen.winnings).append(" z\u0142.\u2029Losing money: ").append(FishFightScreen.losses).append(" z\u0142.\u2029Biggest win: ").append(FishFightScreen.biggestWin).append(" z\u0142.\u2029Biggest defeat: ").append(FishFightScreen.biggestDefeat).append(" z\u0142").toString(), new String[] { "Ok" }, false);
                                    return;
                                }
                                case 6: {
                                    MainCanvas.ui.showMessage("You can put your fish in a duel", new String[] { "Ok" }, false);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            return;
                        }
                        case -6: {
                            this.setScreen(26);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 47: {
                    switch (key) {
                        case -7:
                        case -5: {
                            switch (Settings.selectedIndex) {
                                case 0: {
                                    // New conversation: recipient and reply mode are cleared
                                    // before choosing how to find the recipient in state 56.
                                    this.state = 56;
                                    this.recipient = null;
                                    this.recipientContact = null;
                                    Flags.replyMode = false;
                                    MainCanvas.ui.showMessage("Who do you want to send a message? Choose fish with a history of fighting.", new String[] { "From the history", "Phone number", "Search", "Back" }, false);
                                    return;
                                }
                                case 1: {
                                    // Opening the thread list clears the unread marker.
                                    FishFightScreen.hasUnreadMessages = false;
                                    this.setScreen(49);
                                    return;
                                }
                                case 2: {
                                    this.setScreen(53);
                                    return;
                                }
                                case 3: {
                                    MainCanvas.ui.showMessage("To start a new conversation select NEW CONVERSATION", new String[] { "Ok" }, false);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            return;
                        }
                        case -6: {
                            this.setScreen(26);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 48: {
                    switch (key) {
                        case 1000: {
                            // With no text set the buttons are Change/Back, with text
                            // Ok/Change/Remove, so 1000 and 1001 mean different things in the two
                            // cases.
                            if (FishFightScreen.opponentText.length() == 0) {
                                MainCanvas.ui.showInput("Text", "", 100, 0, false);
                                return;
                            }
                            MainCanvas.ui.closeDialog();
                            this.state = 46;
                            return;
                        }
                        case 1001: {
                            if (FishFightScreen.opponentText.length() == 0) {
                                MainCanvas.ui.closeDialog();
                                this.state = 46;
                                return;
                            }
                            MainCanvas.ui.showInput("Text", FishFightScreen.opponentText, 100, 0, true);
                            return;
                        }
                        case 1002: {
                            // Remove clears the text and returns to the duels menu with a message.
                            FishFightScreen.opponentText = "";
                            this.state = 46;
                            MainCanvas.ui.showMessage("The text has been deleted.", new String[] { "Ok" }, false);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 49: {
                    switch (key) {
                        case -7: {
                            // The options dialog is not offered on the "Older news..." entry.
                            if (Settings.selectedIndex == this.listMenu.count() - 1 && FishFightScreen.hasOlderPage) {
                                return;
                            }
                            this.state = 51;
                            MainCanvas.ui.showMessage("What you want to do?", new String[] { "Delete conversation(#)", "Refresh the list(*)", "Back" }, false);
                            return;
                        }
                        case -6: {
                            // Leaving resets paging so the list opens at its first page next time.
                            FishFightScreen.olderPage = 0;
                            this.setScreen(47);
                            return;
                        }
                        case -5: {
                            // Fire on "Older news..." loads the next page by rebuilding this
                            // screen, which sends request 22 with the raised olderPage.
                            if (Settings.selectedIndex == this.listMenu.count() - 1 && FishFightScreen.hasOlderPage) {
                                ++FishFightScreen.olderPage;
                                this.setScreen(49);
                                return;
                            }
                            // Only threads of kind 0 open; other kinds ignore the key.
                            switch (FishFightScreen.conversations[Settings.selectedIndex].kind()) {
                                case 0: {
                                    Flags.threadId = FishFightScreen.conversations[Settings.selectedIndex].threadId();
                                    this.setScreen(50);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            return;
                        }
                        case 35: {
                            if (Settings.selectedIndex == this.listMenu.count() - 1 && FishFightScreen.hasOlderPage) {
                                return;
                            }
                            // '#' deletes the conversation directly, as if confirmed in the options dialog
                            this.state = 51;
                            key = 1000;
                            continue;
                        }
                        case 42: {
                            // '*' rebuilds the list screen, which requests the current page again.
                            this.setScreen(49);
                            return;
                        }
                        case 1000: {
                            // Reloads the list; reached from a dialog answer or from the refresh
                            // option of state 51.
                            M.returnState = M.state;
                            M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightMessageThreadsList.ashx", 22, "Downloading convo list.", this.buildRequest(22)));
                            return;
                        }
                        case 1001: {
                            MainCanvas.ui.closeDialog();
                            this.setScreen(47);
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 50: {
                    switch (key) {
                        case -7: {
                            // A reply uses the thread contact from Flags; the message input is
                            // answered in state 55.
                            this.recipientContact = Flags.contact;
                            Flags.replyMode = true;
                            this.state = 55;
                            MainCanvas.ui.showInput("Enter your message", "", 250, 0, true);
                            return;
                        }
                        case -6: {
                            this.setScreen(49);
                            return;
                        }
                        case 42: {
                            // '*' and the dialog Ok both reload the thread by rebuilding the
                            // screen.
                            this.setScreen(50);
                            return;
                        }
                        case 1000: {
                            this.setScreen(50);
                            return;
                        }
                        default: {
                            this.conversationScreen.handleKey(key);
                            return;
                        }
                    }
                }
                case 51: {
                    switch (key) {
                        case 1000: {
                            // Deleting is refused on the "Older news..." entry: the dialog closes
                            // and state becomes 47.
                            if (FishFightScreen.hasOlderPage && Settings.selectedIndex == this.listMenu.count() - 1) {
                                MainCanvas.ui.closeDialog();
                                this.state = 47;
                                return;
                            }
                            this.state = 52;
                            M.returnState = M.state;
                            // Request 23 carries the id of conversations[Settings.selectedIndex],
                            // so the selection must still be on a thread.
                            M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightMessageThreadHide.ashx", 23, "Removing the conversation...", this.buildRequest(23)));
                            return;
                        }
                        case 1001: {
                            // refresh the list through the list screen's reload handling
                            this.state = 49;
                            key = 1000;
                            continue;
                        }
                        case 1002: {
                            this.state = 49;
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 53: {
                    switch (key) {
                        case -7: {
                            // Check sends the request only while the value is unknown (-1).
                            if (this.subscriptionExpiry == -1L) {
                                M.returnState = M.state;
                                M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightMessageReceivingTimeLeft.ashx", 26, "I check the expiry date of the subscription.", this.buildRequest(26)));
                                return;
                            }
                            break;
                        }
                        case -6: {
                            // Leaving forgets the checked value so it is asked again next time.
                            this.subscriptionExpiry = -1L;
                            this.setScreen(47);
                            return;
                        }
                        case -5: {
                            // Everything after the first three characters of phoneNumber goes into
                            // the SMS text; a null or shorter number gives an empty string, the
                            // latter through the caught exception.
                            String substring;
                            try {
                                if (FishFightScreen.phoneNumber != null) {
                                    substring = FishFightScreen.phoneNumber.substring(3, FishFightScreen.phoneNumber.length());
                                }
                                else {
                                    substring = "";
                                }
                            }
                            catch (Exception ex) {
                                substring = "";
                            }
                            M.returnState = M.state;
                            this.state = 53;
                            // Items run 30, 14, 6 days while the number index runs the other way:
                            // item 0 uses smsNumbers[2], item 2 uses smsNumbers[0].
                            final int n = 2 - Settings.selectedIndex;
                            M.network.send(new SmsRequest(M.network, new StringBuffer().append((Config.smsNumbers[n] - Config.offset) / Config.divisor).toString(), new StringBuffer("J2ME#MOJARYBA#ABO#").append(Integer.toString(new int[] { 30, 14, 6 }[Settings.selectedIndex])).append("#").append(substring).toString(), 9, "Buy a subscription..."));
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            break;
                        }
                    }
                    return;
                }
                case 54: {
                    MainCanvas.ui.closeDialog();
                    if (key == 1000) {
                        this.setScreen(53);
                        return;
                    }
                    // state is set to 49 before setScreen(47) so the conversations menu preselects
                    // "My discussions".
                    if (key == 1001) {
                        this.state = 49;
                        this.setScreen(47);
                        return;
                    }
                    break;
                }
                case 55: {
                    if (key == 1000) {
                        // Asks for the message text again.
                        MainCanvas.ui.showInput("Enter your message", "", 250, 0, true);
                        return;
                    }
                    break;
                }
                case 56: {
                    switch (key) {
                        case 1000: {
                            // "From the history" needs at least one fight; it opens the history in
                            // recipient mode (fromHistory).
                            if (FishFightScreen.lostAway + FishFightScreen.lostAtHome + FishFightScreen.wonAway + FishFightScreen.wonAtHome == 0L) {
                                this.state = 47;
                                MainCanvas.ui.showMessage("It was not any fight.", new String[] { "Ok" }, false);
                                return;
                            }
                            this.fromHistory = true;
                            MainCanvas.ui.closeDialog();
                            this.setScreen(79);
                            return;
                        }
                        case 1001: {
                            this.state = 57;
                            // The phone number input allows 9 characters; its answer is handled in
                            // state 57.
                            MainCanvas.ui.showInput("Phone number", "", 9, 3, true);
                            return;
                        }
                        case 1002: {
                            this.state = 58;
                            // Pond name search, up to 30 characters; handled in state 58.
                            MainCanvas.ui.showInput("Name of the pond to search", "", 30, 0, true);
                            return;
                        }
                        case 1003: {
                            this.state = 47;
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 57: {
                    if (key == 1000) {
                        MainCanvas.ui.showInput("Phone number", "", 9, 3, true);
                        return;
                    }
                    break;
                }
                case 58: {
                    if (key == 1000) {
                        MainCanvas.ui.showInput("Name of the pond to search", "", 30, 0, true);
                        return;
                    }
                    break;
                }
                case 59: {
                    switch (key) {
                        case -7: {
                            // Same scheme as state 53: Check asks only while the count is unknown,
                            // and the purchase SMS offers packs of 32, 14 and 6 with its own
                            // prefix.
                            if (this.notifyCount == -1L) {
                                M.returnState = M.state;
                                M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightResultNotificationsCount.ashx", 28, "Checking number of notifications.", this.buildRequest(28)));
                                return;
                            }
                            break;
                        }
                        case -6: {
                            // Leaving forgets the count so it is asked again next time.
                            this.notifyCount = -1L;
                            this.setScreen(46);
                            return;
                        }
                        case -5: {
                            String substring3;
                            try {
                                if (FishFightScreen.phoneNumber != null) {
                                    substring3 = FishFightScreen.phoneNumber.substring(3, FishFightScreen.phoneNumber.length());
                                }
                                else {
                                    substring3 = "";
                                }
                            }
                            catch (Exception ex4) {
                                substring3 = "";
                            }
                            M.returnState = M.state;
                            this.state = 59;
                            final int n2 = 2 - Settings.selectedIndex;
                            M.network.send(new SmsRequest(M.network, new StringBuffer().append((Config.smsNumbers[n2] - Config.offset) / Config.divisor).toString(), new StringBuffer("J2ME#MOJARYBA#RAP#").append(Integer.toString(new int[] { 32, 14, 6 }[Settings.selectedIndex])).append("#").append(substring3).toString(), 10, "Buys additional notice..."));
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            break;
                        }
                    }
                    return;
                }
                case 61: {
                    if (key == 1000) {
                        // The first answer asks for a phone number again; any other returns to
                        // conversations.
                        this.state = 57;
                        MainCanvas.ui.showInput("Phone number", "", 9, 3, true);
                        return;
                    }
                    MainCanvas.ui.closeDialog();
                    this.setScreen(47);
                    return;
                }
                case 62: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // The selected pond's contact becomes the recipient; the input is
                            // answered in state 55.
                            this.recipientContact = this.rankings[0][Settings.selectedIndex].contact;
                            this.state = 55;
                            M.returnState = M.state;
                            MainCanvas.ui.showInput("Enter your message", "", 250, 0, true);
                            return;
                        }
                        case -6: {
                            this.setScreen(47);
                            this.rankings = null;
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            // The status text follows the selection.
                            this.showStatusText(2);
                            return;
                        }
                    }
                }
                case 63: {
                    if (key == 1000) {
                        this.state = 58;
                        MainCanvas.ui.showInput("Name of the pond to search", "", 30, 0, true);
                        return;
                    }
                    MainCanvas.ui.closeDialog();
                    this.setScreen(47);
                    return;
                }
                case 64:
                case 72: {
                    switch (key) {
                        case -7:
                        case -5: {
                            final Fish fish = (Fish) Fish.fishes.elementAt(ShopScreen.index);
                            // Each check shows its own message and leaves the chooser open.
                            if (fish.dead) {
                                MainCanvas.ui.showMessage("This fish is dead. I can not put into battle. I have to clean the pond.", new String[] { "Ok" }, false);
                                return;
                            }
                            // Weight uses the unit shown as weight / 1000 g: 100000 is the 100 g
                            // minimum.
                            if (fish.weight < 100000) {
                                MainCanvas.ui.showMessage("Such a thin fish to race! Must weigh at least 100g", new String[] { "Ok" }, false);
                                return;
                            }
                            // Age in whole days, rounded down: a fish born 47 hours ago counts as
                            // 1 day and is refused.
                            if ((System.currentTimeMillis() - fish.birthTime) / 86400000L < 2L) {
                                MainCanvas.ui.showMessage("Young fish to the race! It must reach the age of two days, in order to take part", new String[] { "Ok" }, false);
                                return;
                            }
                            if (fish.name != null && fish.name.length() >= 3) {
                                // A race entry asks where to race (state 66); a challenge stores
                                // the fish id and requests the opponent list (request 32).
                                if (this.state == 64) {
                                    this.state = 66;
                                    MainCanvas.ui.showMessage("Decide where you want to take the race. Race on home soil is much easier to win", new String[] { "With me", "With enemy", "Draw" }, false);
                                    return;
                                }
                                FishFightScreen.challengeFishIndex = fish.id;
                                M.returnState = M.state;
                                M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightChallengeList.ashx", 32, "Downloading the list of enemies...", this.buildRequest(32)));
                                return;
                            }
                            MainCanvas.ui.showMessage("How come you do not name your fish or even its name short? Do it now :)", new String[] { "Ok" }, false);
                            // A missing or shorter-than-3 name is refused; M.returnState takes
                            // this screen's state (64 or 72) rather than M.state, and state 83
                            // asks for the name.
                            M.returnState = this.state;
                            this.state = 83;
                            return;
                        }
                        case -6: {
                            this.setScreen(46);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            this.shopPanel.handleKey(key);
                            return;
                        }
                    }
                }
                case 65: {
                    switch (key) {
                        case 1000: {
                            // Stake input: up to 5 characters with the decimal constraint.
                            MainCanvas.ui.showInput("Rate", "", 5, 5, true);
                            return;
                        }
                        case 1001: {
                            // "Without cash" enters the race at stake 0; building request 29 also
                            // records which fish races.
                            FishFightScreen.raceStake = 0;
                            M.returnState = M.state;
                            this.state = 67;
                            M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightParticipate.ashx", 29, "I submit the fish to the race.", this.buildRequest(29)));
                            return;
                        }
                        case 1002: {
                            this.state = 64;
                            // Cancel returns to the race-entry chooser.
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 66: {
                    switch (key) {
                        case 1000:
                        case 1001:
                        case 1002: {
                            // 1000 races in the player's pond, 1001 in the opponent's.
                            FishFightScreen.ownPond = (key == 1000);
                            if (key == 1002) {
                                // "Draw" chooses at random: the sum of two randomInt(50) results
                                // below 50 means the player's pond.
                                FishFightScreen.ownPond = (PondGameUtils.randomInt(50) + PondGameUtils.randomInt(50) < 50);
                            }
                            this.state = 65;
                            // The stake is chosen next, in state 65.
                            MainCanvas.ui.showMessage("Press \"Rate\" to specify the fight rate. If not, select \"No money\"", new String[] { "Rate", "Without cash", "Cancel" }, false);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 67: {
                    if (key == 1000) {
                        MainCanvas.ui.closeDialog();
                        this.setScreen(46);
                        return;
                    }
                    break;
                }
                case 68: {
                    switch (key) {
                        case 1000: {
                            M.returnState = M.state;
                            // Check asks for the status (request 31); Withdraw retracts the fish
                            // (request 30).
                            this.state = 70;
                            M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightStatus.ashx", 31, "Checking status of the fight...", this.buildRequest(31)));
                            return;
                        }
                        case 1001: {
                            M.returnState = M.state;
                            this.state = 69;
                            M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightRetract.ashx", 30, "Fish withdraw from the race", this.buildRequest(30)));
                            return;
                        }
                        case 1002: {
                            this.state = 46;
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 69: {
                    if (key == 1000) {
                        // The first answer calls onFightFinished(true), the race variant.
                        onFightFinished(true);
                        return;
                    }
                    break;
                }
                case 70: {
                    if (key == 1000) {
                        // Back to the duels menu after the status message.
                        MainCanvas.ui.closeDialog();
                        this.state = 46;
                        return;
                    }
                    break;
                }
                case 71: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // Status 1 and 2 mark opponents outside the allowed range; any other
                            // status can be challenged.
                            if (this.rankings[0][Settings.selectedIndex].status == 1) {
                                MainCanvas.ui.showMessage("This fish is too weak for me. I will find another!", new String[] { "Ok" }, false);
                                return;
                            }
                            if (this.rankings[0][Settings.selectedIndex].status == 2) {
                                MainCanvas.ui.showMessage("This fish is too strong for me. I need to increase ranking of my fish!", new String[] { "Ok" }, false);
                                return;
                            }
                            // The stake is taken with trySpend before request 33; a win later adds
                            // twice the stake in parseResponse.
                            if (M.trySpend(this.rankings[0][Settings.selectedIndex].stake)) {
                                FishFightScreen.lastFight = this.rankings[0][Settings.selectedIndex];
                                M.returnState = M.state;
                                M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightEngage.ashx", 33, "Fish dare to fight...", this.buildRequest(33)));
                                return;
                            }
                            break;
                        }
                        case -6: {
                            // Back to the fish chooser clears the list and the chosen fish.
                            this.rankings = null;
                            this.setScreen(72);
                            FishFightScreen.challengeFishIndex = -1;
                            return;
                        }
                        case -2:
                        case -1: {
                            this.listMenu.handleKey(key);
                            // Up and down move the selection and refresh the offer text.
                            this.showFightOffer();
                            break;
                        }
                        case 42: {
                            // '*' rebuilds this screen from the current rankings.
                            this.setScreen(71);
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 73: {
                    if (key == 1000) {
                        // The first answer rebuilds the challenge list; the second closes the
                        // dialog and stays on it.
                        this.setScreen(71);
                        return;
                    }
                    if (key == 1001) {
                        MainCanvas.ui.closeDialog();
                        this.state = 71;
                        return;
                    }
                    break;
                }
                case 74: {
                    // Any answer closes the dialog; the first opens race entry, the second the
                    // duels menu.
                    MainCanvas.ui.closeDialog();
                    if (key == 1000) {
                        this.setScreen(64);
                        return;
                    }
                    if (key == 1001) {
                        this.setScreen(46);
                        return;
                    }
                    break;
                }
                case 75: {
                    if (key == 1000) {
                        // Pond naming flow: states 75 to 78 end in the pond name input.
                        this.state = 76;
                        MainCanvas.ui.showMessage("Enter a pond name. You can change it anytime by going to \"My pond\" -> Name.", new String[] { "Enter the name" }, false);
                        return;
                    }
                    break;
                }
                case 76: {
                    if (key == 1000) {
                        askPondName();
                        return;
                    }
                    break;
                }
                case 77: {
                    if (key == 1000) {
                        this.state = 45;
                        askPondName();
                        return;
                    }
                    break;
                }
                case 78: {
                    if (key == 1000) {
                        this.state = 76;
                        askPondName();
                        return;
                    }
                    break;
                }
                case 79: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // In recipient mode selecting a fight goes straight to the message
                            // input for its contact.
                            if (this.fromHistory) {
                                this.recipientContact = this.rankings[0][Settings.selectedIndex].contact;
                                this.state = 55;
                                M.returnState = M.state;
                                MainCanvas.ui.showInput("Enter your message", "", 250, 0, true);
                                return;
                            }
                            // Otherwise the full record opens in a dialog answered in state 81.
                            this.state = 81;
                            final FightRecord record = this.rankings[0][Settings.selectedIndex];
                            final MultiLineText multiLineText = new MultiLineText(new StringBuffer("Name: ").append(record.name).append("\u2029Pond: ").append(record.pondName).append("\u2029Genre: ").append(PondGameUtils.fishInfo[record.genre][0]).append("\n:Style ").append(record.style).append("\u2029Date of birth: ").append(PondGameUtils.formatDate(record.birthDate)).append("\u2029Weight: ").append(record.weight / 1000).append("\u2029Challenges:\u2029-wins at home: ").append(record.winsHome).append("\u2029-lost at home: ").append(record.lostHome).append("\u2029-won away: ").append(record.wonAway).append("\u2029-lost away: ").append(record.lostAway).append("\u2029Date of match: ").append(PondGameUtils.formatDate(record.matchDate)).append("\u2029Stake: ").append(record.stake).append("\n").append(record.won ? "I win this duel" : "Losing the duel").append((record.rivalText != null && record.rivalText.length() > 0) ? new StringBuffer("\u2029The text of the enemy:\u2029").append(record.rivalText).toString() : "").toString(), MainCanvas.textWidth, Fonts.small);
                            MainCanvas.ui.showWidgets(new Widget[] { multiLineText }, new String[] { "Send a message", "Back" }, false);
                            return;
                        }
                        case -6: {
                            // Back returns to where the history was opened from: conversations in
                            // recipient mode, otherwise duels.
                            this.rankings = null;
                            if (this.fromHistory) {
                                this.fromHistory = false;
                                this.setScreen(47);
                                return;
                            }
                            this.setScreen(46);
                            return;
                        }
                        case -2:
                        case -1: {
                            // Up and down move the selection and refresh the detail text and fish
                            // picture.
                            this.listMenu.handleKey(key);
                            this.showRecentFightInfo();
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 80: {
                    switch (key) {
                        case -7: {
                            String text;
                            // Info reports the player's place in the current tab from
                            // rankPositions; 0 or less means not listed.
                            if (this.rankPositions[FishFightScreen.rankingTab] > 0) {
                                if (FishFightScreen.rankingTab == 2) {
                                    text = new StringBuffer("My pond is located on the ").append(this.rankPositions[FishFightScreen.rankingTab]).append(" place.").toString();
                                }
                                else {
                                    text = new StringBuffer("My best fish is on ").append(this.rankPositions[FishFightScreen.rankingTab]).append(" place.").toString();
                                }
                            }
                            else if (FishFightScreen.rankingTab == 2) {
                                text = "My pond has not yet been classified.";
                            }
                            else {
                                text = "None of my fish is not on the TOP:(";
                            }
                            MainCanvas.ui.showMessage(text, new String[] { "Ok" }, false);
                            return;
                        }
                        case -6: {
                            // Leaving drops the positions along with the screen.
                            this.rankPositions = null;
                            this.setScreen(26);
                            return;
                        }
                        case -5: {
                            // Fire shows the full record of the selected row, a pond summary on
                            // tab 2 and a fish profile otherwise.
                            final FightRecord record = this.rankings[FishFightScreen.rankingTab][Settings.selectedIndex];
                            if (FishFightScreen.rankingTab == 2) {
                                final MultiLineText multiLineText2 = new MultiLineText(new StringBuffer("Pond: ").append(record.pondName).append("\nRanking: ").append(record.rank).append("\u2029Best fish: ").append(record.name).append("(").append(record.style).append(")\u2029Number fighting fish: ").append(record.fightCount).append("\u2029Challenges:\u2029-wins at home: ").append(record.winsHome).append("\u2029-lost at home: ").append(record.lostHome).append("\u2029-won away: ").append(record.wonAway).append("\u2029-lost away: ").append(record.lostAway).toString(), MainCanvas.textWidth, Fonts.small);
                                MainCanvas.ui.showWidgets(new Widget[] { multiLineText2 }, new String[] { "Ok" }, false);
                                return;
                            }
                            final MultiLineText multiLineText3 = new MultiLineText(new StringBuffer("Name ").append(record.name).append("\u2029Pond: ").append(record.pondName).append("\u2029Genre:: ").append(PondGameUtils.fishInfo[record.genre][0]).append("\nStyle: ").append(record.style).append("\u2029Date of birth:: ").append(PondGameUtils.formatDate(record.birthDate)).append("\u2029Weight: ").append(record.weight / 1000).append(" g.\u2029Challenges:\u2029-wins at home: ").append(record.winsHome).append("\u2029-lost at home: ").append(record.lostHome).append("\u2029-won away: ").append(record.wonAway).append("\u2029-lost away: ").append(record.lostAway).toString(), MainCanvas.textWidth, Fonts.small);
                            MainCanvas.ui.showWidgets(new Widget[] { multiLineText3 }, new String[] { "Ok" }, false);
                            return;
                        }
                        case -4: {
                            // Left and right cycle the three tabs with wrap and rebuild the list.
                            if (++FishFightScreen.rankingTab > 2) {
                                FishFightScreen.rankingTab = 0;
                            }
                            this.showRanking();
                            return;
                        }
                        case -3: {
                            if (--FishFightScreen.rankingTab < 0) {
                                FishFightScreen.rankingTab = 2;
                            }
                            this.showRanking();
                            return;
                        }
                        case -2:
                        case -1: {
                            this.listMenu.handleKey(key);
                            // Up and down move the selection and refresh the details.
                            this.showRankingDetails();
                            return;
                        }
                        case 1000: {
                            MainCanvas.ui.closeDialog();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 81: {
                    if (key == 1000) {
                        // "Send a message" uses the selected fight's contact; Back returns to the
                        // history list.
                        this.recipientContact = this.rankings[0][Settings.selectedIndex].contact;
                        this.state = 55;
                        M.returnState = M.state;
                        MainCanvas.ui.showInput("Enter your message", "", 250, 0, true);
                        return;
                    }
                    if (key == 1001) {
                        this.state = 79;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    break;
                }
                case 82: {
                    switch (key) {
                        case -7:
                        case -5: {
                            // The winner goes left: row 0's side when it won, otherwise row 1's.
                            final FightRecord leftFish = this.rankings[0][Settings.selectedIndex].won ? this.rankings[0][Settings.selectedIndex] : this.rankings[1][Settings.selectedIndex];
                            final FightRecord rightFish = this.rankings[0][Settings.selectedIndex].won ? this.rankings[1][Settings.selectedIndex] : this.rankings[0][Settings.selectedIndex];
                            (TankView.leftFish = new Fish(leftFish.genre, System.currentTimeMillis(), leftFish.weight, 100000, 100000, leftFish.colour, -1)).name = leftFish.name;
                            (TankView.rightFish = new Fish(rightFish.genre, System.currentTimeMillis(), rightFish.weight, 100000, 100000, rightFish.colour, -1)).name = rightFish.name;
                            // the replay takes place in the pond of the host
                            final Side side = leftFish.away ? leftFish.side : rightFish.side;
                            // The host side's pond layout replaces the current Aquarium layout,
                            // and restored marks it as loaded.
                            Aquarium.substrateId = side.substrateId;
                            Aquarium.backgroundId = side.backgroundId;
                            Aquarium.hasBackground = side.hasBackground;
                            Aquarium.hasSubstrate = side.hasSubstrate;
                            Aquarium.items = side.items;
                            Aquarium.restored = true;
                            TankView.replayingRecentDuel = true;
                            TankView.mode = 15;
                            // multiplayerPending makes the next FishFightScreen reopen the
                            // multiplayer menu at the recent fights.
                            FishFightScreen.multiplayerPending = true;
                            M.instance.loadScreenAsync(3);
                            return;
                        }
                        case -6: {
                            this.rankings = null;
                            this.setScreen(26);
                            return;
                        }
                        default: {
                            this.listMenu.handleKey(key);
                            return;
                        }
                    }
                }
                case 83: {
                    if (key == 1000) {
                        // Asks for the fish name after the short-name message.
                        MainCanvas.ui.showInput("Enter your name:", "", 10, 0, false);
                        return;
                    }
                    break;
                }
                case 84: {
                    if (key == 1000) {
                        M.returnState = M.state;
                        // Yes: a regular claim sends the M.startCosts and M.startLabels pair for
                        // M.claimIndex; while smsPending or firstRun is set a fixed number and
                        // text are used instead.
                        M.network.send(new SmsRequest(M.network, new StringBuffer().append((((!FishFightScreen.smsPending && !FishFightScreen.firstRun) ? M.startCosts[M.claimIndex] : 148843678) - Config.offset) / Config.divisor).toString(), (!FishFightScreen.smsPending && !FishFightScreen.firstRun) ? M.startLabels[M.claimIndex] : "START INFO", 11, "Sending an SMS. Please wait..."));
                        return;
                    }
                    // Any other answer: smsPending returns to the carousel and firstRun to the
                    // pond intro, both after disableSubscription; newGame returns to the mode
                    // chooser and the default to the main menu text, both after
                    // recordClaim(false).
                    if (FishFightScreen.smsPending) {
                        M.instance.disableSubscription();
                        FishFightScreen.smsPending = false;
                        this.state = 0;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    if (FishFightScreen.firstRun) {
                        M.instance.disableSubscription();
                        FishFightScreen.firstRun = false;
                        this.state = 75;
                        M.showPondIntro();
                        return;
                    }
                    if (FishFightScreen.newGame) {
                        M.instance.recordClaim(false);
                        FishFightScreen.newGame = false;
                        this.state = 3;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    M.instance.recordClaim(false);
                    M.showMainMenu(false);
                    return;
                }
                case 85: {
                    if (key == 1000) {
                        // Ok after the SMS result follows the same flag order as state 84, without
                        // disableSubscription or recordClaim.
                        if (FishFightScreen.smsPending) {
                            FishFightScreen.smsPending = false;
                            this.state = 0;
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        if (FishFightScreen.firstRun) {
                            FishFightScreen.firstRun = false;
                            this.state = 75;
                            M.showPondIntro();
                            return;
                        }
                        if (FishFightScreen.newGame) {
                            FishFightScreen.newGame = false;
                            this.state = 3;
                            MainCanvas.ui.closeDialog();
                            return;
                        }
                        M.showMainMenu(false);
                        return;
                    }
                    break;
                }
                case 86: {
                    switch (key) {
                        case 1000: {
                            // First start (M.tipsShown[0] unset): first-run setup, then the SMS
                            // confirmation with firstRun set.
                            if (!M.tipsShown[0]) {
                                M.initFirstRun();
                                M.tipsShown[0] = true;
                                FishFightScreen.firstRun = true;
                                this.state = 0;
                                this.askSmsConfirm();
                                return;
                            }
                            // Otherwise checkGameState decides whether the carousel becomes
                            // usable; when it returns false the dialog stays open.
                            if (M.instance.checkGameState()) {
                                this.state = 0;
                                MainCanvas.ui.closeDialog();
                                return;
                            }
                            break;
                        }
                        case 1001: {
                            M.returnState = M.state;
                            M.network.send(new HttpRequest(Config.rulesUrl, 14, "Downloading rules. Wait a minute..."));
                            return;
                        }
                        case 1002: {
                            // The third answer ends the application.
                            M.instance.notifyDestroyed();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                case 87: {
                    if (key == 1000) {
                        // Ok returns to the carousel.
                        this.state = 0;
                        MainCanvas.ui.closeDialog();
                        return;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
    }

    /**
     * Opens the SMS confirmation answered in state 84; a regular claim shows M.promoTexts for
     * M.claimIndex, while smsPending or firstRun show a fixed text.
     */
    public final void askSmsConfirm() {
        this.state = 84;
        MainCanvas.ui.showMessage((!FishFightScreen.smsPending && !FishFightScreen.firstRun) ? M.promoTexts[M.claimIndex] : "Thank you for using our products. The game was translated and cracked SMS by PondFan.", new String[] { "Yes", "No" }, false);
    }

    /**
     * Asks for the pond name, prefilled with M.pondName and limited to 30 characters.
     */
    private static void askPondName() {
        MainCanvas.ui.showInput("Name pond", M.pondName, 30, 0, false);
    }

    /**
     * Asks for the three top lists (request 19); answer 19 fills rankings and rankPositions for
     * screen 80.
     */
    private void requestTopParticipants() {
        M.returnState = M.state;
        M.network.send(new HttpRequest("http://www.fishduel.example/j2me/FishFightTopParticipantsList.ashx", 19, "Downloading list of the best fish", this.buildRequest(19)));
    }

    /**
     * Shows the opponent text dialog answered in state 48; its text and buttons depend on whether
     * a text is set.
     */
    public final void showTextSettings() {
        this.state = 48;
        MainCanvas.ui.showMessage((FishFightScreen.opponentText.length() == 0) ? "Set the text you see your opponent after the fight\u2029Select \"Change\" to change it." : new StringBuffer("The text you see your opponents after fight:\u2029").append(FishFightScreen.opponentText).toString(), (FishFightScreen.opponentText.length() == 0) ? new String[] { "Change", "Back" } : new String[] { "Ok", "Change", "Remove" }, false);
    }

    /**
     * Asks for the phone number, up to 9 characters; state 41 asks again on its first answer.
     */
    private void askPhoneNumber() {
        this.state = 41;
        MainCanvas.ui.showInput("Enter tel number.", "", 9, 3, true);
    }

    /**
     * Shows a wait message and schedules a PhoneCheckTask on a new Timer to run once after 30000
     * ms; state 37 starts this check again on its first answer.
     */
    public final void checkPhoneNumber() {
        this.state = 37;
        MainCanvas.ui.showMessage("Your phone number is checked (it will take about 30 seconds)", null, true);
        final Timer timer = new Timer();
        timer.schedule(new PhoneCheckTask(this, timer), 30000L);
    }

    /**
     * Sets the text panel for mode n (0 subscription, 1 notifications, 2 selected search result)
     * and lays out the panel and list below it.
     */
    public final void showStatusText(final int n) {
        switch (n) {
            case 0: {
                final MultiLineText multiLineText3 = (MultiLineText)this.messagePanel.getItem(0);
                String string;
                // A remaining time of 0 or less reads as expired.
                if (this.subscriptionExpiry > 0L) {
                    string = new StringBuffer("Your subscription is still valid for:\u2029").append(PondGameUtils.formatDuration(this.subscriptionExpiry)).toString();
                }
                else {
                    string = "Your subscription is no longer valid. Please purchase additional days.";
                }
                multiLineText3.setText(string);
                break;
            }
            case 1: {
                final MultiLineText multiLineText2 = (MultiLineText)this.messagePanel.getItem(0);
                final StringBuffer sb2 = new StringBuffer();
                sb2.append("You have been ");
                sb2.append(this.notifyCount);
                // Wording by count: 1 gives " alert.", 2 to 4 " notice.", 0 and 5 or more "
                // notifications.".
                sb2.append((this.notifyCount > 0L && this.notifyCount < 5L) ? ((this.notifyCount == 1L) ? " alert." : " notice.") : " notifications.");
                multiLineText2.setText(sb2.toString());
                break;
            }
            case 2: {
                final MultiLineText multiLineText = (MultiLineText)this.messagePanel.getItem(0);
                final StringBuffer sb = new StringBuffer();
                sb.append("Ranking: ");
                sb.append(this.rankings[0][Settings.selectedIndex].style);
                sb.append("\u2029Last 3 digits of the number: ");
                sb.append(this.rankings[0][Settings.selectedIndex].lastDigits);
                multiLineText.setText(sb.toString());
                break;
            }
            default: {
                break;
            }
        }
        // The panel takes half the height and the list fills the rest under it: with height 320
        // the panel is 160 high and the list 121 high at y 166.
        this.messagePanel.setHeight(this.height >> 1);
        this.listMenu.setHeight(MainCanvas.screenHeight - 30 - 9 - this.messagePanel.height);
        this.listMenu.posY = this.messagePanel.height + 6;
    }

    /**
     * Decodes the server answer to request n (the ids buildRequest uses) after skipping its first
     * byte, storing results in fields and panels. Returns false when reading throws, such as on a
     * bad count or appearance; fields set before the failure keep their new values. For 30, 31 and
     * 33, n2 == 0 means a fight result follows; otherwise only the unread flag and fish rankings.
     */
    public final boolean parseResponse(final byte[] array, final int n, final int n2) {
        final PacketReader packetReader = new PacketReader(array);
        packetReader.skip(1L);
        try {
            switch (n) {
                case 17: {
                    // Login used later by the activation SMS and request 18.
                    this.accountLogin = packetReader.readString();
                    break;
                }
                case 18: {
                    FishFightScreen.phoneNumber = packetReader.readString();
                    FishFightScreen.pendingFishIndex = packetReader.readInt();
                    break;
                }
                case 19: {
                    // Three tables in the tab order of screen 80: fish, battle, ponds.
                    this.rankPositions = new int[3];
                    this.rankings = new FightRecord[3][];
                    for (int i = 0; i < 3; ++i) {
                        // readCount bounds each count by the answer's byte length before an array
                        // is allocated.
                        this.rankings[i] = new FightRecord[readCount(packetReader, array.length)];
                        for (int j = 0; j < this.rankings[i].length; ++j) {
                            this.rankings[i][j] = new FightRecord();
                            this.rankings[i][j].style = packetReader.readLong();
                            this.rankings[i][j].rank = packetReader.readLong();
                            this.rankings[i][j].name = packetReader.readString();
                            this.rankings[i][j].pondName = packetReader.readString();
                            this.rankings[i][j].genre = packetReader.readInt();
                            this.rankings[i][j].colour = packetReader.readInt();
                            this.rankings[i][j].weight = packetReader.readInt();
                            // Dates arrive in seconds and are kept in milliseconds.
                            this.rankings[i][j].birthDate = packetReader.readLong() * 1000L;
                            this.rankings[i][j].winsHome = packetReader.readInt();
                            this.rankings[i][j].lostHome = packetReader.readInt();
                            this.rankings[i][j].wonAway = packetReader.readInt();
                            this.rankings[i][j].lostAway = packetReader.readInt();
                            this.rankings[i][j].fightCount = packetReader.readInt();
                            // checkAppearance rejects genre or colour values that would index past
                            // the species, info or palette tables later.
                            checkAppearance(this.rankings[i][j]);
                            // The position is read inside the record loop, so an empty table keeps
                            // 0, which screen 80 reports as not listed.
                            this.rankPositions[i] = packetReader.readInt();
                        }
                    }
                    break;
                }
                case 20: {
                    // Each duel carries both sides, so rows 0 and 1 get the same length.
                    final int int4 = readCount(packetReader, array.length);
                    this.rankings = new FightRecord[2][];
                    this.rankings[0] = new FightRecord[int4];
                    this.rankings[1] = new FightRecord[int4];
                    for (int n4 = 0; n4 < int4; ++n4) {
                        this.rankings[0][n4] = new FightRecord();
                        this.rankings[1][n4] = new FightRecord();
                        // won and away are read only for the first side; screen 82 uses row 0's
                        // won to pick the winner.
                        this.rankings[0][n4].won = packetReader.readBoolean();
                        this.rankings[0][n4].away = packetReader.readBoolean();
                        this.rankings[0][n4].name = packetReader.readString();
                        this.rankings[0][n4].style = packetReader.readLong();
                        readSide(this.rankings[0][n4], packetReader);
                        this.rankings[0][n4].weight = packetReader.readInt();
                        this.rankings[0][n4].genre = packetReader.readInt();
                        this.rankings[0][n4].colour = packetReader.readInt();
                        this.rankings[1][n4].name = packetReader.readString();
                        this.rankings[1][n4].style = packetReader.readLong();
                        readSide(this.rankings[1][n4], packetReader);
                        this.rankings[1][n4].weight = packetReader.readInt();
                        this.rankings[1][n4].genre = packetReader.readInt();
                        this.rankings[1][n4].colour = packetReader.readInt();
                        checkAppearance(this.rankings[0][n4]);
                        checkAppearance(this.rankings[1][n4]);
                    }
                    break;
                }
                case 21: {
                    FishFightScreen.pendingFishIndex = packetReader.readInt();
                    FishFightScreen.hasUnreadMessages = packetReader.readBoolean();
                    break;
                }
                case 22: {
                    // First the total thread count, then the number of threads on this page.
                    final int int1 = packetReader.readInt();
                    final int int2 = readCount(packetReader, array.length);
                    this.listMenu.clear();
                    if (FishFightScreen.conversations != null) {
                        FishFightScreen.conversations = null;
                    }
                    String[] array2;
                    int[] array3;
                    // at most 100 conversations are paged, 20 per page
                    if ((FishFightScreen.olderPage + 1) * 20 < ((int1 < 100) ? int1 : 100)) {
                        FishFightScreen.hasOlderPage = true;
                        // The extra last entry has no Conversation, so its index equals
                        // conversations.length.
                        array3 = new int[(array2 = new String[int2 + 1]).length];
                        array3[array2.length - 1] = -1;
                        array2[array2.length - 1] = "Older news...";
                    }
                    else {
                        FishFightScreen.hasOlderPage = false;
                        array3 = new int[(array2 = new String[int2]).length];
                    }
                    FishFightScreen.conversations = new Conversation[int2];
                    for (int l = 0; l < int2; ++l) {
                        final int int3 = packetReader.readInt();
                        final String string2 = packetReader.readString();
                        final byte kind = (byte)packetReader.read();
                        final boolean boolean1 = packetReader.readBoolean();
                        FishFightScreen.conversations[l] = new Conversation(int3, kind);
                        array2[l] = string2;
                        // Threads whose flag is set get a distinct colour; the rest keep -1.
                        if (boolean1) {
                            array3[l] = 11992832;
                        }
                        else {
                            array3[l] = -1;
                        }
                    }
                    this.listMenu.setItems(array2);
                    this.listMenu.setItemColors(array3);
                    break;
                }
                case 24: {
                    // Thread header: message total, a string that is skipped, and the contact used
                    // for replies; then messages as mine-flag, time in seconds and text.
                    this.conversationScreen.clear();
                    Flags.messageTotal = packetReader.readInt();
                    packetReader.readString();
                    Flags.contact = packetReader.readString();
                    final int count = packetReader.readInt();
                    for (int m = 0; m < count; ++m) {
                        final boolean mine = packetReader.readBoolean();
                        final long time = packetReader.readLong() * 1000L;
                        final String text = packetReader.readString();
                        this.conversationScreen.addMessage(text, time, mine);
                    }
                    // Layout runs once after all messages are added.
                    this.conversationScreen.layoutMessages();
                    break;
                }
                case 26: {
                    // The remaining time arrives in seconds and is shown through
                    // showStatusText(0).
                    this.subscriptionExpiry = packetReader.readLong() * 1000L;
                    this.showStatusText(0);
                    break;
                }
                case 27: {
                    this.rankings = new FightRecord[1][];
                    // Search results: pond name, contact, style and last digits per entry.
                    this.rankings[0] = new FightRecord[readCount(packetReader, array.length)];
                    for (int k = 0; k < this.rankings[0].length; ++k) {
                        this.rankings[0][k] = new FightRecord();
                        this.rankings[0][k].pondName = packetReader.readString();
                        this.rankings[0][k].contact = packetReader.readString();
                        this.rankings[0][k].style = packetReader.readLong();
                        this.rankings[0][k].lastDigits = packetReader.readString();
                    }
                    FishFightScreen.hasUnreadMessages = packetReader.readBoolean();
                    break;
                }
                case 28: {
                    // Count is shown by showStatusText(1), after the unread flag and fish rankings
                    // are read.
                    this.notifyCount = packetReader.readInt();
                    FishFightScreen.hasUnreadMessages = packetReader.readBoolean();
                    readPondFish(packetReader);
                    this.showStatusText(1);
                    break;
                }
                case 29: {
                    // Race entry accepted: the fish's style, unread flag and fish rankings.
                    FishFightScreen.style = packetReader.readLong();
                    FishFightScreen.hasUnreadMessages = packetReader.readBoolean();
                    readPondFish(packetReader);
                    break;
                }
                case 30:
                case 31:
                case 33: {
                    if (n2 == 0) {
                        if (FishFightScreen.lastFight == null) {
                            FishFightScreen.lastFight = new FightRecord();
                        }
                        FishFightScreen.isWin = packetReader.readBoolean();
                        // Challenges (33) use the stake stored in lastFight, races (30, 31)
                        // raceStake.
                        final int n6 = (n == 33) ? FishFightScreen.lastFight.stake : FishFightScreen.raceStake;
                        if (FishFightScreen.isWin) {
                            FishFightScreen.winnings += (long)n6;
                            // A win adds twice the stake to M.money: a stake of 50 gives +100.
                            M.money += n6 << 1;
                            if (FishFightScreen.biggestWin < n6) {
                                FishFightScreen.biggestWin = n6;
                            }
                        }
                        else {
                            FishFightScreen.losses += (long)n6;
                            if (FishFightScreen.biggestDefeat < n6) {
                                FishFightScreen.biggestDefeat = n6;
                            }
                        }
                        FishFightScreen.lastFight.won = FishFightScreen.isWin;
                        FishFightScreen.lastFight.stake = n6;
                        FishFightScreen.lastFight.matchDate = System.currentTimeMillis();
                        FishFightScreen.lastFight.contact = packetReader.readString();
                        FishFightScreen.lastFight.style = packetReader.readLong();
                        FishFightScreen.lastFight.pondName = packetReader.readString();
                        FishFightScreen.lastFight.name = packetReader.readString();
                        FishFightScreen.lastFight.genre = packetReader.readInt();
                        FishFightScreen.lastFight.colour = packetReader.readInt();
                        FishFightScreen.lastFight.weight = packetReader.readInt();
                        checkAppearance(FishFightScreen.lastFight);
                        FishFightScreen.lastFight.birthDate = packetReader.readLong() * 1000L;
                        FishFightScreen.lastFight.winsHome = packetReader.readInt();
                        FishFightScreen.lastFight.lostHome = packetReader.readInt();
                        FishFightScreen.lastFight.wonAway = packetReader.readInt();
                        FishFightScreen.lastFight.lostAway = packetReader.readInt();
                        FishFightScreen.lastFight.rivalText = packetReader.readString();
                        FishFightScreen.lastFight.away = packetReader.readBoolean();
                        FishFightScreen.hasUnreadMessages = packetReader.readBoolean();
                        readPondFish(packetReader);
                        // away is from the opponent's side: onFightFinished counts away as a home
                        // result. When away is false the fight took place in the opponent's pond,
                        // so that layout is read into Aquarium.
                        if (!FishFightScreen.lastFight.away) {
                            Aquarium.hasSubstrate = packetReader.readBoolean();
                            Aquarium.hasBackground = packetReader.readBoolean();
                            Aquarium.substrateId = packetReader.readInt();
                            Aquarium.backgroundId = packetReader.readInt();
                            Aquarium.items = readDecorations(packetReader);
                            Aquarium.restored = true;
                        }
                        // duelsPending makes the next FishFightScreen open the duels menu.
                        FishFightScreen.duelsPending = true;
                        // keep the last fights in the local history store
                        RecordStore open = null;
                        Vector elements = null;
                        boolean saved = false;
                        try {
                            try {
                                elements = new Vector();
                                open = RecordStore.openRecordStore("AQUARIUM_HISTORY", true);
                                if (open.getNumRecords() > 0) {
                                    final PacketReader historyReader = new PacketReader(open.getRecord(1));
                                    final int int5 = historyReader.readInt();
                                    for (int n9 = 0; n9 < int5; ++n9) {
                                        final FightRecord fightRecord = new FightRecord();
                                        fightRecord.readFrom(historyReader);
                                        elements.addElement(fightRecord);
                                    }
                                    historyReader.close();
                                }
                                // At most 5 older fights are kept before appending, so the record
                                // holds up to 6, oldest first.
                                while (elements.size() > 5) {
                                    elements.removeElementAt(0);
                                }
                                elements.addElement(FishFightScreen.lastFight);
                                // This field order is what FightRecord.readFrom parses here and in
                                // setScreen(79), so both must change together.
                                final ByteArrayWriter byteArrayWriter = new ByteArrayWriter();
                                byteArrayWriter.writeInt(elements.size());
                                for (int n10 = 0; n10 < elements.size(); ++n10) {
                                    final FightRecord fightRecord2 = (FightRecord) elements.elementAt(n10);
                                    byteArrayWriter.writeBoolean(fightRecord2.won);
                                    byteArrayWriter.writeString(fightRecord2.contact);
                                    byteArrayWriter.writeLong(fightRecord2.matchDate);
                                    byteArrayWriter.writeInt(fightRecord2.weight);
                                    byteArrayWriter.writeLong(fightRecord2.style);
                                    byteArrayWriter.writeString(fightRecord2.pondName);
                                    byteArrayWriter.writeString(fightRecord2.name);
                                    byteArrayWriter.writeInt(fightRecord2.genre);
                                    byteArrayWriter.writeInt(fightRecord2.colour);
                                    byteArrayWriter.writeLong(fightRecord2.birthDate);
                                    byteArrayWriter.writeInt(fightRecord2.winsHome);
                                    byteArrayWriter.writeInt(fightRecord2.lostHome);
                                    byteArrayWriter.writeInt(fightRecord2.wonAway);
                                    byteArrayWriter.writeInt(fightRecord2.lostAway);
                                    byteArrayWriter.writeString(fightRecord2.rivalText);
                                    byteArrayWriter.writeBoolean(fightRecord2.away);
                                    byteArrayWriter.writeInt(fightRecord2.stake);
                                }
                                final byte[] byteArray = byteArrayWriter.toByteArray();
                                // The store is deleted and recreated so the single record is again
                                // record 1, which both readers fetch with getRecord(1).
                                open.closeRecordStore();
                                RecordStore.deleteRecordStore("AQUARIUM_HISTORY");
                                open = RecordStore.openRecordStore("AQUARIUM_HISTORY", true);
                                open.addRecord(byteArray, 0, byteArray.length);
                                byteArrayWriter.close();
                                open.closeRecordStore();
                                saved = true;
                            }
                            catch (Exception ex) {
                            }
                        }
                        finally {
                            // The vector is cleared on every path; the store is closed here only
                            // when saving failed after it was opened.
                            elements.removeAllElements();
                            if (!saved && open != null) {
                                try {
                                    open.closeRecordStore();
                                }
                                catch (Exception ex2) { }
                            }
                        }
                        // Saving the game keeps the changed money and counters.
                        M.instance.saveGame();
                        break;
                    }
                    // No fight result: only the unread flag and fish rankings follow.
                    FishFightScreen.hasUnreadMessages = packetReader.readBoolean();
                    readPondFish(packetReader);
                    break;
                }
                case 32: {
                    // Challenge list: the player's style, then per opponent contact, style, pond,
                    // away flag, name, genre, rank, birth date, stake and a one-byte status that
                    // state 71 checks.
                    FishFightScreen.style = packetReader.readLong();
                    this.rankings = new FightRecord[3][];
                    this.rankings[0] = new FightRecord[readCount(packetReader, array.length)];
                    for (int n5 = 0; n5 < this.rankings[0].length; ++n5) {
                        this.rankings[0][n5] = new FightRecord();
                        this.rankings[0][n5].contact = packetReader.readString();
                        this.rankings[0][n5].style = packetReader.readLong();
                        this.rankings[0][n5].pondName = packetReader.readString();
                        this.rankings[0][n5].away = packetReader.readBoolean();
                        this.rankings[0][n5].name = packetReader.readString();
                        this.rankings[0][n5].genre = packetReader.readInt();
                        checkAppearance(this.rankings[0][n5]);
                        this.rankings[0][n5].challengeRank = packetReader.readInt();
                        this.rankings[0][n5].birthDate = packetReader.readLong() * 1000L;
                        this.rankings[0][n5].stake = packetReader.readInt();
                        this.rankings[0][n5].status = packetReader.read();
                    }
                    FishFightScreen.hasUnreadMessages = packetReader.readBoolean();
                    readPondFish(packetReader);
                    break;
                }
                default: {
                    break;
                }
            }
            packetReader.close();
            return true;
        }
        catch (Exception ex6) {
            return false;
        }
    }

    /**
     * A count cannot exceed the answer's byte length, since each entry takes at least one byte; a
     * negative or larger value throws, so parseResponse returns false instead of allocating a huge
     * array.
     */
    private static int readCount(final PacketReader packetReader, final int limit) {
        final int count = packetReader.readInt();
        if (count < 0 || count > limit) {
            throw new IllegalArgumentException();
        }
        return count;
    }

    /**
     * Throws unless genre indexes both Fish.speciesStats and PondGameUtils.fishInfo and colour
     * indexes ColorUtil.palettes, the tables createFishImage and the detail texts index.
     */
    private static void checkAppearance(final FightRecord fightRecord) {
        if (fightRecord.genre < 0 || fightRecord.genre >= Fish.speciesStats.length || fightRecord.genre >= PondGameUtils.fishInfo.length || fightRecord.colour < 0 || fightRecord.colour >= ColorUtil.palettes.length) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads one side's pond: substrate and background flags and ids, then its decorations.
     */
    private static void readSide(final FightRecord fightRecord, final PacketReader packetReader) {
        fightRecord.side = new Side();
        fightRecord.side.hasSubstrate = packetReader.readBoolean();
        fightRecord.side.hasBackground = packetReader.readBoolean();
        fightRecord.side.substrateId = packetReader.readInt();
        fightRecord.side.backgroundId = packetReader.readInt();
        fightRecord.side.items = readDecorations(packetReader);
    }

    /**
     * Reads a pond layout: the sender's screen width and height, then a count of decorations, each
     * as code, variant, x and y.
     */
    private static Vector readDecorations(final PacketReader packetReader) {
        final int int1 = packetReader.readInt();
        final int int2 = packetReader.readInt();
        final int int3 = packetReader.readInt();
        final Vector elements = new Vector();
        for (int i = 0; i < int3; ++i) {
            final Decoration copy = Decoration.byCode(packetReader.readInt()).copy();
            copy.variant = packetReader.readInt();
            copy.posX = packetReader.readInt();
            copy.posY = packetReader.readInt();
            // positions were saved on a screen of another size
            if (MainCanvas.screenWidth != int1) {
                // Positions scale to this screen: x 88 from a 176-wide screen becomes 88 × 240 /
                // 176 = 120 on a 240-wide one.
                copy.posX = copy.posX * MainCanvas.screenWidth / int1;
            }
            if (MainCanvas.screenHeight != int2) {
                copy.posY = copy.posY * MainCanvas.screenHeight / int2;
            }
            // Negative positions are clamped to 0 before the tank offset TankView.LEFT/TOP is
            // added, the reverse of what writeSaveData subtracts.
            if (copy.posX < 0) {
                copy.posX = 0;
            }
            if (copy.posY < 0) {
                copy.posY = 0;
            }
            copy.posX += TankView.LEFT;
            copy.posY += TankView.TOP;
            elements.addElement(copy);
        }
        return elements;
    }

    /**
     * Reads one ranking per fish of the player's pond, matched by position. When the count differs
     * from the local list the values are read and dropped, so the reader still ends after them and
     * later fields line up.
     */
    private static void readPondFish(final PacketReader packetReader) {
        final int int1 = packetReader.readInt();
        if (int1 != Fish.fishes.size()) {
            for (int i = 0; i < int1; ++i) {
                packetReader.readLong();
            }
            return;
        }
        for (int j = 0; j < int1; ++j) {
            ((Fish)Fish.fishes.elementAt(j)).ranking = packetReader.readLong();
        }
    }

    /**
     * Builds the body of request n: most types write a length-prefixed block that starts with byte
     * 6 and a header; the finished bytes pass through PondGameUtils.xorWithKey. If writing throws,
     * the single byte 0 is returned without that step.
     */
    public final byte[] buildRequest(final int n) {
        final ByteArrayWriter byteArrayWriter = new ByteArrayWriter();
        byte[] byteArray;
        try {
            switch (n) {
                case 2: {
                    final ByteArrayWriter byteArrayWriter3 = new ByteArrayWriter();
                    byteArrayWriter3.write(new byte[] { 6 });
                    writeHeader(byteArrayWriter3, true);
                    // Missing recipient fields are written as int 0 in place of a string.
                    if (this.recipient != null) {
                        byteArrayWriter3.writeString(this.recipient);
                    }
                    else {
                        byteArrayWriter3.writeInt(0);
                    }
                    if (this.recipientContact != null) {
                        byteArrayWriter3.writeString(this.recipientContact);
                    }
                    else {
                        byteArrayWriter3.writeInt(0);
                    }
                    byteArrayWriter3.writeString(this.messageText);
                    final byte[] data = byteArrayWriter3.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 17: {
                    // Account creation sends only the password from the header, then gender, birth
                    // date in seconds and consent.
                    writeHeader(byteArrayWriter, false);
                    byteArrayWriter.writeBoolean(FishFightScreen.playerIsMale);
                    byteArrayWriter.writeLong(FishFightScreen.playerBirthDate / 1000L);
                    byteArrayWriter.writeBoolean(FishFightScreen.marketingConsent);
                    break;
                }
                case 18: {
                    byteArrayWriter.writeString(this.accountLogin);
                    break;
                }
                case 19:
                case 20: {
                    final ByteArrayWriter byteArrayWriter4 = new ByteArrayWriter();
                    byteArrayWriter4.write(new byte[] { 6 });
                    // Only the top-list request carries pendingFishIndex; the recent-duels block
                    // holds just the leading byte.
                    if (n == 19) {
                        byteArrayWriter4.writeInt(FishFightScreen.pendingFishIndex);
                    }
                    final byte[] data = byteArrayWriter4.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 21: {
                    writeHeader(byteArrayWriter, true);
                    break;
                }
                case 22: {
                    final ByteArrayWriter byteArrayWriter7 = new ByteArrayWriter();
                    byteArrayWriter7.write(new byte[] { 6 });
                    writeHeader(byteArrayWriter7, true);
                    // Page size 20 and the page number, matching the paging in answer 22, plus
                    // this screen's size.
                    byteArrayWriter7.writeInt(20);
                    byteArrayWriter7.writeInt(FishFightScreen.olderPage);
                    byteArrayWriter7.writeInt(MainCanvas.screenWidth);
                    byteArrayWriter7.writeInt(MainCanvas.screenHeight);
                    final byte[] data = byteArrayWriter7.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 23: {
                    final ByteArrayWriter byteArrayWriter8 = new ByteArrayWriter();
                    byteArrayWriter8.write(new byte[] { 6 });
                    writeHeader(byteArrayWriter8, true);
                    // Uses the selected row, so it must be built while the list selection is on a
                    // thread.
                    byteArrayWriter8.writeInt(FishFightScreen.conversations[Settings.selectedIndex].id);
                    final byte[] data = byteArrayWriter8.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 24: {
                    final ByteArrayWriter byteArrayWriter6 = new ByteArrayWriter();
                    byteArrayWriter6.write(new byte[] { 6 });
                    writeHeader(byteArrayWriter6, true);
                    byteArrayWriter6.writeString(Flags.threadId);
                    byteArrayWriter6.writeString(Flags.offset);
                    byteArrayWriter6.writeInt(Flags.pageSize);
                    final byte[] data = byteArrayWriter6.toByteArray();
                    // This request prefixes the length with longToBytes(length, 4) instead of
                    // writeInt.
                    byteArrayWriter.write(PondGameUtils.longToBytes((long)data.length, 4));
                    byteArrayWriter.write(data);
                    break;
                }
                case 26: {
                    final ByteArrayWriter byteArrayWriter5 = new ByteArrayWriter();
                    byteArrayWriter5.write(new byte[] { 6 });
                    writeHeader(byteArrayWriter5, true);
                    final byte[] data = byteArrayWriter5.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 27: {
                    final ByteArrayWriter byteArrayWriter2 = new ByteArrayWriter();
                    byteArrayWriter2.write(new byte[] { 6 });
                    writeHeader(byteArrayWriter2, true);
                    byteArrayWriter2.writeString(M.instance.searchNick);
                    final byte[] data = byteArrayWriter2.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 28:
                case 30:
                case 31:
                case 32: {
                    final ByteArrayWriter byteArrayWriter12 = new ByteArrayWriter();
                    byteArrayWriter12.write(new byte[] { 6 });
                    // Full pond state through writeSaveData; the challenge list request (32) adds
                    // the chosen fish id.
                    writeSaveData(byteArrayWriter12);
                    if (n == 32) {
                        byteArrayWriter12.writeInt(((Fish)Fish.fishes.elementAt(ShopScreen.index)).id);
                    }
                    final byte[] data = byteArrayWriter12.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 29: {
                    final ByteArrayWriter byteArrayWriter13 = new ByteArrayWriter();
                    byteArrayWriter13.write(new byte[] { 6 });
                    writeSaveData(byteArrayWriter13);
                    final Fish fish = (Fish)Fish.fishes.elementAt(ShopScreen.index);
                    // Side effect: the chosen fish becomes the racing fish that the duels menu
                    // later checks.
                    FishFightScreen.racingFishIndex = fish.id;
                    byteArrayWriter13.writeInt(FishFightScreen.racingFishIndex);
                    byteArrayWriter13.writeBoolean(FishFightScreen.ownPond);
                    byteArrayWriter13.writeInt(FishFightScreen.raceStake);
                    // The flag tells whether this fish has no fights yet.
                    byteArrayWriter13.writeBoolean(fish.lostAway == 0 && fish.lostHome == 0 && fish.wonAway == 0 && fish.winsHome == 0);
                    final byte[] data = byteArrayWriter13.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                case 33: {
                    final ByteArrayWriter byteArrayWriter10 = new ByteArrayWriter();
                    byteArrayWriter10.write(new byte[] { 6 });
                    writeSaveData(byteArrayWriter10);
                    // Side effect: lastFight becomes the selected opponent, the record answer 33
                    // then fills.
                    FishFightScreen.lastFight = this.rankings[0][Settings.selectedIndex];
                    byteArrayWriter10.writeInt(FishFightScreen.challengeFishIndex);
                    byteArrayWriter10.writeString(FishFightScreen.lastFight.contact);
                    byteArrayWriter10.writeInt(FishFightScreen.lastFight.challengeRank);
                    byteArrayWriter10.writeBoolean(FishFightScreen.lastFight.away);
                    byteArrayWriter10.writeLong(FishFightScreen.lastFight.style);
                    byteArrayWriter10.writeLong(FishFightScreen.lastFight.birthDate / 1000L);
                    // The player's fish is looked up by challengeFishIndex, set in state 72.
                    final Fish byId = Fish.findById(FishFightScreen.challengeFishIndex);
                    byteArrayWriter10.writeBoolean(byId.lostAway == 0 && byId.lostHome == 0 && byId.wonAway == 0 && byId.winsHome == 0);
                    final byte[] data = byteArrayWriter10.toByteArray();
                    byteArrayWriter.writeInt(data.length);
                    byteArrayWriter.write(data);
                    break;
                }
                default: {
                    break;
                }
            }
            byteArray = byteArrayWriter.toByteArray();
            byteArrayWriter.close();
        }
        catch (Exception ex) {
            return new byte[] { 0 };
        }
        PondGameUtils.xorWithKey(byteArray);
        return byteArray;
    }

    /**
     * Settles a fight for the view: builds the opponent fish, places winner and loser, updates
     * counters and the fighting fish's condition, clears the used index and loads the pond in mode
     * 15. b true settles a race, false a challenge.
     */
    public static void onFightFinished(final boolean b) {
        // The opponent fish is rebuilt from lastFight with its name, age, style and weight.
        final Fish opponent = new Fish(FishFightScreen.lastFight.genre, FishFightScreen.lastFight.birthDate, 0, 0, 0, FishFightScreen.lastFight.colour, -1);
        opponent.name = FishFightScreen.lastFight.name;
        opponent.birthTime = FishFightScreen.lastFight.birthDate;
        opponent.ranking = FishFightScreen.lastFight.style;
        opponent.weight = FishFightScreen.lastFight.weight;
        // the winner is always shown on the left
        TankView.leftFish = (FishFightScreen.isWin ? Fish.findById(b ? FishFightScreen.racingFishIndex : FishFightScreen.challengeFishIndex) : opponent);
        TankView.rightFish = (FishFightScreen.isWin ? opponent : Fish.findById(b ? FishFightScreen.racingFishIndex : FishFightScreen.challengeFishIndex));
        TankView.mode = 15;
        if (FishFightScreen.isWin) {
            // away true counts as a home result. Random costs to food and health are bounded by
            // 1000 and 500 for a home win, 2000 and 1000 for an away win, 1500 and 750 for a home
            // loss, 2500 and 1250 for an away loss.
            if (FishFightScreen.lastFight.away) {
                FishFightScreen.wonAtHome += 1L;
                TankView.leftFish.food -= PondGameUtils.randomInt(1000);
                TankView.leftFish.health -= PondGameUtils.randomInt(500);
                TankView.leftFish.winsHome++;
            }
            else {
                FishFightScreen.wonAway += 1L;
                TankView.leftFish.food -= PondGameUtils.randomInt(2000);
                TankView.leftFish.health -= PondGameUtils.randomInt(1000);
                TankView.leftFish.wonAway++;
            }
        }
        else if (FishFightScreen.lastFight.away) {
            FishFightScreen.lostAtHome += 1L;
            TankView.rightFish.lostHome++;
            TankView.rightFish.food -= PondGameUtils.randomInt(1500);
            TankView.rightFish.health -= PondGameUtils.randomInt(750);
        }
        else {
            FishFightScreen.lostAway += 1L;
            TankView.rightFish.lostAway++;
            TankView.rightFish.food -= PondGameUtils.randomInt(2500);
            TankView.rightFish.health -= PondGameUtils.randomInt(1250);
        }
        // The used index goes to -1 and lastStake keeps the stake of the settled fight.
        if (b) {
            FishFightScreen.lastStake = FishFightScreen.raceStake;
            FishFightScreen.racingFishIndex = -1;
        }
        else {
            FishFightScreen.lastStake = FishFightScreen.lastFight.stake;
            FishFightScreen.challengeFishIndex = -1;
        }
        TankView.mode = 15;
        M.instance.loadScreenAsync(3);
    }

    /**
     * Writes the header, then the whole pond state as a block prefixed by its length: byte 1, pond
     * name, time, money, level, counters, owned items, decorations and fish. Times go out in
     * seconds and decoration positions relative to the tank.
     */
    private static void writeSaveData(final ByteArrayWriter byteArrayWriter) throws IOException {
        writeHeader(byteArrayWriter, true);
        final ByteArrayWriter byteArrayWriter2 = new ByteArrayWriter();
        byteArrayWriter2.write(new byte[] { 1 });
        byteArrayWriter2.writeString(M.pondName);
        byteArrayWriter2.writeLong(System.currentTimeMillis() / 1000L);
        byteArrayWriter2.writeInt(M.money);
        // Level goes out 1-based in a single byte.
        byteArrayWriter2.write(new byte[] { (byte)(M.achievementLevel + 1) });
        byteArrayWriter2.writeInt(M.fishAcquired);
        byteArrayWriter2.writeInt(M.birthCount);
        byteArrayWriter2.writeInt(M.deathCount);
        byteArrayWriter2.writeInt(M.fishCaught);
        byteArrayWriter2.writeInt(M.pairMatchGames);
        byteArrayWriter2.writeInt(M.blackjackGames);
        byteArrayWriter2.writeInt(M.numberHuntGames);
        byteArrayWriter2.writeInt(M.biggestBlackjackWin);
        byteArrayWriter2.writeInt(M.photosTaken);
        byteArrayWriter2.writeInt(NumberHuntScreen.level + 1);
        byteArrayWriter2.writeInt(PairMatchScreen.level + 1);
        byteArrayWriter2.writeBoolean(M.motorboatBought);
        byteArrayWriter2.writeBoolean(M.basicCameraBought);
        byteArrayWriter2.writeBoolean(M.betterCameraBought);
        byteArrayWriter2.writeBoolean(M.basicRodBought);
        byteArrayWriter2.writeBoolean(M.strongRodBought);
        byteArrayWriter2.writeBoolean(M.heaterBought);
        byteArrayWriter2.writeInt(M.temperature);
        byteArrayWriter2.writeLong(M.gameStartTime / 1000L);
        byteArrayWriter2.writeInt((int) M.totalSpent);
        byteArrayWriter2.writeBoolean(M.basicFilterBought);
        byteArrayWriter2.writeBoolean(M.maxAirFilterBought);
        byteArrayWriter2.writeInt(M.contamination);
        byteArrayWriter2.writeInt(Aquarium.background);
        byteArrayWriter2.writeInt(MainCanvas.screenWidth);
        byteArrayWriter2.writeInt(MainCanvas.screenHeight);
        byteArrayWriter2.writeInt(Aquarium.decorations.size());
        for (int i = 0; i < Aquarium.decorations.size(); ++i) {
            final Decoration decoration = (Decoration) Aquarium.decorations.elementAt(i);
            byteArrayWriter2.writeInt(decoration.itemCode);
            byteArrayWriter2.writeInt(decoration.variant);
            // Tank offsets are removed here and added back by readDecorations.
            byteArrayWriter2.writeInt(decoration.posX - TankView.LEFT);
            byteArrayWriter2.writeInt(decoration.posY - TankView.TOP);
        }
        byteArrayWriter2.writeInt(Fish.fishes.size());
        for (int j = 0; j < Fish.fishes.size(); ++j) {
            final Fish fish = (Fish) Fish.fishes.elementAt(j);
            byteArrayWriter2.writeString(fish.name);
            byteArrayWriter2.writeInt(fish.species);
            byteArrayWriter2.writeInt(fish.growth);
            byteArrayWriter2.writeLong(fish.birthTime / 1000L);
            byteArrayWriter2.writeInt(fish.weight);
            byteArrayWriter2.writeInt(fish.price());
            byteArrayWriter2.writeInt(fish.upkeep());
            byteArrayWriter2.writeLong(fish.mood);
            byteArrayWriter2.writeInt(fish.winsHome);
            byteArrayWriter2.writeInt(fish.lostHome);
            byteArrayWriter2.writeInt(fish.wonAway);
            byteArrayWriter2.writeInt(fish.lostAway);
            byteArrayWriter2.writeInt(fish.id);
        }
        byteArrayWriter2.writeString(FishFightScreen.opponentText);
        // Length of the inner block, written before its bytes.
        byteArrayWriter.writeInt(byteArrayWriter2.size());
        byteArrayWriter.write(byteArrayWriter2.toByteArray());
        byteArrayWriter2.close();
    }

    /**
     * With b the header is phone number, password, sendEnabled and pond name; without it only the
     * password.
     */
    private static void writeHeader(final ByteArrayWriter byteArrayWriter, final boolean b) {
        if (b) {
            byteArrayWriter.writeString(FishFightScreen.phoneNumber);
        }
        byteArrayWriter.writeString(FishFightScreen.password);
        if (b) {
            byteArrayWriter.writeBoolean(FishFightScreen.sendEnabled);
            byteArrayWriter.writeString(M.pondName);
        }
    }

    /**
     * Asks for the masked password, up to 64 characters; state 31 asks again on its first answer.
     */
    private void askPassword() {
        this.state = 31;
        MainCanvas.ui.showInput("Enter the password", "", 64, 65536, true);
    }

    public final void showTermsPrompt() {
        this.state = 29;
        MainCanvas.ui.showMessage("Before opening an account you must accept the terms. Select \"Show\" to view it.", new String[] { "Show", "Agree", "I do not agree" }, false);
    }

    /**
     * Maps M.graphicsLevel to Config flags cumulatively: level 1 clears them all, and each higher
     * level sets one more, in the order scaleMenuIcons, fastRender, noShadows, noFog, noSound,
     * lowMemory. Other values leave Config unchanged.
     */
    public static void applyGraphicsLevel() {
        switch (M.graphicsLevel) {
            case 1: {
                Config.lowMemory = false;
                Config.noSound = false;
                Config.noFog = false;
                Config.noShadows = false;
                Config.scaleMenuIcons = false;
                Config.fastRender = false;
                break;
            }
            case 2: {
                Config.lowMemory = false;
                Config.noSound = false;
                Config.noFog = false;
                Config.noShadows = false;
                Config.scaleMenuIcons = true;
                Config.fastRender = false;
                return;
            }
            case 3: {
                Config.lowMemory = false;
                Config.noSound = false;
                Config.noFog = false;
                Config.noShadows = false;
                Config.scaleMenuIcons = true;
                Config.fastRender = true;
                return;
            }
            case 4: {
                Config.lowMemory = false;
                Config.noSound = false;
                Config.noFog = false;
                Config.noShadows = true;
                Config.scaleMenuIcons = true;
                Config.fastRender = true;
                return;
            }
            case 5: {
                Config.lowMemory = false;
                Config.noSound = false;
                Config.noFog = true;
                Config.noShadows = true;
                Config.scaleMenuIcons = true;
                Config.fastRender = true;
                return;
            }
            case 6: {
                Config.lowMemory = false;
                Config.noSound = true;
                Config.noFog = true;
                Config.noShadows = true;
                Config.scaleMenuIcons = true;
                Config.fastRender = true;
                return;
            }
            case 7: {
                Config.lowMemory = true;
                Config.noSound = true;
                Config.noFog = true;
                Config.noShadows = true;
                Config.scaleMenuIcons = true;
                Config.fastRender = true;
                return;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns true when pond mode TankView.mode can start now; otherwise shows a dialog that state
     * 3 answers. Modes 1 and 4 always return false because their dialogs lead on. Levels in
     * messages are 1-based, so "from 6 level" checks index 5.
     */
    private boolean checkModeRequirements() {
        switch (TankView.mode) {
            case 0: {
                // Mode 0 and the mode 2, 3 checks below also mark their tasks done.
                Achievements.table[0][3].done = true;
                break;
            }
            case 1: {
                showFeedingMenu(false);
                return false;
            }
            case 2: {
                if (M.achievementLevel < 5) {
                    MainCanvas.ui.showMessage("This mode is available from 6 level.", new String[] { "Ok" }, false);
                    return false;
                }
                if (!M.motorboatBought) {
                    MainCanvas.ui.showMessage("There is no where to swim. I go to shop for a motorboat.\u2029Go to the store?", new String[] { "The Store", "Cancel" }, false);
                    return false;
                }
                Achievements.table[5][0].done = true;
                break;
            }
            case 3: {
                if (Fish.fishes.size() == 0) {
                    MainCanvas.ui.showMessage("My pond is empty :[ Maybe I buy some fish in the store?\u2029Go to the store?", new String[] { "The Store", "Cancel" }, false);
                    return false;
                }
                Achievements.table[0][4].done = true;
                break;
            }
            case 4: {
                // fishingMode is cleared first so a failed check never leaves an earlier true.
                this.fishingMode = false;
                if (M.achievementLevel < 3) {
                    MainCanvas.ui.showMessage("This mode is available from 4 level.", new String[] { "Ok" }, false);
                }
                else if (!M.basicRodBought && !M.strongRodBought) {
                    MainCanvas.ui.showMessage("Same hands not catching. I have need a fishing rod and bait.\u2029Go to the store?", new String[] { "The Store", "Cancel" }, false);
                }
                else if (M.earthwormCount <= 0) {
                    MainCanvas.ui.showMessage("Rod is but I need more bait.\u2029Go to the store?", new String[] { "The Store", "Cancel" }, false);
                }
                else {
                    this.fishingMode = true;
                    final StringBuffer sb = new StringBuffer();
                    sb.append("Lets go fishing! Check how shall exercise my rod ");
                    sb.append(M.strongRodBought ? PondGameUtils.shopItems[2][0] : PondGameUtils.shopItems[1][0]);
                    sb.append(". ");
                    sb.append((M.earthwormCount > 1) ? new StringBuffer("I have been ").append(M.earthwormCount).append(" earthworms").toString() : " I was only one earthworm");
                    sb.append(". Do it!");
                    MainCanvas.ui.showMessage(sb.toString(), new String[] { "Ok" }, false);
                }
                return false;
            }
            case 5: {
                if (M.achievementLevel < 2) {
                    MainCanvas.ui.showMessage("This mode is available from 3 level.", new String[] { "Ok" }, false);
                    return false;
                }
                if (!M.betterCameraBought && !M.basicCameraBought) {
                    MainCanvas.ui.showMessage("I must first buy a camera to take photos.\u2029Go to the store?", new String[] { "The Store", "Cancel" }, false);
                    return false;
                }
                break;
            }
            case 6: {
                if (M.achievementLevel < 6) {
                    MainCanvas.ui.showMessage("This mode is available from 7 level.", new String[] { "Ok" }, false);
                    return false;
                }
                this.noPiranha = true;
                this.piranhaTooYoung = true;
                // the piranha is the last species in the shop
                for (int i = 0; i < Fish.fishes.size(); ++i) {
                    final Fish fish = (Fish) Fish.fishes.elementAt(i);
                    if (fish.species == PondGameUtils.fishPrices.length - 1) {
                        this.noPiranha = false;
                        if (fish.weight > 600000) {
                            this.piranhaTooYoung = false;
                        }
                    }
                }
                if (this.noPiranha) {
                    MainCanvas.ui.showMessage("Only piranha can eat other fish. I have to buy it!\u2029Go to the store?", new String[] { "The Store", "Cancel" }, false);
                    return false;
                }
                if (this.piranhaTooYoung) {
                    MainCanvas.ui.showMessage("My piranha is too young. It must grow to a weight of at least 600g", new String[] { "Ok" }, false);
                    return false;
                }
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * Allows a mini-game once per 24 hours since n; otherwise shows the remaining time and returns
     * false. Played 20 hours ago, it shows 4 hours and returns false.
     */
    private static boolean canPlayToday(final long n) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - n < 86400000L) {
            final StringBuffer sb = new StringBuffer();
            sb.append("Today just this game. I will try again");
            sb.append(PondGameUtils.formatDuration(86400000L - (currentTimeMillis - n)));
            MainCanvas.ui.showMessage(sb.toString(), new String[] { "Ok" }, false);
            return false;
        }
        return true;
    }

    /**
     * Builds the feeding dialog from the food in stock: giftItems lists the stocked indexes and
     * the buttons are their names plus "Back". With stock {0, 3, 0, 1}, giftItems is [1, 3]; 1001
     * picks food 3 and 1002 is "Back". With nothing in stock giftItems is nulled and a store
     * dialog shows instead; b adds the "ended up" wording.
     */
    public static void showFeedingMenu(final boolean b) {
        FishFightScreen.giftItems = new Vector();
        for (int i = 0; i < M.foodStock.length; ++i) {
            if (M.foodStock[i] > 0) {
                FishFightScreen.giftItems.addElement(new Integer(i));
            }
        }
        String s = b ? new StringBuffer("Well I ended up :(\u2029").append((FishFightScreen.giftItems.size() == 0) ? "" : "I was left with:\u2029").toString() : "";
        final String[] array = new String[FishFightScreen.giftItems.size() + 1];
        for (int j = 0; j < FishFightScreen.giftItems.size(); ++j) {
            final int intValue = ((Integer) FishFightScreen.giftItems.elementAt(j)).intValue();
            final StringBuffer sb = new StringBuffer();
            sb.append(s);
            sb.append(PondGameUtils.foodItems[intValue][0]);
            sb.append(": ");
            sb.append(M.foodStock[intValue]);
            sb.append("\n");
            s = sb.toString();
            array[j] = PondGameUtils.foodItems[intValue][0];
        }
        array[array.length - 1] = "Back";
        final StringBuffer sb2 = new StringBuffer();
        sb2.append(s);
        sb2.append("What do you want to give your fish?");
        final String string = sb2.toString();
        if (FishFightScreen.giftItems.size() == 0) {
            FishFightScreen.giftItems = null;
            final StringBuffer sb3 = new StringBuffer();
            sb3.append(b ? "Well I ended up :(\u2029New stocks can do to shop" : "There is no food or medicines. I have to go to the store!");
            sb3.append("\u2029Go to the store?");
            MainCanvas.ui.showMessage(sb3.toString(), new String[] { "The Store", "Cancel" }, false);
            return;
        }
        if (b) {
            MainCanvas.ui.showMessage(string, array, false);
            // With b the dialog starts on the last button, "Back".
            MainCanvas.listMenu.setSelectedIndex(array.length - 1);
            return;
        }
        // Without b the stock summary is shown under a "Have" heading.
        MainCanvas.ui.showWidgets(new Widget[] { new TextItem("Have", Fonts.regular, 1), new MultiLineText(string, MainCanvas.textWidth, Fonts.regular) }, array, false);
    }

    /**
     * Frees everything this screen holds, including the shared conversations array, and runs the
     * collector; the screen is not usable afterwards.
     */
    public final void release() {
        for (int i = 0; i < this.framePixels.length; ++i) {
            this.framePixels[i] = null;
            this.fishImages[i] = null;
        }
        if (FishFightScreen.conversations != null) {
            FishFightScreen.conversations = null;
        }
        this.releasePanels();
        this.messageText = null;
        this.recipient = null;
        this.recipientContact = null;
        this.framePixels = null;
        this.fishImages = null;
        this.rankImage = null;
        this.titleImage = null;
        this.headerImage = null;
        this.moneyLabel = null;
        this.background = null;
        this.confetti = null;
        this.rankings = null;
        this.rankPositions = null;
        System.gc();
    }
}
