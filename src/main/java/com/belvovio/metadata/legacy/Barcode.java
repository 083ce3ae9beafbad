package com.belvovio.metadata.legacy;

/**
 * A barcode found in an image.
 */
final class Barcode {
    private final String codeType;

    Barcode(String codeType) {
        this.codeType = codeType;
    }

    /**
     * Gets the symbology, such as QR_CODE or EAN_13.
     */
    String getCodeType() {
        return codeType;
    }
}
