/*
 * Maps the numeric file format code from a SpreadsheetFormatInfo to a named SpreadsheetFormat
 * value, with any code not listed resolving to Unknown.
 */
package com.belvovio.metadata.core;

final class SpreadsheetFormatResolver {
    private final SpreadsheetFormatInfo formatInfo;

    public SpreadsheetFormatResolver(SpreadsheetFormatInfo formatInfo) {
        this.formatInfo = formatInfo;
    }

    public final SpreadsheetFormat getSpreadsheetFormat() {
        switch (formatInfo.getFileFormat()) {
            // Codes 5 and 22 share a branch, so both resolve to Xls.
            case 5:
            case 22:
                return SpreadsheetFormat.Xls;

            case 6:
                return SpreadsheetFormat.Xlsx;

            case 7:
                return SpreadsheetFormat.Xlsm;

            case 8:
                return SpreadsheetFormat.Xltx;

            case 9:
                return SpreadsheetFormat.Xltm;

            case 16:
                return SpreadsheetFormat.Xlsb;

            case 46:
                // Code 46 is the only case that checks a second flag: it gives Xlsx when isXlsx()
                // is true and Unknown otherwise.
                return (formatInfo.isXlsx() ? SpreadsheetFormat.Xlsx : SpreadsheetFormat.Unknown);

            case 52:
                return SpreadsheetFormat.Xlt;
            default:
                return SpreadsheetFormat.Unknown;
        }
    }
}
