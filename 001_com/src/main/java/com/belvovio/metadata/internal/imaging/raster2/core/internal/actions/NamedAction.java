/*
 * Writes a PDF named action: write emits an /A entry whose dictionary has /Type /Action, /S /Named
 * and /N, formed by prefixing the stored name with a slash. The static factories fix that name to
 * one of five page-navigation names, so nextPage yields /N /NextPage.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.actions;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.pdf.PdfNumbers;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.strings.StringConcat;

class NamedAction extends PdfAction {
    private final String actionName;

    public NamedAction(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void write(PdfNumbers pdfNumbers) {
        pdfNumbers.writeName("/A");
        pdfNumbers.beginDictionary();
        pdfNumbers.writeNameValue("/Type", "/Action");
        pdfNumbers.writeNameValue("/S", "/Named");
        pdfNumbers.writeNameValue("/N", StringConcat.concat(new String[]{"/", this.actionName}));
        pdfNumbers.endDictionary();
    }

    /**
     * Each factory call builds a fresh instance, and none is cached or shared.
     */
    public static NamedAction nextPage() {
        return new NamedAction("NextPage");
    }

    public static NamedAction prevPage() {
        return new NamedAction("PrevPage");
    }

    public static NamedAction firstPage() {
        return new NamedAction("FirstPage");
    }

    public static NamedAction lastPage() {
        return new NamedAction("LastPage");
    }

    public static NamedAction goBack() {
        return new NamedAction("GoBack");
    }
}
