package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontSettings;

public class PsdLoadOptions extends LoadOptions {
    /**
     * Is need to load image resources and effects
     */
    private boolean loadEffectsResource;

    /**
     * By default image resources and effects is not loaded
     */
    public PsdLoadOptions() {
        this.useDiskForLoadEffectsResource = true;
        this.readOnlyMode = false;
        // Reads the font name once, at construction. A later change to the font settings does not
        // reach instances that already exist.
        this.defaultReplacementFont = FontSettings.getInstance().getDefaultFontName();
        ignoreAlphaChannel = false;
    }

    public boolean getLoadEffectsResource() {
        return this.loadEffectsResource;
    }

    public void setLoadEffectsResource(boolean value) {
        loadEffectsResource = value;
    }

    /**
     * When loading psd image resources and effects data into a stream try to use viable disk space instead of memory
     */
    private boolean useDiskForLoadEffectsResource;

    public boolean getUseDiskForLoadEffectsResource() {
        return this.useDiskForLoadEffectsResource;
    }

    public void setUseDiskForLoadEffectsResource(boolean value) {
        useDiskForLoadEffectsResource = value;
    }

    /**
     * Load PSD in read-only mode.
     */
    private boolean readOnlyMode;

    public boolean getReadOnlyMode() {
        return this.readOnlyMode;
    }

    public void setReadOnlyMode(boolean value) {
        readOnlyMode = value;
    }

    /**
     * Gets a font name which is used when font was not found.
     */
    private String defaultReplacementFont;

    public String getDefaultReplacementFont() {
        return this.defaultReplacementFont;
    }

    public void setDefaultReplacementFont(String value) {
        defaultReplacementFont = value;
    }

    /**
     * Gets a value indicating whether width of the text layer should be ignored when updating a PSD.
     */
    private boolean ignoreTextLayerWidthOnUpdate = false;

    public boolean getIgnoreTextLayerWidthOnUpdate() {
        return ignoreTextLayerWidthOnUpdate;
    }

    public void setIgnoreTextLayerWidthOnUpdate(boolean value) {
        ignoreTextLayerWidthOnUpdate = value;
    }

    private boolean ignoreAlphaChannel;

    /**
     * When true, all Alpha channels will be ignored.
     */
    public boolean getIgnoreAlphaChannel() {
        return ignoreAlphaChannel;
    }

    public void setIgnoreAlphaChannel(boolean value) {
        ignoreAlphaChannel = value;
    }
}
