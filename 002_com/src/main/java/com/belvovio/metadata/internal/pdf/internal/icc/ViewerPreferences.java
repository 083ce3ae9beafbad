/*
 * Writes a PDF viewer-preferences dictionary that holds only entries differing from their
 * defaults. The clip and area fields start at 1 and the flags at false, and each is emitted only
 * when it differs from that value. Within this class, only the document-title and
 * non-full-screen-mode flags have setters, so the remaining fields keep their initial values.
 */
package com.belvovio.metadata.internal.pdf.internal.icc;

public class ViewerPreferences extends DecodeResult {

    /**
     * 1 is the default; writeTo emits this and the three fields below only when they are set to
     * another value.
     */
    private int printClip = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    private int nonFullScreenPageMode = 0;
    private boolean useNonFullScreenPageMode = false;
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUi = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    public ViewerPreferences(MathUtil2 context) {
        super(context);
    }

    public final void setDisplayDocTitle(boolean value) {
        this.displayDocTitle = value;
    }

    public final void setUseNonFullScreenPageMode(boolean value) {
        this.useNonFullScreenPageMode = value;
    }

    @Override
    public void writeTo(QrSymbol writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        if (this.printClip != 1) {
            writer.writeName("/PrintClip", PdfValues.fromInt(this.printClip));
        }
        if (this.printArea != 1) {
            writer.writeName("/PrintArea", PdfValues.fromInt(this.printArea));
        }
        if (this.viewClip != 1) {
            writer.writeName("/ViewClip", PdfValues.fromInt(this.viewClip));
        }
        if (this.viewArea != 1) {
            writer.writeName("/ViewArea", PdfValues.fromInt(this.viewArea));
        }
        // The mode is written only when the use flag is set and the mode is nonzero. Because
        // nonFullScreenPageMode has no setter here and stays 0, the entry is never written by the
        // shown code.
        if (this.useNonFullScreenPageMode && this.nonFullScreenPageMode != 0) {
            writer.writeName("/NonFullScreenPageMode", PdfValues.pageModeName(this.nonFullScreenPageMode));
        }
        // Each boolean is written only when true, since false is the default and is left out.
        if (this.displayDocTitle) {
            writer.writeBool("/DisplayDocTitle", this.displayDocTitle);
        }
        if (this.centerWindow) {
            writer.writeBool("/CenterWindow", this.centerWindow);
        }
        if (this.fitWindow) {
            writer.writeBool("/FitWindow", this.fitWindow);
        }
        if (this.hideWindowUi) {
            writer.writeBool("/HideWindowUI", this.hideWindowUi);
        }
        if (this.hideMenubar) {
            writer.writeBool("/HideMenubar", this.hideMenubar);
        }
        if (this.hideToolbar) {
            writer.writeBool("/HideToolbar", this.hideToolbar);
        }
        writer.endDictionary();
        writer.endObject();
    }
}
