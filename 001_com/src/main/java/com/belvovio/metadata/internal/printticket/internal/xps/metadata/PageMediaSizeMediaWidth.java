/*
 * Integer option written as psk:PageMediaSizeMediaSizeWidth, with bounds left to
 * RangedIntegerOption.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaSizeMediaWidth extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageMediaSizeMediaWidth(int value) {
        super("psk:PageMediaSizeMediaSizeWidth", value);
    }

}
