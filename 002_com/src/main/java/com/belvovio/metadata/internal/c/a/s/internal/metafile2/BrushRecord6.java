package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Brush record.
/// </summary>
public class BrushRecord6 extends RecordBase
{
    /// <summary>
    /// Initializes a new instance of the <see cref="BrushRecord6"/> class.
    /// </summary>
    /// <param name="parent">The parent record.</param>
    public BrushRecord6(EmfRecord parent)
    {
        // Only the parent link is set. source and items stay null and stride stays 0 until their
        // setters run.
        super(parent);
    }

    /// <summary>
    /// Gets or sets the source.
    /// </summary>
    /// <value>
    /// The source.
    /// </value>
    private IntRect source;

    public final IntRect getSource()
    {
        return source;
    }

    public final void setSource(IntRect value)
    {
        source = value;
    }

    /// <summary>
    /// Gets or sets the stride.
    /// </summary>
    /// <value>
    /// The stride.
    /// </value>
    private long stride;

    public final long getStride()
    {
        return stride;
    }

    public final void setStride(long value)
    {
        stride = value;
    }

    /// <summary>
    /// Gets or sets the items.
    /// </summary>
    /// <value>
    /// The items.
    /// </value>
    private IntPoint[] items;

    public final IntPoint[] getItems()
    {
        return items;
    }

    /**
     * The array is stored as given, not copied. Later edits by the caller change equals and
     * hashCode for this record.
     */
    public final void setItems(IntPoint[] value)
    {
        items = value;
    }

    /// <summary>
    /// / Gets the hash code of the object.
    /// </summary>
    /// <returns>
    /// Hash code of the object
    /// </returns>
    @Override
    public int hashCode()
    {
        // The fold order is parent, source, stride, items, each step being hash*397 XOR field. A
        // null source or items adds 0. (int)stride keeps only the low 32 bits, so strides 5 and
        // 4294967301 hash alike, but equals still tells them apart.
        return ((super.hashCode() * 397 ^ (source != null ? source.hashCode() : 0)) * 397 ^ (int)stride) * 397
                ^ (items != null ? SystemArray.wrap(items).hashCode() : 0);
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(BrushRecord6 other)
    {
        // other must be non-null, which equals guarantees. The fields are compared in the same
        // order they are hashed, and the first mismatch ends the check.
        return super.equalsFields(other) && ObjectUtil.areEqual(source, other.source) && stride == other.stride
                && MetafileHelper.equalObjectArrays(items, other.items);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }

        // Requiring the exact same type keeps equals symmetric between this class and any
        // subclass.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((BrushRecord6)obj);
    }
}
