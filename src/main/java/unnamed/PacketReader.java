package unnamed;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

// Reads the little-endian packet and save format written by ByteArrayWriter:
// int = 4 bytes, long = 8 bytes, boolean = 1 byte, string = int byte count + UTF-8.
// A truncated buffer throws IllegalArgumentException.
public final class PacketReader extends ByteArrayInputStream {

    public PacketReader(byte[] data) {
        super(data);
    }

    public int readInt() {
        return (int) PondGameUtils.bytesToLong(readBytes(4));
    }

    public long readLong() {
        return PondGameUtils.bytesToLong(readBytes(8));
    }

    public boolean readBoolean() {
        int b = read();
        if (b < 0) {
            throw new IllegalArgumentException("truncated packet");
        }
        return b != 0;
    }

    public String readString() {
        int length = readInt();
        if (length < 0) {
            throw new IllegalArgumentException("bad string length");
        }
        if (length == 0) {
            return "";
        }
        byte[] bytes = readBytes(length);
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public void close() {
    }

    private byte[] readBytes(int length) {
        if (length > available()) {
            throw new IllegalArgumentException("truncated packet");
        }
        byte[] bytes = new byte[length];
        read(bytes, 0, length);
        return bytes;
    }
}
