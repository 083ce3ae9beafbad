/*
 * Holds settings shared by image option types: source, cache and palette option objects, a colour
 * model and a colour-management flag, each set independently.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.PaletteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Palette;

/**
 * Base class for image options.
 */
public abstract class ImageOptionsBase2 {

    private boolean applyColorManagement;

    /**
     * Source options.
     */
    private SourceOptions sourceOptions;

    /**
     * Cache options.
     */
    private CacheOptions cacheOptions;

    /**
     * Palette options.
     */
    private PaletteOptions paletteOptions;

    /**
     * Color model.
     */
    private Palette colorModel;

    protected ImageOptionsBase2() {
    }

    /**
     * Copying constructor: rejects null, then takes only the colour-management flag and the colour
     * model reference. Source, cache and palette options are left null in the new instance.
     */
    protected ImageOptionsBase2(ImageOptionsBase2 options) {
        if (options == null) {
            throw new ArgumentNullException("imageOptions");
        }

        applyColorManagement = options.applyColorManagement;
        colorModel = options.colorModel;
    }

    /**
     * Gets the source options.
     *
     * @return The source options.
     */
    public SourceOptions getSourceOptions() {
        return this.sourceOptions;
    }

    public void setSourceOptions(SourceOptions sourceOptions) {
        this.sourceOptions = sourceOptions;
    }

    public Palette getColorModel() {
        return colorModel;
    }

    /**
     * Stores the reference as given with no check, so passing null clears the colour model.
     */
    public void setColorModel(Palette colorModel) {
        this.colorModel = colorModel;
    }

    public CacheOptions getCacheOptions() {
        return cacheOptions;
    }

    public void setCacheOptions(CacheOptions cacheOptions) {
        this.cacheOptions = cacheOptions;
    }

    public PaletteOptions getPaletteOptions() {
        return paletteOptions;
    }

    public void setPaletteOptions(PaletteOptions paletteOptions) {
        this.paletteOptions = paletteOptions;
    }
}
