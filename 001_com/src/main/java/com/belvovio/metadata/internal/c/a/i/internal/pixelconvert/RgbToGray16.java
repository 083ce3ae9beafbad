/*
 * Converts four-byte pixels into 16-bit gray samples written high byte first. The pixel format
 * reported by imageSource decides which byte receives the red weight.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class RgbToGray16 extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      int pixelFormat = this.imageSource.getPixelFormat();
      // Format 1 weights the third byte as red and the first as blue, and format 2 swaps them. Any
      // other format leaves output untouched.
      if (pixelFormat == 1) {
         for(int y = 0; y < height; ++y) {
            int inputIndex = inputOffset + this.stride * y;
            int outputIndex = y * outputStride + outputOffset;

            for(int x = 0; x < width; ++x) {
               byte first = input[inputIndex++];
               byte second = input[inputIndex++];
               byte third = input[inputIndex++];
               // The fourth byte of each pixel is skipped.
               ++inputIndex;
               // Multiplying by 256 puts the gray value in the high byte: a weighted value of 200
               // gives 51200, which is written as 200 and then 0.
               int gray = ColorMath.doubleToInt(0.2126D * (double)(third & 255) + 0.7152D * (double)(second & 255) + 0.0722D * (double)(first & 255)) * 256;
               output[outputIndex++] = (byte)(gray >> 8);
               output[outputIndex++] = (byte)gray;
            }
         }
      } else if (pixelFormat == 2) {
         for(int y = 0; y < height; ++y) {
            int inputIndex = inputOffset + this.stride * y;
            int outputIndex = y * outputStride + outputOffset;

            for(int x = 0; x < width; ++x) {
               byte first = input[inputIndex++];
               byte second = input[inputIndex++];
               byte third = input[inputIndex++];
               ++inputIndex;
               int gray = ColorMath.doubleToInt(0.2126D * (double)(first & 255) + 0.7152D * (double)(second & 255) + 0.0722D * (double)(third & 255)) * 256;
               output[outputIndex++] = (byte)(gray >> 8);
               output[outputIndex++] = (byte)gray;
            }
         }
      }

   }
}
