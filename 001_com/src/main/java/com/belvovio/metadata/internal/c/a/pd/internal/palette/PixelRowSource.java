/*
 * Mutable holder for the settings passed together when pixel rows are read: a palette, an integer
 * quality, conversion options, a fallback palette, horizontal and vertical resolution, and a color
 * model. Each field has a plain getter and setter with no checks across fields, and fields stay
 * null or zero until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ConversionOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FallbackPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

public class PixelRowSource {
    private ColorPalette2 interpolation;
    private int quality;
    private ConversionOptions compression;
    private FallbackPalette colorMode;
    private int dpiX;
    private int dpiY;
    private ColorModel2 colorSpace;

    public ColorModel2 getColorSpace() {
        return colorSpace;
    }

    /**
     * Unlike the other setters, this one throws ArgumentNullException3 on null, so the color model
     * can't be cleared once set, though getColorSpace returns null before the first call.
     */
    public void setColorSpace(ColorModel2 value) {
        if (value == null)
            throw new ArgumentNullException3("value");
        colorSpace = value;
    }

    public ColorPalette2 getInterpolation() {
        return interpolation;
    }

    public void setInterpolation(ColorPalette2 value) {
        interpolation = value;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int value) {
        quality = value;
    }

    public ConversionOptions getCompression() {
        return compression;
    }

    public void setCompression(ConversionOptions value) {
        compression = value;
    }

    public FallbackPalette getColorMode() {
        return colorMode;
    }

    public void setColorMode(FallbackPalette value) {
        colorMode = value;
    }

    public int getDpiX() {
        return dpiX;
    }

    /**
     * No range check here or in setDpiY; zero or negative values are stored as given.
     */
    public void setDpiX(int value) {
        dpiX = value;
    }

    public int getDpiY() {
        return dpiY;
    }

    public void setDpiY(int value) {
        dpiY = value;
    }
}
