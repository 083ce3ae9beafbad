/*
 * Holds one mutable entry of the LZW decoder's string table: the string's first and last byte, its
 * length minus one, and a backward offset to the entry of its prefix string. LzwDecoder2 rebuilds
 * a string from back to front by stepping back prefixCode slots at a time, loading each entry into
 * a scratch entry with copyTo. duplicate gives a copy that can change without touching the table.
 */
package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

/** Entity of the string LZW table. */
public class LzwStringEntry extends ObjectBase {

    public byte firstByte; // The first byte is stored to simplify using of the table.
    public byte lastByte;
    public int prefixCode; // The offset back to the entry of the prefix string.
    public int length; // Length of the string minus one.

    /**
     * Overwrites all four fields of dest, so one scratch entry can be reused while walking a
     * prefix chain.
     */
    public void copyTo(LzwStringEntry dest) {
        dest.firstByte = this.firstByte;
        dest.lastByte = this.lastByte;
        dest.prefixCode = this.prefixCode;
        dest.length = this.length;
    }

    public LzwStringEntry duplicate() {
        LzwStringEntry clone = new LzwStringEntry();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean equalsEntry(LzwStringEntry obj) {
        return ((obj.firstByte == firstByte) && (obj.lastByte == lastByte) && (obj.prefixCode == prefixCode)
            && (obj.length == length));
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof LzwStringEntry)) {
            return false;
        }
        return equalsEntry((LzwStringEntry)obj);
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, so equal entries always get equal
        // hashes; the byte fields are sign-extended into the int.
        int result = this.firstByte;
        result = (31 * result) + lastByte;
        result = (31 * result) + prefixCode;
        result = (31 * result) + length;
        return result;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
