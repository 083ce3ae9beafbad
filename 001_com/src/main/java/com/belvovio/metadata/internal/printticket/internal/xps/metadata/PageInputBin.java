/*
 * Names a media input option psk:PageInputBin and passes the given input bin features through
 * unchanged.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageInputBin extends MediaInputOption
        implements PageFeature, FeatureAware, PageFeatureSet {
    public PageInputBin(InputBinFeature... option) {
        super("psk:PageInputBin", option);
    }
}
