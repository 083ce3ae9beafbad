/*
 * Holds a bit reader's state as two ints: a word of gathered bits and a count of how many of its
 * low-order bits are still unread. Decoders wrap it in a one-element array so helper methods can
 * update it in place, and they move values between instances with copyTo. copy, clone and Clone
 * each return a new instance holding the same two fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman;

import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.types.CloneableBase;

class BitBuffer extends CloneableBase {
    /**
     * New bytes are shifted in at the low end, so the unread bits are the lowest bitCount bits,
     * with the oldest unread bit on top.
     */
    public int bits;
    public int bitCount;

    public BitBuffer() {
    }

    public void copyTo(BitBuffer target) {
        target.bits = this.bits;
        target.bitCount = this.bitCount;
    }

    public BitBuffer copy() {
        BitBuffer clone = new BitBuffer();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameValue(BitBuffer other) {
        return other.bits == this.bits && other.bitCount == this.bitCount;
    }

    /**
     * Two buffers are equal when both bits and bitCount match, and any argument that is not a
     * BitBuffer gives false.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.areSame(null, obj)) {
            return false;
        }
        if (ObjectUtils.areSame(this, obj)) {
            return true;
        }

        if (!(obj instanceof BitBuffer)) {
            return false;
        }
        BitBuffer obj2 = obj instanceof BitBuffer ? (BitBuffer) obj : null;
        return sameValue(obj2);
    }

    public static boolean areEqual(BitBuffer bitBuffer1, BitBuffer bitBuffer2) {
        return bitBuffer1.equals(bitBuffer2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((BitBuffer)target);
    }
}
