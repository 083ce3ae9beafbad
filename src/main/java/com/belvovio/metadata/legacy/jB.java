package com.belvovio.metadata.legacy;

/**
 * Reads the document info of a Visio drawing: its file type.
 */
final class jB implements DocumentInfoReader {
    private final jC document;
    private final dN fileType;

    jB(jC document, dN fileType) {
        this.document = document;
        this.fileType = fileType;
    }

    public DocumentInfo readDocumentInfo() {
        DocumentInfo info = new DocumentInfo();
        info.setFileType(fileType.ed());
        return info;
    }
}
