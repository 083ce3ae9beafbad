/*
 * Integer option psk:PageMediaSizePSOrientation; its getMinimum and getMaximum overrides report 0
 * and 3, a span of four values.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaSizePsOrientation extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageMediaSizePsOrientation(int value) {
        super("psk:PageMediaSizePSOrientation", value);
    }

    @Override
    public int getMinimum() {
        return 0;
    }

    @Override
    public int getMaximum() {
        return 3;
    }

}
