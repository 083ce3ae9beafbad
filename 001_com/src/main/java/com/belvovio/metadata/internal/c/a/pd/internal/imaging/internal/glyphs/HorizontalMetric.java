/*
 * Holds one advance width and left side bearing pair, reads and writes it as two 16-bit values,
 * and gives it value semantics through copy, clone and equals. The width is kept unsigned in an
 * int, while the bearing stays a signed short.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;

/**
 * The horizontal values define the set of metrics corresponding to the initial number of glyphs
 * in the font. Each entry in this array is defined by two fields:
 * advance width, and left side bearing.
 */
public class HorizontalMetric extends CloneableBase {

    /**
     * Advance width, in funits.
     */
    public int advanceWidth;
    /**
     * Glyph left side bearing, in funits.
     */
    public short leftSideBearing;

    public HorizontalMetric() {

    }

    public HorizontalMetric(int advanceWidth, short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    public HorizontalMetric(BinaryReader reader) {
        // Masking keeps the width unsigned, e.g. a raw 0xFFFF gives 65535 rather than -1.
        this.advanceWidth = reader.readInt16() & 0xFFFF;
        this.leftSideBearing = reader.readInt16();
    }

    public final void write(BinaryWriter writer) {
        // The width is masked back to its low 16 bits, so a value read by the reader constructor
        // is written out unchanged.
        writer.writeInt16(0x0000FFFF&advanceWidth);
        writer.writeInt16(leftSideBearing);
    }

    public void copyTo(HorizontalMetric p1) {
        p1.advanceWidth = this.advanceWidth;
        p1.leftSideBearing = this.leftSideBearing;
    }


    /**
     * Returns a separate instance, so changing the copy leaves this metric untouched.
     */
    public HorizontalMetric copy() {
        HorizontalMetric instance = new HorizontalMetric();
        this.copyTo(instance);
        return instance;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(HorizontalMetric other) {
        return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false before the type test. The test is instanceof, not an exact class check,
        // so a subclass instance with the same fields also compares equal.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (((Object)obj) instanceof HorizontalMetric) {
            return this.matches((HorizontalMetric) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares, so equal metrics share a hash; e.g. width
        // 500 and bearing 20 give 15520.
        return 31 * this.advanceWidth + this.leftSideBearing;
    }

    public static boolean areEqual(HorizontalMetric left, HorizontalMetric right) {
        // left must not be null, since equals is called on it.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object p1) {
        // The argument must be a HorizontalMetric, or the cast throws ClassCastException.
        copyTo((HorizontalMetric) p1);
    }
}
