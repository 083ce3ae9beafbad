package com.belvovio.metadata.core;

/**
 * The file format of a spreadsheet (5 XLS, 6 XLSX, 7 XLSM, 8 XLTX,
 * 9 XLTM, 16 XLSB) and whether it is encrypted.
 */
public final class SpreadsheetFormatInfo {
    private final int fileFormat;
    private final boolean encrypted;

    public SpreadsheetFormatInfo(int version, int fileFormat, boolean encrypted) {
        this.fileFormat = fileFormat;
        this.encrypted = encrypted;
    }

    public final int getFileFormat() {
        return fileFormat;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }
}
