package com.belvovio.metadata.legacy;

/**
 * Gives the file type of a document format.
 */
interface FileTypeInfo {
    int getFileType();
}
