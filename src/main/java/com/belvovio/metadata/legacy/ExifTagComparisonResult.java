package com.belvovio.metadata.legacy;

/**
 * The result of comparing EXIF tags ({@link ExifTagComparer}).
 */
final class ExifTagComparisonResult {
    private final eX<TiffTag> tags;

    ExifTagComparisonResult(eX<TiffTag> tags) {
        this.tags = tags;
    }

    /** The compared tags. */
    eX<TiffTag> getTags() {
        return tags;
    }
}
