/*
 * Converts three-byte pixels into one gray byte each, weighting the third byte 2126, the second
 * 7152 and the first 722, out of 10000.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class RgbToGray8 extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            int blue = input[inputIndex++] & 255;
            int green = input[inputIndex++] & 255;
            // White sums to 2550000 and rounds to 255. (0, 0, 1) gives 2126, which rounds down to
            // 0.
            int weighted = 2126 * (input[inputIndex++] & 255) + 7152 * green + 722 * blue;
            // Divide by 10000 with rounding half up.
            output[outputIndex++] = (byte)(weighted / 10000 + (weighted % 10000 >= 5000 ? 1 : 0));
         }
      }

   }
}
