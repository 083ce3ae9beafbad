package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Gradient record.
/// </summary>
public class GradientRecord2 extends RecordBase
{
    /// <summary>
    /// Initializes a new instance of the <see cref="GradientRecord2"/> class.
    /// </summary>
    /// <param name="parent">The parent record.</param>
    public GradientRecord2(EmfRecord parent)
    {
        // Only the parent link is set. source, indices and items start null, and stride and count
        // start at 0.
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
    /// Gets or sets the count.
    /// </summary>
    /// <value>
    /// The count.
    /// </value>
    private long count;

    public final long getCount()
    {
        return count;
    }

    /**
     * count is stored separately. Nothing here checks it against the length of indices or items,
     * and it is compared and hashed on its own.
     */
    public final void setCount(long value)
    {
        count = value;
    }

    /// <summary>
    /// Gets or sets the indices.
    /// </summary>
    /// <value>
    /// The indices.
    /// </value>
    private long[] indices;

    public final long[] getIndices()
    {
        return indices;
    }

    /**
     * The array is stored as given, not copied. Later edits change equality and the hash.
     */
    public final void setIndices(long[] value)
    {
        indices = value;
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
        // The fold order is parent, source, stride, count, indices, items. With a parent hash of
        // 0, a null source, stride 1, count 2 and null arrays: 1, then 1*397 ^ 2 = 399, then
        // 158403, then 62885991. Only the low 32 bits of stride and count are used.
        return ((((super.hashCode() * 397 ^ (source != null ? source.hashCode() : 0)) * 397 ^ (int)stride) * 397
                ^ (int)count) * 397 ^ (indices != null ? SystemArray.wrap(indices).hashCode() : 0)) * 397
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
    protected final boolean equalsFields(GradientRecord2 other)
    {
        // other must be non-null, which equals ensures. indices use equalLongArrays and items use
        // equalObjectArrays, the same fields the hash reads.
        return super.equalsFields(other) && ObjectUtil.areEqual(source, other.source) && stride == other.stride
                && count == other.count && MetafileHelper.equalLongArrays(indices, other.indices)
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

        // Only an exact type match reaches the cast, which keeps equals symmetric with subclasses.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((GradientRecord2)obj);
    }
}
