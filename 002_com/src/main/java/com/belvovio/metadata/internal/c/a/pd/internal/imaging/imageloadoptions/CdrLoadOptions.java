/*
 * Load options for CDR input that add a replaceable default font to the inherited LoadOptions
 * settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;

/**
 * Image load options for CDR format
 */
public class CdrLoadOptions extends LoadOptions {
    public CdrLoadOptions() {
    }
    /**
     * The default font.
     */
    private Font defaultFont = new Font("Arial", 16.0F, 0);

    public final Font getDefaultFont() {
        return this.defaultFont;
    }

    public final void setDefaultFont(Font value) {
        defaultFont = value;
    }
}
