package unnamed;

import javax.microedition.lcdui.Image;

// Recolouring of fish and object images. A palette is {shadow, body, highlight} (RGB);
// a pixel keeps its alpha and brightness and takes the palette colour of that brightness.
public final class ColorUtil {

    // body colours, one per palette; shadow and highlight are derived from them
    private static final int[] bodyColors = new int[]{
            0xC0392B, 0xE74C3C, 0xFF6F61, 0x808000, 0xE67E22, 0xF39C12, 0xFFB347,
            0xF1C40F, 0x8B7D6B, 0xB7C92F, 0x7DBA38, 0x27AE60, 0x2ECC71, 0x1E8449,
            0x16A085, 0xD63C2F, 0xD8D8D8, 0x4B3621, 0x48C9B0, 0x2980B9, 0x3498DB,
            0x5DADE2, 0x1F3A93, 0x8E44AD, 0x9B59B6, 0xBB8FCE, 0xC71585, 0xFF69B4,
            0xF5A3C7, 0x800040, 0x8B4513, 0xCD853F, 0xB0C4DE, 0xDEB887, 0x9E9E6E,
            0xB5A642, 0xA0522D, 0x2C3E50, 0x34495E, 0x9ACD32, 0x7F8C8D, 0x95A5A6,
            0xBDC3C7, 0xECF0F1, 0x1C1C1C, 0xFF4500, 0x00CED1, 0x4169E1, 0x6A5ACD
    };

    // at least 49: object colours (Decoration.variant) reach 48, fish colours 39
    public static final int[][] palettes = new int[bodyColors.length][];

    static {
        for (int i = 0; i < bodyColors.length; ++i) {
            int body = bodyColors[i];
            palettes[i] = new int[]{mix(body, 0x000000, 45), body, mix(body, 0xFFFFFF, 50)};
        }
    }

    // mixes amount percent of colour b into colour a
    private static int mix(int a, int b, int amount) {
        int r = ((a >> 16) & 255) + (((b >> 16) & 255) - ((a >> 16) & 255)) * amount / 100;
        int g = ((a >> 8) & 255) + (((b >> 8) & 255) - ((a >> 8) & 255)) * amount / 100;
        int bl = (a & 255) + ((b & 255) - (a & 255)) * amount / 100;
        return (r << 16) | (g << 8) | bl;
    }

    // colour for each brightness 0..255: shadow -> body -> highlight
    public static int[] buildTable(int[] palette) {
        int[] table = new int[256];
        for (int i = 0; i < 128; ++i) {
            table[i] = mix(palette[0], palette[1], i * 100 / 127);
        }
        for (int i = 128; i < 256; ++i) {
            table[i] = mix(palette[1], palette[2], (i - 128) * 100 / 127);
        }
        return table;
    }

    // recolours w*h ARGB pixels in place; fully transparent pixels stay as they are
    public static void recolor(int[] argb, int w, int h, int[] table) {
        int n = w * h;
        for (int i = 0; i < n; ++i) {
            int p = argb[i];
            if ((p >>> 24) == 0) {
                continue;
            }
            int light = (((p >> 16) & 255) * 77 + ((p >> 8) & 255) * 150 + (p & 255) * 29) >> 8;
            argb[i] = (p & 0xFF000000) | table[light];
        }
    }

    // a recoloured copy of the image, same size, alpha kept; an index outside
    // palettes returns the image unchanged
    public static Image recolorImage(Image image, int index) {
        if (image == null || index < 0 || index >= palettes.length) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.getRGB(argb, 0, w, 0, 0, w, h);
        recolor(argb, w, h, buildTable(palettes[index]));
        return Image.createRGBImage(argb, w, h, true);
    }

    private ColorUtil() {
    }
}
