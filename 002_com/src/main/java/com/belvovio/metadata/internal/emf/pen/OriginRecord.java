/*
 * Holds an x origin, a y origin and an extent as longs, with value equality over all three fields
 * and a hash built from the same fields.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectExt;

public class OriginRecord extends EmfObject
{
    private long xOrigin;
    private long yOrigin;
    private long extent;

    public final long getXOrigin()
    {
        return xOrigin;
    }

    public final void setXOrigin(long value)
    {
        xOrigin = value;
    }

    public final long getYOrigin()
    {
        return yOrigin;
    }

    public final void setYOrigin(long value)
    {
        yOrigin = value;
    }

    public final long getExtent()
    {
        return extent;
    }

    public final void setExtent(long value)
    {
        extent = value;
    }

    protected final boolean equalsFields(OriginRecord other)
    {
        return xOrigin == other.xOrigin && yOrigin == other.yOrigin && extent == other.extent;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectExt.referenceEquals(null ,obj))
        {
            return false;
        }
        if (ObjectExt.referenceEquals(this ,obj))
        {
            return true;
        }
        // The type check requires an exact runtime type match, so a subclass instance never equals
        // an OriginRecord even when its fields match.
        if (ObjectExt.getType(obj) != ObjectExt.getType(this))
        {
            return false;
        }
        return equalsFields((OriginRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // Each long is cast to int before mixing. For example, the values 1, 2 and 3 give ((1*397
        // ^ 2)*397) ^ 3 = (399*397) ^ 3 = 158403 ^ 3 = 158400.
        return ((((int
                )xOrigin) * 397 ^ (int
                )yOrigin) * 397 ^ (int
                )extent);
    }
}
