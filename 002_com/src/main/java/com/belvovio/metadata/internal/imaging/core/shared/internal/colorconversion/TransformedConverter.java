/*
 * Converts packed RGB pixels into four CMYK bytes per pixel, stored inverted so that a channel
 * amount of 0 becomes 255 and 1 becomes 0. When both profile streams are given, the constructor
 * builds a ColorTransform and convert routes every pixel through it. When either stream is null,
 * the field stays null and convert uses a fixed arithmetic formula instead. Both paths write the
 * same four-byte layout and clamp to 0..255.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.colorconversion;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.core.shared.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.core.shared.internal.colorspaces.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.colorspaces.JpegDefaults;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.TransformException;
import com.belvovio.metadata.internal.color.transform.ColorTransform;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.PixelDataConverter;

public class TransformedConverter extends PixelDataConverter
{
    private ColorTransform transform;
    
    /**
     * Profiles load in order, first then second. A TransformException swaps in the default RGB or
     * the default CMYK profile, respectively. If either argument is null, nothing is loaded and
     * the direct formula serves for the life of the object.
     */
    public TransformedConverter(ImageSource2 imageSource, ByteArrayStream profile, ByteArrayStream profile2) {
        this.source = imageSource;
        colorSpace = ColorModel2.cmyk();
        if (profile != null && profile2 != null) {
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
    }
    
    @Override 
    protected byte[] convert(final int[] pixels) {
        if (this.transform != null) {
            return this.convertWithTransform(pixels, this.transform);
        }
        return this.convertDirect(pixels);
    }
    
    private byte[] convertWithTransform(final int[] pixels, final ColorTransform colorTransform) {
        final byte[] value = new byte[pixels.length * 4];
        int pos = 0;
        // Both arrays are allocated once and overwritten for each pixel.
        final double[] rgb = { 0.0, 0.0, 0.0 };
        final double[] cmyk = { 0.0, 0.0, 0.0, 0.0 };
        for (int i = 0; i < pixels.length; ++i) {
            final int pixel = pixels[i];
            rgb[0] = ((byte)(pixel >> 16 & 0xFF) & 0xFF) / 255.0;
            rgb[1] = ((byte)(pixel >> 8 & 0xFF) & 0xFF) / 255.0;
            rgb[2] = ((byte)(pixel & 0xFF) & 0xFF) / 255.0;
            colorTransform.transformDoubles(rgb, cmyk);
            // Each transform output is read as a 0..1 amount, inverted, scaled to 0..255 and
            // clamped. An output of 0.25 is stored as 191.
            final double invCyan = clamp(255.0 * (1.0 - cmyk[0]), 0.0, 255.0);
            final double invMagenta = clamp(255.0 * (1.0 - cmyk[1]), 0.0, 255.0);
            final double invYellow = clamp(255.0 * (1.0 - cmyk[2]), 0.0, 255.0);
            final double invBlack = clamp(255.0 * (1.0 - cmyk[3]), 0.0, 255.0);
            value[pos++] = ObjectConverter.toByte((Object)invCyan, 14);
            value[pos++] = ObjectConverter.toByte((Object)invMagenta, 14);
            value[pos++] = ObjectConverter.toByte((Object)invYellow, 14);
            value[pos++] = ObjectConverter.toByte((Object)invBlack, 14);
        }
        return value;
    }
    
    private byte[] convertDirect(final int[] pixels) {
        final byte[] value = new byte[pixels.length * 4];
        int pos = 0;
        for (int i = 0; i < pixels.length; ++i) {
            final int pixel = pixels[i];
            final double red = ((byte)(pixel >> 16 & 0xFF) & 0xFF) / 255.0;
            final double green = ((byte)(pixel >> 8 & 0xFF) & 0xFF) / 255.0;
            final double blue = ((byte)(pixel & 0xFF) & 0xFF) / 255.0;
            // Black is one minus the largest channel, and C, M and Y are each channel's remaining
            // share divided by 1 - black. For 0xFF8000, red is 1, green 128/255 and blue 0. That
            // gives K 0, C 0, M about 0.498 and Y 1, stored as 255, 128, 0, 255.
            final double black = 1.0 - MathUtil.max(blue, MathUtil.max(red, green));
            double cyan;
            double magenta;
            double yellow;
            // Pure black: avoid dividing by (1 - black)
            if (MathUtil.abs(black - 1.0) < 0.001) {
                cyan = 0.0;
                magenta = 0.0;
                yellow = 0.0;
            }
            else {
                cyan = (1.0 - red - black) / (1.0 - black);
                magenta = (1.0 - green - black) / (1.0 - black);
                yellow = (1.0 - blue - black) / (1.0 - black);
            }
            value[pos++] = ObjectConverter.toByte((Object)clamp(255.0 * (1.0 - cyan), 0.0, 255.0), 14);
            value[pos++] = ObjectConverter.toByte((Object)clamp(255.0 * (1.0 - magenta), 0.0, 255.0), 14);
            value[pos++] = ObjectConverter.toByte((Object)clamp(255.0 * (1.0 - yellow), 0.0, 255.0), 14);
            value[pos++] = ObjectConverter.toByte((Object)clamp(255.0 * (1.0 - black), 0.0, 255.0), 14);
        }
        return value;
    }
    
    /**
     * Below min gives min, above max gives max, and NaN passes through.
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
