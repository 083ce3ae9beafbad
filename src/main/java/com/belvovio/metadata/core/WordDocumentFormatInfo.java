package com.belvovio.metadata.core;

/**
 * The load format of a word-processing document (10 DOC, 11 DOT, 20 DOCX, 21 DOCM, 22 DOTX,
 * 23 DOTM, 60 ODT) and whether it is encrypted.
 */
public final class WordDocumentFormatInfo {
    private final int format;
    private final boolean encrypted;

    public WordDocumentFormatInfo(int format, boolean encrypted) {
        this.format = format;
        this.encrypted = encrypted;
    }

    public final int getFormat() {
        return format;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }
}
