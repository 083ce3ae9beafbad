package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.WordDocumentFormatInfo;

/**
 * File type of a word-processing document, from its load format.
 */
final class WordFileTypeInfo implements FileTypeInfo {
    private final WordDocumentFormatInfo info;

    WordFileTypeInfo(WordDocumentFormatInfo info) {
        this.info = info;
    }

    public int getFileType() {
        switch (info.getFormat()) {
            case 10:
                return FileType.Doc;
            case 11:
                return FileType.Dot;
            case 20:
                return FileType.Docx;
            case 21:
                return FileType.Docm;
            case 22:
                return FileType.Dotx;
            case 23:
                return FileType.Dotm;
            case 60:
                return FileType.Odt;
            default:
                return FileType.Unknown;
        }
    }
}
