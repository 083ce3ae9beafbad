/*
 * Converts one-byte gray samples into four-byte CMYK pixels, using the same sample for all three
 * color channels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.util.MathUtils;

public class RgbToCmyk extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int rowStart = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            byte gray = input[x + rowStart];
            double blue = (double)(gray & 255) / 255.0D;
            double red = (double)(gray & 255) / 255.0D;
            double green = (double)(gray & 255) / 255.0D;
            // The key is the smallest of 1.0 and the three channel fractions.
            double key = MathUtils.min(MathUtils.min(MathUtils.min(1.0D, red), green), blue);
            double yellow;
            double magenta;
            double cyan;
            // When the key is within 0.001 of 1.0, the three ratios are set to 0, which keeps the
            // division by 1 - key away from zero.
            if (MathUtils.abs(key - 1.0D) < 0.001D) {
               yellow = 0.0D;
               magenta = 0.0D;
               cyan = 0.0D;
            } else {
               // Because the three fractions are equal, each numerator is 0. For a sample of 128
               // the key is about 0.502, and cyan, magenta and yellow are 0.
               cyan = (red - key) / (1.0D - key);
               magenta = (green - key) / (1.0D - key);
               yellow = (blue - key) / (1.0D - key);
            }

            // Each value is scaled by 255 and clamped to 0..255 before ColorMath.doubleToByte
            // converts it.
            output[outputIndex++] = ColorMath.doubleToByte(MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * cyan)));
            output[outputIndex++] = ColorMath.doubleToByte(MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * magenta)));
            output[outputIndex++] = ColorMath.doubleToByte(MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * yellow)));
            output[outputIndex++] = ColorMath.doubleToByte(MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * key)));
         }
      }

   }
}
