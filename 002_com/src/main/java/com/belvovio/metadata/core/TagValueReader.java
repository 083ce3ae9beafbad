/*
 * Turns IFD entries into typed RawTag objects by switching on each entry's TIFF field type code
 * and decoding its byte payload into shorts, ints, unsigned 32-bit values, floats, doubles or
 * rational pairs. Every numeric helper reverses each group of bytes before handing it to
 * ByteBuffer, which reads big-endian by default, so the payload is always decoded as
 * little-endian. The bigEndian flag given to the constructor reaches only the text decoder.
 * createTags runs createTag over a collection and drops entries whose type code is unknown.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.d;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.nio.ByteBuffer;
import java.util.Iterator;

final class TagValueReader {

    /**
     * Used only for ASCII entries, type code 2.
     */
    private final BinaryHelper textDecoder;

    public TagValueReader(boolean bigEndian) {
        textDecoder = new BinaryHelper(bigEndian);
    }

    /**
     * Each byte pair is read with the first byte as the low half and the sign kept: 34 12 gives
     * 4660 and FF FF gives -1. An odd trailing byte is dropped.
     */
    public short[] toSignedShorts(byte[] data) {
        short[] result = new short[data.length / 2];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[2];
            bytes[1] = data[i * 2];
            bytes[0] = data[i * 2 + 1];
            result[i] = ByteBuffer.wrap(bytes).getShort();
        }
        return result;
    }

    /**
     * Reads 2-byte values into an int array. Each value is masked to unsigned 16 bits, so FF FF
     * yields 65535, not -1. A trailing odd byte is ignored.
     */
    public int[] toShorts(byte[] data) {
        int[] result = new int[data.length / 2];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[2];
            bytes[1] = data[i * 2];
            bytes[0] = data[i * 2 + 1];
            result[i] = ByteBuffer.wrap(bytes).getShort() & 0xFFFF;
        }
        return result;
    }

    /**
     * Each signed 32-bit value is built from four bytes, lowest first: 01 00 00 00 gives 1 and FF
     * FF FF FF gives -1. Bytes past the last full group of four are ignored.
     */
    public int[] toInts(byte[] data) {
        int[] result = new int[data.length / 4];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[4];
            bytes[3] = data[i * 4];
            bytes[2] = data[i * 4 + 1];
            bytes[1] = data[i * 4 + 2];
            bytes[0] = data[i * 4 + 3];
            result[i] = ByteBuffer.wrap(bytes).getInt();
        }
        return result;
    }

    /**
     * Reads 4-byte groups, not 8. Each group fills only the low four bytes of an 8-byte buffer
     * whose high bytes stay zero, so the value is unsigned: FF FF FF FF gives 4294967295 rather
     * than -1.
     */
    public long[] toLongs(byte[] data) {
        long[] result = new long[data.length / 4];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[8];
            bytes[7] = data[i * 4];
            bytes[6] = data[i * 4 + 1];
            bytes[5] = data[i * 4 + 2];
            bytes[4] = data[i * 4 + 3];
            result[i] = ByteBuffer.wrap(bytes).getLong();
        }
        return result;
    }

    /**
     * Each little-endian 4-byte group is reinterpreted as IEEE 754 float bits, so 00 00 80 3F
     * gives 1.0.
     */
    public float[] toFloats(byte[] data) {
        float[] result = new float[data.length / 4];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[4];
            bytes[3] = data[i * 4];
            bytes[2] = data[i * 4 + 1];
            bytes[1] = data[i * 4 + 2];
            bytes[0] = data[i * 4 + 3];
            result[i] = ByteBuffer.wrap(bytes).getFloat();
        }
        return result;
    }

    /**
     * The same reversal is applied over eight bytes per value, so 00 00 00 00 00 00 F0 3F gives
     * 1.0.
     */
    public double[] toDoubles(byte[] data) {
        double[] result = new double[data.length / 8];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[8];
            bytes[7] = data[i * 8];
            bytes[6] = data[i * 8 + 1];
            bytes[5] = data[i * 8 + 2];
            bytes[4] = data[i * 8 + 3];
            bytes[3] = data[i * 8 + 4];
            bytes[2] = data[i * 8 + 5];
            bytes[1] = data[i * 8 + 6];
            bytes[0] = data[i * 8 + 7];
            result[i] = ByteBuffer.wrap(bytes).getDouble();
        }
        return result;
    }

    /**
     * Each 8-byte record is copied out and split by toLongs into two unsigned 32-bit values,
     * passed in that order to RawRational. For example, 01 00 00 00 02 00 00 00 yields (1, 2).
     */
    public RawRational[] toRationals(byte[] data) {
        RawRational[] result = new RawRational[data.length / 8];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[8];
            bytes[0] = data[i * 8];
            bytes[1] = data[i * 8 + 1];
            bytes[2] = data[i * 8 + 2];
            bytes[3] = data[i * 8 + 3];
            bytes[4] = data[i * 8 + 4];
            bytes[5] = data[i * 8 + 5];
            bytes[6] = data[i * 8 + 6];
            bytes[7] = data[i * 8 + 7];
            long[] values = toLongs(bytes);
            result[i] = new RawRational(values[0], values[1]);
        }
        return result;
    }

    /**
     * Works like toRationals but goes through toInts, so both halves keep their sign: FF FF FF FF
     * 02 00 00 00 yields (-1, 2).
     */
    public RawSRational[] toSignedRationals(byte[] data) {
        RawSRational[] result = new RawSRational[data.length / 8];
        for (int i = 0; i < result.length; i++) {
            byte[] bytes = new byte[8];
            bytes[0] = data[i * 8];
            bytes[1] = data[i * 8 + 1];
            bytes[2] = data[i * 8 + 2];
            bytes[3] = data[i * 8 + 3];
            bytes[4] = data[i * 8 + 4];
            bytes[5] = data[i * 8 + 5];
            bytes[6] = data[i * 8 + 6];
            bytes[7] = data[i * 8 + 7];
            int[] values = toInts(bytes);
            result[i] = new RawSRational(values[0], values[1]);
        }
        return result;
    }

    /**
     * Maps TIFF type codes 1 to 12 onto RawTag subclasses. Any other code returns null, which
     * createTags relies on to skip the entry. The tag ID is narrowed to int by a plain cast.
     */
    public final RawTag createTag(IfdEntry entry) {
        int id = (int) entry.getTagId();
        switch (entry.getTagType()) {
            case 1:
                return new RawByteTag(id, entry.getData());
            case 2:
                // Text is decoded by the helper built with the constructor's byte-order flag, and
                // the result is then passed through au.trim with the NUL character.
                String str = textDecoder.getString(entry.getData());
                return new RawAsciiTag(id, au.trim(str, "\0".charAt(0)));
            case 3:
                return new RawShortTag(id, toShorts(entry.getData()));
            case 4:
                return new RawLongTag(id, toLongs(entry.getData()));
            case 5:
                return new RawRationalTag(id, toRationals(entry.getData()));
            case 6:
                // Signed bytes get a fresh array from copyBytes, while types 1 and 7 pass
                // entry.getData() through directly.
                return new RawSByteTag(id, copyBytes(entry.getData()));
            case 7:
                return new RawUndefinedTag(id, entry.getData());
            case 8:
                return new RawSShortTag(id, toSignedShorts(entry.getData()));
            case 9:
                return new RawSLongTag(id, toInts(entry.getData()));
            case 10:
                return new RawSRationalTag(id, toSignedRationals(entry.getData()));
            case 11:
                return new RawFloatTag(id, toFloats(entry.getData()));
            case 12:
                return new RawDoubleTag(id, toDoubles(entry.getData()));
        }
        return null;
    }

    /**
     * The list is sized to the input, but entries with unknown type codes are skipped, so the
     * array can be shorter. An empty input gives an empty array.
     */
    public final RawTag[] createTags(d<IfdEntry> entries) {
        l<RawTag> list = new l<RawTag>(entries.size());
        Iterator<IfdEntry> iterator = entries.getIterator();
        try {
            while (iterator.hasNext()) {
                RawTag t = createTag(iterator.next());
                if (t != null) {
                    list.addItem(t);
                }
            }
        } finally {
            // Runs even when createTag throws, and disposes the iterator whenever it implements
            // IDisposable.
            if (c.isInstance(iterator, com.belvovio.metadata.internal.shared.runtime.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.shared.runtime.ms.System.IDisposable) iterator).dispose();
            }
        }
        return list.toArray(new RawTag[0]);
    }

    /**
     * Copies element by element into a new array of the same length; an empty input yields an
     * empty array.
     */
    private byte[] copyBytes(byte[] bytes) {
        byte[] copy = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            copy[i] = bytes[i];
        }
        return copy;
    }

}
