package com.belvovio.metadata.legacy;

/**
 * Creates the keys of the document information metadata.
 */
final class DocumentInfoKeys {
    private DocumentInfoKeys() {
    }

    static MetadataKey create(String key) {
        return new MetadataKey(MetadataType.DocumentInfo, key);
    }
}
