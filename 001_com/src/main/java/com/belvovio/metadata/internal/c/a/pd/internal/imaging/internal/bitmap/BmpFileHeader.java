/*
 * Holds the 14-byte bitmap file header fields (type tag, file size, two reserved words, offset to
 * pixel bits) plus a bit count, with value-based copying, equality and hashing. copy and Clone
 * both build a new instance and fill it through copyTo, so all six fields travel together, and
 * equals compares the same six.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class BmpFileHeader extends CloneableBase {
    /**
     * Matches 2 + 4 + 2 + 2 + 4 bytes for type, size, two reserved words and offset; bitCount is
     * not part of this length.
     */
    public static final int headerSize = 14;
    /**
     * BMP file type tag.
     */
    int fileType;
    /**
     * The size of the file, in bytes.
     */
    long fileSize;
    int reserved1;
    int reserved2;
    /**
     * The offset, in bytes, from the beginning of the BmpFileHeader structure to the bitmap bits.
     */
    long dataOffset;
    private int bitCount;

    /**
     * Masks to the low 32 bits so the offset always reads as an unsigned 32-bit value, even when
     * the field was written directly, as copyTo does.
     */
    public long getDataOffset() {
        return this.dataOffset & 0xFFFFFFFFL;
    }

    /**
     * Keeps only the low 32 bits; for example, -1 is stored as 4294967295.
     */
    public void setDataOffset(long value) {
        this.dataOffset = value & 0xFFFFFFFFL;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int value) {
        bitCount = value;
    }

    public BmpFileHeader() {
    }

    public void copyTo(BmpFileHeader target) {
        target.fileType = this.fileType;
        target.fileSize = this.fileSize;
        target.reserved1 = this.reserved1;
        target.reserved2 = this.reserved2;
        target.dataOffset = this.dataOffset;
        target.bitCount = this.bitCount;
    }

    public BmpFileHeader copy() {
        BmpFileHeader result = new BmpFileHeader();
        this.copyTo(result);
        return result;
    }

    private boolean fieldsEqual(BmpFileHeader other) {
        return (((((((other.fileType == this.fileType) && other.fileSize == this.fileSize)
            && other.reserved1 == this.reserved1) && other.reserved2 == this.reserved2)
            && other.dataOffset == this.dataOffset) && other.bitCount == this.bitCount));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof BmpFileHeader)) {
            return false;
        }

        BmpFileHeader s = (BmpFileHeader)other;
        return this.fieldsEqual(s);
    }

    @Override
    public int hashCode() {
        // Java precedence makes this ((dataOffset ^ fileType ^ fileSize) | reserved1 | ((reserved2
        // & dataOffset) ^ bitCount)), cut to its low 32 bits; it uses only fields that equals
        // compares, so equal headers hash equal.
        return (int)(this.dataOffset ^ this.fileType ^ this.fileSize | this.reserved1 | this.reserved2 & this.dataOffset ^ this.bitCount);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException for any target that is not a BmpFileHeader.
        this.copyTo((BmpFileHeader)target);
    }

}
