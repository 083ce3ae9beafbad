package com.belvovio.metadata.legacy;

/**
 * Tells whether a GIF version can hold XMP: application extensions exist from version 89a on.
 */
final class GifXmpValidator {
    private final String version;

    GifXmpValidator(String version) {
        this.version = version;
    }

    boolean isValid() {
        return "89a".equals(version);
    }
}
