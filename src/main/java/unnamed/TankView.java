package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import pl.calmetix.rybka.M;

// The pond screen (seen from above): the fish swim over the pond snapshot; the modes 0-16 steer a hand,
// the boat, a fish, the rod, the lens or the piranha. Keys act only in M.state 3; M handles -6/-7.
public final class TankView extends Widget {

    // tank interior (also where Aquarium places objects)
    static final int LEFT = 35, TOP = 36, RIGHT = 208, BOTTOM = 287;
    private static final int STEP = 6;
    // portions poured from one unit of food
    private static final int PORTIONS = 5;
    private static final int CLEAN_PRICE = 50;
    private static final int TEMP_STEP = 500;
    private static final int FIGHT_FRAMES = 150;
    // frames of a bite before the fish takes the bait, of a slack line before a hooked fish gets away
    private static final int BITE_FRAMES = 40, SLACK_FRAMES = 40;
    // the rod stands at the bottom edge of the tank
    private static final int ROD_X = 121;
    private static final int[] PORTION_COLORS = {0x806020, 0xC04000, 0xFFFFFF, 0xFFC000};

    public static int mode, selectedFish, previousMode, pendingAction;
    public static boolean tipVisible, replayingRecentDuel;
    public static int pickedItem, portionsPoured;
    // portions in the water as x << 16 | y, -1 = free
    public static int[] slots = {-1, -1, -1, -1, -1};
    // replay fighters, the winner on the left
    public static Fish leftFish, rightFish;

    // the hooked fish (mode 13)
    public Fish target;

    private Image background, overlay;
    // Fish -> {x, y, targetX, targetY, facing left}
    private final Hashtable places = new Hashtable();
    // Fish -> its 4 frames as images
    private final Hashtable sprites = new Hashtable();
    private int cursorX = (LEFT + RIGHT) >> 1, cursorY = (TOP + BOTTOM) >> 1;
    private int tick, timer, ripple = -1, rippleX, rippleY;
    private long lastStep;
    private Fish biter;
    private boolean feedAsked, feedMenu, labelsShown;

    public TankView(Image bg) {
        super(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        background = bg;
        // M leaves mode 8 with the fish still busy
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            fish(i).busy = false;
            fish(i).playing = false;
        }
        if (mode == 3 || mode == 6) {
            pick(0);
        }
        MainCanvas.ui.setSoftKeys(null, null);
    }

    public void setOverlay(Image image) {
        overlay = image;
    }

    // the frames are rebuilt after a change of the graphics level
    public void resetView() {
        sprites.clear();
    }

    public Image release(boolean keep) {
        Image bg = background;
        background = null;
        overlay = null;
        sprites.clear();
        places.clear();
        if (target != null) {
            target.hooked = false;
            target = null;
        }
        return keep ? bg : null;
    }

    public void release() {
        release(false);
    }

    // the only exit of the replay (mode 16): back to the duel pages
    public static void perform(int action) {
        if (leftFish != null) {
            leftFish.releaseImages();
        }
        if (rightFish != null) {
            rightFish.releaseImages();
        }
        leftFish = null;
        rightFish = null;
        replayingRecentDuel = false;
        Aquarium.restored = false;
        mode = 0;
        M.instance.loadScreenAsync(4);
    }

    public void handleKey(int key) {
        if (key >= 1000) {
            button(key - 1000);
            return;
        }
        // M clears the soft keys after each key in state 3
        labelsShown = false;
        if (M.state != 3 || key == -6 || key == -7) {
            return;
        }
        int dx = key == -3 ? -STEP : key == -4 ? STEP : 0;
        int dy = key == -1 ? -STEP : key == -2 ? STEP : 0;
        boolean fire = key == -5;
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                cursorX = clamp(cursorX + dx, LEFT, RIGHT - 1);
                cursorY = clamp(cursorY + dy, TOP, BOTTOM - 1);
                if (fire) {
                    if (mode == 0) {
                        tap();
                    } else if (mode == 1) {
                        pour();
                    } else if (mode == 4) {
                        cast();
                    } else if (mode == 5) {
                        shoot();
                    }
                }
                break;
            case 3:
                if (dx != 0) {
                    pick(dx);
                } else if (fire && selected() != null && selected().busy) {
                    mode = 8;
                }
                break;
            case 6:
            case 8:
                steer(dx, dy);
                if (fire && mode == 6) {
                    eat();
                }
                break;
            case 10:
            case 11:
                // pulled out too early: the bait is lost
                if (fire) {
                    mode = 4;
                    biter = null;
                }
                break;
            case 12:
                if (fire && biter != null) {
                    target = biter;
                    target.hooked = true;
                    biter = null;
                    timer = 0;
                    mode = 13;
                }
                break;
            case 13:
                if (fire) {
                    reel();
                }
                break;
            case 15:
                if (fire) {
                    timer = FIGHT_FRAMES;
                }
                break;
            case 16:
                if (fire) {
                    perform(pendingAction);
                }
                break;
            default:
                break;
        }
    }

    // dialog buttons in state 3
    private void button(int i) {
        MainCanvas ui = MainCanvas.ui;
        if (tipVisible) {
            tipVisible = false;
            ui.closeDialog();
        } else if (mode == 7) {
            temperatureButton(i);
        } else if (feedMenu) {
            feedMenu = false;
            Vector items = FishFightScreen.giftItems;
            FishFightScreen.giftItems = null;
            if (items == null && i == 0) {
                FishFightScreen.openStoreOnStart = true;
                M.instance.loadScreenAsync(4);
                return;
            }
            if (items != null && i < items.size()) {
                // as FishFightScreen does on its mode page
                pickedItem = ((Integer) items.elementAt(i)).intValue();
                if (pickedItem == 0 || pickedItem == 1) {
                    Achievements.table[0][2].done = true;
                }
                if (pickedItem == 3 && M.achievementLevel == 1) {
                    Achievements.table[1][2].done = true;
                }
                portionsPoured = 0;
                M.foodStock[pickedItem]--;
                for (int k = 0; k < slots.length; ++k) {
                    slots[k] = -1;
                }
                feedAsked = false;
            }
            ui.closeDialog();
        } else {
            ui.closeDialog();
        }
    }

    // +Temp, -Temp, Clean the tank, Back
    private void temperatureButton(int i) {
        if (i == 3) {
            MainCanvas.ui.closeDialog();
            mode = previousMode;
            return;
        }
        if (i == 2) {
            // short of money M shows its own dialog and comes back here
            if (!M.trySpend(CLEAN_PRICE)) {
                return;
            }
            M.contamination = 0;
            for (int k = Fish.fishes.size() - 1; k >= 0; --k) {
                if (fish(k).dead) {
                    removeFish(k);
                }
            }
            mark(4, 2);
        } else {
            if (!M.heaterBought) {
                return;
            }
            M.temperature = clamp(M.temperature + (i == 0 ? TEMP_STEP : -TEMP_STEP), 10000, 40000);
            mark(6, 3);
        }
        M.showTemperatureScreen();
        MainCanvas.listMenu.setSelectedIndex(i);
    }

    public void draw(Graphics g) {
        update();
        drawScene(g);
        if (M.state == 3) {
            drawMode(g);
            if (mode == 16 && !labelsShown) {
                labelsShown = true;
                MainCanvas.ui.setSoftKeys(null, "Ok");
            }
        }
        if (overlay != null) {
            g.drawImage(overlay, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // one animation step, about every 55 ms (not while a dialog is open); frames drawn within the same step only redraw
    private void update() {
        long now = System.currentTimeMillis();
        if (now - lastStep < 50) {
            return;
        }
        lastStep = now;
        ++tick;
        boolean live = M.state == 3;
        if (mode >= 15) {
            if (live && mode == 15 && ++timer >= FIGHT_FRAMES) {
                mode = 16;
                pendingAction = 0;
            }
            return;
        }
        if (ripple >= 0 && (ripple += 3) > 45) {
            ripple = -1;
        }
        if (live) {
            if (biter != null && biter.dead) {
                biter = null;
                if (mode == 12) {
                    mode = 11;
                }
            }
            if (mode == 10 && ++timer >= 8) {
                mode = 11;
            }
            if (mode == 11 && biter == null) {
                biter = nearestCatch();
            }
            if (mode == 12 && ++timer >= BITE_FRAMES) {
                biter = null;
                mode = 4;
                notice("The fish ate the bait and swam away.");
            }
            if (mode == 13) {
                struggle();
            }
            if (mode == 1 && portionsPoured >= PORTIONS && !feedAsked && nearestPortion(0, 0) < 0) {
                askFeeding();
            }
        }
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            Fish f = fish(i);
            int[] p = place(f);
            if (sprite(f) == null || f.dead || f.busy || f == target) {
                continue;
            }
            if (f == biter) {
                if (mode == 11) {
                    aim(f, cursorX, cursorY);
                    move(p, 1);
                    if (inside(f, p, cursorX, cursorY)) {
                        mode = 12;
                        timer = 0;
                    }
                }
                continue;
            }
            int k = mode == 1 ? nearestPortion(p[0] + (f.frameWidth >> 1), p[1] + (f.frameHeight >> 1)) : -1;
            if (k >= 0) {
                aim(f, slots[k] >> 16, slots[k] & 0xFFFF);
            } else if (mode == 2) {
                flee(f, p, cursorX, cursorY, 50);
            }
            if (p[0] == p[2] && p[1] == p[3] && PondGameUtils.randomInt(25) == 0) {
                aim(f, LEFT + PondGameUtils.randomInt(RIGHT - LEFT), TOP + PondGameUtils.randomInt(BOTTOM - TOP));
            }
            move(p, 2);
            if (k >= 0 && inside(f, p, slots[k] >> 16, slots[k] & 0xFFFF)) {
                slots[k] = -1;
                nourish(f);
            }
        }
    }

    // the pond without the mode sprites (also the photo)
    private void drawScene(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (mode >= 15) {
            drawFight(g);
            return;
        }
        if (mode == 1) {
            g.setColor(PORTION_COLORS[pickedItem & 3]);
            for (int k = 0; k < slots.length; ++k) {
                if (slots[k] != -1) {
                    g.fillArc((slots[k] >> 16) - 3, (slots[k] & 0xFFFF) - 3, 6, 6, 0, 360);
                }
            }
        }
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            Fish f = fish(i);
            int[] p = place(f);
            drawFish(g, f, p[0], p[1], f.dead ? Sprite.TRANS_MIRROR_ROT180 : p[4] == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
        }
    }

    private void drawMode(Graphics g) {
        int x = cursorX;
        int y = cursorY;
        switch (mode) {
            case 0:
            case 1:
                if (ripple >= 0) {
                    g.setColor(0xFFFFFF);
                    g.drawArc(rippleX - ripple, rippleY - ripple, ripple << 1, ripple << 1, 0, 360);
                }
                // the hand: palm, fingers, thumb
                g.setColor(0xF0C8A0);
                g.fillArc(x - 7, y - 3, 14, 13, 0, 360);
                for (int i = 0; i < 4; ++i) {
                    g.fillRect(x - 7 + i * 4, y - 11, 3, 10);
                }
                g.fillRect(x + 6, y + 1, 6, 3);
                break;
            case 2:
                g.setColor(0xFFFFFF);
                g.drawArc(x - 28 - (tick & 7), y - 8, 16, 16, 90, 180);
                g.fillRect(x - 12, y - 5, 24, 10);
                g.fillTriangle(x + 12, y - 5, x + 12, y + 5, x + 20, y);
                g.setColor(0x303030);
                g.fillRect(x - 16, y - 3, 4, 6);
                break;
            case 3:
            case 6:
            case 8:
            case 9:
                Fish f = selected();
                if (f != null) {
                    int[] p = place(f);
                    g.setColor(mode == 9 ? 0xFFFFFF : mode == 3 ? 0xFFFF00 : 0x00FF00);
                    g.drawArc(p[0] - 4, p[1] - 4, f.frameWidth + 8, f.frameHeight + 8, 0, 360);
                }
                break;
            case 5:
                int[] r = lens();
                g.setColor(0xFFFFFF);
                g.drawRect(r[0], r[1], r[2], r[3]);
                g.drawArc(x - 6, y - 6, 12, 12, 0, 360);
                break;
            case 4:
            case 10:
            case 11:
            case 12:
            case 13:
                drawRod(g);
                break;
            default:
                break;
        }
    }

    // modes 4 and 10-13
    private void drawRod(Graphics g) {
        g.setColor(0x804020);
        g.drawLine(ROD_X + 30, height, ROD_X, BOTTOM);
        g.drawLine(ROD_X + 31, height, ROD_X + 1, BOTTOM);
        int x = cursorX;
        int y = cursorY;
        if (mode == 4) {
            g.setColor(0xFFFF00);
            g.drawArc(x - 6, y - 6, 12, 12, 0, 360);
            g.drawLine(x - 9, y, x + 9, y);
            g.drawLine(x, y - 9, x, y + 9);
            return;
        }
        if (mode == 10) {
            x = ROD_X + (x - ROD_X) * timer / 8;
            y = BOTTOM + (y - BOTTOM) * timer / 8;
        } else if (mode == 13 && target != null) {
            int[] p = place(target);
            x = p[0] + (target.frameWidth >> 1);
            y = p[1] + (target.frameHeight >> 1);
        }
        g.setColor(0xE0E0E0);
        g.drawLine(ROD_X, BOTTOM, x, y);
        if (mode != 13) {
            g.setColor(0xFF0000);
            g.fillArc(x - 4, y - 4, 8, 8, 0, 180);
            g.setColor(0xFFFFFF);
            g.fillArc(x - 4, y - 4, 8, 8, 180, 180);
        }
        if (mode == 12) {
            g.setColor(0xFFFF00);
            g.fillRect(x - 1, y - 16, 3, 7);
            g.fillRect(x - 1, y - 7, 3, 2);
        }
    }

    // modes 15-16: the two fighters bump into each other, then the loser turns belly up
    private void drawFight(Graphics g) {
        int mid = width >> 1;
        int y = (TOP + BOTTOM) >> 1;
        int gap = mode == 16 ? 20 : timer < 40 ? 60 - timer : ((timer >> 2) & 1) * 8;
        if (leftFish != null && sprite(leftFish) != null) {
            drawFish(g, leftFish, mid - gap - leftFish.frameWidth, y - (leftFish.frameHeight >> 1), Sprite.TRANS_NONE);
        }
        if (rightFish != null && sprite(rightFish) != null) {
            drawFish(g, rightFish, mid + gap, y - (rightFish.frameHeight >> 1),
                    mode == 16 ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_MIRROR);
        }
        if (mode == 15 && timer >= 40 && ((timer >> 2) & 1) == 0) {
            g.setColor(0xFFFF00);
            g.drawLine(mid - 6, y - 6, mid + 6, y + 6);
            g.drawLine(mid - 6, y + 6, mid + 6, y - 6);
            g.drawLine(mid, y - 8, mid, y + 8);
        }
        if (mode == 15) {
            text(g, nameOf(leftFish) + " - " + nameOf(rightFish), TOP + 4);
            return;
        }
        text(g, "Winner: " + nameOf(leftFish), TOP + 4);
        if (!replayingRecentDuel && FishFightScreen.lastStake > 0) {
            text(g, "Stake: " + FishFightScreen.lastStake + " z\u0142", TOP + 8 + Fonts.regular.height());
        }
    }

    private void drawFish(Graphics g, Fish f, int x, int y, int transform) {
        Image[] s = sprite(f);
        if (s == null) {
            return;
        }
        Image img = s[f.dead ? 0 : (tick >> 1) % s.length];
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // a line of text on a black bar, centred on the screen (also Aquarium's)
    static void text(Graphics g, String s, int y) {
        int w = Fonts.regular.width(s) + 8;
        int x = (MainCanvas.screenWidth - w) >> 1;
        g.setColor(0x000000);
        g.fillRect(x, y, w, Fonts.regular.height() + 4);
        g.setColor(0xFFFFFF);
        Fonts.regular.draw(g, s, x + 4, y + 2);
    }

    // Fun: a tap on the water scares the fish nearby
    private void tap() {
        ripple = 0;
        rippleX = cursorX;
        rippleY = cursorY;
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            Fish f = fish(i);
            if (!f.dead) {
                flee(f, place(f), cursorX, cursorY, 70);
            }
        }
    }

    // Feeding: one portion of the picked item where the hand is
    private void pour() {
        if (portionsPoured >= PORTIONS) {
            askFeeding();
            return;
        }
        for (int k = 0; k < slots.length; ++k) {
            if (slots[k] == -1) {
                slots[k] = cursorX << 16 | cursorY;
                ++portionsPoured;
                // natural food clouds the water
                if (pickedItem == 0) {
                    M.contamination = Math.min(M.contamination + 500, 100000);
                }
                if (pickedItem == 2) {
                    mark(4, 1);
                }
                return;
            }
        }
    }

    private void askFeeding() {
        feedAsked = true;
        feedMenu = true;
        FishFightScreen.showFeedingMenu(true);
    }

    private void nourish(Fish f) {
        switch (pickedItem) {
            case 0:
                f.adjustFood(20000);
                break;
            case 1:
                f.adjustFood(30000);
                break;
            case 2:
                f.adjustHealth(30000);
                break;
            default:
                f.adjustHealth(15000);
                break;
        }
    }

    // Hunting: one earthworm per cast
    private void cast() {
        if (M.earthwormCount <= 0) {
            notice("I have no more bait. I need to buy earthworms in the store.");
            return;
        }
        --M.earthwormCount;
        biter = null;
        timer = 0;
        mode = 10;
    }

    private void reel() {
        if (target.weight > (M.strongRodBought ? 2500000 : 800000)) {
            lose("The line broke! This fish is too heavy for my rod.");
            return;
        }
        timer = 0;
        int[] p = place(target);
        p[1] += 12;
        p[3] = p[1];
        if (p[1] + target.frameHeight < BOTTOM) {
            return;
        }
        Fish f = target;
        f.hooked = false;
        target = null;
        mode = 4;
        int i = Fish.fishes.indexOf(f);
        if (i >= 0) {
            removeFish(i);
        }
        int pay = (f.species < PondGameUtils.fishPrices.length ? PondGameUtils.fishPrices[f.species] : 500) / 2 + f.weight / 10000;
        M.money += pay;
        ++M.fishCaught;
        mark(3, 0);
        if (f.weight > 800000) {
            mark(8, 2);
        }
        if (M.fishCaught >= 10) {
            mark(11, 2);
        }
        notice("Caught " + f.name + " (" + f.weight / 1000 + " g)! I sold it for " + pay + " z\u0142.");
    }

    // the hooked fish pulls away from the rod; it gets away if not reeled in for a while
    private void struggle() {
        if (target == null || target.dead) {
            lose("The fish got away.");
            return;
        }
        int[] p = place(target);
        p[1] = Math.max(p[1] - 1 - Math.min(target.weight / 500000, 2), TOP);
        p[0] = clamp(p[0] + PondGameUtils.randomInt(5) - 2, LEFT, RIGHT - target.frameWidth);
        p[2] = p[0];
        p[3] = p[1];
        if (++timer > SLACK_FRAMES) {
            lose("The fish got away.");
        }
    }

    private void lose(String message) {
        if (target != null) {
            target.hooked = false;
        }
        target = null;
        mode = 4;
        notice(message);
    }

    // Photos: the lens area of the pond goes to the album
    private void shoot() {
        int[] r = lens();
        Image photo = Image.createImage(r[2], r[3]);
        Graphics g = photo.getGraphics();
        g.translate(-r[0], -r[1]);
        drawScene(g);
        int points = 0;
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            Fish f = fish(i);
            int[] p = place(f);
            if (!f.dead && PondGameUtils.rectsOverlap(p[0], p[1], f.frameWidth, f.frameHeight, r[0], r[1], r[2], r[3])) {
                points += 10 + f.weight / 50000;
            }
        }
        if (!PondGameUtils.saveImage(photo, points)) {
            notice("There is no room for another photo.");
            return;
        }
        ++M.photosTaken;
        mark(2, 0);
        if (M.photosTaken >= 10) {
            mark(10, 0);
        }
        notice("Click! The photo is in the album. Obtained " + points + " points.");
    }

    // {x, y, w, h}; the better camera takes bigger photos
    private int[] lens() {
        int w = M.betterCameraBought ? 100 : 80;
        int h = w * 3 / 4;
        return new int[]{clamp(cursorX - (w >> 1), 0, width - w), clamp(cursorY - (h >> 1), 0, height - h), w, h};
    }

    // Piranha: eats a living fish it touches
    private void eat() {
        Fish piranha = selected();
        if (piranha == null || !piranha.busy) {
            return;
        }
        int[] a = place(piranha);
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            Fish f = fish(i);
            int[] b = place(f);
            if (f != piranha && !f.dead && !inDuel(f)
                    && PondGameUtils.rectsOverlap(a[0], a[1], piranha.frameWidth, piranha.frameHeight, b[0], b[1], f.frameWidth, f.frameHeight)) {
                removeFish(i);
                piranha.adjustFood(30000);
                mark(6, 0);
                if (M.achievementLevel == 7 && ++Fish.piranhaMeals >= 3) {
                    mark(7, 1);
                }
                return;
            }
        }
    }

    // modes 3/8 pick and steer any living fish, mode 6 the piranha (species 10 over 600 g)
    private void pick(int dir) {
        int n = Fish.fishes.size();
        if (selectedFish < 0 || selectedFish >= n) {
            selectedFish = 0;
        }
        if (n == 0) {
            return;
        }
        fish(selectedFish).busy = false;
        fish(selectedFish).playing = false;
        int i = selectedFish;
        for (int k = 0; k < n; ++k) {
            if (k > 0 || dir != 0) {
                i = (i + (dir < 0 ? n - 1 : 1)) % n;
            }
            Fish f = fish(i);
            if (!f.dead && (mode != 6 || (f.species == 10 && f.weight > 600000))) {
                selectedFish = i;
                f.busy = true;
                f.playing = mode == 6;
                return;
            }
        }
    }

    private void steer(int dx, int dy) {
        Fish f = selected();
        if (f == null || !f.busy) {
            return;
        }
        int[] p = place(f);
        p[0] = clamp(p[0] + dx, LEFT, RIGHT - f.frameWidth);
        p[1] = clamp(p[1] + dy, TOP, BOTTOM - f.frameHeight);
        p[2] = p[0];
        p[3] = p[1];
        if (dx != 0) {
            p[4] = dx < 0 ? 1 : 0;
        }
    }

    // takes a fish out of the pond and keeps the indices into Fish.fishes valid
    private void removeFish(int i) {
        Fish f = fish(i);
        f.releaseImages();
        Fish.fishes.removeElementAt(i);
        places.remove(f);
        sprites.remove(f);
        if (i < selectedFish) {
            --selectedFish;
        } else if (i == selectedFish) {
            selectedFish = 0;
            if (steered(mode)) {
                mode = 0;
            }
            if (steered(previousMode)) {
                previousMode = 0;
            }
        }
        if (M.juniorIndex == i) {
            M.juniorIndex = -1;
        } else if (M.juniorIndex > i) {
            --M.juniorIndex;
        }
        // the parent named in the birth message; if it is gone, the junior itself
        if (M.parentIndex == i) {
            M.parentIndex = M.juniorIndex;
        } else if (M.parentIndex > i) {
            --M.parentIndex;
        }
    }

    private static boolean steered(int m) {
        return m == 3 || m == 6 || m == 8 || m == 9;
    }

    // a fish waiting for a duel is neither caught nor eaten
    private static boolean inDuel(Fish f) {
        return f.id > 0 && (f.id == FishFightScreen.racingFishIndex || f.id == FishFightScreen.challengeFishIndex);
    }

    private Fish nearestCatch() {
        Fish best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < Fish.fishes.size(); ++i) {
            Fish f = fish(i);
            int[] p = place(f);
            int dx = p[0] + (f.frameWidth >> 1) - cursorX;
            int dy = p[1] + (f.frameHeight >> 1) - cursorY;
            if (!f.dead && !f.busy && !inDuel(f) && dx * dx + dy * dy < bestDistance) {
                best = f;
                bestDistance = dx * dx + dy * dy;
            }
        }
        return best;
    }

    // the slot of the portion nearest to (x, y), or -1
    private static int nearestPortion(int x, int y) {
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int k = 0; k < slots.length; ++k) {
            if (slots[k] != -1) {
                int dx = (slots[k] >> 16) - x;
                int dy = (slots[k] & 0xFFFF) - y;
                if (dx * dx + dy * dy < bestDistance) {
                    best = k;
                    bestDistance = dx * dx + dy * dy;
                }
            }
        }
        return best;
    }

    private int[] place(Fish f) {
        int[] p = (int[]) places.get(f);
        if (p == null) {
            int x = LEFT + PondGameUtils.randomInt(RIGHT - LEFT - 30);
            int y = TOP + PondGameUtils.randomInt(BOTTOM - TOP - 30);
            p = new int[]{x, y, x, y, 0};
            places.put(f, p);
        }
        return p;
    }

    private Image[] sprite(Fish f) {
        Image[] s = (Image[]) sprites.get(f);
        if (s == null) {
            f.loadFrames();
            if (f.frames == null || f.frameWidth <= 0) {
                return null;
            }
            s = new Image[f.frames.length];
            for (int k = 0; k < s.length; ++k) {
                s[k] = Image.createRGBImage(f.frames[k], f.frameWidth, f.frameHeight, true);
            }
            sprites.put(f, s);
        }
        return s;
    }

    // the fish swims towards the point (x, y) with its centre
    private void aim(Fish f, int x, int y) {
        int[] p = place(f);
        p[2] = clamp(x - (f.frameWidth >> 1), LEFT, RIGHT - f.frameWidth);
        p[3] = clamp(y - (f.frameHeight >> 1), TOP, BOTTOM - f.frameHeight);
    }

    private void flee(Fish f, int[] p, int x, int y, int range) {
        int dx = p[0] + (f.frameWidth >> 1) - x;
        int dy = p[1] + (f.frameHeight >> 1) - y;
        if (dx * dx + dy * dy < range * range) {
            aim(f, x + (dx == 0 ? 1 : dx) * 3, y + dy * 3);
        }
    }

    private static void move(int[] p, int speed) {
        int dx = clamp(p[2] - p[0], -speed, speed);
        if (dx != 0) {
            p[4] = dx < 0 ? 1 : 0;
        }
        p[0] += dx;
        p[1] += clamp(p[3] - p[1], -speed, speed);
    }

    private static boolean inside(Fish f, int[] p, int x, int y) {
        return x >= p[0] && x < p[0] + f.frameWidth && y >= p[1] && y < p[1] + f.frameHeight;
    }

    private static Fish selected() {
        return selectedFish >= 0 && selectedFish < Fish.fishes.size() ? fish(selectedFish) : null;
    }

    private static Fish fish(int i) {
        return (Fish) Fish.fishes.elementAt(i);
    }

    private static String nameOf(Fish f) {
        return f == null || f.name == null ? "?" : f.name;
    }

    static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    private static void notice(String text) {
        MainCanvas.ui.showMessage(text, new String[]{"Ok"}, false);
    }

    // marks a task, only at its level
    static void mark(int level, int task) {
        if (M.achievementLevel == level && task < Achievements.table[level].length) {
            Achievements.table[level][task].done = true;
        }
    }
}
