package com.belvovio.metadata.legacy;

/**
 * Creates the exception for an operation that a format does not support.
 */
final class dh {
    private dh() {
    }

    static BelvoVioMetadataException kab() {
        return new BelvoVioMetadataException("The operation is not supported by this format");
    }
}
