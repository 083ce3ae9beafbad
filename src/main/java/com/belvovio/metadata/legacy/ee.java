package com.belvovio.metadata.legacy;

/**
 * Gives the metadata type that holds the document properties of a document type.
 */
interface ee {
    int avF(int documentType);
}
