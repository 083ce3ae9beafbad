package com.belvovio.metadata.legacy;

/**
 * Reads the document info of a word-processing document: its file type and the counts of pages and
 * words that its properties keep.
 */
final class DocDocumentInfoReader implements DocumentInfoReader {
    private final WordDocumentHolder document;
    private final FileTypeInfo fileType;

    DocDocumentInfoReader(WordDocumentHolder document, DocFormat format, FileTypeInfo fileType) {
        this.document = document;
        this.fileType = fileType;
    }

    long getWordsCount() {
        return document.getProperties().getWordCount();
    }

    int getPagesCount() {
        return document.getProperties().getPageCount();
    }

    public DocumentInfo readDocumentInfo() {
        DocumentInfo info = new DocumentInfo();
        info.setFileType(fileType.getFileType());
        info.setPagesCount(getPagesCount());
        info.setWordsCount(getWordsCount());
        return info;
    }
}
