/*
 * Holds a document's numeric format code and encryption flag. The setters are private, so both
 * values are fixed by the constructor.
 */
package com.belvovio.metadata.core;

class DocumentInfo {
    private int formatCode;
    private boolean encrypted;

    public DocumentInfo(int formatCode, boolean isEncrypted) {
        setFormatCode(formatCode);
        setEncrypted(isEncrypted);
    }

    public final int getFormatCode() {
        return formatCode;
    }

    private void setFormatCode(int value) {
        formatCode = value;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    private void setEncrypted(boolean value) {
        encrypted = value;
    }
}
