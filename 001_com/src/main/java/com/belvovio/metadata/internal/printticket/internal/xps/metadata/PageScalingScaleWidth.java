/*
 * Holds the integer for psk:PageScalingScaleWidth, which the Custom scaling option references as
 * psk:ScaleWidth.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageScalingScaleWidth extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageScalingScaleWidth(int value)
    {
        super("psk:PageScalingScaleWidth", value);
    }
}
