/*
 * Converts three-byte pixels into three output bytes by summing entries from the inherited lookup
 * array and shifting right by 16. It reads the first byte as blue and the third as red.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class RgbToYCbCrBuffered extends LayoutHelper {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            int blue = input[inputIndex++] & 255;
            int green = input[inputIndex++] & 255;
            int red = input[inputIndex++] & 255;
            // The block offsets match those of the coefficient table in RgbToYCbCrFixed, including
            // the block at 1280, which both the second and third outputs use.
            output[outputIndex++] = (byte)(this.lookup[red + 0] + this.lookup[green + 256] + this.lookup[blue + 512] >> 16);
            output[outputIndex++] = (byte)(this.lookup[red + 768] + this.lookup[green + 1024] + this.lookup[blue + 1280] >> 16);
            output[outputIndex++] = (byte)(this.lookup[red + 1280] + this.lookup[green + 1536] + this.lookup[blue + 1792] >> 16);
         }
      }

   }
}
