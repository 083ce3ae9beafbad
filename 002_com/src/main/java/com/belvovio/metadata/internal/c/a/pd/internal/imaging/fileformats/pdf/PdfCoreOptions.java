/*
 * Holds options for PDF output: three outline-level integers and a JPEG quality. The outline
 * levels are stored as given and default to 0; only the quality is range-checked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

public class PdfCoreOptions {
    private int headingsOutlineLevels;

    public int getHeadingsOutlineLevels() {
        return headingsOutlineLevels;
    }

    public void setHeadingsOutlineLevels(int value) {
        headingsOutlineLevels = value;
    }

    private int expandedOutlineLevels;

    public int getExpandedOutlineLevels() {
        return expandedOutlineLevels;
    }

    public void setExpandedOutlineLevels(int value) {
        expandedOutlineLevels = value;
    }

    private int bookmarksOutlineLevel;

    public int getBookmarksOutlineLevel() {
        return bookmarksOutlineLevel;
    }

    public void setBookmarksOutlineLevel(int value) {
        bookmarksOutlineLevel = value;
    }

    /**
     * Defaults to 95. setJpegQuality accepts 0 through 100 inclusive, so 100 is kept, while 101 or
     * -1 throws ArgumentException and leaves the previous value in place.
     */
    private int jpegQuality = 95;// Default

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int value) {
        if (value >= 0 && value <= 100)
            jpegQuality = value;
        else
            throw new ArgumentException("value");
    }
}
