package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * PDF metadata constants
 */
public class PdfConstants {
    /**
     * pdf:Keywords
     */
    public static final String keywords = au.concat("pdf", ":Keywords");

    /**
     * pdf:PDFVersion
     */
    public static final String pdfVersion = au.concat("pdf", ":PDFVersion");

    /**
     * pdf:Producer
     */
    public static final String producer = au.concat("pdf", ":Producer");

    /**
     * pdf:Trapped
     */
    public static final String trapped = au.concat("pdf", ":Trapped");
}
