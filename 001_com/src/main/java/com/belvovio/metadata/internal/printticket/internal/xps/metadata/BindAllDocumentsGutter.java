package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The distance between the binding edges of each page and the bound area exclusive of the binding margin.
 */
public final class BindAllDocumentsGutter extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.RangedIntegerOption implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * Construct BindAllDocumentsGutter feature with given value.
     */
    public BindAllDocumentsGutter(int value)
    {
        // The value is range-checked by RangedIntegerOption, which takes 1 as the default minimum.
        super("psk:JobBindAllDocumentsGutter", value);
    }
}
