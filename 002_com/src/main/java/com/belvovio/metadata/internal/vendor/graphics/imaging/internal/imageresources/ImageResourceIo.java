/*
 * Reads and writes the fields of one image resource block. The fields are a 4-byte "8BIM"
 * signature, a 2-byte id, a name with a one-byte length prefix and data with a 4-byte length
 * prefix. After the name and after the data, one pad byte is written or skipped whenever the
 * stream position is odd, so the next field starts on an even offset. Callers must use the fields
 * in the order header, id, name, data, on both the read and the write side. Numbers are converted
 * through ByteConverter in both directions, so reads match writes.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffutils.ByteConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;
import java.util.Arrays;

public final class ImageResourceIo {
    public static void readHeader(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        }

        // Reads as many bytes as the signature is long, which is 4, and compares their UTF-8 text
        // with it. A mismatch throws and reports both the expected and the actual text.
        byte[] data = reader.readBytes("8BIM".length());
        String x = Encoding.getUtf8().getString(data, 0, data.length);
        if (!"8BIM".equals(x)) {
            throw new CssExceptionFactory(
                    StringHelper.format("Invalid Image Resource header. Expected: '{0}'. Actual: '{1}'", new Object[]{"8BIM", x}));
        }
    }

    public static short readId(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        }

        return readShort(reader);
    }

    public static String readName(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        }

        // The length byte is masked with 0xff, so it counts 0..255, and a byte of 200 reads 200
        // name bytes rather than a negative count.
        byte length = reader.readByte();
        byte[] data = reader.readBytes(length & 0xff);

        String x = (length & 0xff) > 0 ? Encoding.getUtf8().getString(data, 0, data.length) : StringHelper.empty;
        // Padding depends on the absolute stream position. For a block at offset 0, the length
        // byte sits at 6, so a 3-byte name ends at 10 with no pad, while a 4-byte name ends at 11
        // and one byte is skipped.
        skipPadding(reader);

        return x;
    }

    public static byte[] readData(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        }

        int length = readInt(reader);
        // A length whose top bit is set comes out negative and is rejected here.
        if (length < 0) {
            throw new CssExceptionFactory(
                    StringHelper.format("Invalid Image Resource data length: '{0}'.", new Object[]{length}));
        }
        Stream2 stream = reader.getBaseStream();
        // The read is clamped to the bytes left in the stream: a declared length of 100 with 40
        // bytes remaining reads only 40, and if the position is past the end, nothing is read.
        long remaining = stream.getLength() - stream.getPosition();
        byte[] data = reader.readBytes((int) Math.min((long) length, Math.max(0L, remaining)));

        skipPadding(reader);

        return data;
    }

    public static void writeHeader(BinaryWriter writer) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        }

        byte[] pattern = Encoding.getUtf8().getBytes("8BIM");
        writer.write(pattern);
    }

    public static void writeId(BinaryWriter writer, short id) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        }

        // Written as ByteConverter's bytes for a short, which readShort reads back from 2 bytes.
        writer.write(ByteConverter.toBytes(id));
    }

    public static void writeName(BinaryWriter writer, String name) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        }

        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // The length byte holds the UTF-8 byte count of the name. Names longer than 255 bytes are
        // cut to 255 bytes so that the length always matches the bytes written.
        byte[] bytes = Encoding.getUtf8().getBytes(name);
        int count = Math.min(bytes.length, 255);
        writer.write((byte) count);
        writer.write(Arrays.copyOf(bytes, count));

        // Pads after the name, matching the skipPadding call in readName.
        writePadding(writer);
    }

    public static void writeData(BinaryWriter writer, byte[] data) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        }

        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // The 4-byte length is the full payload size, which readData later checks against the
        // bytes remaining.
        writer.write(ByteConverter.toBytes(data.length));
        writer.write(data);

        writePadding(writer);
    }

    private static short readShort(BinaryReader reader) {
        return ByteConverter.toShort(reader.readBytes(2), 0);
    }

    private static int readInt(BinaryReader reader) {
        return ByteConverter.toInt(reader.readBytes(4), 0);
    }

    private static void skipPadding(BinaryReader reader) {
        // The pad byte is consumed only at odd positions, mirroring writePadding, so reader and
        // writer stay aligned.
        if (isOddPosition(reader.getBaseStream())) {
            reader.readByte();
        }
    }

    private static void writePadding(BinaryWriter writer) {
        if (isOddPosition(writer.getBaseStream())) {
            // The pad byte's value comes from ObjectConverter's default for byte.
            writer.write(((Byte) ObjectConverter.defaultBoxedValue(byte.class)).byteValue());
        }
    }

    private static boolean isOddPosition(Stream2 stream) {
        // Positions are never negative here, so a remainder above zero means the position is odd.
        return stream.getPosition() % 2 > 0;
    }
}
