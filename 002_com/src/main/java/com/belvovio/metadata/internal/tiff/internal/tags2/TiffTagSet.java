/*
 * Gives three TiffField arrays, kept through the inherited getEntries and setEntries, named
 * getters and setters at fixed slots 0, 1 and 2, and adds a writable enabled flag.
 */
package com.belvovio.metadata.internal.tiff.internal.tags2;

import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;

public class TiffTagSet extends AngleRange
{
    private boolean valid = true;
    private boolean enabled;

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Each getter and setter pair uses the same hard-coded index, so they read and write the same
     * slot.
     */
    public final TiffField[] getPrimaryEntries()
    {
        return getEntries(0);
    }

    public final void setPrimaryEntries(TiffField[] value)
    {
        setEntries(0, value);
    }

    public final TiffField[] getSecondaryEntries()
    {
        return getEntries(1);
    }

    public final void setSecondaryEntries(TiffField[] value)
    {
        setEntries(1, value);
    }

    public final TiffField[] getTertiaryEntries()
    {
        return getEntries(2);
    }

    public final void setTertiaryEntries(TiffField[] value)
    {
        setEntries(2, value);
    }
}
