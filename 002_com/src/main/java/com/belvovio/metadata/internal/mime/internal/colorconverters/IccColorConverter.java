/*
 * Converts packed RGB pixels into four-byte YCCK samples through an ICC transform chain built from
 * an input and an output profile. Each pixel's red, green and blue are scaled to 0..1 and
 * transformed to four values. The first three become luma and chroma of the inverted colorants,
 * then are inverted again, and the fourth becomes the K byte.
 */
package com.belvovio.metadata.internal.mime.internal.colorconverters;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.icc.ColorTransformChain;
import com.belvovio.metadata.internal.icc.TransformException;
import com.belvovio.metadata.internal.mime.internal.colorspaces.ColorSpaces;
import com.belvovio.metadata.internal.mime.internal.colorspaces.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.mime.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;

public class IccColorConverter extends ColorConverter {
    //  Fields
    private final ColorTransformChain transform;

    //  Constructors
    /**
     * Initializes a new instance of the IccColorConverter class.
     *
     * @param sink          The pixel stream.
     * @param inputProfile  The input ICC profile stream.
     * @param outputProfile The output ICC profile stream.
     */
    public IccColorConverter(PixelSink sink, ByteStream inputProfile, ByteStream outputProfile) {
        this.sink = sink;
        pixelFormat = PixelFormat.getYcck();
        transform = new ColorTransformChain();

        // A profile stream that cannot be read is replaced by the default profile.
        try {
            // The input profile is added before the output profile. Each catch fills that position
            // with a built-in profile of the matching kind: RGB for input, CMYK for output.
            transform.addProfileStream(inputProfile);
        } catch (TransformException ex) {
            transform.addProfile(ColorSpaces.getRgb().getProfile());
        }
        try {
            transform.addProfileStream(outputProfile);
        } catch (TransformException ex) {
            transform.addProfile(ColorSpaces.getCmyk().getProfile());
        }
    }

    //  Methods
    @Override
    protected void convert(int[] input, byte[] output) {
        int index = 0;
        for (int offset = 0; offset < input.length; offset++) {
            // Only the low 24 bits are read, so an alpha byte on top is ignored. Each pixel writes
            // four bytes, so output needs four entries per input pixel.
            int pixel = input[offset];
            byte r = (byte) ((pixel >> 16) & 0xff);
            byte g = (byte) ((pixel >> 8) & 0xff);
            byte b = (byte) (pixel & 0xff);

            double[] source = new double[]
                {
                    (r & 0xff) / 255.0,
                    (g & 0xff) / 255.0,
                    (b & 0xff) / 255.0
                };
            double[] destination = new double[4];

            this.transform.transformDouble(source, destination);

            double k = destination[3] * 255;
            // Each colorant is scaled to 0..255, clamped and inverted, so a value of 1.0 becomes
            // 0.
            int cc = 255 - (int) MathHelper.min(255, MathHelper.max(0, destination[0] * 255));
            int cm = 255 - (int) MathHelper.min(255, MathHelper.max(0, destination[1] * 255));
            int cy = 255 - (int) MathHelper.min(255, MathHelper.max(0, destination[2] * 255));

            // The inverted colorants are weighted into luma and chroma, and each result is
            // inverted again. With all three at 255, Y is 255 and is stored as 0, while both
            // chroma sums come to 128 and are stored as 127.
            output[index] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, (cc * 0.299 + cm * 0.587 + cy * 0.114))));
            output[index + 1] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, (128 - cc * 0.16874 - cm * 0.33126 + cy * 0.5))));
            output[index + 2] = (byte) (255 - MathHelper
                .max(0, MathHelper.min(255, (128 + cc * 0.5 - cm * 0.41869 - cy * 0.08131))));
            // K is 255 minus the scaled fourth value, clamped to 0..255, so a fourth value of 0
            // gives 255.
            output[index + 3] = (byte) MathHelper.max(MathHelper.min(255 - k, 255), 0);

            index += 4;
        }
    }
}
