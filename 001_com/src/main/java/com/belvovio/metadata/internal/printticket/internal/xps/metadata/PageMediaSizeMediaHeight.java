/*
 * Integer option written as psk:PageMediaSizeMediaSizeHeight, with bounds left to
 * RangedIntegerOption.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaSizeMediaHeight extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageMediaSizeMediaHeight(int value) {
        super("psk:PageMediaSizeMediaSizeHeight", value);
    }
}
