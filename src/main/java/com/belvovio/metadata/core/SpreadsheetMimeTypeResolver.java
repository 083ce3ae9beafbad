/*
 * Maps the numeric file-format code from a SpreadsheetFormatInfo to a MIME type string, reading
 * the code afresh on every call and caching nothing.
 */
package com.belvovio.metadata.core;

public final class SpreadsheetMimeTypeResolver {
    /**
     * Stored as given, with no null check; a null value fails only when getMimeType calls
     * getFileFormat on it.
     */
    private final SpreadsheetFormatInfo formatInfo;

    public SpreadsheetMimeTypeResolver(SpreadsheetFormatInfo formatInfo) {
        this.formatInfo = formatInfo;
    }

    /**
     * Codes with no case of their own, including 8, 46 and 52 that SpreadsheetFormatResolver
     * names, fall back to the same type as 5 and 22.
     */
    public final String getMimeType() {
        // For example, code 16 returns the binary macro-enabled sheet type, while code 3 matches
        // no case and reaches default.
        switch (formatInfo.getFileFormat()) {
            case 5:
                return "application/vnd.ms-excel";
            case 6:
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case 7:
                return "application/vnd.ms-excel.sheet.macroEnabled.12";
            case 9:
                return "application/vnd.ms-excel.template.macroEnabled.12";
            case 16:
                return "application/vnd.ms-excel.sheet.binary.macroEnabled.12";
            case 22:
                return "application/vnd.ms-excel";
            default:
                return "application/vnd.ms-excel";
        }
    }
}
