/*
 * Holds image adjustment state: a color key with its mode, plus one AttributeSettings record for
 * each type index 0 to 4. Type 0 is the default record, and the other types are copied from it
 * when first needed. Most setters that take a type also have an overload that passes type 0, and
 * they reach the records through getOrCreateSettings. applyColorMatrix rewrites a standard palette
 * in three passes using one type's settings. Entries inside the stored color range become
 * transparent, channels are gamma corrected, and, when grayscale is enabled, each channel is
 * forced to 0 or 255 by a threshold.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.imaging.ported.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;

public final class ImageAttributes implements IDeepCloneable, Disposable {
    /**
     * Null until the first setColorKey call stores a copy of the given color; later calls copy
     * into that same object. One key is kept for all types.
     */
    public Color2 colorKey;
    /**
     * Starts at 4 and is replaced by whatever mode setColorKey receives; deepClone carries it
     * over.
     */
    public int mode = 4;
    /**
     * Each record stays null until getOrCreateSettings creates it. Types 1 to 4 start as a copy of
     * defaultSettings, or of a fresh AttributeSettings when no default exists yet.
     */
    private AttributeSettings defaultSettings;
    private AttributeSettings grayscaleSettings;
    private AttributeSettings thresholdSettings;
    private AttributeSettings gammaSettings;
    private AttributeSettings brushSettings;
    /**
     * Set to true only by setColorKey and reported by isInitialized.
     */
    private boolean initialized = false;

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // Each record is copied with AttributeSettings.copy, which duplicates the range colors but
        // shares source, keySource, filters, label and matrix, so the clone still refers to those
        // objects.
        ImageAttributes imageAttributes = new ImageAttributes();
        imageAttributes.defaultSettings = defaultSettings != null ? defaultSettings.copy() : null;
        imageAttributes.grayscaleSettings = grayscaleSettings != null ? grayscaleSettings.copy() : null;
        imageAttributes.thresholdSettings = thresholdSettings != null ? thresholdSettings.copy() : null;
        imageAttributes.gammaSettings = gammaSettings != null ? gammaSettings.copy() : null;
        imageAttributes.brushSettings = brushSettings != null ? brushSettings.copy() : null;
        imageAttributes.colorKey = colorKey != null ? colorKey.copy() : null;
        imageAttributes.mode = mode;
        imageAttributes.initialized = initialized;

        return imageAttributes;
    }

    /**
     * Type 0 replaces defaultSettings with a fresh copy on every call, so a record obtained
     * earlier for type 0 is detached and later writes through it are lost. Types 1 to 4 are
     * created once, from the default as it is at that moment, and later changes to the default do
     * not reach them. Any other type returns null, so callers then fail with NullPointerException.
     * Example: setColor(c, 2, 0) calls this twice; the first copy gets source c, the second copies
     * that and gets channel 2, and only the second stays stored.
     */
    public AttributeSettings getOrCreateSettings(int type) {
        AttributeSettings defaultAs = defaultSettings != null ? defaultSettings : new AttributeSettings();

        switch (type) {
            case 0:
                defaultSettings = defaultAs.copy();
                return defaultSettings;
            case 1:
                if (grayscaleSettings == null) {
                    grayscaleSettings = defaultAs.copy();
                }
                return grayscaleSettings;
            case 2:
                if (thresholdSettings == null) {
                    thresholdSettings = defaultAs.copy();
                }
                return thresholdSettings;
            case 3:
                if (gammaSettings == null) {
                    gammaSettings = defaultAs.copy();
                }
                return gammaSettings;
            case 4:
                if (brushSettings == null) {
                    brushSettings = defaultAs.copy();
                }
                return brushSettings;
        }

        return null;
    }

    /**
     * Unlike getOrCreateSettings, a missing record for types 1 to 4 is answered with an unstored
     * copy of the default, so changes to the result are discarded; resetGammaValue(3) with no
     * record yet keeps nothing. Type 0 behaves as in getOrCreateSettings.
     */
    AttributeSettings getSettings(int type) {
        AttributeSettings defaultAs = defaultSettings != null ? defaultSettings : new AttributeSettings();

        switch (type) {
            case 0:
                defaultSettings = defaultAs.copy();
                return defaultSettings;
            case 1:
                return grayscaleSettings == null ? defaultAs.copy() : grayscaleSettings;
            case 2:
                return thresholdSettings == null ? defaultAs.copy() : thresholdSettings;
            case 3:
                return gammaSettings == null ? defaultAs.copy() : gammaSettings;
            case 4:
                return brushSettings == null ? defaultAs.copy() : brushSettings;
        }
        return null;
    }

    public void setColor(ColorSource csrc) {
        setColor(csrc, 0, 0);
    }

    public void setColor(ColorSource csrc, int channel) {
        setColor(csrc, channel, 0);
    }

    public void setColor(ColorSource csrc, int channel, int type) {
        getOrCreateSettings(type).source = csrc;
        getOrCreateSettings(type).channel = channel;
    }

    public void createDefaultSettings() {
        createDefaultSettings(0);
    }

    public void createDefaultSettings(int type) {
        ColorSource source = new ColorSource();
        getOrCreateSettings(type).source = source;
    }

    public void setColor(ColorSource csrc, ColorSource keySrc) {
        setColor(csrc, keySrc, 0, 0);
    }

    public void setColor(ColorSource csrc, ColorSource keySrc, int channel) {
        setColor(csrc, keySrc, channel, 0);
    }

    public void setColor(ColorSource csrc, ColorSource keySrc, int channel, int type) {
        getOrCreateSettings(type).source = csrc;
        // For types 1 to 4 these three calls return the same record; for type 0 each call copies
        // the previous one, so all three values still reach the stored record.
        getOrCreateSettings(type).keySource = keySrc;
        getOrCreateSettings(type).channel = channel;
    }

    public void setGrayscaleAmount(float grayscaleAmount) {
        setGrayscaleAmount(grayscaleAmount, 0);
    }

    public void setGrayscaleAmount(float grayscaleAmount, int type) {
        AttributeSettings settings = getOrCreateSettings(type);
        // The amount set here becomes applyThreshold's threshold, and the enabled flag is what
        // makes that pass run at all.
        settings.grayscaleAmount = grayscaleAmount;
        settings.grayscaleEnabled = true;
    }

    public void resetGamma() {
        resetGamma(0);
    }

    public void resetGamma(int type) {
        AttributeSettings settings = getOrCreateSettings(type);
        // Sets grayscaleAmount back to 1.0 and turns grayscaleEnabled off, so applyThreshold skips
        // the palette; gamma is left as it was.
        settings.grayscaleAmount = 1.0f;
        settings.grayscaleEnabled = false;
    }

    public void setGamma(float gamma) {
        setGamma(gamma, 0);
    }

    public void setGamma(float gamma, int type) {
        // Zero and negative values are rejected; a fresh record's gamma is 0, which
        // applyBrightness treats as no correction.
        if (gamma <= 0) {
            throw new ArgumentException();
        }

        getOrCreateSettings(type).gamma = gamma;
    }

    public void resetGammaValue() {
        resetGammaValue(0);
    }

    public void resetGammaValue(int type) {
        // Goes through getSettings, so for types 1 to 4 the reset is kept only when that record
        // already exists.
        getSettings(type).gamma = 1.0f;
    }

    public void enableOutputFlag() {
        enableOutputFlag(0);
    }

    public void enableOutputFlag(int type) {
        getOrCreateSettings(type).outputEnabled = true;
    }

    public void disableOutputFlag() {
        disableOutputFlag(0);
    }

    public void disableOutputFlag(int type) {
        getOrCreateSettings(type).outputEnabled = false;
    }

    public void setColorRange(Color2 min, Color2 max) {
        setColorRange(min, max, 0);
    }

    public void setColorRange(Color2 min, Color2 max, int type) {
        // Channels are compared as unsigned bytes and alpha is not checked; for example a min red
        // of 200 with a max red of 100 throws, and a null color throws NullPointerException.
        if ((min.getR() & 0xFF) > (max.getR() & 0xFF) || (min.getG() & 0xFF) > (max.getG() & 0xFF) ||
                (min.getB() & 0xFF) > (max.getB() & 0xFF)) {
            throw new ArgumentException();
        }

        // The colors are copied into the record's own range objects, so the caller may reuse min
        // and max afterwards.
        min.copyTo(getOrCreateSettings(type).rangeMin);
        max.copyTo(getOrCreateSettings(type).rangeMax);
    }

    public void clearFlags() {
        clearFlags(0);
    }

    public void clearFlags(int type) {
    }

    public void setColorChannelMode(int mode) {
        setColorChannelMode(mode, 0);
    }

    public void setColorChannelMode(int mode, int type) {
        // Only modes 0 to 3 are accepted, and types 5 and 6 are rejected before any record is
        // touched.
        if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
            throw new ArgumentException();
        }

        if (type == 5 || type == 6) {
            throw new ArgumentException();
        }

        getOrCreateSettings(type).colorChannelMode = mode;
        getOrCreateSettings(type).colorChannelModeSet = true;
    }

    public void clearColorKeyFlag() {
        clearColorKeyFlag(0);
    }

    public void clearColorKeyFlag(int type) {
        if (type == 5 || type == 6) {
            throw new ArgumentException();
        }

        // Resets the channel mode to 0 and clears the flag that setColorChannelMode sets.
        getOrCreateSettings(type).colorChannelMode = 0;
        getOrCreateSettings(type).colorChannelModeSet = false;
    }

    public void setLabelDefault(String label) {
        setLabel(label, 0);
    }

    public void setLabel(String label, int type) {
        getOrCreateSettings(type).label = label;
    }

    public void clearLabel() {
        clearLabel(0);
    }

    public void clearLabel(int type) {
        getOrCreateSettings(type).label = null;
    }

    public void setFilters(BlobFunction[] matrices) {
        setFilters(matrices, 0);
    }

    public void setFilters(BlobFunction[] matrices, int type) {
        getOrCreateSettings(type).filters = matrices;
    }

    public void clearMatrices() {
        clearMatrices(0);
    }

    public void clearMatrices(int type) {
        getOrCreateSettings(type).filters = null;
    }

    public void setThresholdFilters(BlobFunction[] thresholdFilters) {
        // Threshold filters are the filters of the type 2 record, so setFilters(x, 2) has the same
        // effect.
        setFilters(thresholdFilters, 2);
    }


    public void clearThresholdMatrices() {
        clearMatrices(2);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDefaultColorKey(int mode) {
        // Uses a new default Color2 and leaves the key flag off.
        setColorKey(mode, new Color2(), false);
    }

    public void setColorKey(int mode, Color2 color) {
        // The color is copied here and copied again inside the three-argument form, so the
        // caller's object is never stored.
        setColorKey(mode, color.copy(), false);
    }

    public void setColorKey(int mode, Color2 color, boolean enable) {
        // The key and mode live on this object for all types, while the enable flag goes only to
        // the type 0 record.
        initialized = true;
        this.mode = mode;
        if (colorKey == null) {
            colorKey = color.copy();
        } else {
            color.copyTo(colorKey);
        }
        getOrCreateSettings(0).keyFlag = enable;
    }

    /**
     * The palette must be standard, and types 0, 5 and 6 are rejected. The settings come from
     * getSettings, so a type without its own record uses an unstored copy of the default, and the
     * matrix is attached only to that copy. The three passes run in this order and write each
     * rewritten entry back through setEntry on the palette passed in.
     */
    public void applyColorMatrix(Palette matrix, int type) {
        if (!matrix.isStandard()) {
            throw new ArgumentException();
        }

        if (type == 6 || type == 0 || type == 5) {
            throw new ArgumentException();
        } else {
            AttributeSettings settings = getSettings(type);
            settings.matrix = matrix;
            clampColorRange(settings);
            applyBrightness(settings);
            applyThreshold(settings);
        }
    }

    private void clampColorRange(AttributeSettings settings) {
        // Runs only when both range colors are non-empty. Entries whose red, green and blue each
        // lie inside the range, bounds included, get alpha 0 with their color kept; with a range
        // of (10,10,10) to (50,50,50), entry (20,30,40) becomes transparent and (60,30,40) is left
        // alone.
        if (!settings.rangeMin.isEmpty() && !settings.rangeMax.isEmpty()) {
            for (int i = 0; i < settings.matrix.getEntries().length; i++) {
                Color2 entry = settings.matrix.getEntries()[i];
                if ((entry.getB() & 0xFF) >= (settings.rangeMin.getB() & 0xFF)
                        && (entry.getB() & 0xFF) <= (settings.rangeMax.getB() & 0xFF)
                        && (entry.getG() & 0xFF) >= (settings.rangeMin.getG() & 0xFF)
                        && (entry.getG() & 0xFF) <= (settings.rangeMax.getG() & 0xFF)
                        && (entry.getR() & 0xFF) >= (settings.rangeMin.getR() & 0xFF)
                        && (entry.getR() & 0xFF) <= (settings.rangeMax.getR() & 0xFF)) {
                    settings.matrix.setEntry(i, Color2.fromArgb(0, entry.getR() & 0xFF, entry.getG() & 0xFF, entry.getB() & 0xFF));
                }
            }
        }
    }

    private void applyBrightness(AttributeSettings settings) {
        // Skipped for gamma 1 and for gamma 0 or below, so a record never given setGamma is left
        // unchanged; alpha is kept and each color channel goes through
        // GraphicsUtils.gammaCorrectChannel.
        if (settings.gamma != 1.0f && settings.gamma > 0) {
            for (int i = 0; i < settings.matrix.getEntries().length; i++) {
                Color2 entry = settings.matrix.getEntries()[i];
                settings.matrix.setEntry(i, Color2.fromArgb(entry.getA() & 0xFF,
                        GraphicsUtils.gammaCorrectChannel(entry.getR(), settings.gamma),
                        GraphicsUtils.gammaCorrectChannel(entry.getG(), settings.gamma),
                        GraphicsUtils.gammaCorrectChannel(entry.getB(), settings.gamma)));
            }
        }
    }

    private void applyThreshold(AttributeSettings settings) {
        if (!settings.grayscaleEnabled) {
            return;
        }

        float threshold = settings.grayscaleAmount;
        float fraction;
        float scale;
        float thresholdAbs = Math.abs(threshold);

        // fractional part
        fraction = thresholdAbs - (int) thresholdAbs;
        boolean saturate = false;

        // Folds the amount into a threshold from 0 to 1. A negative whole number such as -2 gives
        // 0 and turns on saturate, and a negative fraction such as -0.25 gives 1 - 0.25 = 0.75. A
        // value above 1 keeps only its fractional part, so 1.3 gives about 0.3 and 2.0 gives 0.
        if (threshold < 0) {
            if (fraction == 0) {
                saturate = true;
                threshold = 0;
            } else {
                threshold = 1 - fraction;
            }
        }

        if (threshold > 1) {
            if (fraction == 1) {
                saturate = false;
                threshold = 1;
            } else {
                threshold = fraction;
            }
        }

        // The cutoff is threshold times scale: 0.5 gives 128, so a channel below 128 becomes 0 and
        // the rest 255; a threshold of exactly 1 gives 255, so only a channel of 255 stays 255.
        if (threshold < 1) {
            scale = 256f;
        } else {
            scale = 255f;
        }

        // A channel of 1 always becomes 255, and a channel of 0 becomes 0 when saturate is on;
        // every other value is compared with the cutoff, and alpha is kept.
        for (int i = 0; i < settings.matrix.getEntries().length; i++) {
            Color2 entry = settings.matrix.getEntries()[i];
            int red = entry.getR() & 0xFF;
            int green = entry.getG() & 0xFF;
            int blue = entry.getB() & 0xFF;
            settings.matrix.setEntry(i, Color2.fromArgb(entry.getA() & 0xFF,
                    (red == 0 && saturate ? 0 : (red == 1) ? 255 : (red < threshold * scale) ? 0 : 255),
                    (green == 0 && saturate ? 0 : (green == 1) ? 255 : (green < threshold * scale) ? 0 : 255),
                    (blue == 0 && saturate ? 0 : (blue == 1) ? 255 : (blue < threshold * scale) ? 0 : 255)));
        }
    }

    /// <summary>
    /// Stores information for the different image adjustments.
    /// </summary>
    public static final class AttributeSettings {
        /**
         * The fields are public and set directly by ImageAttributes; gamma and grayscaleAmount
         * start at 0 until a setter runs.
         */
        public ColorSource source;
        public int channel;
        public ColorSource keySource;
        public float grayscaleAmount;
        public boolean grayscaleEnabled = false;

        public float gamma;

        public int colorChannelMode;
        public boolean colorChannelModeSet = false;
        public String label;
        /**
         * Each record owns its two range colors, which setColorRange and copy write into; an empty
         * color means no range, which clampColorRange checks.
         */
        public Color2 rangeMin = new Color2();
        public Color2 rangeMax = new Color2();
        public BlobFunction[] filters;
        public boolean keyFlag;
        public Palette matrix;
        public boolean outputEnabled;

        /**
         * Makes a new record whose range colors are copied, while source, keySource, label,
         * filters and matrix are the same objects as in this record.
         */
        public AttributeSettings copy() {
            AttributeSettings settings = new AttributeSettings();
            settings.source = this.source;
            settings.channel = this.channel;
            settings.keySource = this.keySource;
            settings.grayscaleAmount = this.grayscaleAmount;
            settings.grayscaleEnabled = this.grayscaleEnabled;
            settings.gamma = this.gamma;
            settings.colorChannelMode = this.colorChannelMode;
            settings.colorChannelModeSet = this.colorChannelModeSet;
            settings.label = this.label;
            this.rangeMin.copyTo(settings.rangeMin);
            this.rangeMax.copyTo(settings.rangeMax);
            settings.filters = this.filters;
            settings.keyFlag = this.keyFlag;
            settings.matrix = this.matrix;
            settings.outputEnabled = this.outputEnabled;
            return settings;
        }
    }
}
