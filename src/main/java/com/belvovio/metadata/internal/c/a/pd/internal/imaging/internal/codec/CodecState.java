/*
 * Holds a position as two 16-bit values, low and high, plus an int state, and copy() builds a
 * separate instance with the same three fields. The getters read the 16-bit values unsigned, so
 * setLow(-1) later reads back as 65535, and 70000 wraps to 4464.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

public class CodecState {
    private int low; //int16
    private int high; //int16
    private int state;

    public int getLow() {
        return low & 0xFFFF;
    }

    public void setLow(int value) {
        if (getLow() != value) {
            low = (short) value;
        }
    }

    public int getHigh() {
        return high & 0xFFFF;
    }

    public void setHigh(int value) {
        if (getHigh() != value) {
            high = (short) value;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        if (state != value) {
            state = value;
        }
    }

    public CodecState() {
    }

    public CodecState copy() {
        return (CodecState) createCopy();
    }

    protected Object createCopy() {
        CodecState sizeF = new CodecState();
        sizeF.low = this.low;
        sizeF.high = this.high;
        sizeF.state = this.state;
        return sizeF;
    }
}
