/*
 * Holds the integer for psk:PageWatermarkOriginHeight, the name that the watermark Text option's
 * psk:OriginHeight element references.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageWatermarkOriginHeight extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageWatermarkOriginHeight(int originHeightValue)
    {
        super("psk:PageWatermarkOriginHeight", originHeightValue);
    }
}
