package com.belvovio.metadata.legacy;

/**
 * Gives the metadata type that holds the document properties of a document type.
 */
interface MetadataTypeDictionary {
    int getMetadataType(int documentType);
}
