package com.belvovio.metadata.legacy;

/**
 * Creates the keys of the document information metadata.
 */
final class bM {
    private bM() {
    }

    static MetadataKey YM(String key) {
        return new MetadataKey(MetadataType.DocumentInfo, key);
    }
}
