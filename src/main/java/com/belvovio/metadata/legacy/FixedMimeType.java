package com.belvovio.metadata.legacy;

/**
 * A fixed MIME type.
 */
final class FixedMimeType implements MimeTypeInfo {
    private final String mimeType;

    FixedMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
