package com.belvovio.metadata.internal.c.a.pd;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the embedded PDF engine's Document, which stands nowhere in the
 * tree: it hands on to Apache PDFBox, with only the members that legacy/PdfFormat and its helpers
 * call.
 */
public final class Document {
    private final PDDocument document;

    public Document(InputStream input) {
        this(input, null);
    }

    /**
     * Loads the document; a wrong or missing open password throws
     * {@link com.belvovio.metadata.internal.c.a.pd.exceptions.PdfInvalidPasswordException}, unreadable input an
     * IllegalArgumentException.
     */
    public Document(InputStream input, String password) {
        try {
            document = Loader.loadPDF(input.readAllBytes(), password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.exceptions.PdfInvalidPasswordException(e.getMessage());
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getVersion() {
        return String.valueOf(document.getVersion());
    }

    /** The pages. */
    public PageCollection getPages() {
        return new PageCollection(document);
    }

    public void save(OutputStream output) {
        try {
            document.save(output);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The PDFBox document that does the work. */
    public PDDocument getDocument() {
        return document;
    }

    public void dispose() {
        try {
            document.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
