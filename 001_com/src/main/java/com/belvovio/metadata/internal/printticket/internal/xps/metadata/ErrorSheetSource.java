package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Use a specific input bin for error sheet.
 */
public final class ErrorSheetSource extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.SourceValue implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * Create ErrorSheetSource property with given value.
     */
    public ErrorSheetSource(String binName)
    {
        // binName is the name of the input bin to use for error sheets.
        super("psk:JobErrorSheetSource", binName);
    }
}
