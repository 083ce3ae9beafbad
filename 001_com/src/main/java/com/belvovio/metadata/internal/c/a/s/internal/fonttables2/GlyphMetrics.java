/*
 * A copyable value pairing a glyph's advance width with its signed left side bearing. It reads and
 * writes them as two big-endian 16-bit fields in that order. copy and both clone methods return a
 * new instance, and equals compares the two fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class GlyphMetrics extends com.belvovio.metadata.internal.c.a.s.internal.lang.ValueStruct {
    public int advanceWidth;

    public short leftSideBearing;

    public GlyphMetrics() {
        
    }

    public GlyphMetrics(int advanceWidth, short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    public GlyphMetrics(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianReader input) {
        this.advanceWidth = input.readUInt16();
        // Read as a signed 16-bit value, so bearings to the left of the origin stay negative.
        this.leftSideBearing = input.readInt16();
    }

    public final void writeGlyphMetrics(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianWriter output) {
        output.writeUInt16(advanceWidth & 0xffff);
        output.writeUInt16(leftSideBearing);
    }

    /**
     * Overwrites both fields of the given instance; obj must not be null.
     */
    public void copyTo(GlyphMetrics obj) {
        obj.advanceWidth = this.advanceWidth;
        obj.leftSideBearing = this.leftSideBearing;
    }

    public GlyphMetrics copy() {
        GlyphMetrics clone = new GlyphMetrics();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares field values only, so two separately created metrics with equal numbers are equal.
     */
    private boolean equalsMetrics(GlyphMetrics other) {
        return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-GlyphMetrics arguments give false; the same reference gives true without
        // comparing fields.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof GlyphMetrics)) {
            return false;
        }
        return equalsMetrics((GlyphMetrics) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
