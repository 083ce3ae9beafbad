package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.internal.common.MetafileHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.SystemArray;

/// <summary>
/// Represents a base class for paths with multiple indices.
/// </summary>
public class GradientRecord extends RecordBase
{
    /// <summary>
/// Gets bounding rectangle.
/// </summary>
private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect bounds;
    /// <summary>
/// Gets point count.
/// </summary>
private long extent;
    /// <summary>
/// Gets the step.
/// </summary>
private long step;
    /// <summary>
/// Gets the indices.
/// </summary>
private long[] indices;
    /// <summary>
/// Gets the records.
/// </summary>
private com.belvovio.metadata.internal.core.graphics.shared.internal.imaging.PathSegment[] records;

    /**
     * Bounds, indices and records stay null, and extent and step 0, until set.
     */
    public GradientRecord(EmfRecord header)
    {
        super(header);
    }

    /// <summary>
/// Gets bounding rectangle.
/// </summary>
public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getBounds() {
        return bounds;
    }
    /// <summary>
/// Sets bounding rectangle.
/// </summary>
public final void setBounds(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value) {
        bounds = value;
    }
    /// <summary>
/// Gets point count.
/// </summary>
public final long getExtent() {
        return extent;
    }
    /// <summary>
/// Sets point count.
/// </summary>
public final void setExtent(long value) {
        extent = value;
    }
    /// <summary>
/// Gets the step.
/// </summary>
public final long getStep() {
        return step;
    }
    /// <summary>
/// Sets the step.
/// </summary>
public final void setStep(long value) {
        step = value;
    }
    /// <summary>
/// Gets the indices.
/// </summary>
public final long[] getIndices() {
        return indices;
    }
    /// <summary>
/// Sets the indices.
/// </summary>
public final void setIndices(long[] value) {
        // The array is stored as given, so later changes by the caller show through getIndices.
        indices = value;
    }
    /// <summary>
/// Gets the records.
/// </summary>
public final com.belvovio.metadata.internal.core.graphics.shared.internal.imaging.PathSegment[] getRecords() {
        return records;
    }
    /// <summary>
/// Sets the records.
/// </summary>
public final void setRecords(com.belvovio.metadata.internal.core.graphics.shared.internal.imaging.PathSegment[] value) {
        records = value;
    }

    protected final boolean equalsGradient(GradientRecord other)
    {
        // Six parts must match: base fields, bounds, extent, step, indices through equalLongArrays
        // and records through equalObjectArrays. Extent and step are not checked against the array
        // lengths.
        return super.equalsBase(other) && ObjectUtil.equalObjects(bounds, other.bounds) && extent == other.extent && step == other.step && MetafileHelper.equalLongArrays(indices,other.indices) && MetafileHelper.equalObjectArrays(records,other.records);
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
        if (ObjectUtil.getTypeOf(obj) != ObjectUtil.getTypeOf(this))
        {
            return false;
        }
        return equalsGradient((GradientRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // Each field is folded as (acc * 397) ^ value in declaration order, with nulls adding 0.
        // Extent and step lose their upper 32 bits: steps 3 and 0x100000003 give the same hash but
        // compare unequal.
        return (((((((super.hashCode() * 397) ^ (bounds != null ? bounds.hashCode() : 0)) * 397) ^ (int) extent) * 397) ^ (int) step) * 397 ^ (indices != null ? SystemArray.wrap(indices).hashCode() : 0)) * 397 ^ (records != null ? SystemArray.wrap(records).hashCode() : 0);
    }
}
