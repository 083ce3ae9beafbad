/*
 * Stores a rectangle as four long edge values plus a long width and height, together with a
 * ShaderSource bitmap, on top of the state handled by ExtRecordBase. Setters fill the fields after
 * construction. Equality and hashing extend the base-class versions with these seven fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/* 
A bitmap rectangle record.
*/
public class BitmapRectRecord extends ExtRecordBase
{
    /**
     * The edges, width and height are independent fields; nothing here derives width or height
     * from the edges or checks that they agree.
     */
    private long left;
    private long top;
    private long right;
    private long bottom;
    private long width;
    private long height;
    private com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource bitmap;

    /**
     * Only the ExtRecordBase part comes from rec; the fields below start at zero and null.
     */
    public BitmapRectRecord(EmfRecord rec)
    {
        super(rec);
    }

    public final long getLeft()
    {
        return this.left;
    }

    public final void setLeft(long value)
    {
        this.left = value;
    }

    public final long getTop()
    {
        return this.top;
    }

    public final void setTop(long value)
    {
        this.top = value;
    }

    public final long getRight()
    {
        return this.right;
    }

    public final void setRight(long value)
    {
        this.right = value;
    }

    public final long getBottom()
    {
        return this.bottom;
    }

    public final void setBottom(long value)
    {
        this.bottom = value;
    }

    public final long getWidth()
    {
        return this.width;
    }

    public final void setWidth(long value)
    {
        this.width = value;
    }

    public final long getHeight()
    {
        return this.height;
    }

    public final void setHeight(long value)
    {
        this.height = value;
    }

    /**
     Gets the bitmap.
    */
    public final com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource getBitmap()
    {
        return this.bitmap;
    }

    public final void setBitmap(com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource value)
    {
        this.bitmap = value;
    }

    /**
     * Delegates to equalsExtRecordBase first, then compares the six longs with == and the bitmap
     * with ObjectUtil.areEqual, stopping at the first mismatch.
     */
    protected final boolean equalsBitmapRectRecord(BitmapRectRecord bR)
    {
        return super.equalsExtRecordBase(bR) && this.left == bR.left && this.top == bR.top && this.right == bR.right && this.bottom == bR.bottom && this
                .width == bR.width && this.height == bR.height && com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.areEqual(this.bitmap, bR.bitmap);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // Requires the exact runtime type, so subclasses never compare equal to this class and the
        // cast below is guaranteed to succeed.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio
                .metadata
                .internal
                .c
                .a
                .s
                .ms
                .System
                .ObjectUtil
                .getType(this))
        {
            return false;
        }
        return this.equalsBitmapRectRecord((BitmapRectRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // Each long is cast to int before mixing in, so values that differ only above bit 31 give
        // the same contribution; equals still compares them in full. A null bitmap contributes 0.
        return ((((((super.hashCode() * 397 ^ (int)this.left) * 397 ^ (int)this.top) * 397 ^ (int)this.right) * 397 ^ (int)this.bottom) * 397 ^ (int)this.width) * 397 ^ (int)this.height) * 397 ^ ((this.bitmap != null) ? this.bitmap.hashCode() : 0);
    }
}
