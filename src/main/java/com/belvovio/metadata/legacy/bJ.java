package com.belvovio.metadata.legacy;

/**
 * The result of comparing document properties ({@link dA}).
 */
final class bJ {
    private final MetadataPropertyCollection properties;

    bJ(MetadataPropertyCollection properties) {
        this.properties = properties;
    }

    /** The compared properties. */
    MetadataPropertyCollection jYY() {
        return properties;
    }
}
