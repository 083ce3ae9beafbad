package com.belvovio.metadata.legacy;

/**
 * The file type of a Visio drawing.
 */
final class jD implements dN {
    private final int fileType;

    jD(int fileType) {
        this.fileType = fileType;
    }

    public int ed() {
        return fileType;
    }
}
