/*
 * Shared base for an adjustment resource with a density, default 100, and a preserve-luminosity
 * flag, default true; the key and PSD version are fixed here, while subclasses supply the version
 * number and the conversion between their stored color and an RGB Color.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;

public abstract class PhflResource extends AdjustmentLayerResource {
    public static final int TYPE_TOOL_KEY = 1885890156;
    private int density;
    private boolean preserveLuminosity = true;

    protected PhflResource() {
        this.density = 100;
    }

    public final int getDensity() {
        return this.density;
    }

    public final void setDensity(int value) {
        this.density = value;
    }

    public final boolean getPreserveLuminosity() {
        return this.preserveLuminosity;
    }

    public final void setPreserveLuminosity(boolean value) {
        this.preserveLuminosity = value;
    }

    public abstract short getVersion();

    public abstract void setVersion(short s);

    @Override
    public int getKey() {
        return 1885890156;
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    public abstract Color getRgbColor();

    public abstract void setRgbColor(Color color);
}
