package com.belvovio.metadata.legacy;

/**
 * Plain stand-in for the word-processing engine's page renderer (first page preview as
 * thumbnail): no renderer is rebuilt, so a document gives no thumbnail.
 */
final class DocThumbnailSource implements ThumbnailSource {
    DocThumbnailSource(WordDocumentHolder document) {
    }

    public ThumbnailMetadata extractThumbnail() {
        return null;
    }
}
