/*
 * Wraps a caller string as psk:PageSourceColorProfileEmbedded, the name that the RGB and CMYK
 * profile options reference.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * PageSourceColorProfileEmbedded model
 */
public final class PageSourceColorProfileEmbedded extends StringPageFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageSourceColorProfileEmbedded(String value)
    {
        super("psk:PageSourceColorProfileEmbedded", value);
    }
}
