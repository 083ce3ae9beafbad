package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.internal.common.MetafileHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.SystemArray;

/// <summary>
/// Represents a default path record.
/// </summary>
public class PathRecord extends RecordBase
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
/// Gets the segments.
/// </summary>
private com.belvovio.metadata.internal.core.graphics.shared.internal.imaging.PathSegment[] segments;

    /**
     * Bounds and segments stay null and extent 0 until set.
     */
    public PathRecord(EmfRecord header)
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
/// Gets the segments.
/// </summary>
public final com.belvovio.metadata.internal.core.graphics.shared.internal.imaging.PathSegment[] getSegments() {
        return segments;
    }
    /// <summary>
/// Sets the segments.
/// </summary>
public final void setSegments(com.belvovio.metadata.internal.core.graphics.shared.internal.imaging.PathSegment[] value) {
        // The array is stored as given, so later changes by the caller show through getSegments.
        segments = value;
    }

    protected final boolean equalsPath(PathRecord other)
    {
        // Extent is compared as stored and is not checked against the number of segments, so the
        // two can disagree.
        return super.equalsBase(other) && ObjectUtil.equalObjects(bounds, other.bounds) && extent == other.extent && MetafileHelper.equalObjectArrays(segments,other.segments);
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
        return equalsPath((PathRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // Any field added to equalsPath must also be folded in here so equal records keep equal
        // hashes. Null bounds or segments add 0, and extent loses its upper 32 bits in the cast.
        return ((((super.hashCode() * 397) ^ (bounds != null ? bounds.hashCode() : 0)) * 397) ^ (int) extent) * 397 ^ (segments != null ? SystemArray.wrap(segments).hashCode() : 0);
    }
}
