/*
 * Static helpers that move arrays, strings and alignment padding between a BinaryStreamReader or
 * BinaryWriter and its stream, keeping no state. Arrays go one element at a time through the
 * reader or writer, and strings go through the Unicode code page encoding at two bytes per
 * character. The alignment helpers take the distance from the current stream position to the next
 * multiple of the alignment; on read they seek past it, and on write they emit zero bytes or only
 * report the count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;

public final class StreamArrayUtils {
    private StreamArrayUtils() {
    }

    public static short[] readShortArray(int numShorts, BinaryStreamReader reader) {
        short[] arr = new short[numShorts];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = reader.readShort();
        }

        return arr;
    }

    public static void writeShortArray(short[] arr, BinaryWriter writer) {
        for (int i = 0; i < arr.length; i++) {
            writer.writeShort(arr[i]);
        }
    }

    /**
     * numShorts counts ints here; each element is one readInt call.
     */
    public static int[] readIntArray(int numShorts, BinaryStreamReader reader) {
        int[] arr = new int[numShorts];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = reader.readInt();
        }

        return arr;
    }

    /**
     * Sums the group lengths, e.g. groups of 3 and 5 give 8; an empty outer array gives 0.
     */
    public static int countPoints(Point2[][] pointGroups) {
        int numPoints = 0;
        for (Point2[] points : pointGroups) {
            numPoints += points.length;
        }

        return numPoints;
    }

    /**
     * Writes only one int length per group, in group order; the points themselves are not written.
     */
    public static void writePointGroupCounts(BinaryWriter writer, Point2[][] pointGroups) {
        for (Point2[] points : pointGroups) {
            writer.writeInt(points.length);
        }
    }

    /**
     * E.g. position 6 with alignment 4 leaves padding 2, so the stream moves to 8; an aligned
     * position does not move.
     */
    public static void alignReader(BinaryStreamReader reader, int alignment) {
        Stream stream = reader.getStream();
        int padding = (int) (stream.getPosition() % alignment);
        if (padding > 0) {
            // Seek relative to the current position
            stream.seek(alignment - padding, 1);
        }
    }

    /**
     * Writes zero bytes instead of seeking, e.g. position 13 with alignment 4 writes 3 zeros.
     */
    public static void alignWriter(BinaryWriter writer, int alignment) {
        int padding = (int) (writer.getStream().getPosition() % alignment);
        if (padding > 0) {
            writer.writeBytes(new byte[alignment - padding]);
        }
    }

    public static void writePadding(BinaryWriter writer, int padding) {
        if (padding > 0) {
            writer.writeBytes(new byte[padding]);
        }
    }

    /**
     * Measures from the position after bytesPending more bytes and writes nothing, e.g. position
     * 10, 5 pending, alignment 4: 15 % 4 = 3, so 1 is returned.
     */
    public static int computeWritePadding(BinaryWriter writer, int bytesPending, int alignment) {
        int padding = (int) ((writer.getStream().getPosition() + bytesPending) % alignment);
        if (padding != 0) {
            padding = alignment - padding;
        }

        return padding;
    }

    /**
     * E.g. n = 10 with alignment 4 gives 2; n = 8 gives 0.
     */
    public static int computePadding(int n, int alignment) {
        int padding = (n % alignment);
        if (padding != 0) {
            padding = alignment - padding;
        }

        return padding;
    }

    public static float[] readFloatArray(int count, BinaryStreamReader reader) {
        float[] arr = new float[count];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = reader.readFloat();
        }

        return arr;
    }

    public static void writeFloatArray(float[] arr, BinaryWriter writer) {
        for (int i = 0; i < arr.length; i++) {
            writer.writeFloat(arr[i]);
        }
    }

    /**
     * length counts characters, so twice that many bytes are read; no terminator is looked for.
     */
    public static String readString(int length, BinaryStreamReader reader) {
        byte[] bytes = reader.readBytes(length << 1);
        return CodePageEncoding.getUnicode().getString(bytes);
    }

    public static void writeString(String value, BinaryWriter writer) {
        byte[] bytes = CodePageEncoding.getUnicode().getBytes(value);
        writer.writeBytes(bytes, 0, bytes.length);
    }

    public static byte[] toBytes(String value) {
        return CodePageEncoding.getUnicode().getBytes(value);
    }

    /**
     * Scans even-offset byte pairs for a zero pair and decodes only the bytes before it, e.g. 41
     * 00 00 00 decodes 2 bytes; with no zero pair, all bytes but the last are decoded.
     */
    public static String fromBytes(byte[] bytes) {
        int length = bytes.length - 1;
        for (int i = 0; (i < (bytes.length - 1)); i += 2) {
            // Check for '\0'
            if (((bytes[i] & 0xFF) == 0) && ((bytes[i + 1] & 0xFF) == 0)) {
                length = i;
                break;
            }
        }

        return CodePageEncoding.getUnicode().getString(bytes, 0, length);
    }

    /**
     * Strings of at most 32 characters fill a 64-byte array; Trace.check confirms two bytes per
     * character, and the unused zero bytes form the pair that fromBytes stops at.
     */
    public static byte[] toFixedBytes(String value) {
        Trace.check(value.length() <= 32);

        byte[] bytes = new byte[64];

        // Fixed 64-byte field, zero padded after the string.
        int bytesConverted = CodePageEncoding.getUnicode().getBytes(value, 0, value.length(), bytes, 0);
        Trace.check(value.length() * 2 == bytesConverted);

        return bytes;
    }
}
