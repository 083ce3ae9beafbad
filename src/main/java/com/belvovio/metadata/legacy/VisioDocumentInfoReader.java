package com.belvovio.metadata.legacy;

/**
 * Reads the document info of a Visio drawing: its file type.
 */
final class VisioDocumentInfoReader implements DocumentInfoReader {
    private final VisioDocument document;
    private final FileTypeInfo fileType;

    VisioDocumentInfoReader(VisioDocument document, FileTypeInfo fileType) {
        this.document = document;
        this.fileType = fileType;
    }

    public DocumentInfo readDocumentInfo() {
        DocumentInfo info = new DocumentInfo();
        info.setFileType(fileType.getFileType());
        return info;
    }
}
