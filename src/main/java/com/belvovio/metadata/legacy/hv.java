package com.belvovio.metadata.legacy;

/**
 * File type of a PDF document.
 */
final class hv implements dN {
    public int ed() {
        return FileType.Pdf;
    }
}
