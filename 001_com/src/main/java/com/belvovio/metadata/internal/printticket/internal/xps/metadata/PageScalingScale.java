/*
 * Holds the single integer for psk:PageScalingScale, the name that only CustomSquare references.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageScalingScale extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageScalingScale(int value) {
        super("psk:PageScalingScale", value);
    }
}
