/*
 * Wraps one integer as the psk:PageMediaSizePSWidthOffset ranged integer option for use at page
 * level.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaSizePSWidthOffset extends RangedIntegerOption
        implements PageFeature, FeatureAware, PageFeatureSet {
    public PageMediaSizePSWidthOffset(int value) {
        super("psk:PageMediaSizePSWidthOffset", value);
    }
}
