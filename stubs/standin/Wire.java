// Part of the stand-in game server (not the real one): the wire format the game and the stand-in share: little-endian ints and longs, 1-byte booleans,
// strings as an int byte count + UTF-8, and the XOR key AD DB DE C0 over whole bodies from offset 0.
// Shorthand in the stand-in's comments: H(true) = the request header (phone, password, send flag, pond name), H(false) = the password
// alone; P = the pond as the game uploads it; S = H(true), int len(P), P; ENV(x) = int len(x), then x; FR = a fight result.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Wire {

    public static final byte[] KEY = { (byte) 0xAD, (byte) 0xDB, (byte) 0xDE, (byte) 0xC0 };

    private Wire() {
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    public static void xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % 4];
        }
    }

    public static class In {
        final byte[] d;
        final int end;
        int pos;

        public In(byte[] d, int pos, int end) { this.d = d; this.pos = pos; this.end = end; }

        public int u8() {
            if (pos >= end) {
                throw new IllegalArgumentException("end of data");
            }
            return d[pos++] & 0xFF;
        }

        public int i() { return u8() | u8() << 8 | u8() << 16 | u8() << 24; }
        public long l() { return (i() & 0xFFFFFFFFL) | (long) i() << 32; }
        public boolean b() { return u8() != 0; }

        public String s() { return new String(raw(i()), StandardCharsets.UTF_8); }

        public void skip(int n) { raw(n); }

        // a count of items of at least minSize bytes each
        public int count(int minSize) {
            int n = i();
            if (n < 0 || (long) n * minSize > end - pos) {
                throw new IllegalArgumentException("bad count " + n);
            }
            return n;
        }

        public byte[] raw(int n) {
            In in = sub(n);
            return Arrays.copyOfRange(d, in.pos, in.end);
        }

        public In sub(int n) {
            if (n < 0 || n > end - pos) {
                throw new IllegalArgumentException("bad length " + n);
            }
            pos += n;
            return new In(d, pos - n, pos);
        }

        // ENV(x): int len(x), then x, which starts with 06
        public In env() {
            In in = sub(i());
            if (in.u8() != 6) {
                throw new IllegalArgumentException("envelope must start with 06");
            }
            return in;
        }
    }

    public static class Out extends ByteArrayOutputStream {
        public Out u8(int v) { write(v); return this; }
        public Out i(int v) { return u8(v).u8(v >> 8).u8(v >> 16).u8(v >> 24); }
        public Out l(long v) { return i((int) v).i((int) (v >>> 32)); }
        public Out b(boolean v) { return u8(v ? 1 : 0); }

        public Out s(String v) {
            byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
            i(b.length).write(b, 0, b.length);
            return this;
        }

        public Out raw(byte[] b) { write(b, 0, b.length); return this; }

        public byte[] bytes() { return toByteArray(); }
    }
}
