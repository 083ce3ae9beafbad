/*
 * Holds three signed byte coefficients for one tile and converts them to and from a 32-bit word
 * with red in bits 16–23, green in 8–15 and blue in 0–7. Copies go through copyTo and duplicate,
 * and equality compares the three bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.compat.System.CloneableValue;

class PredictorMode extends CloneableValue implements Cloneable {
    public byte green;
    public byte blue;
    public byte red;

    public PredictorMode() {
    }

    public final void reset() {
        blue = 0;
        green = 0;
        red = 0;
    }

    /**
     * The top byte is ignored; for example, 0xff000b00 gives green 11 and red and blue 0.
     */
    public final void setArgb(int argb) {
        blue = (byte) (argb >> 0 & 0xff);
        green = (byte) (argb >> 8 & 0xff);
        red = (byte) (argb >> 16 & 0xff);
    }

    // packs as opaque alpha, red, green, blue
    public final int packArgb() {
        // Masking each byte with 0xff stops sign extension. With red -1, green 2 and blue 3 the
        // result is 0xffff0203, not a word with every high bit set.
        return (int) (((0xff000000L | (red & 0xff) << 16 & 0xffffffffL) & 0xffffffffL |
                (green & 0xff) << 8 & 0xffffffffL) & 0xffffffffL |
                blue & 0xff);
    }

    public void copyTo(PredictorMode other) {
        other.green = green;
        other.blue = blue;
        other.red = red;
    }

    public PredictorMode duplicate() {
        PredictorMode copy = new PredictorMode();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean matches(PredictorMode other) {
        return other.green == green && other.blue == blue && other.red == red;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PredictorMode))
            return false;
        return this.matches((PredictorMode) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static boolean sameColor(PredictorMode p1, PredictorMode p2) {
        return p1.equals(p2);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object o) {
        // o must be a PredictorMode; anything else throws ClassCastException.
        this.copyTo((PredictorMode) o);
    }
}
