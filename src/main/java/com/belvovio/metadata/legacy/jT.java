package com.belvovio.metadata.legacy;

/**
 * Reads the document info of a workbook: its file type.
 */
final class jT implements DocumentInfoReader {
    private final jU loader;
    private final dN fileType;

    jT(jU loader, dN fileType) {
        this.loader = loader;
        this.fileType = fileType;
    }

    public DocumentInfo readDocumentInfo() {
        DocumentInfo info = new DocumentInfo();
        info.setFileType(fileType.ed());
        return info;
    }
}
