package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// A fish of the pond. Weight in mg; health and food 100000 = full, the fish dies below -15000
// (M.updatePond).
public final class Fish {

    private static final long DAY = 86400000L;

    private static final int FULL = 100000;

    // the pond, at most 7 fish
    public static Vector fishes = new Vector();

    // per species: {life span in ms, adult weight in mg}; 0..10 are sold, 11 is Robo.
    // Literals only: PondGameUtils reads this table in its own static init.
    public static final long[][] speciesStats = new long[][]{
            {20 * DAY, 900000L},    // Lin
            {30 * DAY, 1500000L},   // Sandacz
            {25 * DAY, 1200000L},   // Rainbow Trout
            {20 * DAY, 700000L},    // Perch
            {30 * DAY, 1800000L},   // Ray
            {25 * DAY, 1300000L},   // Barbel
            {20 * DAY, 800000L},    // The red
            {25 * DAY, 1000000L},   // Whitefish
            {40 * DAY, 2300000L},   // Eel
            {35 * DAY, 2200000L},   // Amur
            {15 * DAY, 1000000L},   // Piranha
            {60 * DAY, 1500000L}    // Robo
    };

    // last fish id given out
    public static int lastFishId;
    // fish eaten by the piranha (task [7][1]); saved
    public static int piranhaMeals;

    public int species;
    public long birthTime;
    public int weight;
    public int health;
    public int food;
    public int variant;
    public String name = "";
    public boolean dead;
    public boolean bornInPond;
    public long lastBreeding;

    // steered by the player (Fish mode; Piranha mode also sets playing)
    public boolean busy;
    public boolean playing;
    // hooked on the line
    public boolean hooked;

    // > 0, unique in the pond; 0 = none (demo fish)
    public int id;
    // duels won at home, lost at home, won away, lost away
    public int winsHome;
    public int lostHome;
    public int wonAway;
    public int lostAway;
    // duel rating from the server
    public long ranking;

    // uploaded with the pond: the colour, and the condition (health + food) / 2
    public int growth;
    public long mood;

    public int[][] frames;
    public int frameWidth;
    public int frameHeight;

    // a random demo fish for the intro pond
    public Fish() {
        int s = PondGameUtils.randomInt(PondGameUtils.fishColours.length);
        init(s, PondGameUtils.fishColours[s]);
        int initial = weight;
        weight = initial + PondGameUtils.randomInt((int) (speciesStats[s][1] / 2) - initial + 1);
    }

    // a new fish (bought, born or given), with a new id
    public Fish(int species, int variant) {
        init(species, variant);
        do {
            id = ++lastFishId;
        } while (findById(id) != null);
    }

    // a stored or foreign fish; id is 0 for a restored fish (M sets it) and -1 for a foreign one
    public Fish(int species, long birthTime, int weight, int health, int food, int variant, int id) {
        this.species = species;
        this.birthTime = birthTime;
        this.weight = weight;
        this.health = health;
        this.food = food;
        this.variant = variant;
        this.lastBreeding = birthTime;
        this.id = id;
        updateState();
    }

    private void init(int species, int variant) {
        this.species = species;
        this.variant = variant;
        birthTime = System.currentTimeMillis();
        lastBreeding = birthTime;
        // a tenth of the adult weight: under 330 g and 600 g for every species
        weight = (int) (speciesStats[species][1] / 10);
        health = FULL;
        food = FULL;
        updateState();
    }

    public static Fish findById(int id) {
        if (id <= 0) {
            return null;
        }
        for (int i = 0; i < fishes.size(); ++i) {
            Fish fish = (Fish) fishes.elementAt(i);
            if (fish.id == id) {
                return fish;
            }
        }
        return null;
    }

    public static boolean anyDead() {
        for (int i = 0; i < fishes.size(); ++i) {
            if (((Fish) fishes.elementAt(i)).dead) {
                return true;
            }
        }
        return false;
    }

    public int health() {
        return health;
    }

    public int food() {
        return food;
    }

    // no lower limit: the fish dies below -15000
    public void adjustFood(int amount) {
        food += amount;
        if (food > FULL) {
            food = FULL;
        }
    }

    public void adjustHealth(int amount) {
        health += amount;
        if (health > FULL) {
            health = FULL;
        }
    }

    // false = rescued by SMS
    public void setDead(boolean dead) {
        this.dead = dead;
        if (dead) {
            busy = false;
            playing = false;
            hooked = false;
        }
    }

    // a fish that loses weight keeps at least 1 mg
    public void grow(int amount) {
        weight += amount;
        if (weight < 1) {
            weight = 1;
        }
    }

    public void updateState() {
        growth = variant;
        mood = (health + food) / 2;
    }

    // the shop price of the species; Robo is not sold
    public int price() {
        if (species < 0 || species >= PondGameUtils.fishPrices.length) {
            return 0;
        }
        return PondGameUtils.fishPrices[species];
    }

    // food eaten per day (M.updatePond takes min(weight, 800 g) / 1440 per 10 minutes)
    public int upkeep() {
        return Math.min(weight, 800000) / 10;
    }

    // the 4 frames of "f" + species, recoloured with the fish's palette, alpha kept
    public void loadFrames() {
        if (frames != null) {
            return;
        }
        Image image = PondGameUtils.loadImage("f" + species);
        int w = image.getWidth();
        int h = image.getHeight();
        // a missing image (1x1) gives 4 copies of its only frame
        int fw = w >= 4 ? w / 4 : w;
        int[] table = null;
        if (variant >= 0 && variant < ColorUtil.palettes.length) {
            table = ColorUtil.buildTable(ColorUtil.palettes[variant]);
        }
        int[][] result = new int[4][];
        for (int i = 0; i < 4; ++i) {
            result[i] = new int[fw * h];
            image.getRGB(result[i], 0, fw, w >= 4 ? i * fw : 0, 0, fw, h);
            if (table != null) {
                ColorUtil.recolor(result[i], fw, h, table);
            }
        }
        frameWidth = fw;
        frameHeight = h;
        frames = result;
        System.gc();
    }

    public void releaseImages() {
        frames = null;
    }
}
