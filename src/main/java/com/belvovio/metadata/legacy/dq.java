package com.belvovio.metadata.legacy;

/**
 * Tells whether a GIF version can hold XMP: application extensions exist from version 89a on.
 */
final class dq {
    private final String version;

    dq(String version) {
        this.version = version;
    }

    boolean isValid() {
        return "89a".equals(version);
    }
}
