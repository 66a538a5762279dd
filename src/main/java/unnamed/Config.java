package unnamed;

// Static settings: SMS numbers, codes, addresses and the graphics switches.
// Every SMS number is stored encoded as K = N * divisor + offset; callers dial
// (K - offset) / divisor.
public final class Config {

    public static final int offset = 11042014;
    public static final int divisor = 2288;

    // [0] fish rescue and 6-day plans, [1] 14-day plans, [2] task skip and 30-day plans
    // 7128, 7428, 7928
    public static final int[] smsNumbers = new int[]{27350878, 28037278, 29181278};

    // bank top-ups, one per row of the bank menu (300, 800, 2000 zl)
    // 7328, 7628, 7928
    public static final int[] amounts = new int[]{27808478, 28494878, 29181278};

    // sent after "J2ME#MOJARYBA#BANK#", one per bank row
    public static final String[] smsCodes = new String[]{"300", "800", "2000"};

    // 7228, the number named in the "forgot password" dialog
    public static final int passwordNumber = 27579678;

    // SMS text ordering game i of PondGameUtils.gameTitles
    public static final String[] gameOrderCodes = new String[]{
            "J2MEORDER#GAME01", "J2MEORDER#GAME02", "J2MEORDER#GAME03", "J2MEORDER#GAME04",
            "J2MEORDER#GAME05", "J2MEORDER#GAME06", "J2MEORDER#GAME07", "J2MEORDER#GAME08",
            "J2MEORDER#GAME09", "J2MEORDER#GAME10", "J2MEORDER#GAME11", "J2MEORDER#GAME12",
            "J2MEORDER#GAME13", "J2MEORDER#GAME14", "J2MEORDER#GAME15", "J2MEORDER#GAME16",
            "J2MEORDER#GAME17", "J2MEORDER#GAME18", "J2MEORDER#GAME19", "J2MEORDER#GAME20",
            "J2MEORDER#GAME21", "J2MEORDER#GAME22", "J2MEORDER#GAME23", "J2MEORDER#GAME24",
            "J2MEORDER#GAME25", "J2MEORDER#GAME26", "J2MEORDER#GAME27", "J2MEORDER#GAME28"
    };

    public static final String rulesUrl = "http://www.fishduel.example/j2me/rules.txt";

    // Graphics switches, true = feature on; set from M.graphicsLevel 1..7 by
    // FishFightScreen.applyGraphicsLevel(). The start values match graphicsLevel 7, M's default.
    public static boolean lowMemory = true;
    public static boolean noSound = true;
    public static boolean noFog = true;
    public static boolean noShadows = true;
    public static boolean scaleMenuIcons = true;
    public static boolean fastRender = true;

    // Checkerboard over the menu backdrop (M); nothing sets it
    public static boolean dithered = false;

    private Config() {
    }
}
