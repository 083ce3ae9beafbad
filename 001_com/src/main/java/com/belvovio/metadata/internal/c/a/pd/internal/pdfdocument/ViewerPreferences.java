/*
 * Holds viewer preference settings and writes them as a dictionary object that contains only
 * entries differing from their defaults. The four box settings are written when they are not 1, as
 * names from PdfNameTable. The boolean flags are written only when true. The page mode is written
 * only when it is marked as set and is non-zero. setNonFullScreenPageMode is the only setter that
 * checks its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class ViewerPreferences extends PdfResourceObject {
    private static final int DEFAULT_PRINT_CLIP = 1;
    private int printClip = DEFAULT_PRINT_CLIP;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    private int nonFullScreenPageMode = DEFAULT_NON_FULL_SCREEN_PAGE_MODE;
    private static final int DEFAULT_NON_FULL_SCREEN_PAGE_MODE = 0;
    /**
     * Kept apart from the mode itself: setNonFullScreenPageMode does not set it, so a mode
     * assigned without this flag is never written.
     */
    private boolean nonFullScreenPageModeSet = false;
    private static final boolean DEFAULT_FLAG = false;
    private boolean displayDocTitle = DEFAULT_FLAG;
    private boolean centerWindow = DEFAULT_FLAG;
    private boolean fitWindow = DEFAULT_FLAG;
    private boolean hideWindowUi = DEFAULT_FLAG;
    private boolean hideMenubar = DEFAULT_FLAG;
    private boolean hideToolbar = DEFAULT_FLAG;

    public ViewerPreferences(PdfDocument document) {
        super(document);
    }

    public boolean isHideToolbar() {
        return this.hideToolbar;
    }

    public void setHideToolbar(boolean value) {
        this.hideToolbar = value;
    }

    public boolean isHideMenubar() {
        return this.hideMenubar;
    }

    public void setHideMenubar(boolean value) {
        this.hideMenubar = value;
    }

    public boolean isHideWindowUi() {
        return this.hideWindowUi;
    }

    public void setHideWindowUi(boolean value) {
        this.hideWindowUi = value;
    }

    public boolean isFitWindow() {
        return this.fitWindow;
    }

    public void setFitWindow(boolean value) {
        this.fitWindow = value;
    }

    public boolean isCenterWindow() {
        return this.centerWindow;
    }

    public void setCenterWindow(boolean value) {
        this.centerWindow = value;
    }

    public boolean isDisplayDocTitle() {
        return this.displayDocTitle;
    }

    public void setDisplayDocTitle(boolean value) {
        this.displayDocTitle = value;
    }

    public int getNonFullScreenPageMode() {
        return this.nonFullScreenPageMode;
    }

    /**
     * Accepts only 0, 1, 2 and 4; any other value, such as 3, throws and leaves the current mode
     * unchanged.
     */
    public void setNonFullScreenPageMode(int value) {
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 4:
                this.nonFullScreenPageMode = value;
                return;
            default:
                throw new ArgumentOutOfRangeException2("Please report exception. Invalid PdfPageModeType value.");
        }
    }

    public boolean isNonFullScreenPageModeSet() {
        return this.nonFullScreenPageModeSet;
    }

    public void setNonFullScreenPageModeSet(boolean value) {
        this.nonFullScreenPageModeSet = value;
    }

    public int getViewArea() {
        return this.viewArea;
    }

    public void setViewArea(int value) {
        this.viewArea = value;
    }

    public int getViewClip() {
        return this.viewClip;
    }

    public void setViewClip(int value) {
        this.viewClip = value;
    }

    public int getPrintArea() {
        return this.printArea;
    }

    public void setPrintArea(int value) {
        this.printArea = value;
    }

    public int getPrintClip() {
        return this.printClip;
    }

    public void setPrintClip(int value) {
        this.printClip = value;
    }

    /**
     * With every setting at its default, this writes an empty dictionary.
     */
    @Override
    public void accept2(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        if (this.printClip != DEFAULT_PRINT_CLIP)
            writer.writeEntry("/PrintClip", PdfNameTable.getBoxName(this.printClip));
        if (this.printArea != 1)
            writer.writeEntry("/PrintArea", PdfNameTable.getBoxName(this.printArea));
        if (this.viewClip != 1)
            writer.writeEntry("/ViewClip", PdfNameTable.getBoxName(this.viewClip));
        if (this.viewArea != 1)
            writer.writeEntry("/ViewArea", PdfNameTable.getBoxName(this.viewArea));
        // Both conditions are needed: mode 2 with the set flag false is omitted, and so is mode 0
        // with the flag true.
        if ((this.nonFullScreenPageModeSet && this.nonFullScreenPageMode != DEFAULT_NON_FULL_SCREEN_PAGE_MODE))
            writer.writeEntry("/NonFullScreenPageMode", PdfNameTable.getPageModeName(this.nonFullScreenPageMode));
        // False is the implied default, so each flag appears only with the value true.
        if (this.displayDocTitle)
            writer.writeEntry("/DisplayDocTitle", this.displayDocTitle);
        if (this.centerWindow)
            writer.writeEntry("/CenterWindow", this.centerWindow);
        if (this.fitWindow)
            writer.writeEntry("/FitWindow", this.fitWindow);
        if (this.hideWindowUi)
            writer.writeEntry("/HideWindowUI", this.hideWindowUi);
        if (this.hideMenubar)
            writer.writeEntry("/HideMenubar", this.hideMenubar);
        if (this.hideToolbar)
            writer.writeEntry("/HideToolbar", this.hideToolbar);
        writer.endDictionary();
        writer.endObject();
    }
}
