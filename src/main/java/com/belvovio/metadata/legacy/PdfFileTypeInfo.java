package com.belvovio.metadata.legacy;

/**
 * File type of a PDF document.
 */
final class PdfFileTypeInfo implements FileTypeInfo {
    public int getFileType() {
        return FileType.Pdf;
    }
}
