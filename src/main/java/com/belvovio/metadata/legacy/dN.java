package com.belvovio.metadata.legacy;

/**
 * Gives the file type of a document format.
 */
interface dN {
    int ed();
}
