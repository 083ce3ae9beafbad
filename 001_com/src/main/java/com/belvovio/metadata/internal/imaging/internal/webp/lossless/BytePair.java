/*
 * Holds two bytes as a value pair with value equality, a matching hash and copy and clone support,
 * so a pair can serve as a map or set key.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cloning.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ObjectUtils;

public class BytePair extends CloneableBase
{
    byte first;
    byte second;

    public BytePair() {

    }

    @Override
    public int hashCode() {
        // Places the unsigned bytes in bits 16-23 and 0-7. For example, first 0x12 and second
        // (byte)0xFF give 0x1200FF, so equal pairs always hash alike.
        return ((this.first & 0x000000FF) << 16) | (this.second & 0x000000FF);
    }

    BytePair(byte first, byte second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Overwrites both fields of the target, which must not be null.
     */
    public void copyInto(BytePair bytePair) {
        bytePair.first = this.first;
        bytePair.second = this.second;
    }

    public BytePair copy() {
        BytePair copy = new BytePair();
        this.copyInto(copy);
        return copy;
    }

    private boolean matchesPair(BytePair bytePair) {
        return bytePair.first == this.first && bytePair.second == this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if(!(obj instanceof BytePair)) {
            return false;
        }
        return this.matchesPair((BytePair) obj);
    }

    public static boolean areEqual(BytePair a, BytePair b)
    {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException when obj is not a BytePair.
        this.copyInto((BytePair) obj);
    }
}
