/*
 * Builds packed three-byte pixels from four planar bands. Each sample is inverted, and the first
 * three are mixed by fixed linear formulas. The result, with the inverted fourth sample, is passed
 * through an ICC transform as four values in 0..1. Profiles are set source first, then target, and
 * each is replaced by a default on ColorProfileException. Output bytes go straight into the
 * image's byte buffer, three per pixel, with no row padding.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.icc.ColorProfileException;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.DefaultProfiles;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.icc.ColorTransform;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.icc.ColorTransformImpl;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Inverts four channel samples, converts the first three of them with
 * fixed coefficients, passes the result through an ICC profile and writes
 * the resulting three channels into a BufferedImage.
 */
public class CmykToRgbIccConverter extends ColorConverter {

    protected ColorTransform transform = new ColorTransformImpl();

    public CmykToRgbIccConverter(int width, int height, StreamHandle sourceProfile, StreamHandle targetProfile, BufferedImage input) {
        super(width, height, input);

        try {
            this.transform.setProfile(sourceProfile.getProfile());
        } catch (ColorProfileException ex) {
            this.transform.setProfile(DefaultProfiles.defaultSourceProfile().getProfile());
        }

        try {
            this.transform.setProfile(targetProfile.getProfile());
        } catch (ColorProfileException ex) {
            this.transform.setProfile(DefaultProfiles.defaultTargetProfile().getProfile());
        }
    }

    @Override
    protected void convertRows(byte[][] bands, int chroma_width) {
        final int source_channels = 4;
        final int target_channels = 3;

        int src = 0;
        int dst = 0;
        double[] source = new double[source_channels];
        double[] target = new double[target_channels];

        byte[] dest = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Subtracting the masked byte from 255 inverts each sample, so a stored 127
                // becomes 128.
                int C = 0xff - (bands[0][src] & 0xff);
                int M = 0xff - (bands[1][src] & 0xff);
                int Y = 0xff - (bands[2][src] & 0xff);
                int K = 0xff - (bands[3][src] & 0xff);

                // The constants are 128 times 1.402, 0.34414+0.71414 and 1.772, which cancel the
                // mixed terms when M and Y are 128. With all bands at 127, C, M and Y are 128. R
                // and G then come to 127, and B, whose coefficient is 1.7718, comes to about
                // 127.03.
                double R = 0xff - (C + 1.402 * Y - 179.456);
                double G = 0xff - (C - 0.34414 * M - 0.71414 * Y + 135.45984);
                double B = 0xff - (C + 1.7718 * M - 226.816);

                source[0] = R / 255.0;
                source[1] = G / 255.0;
                source[2] = B / 255.0;
                // The fourth value is the inverted fourth band, changed only by scaling.
                source[3] = K / 255.0;

                this.transform.convert(source, target);

                for (int i = 0; i < target_channels; i++) {
                    dest[dst++] = (byte) (target[i] * 255);
                }

                src += 1;
            }
            // Skips the chroma_width minus width padding samples at the end of each band row.
            src += chroma_width - this.width;
        }
    }
}
