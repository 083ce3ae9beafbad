package com.belvovio.metadata.legacy;

/**
 * Relations between {@link MetadataType} values.
 */
final class MetadataTypes {
    private MetadataTypes() {
    }

    /**
     * Tells whether metadata of the actual type also answers a request for the given type: the
     * Document type stands for the metadata of every document format (see DocumentMetadata).
     */
    static boolean covers(int requested, int actual) {
        if (requested != MetadataType.Document) {
            return false;
        }
        switch (actual) {
            case MetadataType.PDF:
            case MetadataType.Doc:
            case MetadataType.Xls:
            case MetadataType.Ppt:
            case MetadataType.Visio:
                return true;
            default:
                return false;
        }
    }
}
