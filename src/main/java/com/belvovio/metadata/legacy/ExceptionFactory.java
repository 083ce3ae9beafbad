package com.belvovio.metadata.legacy;

/**
 * Creates the exception for an operation that a format does not support.
 */
final class ExceptionFactory {
    private ExceptionFactory() {
    }

    static BelvoVioMetadataException createNotSupportedException() {
        return new BelvoVioMetadataException("The operation is not supported by this format");
    }
}
