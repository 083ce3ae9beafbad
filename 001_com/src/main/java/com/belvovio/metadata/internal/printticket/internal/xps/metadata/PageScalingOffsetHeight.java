/*
 * Holds the integer for psk:PageScalingOffsetHeight, the name that Custom and CustomSquare
 * reference for their offset height.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageScalingOffsetHeight extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageScalingOffsetHeight(int value)
    {
        super("psk:PageScalingOffsetHeight", value);
    }
}
