package com.belvovio.metadata.legacy;

/**
 * The file type of a Visio drawing.
 */
final class jD implements FileTypeInfo {
    private final int fileType;

    jD(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }
}
