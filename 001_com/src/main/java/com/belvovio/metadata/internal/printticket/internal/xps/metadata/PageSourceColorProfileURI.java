/*
 * Wraps a caller string as psk:PageSourceColorProfileURI, the name that the RGB and CMYK profile
 * options point to.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * PageSourceColorProfileURI model
 */
public final class PageSourceColorProfileURI extends StringPageFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PageSourceColorProfileURI(String value)
    {
        super("psk:PageSourceColorProfileURI", value);
    }
}
