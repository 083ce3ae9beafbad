/*
 * Holds a scan index, a byte array and a short sample array for encoding. It can be copied or
 * compared as one value. Copies assign the array fields, so a copy and its source share the same
 * arrays. Changing an element through one is seen through the other. equals compares the index and
 * then both arrays through TypeInfo2.areEqual.
 */
package com.belvovio.metadata.internal.png;

import com.belvovio.metadata.internal.imaging.engine.core.internal.common.StateBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.TypeInfo2;

public class EncoderState extends StateBase {
    private int scanIndex;
    private byte[] bytes;
    private short[] samples;

    public final int getScanIndex() {
        return scanIndex;
    }

    public final void setScanIndex(int value) {
        scanIndex = value;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    public final void setBytes(byte[] value) {
        bytes = value;
    }

    public final short[] getSamples() {
        return samples;
    }

    public final void setSamples(short[] value) {
        samples = value;
    }

    /**
     * Assigns the three fields one by one. The arrays are passed as references, so target ends up
     * holding the same arrays as this state.
     */
    public void copyTo(EncoderState target) {
        EncoderState s = target == null ? new EncoderState() : target;
        s.scanIndex = this.scanIndex;
        s.bytes = this.bytes;
        s.samples = this.samples;
    }

    /**
     * Makes a fresh instance and fills it through copyTo. Like copyTo, it shares the arrays with
     * this state.
     */
    public EncoderState copy() {
        EncoderState s = new EncoderState();
        copyTo(s);
        return s;
    }

    @Override
    public Object clone() {
        return (copy());
    }

    /**
     * All three parts must match: scanIndex by value, and each array through TypeInfo2.areEqual.
     */
    private boolean sameState(EncoderState s) {
        return s.scanIndex == this.scanIndex
                && TypeInfo2.areEqual(s.bytes, this.bytes)
                && TypeInfo2.areEqual(s.samples, this.samples);
    }

    @Override
    public boolean equals(Object obj) {
        // The null test comes first, so equals(null) returns false without reaching the identity
        // or type checks.
        if (TypeInfo2.referenceEquals(null, obj)) {
            return false;
        }
        if (TypeInfo2.referenceEquals(this, obj)) {
            return true;
        }
        // The instanceof test guards the cast passed to sameState just below.
        if (!(obj instanceof EncoderState)) {
            return false;
        }
        return sameState(((EncoderState) obj));
    }

    /**
     * Gives the same result as clone(): a fresh state that shares both arrays.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
