package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PathSegment;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Brush pattern record.
/// </summary>
public class BrushPatternRecord extends EmfRecord
{
    /// <summary>
    /// Initializes a new instance of the <see cref="BrushPatternRecord"/> class.
    /// </summary>
    /// <param name="parent">The parent.</param>
    public BrushPatternRecord(EmfRecord parent)
    {
        // This class extends EmfRecord directly, not RecordBase. source and values start null and
        // stride starts at 0.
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
     * The array is stored as passed, with no copy, so later edits by the caller alter equality and
     * the hash.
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
        // The fold order is parent, source, stride, values, each step being hash*397 XOR field; *
        // binds before ^. With a parent hash of 2, a null source, stride 0 and null values: 794,
        // then 794*397 = 315218, then 315218*397 = 125141546.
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
    protected final boolean equalsFields(BrushPatternRecord other)
    {
        // other must be non-null; equals checks this first. The parent fields come from EmfRecord,
        // then source, stride and values.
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

        // Because the types must match exactly, a PatternRecord with the same fields never equals
        // this record.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((BrushPatternRecord)obj);
    }
}
