package com.belvovio.metadata.legacy;

/**
 * The document properties that a search found.
 */
final class DocumentSearchResult {
    private final MetadataPropertyCollection properties;

    DocumentSearchResult(MetadataPropertyCollection properties) {
        this.properties = properties;
    }

    MetadataPropertyCollection getProperties() {
        return properties;
    }
}
