/*
 * Converts four planar byte channels into three interleaved output bytes per pixel. Each sample is
 * inverted, the first three pass through a YCbCr to RGB formula and are inverted back, and the
 * fourth stays inverted. The four results are scaled to 0..1 and passed through a color transform.
 * That transform is built from a source and a destination profile, with SWOP and sRGB used when a
 * profile cannot be added.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormanagement.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.StandardProfiles;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckToCmykConverter extends RasterWriter {

    /**
     * The constructor adds the source profile first and the destination profile second.
     */
    protected ColorTransform transform = new DefaultColorTransform();

    public YcckToCmykConverter(int width, int height, ColorProfile profile1, ColorProfile profile2, BufferedImage output) {
        super(width, height, output);
        // An exception thrown by a fallback profile is not caught here.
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
        double R, G, B, K;
        double yValue, cbValue, crValue, kValue;
        double[] sourceSample = new double[sourceChannels];
        double[] destinationSample = new double[targetChannels];

        byte[] args = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {
                // Each byte is masked to 0..255 and then inverted.
                yValue = 255 - (planes[0][planeIndex] & 0xFF);
                cbValue = 255 - (planes[1][planeIndex] & 0xFF);
                crValue = 255 - (planes[2][planeIndex] & 0xFF);
                kValue = 255 - (planes[3][planeIndex] & 0xFF);

                // The constants fold in the 128 chroma offset, for example 179.456 = 1.402 × 128.
                // Example: plane bytes 155, 127 and 127 give yValue 100 and chroma values of 128,
                // so R and G come out at 155 and B at about 155.03; neutral chroma returns the
                // first plane byte.
                R = 255 - (yValue + (crValue * 1.40200) - (179.45600));
                G = 255 - (yValue - (0.34414 * cbValue) - (0.71414 * crValue) + (135.45984));
                B = 255 - (yValue + (1.77180 * cbValue) - (226.816));
                K = kValue;

                // Nothing is clamped, so a sample can fall outside 0..1 before the transform; all
                // plane bytes at 255 give R = 434.456, a sample of about 1.70.
                sourceSample[0] = R / 255;
                sourceSample[1] = G / 255;
                sourceSample[2] = B / 255;
                sourceSample[3] = K / 255;

                this.transform.transform(sourceSample, destinationSample);

                for (int i = 0; i < targetChannels; i++) {
                    // The cast truncates, so 0.5 becomes 127.
                    args[pixelIndex++] = (byte) (destinationSample[i] * 0xFF);
                }

                planeIndex++;
            }

            planeIndex += step - this.width;
        }
    }
}
