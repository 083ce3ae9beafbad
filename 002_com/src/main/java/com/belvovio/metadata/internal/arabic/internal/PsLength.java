/*
 * Holds a pair of float dimensions packed into one long, plus a kind code and a specified flag.
 * Callers read the pair as raw floats or as 96-dpi pixel counts.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class PsLength extends PsObject
{
    private long packedValue = 0L;
    private int kind = 0;
    private boolean specified;

    public PsLength(float width, float height)
    {
        // The pair is packed with BidiChar.pack, and this constructor always sets kind to 0 and
        // specified to false.
        this(BidiChar.pack(width, height), 0, false);
    }

    public PsLength(long packedValue, int kind, boolean specified)
    {
        this.packedValue = packedValue;
        this.kind = kind;
        this.specified = specified;
    }

    public final long getPackedValue()
    {
        return this.packedValue;
    }

    public final float getFirstFloat()
    {
        // The first value is the float in the low 32 bits; the second is read back through
        // BidiChar.getY.
        return Float.intBitsToFloat((int) this.packedValue);
    }

    public final float getSecondFloat()
    {
        return BidiChar.getY(this.packedValue);
    }

    // Converts points (1/72 inch) to pixels at 96 dpi.
    public final int getWidthPixels()
    {
        // 72 points give 96 pixels and 36 give 48; toIntSafe rounds the result and maps non-finite
        // values to Integer.MIN_VALUE.
        return MathUtil.toIntSafe((double) this.getFirstFloat() / 72.0 * 96.0);
    }

    public final int getHeightPixels()
    {
        return MathUtil.toIntSafe((double) BidiChar.getY(this.packedValue) / 72.0 * 96.0);
    }

    public final int getKind()
    {
        return this.kind;
    }

    public final boolean isSpecified()
    {
        return this.specified;
    }

    @Override
    public final void accept(LengthVisitor visitor) throws Exception
    {
        // visitLength runs before the base class's traversal and leaveLength after it, so nested
        // visits fall between the two.
        visitor.visitLength(this);
        super.accept(visitor);
        visitor.leaveLength(this);
    }
}
