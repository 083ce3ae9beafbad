/*
 * Integer option psk:PageCopies; with no getMinimum or getMaximum override, its bounds come from
 * RangedIntegerOption.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageCopies extends RangedIntegerOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageCopies(int value) {
        super("psk:PageCopies", value);
    }

}
