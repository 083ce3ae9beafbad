/*
 * Wraps one integer as the psk:PageMediaSizePSHeight ranged integer option for page-level use.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaSizePSHeight extends RangedIntegerOption
        implements PageFeature, FeatureAware, PageFeatureSet {
    public PageMediaSizePSHeight(int value) {
        super("psk:PageMediaSizePSHeight", value);
    }
}
