package com.belvovio.metadata.legacy;

/**
 * Plain stand-in for the word-processing engine's page renderer (first page preview as
 * thumbnail): no renderer is rebuilt, so a document gives no thumbnail.
 */
final class jN implements ThumbnailSource {
    jN(WordDocumentHolder document) {
    }

    public ThumbnailMetadata extractThumbnail() {
        return null;
    }
}
