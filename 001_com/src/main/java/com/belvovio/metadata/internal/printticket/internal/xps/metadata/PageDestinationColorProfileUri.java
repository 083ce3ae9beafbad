/*
 * String option under psk:PageDestinationColorProfileURI, one of the two elements the application
 * option links to.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageDestinationColorProfileUri extends StringOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageDestinationColorProfileUri(String name) {
        super("psk:PageDestinationColorProfileURI", name);
    }
}
