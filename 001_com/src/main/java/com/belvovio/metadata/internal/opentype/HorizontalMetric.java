/*
 * Holds one advance width (unsigned 16-bit, kept in an int) and one signed left side bearing, read
 * and written in that order. copy, clone, Clone and CloneTo all go through copyTo, which copies
 * both fields into a target. Equality and hashing use both values.
 */
package com.belvovio.metadata.internal.opentype;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.core.ported.cd.internal.util.BinaryReader;
import com.belvovio.metadata.internal.core.ported.cd.internal.util.BinaryWriter;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

public class HorizontalMetric extends CloneableValue
{
    public HorizontalMetric()
    {
    }

    public HorizontalMetric(int advanceWidth, short leftSideBearing)
    {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    public HorizontalMetric(BinaryReader reader)
    {
        this.advanceWidth = reader.readUInt16();
        this.leftSideBearing = reader.readInt16();
    }

    public final void write(BinaryWriter writer)
    {
        // Masking narrows the int back to its low 16 bits, so widths from 0 to 65535 round-trip.
        writer.writeInt16(this.advanceWidth & 0xffff);
        writer.writeInt16(this.leftSideBearing);
    }

    public void copyTo(HorizontalMetric ret)
    {
        ret.advanceWidth = this.advanceWidth;
        ret.leftSideBearing = this.leftSideBearing;
    }

    public HorizontalMetric copy()
    {
        HorizontalMetric ret = new HorizontalMetric();
        this.copyTo(ret);
        return ret;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean hasSameValues(HorizontalMetric other)
    {
        return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Check for null values and compare run-time types.
        if (ObjectEquality.referenceEquals(null, obj)) return false; else if (ObjectEquality.referenceEquals(this, obj)) return true; else if (!(obj instanceof HorizontalMetric)) return false;
        // Only HorizontalMetric instances, subclasses included, reach this call; null and other
        // types returned false above.
        return this.hasSameValues((HorizontalMetric) obj);
    }

    @Override
    public int hashCode()
    {
        // Example: width 500 and bearing -10 give 31*500 - 10 = 15490; equal objects hash alike
        // because equals compares the same two fields.
        return 31 * this.advanceWidth + this.leftSideBearing;
    }

    public static boolean areEqual(HorizontalMetric lhs, HorizontalMetric rhs)
    {
        return lhs.equals(rhs);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        // The argument must be a HorizontalMetric, or the cast throws ClassCastException.
        this.copyTo((HorizontalMetric) o);
    }

    public int advanceWidth;

    public short leftSideBearing;
}
