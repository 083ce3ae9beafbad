package com.belvovio.metadata.legacy;

/**
 * The number of XMP nodes that a replace set.
 */
final class XmpReplaceResult {
    private final int replacedCount;

    XmpReplaceResult(int replacedCount) {
        this.replacedCount = replacedCount;
    }

    int getReplacedCount() {
        return replacedCount;
    }
}
