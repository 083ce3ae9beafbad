package com.belvovio.metadata.legacy;

/**
 * The cover image of an EPUB book: its media type and bytes.
 */
final class EpubCover {
    private final String mediaType;
    private final byte[] imageData;

    EpubCover(String mediaType, byte[] imageData) {
        this.mediaType = mediaType;
        this.imageData = imageData;
    }

    String getMediaType() {
        return mediaType;
    }

    byte[] getImageData() {
        return imageData;
    }
}
