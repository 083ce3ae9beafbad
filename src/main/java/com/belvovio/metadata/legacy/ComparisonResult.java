package com.belvovio.metadata.legacy;

/**
 * The result of comparing document properties ({@link PropertyComparer}).
 */
final class ComparisonResult {
    private final MetadataPropertyCollection properties;

    ComparisonResult(MetadataPropertyCollection properties) {
        this.properties = properties;
    }

    /** The compared properties. */
    MetadataPropertyCollection getProperties() {
        return properties;
    }
}
