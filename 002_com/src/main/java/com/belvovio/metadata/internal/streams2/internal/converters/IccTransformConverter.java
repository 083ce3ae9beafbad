/*
 * Converts packed RGB pixels into four-byte YCCK samples for the JPEG writer. Each pixel goes
 * through an ICC colour transform into CMYK, and the inverted CMY channels are then encoded with
 * the YCbCr formulas. The constructor builds the transform once from two profiles, embedded first
 * and default second. Each call to convertToBytes reuses that transform for every pixel.
 */
package com.belvovio.metadata.internal.streams2.internal.converters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.icc.ColorTransform;
import com.belvovio.metadata.internal.streams2.internal.icc.ColorTransformException;
import com.belvovio.metadata.internal.streams2.internal.output.ImageTarget;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegPixelWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class IccTransformConverter extends JpegPixelWriter {
    private final ColorTransform transform;

    public IccTransformConverter(ImageTarget output, Stream2 embeddedProfile, Stream2 defaultProfile) {
        this.output = output;
        this.pixelFormat = ColorModel2.getYcck();

        this.transform = new ColorTransform();
        try {
            // If the embedded profile cannot be added, the built-in default RGB profile takes its
            // place, so the transform still gets its first profile.
            this.transform.addProfile(embeddedProfile);
        } catch (ColorTransformException e) {
            this.transform.addProfile(StandardProfiles.getDefaultRgbProfile().getStream());
        }
        try {
            // Likewise, the supplied default profile falls back to the built-in CMYK profile when
            // adding it throws.
            this.transform.addProfile(defaultProfile);
        } catch (ColorTransformException e) {
            this.transform.addProfile(StandardProfiles.getDefaultCmykProfile().getStream());
        }
    }

    @Override
    protected void convertToBytes(int[] colors, byte[] data) {
        int pos = 0;

        // Four bytes are written per pixel, so data must hold at least four times colors.length
        // bytes; the top byte of each packed int is ignored.
        for (int col : colors) {
            byte r = (byte) ((col >> 16) & 0xff);
            byte g = (byte) ((col >> 8) & 0xff);
            byte b = (byte) (col & 0xff);

            double[] rgb = new double[3];
            double[] cmyk = new double[4];

            rgb[0] = (r & 0xff) / 255.0;
            rgb[1] = (g & 0xff) / 255.0;
            rgb[2] = (b & 0xff) / 255.0;

            this.transform.transform(rgb, cmyk);

            double black = cmyk[3] * 255.0;
            // inverted CMY channels, fed into the YCbCr formulas as RGB
            int cyan = 255 - (int) MathHelper.min(255.0, MathHelper.max(0.0, cmyk[0] * 255.0));
            int magenta = 255 - (int) MathHelper.min(255.0, MathHelper.max(0.0, cmyk[1] * 255.0));
            int yellow = 255 - (int) MathHelper.min(255.0, MathHelper.max(0.0, cmyk[2] * 255.0));

            // The YCbCr result is inverted and truncated. With zero ink (all CMYK values 0) the
            // three inputs are each 255, so the Y byte is 0 and both chroma bytes come out near
            // 127.
            data[pos] = (byte) (int) (255.0 - MathHelper.max(0.0, MathHelper.min(255.0, 0.299 * cyan + 0.587 * magenta + 0.114 * yellow)));
            data[pos + 1] = (byte) (int) (255.0 - MathHelper.max(0.0, MathHelper.min(255.0, 128.0 - 0.16874 * cyan - 0.33126 * magenta + 0.5 * yellow)));
            data[pos + 2] = (byte) (int) (255.0 - MathHelper.max(0.0, MathHelper.min(255.0, 128.0 + 0.5 * cyan - 0.41869 * magenta - 0.08131 * yellow)));
            // K is stored inverted as well: 255 minus black, clamped to 0..255, so no black ink
            // gives 255 and full black gives 0.
            data[pos + 3] = (byte) (int) MathHelper.max(MathHelper.min(255.0 - black, 255.0), 0.0);

            pos += 4;
        }
    }
}
