/*
 * Provides a four-component CMYK color space whose RGB conversions run through two ICC converters,
 * one for each direction. Each converter is loaded with both a CMYK and an RGB profile, and both
 * converters are ready by the end of the constructor. CIEXYZ conversions go through the platform
 * sRGB space, so the converters' RGB side is treated as sRGB.
 */
package com.belvovio.metadata.internal.tablestyles.internal.colorspace;

import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.np.IccConverter;
import com.belvovio.metadata.internal.c.a.s.internal.np.ColorConverter;
import com.belvovio.metadata.internal.c.a.s.internal.np.ConversionException;
import com.belvovio.metadata.internal.c.a.s.internal.streams.IccProfiles;

import java.awt.color.ColorSpace;

public class ProfiledColorSpace extends ColorSpace {

    private ColorConverter cmykToRgbConverter = new IccConverter();
    /**
     * Built in the constructor. It receives the same two profiles as the other converter but in
     * the opposite order, RGB first.
     */
    private ColorConverter rgbToCmykConverter;

    public ProfiledColorSpace(SeekableStream cmykProfile, SeekableStream rgbProfile) {
        // Passes TYPE_CMYK and four components to the platform ColorSpace.
        super(9, 4);

        // unusable profiles fall back to the built-in ones
        try {
            this.cmykToRgbConverter.addProfile(cmykProfile);
        } catch (ConversionException e) {
            this.cmykToRgbConverter.addProfile(IccProfiles.cmykProfile().getStream());
        }

        // The RGB profile gets its own fallback, so a bad RGB profile does not cause a good CMYK
        // profile to be discarded.
        try {
            this.cmykToRgbConverter.addProfile(rgbProfile);
        } catch (ConversionException e) {
            this.cmykToRgbConverter.addProfile(IccProfiles.rgbProfile().getStream());
        }

        this.rgbToCmykConverter = new IccConverter();

        try {
            this.rgbToCmykConverter.addProfile(rgbProfile);
        } catch (ConversionException e) {
            this.rgbToCmykConverter.addProfile(IccProfiles.rgbProfile().getStream());
        }

        try {
            this.rgbToCmykConverter.addProfile(cmykProfile);
        } catch (ConversionException e) {
            this.rgbToCmykConverter.addProfile(IccProfiles.cmykProfile().getStream());
        }

    }

    @Override
    public float[] toRGB(float[] cmyk) {
        float[] rgb = new float[3];
        // The caller's CMYK array is not changed. A new three-element array receives the converter
        // output.
        this.cmykToRgbConverter.convert(cmyk, rgb);
        return rgb;
    }

    @Override
    public float[] fromRGB(float[] rgb) {
        float[] cmyk = new float[4];
        this.rgbToCmykConverter.convert(rgb, cmyk);
        return cmyk;
    }

    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // CMYK goes to RGB through the profiles, then from sRGB to CIEXYZ through the platform
        // sRGB instance.
        return getInstance(1000).toCIEXYZ(this.toRGB(colorvalue));
    }

    @Override
    public float[] fromCIEXYZ(float[] colorvalue) {
        return this.fromRGB(getInstance(1000).fromCIEXYZ(colorvalue));
    }
}
