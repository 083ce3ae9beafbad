package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;

public class PngLoadOptions extends LoadOptions {
    /**
     * Strict mode.
     */
    private boolean strictMode = false;

    /**
     * Gets a value indicating whether the strict mode is enabled.
     */
    public boolean getStrictMode() {
        return this.strictMode;
    }

    /**
     * Sets a value indicating whether the strict mode is enabled.
     */
    public void setStrictMode(boolean value) {
        strictMode = value;
    }
}
