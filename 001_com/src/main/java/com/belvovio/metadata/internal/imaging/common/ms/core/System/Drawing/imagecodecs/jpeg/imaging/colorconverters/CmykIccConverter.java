/*
 * Turns four planar 8-bit bands into packed three-byte pixels by passing each pixel through an ICC
 * colour transform. The constructor sets a source profile and then a target profile on the
 * transform. Either one is replaced by a default profile when reading it throws
 * ColorProfileException. convertRows scales each sample to 0..1, converts it, and writes three
 * bytes per pixel straight into the image's byte buffer.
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
 * Converts CMYK samples through an ICC profile.
 */
public class CmykIccConverter extends ColorConverter {

    protected ColorTransform transform = new ColorTransformImpl();

    public CmykIccConverter(int width, int height, StreamHandle sourceProfile, StreamHandle targetProfile, BufferedImage input) {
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

        // Writes go straight to the raster's backing array, so the image must be byte-backed and
        // hold at least width*height*3 bytes. dst never skips any row padding.
        byte[] dest = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                for (int i = 0; i < source_channels; i++) {
                    // Masking with 255 reads the signed byte as 0..255, so byte 0x80 becomes
                    // 128/255, about 0.502.
                    source[i] = (bands[i][src] & 255) / 255.0;
                }

                this.transform.convert(source, target);

                for (int i = 0; i < target_channels; i++) {
                    dest[dst++] = (byte) (target[i] * 255);
                }

                src += 1;
            }
            // Band rows are chroma_width samples long, so this skips the padding. For example,
            // width 100 and chroma_width 104 skip 4 samples per row.
            src += chroma_width - this.width;
        }
    }
}
