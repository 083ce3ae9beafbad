package com.belvovio.metadata.legacy;

/**
 * A fixed MIME type.
 */
final class ix implements eg {
    private final String mimeType;

    ix(String mimeType) {
        this.mimeType = mimeType;
    }

    public String jK() {
        return mimeType;
    }
}
