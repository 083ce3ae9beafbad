package com.belvovio.metadata.core;

/**
 * The product information of the library.
 */
final class MetadataAssemblyConstants {
    private static final MetadataAssemblyConstants instance = new MetadataAssemblyConstants();

    private MetadataAssemblyConstants() {
    }

    static MetadataAssemblyConstants getInstance() {
        return instance;
    }

    String getProduct() {
        return "BelvoVio.Metadata";
    }
}
