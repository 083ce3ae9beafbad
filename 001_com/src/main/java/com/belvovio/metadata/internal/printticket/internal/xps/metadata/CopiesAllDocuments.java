package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Set the copy count for the complete job.
 */
public final class CopiesAllDocuments extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.RangedIntegerOption implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * Create JobCopiesAllDocuments feature with given value.
     * @param value The copy count.
     */
    public CopiesAllDocuments(int value)
    {
        // The copy count must be at least 1.
        super("psk:JobCopiesAllDocuments", value);
    }
}
