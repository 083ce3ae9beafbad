package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * PDF metadata constants
 */
public class PdfConstants {
    /**
     * pdf:Keywords
     */
    public static final String keywords = StringHelper.concat("pdf", ":Keywords");

    /**
     * pdf:PDFVersion
     */
    public static final String pdfVersion = StringHelper.concat("pdf", ":PDFVersion");

    /**
     * pdf:Producer
     */
    public static final String producer = StringHelper.concat("pdf", ":Producer");

    /**
     * pdf:Trapped
     */
    public static final String trapped = StringHelper.concat("pdf", ":Trapped");
}
