/*
 * Holds a banner sheet source name as a string option under psk:JobPrimaryBannerSheetSource, the
 * element custom links to.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class JobPrimaryBannerSheetSource extends StringOption implements PageFeatureSet {

    public JobPrimaryBannerSheetSource(String name) {
        super("psk:JobPrimaryBannerSheetSource", name);
    }
}
