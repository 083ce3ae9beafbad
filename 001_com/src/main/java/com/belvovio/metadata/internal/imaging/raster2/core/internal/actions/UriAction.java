/*
 * Writes an external link action: an /A dictionary with /Type /Action, /S /URI and the stored URI
 * written as a string under /URI.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.actions;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.pdf.PdfNumbers;

public class UriAction extends PdfAction {
    private final String uri;

    public UriAction(String uri) {
        this.uri = uri;
    }

    @Override
    public void write(PdfNumbers pdfNumbers) {
        pdfNumbers.writeName("/A");
        pdfNumbers.beginDictionary();
        pdfNumbers.writeNameValue("/Type", "/Action");
        pdfNumbers.writeNameValue("/S", "/URI");
        pdfNumbers.writeString("/URI", this.uri, true);
        pdfNumbers.endDictionary();
    }
}
