/*
 * Converts packed RGB pixels into four-byte CMYK records, either with a fixed arithmetic formula
 * or through a ColorTransform built from two profiles. Both methods read red, green and blue from
 * bits 16–23, 8–15 and 0–7, ignore the top byte, stop the range at the end of the array and write
 * C, M, Y, K in that order.
 */
package com.belvovio.metadata.internal.conversion;

import com.belvovio.metadata.internal.core.imaging.engine.internal.interop.BitMath;
import com.belvovio.metadata.internal.c.a.b.internal.rrh.ColorTransform;
import com.belvovio.metadata.internal.c.a.b.internal.fft.DataStream;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.MathUtils;

public class CmykConverter {
    public static byte[] toCmykBytes(int[] pixels, int start, int count) {
        // The range is cut off at pixels.length, and each pixel in it takes four output bytes.
        int end = MathUtils.min(start + count, pixels.length);
        byte[] output = new byte[4 * (end - start)];

        int resultIndex = 0;
        for (int index = start; index < end; ++index) {
            int b = pixels[index] & 255;
            int g = (pixels[index] >> 8) & 255;
            int r = (pixels[index] >> 16) & 255;

            // Starting at 255 and taking the minimum with each inverted channel gives k = 255 -
            // max(r, g, b).
            int k = 255;
            k = MathUtils.min(k, 255 - b);
            k = MathUtils.min(k, 255 - g);
            k = MathUtils.min(k, 255 - r);

            // k is 255 only for pure black, where kInverse would be zero, so that case writes 0,
            // 0, 0, 255 and does not divide. Example: r=255, g=128, b=0 gives k=0 and
            // kInverse=255, so C=0, M=127 and Y=255. A 255 stored as a byte reads back as -1 when
            // treated as signed.
            if (k < 255) {
                int kInverse = 255 - k;

                output[resultIndex++] = (byte) ((255 * (kInverse - r) / kInverse));
                output[resultIndex++] = (byte) ((255 * (kInverse - g) / kInverse));
                output[resultIndex++] = (byte) ((255 * (kInverse - b) / kInverse));
                output[resultIndex++] = (byte) (k);
            } else {
                output[resultIndex++] = (byte) ((0));
                output[resultIndex++] = (byte) ((0));
                output[resultIndex++] = (byte) ((0));

                output[resultIndex++] = (byte) (k);
            }
        }

        return output;
    }

    public static byte[] toCmykWithProfiles(int[] pixels, int start, int count, DataStream sourceProfile, DataStream targetProfile) {
        ColorTransform transform = new ColorTransform(sourceProfile, targetProfile);
        // Both buffers are reused for every pixel. The transform fills cmykOutput with four
        // values, and each is scaled by 255 before it is cast.
        double[] sRGBInput = new double[3];
        double[] cmykOutput = new double[4];

        int end = MathUtils.min(start + count, pixels.length);
        byte[] output = new byte[4 * (end - start)];

        int resultIndex = 0;
        for (int index = start; index < end; ++index) {
            sRGBInput[0] = ((pixels[index] >> 16) & 255) / 255.0;
            sRGBInput[1] = ((pixels[index] >> 8) & 255) / 255.0;
            sRGBInput[2] = ((pixels[index]) & 255) / 255.0;

            transform.transformDouble(sRGBInput, cmykOutput);

            output[resultIndex++] = BitMath.castToByte((Object) ((cmykOutput[0] * 255.0)), 14);
            output[resultIndex++] = BitMath.castToByte((Object) ((cmykOutput[1] * 255.0)), 14);
            output[resultIndex++] = BitMath.castToByte((Object) ((cmykOutput[2] * 255.0)), 14);
            output[resultIndex++] = BitMath.castToByte((Object) ((cmykOutput[3] * 255.0)), 14);
        }

        return output;
    }
}
