package com.belvovio.metadata.legacy;

/**
 * The file type of a Visio drawing.
 */
final class VisioFileTypeInfo implements FileTypeInfo {
    private final int fileType;

    VisioFileTypeInfo(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }
}
