/*
 * Wraps one caller-supplied string as a page feature under the fixed name
 * psk:DocumentBannerSheetSource, with no checks of its own.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * DocumentBannerSheetSource model
 */
public final class DocumentBannerSheetSource extends StringPageFeature implements PageFeature, PageFeatureSet {

    public DocumentBannerSheetSource(String value)
    {
        super("psk:DocumentBannerSheetSource", value);
    }
}
