/*
 * Converts four-byte pixels to one grayscale float each, weighting the third byte as red, the
 * second as green and the first as blue, and skipping the fourth byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.bytes2.ByteConverters;

public class BgrToGrayFloat extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            byte blue = input[inputIndex++];
            byte green = input[inputIndex++];
            byte red = input[inputIndex++];
            ++inputIndex;
            // White (255, 255, 255) gives about 255.0. Each float takes four output bytes, which
            // is why outputIndex then steps by 4.
            ByteConverters.alternate.putFloat(0.2126F * (float)(red & 255) + 0.7152F * (float)(green & 255) + 0.0722F * (float)(blue & 255), output, outputIndex);
            outputIndex += 4;
         }
      }

   }
}
