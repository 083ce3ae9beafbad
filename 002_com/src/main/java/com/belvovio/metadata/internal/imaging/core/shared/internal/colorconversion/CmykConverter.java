/*
 * Converts packed RGB pixels into four bytes each for a YCCK color space. The constructor loads
 * two profile streams into one ColorTransform, and convert sends every pixel through it. convert
 * then re-encodes the first three transformed channels as inverted JPEG luma and chroma and the
 * fourth as an inverted K byte. The inherited source and colorSpace fields are set for the
 * PixelDataConverter base class.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.colorconversion;

import com.belvovio.metadata.internal.imaging.core.shared.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.core.shared.internal.colorspaces.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.colorspaces.JpegDefaults;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.TransformException;
import com.belvovio.metadata.internal.color.transform.ColorTransform;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.PixelDataConverter;

public class CmykConverter extends PixelDataConverter
{
    private final ColorTransform transform;
    
    /**
     * The first stream loads before the second. A TransformException on the first swaps in the
     * default RGB profile, and one on the second swaps in the default CMYK profile. A failure
     * while loading a default is not caught here.
     */
    public CmykConverter(ImageSource2 imageSource, ByteArrayStream profile, ByteArrayStream profile2) {
        this.source = imageSource;
        colorSpace = ColorModel2.ycck();
        this.transform = new ColorTransform();
        try {
            this.transform.loadProfile(profile);
        }
        catch (TransformException ex) {
            this.transform.loadProfile(JpegDefaults.defaultRgbProfile().toStream());
        }
        try {
            this.transform.loadProfile(profile2);
        }
        catch (TransformException ex2) {
            this.transform.loadProfile(JpegDefaults.defaultCmykProfile().toStream());
        }
    }
    
    @Override 
    protected byte[] convert(final int[] pixels) {
        final byte[] value = new byte[pixels.length * 4];
        int pos = 0;
        final double[] transformed = { 0.0, 0.0, 0.0, 0.0 };
        for (int i = 0; i < pixels.length; ++i) {
            final int pixel = pixels[i];
            // Bits 16–23, 8–15 and 0–7 give red, green and blue, each scaled to 0..1. Any bits
            // above 23 are ignored.
            final double[] rgb = { ((byte)(pixel >> 16 & 0xFF) & 0xFF) / 255.0, ((byte)(pixel >> 8 & 0xFF) & 0xFF) / 255.0, ((byte)(pixel & 0xFF) & 0xFF) / 255.0 };
            this.transform.transformDoubles(rgb, transformed);
            final double r = transformed[0] * 255.0;
            final double g = transformed[1] * 255.0;
            final double b = transformed[2] * 255.0;
            final double k = transformed[3] * 255.0;
            // The three channels are clamped and inverted, weighted with the JPEG Y/Cb/Cr
            // coefficients, then inverted again on output. For a transform result of {0, 0, 0, 0},
            // the inverted channels are 255. That gives Y 255 → 0, Cb and Cr 128 → 127, and K 0 →
            // 255.
            final double invertedR = 255.0 - clamp(r, 0.0, 255.0);
            final double invertedG = 255.0 - clamp(g, 0.0, 255.0);
            final double invertedB = 255.0 - clamp(b, 0.0, 255.0);
            value[pos + 0] = ObjectConverter.toByte((Object)(255.0 - clamp(invertedR * 0.299 + invertedG * 0.587 + invertedB * 0.114, 0.0, 255.0)), 14);
            value[pos + 1] = ObjectConverter.toByte((Object)(255.0 - clamp(128.0 - invertedR * 0.16874 - invertedG * 0.33126 + invertedB * 0.5, 0.0, 255.0)), 14);
            value[pos + 2] = ObjectConverter.toByte((Object)(255.0 - clamp(128.0 + invertedR * 0.5 - invertedG * 0.41869 - invertedB * 0.08131, 0.0, 255.0)), 14);
            value[pos + 3] = ObjectConverter.toByte((Object)(255.0 - clamp(k, 0.0, 255.0)), 14);
            pos += 4;
        }
        return value;
    }
    
    /**
     * Returns min below the range and max above it. NaN fails both tests and comes back unchanged.
     */
    private static double clamp(final double value, final double min, final double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
