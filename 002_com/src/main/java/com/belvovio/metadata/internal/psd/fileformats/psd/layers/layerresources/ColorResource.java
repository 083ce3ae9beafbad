/*
 * Holds the opacity and enabled flag shared by color-based layer resources, and leaves the
 * conversion of each subclass's stored components to a Color2 to the subclass.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;

public abstract class ColorResource extends LayerResourceBase {
    private int opacity;
    private boolean enabled;

    public final int getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(int value) {
        this.opacity = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public int getKey() {
        return 1885890156;
    }

    /**
     * These defaults apply before any subclass constructor body runs, so a subclass that does not
     * read these values from its data keeps enabled true and opacity 100.
     */
    protected ColorResource() {
        setEnabled(true);
        setOpacity(100);
    }

    public abstract Color2 toColor();
}
