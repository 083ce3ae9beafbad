package com.belvovio.metadata.legacy;

/**
 * Reads the document info of a document format.
 */
interface dF {
    DocumentInfo jZf();
}
