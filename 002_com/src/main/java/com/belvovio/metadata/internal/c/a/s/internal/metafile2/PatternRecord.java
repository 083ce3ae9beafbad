package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PathSegment;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Pattern record.
/// </summary>
public class PatternRecord extends RecordBase
{
    /// <summary>
    /// Initializes a new instance of the <see cref="PatternRecord"/> class.
    /// </summary>
    /// <param name="parent">The parent.</param>
    public PatternRecord(EmfRecord parent)
    {
        // Only the parent link is set. source and values stay null and stride stays 0.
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

    /**
     * The array is stored as given, not copied. The caller's later edits change equals and
     * hashCode.
     */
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
        // The fold order is parent, source, stride, values, each step being hash*397 XOR field.
        // With a parent hash of 0, a null source, stride 1 and null values: 0, then 1, then 1*397
        // = 397. (int)stride keeps the low 32 bits.
        return ((super.hashCode() * 397 ^ (source != null ? source.hashCode() : 0)) * 397 ^ (int)stride)
                * 397 ^ (values != null ? SystemArray.wrap(values).hashCode() : 0);
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(PatternRecord other)
    {
        // other must be non-null, which equals ensures. The fields are compared in hash order, and
        // the first mismatch ends the check.
        return super.equalsFields(other) && ObjectUtil.areEqual(source, other.source) && stride == other.stride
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

        // The exact type must match, so a BrushPatternRecord with the same field values is never
        // equal to a PatternRecord.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((PatternRecord)obj);
    }
}
