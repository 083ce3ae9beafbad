/*
 * Names a BinType feature psk:PageOutputBin and passes the caller's bin options straight through
 * to it.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageOutputBin extends BinType implements PageFeature, FeatureAware, PageFeatureSet {

    public PageOutputBin(BinTypeOption... nodes)
    {
        super("psk:PageOutputBin", nodes);
    }
}
