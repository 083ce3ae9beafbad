package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.modes.MapMode;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Map mode record.
/// </summary>
public class MapModeRecord extends EmfRecord
{
    /// <summary>
    /// Initializes a new instance of the <see cref="MapModeRecord"/> class.
    /// </summary>
    /// <param name="parent">The parent record.</param>
    public MapModeRecord(EmfRecord parent)
    {
        // This class extends EmfRecord directly. mapMode is 0 until it is set.
        super(parent);
    }

    /// <summary>
    /// Gets or sets the map mode.
    /// </summary>
    /// <value>
    /// The map mode.
    /// </value>
    private long mapMode;

    public final long getMapMode()
    {
        return mapMode;
    }

    /**
     * Any long is accepted here, with no check against the MapMode values.
     */
    public final void setMapMode(long value)
    {
        mapMode = value;
    }

    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String"/> that represents this instance.
    /// </returns>
    @Override
    public String toString()
    {
        // The value is shown as its MapMode name through EnumHelper2.getName, not as a raw number.
        return StringHelper.format("{0}, MapMode: {1}", new Object[]{super.toString(),
                EnumHelper2.getName(MapMode.class, getMapMode())});
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(MapModeRecord other)
    {
        // other must be non-null, which equals ensures. The parent fields are compared before
        // mapMode.
        return super.equalsFields(other) && mapMode == other.mapMode;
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

        // A subclass instance never equals this one, which keeps equals symmetric.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((MapModeRecord)obj);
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
        // * binds before ^. With a parent hash of 10 and mapMode 1: 10*397 = 3970, and 3970 ^ 1 =
        // 3971. Only the low 32 bits of mapMode are used.
        return super.hashCode() * 397 ^ (int)mapMode;
    }
}
