package com.belvovio.metadata.legacy;

/**
 * A fixed MIME type.
 */
final class ix implements MimeTypeInfo {
    private final String mimeType;

    ix(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
