/*
 * Carries a device color space profile URI string as a string option named
 * psk:PageDeviceColorSpaceProfileURI.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageDeviceColorSpaceProfileUri extends StringOption implements PageFeature, FeatureAware, PageFeatureSet {

    public PageDeviceColorSpaceProfileUri(String name) {
        super("psk:PageDeviceColorSpaceProfileURI", name);
    }
}
