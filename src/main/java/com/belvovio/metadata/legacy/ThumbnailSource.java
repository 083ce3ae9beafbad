package com.belvovio.metadata.legacy;

/**
 * Reads the thumbnail of a document.
 */
interface ThumbnailSource {
    ThumbnailMetadata extractThumbnail();
}
