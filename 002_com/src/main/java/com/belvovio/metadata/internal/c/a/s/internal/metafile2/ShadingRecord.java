package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PathSegment;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Shading record.
/// </summary>
public class ShadingRecord extends RecordBase
{
    /// <summary>
    /// Initializes a new instance of the <see cref="ShadingRecord"/> class.
    /// </summary>
    /// <param name="parent">The parent record.</param>
    public ShadingRecord(EmfRecord parent)
    {
        // Only the parent link is set. source, indices and values start null, and stride and count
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
     * count is a field of its own. Nothing in this class ties it to the length of indices or
     * values, and both equals and hashCode treat it separately.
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
     * The array is stored as given, not copied. Edits made by the caller afterwards change
     * equality and the hash.
     */
    public final void setIndices(long[] value)
    {
        indices = value;
    }

    /// <summary>
    /// Gets or sets the values.
    /// </summary>
    /// <value>
    /// The values.
    /// </value>
    private PathSegment[] values;

    public final PathSegment[] getValues()
    {
        return values;
    }

    public final void setValues(PathSegment[] value)
    {
        values = value;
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
        // The fold order is parent, source, stride, count, indices, values, and reordering it
        // changes every hash. With a parent hash of 0, a null source, stride 1, count 2 and null
        // arrays: 0, then 0*397 ^ 1 = 1, 1*397 ^ 2 = 399, 399*397 = 158403, 158403*397 = 62885991.
        // Only the low 32 bits of stride and count count.
        return ((((super.hashCode() * 397 ^ (source != null ? source.hashCode() : 0)) * 397 ^ (int)stride) * 397
                ^ (int)count) * 397 ^ (indices != null ? SystemArray.wrap(indices).hashCode() : 0)) * 397
                ^ (values != null ? SystemArray.wrap(values).hashCode() : 0);
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(ShadingRecord other)
    {
        // other must be non-null; equals checks this first. indices go through equalLongArrays and
        // values through equalObjectArrays, since one holds primitives and the other objects.
        return super.equalsFields(other) && ObjectUtil.areEqual(source, other.source) && stride == other.stride
                && count == other.count && MetafileHelper.equalLongArrays(indices, other.indices)
                && MetafileHelper.equalObjectArrays(values, other.values);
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

        // Only an exact type match reaches equalsFields, so the cast cannot meet a foreign type.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((ShadingRecord)obj);
    }
}
