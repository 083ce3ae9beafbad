/*
 * String option under psk:PageDestinationColorProfileEmbedded, one of the two elements the
 * application option links to.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageDestinationColorProfileEmbedded extends StringOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageDestinationColorProfileEmbedded(String name) {
        super("psk:PageDestinationColorProfileEmbedded", name);
    }
}
