/*
 * Holds the qualified names of the PDF properties as string constants built from the prefix "pdf",
 * such as "pdf:keywords". The class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public final class PdfNames {
    public static final String keywords = StringHelper.concatAll(new String[]{"pdf", ":keywords"});
    /**
     * This local name keeps its upper-case letters, giving "pdf:PDFVersion".
     */
    public static final String pdfVersion = StringHelper.concatAll(new String[]{"pdf", ":PDFVersion"});
    public static final String producer = StringHelper.concatAll(new String[]{"pdf", ":producer"});
    public static final String trapped = StringHelper.concatAll(new String[]{"pdf", ":trapped"});

    private PdfNames() {
    }
}
