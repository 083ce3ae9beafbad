/*
 * Holds the integer for psk:PageScalingScaleHeight, which the Custom scaling option references as
 * psk:ScaleHeight.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageScalingScaleHeight extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageScalingScaleHeight(int value)
    {
        super("psk:PageScalingScaleHeight", value);
    }

}
