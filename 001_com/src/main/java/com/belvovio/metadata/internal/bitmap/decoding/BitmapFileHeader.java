/*
 * Mutable value holding the file-level fields of a bitmap: reserved words, size, data offset, an
 * extra-size counter and private flags. copyInto copies every field into a given target, and copy,
 * Clone and CloneTo all go through it. equals compares the same six fields through fieldsEqual.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.conversion2.CloneableValue;

public class BitmapFileHeader extends CloneableValue {
    public static final int SIZE = 14;

    public int reserved1;
    public long size;
    public int reserved2;
    public int dataOffset;
    /**
     * Grows when DibInfoHeader.readColorTable consumes mask bytes after the info header, and it is
     * kept within 32 unsigned bits there.
     */
    public long extraSize;

    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public void copyInto(BitmapFileHeader target) {
        BitmapFileHeader thisValue = target;
        thisValue.reserved1 = this.reserved1;
        thisValue.size = this.size;
        thisValue.reserved2 = this.reserved2;
        thisValue.dataOffset = this.dataOffset;
        thisValue.extraSize = this.extraSize;
        thisValue.flags = this.flags;
    }

    public BitmapFileHeader copy() {
        BitmapFileHeader copy = new BitmapFileHeader();
        copyInto(copy);
        return copy;
    }

    private boolean fieldsEqual(BitmapFileHeader value) {
        return ((((((value.reserved1 == this.reserved1) && (value.size == this.size)) && (value.reserved2 == this.reserved2)) && (value.dataOffset == this.dataOffset)) && (value.extraSize == this.extraSize)) && (value.flags == this.flags));
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj An object to compare with this instance.
     * @return true if obj is an instance of <see cref="BitmapFileHeader"></see> and equals the value of this
     * instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BitmapFileHeader)) {
            return false;
        }
        return fieldsEqual((BitmapFileHeader) (((obj instanceof BitmapFileHeader) ? obj : null)));
    }

    @Override
    public int hashCode() {
        // Mixes all six fields with XOR, OR and AND into a long and truncates the result to int.
        // Equal headers always hash alike, because only the fields that equals compares are used.
        return (int) ((((this.extraSize ^ this.reserved1) ^ this.size) | (this.reserved2) | ((this.dataOffset & this.extraSize) ^ this.flags)));
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyInto((BitmapFileHeader) target);
    }
}
