package com.belvovio.metadata.legacy;

/**
 * Reads the document info of a document format.
 */
interface DocumentInfoReader {
    DocumentInfo readDocumentInfo();
}
