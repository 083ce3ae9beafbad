/*
 * Integer option psk:PageMediaSizePSWidth, with bounds left to RangedIntegerOption.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaSizePsWidth extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageMediaSizePsWidth(int value) {
        super("psk:PageMediaSizePSWidth", value);
    }
}
