/*
 * Holds the integer for psk:PageScalingOffsetWidth, which Custom and CustomSquare reference as
 * their psk:OffsetWidth value.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageScalingOffsetWidth extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageScalingOffsetWidth(int value)
    {
        super("psk:PageScalingOffsetWidth", value);
    }
}
