/*
 * String option under psk:PageBlendColorSpaceICCProfileURI, the element the iccProfile blend
 * option links to.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageBlendColorSpaceIccProfileUri extends StringOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageBlendColorSpaceIccProfileUri(String name) {
        super("psk:PageBlendColorSpaceICCProfileURI", name);
    }
}
