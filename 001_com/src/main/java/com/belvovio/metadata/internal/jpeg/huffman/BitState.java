/*
 * Mutable bit-reader state for the Huffman codec: bits holds buffered input bits and count says
 * how many of its low bits are still unread. HuffmanCodecBase passes it wrapped in one-element
 * arrays so helpers can update it in place, and copy, clone, Clone and CloneTo all make
 * field-for-field copies.
 */
package com.belvovio.metadata.internal.jpeg.huffman;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

class BitState extends CloneableValue {
    public int bits;
    public int count;

    public BitState() {}

    public void copyTo( BitState dest) {
        dest.bits = this.bits;
        dest.count = this.count;
    }

    public BitState copy() {
        BitState result = new BitState();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameValues( BitState value) {
        return (value.bits == this.bits) && (value.count == this.count);
    }

    @Override
    public boolean equals( Object obj) {
        // A null argument fails here only when assertions are enabled.
        assert obj != null;
        if (ObjectEquality.refEquals(null, obj)) {
            return false;
        }
        if (ObjectEquality.refEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof BitState)) return false;
        return this.sameValues((BitState) obj);
    }

    public static boolean areEqual( BitState v1,  BitState v2) {
        return v1.equals(v2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(  Object dest) {
        this.copyTo((BitState) dest);
    }
}
