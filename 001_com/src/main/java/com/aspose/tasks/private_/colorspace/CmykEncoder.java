/*
 * Turns packed RGB pixels into four CMYK bytes each, stored inverted so that 255 means no ink and
 * 0 means full ink. The constructor sets the inherited sink and the CMYK pixel format, and it
 * builds an ICC transform only when both profiles are given. encode then sends every batch either
 * through that transform or through a closed-form RGB-to-CMYK formula. If the transform rejects a
 * profile with ProfileException, the registry's default source or destination profile takes its
 * place.
 */
package com.aspose.tasks.private_.colorspace;

import com.aspose.tasks.private_.conversion.Converter;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.errors.ProfileException;
import com.aspose.tasks.private_.icc.IccTransform;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.jpeg4.LayoutOptions;
import com.aspose.tasks.private_.profile.ColorProfile;
import com.aspose.tasks.private_.sink.PixelSink;

/**
 * Simple conversion RGB to CMYK
 */
public class CmykEncoder extends LayoutOptions {

    /**
     * This stays null unless both profiles reached the constructor, and whether it is null is the
     * only thing encode checks to pick a path.
     */
    private IccTransform transform;

    public CmykEncoder(PixelSink pixelSink, ColorProfile customProfile, ColorProfile destinationProfile) {
        super();

        this.pixelSink = pixelSink;
        pixelFormat = PixelFormat2.cmyk();

        // If either profile is null, no transform is built and every pixel goes through the
        // formula path.
        if (customProfile != null && destinationProfile != null) {
            this.transform = new IccTransform();

            // The source profile is added before the destination profile, and each one that is
            // rejected is replaced by the matching registry default.
            try { this.transform.addProfile(customProfile);
            } catch (ProfileException e) {
            	this.transform.addProfile(ColorSpaceRegistry.defaultSourceProfile().toColorProfile());
            }
            try { this.transform.addProfile(destinationProfile);
            } catch (ProfileException e) {
            	this.transform.addProfile(ColorSpaceRegistry.defaultDestinationProfile().toColorProfile());
            }
        }
    }

    @Override
    protected byte[] encode(int[] pixels) {
        if (transform != null) {
            return encodeWithTransform(pixels, transform);
        }
        return encodeWithoutTransform(pixels);
    }

    /**
     * Writes four bytes per input pixel in C, M, Y, K order. Channels are scaled to 0..1 before
     * the transform, and each output becomes 255*(1-value) clamped to 0..255. For example, c=0.25
     * gives 191.25 before byte conversion.
     */
    private byte[] encodeWithTransform(int[] pixels, IccTransform iccTransform) {
        int l = 0;
        byte[] res = new byte[pixels.length * 4];

        // These buffers are allocated once per call and reused for every pixel.
        final double[] rgb = new double[3];
        final double[] cmyk = new double[4];
        double k, c, m, ey;

        for (int p : pixels) {
            int i = 0;

            // Red is taken from bits 16-23, green from 8-15 and blue from 0-7, and bits 24-31 are
            // ignored. The byte cast followed by & 0xff gives back the same 0..255 value.
            rgb[i++] = ((byte) (p >> 16 & 0xFF) & 0xff) / 255d;
            rgb[i++] = ((byte) (p >> 8 & 0xFF) & 0xff) / 255d;
            rgb[i++] = ((byte) (p & 0xFF) & 0xff) / 255d;

            iccTransform.transform(rgb, cmyk);
            c = cmyk[0];
            m = cmyk[1];
            ey = cmyk[2];
            k = cmyk[3];

            res[l++] = Converter.toByte(clamp(255 * (1-c), 0 , 255), 14);
            res[l++] = Converter.toByte(clamp(255 * (1-m), 0 , 255), 14);
            res[l++] = Converter.toByte(clamp(255 * (1-ey), 0 , 255), 14);
            res[l++] = Converter.toByte(clamp(255 * (1-k), 0 , 255), 14);
        }

        return res;
    }

    /**
     * K = 1 - max(r,g,b), and each of C, M, Y = (1 - channel - K)/(1 - K). For example, RGB
     * (255,128,0) gives K=0, c=0, m≈0.498, y=1, so the output bytes are 255, about 128, 0, 255.
     */
    private byte[] encodeWithoutTransform(int[] pixels) {
        int l = 0;
        byte[] res = new byte[pixels.length * 4];

        double r, g, b;
        double k, c, m, ey;

        for (int p : pixels) {
            r = ((byte) (p >> 16 & 0xFF) & 0xff) / 255d;
            g = ((byte) (p >> 8 & 0xFF) & 0xff) / 255d;
            b = ((byte) (p & 0xFF) & 0xff) / 255d;

            k = (1.0 - MathUtil.max(b, MathUtil.max(r, g)));

            // When K is near 1, the division by 1-K would blow up, so C, M and Y are set to 0.
            // Since the smallest nonzero channel is 1/255, this only happens for pure black, which
            // is written as 255,255,255,0.
            if (MathUtil.abs(k - 1) < 0.001) {
                c = 0;
                m = 0;
                ey = 0;
            } else {
                c = (1 - r - k) / (1 - k);
                m = (1 - g - k) / (1 - k);
                ey = (1 - b - k) / (1 - k);
            }

            res[l++] = Converter.toByte(clamp(255 * (1 - c), 0, 255), 14);
            res[l++] = Converter.toByte(clamp(255 * (1 - m), 0, 255), 14);
            res[l++] = Converter.toByte(clamp(255 * (1 - ey), 0, 255), 14);
            res[l++] = Converter.toByte(clamp(255 * (1 - k), 0, 255), 14);
        }

        return res;
    }

    /**
     * A NaN passes through unchanged, because both comparisons are false for it.
     */
    private static double clamp(final double val, final double min, final double max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }
}
