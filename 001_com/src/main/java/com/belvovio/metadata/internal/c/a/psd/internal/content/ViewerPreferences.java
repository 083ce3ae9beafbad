/*
 * Writes a PDF viewer preferences dictionary as its own object. Each entry is written only when
 * its field differs from the default held here: the four boundary fields when not 1, the page mode
 * when not 0, and the flags when true. Boundary and page-mode codes are turned into names by
 * ViewerValues. Among these fields, only fullScreen has a setter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

public class ViewerPreferences extends PdfResource {
    private int printClip = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    private int nonFullScreenPageMode = 0;
    private boolean fullScreen = false;
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUI = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    ViewerPreferences(PdfContext fontResources) {
        super(fontResources);
    }

    void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDict();

        if (printClip != 1) {
            writer.writeNameEntry("/PrintClip", ViewerValues.boundaryName(printClip));
        }
        
        if (printArea != 1) {
            writer.writeNameEntry("/PrintArea", ViewerValues.boundaryName(printArea));
        }
        
        if (viewClip != 1) {
            writer.writeNameEntry("/ViewClip", ViewerValues.boundaryName(viewClip));
        }
        
        if (viewArea != 1) {
            writer.writeNameEntry("/ViewArea", ViewerValues.boundaryName(viewArea));
        }
        
        // The non-full-screen page mode is written only together with full screen, since it names
        // the mode used on leaving full screen.
        if (fullScreen && (nonFullScreenPageMode != 0)) {
            writer.writeNameEntry("/NonFullScreenPageMode",
                ViewerValues.pageModeName(nonFullScreenPageMode));
        }
        
        // Boolean flags are written only when true, because false is the value assumed when an
        // entry is absent.
        if (displayDocTitle) {
            writer.writeEntry("/DisplayDocTitle", displayDocTitle);
        }
        
        if (centerWindow) {
            writer.writeEntry("/CenterWindow", centerWindow);
        }
        
        if (fitWindow) {
            writer.writeEntry("/FitWindow", fitWindow);
        }
        
        if (hideWindowUI) {
            writer.writeEntry("/HideWindowUI", hideWindowUI);
        }
        
        if (hideMenubar) {
            writer.writeEntry("/HideMenubar", hideMenubar);
        }
        
        if (hideToolbar) {
            writer.writeEntry("/HideToolbar", hideToolbar);
        }

        writer.endDict();
        writer.endObject();
    }
}
