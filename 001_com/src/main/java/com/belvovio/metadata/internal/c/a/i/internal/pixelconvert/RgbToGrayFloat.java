/*
 * Converts three-byte pixels into one grayscale float each, with the third byte weighted as red,
 * the second as green and the first as blue.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.bytes2.ByteConverters;

public class RgbToGrayFloat extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            byte blue = input[inputIndex++];
            byte green = input[inputIndex++];
            float gray = 0.2126F * (float)(input[inputIndex++] & 255) + 0.7152F * (float)(green & 255) + 0.0722F * (float)(blue & 255);
            // Each float takes four output bytes, which is why outputIndex steps by 4. White gives
            // about 255.0.
            ByteConverters.alternate.putFloat(gray, output, outputIndex);
            outputIndex += 4;
         }
      }

   }
}
