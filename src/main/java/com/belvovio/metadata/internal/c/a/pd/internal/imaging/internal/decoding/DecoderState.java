/*
 * A mutable holder of decoding settings: three boolean flags, two byte arrays that start as four
 * zero bytes each, and two ints, count and length, that start at zero. Each setter stores its
 * argument with no checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

public class DecoderState {
    boolean getInverted() {
        return this.inverted;
    }

    void setInverted(boolean val) {
        this.inverted = val;
    }

    private boolean inverted;

    boolean getReversed() {
        return this.reversed;
    }

    void setReversed(boolean val) {
        this.reversed = val;
    }

    private boolean reversed;

    public boolean getCompressed() {
        return this.compressed;
    }

    public void setCompressed(boolean val) {
        this.compressed = val;
    }

    private boolean compressed;

    byte[] getPrefix() {
        return this.prefix;
    }

    /**
     * The array is stored, not copied, and its length is not checked, so prefix may end up holding
     * other than four bytes; getPrefix returns that same array, and the suffix accessors behave
     * the same way.
     */
    void setPrefix(byte[] val) {
        this.prefix = val;
    }

    private byte[] prefix = new byte[4];

    byte[] getSuffix() {
        return this.suffix;
    }

    void setSuffix(byte[] val) {
        this.suffix = val;
    }

    private byte[] suffix = new byte[4];

    public int getCount() {
        return this.count;
    }

    public void setCount(int val) {
        this.count = val;
    }

    private int count;

    public int getLength() {
        return this.length;
    }

    public void setLength(int val) {
        this.length = val;
    }

    private int length;
}
