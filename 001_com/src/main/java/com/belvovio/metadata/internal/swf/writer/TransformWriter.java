package com.belvovio.metadata.internal.swf.writer;

/**
 * Writes bit-packed position records and tracks the resulting X/Y position.
 */
public class TransformWriter extends TagWriter {
    private int translateX;
    private int translateY;

    public TransformWriter(SwfWriter writer) {
        super(writer);
    }

    /**
     * Writes a cleared flag followed by five zero bits.
     */
    public void writeIdentity() {
        this.bits().writeFlags(false, false);
        this.bits().writeBits(0, 5, true);
    }

    /**
     * Writes an absolute position and stores it as the current position.
     *
     * @param x translate X
     * @param y translate Y
     */
    public void writeAbsoluteTranslate(int x, int y) {
        // Five cleared flags, then one set flag, mark this record as an absolute move.
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(true, false);
        // The bit width goes into a 5-bit field, so the width must stay at 31 or less.
        int nbits = BitCounter.bitsFor(new int[]{x, y});
        this.bits().writeBits(nbits, 5, false);
        this.bits().writeSignedBits(x, nbits, false);
        this.bits().writeSignedBits(y, nbits, false);
        // The stored position is replaced, not added to, unlike writeScale and writeTranslate.
        this.translateX = x;
        this.translateY = y;
    }

    /**
     * Writes four signed values; the first and third are added to X, the second and fourth to Y.
     *
     * @param scaleX first value, added to X
     * @param skewY second value, added to Y
     * @param skewX third value, added to X
     * @param scaleY fourth value, added to Y
     */
    public void writeScale(int scaleX, int skewY, int skewX, int scaleY) {
        this.bits().writeFlags(true, false);
        this.bits().writeFlags(false, false);
        int nbits = BitCounter.bitsFor(new int[]{scaleX, skewY, skewX, scaleY});
        // The width is stored minus 2 in 4 bits, so only widths from 2 to 17 can be written.
        this.bits().writeBits(nbits - 2, 4, false);
        this.bits().writeSignedBits(scaleX, nbits, false);
        this.bits().writeSignedBits(skewY, nbits, false);
        this.bits().writeSignedBits(skewX, nbits, false);
        this.bits().writeSignedBits(scaleY, nbits, false);

        // The tracked position takes the sum of each pair, matching how the four values are
        // described above.
        this.translateX += scaleX + skewX;
        this.translateY += skewY + scaleY;
    }

    /**
     * Writes a relative offset, leaving out a zero component; writes nothing when both are zero.
     *
     * @param x translate X
     * @param y translate Y
     */
    public void writeTranslate(int x, int y) {
        // A zero offset writes no bits and leaves the position unchanged.
        if (x == 0 && y == 0) {
            return;
        }
        this.bits().writeFlags(true, false);
        this.bits().writeFlags(true, false);
        int nbits = BitCounter.bitsFor(new int[]{ x, y});
        this.bits().writeBits(nbits - 2, 4, false);
        boolean hasX = true;
        boolean hasY = true;
        // When one part is zero, only the other is written, and a second flag records which one it
        // is.
        if (x == 0 || y == 0) {
            hasX = x != 0;
            hasY = y != 0;
        }
        // yOnly is read only when exactly one part is non-zero; when both are set, the first flag
        // alone is enough.
        boolean yOnly = x == 0 && y != 0;
        this.bits().writeFlags(hasX && hasY, false);
        if (!hasX || !hasY) {
            this.bits().writeFlags(yOnly, false);
        }
        if (x != 0) {
            this.bits().writeSignedBits(x, nbits, false);
        }
        if (y != 0) {
            this.bits().writeSignedBits(y, nbits, false);
        }

        this.translateX += x;
        this.translateY += y;
    }

    /**
     * Writes six flags with only the third one set, followed by a single 1 bit.
     */
    public void writeNoScale() {
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        // The six flags must stay in this order; a reader knows the record type only from which
        // flag is set.
        this.bits().writeFlags(true, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeBits(1, 1, false);
    }

    /**
     * Writes six flags with only the fifth one set, followed by a single 1 bit.
     */
    public void writeNoRotate() {
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(false, false);
        this.bits().writeFlags(true, false);
        this.bits().writeFlags(false, false);
        this.bits().writeBits(1, 1, false);
    }

    /**
     * Gets the current translate X value.
     *
     * @return translate X
     */
    public int getTranslateX() {
        return this.translateX;
    }

    /**
     * Gets the current translate Y value.
     *
     * @return translate Y
     */
    public int getTranslateY() {
        return this.translateY;
    }
}
