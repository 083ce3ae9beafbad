package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.StringHelper;

/// <summary>
/// Represents a record with a box rectangle and start and end points.
/// </summary>
public class BoxRecord extends RecordBase
{
    /// <summary>
/// The box rectangle.
/// </summary>
private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect box;
    /// <summary>
/// The start point.
/// </summary>
private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint start;
    /// <summary>
/// The end point.
/// </summary>
private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint end;

    /**
     * Box, start and end stay null until set; hashCode maps each null to 0.
     */
    public BoxRecord(EmfRecord header)
    {
        super(header);
    }

    /// <summary>
/// The box rectangle.
/// </summary>
public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getBox() {
        return box;
    }
    /// <summary>
/// The box rectangle.
/// </summary>
public final void setBox(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value) {
        box = value;
    }
    /// <summary>
/// The start point.
/// </summary>
public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint getStart() {
        return start;
    }
    /// <summary>
/// The start point.
/// </summary>
public final void setStart(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint value) {
        start = value;
    }
    /// <summary>
/// The end point.
/// </summary>
public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint getEnd() {
        return end;
    }
    /// <summary>
/// The end point.
/// </summary>
public final void setEnd(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint value) {
        // The point is stored as given, not copied.
        end = value;
    }

    @Override
    public String toString()
    {
        return StringHelper.format("{0}, Box: {1}, Start: {2}, End: {3}", super.toString(), (Object)this.getBox(), this.getStart(), this.getEnd());
    }

    protected final boolean equalsBox(BoxRecord other)
    {
        // All three geometry values must match, along with the base fields.
        return super.equalsBase(other) && ObjectUtil.equalObjects(box, other.box) && ObjectUtil.equalObjects(start, other.start) && ObjectUtil.equalObjects(end, other.end);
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
        return equalsBox((BoxRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // Fields are folded in the order box, start, end, each as (acc * 397) ^ hash. Reordering
        // them changes every hash value while equality stays the same.
        return (((super.hashCode() * 397) ^ (box != null ? box.hashCode() : 0)) * 397 ^ (start != null ? start.hashCode() : 0)) * 397 ^ (end != null ? end.hashCode() : 0);
    }
}
