package com.belvovio.metadata.internal.c.a.pd;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Stand-in for the embedded PDF engine's page, which stands nowhere in the tree: a page of a PDFBox
 * document, which the PNG device ({@link com.belvovio.metadata.internal.c.a.pd.devices.PngDevice}) draws.
 */
public final class Page {
    private final PDDocument document;
    private final int index;

    Page(PDDocument document, int index) {
        this.document = document;
        this.index = index;
    }

    public PDDocument getDocument() {
        return document;
    }

    /** The index of the page in the document, counted from 0. */
    public int getIndex() {
        return index;
    }

    /**
     * The page's rectangle (its crop box) in points; turned by the page's rotation when asked.
     */
    public Rectangle getRect(boolean rotated) {
        PDRectangle box = document.getPage(index).getCropBox();
        int rotation = document.getPage(index).getRotation();
        return rotated && (rotation == 90 || rotation == 270)
                ? new Rectangle(box.getHeight(), box.getWidth()) : new Rectangle(box.getWidth(), box.getHeight());
    }
}
