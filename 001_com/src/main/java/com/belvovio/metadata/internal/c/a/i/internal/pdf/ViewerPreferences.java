/*
 * Writes a PDF viewer preferences dictionary holding only the entries that differ from their
 * defaults: box settings other than 1, a non-zero non-full-screen page mode enabled through
 * setUseNonFullScreenMode, and flags that are true. With every value at its default the dictionary
 * is written empty. PdfViewerNames turns the box and page mode numbers into PDF names.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

public class ViewerPreferences extends PdfObject {
    
    /**
     * Value 1 counts as the default box and is never written; any other value goes through
     * PdfViewerNames.toBoxName.
     */
    private int printClip = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    private int nonFullScreenPageMode = 0;
    
    /**
     * Gate for /NonFullScreenPageMode: the entry needs both this flag and a non-zero mode.
     */
    private boolean useNonFullScreenMode = false;
    
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUi = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;
    
    ViewerPreferences(PdfContext context) {
        super(context);
    }
    
    void setUseNonFullScreenMode(boolean value) {
        this.useNonFullScreenMode = value;
    }
    
    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        
        if (printClip != 1) {
            writer.writeEntry("/PrintClip", PdfViewerNames.toBoxName(printClip));
        }
        
        if (printArea != 1) {
            writer.writeEntry("/PrintArea", PdfViewerNames.toBoxName(printArea));
        }
        
        if (viewClip != 1) {
            writer.writeEntry("/ViewClip", PdfViewerNames.toBoxName(viewClip));
        }
        
        if (viewArea != 1) {
            writer.writeEntry("/ViewArea", PdfViewerNames.toBoxName(viewArea));
        }
        if (useNonFullScreenMode && nonFullScreenPageMode != 0) {
            writer.writeEntry("/NonFullScreenPageMode", PdfViewerNames.toPageModeName(nonFullScreenPageMode));
        }
        
        // Boolean entries are written only when true, since false is the PDF default for each of
        // them.
        if (displayDocTitle) {
            writer.writeBooleanEntry("/DisplayDocTitle", displayDocTitle);
        }
        
        if (centerWindow) {
            writer.writeBooleanEntry("/CenterWindow", centerWindow);
        }
        
        if (fitWindow) {
            writer.writeBooleanEntry("/FitWindow", fitWindow);
        }
        
        if (hideWindowUi) {
            writer.writeBooleanEntry("/HideWindowUI", hideWindowUi);
        }
        
        if (hideMenubar) {
            writer.writeBooleanEntry("/HideMenubar", hideMenubar);
        }
        
        if (hideToolbar) {
            writer.writeBooleanEntry("/HideToolbar", hideToolbar);
        }
        
        writer.endDictionary();
        writer.endObject();
    }    
}
