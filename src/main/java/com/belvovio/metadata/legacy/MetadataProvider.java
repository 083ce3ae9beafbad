package com.belvovio.metadata.legacy;

/**
 * The metadata provider of a format. Formats keep it but call none of its members.
 */
final class MetadataProvider {
    public MetadataProvider() {
    }
}
