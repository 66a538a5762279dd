package unnamed;

import java.io.ByteArrayOutputStream;

// Writes the little-endian packet and save format read by PacketReader:
// int = 4 bytes, long = 8 bytes, boolean = 1 byte, string = int byte count + UTF-8
// (null is written as "").
public final class ByteArrayWriter extends ByteArrayOutputStream {

    public ByteArrayWriter() {
        super();
    }

    public void writeInt(int value) {
        write(PondGameUtils.longToBytes(value, 4), 0, 4);
    }

    public void writeLong(long value) {
        write(PondGameUtils.longToBytes(value, 8), 0, 8);
    }

    public void writeBoolean(boolean value) {
        write(value ? 1 : 0);
    }

    public void writeString(String value) {
        byte[] bytes = PondGameUtils.stringToBytes(value);
        writeInt(bytes.length);
        write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void close() {
    }
}
