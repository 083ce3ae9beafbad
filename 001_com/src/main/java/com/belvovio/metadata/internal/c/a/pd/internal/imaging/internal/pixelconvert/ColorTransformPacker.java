/*
 * Converts each pixel of four planar byte channels into three interleaved output bytes by passing
 * it through a color transform built from two profiles. The constructor adds the source profile
 * and then the destination profile. fillPixels then normalizes, transforms and rescales one pixel
 * at a time, reusing the same two sample arrays for every pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormanagement.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.StandardProfiles;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts four planar channels into three interleaved channels through a color profile transform.
 */
public class ColorTransformPacker extends RasterWriter {

    /**
     * Holds the profiles in the order the constructor added them, source first and destination
     * second; fillPixels uses it as built.
     */
    protected ColorTransform transform = new DefaultColorTransform();

    public ColorTransformPacker(int width, int height, ColorProfile profile1, ColorProfile profile2, BufferedImage output) {
        super(width, height, output);

        // If a given profile cannot be added, a SWOP profile replaces the source and sRGB replaces
        // the destination; an exception from the fallback call itself is not caught here.
        try {
            this.transform.addProfile(profile1.getBaseStream());
        } catch (ColorProfileException ex) {
            this.transform.addProfile(StandardProfiles.loadSwopProfile().getProfileStream());
        }

        try {
            this.transform.addProfile(profile2.getBaseStream());
        } catch (ColorProfileException ex) {
            this.transform.addProfile(StandardProfiles.loadSrgbProfile().getProfileStream());
        }
    }

    @Override
    protected void fillPixels(byte[][] planes, int step) {
        int sourceChannels = 4;
        int targetChannels = 3;
        int planeIndex = 0;
        int pixelIndex = 0;
        double[] sourceSample = new double[sourceChannels];
        double[] destinationSample = new double[targetChannels];

        byte[] args = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {

                for (int i = 0; i < sourceChannels; i++) {
                    // Masking with 0xFF turns the signed byte into 0..255 before scaling to 0..1,
                    // so byte 0x80 becomes 128/255, about 0.502.
                    sourceSample[i] = (planes[i][planeIndex] & 0xFF) / (double) 0xFF;
                }

                this.transform.transform(sourceSample, destinationSample);

                for (int i = 0; i < targetChannels; i++) {
                    // The cast truncates and does not clamp: a result of 0.5 gives 127.5 and then
                    // 127.
                    args[pixelIndex++] = (byte) (destinationSample[i] * 0xFF);
                }

                planeIndex++;
            }

            planeIndex += step - this.width;
        }
    }
}
