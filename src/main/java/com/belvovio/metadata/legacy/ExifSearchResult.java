package com.belvovio.metadata.legacy;

/**
 * The EXIF tags that a search found.
 */
final class ExifSearchResult {
    private final ItemList<TiffTag> items;

    ExifSearchResult(ItemList<TiffTag> items) {
        this.items = items;
    }

    ItemList<TiffTag> getItems() {
        return items;
    }
}
