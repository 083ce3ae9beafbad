package com.belvovio.metadata.internal.c.a.pd.exceptions;

/**
 * Stand-in for the embedded PDF engine's invalid password exception,
 * which stands nowhere in the tree: thrown by the Document
 * stand-in {@link com.belvovio.metadata.internal.c.a.pd.Document} when PDFBox refuses the password.
 */
public class PdfInvalidPasswordException extends RuntimeException {
    public PdfInvalidPasswordException(String message) {
        super(message);
    }
}
