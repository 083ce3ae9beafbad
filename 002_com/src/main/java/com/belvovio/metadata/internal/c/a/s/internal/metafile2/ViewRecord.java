package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;

/// <summary>
/// Base class for records used for viewport configuration.
/// </summary>
public class ViewRecord extends ExtRecordBase
{
    /// <summary>
/// The offset in bytes.
/// </summary>
private long offset;
    /// <summary>
/// The pen which is used for frame drawing.
/// </summary>
private com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageHeader pen;

    /**
     * Offset stays 0 and pen null until set.
     */
    public ViewRecord(EmfRecord header)
    {
        super(header);
    }

    /// <summary>
/// The offset in bytes.
/// </summary>
public final long getViewOffset() {
        // The field is private to this class, so any offset kept by the base record is a separate
        // value.
        return offset;
    }
    /// <summary>
/// The offset in bytes.
/// </summary>
public final void setViewOffset(long value) {
        offset = value;
    }

    /// <summary>
/// The pen which is used for frame drawing.
/// </summary>
public final com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageHeader getPen() {
        return pen;
    }
    /// <summary>
/// The pen which is used for frame drawing.
/// </summary>
public final void setPen(com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageHeader value) {
        pen = value;
    }


    protected final boolean equalsView(ViewRecord other)
    {
        // Base fields, the view offset and the pen must all match.
        return super.equalsBase(other) && offset == other.offset && ObjectUtil.equalObjects(pen, other.pen);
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
        return equalsView((ViewRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // The offset is cast to int, dropping its upper 32 bits; a null pen adds 0.
        return ((super.hashCode() * 397) ^ (int) offset) * 397 ^ (pen != null ? pen.hashCode() : 0);
    }
}
