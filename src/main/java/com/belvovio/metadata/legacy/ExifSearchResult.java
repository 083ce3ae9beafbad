package com.belvovio.metadata.legacy;

/**
 * The EXIF tags that a search found.
 */
final class ExifSearchResult {
    private final eX<TiffTag> items;

    ExifSearchResult(eX<TiffTag> items) {
        this.items = items;
    }

    eX<TiffTag> getItems() {
        return items;
    }
}
