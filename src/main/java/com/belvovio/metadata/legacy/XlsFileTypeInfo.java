package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.SpreadsheetFormatInfo;

/**
 * File type of a spreadsheet, from its file format.
 */
final class XlsFileTypeInfo implements FileTypeInfo {
    private final SpreadsheetFormatInfo info;

    XlsFileTypeInfo(SpreadsheetFormatInfo info) {
        this.info = info;
    }

    public int getFileType() {
        switch (info.getFileFormat()) {
            case 5:
                return FileType.Xls;
            case 6:
                return FileType.Xlsx;
            case 7:
                return FileType.Xlsm;
            case 8:
                return FileType.Xltx;
            case 9:
                return FileType.Xltm;
            case 16:
                return FileType.Xlsb;
            default:
                return info.isEncrypted() ? FileType.Xlsx : FileType.Unknown;
        }
    }
}
