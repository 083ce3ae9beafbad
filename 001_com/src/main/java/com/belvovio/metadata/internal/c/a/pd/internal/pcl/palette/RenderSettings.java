/*
 * Holds one set of color rendering state: a palette model, per-channel component ranges, staged
 * red/green/blue components, tone curves, screening values and a background color. Callers stage a
 * color with the pending setters and call flushPending with a palette index to write it into
 * colorModel. That write happens only when directColor is false, and setColorModel sets
 * directColor from the model's type. setColorIndex reads the background back out of colorModel, so
 * the model must hold that entry first. clone copies the mutable parts, copyTo moves only four
 * fields, and equals and hashCode compare a subset of fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Palette1Bit;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import java.util.Arrays;

public class RenderSettings {
    /**
     * Starts true, so flushPending does nothing until setColorModel, or a constructor given cmyk
     * false, clears it.
     */
    boolean directColor = true;
    ColorAdjustment colorAdjustment;
    /**
     * No constructor leaves this null, and setColorModel ignores null, so clone can call
     * colorModel.clone without a check.
     */
    ColorPalette2 colorModel = (ColorPalette2)new Palette1Bit();
    ColorSpaceType colorSpace = ColorSpaceType.RGB;
    /**
     * Each component range defaults to 0..255, and flushPending clamps the pending values into
     * these bounds.
     */
    float minRed = 0.0f;
    float maxRed = 255.0f;
    float minGreen = 0.0f;
    float maxGreen = 255.0f;
    float minBlue = 0.0f;
    float maxBlue = 255.0f;
    int planeCount = 1;
    int bitCount = 1;
    PixelLayout paletteMode = PixelLayout.INDEXED_BY_PLANE;
    float gamma = 0.0f;
    float[] redCurve;
    float[] greenCurve;
    float[] blueCurve;
    float contrast;
    float brightness;
    float[] cyanCurve;
    float[] yellowCurve;
    ScreenData colorTransform;
    DitherType colorProfile;
    PaletteEntry[] palette;
    int screenIndex = 0;
    int screenLevel = 0;
    ImageScalingMode halftone;
    /**
     * Pending components start at -1, below the default minimum, so flushPending clamps a
     * component that was never set up to its min, which is 0 by default.
     */
    float pendingRed = -1.0f;
    float pendingGreen = -1.0f;
    float pendingBlue = -1.0f;
    SurfaceFinish transparencyMode = SurfaceFinish.MATTE;
    boolean blackPointComp = false;
    /**
     * colorIndex and backgroundColor get their starting values in each constructor, not here.
     */
    int colorIndex;
    Color2 backgroundColor;

    /**
     * Leaves colorIndex at 0 and the background black without looking anything up in colorModel.
     * directColor takes the cmyk argument.
     */
    public RenderSettings(boolean cmyk) {
        this.colorIndex = 0;
        this.backgroundColor = new Color2(0, 0, 0);
        this.directColor = cmyk;
    }

    /**
     * directColor keeps its field default of true. The index is stored as given, but the
     * background stays black, because only setColorIndex reads the palette.
     */
    public RenderSettings(int colorIndex) {
        this.colorIndex = 0;
        this.backgroundColor = new Color2(0, 0, 0);
        this.colorIndex = colorIndex;
    }

    /**
     * As in the other constructors, the background is not taken from the palette at this index.
     */
    public RenderSettings(boolean cmyk, int colorIndex) {
        this.colorIndex = 0;
        this.backgroundColor = new Color2(0, 0, 0);
        this.directColor = cmyk;
        this.colorIndex = colorIndex;
    }

    /**
     * Moves only the transparency mode, the black point flag, the color index and the background.
     * The background Color2 is shared by reference rather than cloned as in clone, so a change
     * made to it through either object shows in both.
     */
    public void copyTo(final RenderSettings rs) {
        rs.transparencyMode = this.transparencyMode;
        rs.blackPointComp = this.blackPointComp;
        rs.colorIndex = this.colorIndex;
        rs.backgroundColor = this.backgroundColor;
    }

    // Clamps the pending components to their ranges, stores them in the palette and resets them.
    public void flushPending(final int index) {
        // Direct color keeps no palette entries, so the pending values are not clamped, stored or
        // reset.
        if (this.directColor) {
            return;
        }
        // Example with default ranges: an unset red of -1 becomes 0, and a green of 300.7 becomes
        // 255. A blue already inside 0..255 is left unchanged.
        if (this.pendingRed < this.minRed) {
            this.pendingRed = this.minRed;
        } else if (this.pendingRed > this.maxRed) {
            this.pendingRed = this.maxRed;
        }
        if (this.pendingGreen < this.minGreen) {
            this.pendingGreen = this.minGreen;
        } else if (this.pendingGreen > this.maxGreen) {
            this.pendingGreen = this.maxGreen;
        }
        if (this.pendingBlue < this.minBlue) {
            this.pendingBlue = this.minBlue;
        } else if (this.pendingBlue > this.maxBlue) {
            this.pendingBlue = this.maxBlue;
        }
        // The int cast truncates, so a clamped 127.9 is stored as 127. The index is passed on to
        // colorModel.setColorAt without a check here.
        this.colorModel.setColorAt(new Color2((int)this.pendingRed, (int)this.pendingGreen, (int)this.pendingBlue), index);
        // After a flush, the pending getters return 0 rather than the starting -1.
        this.pendingBlue = 0.0f;
        this.pendingGreen = 0.0f;
        this.pendingRed = 0.0f;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(final int colorIndex) {
        this.colorIndex = colorIndex;
        // Cloning the palette color means later changes to backgroundColor leave the palette entry
        // untouched. colorModel must already hold an entry at this index.
        this.backgroundColor = (Color2)this.colorModel.getColorAt(colorIndex).clone();
        // Uses the color space in effect at the time of the call. A later setColorSpace does not
        // retag the background.
        this.backgroundColor.setColorSpace(this.colorSpace);
    }

    public Color2 getBackgroundColor() {
        return this.backgroundColor;
    }

    public ColorAdjustment getColorAdjustment() {
        return this.colorAdjustment;
    }

    public void setColorAdjustment(final ColorAdjustment value) {
        this.colorAdjustment = value;
    }

    public ColorPalette2 getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(final ColorPalette2 value) {
        // A null value keeps the current model, and an equal model keeps the existing instance
        // instead of the passed one.
        if (value != null && !value.equals(this.colorModel)) {
            this.colorModel = value;
        }
        // Only indexed palettes use palette entries; anything else is direct color.
        if (value instanceof ColorTable || value instanceof Palette4Bit || value instanceof RgbPalette8White) {
            this.directColor = false;
        }
        else {
            this.directColor = true;
        }
    }

    public ColorSpaceType getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(final ColorSpaceType value) {
        this.colorSpace = value;
    }

    public float getMinRed() {
        return this.minRed;
    }

    public void setMinRed(final float value) {
        this.minRed = value;
    }

    public float getMaxRed() {
        return this.maxRed;
    }

    public void setMaxRed(final float value) {
        this.maxRed = value;
    }

    public float getMinGreen() {
        return this.minGreen;
    }

    public void setMinGreen(final float value) {
        this.minGreen = value;
    }

    public float getMaxGreen() {
        return this.maxGreen;
    }

    public void setMaxGreen(final float value) {
        this.maxGreen = value;
    }

    public float getMinBlue() {
        return this.minBlue;
    }

    public void setMinBlue(final float value) {
        this.minBlue = value;
    }

    public float getMaxBlue() {
        return this.maxBlue;
    }

    public void setMaxBlue(final float value) {
        this.maxBlue = value;
    }

    public int getPlaneCount() {
        return this.planeCount;
    }

    public void setPlaneCount(final int value) {
        this.planeCount = value;
    }

    public int getBitCount() {
        return this.bitCount;
    }

    public void setBitCount(final int value) {
        this.bitCount = value;
    }

    public PixelLayout getPaletteMode() {
        return this.paletteMode;
    }

    public void setPaletteMode(final PixelLayout value) {
        this.paletteMode = value;
    }

    public float getGamma() {
        return this.gamma;
    }

    public void setGamma(final float value) {
        this.gamma = value;
    }

    public float getContrast() {
        return this.contrast;
    }

    public void setContrast(final float value) {
        this.contrast = value;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public void setBrightness(final float value) {
        this.brightness = value;
    }

    public ScreenData getColorTransform() {
        return this.colorTransform;
    }

    public void setColorTransform(final ScreenData value) {
        this.colorTransform = value;
    }

    public DitherType getColorProfile() {
        return this.colorProfile;
    }

    public void setColorProfile(final DitherType value) {
        this.colorProfile = value;
    }

    public PaletteEntry[] getPalette() {
        return this.palette;
    }

    /**
     * The palette array is stored and returned by reference. clone is where its entries get
     * copied.
     */
    public void setPalette(final PaletteEntry[] value) {
        this.palette = value;
    }

    public float getPendingRed() {
        return this.pendingRed;
    }

    /**
     * The pending value is stored without clamping. The ranges are applied only in flushPending.
     */
    public void setPendingRed(final float value) {
        this.pendingRed = value;
    }

    public float getPendingGreen() {
        return this.pendingGreen;
    }

    public void setPendingGreen(final float value) {
        this.pendingGreen = value;
    }

    public float getPendingBlue() {
        return this.pendingBlue;
    }

    public void setPendingBlue(final float value) {
        this.pendingBlue = value;
    }

    public SurfaceFinish getTransparencyMode() {
        return this.transparencyMode;
    }

    public void setTransparencyMode(final SurfaceFinish value) {
        this.transparencyMode = value;
    }

    public boolean isBlackPointComp() {
        return this.blackPointComp;
    }

    public void setBlackPointComp(final boolean value) {
        this.blackPointComp = value;
    }

    public int getScreenIndex() {
        return this.screenIndex;
    }

    public void setScreenIndex(final int value) {
        this.screenIndex = value;
    }

    public int getScreenLevel() {
        return this.screenLevel;
    }

    public void setScreenLevel(final int value) {
        this.screenLevel = value;
    }

    public ImageScalingMode getHalftone() {
        return this.halftone;
    }

    public void setHalftone(final ImageScalingMode value) {
        this.halftone = value;
    }

    public float[] getRedCurve() {
        return this.redCurve;
    }

    /**
     * Curve arrays are stored by reference here, and clone copies each curve that is not null.
     */
    public void setRedCurve(final float[] value) {
        this.redCurve = value;
    }

    public float[] getGreenCurve() {
        return this.greenCurve;
    }

    public void setGreenCurve(final float[] value) {
        this.greenCurve = value;
    }

    public float[] getCyanCurve() {
        return this.cyanCurve;
    }

    public void setCyanCurve(final float[] value) {
        this.cyanCurve = value;
    }

    public float[] getYellowCurve() {
        return this.yellowCurve;
    }

    public void setYellowCurve(final float[] value) {
        this.yellowCurve = value;
    }

    public float[] getBlueCurve() {
        return this.blueCurve;
    }

    public void setBlueCurve(final float[] value) {
        this.blueCurve = value;
    }

    @Override
    public Object clone() {
        // The constructor carries over directColor and colorIndex. The remaining fields listed
        // below are assigned one by one.
        final RenderSettings rs = new RenderSettings(this.directColor, this.colorIndex);
        // colorAdjustment, paletteMode, colorProfile and halftone are shared by reference.
        // colorModel, the curves, colorTransform, the palette entries and the background are
        // cloned, so edits to the copy do not reach this object.
        rs.colorAdjustment = this.colorAdjustment;
        rs.colorModel = (ColorPalette2)this.colorModel.clone();
        rs.minRed = this.minRed;
        rs.maxRed = this.maxRed;
        rs.minGreen = this.minGreen;
        rs.maxGreen = this.maxGreen;
        rs.minBlue = this.minBlue;
        rs.maxBlue = this.maxBlue;
        rs.planeCount = this.planeCount;
        rs.bitCount = this.bitCount;
        rs.paletteMode = this.paletteMode;
        rs.gamma = this.gamma;
        if (this.redCurve != null) {
            rs.redCurve = Arrays.copyOf(this.redCurve, this.redCurve.length);
        }
        if (this.greenCurve != null) {
            rs.greenCurve = Arrays.copyOf(this.greenCurve, this.greenCurve.length);
        }
        if (this.blueCurve != null) {
            rs.blueCurve = Arrays.copyOf(this.blueCurve, this.blueCurve.length);
        }
        rs.contrast = this.contrast;
        rs.brightness = this.brightness;
        if (this.cyanCurve != null) {
            rs.cyanCurve = Arrays.copyOf(this.cyanCurve, this.cyanCurve.length);
        }
        if (this.yellowCurve != null) {
            rs.yellowCurve = Arrays.copyOf(this.yellowCurve, this.yellowCurve.length);
        }
        if (this.colorTransform != null) {
            rs.colorTransform = (ScreenData)this.colorTransform.clone();
        }
        rs.colorProfile = this.colorProfile;
        // An empty palette array is not copied, so the clone's palette stays null rather than an
        // empty array.
        if (this.palette != null && this.palette.length > 0) {
            rs.palette = new PaletteEntry[this.palette.length];
            int i = 0;
            for (final PaletteEntry e : this.palette) {
                rs.palette[i++] = (PaletteEntry)e.clone();
            }
        }
        rs.screenIndex = this.screenIndex;
        rs.screenLevel = this.screenLevel;
        rs.halftone = this.halftone;
        rs.pendingRed = this.pendingRed;
        rs.pendingGreen = this.pendingGreen;
        rs.pendingBlue = this.pendingBlue;
        rs.transparencyMode = this.transparencyMode;
        rs.blackPointComp = this.blackPointComp;
        if (this.backgroundColor != null) {
            rs.backgroundColor = (Color2)this.backgroundColor.clone();
        }
        return rs;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        // Folds each field in with multiplier 31. Floats go through floatToIntBits, and
        // directColor maps to 1231 or 1237 as Boolean.hashCode does. The pending components,
        // curves, halftone, transparency, black point flag, color index and background are left
        // out, and equals does not compare them either.
        result = 31 * result + this.bitCount;
        result = 31 * result + this.planeCount;
        result = 31 * result + ((this.colorTransform == null) ? 0 : this.colorTransform.hashCode());
        result = 31 * result + ((this.colorSpace == null) ? 0 : this.colorSpace.hashCode());
        result = 31 * result + ((this.colorAdjustment == null) ? 0 : this.colorAdjustment.hashCode());
        result = 31 * result + Arrays.hashCode(this.palette);
        result = 31 * result + Float.floatToIntBits(this.gamma);
        result = 31 * result + this.screenLevel;
        result = 31 * result + Float.floatToIntBits(this.maxRed);
        result = 31 * result + Float.floatToIntBits(this.maxGreen);
        result = 31 * result + Float.floatToIntBits(this.maxBlue);
        result = 31 * result + Float.floatToIntBits(this.minRed);
        result = 31 * result + Float.floatToIntBits(this.minGreen);
        result = 31 * result + Float.floatToIntBits(this.minBlue);
        result = 31 * result + ((this.colorModel == null) ? 0 : this.colorModel.hashCode());
        result = 31 * result + ((this.paletteMode == null) ? 0 : this.paletteMode.hashCode());
        result = 31 * result + ((this.colorProfile == null) ? 0 : this.colorProfile.hashCode());
        result = 31 * result + this.screenIndex;
        result = 31 * result + (this.directColor ? 1231 : 1237);
        result = 31 * result + Float.floatToIntBits(this.contrast);
        result = 31 * result + Float.floatToIntBits(this.brightness);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final RenderSettings other = (RenderSettings)obj;
        // colorSpace and the non-null colorModel are checked whatever the value of directColor. A
        // null colorModel on this side skips the model check at this point.
        if (this.colorSpace != other.colorSpace) {
            return false;
        }
        if (this.colorModel != null && !this.colorModel.equals(other.colorModel)) {
            return false;
        }
        // The remaining settings only matter when at least one side is not direct color.
        if (!this.directColor || !other.directColor) {
            // Example: two settings that both have directColor true, with the same colorSpace and
            // colorModel, count as equal even if one has bitCount 1 and the other 8.
            if (this.bitCount != other.bitCount) {
                return false;
            }
            if (this.planeCount != other.planeCount) {
                return false;
            }
            if (this.colorTransform != null && !this.colorTransform.equals(other.colorTransform)) {
                return false;
            }
            if (this.colorAdjustment != other.colorAdjustment) {
                return false;
            }
            if (!Arrays.equals(this.palette, other.palette)) {
                return false;
            }
            if (Float.floatToIntBits(this.gamma) != Float.floatToIntBits(other.gamma)) {
                return false;
            }
            if (this.screenLevel != other.screenLevel) {
                return false;
            }
            // The range bounds use plain float comparison, so 0.0 and -0.0 match and NaN never
            // matches. gamma, contrast and brightness instead compare bit patterns.
            if (this.maxRed != other.maxRed) {
                return false;
            }
            if (this.maxGreen != other.maxGreen) {
                return false;
            }
            if (this.maxBlue != other.maxBlue) {
                return false;
            }
            if (this.minRed != other.minRed) {
                return false;
            }
            if (this.minGreen != other.minGreen) {
                return false;
            }
            if (this.minBlue != other.minBlue) {
                return false;
            }
            // Repeats the earlier model check, and also rejects the case where this model is null
            // and the other model is not.
            if (this.colorModel == null) {
                if (other.colorModel != null) {
                    return false;
                }
            }
            else if (!this.colorModel.equals(other.colorModel)) {
                return false;
            }
            if (this.paletteMode != other.paletteMode) {
                return false;
            }
            if (this.colorProfile != other.colorProfile) {
                return false;
            }
            if (this.screenIndex != other.screenIndex) {
                return false;
            }
            if (Float.floatToIntBits(this.contrast) != Float.floatToIntBits(other.contrast)) {
                return false;
            }
            if (Float.floatToIntBits(this.brightness) != Float.floatToIntBits(other.brightness)) {
                return false;
            }
        }
        return true;
    }
}
