package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options;

import com.belvovio.metadata.internal.c.a.pd.internal.core.OptionsBase;

public class ImageOptions extends OptionsBase implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.IImageOptions {
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entries.EntryCollection entryList = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entries.EntryCollection();

    public final float getScale() {
        return scale;
    }

    /**
     * Sets the scale; this also turns the antialiasing flag on.
     */
    public final void setScale(float value) {
        // Changing the scale also forces antialiasing on, but smoothingMode is left as it was,
        // unlike in setAntialiased.
        scale = value;
        antialiased = true;
    }

    private DxfTableCollection colorProfile;

    public final DxfTableCollection getColorProfile() {
        return colorProfile;
    }

    public final void setColorProfile(DxfTableCollection value) {
        colorProfile = value;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entries.EntryCollection getEntryList() {
        return entryList;
    }

    public final void setEntryList(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entries.EntryCollection value) {
        entryList = value;
    }

    /**
     * Flag: image is enabled.
     */
    private boolean enabled = true;
    /**
     * Array of font names.
     */
    private String[] fontNames = new String[0];
    /**
     * Array of fallback font names.
     */
    private String[] fallbackFonts;
    /**
     * Defaults for the fields below: fontNames starts empty, fallbackFonts and title start null,
     * and scale starts at 0.9948.
     */
    private int passes = 0;
    /**
     * Smoothing mode
     */
    private int smoothingMode = 0;
    /**
     * Image may use antialiasing
     */
    private boolean antialiased = false;
    /**
     * Image title.
     */
    private String title;
    /**
     * Image scale.
     */
    private float scale = 0.9948f;
    /**
     * Image line style.
     */
    private LineStyle lineStyle = new LineStyle();
    /**
     * Specifies whether the image is hidden.
     */
    private boolean hidden;

    protected ImageOptions() {
    }

    public ImageOptions(OptionsBase previousOptions) {
        super(previousOptions);
    }

    @Override
    protected Object memberwiseClone() {
        // The base state is copied by the OptionsBase copy constructor; the image fields are
        // copied here.
        ImageOptions clone = new ImageOptions(this);
        clone.entryList = entryList;
        clone.colorProfile = colorProfile;
        clone.enabled = enabled;
        clone.fontNames = fontNames;
        clone.fallbackFonts = fallbackFonts;
        clone.passes = passes;
        clone.smoothingMode = smoothingMode;
        clone.antialiased = antialiased;
        clone.title = title;
        clone.scale = scale;
        clone.lineStyle = lineStyle;
        clone.hidden = hidden;
        return clone;
    }

    /**
     * Gets a value indicating whether if Page Image is enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets an array of font names.
     */
    public final String[] getFontNames() {
        // The array is returned as is, so changes made by the caller show up in these options.
        return fontNames;
    }

    /**
     * Sets an array of font names.
     */
    public final void setFontNames(String[] value) {
        fontNames = value;
    }

    /**
     * Gets an array of fallback font names.
     */
    @Override
    public final String[] getFallbackFonts() {
        return fallbackFonts;
    }

    /**
     * Sets an array of fallback font names.
     */
    @Override
    public final void setFallbackFonts(String[] value) {
        fallbackFonts = value;
    }

    public final int getPasses() {
        return passes;
    }

    public final void setPasses(int value) {
        passes = value;
    }

    /**
     * Gets the smoothing mode.
     *
     * @return The smoothing mode.
     */
    public final int getSmoothingMode() {
        return smoothingMode;
    }

    /**
     * Sets the smoothing mode.
     */
    public final void setSmoothingMode(int value) {
        smoothingMode = value;
    }

    /**
     * Gets a value indicating whether to use antialiasing.
     */
    public final boolean isAntialiased() {
        return antialiased;
    }

    /**
     * Sets the antialiasing flag and switches the smoothing mode to 2 (on) or 0 (off).
     */
    public final void setAntialiased(boolean value) {
        {
            antialiased = value;
            // Antialiasing and smoothing are kept in step: on sets smoothingMode to 2, off sets it
            // to 0, overwriting any value set earlier.
            if (antialiased) {
                smoothingMode = 2;
            } else {
                smoothingMode = 0;
            }
        }
    }

    /**
     * Gets the image title.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets the image title.
     */
    public final void setTitle(String value) {
        title = value;
    }

    /**
     * Gets the image line style.
     */
    public final LineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * Sets the image line style.
     */
    public final void setLineStyle(LineStyle value) {
        lineStyle = value;
    }

    /**
     * Gets a value indicating whether the image is hidden.
     */
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * Sets a value indicating whether the image is hidden.
     */
    public final void setHidden(boolean value) {
        hidden = value;
    }
}
