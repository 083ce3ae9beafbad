package com.belvovio.metadata.internal.c.a.pd;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Stand-in for the embedded PDF engine's page collection, which stands nowhere in the tree: the
 * pages of a {@link Document}, numbered from 1, through Apache PDFBox.
 */
public final class PageCollection {
    private final PDDocument document;

    PageCollection(PDDocument document) {
        this.document = document;
    }

    public int size() {
        return document.getNumberOfPages();
    }

    /** The page of the number, counted from 1. */
    public Page get(int number) {
        return new Page(document, number - 1);
    }
}
