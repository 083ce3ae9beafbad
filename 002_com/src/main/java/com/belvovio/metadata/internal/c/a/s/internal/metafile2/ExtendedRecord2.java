package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Extended record.
/// </summary>
public class ExtendedRecord2 extends RecordBase
{
    /// <summary>
    /// Initializes a new instance of the <see cref="ExtendedRecord2"/> class.
    /// </summary>
    /// <param name="parent">The parent record.</param>
    public ExtendedRecord2(EmfRecord parent)
    {
        // Only the parent link is set. source, items and extra stay null and stride stays 0.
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
     * The array is kept as passed, not copied. Changes the caller makes later show up in equals
     * and hashCode.
     */
    public final void setItems(IntPoint[] value)
    {
        items = value;
    }

    /// <summary>
    /// Gets or sets the extra.
    /// </summary>
    /// <value>
    /// The extra.
    /// </value>
    private byte[] extra;

    public final byte[] getExtra()
    {
        return extra;
    }

    /**
     * extra is stored as given, not copied, just like items.
     */
    public final void setExtra(byte[] value)
    {
        extra = value;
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
        // The fold order is parent, source, stride, items, extra, each step being hash*397 XOR
        // field; * binds before ^. With a parent hash of 1, a null source, stride 2 and null
        // arrays: 397, then 397 ^ 0 = 397, 397*397 = 157609, 157609 ^ 2 = 157611, then multiplied
        // by 397 twice. A null array adds 0.
        return (((super.hashCode() * 397 ^ (source != null ? source.hashCode() : 0)) * 397 ^ (int)stride)
                * 397 ^ (items != null ? SystemArray.wrap(items).hashCode() : 0)) * 397
                ^ (extra != null ? SystemArray.wrap(extra).hashCode() : 0);
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(ExtendedRecord2 other)
    {
        // other must be non-null; equals checks this first. items go through equalObjectArrays and
        // extra through equalByteArrays, matching their element types.
        return super.equalsFields(other) && ObjectUtil.areEqual(source, other.source) && stride == other.stride
                && MetafileHelper.equalObjectArrays(items, other.items)
                && MetafileHelper.equalByteArrays(extra, other.extra);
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

        // Different types, subclasses included, are never equal, which keeps equals symmetric.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((ExtendedRecord2)obj);
    }
}
