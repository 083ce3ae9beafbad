/*
 * Wraps a single int layout mode, returned exactly as it was last set.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetLayout extends WmfObject {
    private int layoutMode;

    public int getLayoutMode() {
        return this.layoutMode;
    }

    public void setLayoutMode(int value) {
        this.layoutMode = value;
    }
}
