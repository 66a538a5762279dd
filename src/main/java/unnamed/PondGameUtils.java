/*
 * Static helpers for a MIDP pond game. They cover pixel-array drawing (scaling, region copies with
 * alpha, rotation, blending), button images built from a sprite, byte/number/string conversion,
 * duration and date text, a scroll bar, and saving and loading screenshots in a record store, plus
 * the game's text and price tables. buildButton fills buttonPixels and buttonFill on its first
 * call and reuses them afterwards. saveImage writes records whose field order loadSavedImage reads
 * back. loadSavedImage leaves the loaded record's timestamp and state in savedTimestamp and
 * savedPoints. All photo methods share photoStoreName.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PondGameUtils {
    /**
     * Single shared generator behind randomInt.
     */
    private static Random rng = new Random();

    /**
     * maxExclusive must be non-zero, since a zero divisor makes the modulo throw
     * ArithmeticException.
     */
    public static int randomInt(int maxExclusive) {
        return Math.abs(rng.nextInt()) % maxExclusive;
    }

    /**
     * name is a resource base name: "/" and ".png" are added, so "but" loads "/but.png". Any
     * failure returns a 1x1 image instead of null, so callers can draw the result without
     * checking.
     */
    public static final Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e2) {
            return Image.createImage(1, 1);
        }
    }

    /**
     * Multiplies before dividing so small scales keep precision, then truncates; for example
     * percentOf(33, 50) = 1650 / 100 = 16.
     */
    public static final int percentOf(int scale, int value) {
        return value * scale / 100;
    }

    // Nearest-neighbour rescale; a percent of 100 returns the source unchanged
    public static final int[] scaleArray(int[] src, int srcW, int srcH, int percent, int dstW, int dstH) {
        // percent is only compared with 100; the output size comes from dstW and dstH. For a 4x4
        // source scaled to 2x2, destination (1,1) reads source row 1*4/2 = 2 and column 1*4/2 = 2.
        // At 100 the caller gets the same array back, not a copy.
        if (percent != 100) {
            int[] dst = new int[dstW * dstH];
            int y = 0;
            while (y < dstH) {
                int srcRow = y * srcH / dstH;
                for (int x = 0; x < dstW; ++x) {
                    dst[y * dstW + x] = src[srcW * srcRow + x * srcW / dstW];
                }
                ++y;
            }
            return dst;
        }
        return src;
    }

    /**
     * Copies a cols-wide, rows-high block that starts at column srcX of row 0 of src (row stride
     * srcW) to position (dstX, dstY) in dst (row stride dstW). Both loops count down. There is no
     * clipping, so the block must fit inside both arrays.
     */
    public static final void blitRegion(int[] src, int srcX, int srcW, int rows, int[] dst, int dstX, int dstY, int dstW, int cols, boolean alpha) {
        int row = rows;
        while (--row >= 0) {
            int srcBase = row * srcW + srcX;
            int dstBase = (dstY + row) * dstW + dstX;
            int col = cols;
            while (--col >= 0) {
                // With alpha on, opaque pixels are copied, fully transparent ones leave dst
                // untouched, and the rest are blended. With alpha off, whole ARGB values are
                // copied, including their alpha byte.
                if (alpha) {
                    int a;
                    if ((a = src[srcBase + col] >>> 24) == 255) {
                        dst[dstBase + col] = src[srcBase + col];
                        continue;
                    }
                    if (a == 0) continue;
                    dst[dstBase + col] = PondGameUtils.blendPixel(dst[dstBase + col], src[srcBase + col], a);
                    continue;
                }
                dst[dstBase + col] = src[srcBase + col];
            }
        }
    }

    // Copies the 17px button cap horizontally mirrored, starting at column x
    private static void copyRowsOffset(int[] src, int[] dst, int x, int stride) {
        // The sprite has 30 rows with a stride of 22. Column n lands at x + 17 - n, so n = 0 goes
        // to x + 17 and n = 16 goes to x + 1.
        int i = 30;
        while (--i >= 0) {
            int j = i * 22;
            int k = i * stride + x + 17;
            int n = 17;
            while (--n >= 0) {
                dst[k - n] = src[j + n];
            }
        }
    }

    // Copies the 17px button cap vertically flipped at column 0
    private static void copyRowsMirrored(int[] src, int[] dst, int stride) {
        // Source row i is written to destination row 29 - i (row 0 becomes row 29), keeping
        // columns 0-16 in order.
        int i = 30;
        while (--i >= 0) {
            int j = i * 22;
            int k = (30 - i - 1) * stride;
            int n = 17;
            while (--n >= 0) {
                dst[k + n] = src[j + n];
            }
        }
    }

    // Copies the 17px button cap flipped both ways, starting at column x
    private static void copyRowsFlipped(int[] src, int[] dst, int x, int stride) {
        // This combines the two copies above: source row i goes to row 29 - i, and column n goes
        // to x + 17 - n.
        int i = 30;
        while (--i >= 0) {
            int j = i * 22;
            int k = (30 - i - 1) * stride + x + 17;
            int n = 17;
            while (--n >= 0) {
                dst[k - n] = src[j + n];
            }
        }
    }

    // Draws src rotated by angle degrees into a destination buffer 173 pixels wide (10-bit fixed point)
    public static final void rotateArray(int[] src, int w, int h, int[] dst, int dstX, int dstY, double angle) {
        int alpha;
        // The centre, in whole pixels, that the rotation turns around.
        int midX = w >> 1;
        int midY = h >> 1;
        // Sine and cosine scaled by 1024; angle 0 gives sin = 0 and cos = 1024.
        int sin = (int)(Math.sin(Math.toRadians(angle)) * 1024.0);
        int cos = (int)(Math.cos(Math.toRadians(angle)) * 1024.0);
        // Source bounds in the same 1/1024-pixel units, used to reject samples outside the image.
        int width = w << 10;
        int height = h << 10;
        int tx = midX << 10;
        int ty = midY << 10;
        // Distances from the centre to the last column and last row, pre-multiplied by sin and
        // cos. They give the source coordinates where the first destination row and pixel start.
        int sxW = w - 1 - midX;
        int ix = sin * sxW;
        int iy = cos * sxW;
        int syH = h - 1 - midY;
        int xcos = sin * syH;
        int ycos = cos * syH;
        int currX = xcos + tx;
        int currY = ycos + ty;
        // Starts at the bottom row of the target area; each pass of the outer loop fills one row
        // and moves up.
        int dstOffset = 173 * (dstY + h - 1) + dstX;
        int dstAdvance = w + 173;
        int y = h;
        // At angle 0 the first pixel reads source (w-1, h-1) and each step lowers the source
        // column by one. Each destination row therefore receives its source row reversed left to
        // right.
        while (--y >= 0) {
            int currx = ix;
            int curry = iy;
            int x = w;
            while (--x >= 0) {
                int pixel;
                int y2;
                // The source column is pixel and the source row is y2, both fixed point. y2 is
                // only computed when pixel is in range. Samples outside the source leave the
                // destination pixel as it was, but the accumulators still advance.
                if ((pixel = curry + currX) < 0 || pixel >= width || (y2 = -(currx - currY)) < 0 || y2 >= height) {
                    currx -= sin;
                    curry -= cos;
                    ++dstOffset;
                    continue;
                }
                // Uses the same alpha rule as blitRegion: copy when opaque, skip when transparent,
                // blend otherwise.
                if ((alpha = src[(y2 >> 10) * w + (pixel >> 10)] >>> 24) == 255) {
                    dst[dstOffset] = src[(y2 >> 10) * w + (pixel >> 10)];
                } else if (alpha != 0) {
                    dst[dstOffset] = PondGameUtils.blendPixel(dst[dstOffset], src[(y2 >> 10) * w + (pixel >> 10)], alpha);
                }
                currx -= sin;
                curry -= cos;
                ++dstOffset;
            }
            // The inner loop advanced dstOffset by w. Subtracting w + 173 returns to dstX one row
            // higher in the 173-wide buffer.
            dstOffset -= dstAdvance;
            // Steps the row accumulators by one source step, then adds the centre offset back to
            // get the next row's starting coordinates.
            currX = xcos -= sin;
            currY = ycos -= cos;
            currX += tx;
            currY += ty;
        }
    }

    // Blends src over dst with the given alpha (0-255); result is opaque
    private static int blendPixel(int dst, int src, int alpha) {
        // Alpha is shifted up 10 bits so that (diff * alpha * 1024 / 255) >> 10 keeps precision.
        // With src red 255, dst red 0 and alpha 128, this gives 255 * 131072 / 255 >> 10 = 128.
        int scaled = alpha << 10;
        int src_r = (0xFF0000 & src) >> 16;
        int src_g = (65280 & src) >> 8;
        int src_b = 255 & src;
        int dst_r = (0xFF0000 & dst) >> 16;
        int dst_g = (65280 & dst) >> 8;
        int dst_b = 255 & dst;
        int new_b = (src_b - dst_b) * scaled / 255 >> 10;
        // Each channel becomes dst + scaled difference, and adding -16777216 (0xFF000000) forces
        // full alpha. With src 0, dst 255 and alpha 128, the difference shifts to -128, leaving
        // 127.
        return -16777216 + (((src_r - dst_r) * scaled / 255 >> 10) + dst_r << 16) + (((src_g - dst_g) * scaled / 255 >> 10) + dst_g << 8) + (dst_b + new_b);
    }

    /**
     * Returns atan(z) in radians. The sign is removed first. Values above 1 are inverted using
     * atan(z) = pi/2 - atan(1/z). While z exceeds pi/12, the step (z*sqrt3 - 1)/(z + sqrt3)
     * subtracts pi/6 from the angle and is counted in i. A rational approximation then handles the
     * small remainder, and the pi/6 steps, inversion and sign are undone in reverse.
     */
    public static double arcTan(double z) {
        int sgn = 0;
        int inv = 0;
        int i = 0;
        if (z < 0.0) {
            z = -z;
            sgn = 1;
        }
        if (z > 1.0) {
            z = 1.0 / z;
            inv = 1;
        }
        // Tracing z = 1: the first step gives about 0.2679, still above pi/12, and the second
        // gives about -0.2679, so i = 2. The approximation yields about -0.2618, and adding 2 *
        // pi/6 gives about 0.7854, which is pi/4.
        while (z > 0.2617993877991494) {
            ++i;
            z = (z * 1.7320508075688772 - 1.0) * (1.0 / (z + 1.7320508075688772));
        }
        double z2;
        z = (0.55913709 / (1.4087812 + (z2 = z * z)) + 0.60310579 - 0.05160454 * z2) * z;
        while (i > 0) {
            z += 0.5235987755982988;
            --i;
        }
        if (inv != 0) {
            z = 1.5707963267948966 - z;
        }
        if (sgn != 0) {
            z = -z;
        }
        return z;
    }

    public static final Image buildButton(int type, String text, Fonts font, int x, boolean left) {
        // First call only: reads the 22x30 "but" sprite into 660 ints. It then copies the 5-column
        // strip starting at column 17 into a 5x30 opaque tile, which is tiled to make the button
        // body.
        if (buttonPixels == null) {
            buttonPixels = new int[660];
            PondGameUtils.loadImage("but").getRGB(buttonPixels, 0, 22, 0, 0, 22, 30);
            int[] tmpframe = new int[150];
            PondGameUtils.blitRegion(buttonPixels, 17, 22, 30, tmpframe, 0, 0, 5, 5, false);
            buttonFill = Image.createRGBImage(tmpframe, 5, 30, false);
        }
        // Width is the text width, plus x padding on both sides, plus one 17-pixel cap (types 0
        // and 1) or two caps (type 2).
        int lX = font.width(text) + (x << 1) + (type == 2 ? 34 : 17);
        Image img = Image.createImage(lX, 30);
        Graphics g = img.getGraphics();
        int[] pixels = null;
        // Type 0 puts the cap on the left, type 1 on the right, and type 2 on both ends. Only
        // these three values assign pixels.
        switch (type) {
            case 0: {
                int i = 17;
                while (i < lX) {
                    if (left) {
                        // When left is set, the tile is drawn with transform 1, the platform's
                        // mirror plus 180-degree rotation, which flips it vertically. This matches
                        // the flipped caps pasted later. Anchor 20 is TOP|LEFT.
                        g.drawRegion(buttonFill, 0, 0, 5, 30, 1, i, 0, 20);
                    } else {
                        g.drawImage(buttonFill, i, 0, 20);
                    }
                    i += 5;
                }
                // (30 - height) >> 1 centres the text vertically, since the shift binds after the
                // subtraction. The text starts after the 17-pixel cap plus padding x.
                font.draw(g, text, 17 + x, 30 - font.height() >> 1);
                pixels = new int[lX * 30];
                // The body and text are read back as ARGB so the caps can be written over them at
                // the pixel level. Drawing the caps does not go through Graphics.
                img.getRGB(pixels, 0, lX, 0, 0, lX, 30);
                if (left) {
                    PondGameUtils.copyRowsMirrored(buttonPixels, pixels, lX);
                    break;
                }
                // Pastes the 17 left columns of the sprite unflipped at column 0.
                PondGameUtils.blitRegion(buttonPixels, 0, 22, 30, pixels, 0, 0, lX, 17, false);
                break;
            }
            case 1: {
                int i = 0;
                // The body stops 17 pixels before the right edge so the right cap can cover those
                // columns.
                while (i < lX - 17) {
                    if (left) {
                        g.drawRegion(buttonFill, 0, 0, 5, 30, 1, i, 0, 20);
                    } else {
                        g.drawImage(buttonFill, i, 0, 20);
                    }
                    i += 5;
                }
                font.draw(g, text, x, 30 - font.height() >> 1);
                pixels = new int[lX * 30];
                img.getRGB(pixels, 0, lX, 0, 0, lX, 30);
                if (left) {
                    // Passing lX - 18 places the mirrored cap in columns lX - 17 to lX - 1, the
                    // rightmost 17.
                    PondGameUtils.copyRowsFlipped(buttonPixels, pixels, lX - 17 - 1, lX);
                    break;
                }
                PondGameUtils.copyRowsOffset(buttonPixels, pixels, lX - 17 - 1, lX);
                break;
            }
            case 2: {
                int i = 17;
                while (i < lX - 17) {
                    if (left) {
                        g.drawRegion(buttonFill, 0, 0, 5, 30, 1, i, 0, 20);
                    } else {
                        g.drawImage(buttonFill, i, 0, 20);
                    }
                    i += 5;
                }
                font.draw(g, text, 17 + x, 30 - font.height() >> 1);
                pixels = new int[lX * 30];
                img.getRGB(pixels, 0, lX, 0, 0, lX, 30);
                if (left) {
                    // Type 2 pastes the right cap first, then the left cap, reusing the same
                    // helpers as types 1 and 0.
                    PondGameUtils.copyRowsFlipped(buttonPixels, pixels, lX - 17 - 1, lX);
                } else {
                    PondGameUtils.copyRowsOffset(buttonPixels, pixels, lX - 17 - 1, lX);
                }
                if (left) {
                    PondGameUtils.copyRowsMirrored(buttonPixels, pixels, lX);
                    break;
                }
                PondGameUtils.blitRegion(buttonPixels, 0, 22, 30, pixels, 0, 0, lX, 17, false);
                break;
            }
        }
        // Alpha is kept so that transparent sprite pixels in the caps stay transparent.
        return Image.createRGBImage(pixels, lX, 30, true);
    }

    public static final Image checkerboard(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        System.gc();
        int y = 0;
        while (y < h) {
            // Each row's start alternates between 0 and 1, so every other pixel becomes opaque
            // black in a checker pattern. For a 4-pixel row, row 0 blackens columns 0 and 2 and
            // row 1 blackens columns 1 and 3.
            for (int x = y % 2; x < w; x += 2) {
                rgb[x + y * w] = -16777216;
            }
            ++y;
        }
        // The result has no alpha channel, and the explicit collections around it free the
        // full-frame int array promptly.
        Image result = Image.createRGBImage(rgb, w, h, false);
        System.gc();
        return result;
    }

    public static final String bytesToString(byte[] bytes) {
        String s;
        try {
            // trim() also strips trailing zero bytes and other characters up to space, so
            // fixed-length padded records decode cleanly. If UTF-8 is unsupported, the platform
            // default charset is used.
            s = new String(bytes, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            s = new String(bytes).trim();
        }
        return s;
    }

    public static long bytesToLong(byte[] b) {
        long y = 0;
        int x = 0;
        while (x < b.length) {
            // Little-endian: byte x is shifted left 8*x bits, so {0x34, 0x12} gives 0x1234.
            // Masking with 255 stops negative bytes from sign-extending.
            y += (long)(255 & b[x]) << 8 * x;
            ++x;
        }
        return y;
    }

    public static byte[] longToBytes(long lv, int length) {
        // The inverse of bytesToLong: little-endian, keeping only the low length bytes. (0x1234,
        // 2) gives {0x34, 0x12}. The arithmetic shift fills extra bytes of a negative value with
        // 0xFF.
        byte[] bytes = new byte[length];
        int x = 0;
        while (x < length) {
            bytes[x] = (byte)(lv & 255L);
            lv >>= 8;
            ++x;
        }
        return bytes;
    }

    public static final byte[] stringToBytes(String string) {
        byte[] bytes;
        // null is encoded as an empty string, so the result is an empty array rather than an
        // exception.
        if (string == null) {
            string = "";
        }
        try {
            bytes = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = string.getBytes();
        }
        return bytes;
    }
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges are inclusive, so rectangles that only touch count as overlapping. (0,0,10,10) and
        // (10,0,5,5) pass because 0 + 10 >= 10.
        return y1 + h1 >= y2 && y1 <= y2 + h2 && x1 + w1 >= x2 && x1 <= x2 + w2;
    }

    /**
     * Converts milliseconds to days, hours and minutes, dropping seconds. Zero leading units are
     * omitted. For example, 90061000 ms is 90061 s, which is 1501 min, which is 25 h, which is 1
     * day; the remainders are 1 hour and 1 minute.
     */
    public static String formatDuration(long lv) {
        long sec = lv / (long)1000;
        long min = sec / (long)60;
        long hour = min / (long)60;
        long day = hour / (long)24;
        min -= hour * (long)60;
        hour -= day * (long)24;
        if (day == 0) {
            if (hour == 0) {
                return new StringBuffer().append(min).append(" min.").toString();
            }
            return new StringBuffer().append(hour).append(" hours. ").append(min).append(" min.").toString();
        }
        return new StringBuffer().append(day).append(" days ").append(hour).append(" hours. i ").append(min).append(" min.").toString();
    }

    /**
     * Converts milliseconds to hours, minutes and seconds, with hours never folded into days. For
     * example, 3725000 ms is 3725 s, which is 62 min, which is 1 h; the remainders are 2 min and 5
     * s, giving "1 hours. 2 min. 5 sec.".
     */
    public static String formatSeconds(long lv) {
        long sec = lv / (long)1000;
        long min = sec / (long)60;
        long hour = min / (long)60;
        sec -= (long)60 * min;
        min -= (long)60 * hour;
        if (hour == 0) {
            if (min == 0) {
                return new StringBuffer().append(sec).append(" sec.").toString();
            }
            return new StringBuffer().append(min).append(" min. ").append(sec).append(" sec.").toString();
        }
        return new StringBuffer().append(hour).append(" hours. ").append(min).append(" min. ").append(sec).append(" sec.").toString();
    }

    /**
     * h1 is the content height, h2 is the track height, and scroll runs from 0 down to h2 - h1.
     * For h1 = 400, h2 = 100 and scroll = -150, the thumb is 100*100/400 = 25 pixels long and sits
     * 100*150/400 = 37 pixels down.
     */
    public static final void drawScrollBar(Graphics g, int h1, int h2, int scroll, int x, int y) {
        int barH;
        int barY;
        // Zero content height would divide by zero, so the thumb fills the track instead.
        if (h1 == 0) {
            barY = 0;
            barH = h2;
        } else {
            barH = h2 * h2 / h1;
            barY = h2 * Math.abs(scroll) / h1;
        }
        if (barH > h2) {
            barH = h2;
        }
        // At the far end of the scroll range the thumb is pinned to the bottom, so integer
        // truncation cannot leave a gap below it.
        if (scroll == -h1 + h2) {
            barY = h2 - barH;
        }
        // The thumb is kept at least one pixel long, so it stays visible for very tall content.
        if (barH <= 0) {
            barH = 1;
        }
        // The track is drawn in grey (0x808080), then the thumb in white over it.
        g.setColor(8421504);
        g.fillRect(x, y, 2, h2);
        g.setColor(16777215);
        g.fillRect(x, y + barY, 2, barH);
    }

    /**
     * Indexed by Calendar.MONTH, which counts from 0 for January.
     */
    private static String[] monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    public static String formatDate(long ts) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(ts));
        // Reads Calendar fields DAY_OF_MONTH (5), MONTH (2), YEAR (1), HOUR_OF_DAY (11), MINUTE
        // (12) and SECOND (13) in the default time zone. The output looks like "7 March 2020
        // 9:05:03": minutes and seconds are zero-padded, the hour is not.
        return new StringBuffer().append(now.get(5)).append(" ").append(monthNames[now.get(2)]).append(" ").append(now.get(1)).append(" ").append(now.get(11)).append(":").append(now.get(12) < 10 ? new StringBuffer("0").append(now.get(12)).toString() : new StringBuffer().append(now.get(12)).toString()).append(":").append(now.get(13) < 10 ? new StringBuffer("0").append(now.get(13)).toString() : new StringBuffer().append(now.get(13)).toString()).toString();
    }

    public static boolean saveImage(Image capture, int state) {
        RecordStore file = null;
        try {
            int y;
            int w = capture.getWidth();
            int h = capture.getHeight();
            int[] data = new int[w * h];
            capture.getRGB(data, 0, w, 0, 0, w, h);
            // Record layout: timestamp long, state int, width, height, pixel count, then one int
            // per ARGB pixel. loadSavedImage reads the same fields in the same order.
            ByteArrayWriter out = new ByteArrayWriter();
            out.writeLong(System.currentTimeMillis());
            out.writeInt(state);
            out.writeInt(w);
            out.writeInt(h);
            out.writeInt(data.length);
            y = 0;
            while (y < data.length) {
                out.writeInt(data[y]);
                ++y;
            }
            byte[] bytes = out.toByteArray();
            out.close();
            // The store is created if it is missing, and each save appends a new record.
            file = RecordStore.openRecordStore(photoStoreName, true);
            file.addRecord(bytes, 0, bytes.length);
            System.gc();
            file.closeRecordStore();
            // Clearing the reference after a normal close stops the finally block from closing the
            // store a second time.
            file = null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (file != null) {
                try {
                    file.closeRecordStore();
                } catch (RecordStoreException recordStoreException) {
                }
            }
        }
        return true;
    }

    /**
     * Opens the store, creating it if needed, so an empty or new store reports 0. -1 means a store
     * error.
     */
    public static int recordCount() {
        RecordStore file = null;
        try {
            file = RecordStore.openRecordStore(photoStoreName, true);
            int n = file.getNumRecords();
            file.closeRecordStore();
            file = null;
            return n;
        } catch (RecordStoreException e) {
            return -1;
        } finally {
            if (file != null) {
                try {
                    file.closeRecordStore();
                } catch (RecordStoreException recordStoreException) {
                }
            }
        }
    }

    /**
     * id is a zero-based position in the order the enumeration yields, not a record ID. For id =
     * 2, two records are skipped and the third is read. An id past the end makes the enumeration
     * throw, and the method returns null.
     */
    public static final Image loadSavedImage(int id) {
        RecordStore file = null;
        try {
            file = RecordStore.openRecordStore(photoStoreName, true);
            RecordEnumeration columns = file.enumerateRecords(null, null, false);
            int offset = -1;
            while (++offset != id) {
                columns.nextRecordId();
            }
            // The record bytes are read while the store is open. Parsing happens after closing,
            // since the reader only needs the byte array.
            PacketReader in = new PacketReader(columns.nextRecord());
            columns.destroy();
            file.closeRecordStore();
            file = null;
            // Side effect: the loaded record's timestamp and state are left in these static fields
            // for the caller to display.
            savedTimestamp = in.readLong();
            savedPoints = in.readInt();
            int w = in.readInt();
            int h = in.readInt();
            int[] data = new int[in.readInt()];
            int y = 0;
            while (y < data.length) {
                data[y] = in.readInt();
                ++y;
            }
            in.close();
            // The image is created without alpha, matching the opaque capture.
            Image image = Image.createRGBImage(data, w, h, false);
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (file != null) {
                try {
                    file.closeRecordStore();
                } catch (RecordStoreException recordStoreException) {
                }
            }
        }
    }

    /**
     * Uses the same positional lookup as loadSavedImage. Failures, such as an id past the end, are
     * printed and otherwise ignored, leaving the store unchanged.
     */
    public static final void deleteSavedImage(int id) {
        RecordStore file = null;
        try {
            file = RecordStore.openRecordStore(photoStoreName, true);
            RecordEnumeration columns = file.enumerateRecords(null, null, false);
            int index = -1;
            while (++index != id) {
                columns.nextRecordId();
            }
            file.deleteRecord(columns.nextRecordId());
            file.closeRecordStore();
            file = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.closeRecordStore();
                } catch (RecordStoreException recordStoreException) {
                }
            }
        }
    }

    public static final int[] fishColours = new int[]{3, 34, 32, 39, 8, 36, 15, 16, 17, 35, 16};
    public static final String[][] foodItems = new String[][]{{"Natural Food", "Natural food for fish daily. Disadvantage: causes considerable cloudiness water"}, {"Food Special", "High protein fish food. It provides a healthy and normal development of the fish"}, {"Drugs", "When your fish become sick use necessary medications. Be prepared to buy"}, {"Vitamins", "Vitamins make sure that your fish will become stronger and disease resistant"}};
    public static final String[][] shopItems = new String[][]{{"ZTRATUS 550", "Remote controlled motor. Two motors. Max. speed of 40 km/h, the engine cooling."}, {"Blue Deep", "The ideal rod for beginners. No problem, you will catch fish weighing up to 800g"}, {"York Turbo", "Reinforced tube, gold-plated line. This rod will catch fish weighing up to 2.5kg"}, {"Earthworm", "Fish love them! Bait which can catch any kind of fish."}, {"Konika Mino Z2", "Digital camera with 5 MPX. 2x zoom. Ideal for the amateur photographer."}, {"Kanon D41", "Digital camera with 10 MPX, image stabilization, 4x zoom. You must have it."}, {"Heater", "Heater with integrated thermostat. Your fish will always have hot water."}, {"Filter Air", "Filter significantly reduce the level of contamination of the water in your aqua"}, {"Filter MaxAir", "A masterpiece. The water in the pond will never be dirty. Filter is better"}};
    public static final String[] modeNames = new String[]{"Fun", "Karmienie", "Motorboat", "Fish", "Hunting", "Photos", "Piranha"};
    public static final String[] modeDescriptions = new String[]{"Fish love to play. I can create waves or chasing their belongings across pond", "Here I give my goldfish food, vitamins and medicines - if they need it.", "Recently what happens in the pond so that your fish is not too boring.", "I can put you in one of his fish and swim in the pond it.", "Sometimes you have to make some money. Catching some fish, the more the better.", "Its a beautiful pond that want to do him some pics.", "Piranha is a reliable way to fish that got sick or upset the other inhabitants"};
    /**
     * Each entry holds a name and a text whose lines are separated by U+2029. Life expectancy is
     * Fish.speciesStats[i][0] divided by 86400000 ms per day. The second stat is divided by 1000
     * before the "g." label. There are twelve entries, indexed 0 to 11.
     */
    public static final String[][] fishInfo = new String[][]{{"Lin", new StringBuffer("I am quite popular fish in Poland, inhabit shallow muddy\u2029").append("Average life expect: ").append(Fish.speciesStats[0][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[0][1] / 1000L).append(" g.").toString()}, {"Sandacz", new StringBuffer("I live in rivers, by nature I am suspicious and cautious\u2029").append("Average life expect: ").append(Fish.speciesStats[1][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[1][1] / 1000L).append(" g.").toString()}, {"Rainbow Trout", new StringBuffer("Im a fish friendly, I like both rivers and lakes\u2029").append("Average life expect: ").append(Fish.speciesStats[2][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[2][1] / 1000L).append(" g.").toString()}, {"Perch", new StringBuffer("Im a freshwater. By nature Im a predator, I like hunting\u2029").append("Average life expect: ").append(Fish.speciesStats[3][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[3][1] / 1000L).append(" g.").toString()}, {"Ray", new StringBuffer("I am armed with a spikes. Buy me if you like risk\u2029").append("Average life expect: ").append(Fish.speciesStats[4][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[4][1] / 1000L).append(" g.").toString()}, {"Barbel", new StringBuffer("In Poland, I move mainly Vistula and Oder rivers.\u2029").append("Average life expect: ").append(Fish.speciesStats[5][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[5][1] / 1000L).append(" g.").toString()}, {"The red", new StringBuffer("Im an exotic fish, living in areas of Japan and Australia\u2029").append("Average life expect: ").append(Fish.speciesStats[6][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[6][1] / 1000L).append(" g.").toString()}, {"Whitefish", new StringBuffer("Its hard to catch me! I bring your pond fun and colour \u2029").append("Average life expect: ").append(Fish.speciesStats[7][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[7][1] / 1000L).append(" g.").toString()}, {"Eel", new StringBuffer("I am special because I am born in the depths of the sea\u2029").append("Average life expect: ").append(Fish.speciesStats[8][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[8][1] / 1000L).append(" g.").toString()}, {"Amur", new StringBuffer("I come from Amur River. If I buy, fall in love with me\u2029").append("Average life expect: ").append(Fish.speciesStats[9][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[9][1] / 1000L).append(" g.").toString()}, {"Piranha", new StringBuffer("I think we all know. I live in South American sea :)\u2029").append("Average life expect: ").append(Fish.speciesStats[10][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[10][1] / 1000L).append(" g.").toString()}, {"Robo", new StringBuffer("Welcome, Im a fish consisting of liquid crystals.\u2029").append("Average life expect: ").append(Fish.speciesStats[11][0] / (long)86400000).append(" days\u2029").append("The adult weight: approx ").append(Fish.speciesStats[11][1] / 1000L).append(" g.").toString()}};
    public static final String[] substrateNames = new String[]{"Algae", "Roots", "Sand", "Pebbles", "Stones"};
    public static final String[] objectActions = new String[]{"Move", "Closer to area.", "Closer to bottom", "Paint", "Remove", "Back"};
    public static final String[] mainMenuItems = new String[]{"My pond", "Fish", "Game", "Shop", "Laying the bottom", "Tasks", "Bank", "Extras", "Multiplayer"};
    public static final String[] objectMenuItems = new String[]{"Add new object", "Modify Objects", "Change substrate", "Back"};
    /**
     * Static initializers run in textual order, so these two strings must stay below
     * objectMenuItems, which they read.
     */
    public static final String emptyBottomMessage = new StringBuffer("I dont have any objects at the bottom. I can buy a new selecting \"").append(objectMenuItems[0]).append("\".").toString();
    public static final String decorTip = new StringBuffer("Use the arrow keys left-right to select what you want to do. Main menu select  \"").append(objectMenuItems[3]).append("\" or press left soft key").toString();
    public static final String[] helpTexts = new String[]{"Move the virtual hand with arrow keys left-right up-down. Tap water using FIRE", "Move the virtual hand with arrow keys left-right up-down. Pour contents use FIRE", "Move the boat with the arrow keys left-right up-down.", "Use the arrow keys left-right to select the fish you want to move. Accept \"Fire\"", "Select the rod in place left right or up down. Use FIRE for catching and when fish is near.", "Move the lens using the arrow keys left-right up-down. Take a photo with FIRE.", "Move with the arrows piranha left-right up-down. Eat fish with FIRE"};
    public static final String[] gameNotes = new String[]{"A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "Diamonds are men's best friends - w wolnym t\u0142umaczeniu oznacza to: Cz\u0142owieku ratuj si\u0119! Nigdy ju\u017c nie przestaniesz gra\u0107! Diamenty to rozrywka ostateczna, prosta i nieg\u0142upia zarazem. Na czym to polega? Na tym do czego tak nie mog\u0142a zagoni\u0107 Cie mama - uk\u0142adaniu! Tylko tyle i a\u017c tyle! Przygotowali\u015bmy dla Ciebie dwa typy rozgrywki - normalny i... nienormalny czyli czasowy. Je\u015bli chcesz pozna\u0107 je lepiej - zagraj!\nKliknij \"Zam\u00f3w\", aby pobra\u0107 za darmo!", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game", "A simple game"};
    public static final String[] gameTitles = new String[]{"Diamonds of Atlantis", "Operation River", "Pets Attack", "Fruit Bubbles", "Magic Totem", "Plants vs Ghosts", "Pyton Super W\u0105\u017c", "War Tank", "Christmas Santa Claus", "Diamonds", "Pimp Bust", "Warriors of the Street", "Strip RTG", "Super Detector", "Vuvuzela", "Piardofon", "Mobile RTG", "Fashion Creator", "Magic Fish", "Miss Wapster", "Living Water", "Date of Death", "Mobi\u015aci\u0105ga", "Betrayal", "Prezentofon", "Plants vs Bugs", "Diamonds 3: Cuksy", "Dragon Defense"};
    /**
     * One price per substrateNames entry, five each.
     */
    public static final int[] substratePrices = new int[]{255, 215, 590, 350, 200};
    public static final int[] fishPrices = new int[]{100, 115, 120, 150, 215, 215, 299, 369, 399, 499, 699};
    public static final int[] upgradePrices = new int[]{300, 800, 2000};
    /**
     * One price per foodItems row, four each.
     */
    public static final int[] foodPrices = new int[]{10, 26, 30, 19};
    /**
     * One price per shopItems row, nine each.
     */
    public static final int[] equipmentPrices = new int[]{599, 169, 335, 2, 370, 599, 159, 125, 249};
    /**
     * Filled once by buildButton and shared by every button built afterwards.
     */
    private static int[] buttonPixels = null;
    private static Image buttonFill = null;
    /**
     * Record store name shared by saveImage, recordCount, loadSavedImage and deleteSavedImage.
     */
    public static String photoStoreName = "RMS_PHOTO";
    /**
     * Both values are overwritten by every successful loadSavedImage call.
     */
    public static long savedTimestamp;
    public static int savedPoints;
    private static final long xorKeyLong = -1059136595L;
    /**
     * The low four bytes of xorKeyLong, in little-endian order from longToBytes.
     */
    private static byte[] xorKey = PondGameUtils.longToBytes(xorKeyLong, 4);

    // XORs the buffer in place with the repeating 4-byte key
    public static final void xorWithKey(byte[] inout) {
        int x = 0;
        while (x < inout.length) {
            int n = x;
            // Byte x uses key byte x % 4. XOR is its own inverse, so calling this twice restores
            // the original buffer.
            inout[n] = (byte)(inout[n] ^ xorKey[x % xorKey.length]);
            ++x;
        }
    }
}
