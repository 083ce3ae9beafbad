/*
 * Names the input bin for the primary back cover by passing the bin name to SourceValue under
 * psk:JobPrimaryCoverBackSource.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Specify input bin for the primary back cover.
 */
public final class PrimaryCoverBackSource extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.SourceValue implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public PrimaryCoverBackSource(String binName)
    {
        super("psk:JobPrimaryCoverBackSource", binName);
    }
}
