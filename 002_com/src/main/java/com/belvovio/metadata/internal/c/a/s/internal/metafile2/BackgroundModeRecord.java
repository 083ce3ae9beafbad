package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.modes.BackgroundMode;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Background mode record.
/// </summary>
public class BackgroundModeRecord extends ObjectRecord
{
    /// <summary>
    /// Initializes a new instance of the <see cref="BackgroundModeRecord"/> class.
    /// </summary>
    /// <param name="parent">The parent.</param>
    public BackgroundModeRecord(EmfRecord parent)
    {
        // This class extends ObjectRecord. backgroundMode is 0 until it is set.
        super(parent);
    }

    /// <summary>
    /// Gets or sets the background mode.
    /// </summary>
    /// <value>
    /// The background mode.
    /// </value>
    private long backgroundMode;

    public final long getBackgroundMode()
    {
        return backgroundMode;
    }

    /**
     * Any long is stored, with no check against the BackgroundMode values.
     */
    public final void setBackgroundMode(long value)
    {
        backgroundMode = value;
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
        // The value is printed as its BackgroundMode name through EnumHelper2.getName, after the
        // parent text.
        return StringHelper.format("{0}, BackgroundMode: {1}", new Object[]{super.toString(),
                EnumHelper2.getName(BackgroundMode.class, getBackgroundMode())});
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(BackgroundModeRecord other)
    {
        // other must be non-null, which equals guarantees. The parent fields are compared first.
        return super.equalsFields(other) && backgroundMode == other.backgroundMode;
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

        // Only the exact same type passes, which keeps equals symmetric across subclasses.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((BackgroundModeRecord)obj);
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
        // With a parent hash of 2 and backgroundMode 3: 2*397 = 794, and 794 ^ 3 = 793. Only the
        // low 32 bits of backgroundMode are used.
        return super.hashCode() * 397 ^ (int)backgroundMode;
    }
}
