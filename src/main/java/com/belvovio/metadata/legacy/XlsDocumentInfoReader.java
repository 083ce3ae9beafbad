package com.belvovio.metadata.legacy;

/**
 * Reads the document info of a workbook: its file type.
 */
final class XlsDocumentInfoReader implements DocumentInfoReader {
    private final XlsWorkbookLoader loader;
    private final FileTypeInfo fileType;

    XlsDocumentInfoReader(XlsWorkbookLoader loader, FileTypeInfo fileType) {
        this.loader = loader;
        this.fileType = fileType;
    }

    public DocumentInfo readDocumentInfo() {
        DocumentInfo info = new DocumentInfo();
        info.setFileType(fileType.getFileType());
        return info;
    }
}
