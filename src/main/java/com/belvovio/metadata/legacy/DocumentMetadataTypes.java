package com.belvovio.metadata.legacy;

/**
 * The document properties' metadata type of each document format.
 */
final class DocumentMetadataTypes implements MetadataTypeDictionary {
    public int getMetadataType(int documentType) {
        switch (documentType) {
            case DocumentType.Pdf:
                return MetadataType.PDF;
            case DocumentType.Doc:
                return MetadataType.Doc;
            case DocumentType.Xls:
                return MetadataType.Xls;
            case DocumentType.Ppt:
                return MetadataType.Ppt;
            case DocumentType.Visio:
                return MetadataType.Visio;
            default:
                return MetadataType.Document;
        }
    }
}
