package com.belvovio.metadata.legacy;

/**
 * The number of EXIF tags that a replace set.
 */
final class ExifReplaceResult {
    private final int replacedCount;

    ExifReplaceResult(int replacedCount) {
        this.replacedCount = replacedCount;
    }

    int getReplacedCount() {
        return replacedCount;
    }
}
