package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.shared.runtime.ms.System.StringHelper;

/**
 * PDF metadata constants
 */
class PdfConstants {
    /**
     * pdf:Keywords
     */
    public static final String keywords = StringHelper.concatStrings("pdf", ":Keywords");

    /**
     * pdf:PDFVersion
     */
    public static final String pdfVersion = StringHelper.concatStrings("pdf", ":PDFVersion");

    /**
     * pdf:Producer
     */
    public static final String producer = StringHelper.concatStrings("pdf", ":Producer");

    /**
     * pdf:Trapped
     */
    public static final String trapped = StringHelper.concatStrings("pdf", ":Trapped");
}
