package com.belvovio.metadata.legacy;

/**
 * Gives the MIME type of a document format.
 */
interface MimeTypeInfo {
    String getMimeType();
}
