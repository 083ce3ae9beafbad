/*
 * Holds an optional Layout and reports Layout.DEFAULT whenever none has been set or null was
 * stored.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation;

public class DefaultAllocationSlot implements AllocationSlot
{
    private Layout allocation;

    @Override
    public final Layout getAllocation()
    {
        if (allocation != null)
            return allocation;
        return Layout.DEFAULT;
    }

    @Override
    public final void setAllocation(Layout value)
    {
        allocation = value;
    }
}
