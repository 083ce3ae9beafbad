package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * Checks that a stream holds a spreadsheet and finds its load and file format.
 */
final class XlsFormatDetector implements ContentDetector {
    private int fileFormat;
    private boolean encrypted;

    public boolean detect(p stream) {
        String kind = WordFormatDetector.detectKind(stream);
        encrypted = "EncryptedPackage".equals(kind);
        if ("Workbook".equals(kind) || "Book".equals(kind)) {
            fileFormat = 5;
            encrypted = WordFormatDetector.isStreamEncrypted(stream, kind);
        } else if (kind == null || !kind.contains("spreadsheetml") && !kind.contains("ms-excel")) {
            return encrypted;
        } else if (kind.contains("binary")) {
            fileFormat = 16;
        } else if (kind.contains("template.macroEnabled")) {
            fileFormat = 9;
        } else if (kind.contains("macroEnabled")) {
            fileFormat = 7;
        } else if (kind.contains("template")) {
            fileFormat = 8;
        } else {
            fileFormat = 6;
        }
        return true;
    }

    int getLoadFormat() {
        return fileFormat;
    }

    int getFileFormat() {
        return fileFormat;
    }

    boolean isEncrypted() {
        return encrypted;
    }
}
