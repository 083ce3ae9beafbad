/*
 * Holds a kind code and left, top and right coordinates. Records are compared field by field for
 * equality and hashed from the same four fields.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectExt;

public class RectRecord extends EmfObject
{
    private int kind;
    private long left;
    private long top;
    private long right;

    public final int getKind()
    {
        return kind;
    }

    public final void setKind(int value)
    {
        kind = value;
    }

    public final long getLeft()
    {
        return left;
    }

    public final void setLeft(long value)
    {
        left = value;
    }

    public final long getTop()
    {
        return top;
    }

    public final void setTop(long value)
    {
        top = value;
    }

    public final long getRight()
    {
        return right;
    }

    public final void setRight(long value)
    {
        right = value;
    }

    protected final boolean equalsFields(RectRecord other)
    {
        return kind == other.kind && left == other.left && top == other.top && right == other.right;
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
        // The type check requires an exact runtime type match, so a subclass instance compares
        // unequal even when all its fields are equal.
        if (ObjectExt.getType(obj) != ObjectExt.getType(this))
        {
            return false;
        }
        return equalsFields((RectRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // The long coordinates are truncated to their low 32 bits, so values that differ only
        // above bit 31 hash alike while equals still tells them apart.
        return ((((kind * 397) ^ (int
                )left)) * 397 ^ (int
                )top) * 397 ^ (int
                )right;
    }
}
