/*
 * Stores viewer preference settings and writes them as a PDF dictionary object in which only
 * settings differing from their defaults appear. The four page-box settings start at 1 and are
 * turned into names by PdfNames.toPageBoxName at write time. The non-full-screen page mode is
 * checked when set and written only when its use flag is on. The six window and UI flags are
 * written only when true.
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

import com.belvovio.metadata.internal.core.api.net.system.exceptions.ArgumentOutOfRangeException;

public class PdfViewerPreferences extends PdfElement {
    /**
     * Default shared by the four page-box fields; a field left at this value adds no dictionary
     * entry.
     */
    private static final int DEFAULT_PRINT_SCALE = 1;
    private int printClip = DEFAULT_PRINT_SCALE;
    private int printArea = DEFAULT_PRINT_SCALE;
    private int viewClip = DEFAULT_PRINT_SCALE;
    private int viewArea = DEFAULT_PRINT_SCALE;
    /**
     * Only 0, 1, 2 and 4 can be stored here, because the setter rejects other values.
     */
    private int nonFullScreenPageMode = 0;
    private static final int DEFAULT_PAGE_MODE = 0;
    /**
     * Must be true for the page mode to be written, even when nonFullScreenPageMode holds a
     * non-default value.
     */
    private boolean useNonFullScreenPageMode = false;
    private static final boolean DEFAULT_FLAG = false;
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUI = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    public PdfViewerPreferences(PdfDocument d) {
        super(d);
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean value) {
        this.hideToolbar = value;
    }

    public boolean isHideMenubar() {
        return hideMenubar;
    }

    public void setHideMenubar(boolean value) {
        this.hideMenubar = value;
    }

    public boolean isHideWindowUI() {
        return hideWindowUI;
    }

    public void setHideWindowUI(boolean value) {
        this.hideWindowUI = value;
    }

    public boolean isFitWindow() {
        return fitWindow;
    }

    public void setFitWindow(boolean value) {
        this.fitWindow = value;
    }

    public boolean isCenterWindow() {
        return centerWindow;
    }

    public void setCenterWindow(boolean value) {
        this.centerWindow = value;
    }

    public boolean isDisplayDocTitle() {
        return displayDocTitle;
    }

    public void setDisplayDocTitle(boolean value) {
        this.displayDocTitle = value;
    }

    public int getNonFullScreenPageMode() {
        return nonFullScreenPageMode;
    }

    /**
     * Accepts 0, 1, 2 or 4; any other value, e.g. 3, throws ArgumentOutOfRangeException and leaves
     * the stored mode unchanged.
     */
    public void setNonFullScreenPageMode(int value) {
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 4:
                nonFullScreenPageMode = value;
                break;
            default:
                throw new ArgumentOutOfRangeException("Please report exception. Invalid PdfPageModeType value.");
        }
    }

    public boolean isUseNonFullScreenPageMode() {
        return useNonFullScreenPageMode;
    }

    public void setUseNonFullScreenPageMode(boolean value) {
        this.useNonFullScreenPageMode = value;
    }

    public int getViewArea() {
        return viewArea;
    }

    /**
     * Stores any int without a check, as do the other page-box setters; the value is only mapped
     * to a name when writeTo runs.
     */
    public void setViewArea(int value) {
        this.viewArea = value;
    }

    public int getViewClip() {
        return viewClip;
    }

    public void setViewClip(int value) {
        this.viewClip = value;
    }

    public int getPrintArea() {
        return printArea;
    }

    public void setPrintArea(int value) {
        this.printArea = value;
    }

    public int getPrintClip() {
        return printClip;
    }

    public void setPrintClip(int value) {
        this.printClip = value;
    }

    @Override
    public void writeTo(PdfWriter w) {
        w.beginObject(this);
        w.beginDictionary();

        if (printClip != DEFAULT_PRINT_SCALE)
            w.writeEntry("/PrintClip", PdfNames.toPageBoxName(printClip));
        if (printArea != DEFAULT_PRINT_SCALE)
            w.writeEntry("/PrintArea", PdfNames.toPageBoxName(printArea));
        if (viewClip != DEFAULT_PRINT_SCALE)
            w.writeEntry("/ViewClip", PdfNames.toPageBoxName(viewClip));
        if (viewArea != DEFAULT_PRINT_SCALE)
            w.writeEntry("/ViewArea", PdfNames.toPageBoxName(viewArea));
        // Mode 0 is the default and is left out, so setting the use flag with mode 0 writes
        // nothing.
        if (useNonFullScreenPageMode && nonFullScreenPageMode != DEFAULT_PAGE_MODE)
            w.writeEntry("/NonFullScreenPageMode", PdfNames.toPageModeName(nonFullScreenPageMode));
        // Since every flag defaults to false, each boolean entry is only ever written with the
        // value true.
        if (displayDocTitle != DEFAULT_FLAG)
            w.writeBooleanEntry("/DisplayDocTitle", displayDocTitle);
        if (centerWindow != DEFAULT_FLAG)
            w.writeBooleanEntry("/CenterWindow", centerWindow);
        if (fitWindow != DEFAULT_FLAG)
            w.writeBooleanEntry("/FitWindow", fitWindow);
        if (hideWindowUI != DEFAULT_FLAG)
            w.writeBooleanEntry("/HideWindowUI", hideWindowUI);
        if (hideMenubar != DEFAULT_FLAG)
            w.writeBooleanEntry("/HideMenubar", hideMenubar);
        if (hideToolbar != DEFAULT_FLAG)
            w.writeBooleanEntry("/HideToolbar", hideToolbar);

        w.endDictionary();
        w.endObject();
    }
}
