package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EmfRecord;

/**
 * Defines a set of properties for an image.
 */
public final class ImageOptions implements EmfRecord, Disposable {
    /**
     * Options for the first frame.
     */
    private FrameSettings frame0;

    /**
     * Options for the second frame.
     */
    private FrameSettings frame1;

    /**
     * Options for the third frame.
     */
    private FrameSettings frame2;

    /**
     * Options for the fourth frame.
     */
    private FrameSettings frame3;

    /**
     * Options for the fifth frame.
     */
    private FrameSettings frame4;
    /**
     * Color depth of the saved image.
     */
    public int colorDepth = 4;

    /**
     * Every setBackground overload, including setDefaultBackground, sets this to true. Nothing in
     * this class sets it back to false.
     */
    private boolean backgroundSet = false;

    /**
     * Background color for the image.
     */
    public ArgbColor background;

    /**
     * Releases resources held by this instance.
     */
    @Override
    public void dispose() {
    }

    /**
     * Creates a deep copy of this <see cref="ImageOptions"/> instance.
     *
     * @return New, independent <see cref="ImageOptions"/> instance, which is an exact copy of this instance.
     */
    @Override
    public Object deepClone() {
        // Each frame is copied through FrameSettings.copy, so frame copies share their
        // ColorMatrix, palette and ColorPalette2 objects with this instance. Only the ArgbColor
        // values get their own objects.
        ImageOptions copy = new ImageOptions();
        copy.frame0 = this.frame0 != null ? this.frame0.copy() : null;
        copy.frame1 = this.frame1 != null ? this.frame1.copy() : null;
        copy.frame2 = this.frame2 != null ? this.frame2.copy() : null;
        copy.frame3 = this.frame3 != null ? this.frame3.copy() : null;
        copy.frame4 = this.frame4 != null ? this.frame4.copy() : null;
        copy.background = this.background != null ? this.background.copy() : null;
        copy.colorDepth = this.colorDepth;
        copy.backgroundSet = this.backgroundSet;
        return copy;
    }

    /**
     * Gets a reference to the frame settings with the specified index.
     *
     * @param index The index of the required frame.
     * @return A reference to an internal structure that describes options for this frame.
     */
    public FrameSettings getFrameSettings(int index) {
        // Frames 1..4 start as copies of frame 0 when it exists, or of fresh default settings
        // otherwise.
        FrameSettings defaultSettings = (this.frame0 != null) ? this.frame0 : new FrameSettings();
        switch (index) {
            case 0:
                // the first frame is always replaced by a fresh copy
                this.frame0 = defaultSettings.copy();
                return this.frame0;
            case 1:
                if (this.frame1 == null) {
                    this.frame1 = defaultSettings.copy();
                }
                return this.frame1;
            case 2:
                if (this.frame2 == null) {
                    this.frame2 = defaultSettings.copy();
                }
                return this.frame2;
            case 3:
                if (this.frame3 == null) {
                    this.frame3 = defaultSettings.copy();
                }
                return this.frame3;
            case 4:
                if (this.frame4 == null) {
                    this.frame4 = defaultSettings.copy();
                }
                return this.frame4;
        }

        // Any index outside 0..4 returns null, and the setters below then throw
        // NullPointerException.
        return null;
    }

    /**
     * Defines a color matrix.
     *
     * @param value The color matrix.
     */
    public void setColorMatrix(ColorMatrix value) {
        this.setColorMatrix(value, 0, 0);
    }

    /**
     * Defines a color matrix.
     *
     * @param value  The color matrix.
     * @param offset The offset value.
     * @param frame  The index of the frame this value applies to.
     */
    public void setColorMatrix(ColorMatrix value, int offset, int frame) {
        // For frame 0, each getFrameSettings call replaces the stored settings with a copy. The
        // second call's copy carries the matrix set by the first call, so both the matrix and the
        // offset are kept.
        this.getFrameSettings(frame).colorMatrix = value;
        this.getFrameSettings(frame).offset = offset;
    }

    /**
     * Defines the lower and upper bounds of the color range.
     *
     * @param lowerValue The lower bound of the color range.
     * @param upperValue The upper bound of the color range.
     */
    public void setColorRange(ArgbColor lowerValue, ArgbColor upperValue) {
        // The colors are copied here, so the caller's objects are never altered.
        this.setColorRange(lowerValue.copy(), upperValue.copy(), 0);
    }

    /**
     * Defines the lower and upper bounds of the color range.
     *
     * @param lowerValue The lower bound of the color range.
     * @param upperValue The upper bound of the color range.
     * @param frame      The index of the frame this value applies to.
     */
    public void setColorRange(ArgbColor lowerValue, ArgbColor upperValue, int frame) {
        // Each channel is masked to 0..255 and compared unsigned. Lower must not exceed upper on
        // R, G and B; alpha is not checked, and equal bounds are allowed. For example, R 10..10
        // passes, while R 200..100 throws.
        if (((lowerValue.getR() & 0xff) <= (upperValue.getR() & 0xff))
                && ((lowerValue.getG() & 0xff) <= (upperValue.getG() & 0xff))
                && ((lowerValue.getB() & 0xff) <= (upperValue.getB() & 0xff))) {
            // The second getFrameSettings call copies frame 0 again, and that copy keeps the
            // lowColor written here.
            lowerValue.copyTo(this.getFrameSettings(frame).lowColor);
            upperValue.copyTo(this.getFrameSettings(frame).highColor);
        } else {
            throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Specifies the palette entries used for passed image.
     *
     * @param paletteEntries The palette entries.
     */
    public void setPalette(PaletteEntry[] paletteEntries) {
        this.setPalette(paletteEntries, 0);
    }

    /**
     * Specifies the palette entries used for passed image.
     *
     * @param paletteEntries The palette entries.
     * @param frame          The index of the frame this value applies to.
     */
    public void setPalette(PaletteEntry[] paletteEntries, int frame) {
        this.getFrameSettings(frame).palette = paletteEntries;
    }

    /**
     * Gets a value indicating whether <see cref="background"/> field was specified.
     *
     * @return <c>true</c> if background was specified; <c>false</c> otherwise.
     */
    public boolean isBackgroundSet() {
        return this.backgroundSet;
    }

    /**
     * Sets the default background.
     *
     * @param colorDepth The color depth of the saved image.
     */
    public void setDefaultBackground(int colorDepth) {
        // Uses a new default ArgbColor and still marks the background as set.
        this.setBackground(colorDepth, new ArgbColor(), false);
    }

    /**
     * Sets the background.
     *
     * @param colorDepth The color depth of the saved image.
     * @param bkColor    Color that will be used to fill the background of the
     *                   resulting image.
     */
    public void setBackground(int colorDepth, ArgbColor bkColor) {
        this.setBackground(colorDepth, bkColor.copy(), false);
    }

    /**
     * Sets the background.
     *
     * @param colorDepth  The color depth of the saved image.
     * @param bkColor     Color that will be used to fill the background of the
     *                    resulting image.
     * @param transparent Indicates whether the background is transparent.
     */
    public void setBackground(int colorDepth, ArgbColor bkColor, boolean transparent) {
        this.backgroundSet = true;
        this.colorDepth = colorDepth;
        // The first call stores its own copy. Later calls overwrite that object in place, so
        // references to background see the new color.
        if (this.background == null) {
            this.background = bkColor.copy();
        } else {
            bkColor.copyTo(this.background);
        }

        // Transparency is recorded on frame 0 only.
        this.getFrameSettings(0).transparent = transparent;
    }

    /**
     * Describes custom settings for frames.
     */
    public final class FrameSettings {
        /**
         * Color matrix for the image.
         */
        public ColorMatrix colorMatrix;

        /**
         * Offset value used with the color matrix.
         */
        public int offset;

        public ColorMatrix secondaryMatrix;

        public float gamma;

        public boolean invert = false;

        public float brightness;

        public int threshold;

        public boolean enabled = false;

        public String label;

        /**
         * Never null by default, so copy can write into the result's own color objects.
         */
        public ArgbColor lowColor = new ArgbColor();

        public ArgbColor highColor = new ArgbColor();

        public PaletteEntry[] palette;

        public boolean transparent;

        public ColorPalette2 colorPalette;

        public boolean locked;

        /**
         * Creates and returns a copy of this object.
         */
        public FrameSettings copy() {
            // The color matrices, palette array, ColorPalette2 and label are shared by reference.
            // lowColor and highColor are copied into the result's own objects.
            FrameSettings result = new FrameSettings();

            result.colorMatrix = this.colorMatrix;
            result.offset = this.offset;
            result.secondaryMatrix = this.secondaryMatrix;
            result.gamma = this.gamma;
            result.invert = this.invert;
            result.brightness = this.brightness;
            result.threshold = this.threshold;
            result.enabled = this.enabled;
            result.label = this.label;
            this.lowColor.copyTo(result.lowColor);
            this.highColor.copyTo(result.highColor);
            result.palette = this.palette;
            result.transparent = this.transparent;
            result.colorPalette = this.colorPalette;
            result.locked = this.locked;

            return result;
        }
    }
}
