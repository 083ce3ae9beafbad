package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;

public class SvgLoadOptions extends LoadOptions {
    /**
     * Width and height default to 0 unless they are set.
     */
    private int defaultWidth;

    /**
     * Gets the default width.
     */
    public int getDefaultWidth() {
        return this.defaultWidth;
    }

    /**
     * Sets the default width.
     */
    public void setDefaultWidth(int value) {
        defaultWidth = value;
    }

    private int defaultHeight;

    /**
     * Gets the default height.
     */
    public int getDefaultHeight() {
        return this.defaultHeight;
    }

    /**
     * Sets the default height.
     */
    public void setDefaultHeight(int value) {
        defaultHeight = value;
    }
}
