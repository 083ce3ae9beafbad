/*
 * Integer option psk:PageMediaSizePSHeightOffset; it sets no bounds of its own beyond
 * RangedIntegerOption's.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaSizePsHeightOffset extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageMediaSizePsHeightOffset(int value) {
        super("psk:PageMediaSizePSHeightOffset", value);
    }
}
