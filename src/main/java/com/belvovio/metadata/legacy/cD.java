package com.belvovio.metadata.legacy;

/**
 * The result of comparing EXIF tags ({@link ExifTagComparer}).
 */
final class cD {
    private final eX<TiffTag> tags;

    cD(eX<TiffTag> tags) {
        this.tags = tags;
    }

    /** The compared tags. */
    eX<TiffTag> jZB() {
        return tags;
    }
}
