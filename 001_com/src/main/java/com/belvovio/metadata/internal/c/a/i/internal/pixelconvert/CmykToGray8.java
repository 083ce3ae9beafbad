/*
 * Converts four-byte pixels into two output bytes each: a gray value, then 0xFF.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class CmykToGray8 extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      // Both arrays are allocated once per call and overwritten for every pixel.
      int[] rgb = new int[3];
      int[] cmyk = new int[4];

      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            // Each input byte is inverted (255 - v) before AlphaBlender.combineAlpha is called
            // with cmyk and rgb.
            cmyk[0] = 255 - (input[inputIndex++] & 255);
            cmyk[1] = 255 - (input[inputIndex++] & 255);
            cmyk[2] = 255 - (input[inputIndex++] & 255);
            cmyk[3] = 255 - (input[inputIndex++] & 255);
            AlphaBlender.combineAlpha(cmyk, rgb);
            // When rgb is (255, 255, 255) the weights sum to 10000, so weighted is 2550000 and the
            // byte is 255.
            int weighted = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];
            // Divide by 10000 with rounding half up.
            output[outputIndex++] = (byte)(weighted / 10000 + (weighted % 10000 >= 5000 ? 1 : 0));
            output[outputIndex++] = -1;
         }
      }

   }
}
