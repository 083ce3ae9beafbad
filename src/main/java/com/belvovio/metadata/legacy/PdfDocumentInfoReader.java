package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.pd.Document;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;

/**
 * Reads the document info of a PDF document: file type, page sizes and the counts of pages, words
 * and characters of its text.
 */
final class PdfDocumentInfoReader implements DocumentInfoReader {
    private final PdfDocument document;
    private final FileTypeInfo fileType;

    PdfDocumentInfoReader(PdfDocument document, FileTypeInfo fileType) {
        this.document = document;
        this.fileType = fileType;
    }

    public DocumentInfo readDocumentInfo() {
        PDDocument pdf = ((Document) document.getInstance()).getDocument();
        DocumentInfo info = new DocumentInfo();
        info.setFileType(fileType.getFileType());
        info.setPagesCount(pdf.getNumberOfPages());
        ItemList<PageInfo> pages = new ItemList<PageInfo>();
        for (PDPage page : pdf.getPages()) {
            pages.add(new PageInfo((int) page.getMediaBox().getWidth(), (int) page.getMediaBox().getHeight()));
        }
        info.setPages(pages.toArrayOf(new PageInfo[0]));
        try {
            String text = new PDFTextStripper().getText(pdf).trim();
            info.setCharactersCount(text.replaceAll("\\s", "").length());
            info.setWordsCount(text.isEmpty() ? 0 : text.split("\\s+").length);
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
        return info;
    }
}
