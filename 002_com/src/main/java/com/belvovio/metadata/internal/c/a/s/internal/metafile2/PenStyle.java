/*
 * Holds a flat set of pen and drawing properties tied to a parent EmfRecord. These are a brush, a
 * dash array, source and destination coordinates, a string format, a color, a set of long sizes,
 * offsets and limits, two int codes and two ShaderSource caps. Nothing is computed when a value is
 * stored: the constructor only passes the parent to currentColor, and each field is set through
 * its own setter. equalsFields and hashCode both walk all 22 fields in declaration order on top of
 * the inherited state, which keeps equal objects hashing alike.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Pen style properties.
 *
 */
public class PenStyle extends currentColor {
    /**
     * The reference-typed fields (brush, stringFormat, color, startCap, endCap) stay null until
     * set, and while null they add 0 to hashCode.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush brush;
    /**
     * Stored by reference, so the array passed to setDashes and the one returned by getDashes are
     * the same object. Changing its elements changes equality and the hash.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Dash[] dashes;
    /**
     * The four coordinates are ints and enter hashCode unchanged, so their full values take part
     * in the hash.
     */
    private int sourceX;
    private int sourceY;
    private int destX;
    private int destY;
    private com.belvovio.metadata.internal.c.a.s.internal.graphics.StringFormat stringFormat;
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.Color color;
    /**
     * The long fields from here through time are cast to int in hashCode, which keeps only their
     * low 32 bits, while equalsFields compares the full 64 bits. For example, a width of
     * 0x1_0000_0000 and a width of 0 hash alike but are not equal.
     */
    private long dataSize;

    private long flags;
    private long width;
    private long height;
    private long lineWidth;
    /**
     * Unlike the long fields, mode and kind are ints and are XORed into the hash directly.
     */
    private int mode;
    private int kind;
    private long startOffset;
    private long endOffset;
    private long dashOffset;
    private long miterLimit;
    private long time;
    /**
     * startCap and endCap share the ShaderSource type and are compared through
     * ObjectUtil.areEqual, in that order.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.ShaderSource startCap;
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.ShaderSource endCap;

    /**
     * After construction every primitive field is 0 and every reference is null, so two fresh
     * instances with equal parents and inherited state compare equal.
     */
    public PenStyle(EmfRecord parent) {
        super(parent);
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush getBrush() {
        return this.brush;
    }

    /**
     * Stores any brush as given, null included. Because hashCode reads it, a change after the
     * object is placed in a hash-based collection leaves it under the wrong hash.
     */
    public final void setBrush(com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush value) {
        this.brush = value;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.Dash[] getDashes() {
        return this.dashes;
    }

    public final void setDashes(com.belvovio.metadata.internal.c.a.s.internal.drawing.Dash[] value) {
        this.dashes = value;
    }

    public final int getSourceX() {
        return this.sourceX;
    }

    public final void setSourceX(int value) {
        this.sourceX = value;
    }

    public final int getSourceY() {
        return this.sourceY;
    }

    public final void setSourceY(int value) {
        this.sourceY = value;
    }

    public final int getDestX() {
        return this.destX;
    }

    public final void setDestX(int value) {
        this.destX = value;
    }

    public final int getDestY() {
        return this.destY;
    }

    public final void setDestY(int value) {
        this.destY = value;
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.graphics.StringFormat getStringFormat() {
        return this.stringFormat;
    }

    public final void setStringFormat(com.belvovio.metadata.internal.c.a.s.internal.graphics.StringFormat value) {
        this.stringFormat = value;
    }

    /**
     * Color
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.Color getColor() {
        return this.color;
    }

    public final void setColor(com.belvovio.metadata.internal.c.a.s.internal.drawing.Color value) {
        this.color = value;
    }

    public final long getDataSize() {
        return this.dataSize;
    }

    /**
     * Stored as given, with no range check. Only the low 32 bits reach the hash.
     */
    public final void setDataSize(long value) {
        this.dataSize = value;
    }

    public final long getFlags() {
        return this.flags;
    }

    /**
     * The flags are kept as one long, and no bits are split out or validated here.
     */
    public final void setFlags(long value) {
        this.flags = value;
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long value) {
        this.width = value;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long value) {
        this.height = value;
    }

    public final long getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(long value) {
        this.lineWidth = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final long getStartOffset() {
        return this.startOffset;
    }

    public final void setStartOffset(long value) {
        this.startOffset = value;
    }

    public final long getEndOffset() {
        return this.endOffset;
    }

    public final void setEndOffset(long value) {
        this.endOffset = value;
    }

    public final long getDashOffset() {
        return this.dashOffset;
    }

    public final void setDashOffset(long value) {
        this.dashOffset = value;
    }

    public final long getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(long value) {
        this.miterLimit = value;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long value) {
        this.time = value;
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.ShaderSource getStartCap() {
        return this.startCap;
    }

    public final void setStartCap(com.belvovio.metadata.internal.c.a.s.internal.drawing.ShaderSource value) {
        this.startCap = value;
    }

    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.ShaderSource getEndCap() {
        return this.endCap;
    }

    public final void setEndCap(com.belvovio.metadata.internal.c.a.s.internal.drawing.ShaderSource value) {
        this.endCap = value;
    }

    /**
     * The inherited fields are checked first, then each field in declaration order, and the first
     * mismatch ends the check. Dashes go through MetafileHelper.equalObjectArrays, the other
     * references through ObjectUtil.areEqual, and primitives use ==.
     */
    protected final boolean equalsFields(PenStyle other) {
        return super.equalsFields(other)
               && ObjectUtil.areEqual(this.brush, other.brush)
               && MetafileHelper.equalObjectArrays(this.dashes, other.dashes)
               && this.sourceX == other.sourceX
               && this.sourceY == other.sourceY
               && this.destX == other.destX
               && this.destY == other.destY
               && ObjectUtil.areEqual(this.stringFormat, other.stringFormat)
               && ObjectUtil.areEqual(this.color, other.color)
               && this.dataSize == other.dataSize
               && this.flags == other.flags
               && this.width == other.width
               && this.height == other.height
               && this.lineWidth == other.lineWidth
               && this.mode == other.mode
               && this.kind == other.kind
               && this.startOffset == other.startOffset
               && this.endOffset == other.endOffset
               && this.dashOffset == other.dashOffset
               && this.miterLimit == other.miterLimit
               && this.time == other.time
               && ObjectUtil.areEqual(this.startCap, other.startCap)
               && ObjectUtil.areEqual(this.endCap, other.endCap);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        // Differing ObjectUtil.getType results return false before the cast, so a subclass
        // instance never reaches equalsFields from here.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((PenStyle) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        // Each of the 22 fields is folded in as result * 397 XOR its hash, in the same order as
        // equalsFields. With a super hash of 0, null brush and dashes, and a sourceX of 3, the
        // value is 0, then 0, then 0 * 397 XOR 3 = 3, and sourceY then starts from 3 * 397 = 1191.
        int result = super.hashCode();
        result = (result * 397) ^ (this.brush != null ? this.brush.hashCode() : 0);
        // A null dashes array adds 0. Otherwise the array is wrapped by SystemArray.wrap, and the
        // wrapper's hashCode is used.
        result = (result * 397) ^ (this.dashes != null ? SystemArray.wrap(this.dashes).hashCode() : 0);
        result = (result * 397) ^ this.sourceX;
        result = (result * 397) ^ this.sourceY;
        result = (result * 397) ^ this.destX;
        result = (result * 397) ^ this.destY;
        result = (result * 397) ^ (this.stringFormat != null ? this.stringFormat.hashCode() : 0);
        result = (result * 397) ^ (this.color != null ? this.color.hashCode() : 0);
        result = (result * 397) ^ ((int) this.dataSize);
        result = (result * 397) ^ ((int) this.flags);
        result = (result * 397) ^ ((int) this.width);
        result = (result * 397) ^ ((int) this.height);
        result = (result * 397) ^ ((int) this.lineWidth);
        result = (result * 397) ^ this.mode;
        result = (result * 397) ^ this.kind;
        result = (result * 397) ^ ((int) this.startOffset);
        result = (result * 397) ^ ((int) this.endOffset);
        result = (result * 397) ^ ((int) this.dashOffset);
        result = (result * 397) ^ ((int) this.miterLimit);
        result = (result * 397) ^ ((int) this.time);
        result = (result * 397) ^ (this.startCap != null ? this.startCap.hashCode() : 0);
        result = (result * 397) ^ (this.endCap != null ? this.endCap.hashCode() : 0);
        return result;
    }
}
