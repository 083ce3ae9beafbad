package com.belvovio.metadata.legacy;

/**
 * The result of comparing EXIF tags ({@link ExifTagComparer}).
 */
final class ExifTagComparisonResult {
    private final ItemList<TiffTag> tags;

    ExifTagComparisonResult(ItemList<TiffTag> tags) {
        this.tags = tags;
    }

    /** The compared tags. */
    ItemList<TiffTag> getTags() {
        return tags;
    }
}
