/*
 * Mutable pair of ints with value copying and field-by-field equality. The Huffman decoder uses
 * first as its bit accumulator and second as the number of valid bits in it.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

class IntPair extends ObjectBase {
    public int first;

    public int second;

    public IntPair() {
    }

    public void copyTo(IntPair dest) {
        dest.first = this.first;
        dest.second = this.second;
    }

    /**
     * Returns a new, independent pair; clone and Clone both delegate here.
     */
    public IntPair copy() {
        IntPair result = new IntPair();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameFields(IntPair other) {
        return other.first == this.first &&
                other.second == this.second;
    }

    @Override
    public boolean equals(Object other) {
        assert other != null;

        if (ObjectEquality.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof IntPair)) {
            return false;
        }
        return sameFields((IntPair) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
