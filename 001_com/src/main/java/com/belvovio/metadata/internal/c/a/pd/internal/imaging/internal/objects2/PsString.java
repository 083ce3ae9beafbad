/*
 * Stores a byte string as an ArraySegment of boxed bytes, built from a capacity, UTF-8 text or a
 * range of another PsString. decode turns bytes back into UTF-8 text up to the first zero byte.
 * assign and the copy methods write into the existing segment, and duplicate shares it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2.ArraySegment;

public class PsString extends PsObject {
    private ArraySegment<Byte> bytes;

    public PsString(PsString string, int startIndex, int length) {
        this(new ArraySegment<>(Byte.class, string.bytes, startIndex, length));
    }

    /**
     * The new array is all zeros, so decode on a fresh string returns empty.
     */
    public PsString(int capacity) {
        this(new byte[capacity]);
    }

    /**
     * Length counts UTF-8 bytes, so a two-byte character adds 2 to getLength.
     */
    public PsString(String string) {
        this(CodePageEncoding.getUtf8().getBytes(string));
    }

    private PsString(ArraySegment<Byte> bytes) {
        this.bytes = bytes;
    }

    private PsString(byte[] bytes) {
        this(new ArraySegment<>(Byte.class, ArrayUtils.toObjectArray(bytes), 0, bytes.length));
    }

    public final ArraySegment<Byte> getBytes() {
        return bytes;
    }

    public final void setBytes(ArraySegment<Byte> value) {
        bytes = value;
    }

    public final int getLength() {
        return bytes.getCount();
    }

    public final byte getByte(int index) {
        return bytes.getItem(index).byteValue();
    }

    public final void setByte(int index, byte value) {
        bytes.setItem(index, value);
    }

    /**
     * Example: bytes A, B, 0, C give nullPosition 2, length 2 and "AB"; with no zero byte the
     * whole segment is decoded. Decoding starts at the segment's offset in the backing array.
     */
    public final String decode() {
        int nullPosition = findNullIndex();
        if (nullPosition == 0) {
            return StringExtensions.Empty;
        }

        // nullPosition 0 returned earlier, so length is 0 here only for an empty segment.
        int length = nullPosition == -1 ? getLength() : nullPosition;
        if (length == 0) {
            return StringExtensions.Empty;
        }

        return CodePageEncoding.getUtf8().getString(ArrayUtils.toPrimitiveArray(bytes.getArray()), bytes.getOffset(), length);
    }

    /**
     * Each char is cast to byte, keeping only its low 8 bits, and written from index 0 after
     * clear.
     */
    public final void assign(String string) {
        if (string == null) {
            throw new ArgumentNullException("text");
        }

        bytes.clear();
        for (int i = 0, len = string.length(); i < len; i++) {
            bytes.setItem(i, (byte) string.charAt(i));
        }
    }

    public final void copyFromBytes(byte[] source, int startIndex, int length) {
        if (source == null) {
            throw new ArgumentNullException("destination");
        }

        // Works on a boxed copy of source: copyTo writes the segment's bytes into it, then the
        // startIndex range of that copy is copied back over source.
        Byte[] destination = ArrayUtils.toObjectArray(source);
        bytes.copyTo(destination, startIndex, length);
        System.arraycopy(ArrayUtils.toPrimitiveArray(destination), startIndex, source, startIndex, length);
    }

    public final void copyFrom(PsString source, int startIndex, int length) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }

        bytes.copyFromSegment(source.bytes, startIndex, length);
    }

    /**
     * Encodes with ASCII, unlike the String constructor, which uses UTF-8.
     */
    public final void copyFromText(String text, int startIndex, int length) {
        if (text == null) {
            throw new ArgumentNullException("source");
        }

        bytes.copyFromArray(ArrayUtils.toObjectArray(CodePageEncoding.getAscii().getBytes(text)), startIndex, length);
    }

    /**
     * The new PsString holds the same segment object, so setByte through either one is seen by
     * both.
     */
    public final PsString duplicate() {
        return new PsString(bytes);
    }

    // Index of the first zero byte within the segment, or -1 if there is none.
    private int findNullIndex() {
        for (int i = 0; i < getLength(); i++) {
            // Reads the backing array directly at offset plus i; the 0xff mask compares the
            // unsigned byte value.
            int currByte = bytes.getArray()[bytes.getOffset() + i] & 0x00ff;
            if (currByte == 0x00) {
                return i;
            }
        }

        return -1;
    }
}
