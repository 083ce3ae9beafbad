package com.belvovio.metadata.legacy;

/**
 * The number of document properties that a replace set.
 */
final class DocumentReplaceResult {
    private final int replacedCount;

    DocumentReplaceResult(int replacedCount) {
        this.replacedCount = replacedCount;
    }

    int getReplacedCount() {
        return replacedCount;
    }
}
