/*
 * Reads and writes the fields of one image resource block: the 8BIM signature, the block id, a
 * length-prefixed name and length-prefixed data. Callers must use the same order on both sides.
 * The name and the data each end with one pad byte whenever the stream position is odd, so the
 * field after them starts at an even position.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ki;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.d;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.i;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.C;
import com.belvovio.metadata.internal.c.a.psd.internal.bV.e;
import com.belvovio.metadata.internal.c.a.psd.internal.bV.f;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.l;
import com.belvovio.metadata.internal.c.a.psd.internal.gK.b;
import com.belvovio.metadata.internal.c.a.psd.internal.tagresources.a;
import java.util.Arrays;

/**
 * Provides image resource I/O access.
 */

public final class ImageResourceIo {
    public static void checkSignature(e reader) {
        if (reader == null) {
            throw new d("reader");
        }

        // Reads exactly as many bytes as the signature has, four, and throws i naming the expected
        // and actual text when the decoded bytes differ.
        byte[] signBytes = reader.i("8BIM".length());

        String signature = l.jjR().c(signBytes, 0, signBytes.length);
        if (!"8BIM".equals(signature)) {
            throw new i(
                    C.a("Invalid Image Resource header. Expected: \'{0}\'. Actual: \'{1}\'",
                            new Object[]{"8BIM", signature}));
        }
    }

    public static short readBlockId(e reader) {
        if (reader == null) {
            throw new d("reader");
        }

        return readInt16(reader);
    }

    public static String readPascalString(e reader) {
        if (reader == null) {
            throw new d("reader");
        }

        byte length = reader.r();

        // The length byte is read unsigned through the 255 mask, so a stored byte of -1 means 255
        // bytes.
        byte[] chars = reader.i((length & 255));

        String result = ((length & 255) > 0)
                        ? l.jjR().c(chars, 0, chars.length)
                        : C.a_4;

        // Padding depends on the absolute stream position: if the name ends at 7, one pad byte is
        // skipped and the next field starts at 8; if it ends at 10, nothing is skipped.
        skipPadding(reader);

        return result;
    }

    public static byte[] readBlockData(e reader) {
        if (reader == null) {
            throw new d("reader");
        }

        int length = readInt32(reader);

        // A negative length, or one larger than the bytes left in the stream, throws i before any
        // data is read.
        long remaining = reader.jcS().getLength() - reader.jcS().getPosition();
        if (length < 0 || length > remaining) {
            throw new i(
                    C.a("Invalid Image Resource data length: {0}. Available: {1}",
                            new Object[]{length, remaining}));
        }

        byte[] data = reader.i(length);

        skipPadding(reader);

        return data;
    }

    public static void writeSignature(f writer) {
        if (writer == null) {
            throw new d("writer");
        }

        writer.a(l.jjR().c("8BIM"));
    }

    public static void writeBlockId(f writer, short blockId) {
        if (writer == null) {
            throw new d("writer");
        }

        writer.a(a.a(blockId));
    }

    public static void writePascalString(f writer, String blockName) {
        if (writer == null) {
            throw new d("writer");
        }

        if (blockName == null) {
            throw new d("name");
        }

        // The length byte holds the encoded byte count, cut to 255 bytes, so it always matches the
        // bytes written.
        byte[] nameBytes = l.jjR().c(blockName);
        int count = Math.min(nameBytes.length, 255);
        writer.a((byte) count);
        writer.a(Arrays.copyOf(nameBytes, count));

        // Writes the pad byte that skipPadding expects on reading, which keeps writer and reader
        // positions in step.
        writePadding(writer);
    }

    public static void writeBlockData(f writer, byte[] data) {
        if (writer == null) {
            throw new d("writer");
        }

        if (data == null) {
            throw new d("data");
        }

        writer.a(a.a(data.length));
        writer.a(data);

        writePadding(writer);
    }

    private static short readInt16(e reader) {
        // Reads the number of bytes that b.a(7) gives and decodes the short at offset 0 with a.b.
        byte[] chars = reader.i(b.a(7));

        return a.b(chars, 0);
    }

    private static int readInt32(e reader) {
        byte[] chars = reader.i(b.a(9));

        return a.a(chars, 0);
    }

    private static void skipPadding(e reader) {
        if (needsPadding(reader.jcS())) {
            reader.r();
        }
    }

    private static void writePadding(f writer) {
        // The pad byte's value is whatever b.c returns for the byte type.
        if (needsPadding(writer.iGC())) {
            writer.a(((Byte) b.c(Byte.TYPE)).byteValue());
        }
    }

    private static boolean needsPadding(com.belvovio.metadata.internal.c.a.psd.system.io.e stream) {
        return (stream.getPosition() % 2L > 0L);
    }
}
