package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.internal.common.MetafileHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.SystemArray;

/// <summary>
/// Represents a default shape record.
/// </summary>
public class ShapeRecord extends RecordBase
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
/// Points if specified.
/// </summary>
private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint[] points;

    /**
     * Bounds and points stay null and extent 0 until set.
     */
    public ShapeRecord(EmfRecord header)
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
/// Gets the points.
/// </summary>
public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint[] getPoints() {
        return points;
    }
    /// <summary>
/// Sets the points.
/// </summary>
public final void setPoints(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint[] value) {
        // The array is stored as given, so later changes by the caller show through getPoints.
        points = value;
    }

    /**
     * Extent is compared as stored and is not checked against the length of points, so the two can
     * disagree.
     */
    protected final boolean equalsShape(ShapeRecord other)
    {
        return super.equalsBase(other) && ObjectUtil.equalObjects(bounds, other.bounds) && extent == other.extent && MetafileHelper.equalObjectArrays(points,other.points);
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
        return equalsShape((ShapeRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // Each step multiplies the running value by 397 and XORs in the next field; null bounds or
        // points add 0. Since * binds tighter than ^, a trailing "* 397 ^ x" means (acc * 397) ^
        // x.
        return ((((super.hashCode() * 397) ^ (bounds != null ? bounds.hashCode() : 0)) * 397) ^ (int) extent) * 397 ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
    }
}
