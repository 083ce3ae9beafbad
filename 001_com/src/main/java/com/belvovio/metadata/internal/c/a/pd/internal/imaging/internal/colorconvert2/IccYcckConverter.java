/*
 * Converts rows of packed ARGB pixels into four-byte YCCK samples by passing each pixel through an
 * ICC transform. The constructor adds the RGB profile first, then the CMYK profile. If either
 * profile throws InvalidTagException, the profile from IccProfiles.loadSrgbProfile or
 * loadSwopProfile is used in its place. convert inverts the resulting C, M and Y inks and runs
 * them through YCbCr luma and chroma weights. K is written as a separate inverted byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.InvalidTagException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.ProfileTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sink.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * RGB to YCCK converter using an ICC (RGB to CMYK) transform.
 */
public class IccYcckConverter extends ColorConverter {

    /**
     * Four dimensional ICC color transform.
     */
    private final ProfileTransform transform;

    /**
     * Initializes a new instance of the <see cref="IccYcckConverter"/>.
     *
     * @param sink        Pixel sink.
     * @param rgbProfile  RGB input profile data.
     * @param cmykProfile CMYK output profile data.
     */
    public IccYcckConverter(PixelSink2 sink, DataStream rgbProfile, DataStream cmykProfile) {
        this.sink = sink;
        this.outputFormat = PixelFormat2.ycck();
        this.transform = new ProfileTransform();
        try {
            this.transform.addProfile(rgbProfile);
        } catch (InvalidTagException ex) {
            // An RGB profile with bad tags does not stop construction; the built-in sRGB profile
            // is added in its place.
            this.transform.addProfile(IccProfiles.loadSrgbProfile().getStream());
        }

        try {
            this.transform.addProfile(cmykProfile);
        } catch (InvalidTagException ex) {
            // A CMYK profile with bad tags is likewise replaced by the profile from
            // loadSwopProfile.
            this.transform.addProfile(IccProfiles.loadSwopProfile().getStream());
        }
    }

    /**
     * Converts ARGB row into destination pixel format.
     *
     * @param source      Source ARGB row.
     * @param destination Destination byte array.
     */
    @Override
    @SuppressWarnings("MagicNumber")
    protected void convert(int[] source, byte[] destination) {
        int offset = 0;
        for (int index = 0; index < source.length; index++) {
            // Alpha in the top byte is ignored; only the low three bytes are read.
            byte r = (byte) ((source[index] >> 16) & 0xFF);
            byte g = (byte) ((source[index] >> 8) & 0xFF);
            byte b = (byte) ((source[index] >> 0) & 0xFF);
            // Channels are scaled to 0..1 before the transform, e.g. 255 becomes 1.0. A new pair
            // of arrays is allocated for each pixel.
            double[] rgb = new double[]{
                    (r & 0xFF) / 255.0,
                    (g & 0xFF) / 255.0,
                    (b & 0xFF) / 255.0
            };
            double[] cmyk = new double[4];
            this.transform.transform(rgb, cmyk);
            double k = 255 * cmyk[3];
            // Each ink is clamped to 0..255 and inverted, so c, m and y act like R, G and B: ink
            // 0.0 gives 255 and ink 1.0 gives 0.
            int c = 255 - (int) MathUtils.min(255.0, MathUtils.max(0.0, 255 * cmyk[0]));
            int m = 255 - (int) MathUtils.min(255.0, MathUtils.max(0.0, 255 * cmyk[1]));
            int y = 255 - (int) MathUtils.min(255.0, MathUtils.max(0.0, 255 * cmyk[2]));
            // The inverted inks go through the YCbCr formulas, and each result is clamped and
            // inverted again. For zero ink, c=m=y=255 gives luma 255, written as 0. Both chroma
            // values are 128, written as 127.
            destination[offset + 0] = (byte) (255 - MathUtils.max(0.0, MathUtils.min(255.0, .29900 * c + .58700 * m + .11400 * y)));
            destination[offset + 1] = (byte) (255 - MathUtils.max(0.0, MathUtils.min(255.0, 128 - .16874 * c - .33126 * m + .50000 * y)));
            destination[offset + 2] = (byte) (255 - MathUtils.max(0.0, MathUtils.min(255.0, 128 + .50000 * c - .41869 * m - .08131 * y)));
            // K is clamped and inverted: full black ink (cmyk[3]=1, k=255) is written as 0, and no
            // black is written as 255.
            destination[offset + 3] = (byte) MathUtils.max(MathUtils.min(255 - k, 255.0), 0.0);
            // Four bytes are written per pixel, so destination must hold at least 4 *
            // source.length bytes.
            offset += 4;
        }
    }
}
