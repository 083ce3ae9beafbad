package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.s.Presentation;

/**
 * Reads the document info of a presentation: its file type and, as pages, its slides with their
 * size.
 */
final class PptDocumentInfoReader implements DocumentInfoReader {
    private final PptDocument document;
    private final FileTypeInfo fileType;

    PptDocumentInfoReader(PptDocument document, FileTypeInfo fileType) {
        this.document = document;
        this.fileType = fileType;
    }

    public DocumentInfo readDocumentInfo() {
        org.apache.poi.sl.usermodel.SlideShow<?, ?> slideShow = ((Presentation) document.getInstance()).getSlideShow();
        DocumentInfo info = new DocumentInfo();
        info.setFileType(fileType.getFileType());
        int count = slideShow.getSlides().size();
        info.setPagesCount(count);
        PageInfo[] pages = new PageInfo[count];
        for (int i = 0; i < count; i++) {
            pages[i] = new PageInfo(slideShow.getPageSize().width, slideShow.getPageSize().height);
        }
        info.setPages(pages);
        return info;
    }
}
