/*
 * Packs three-byte pixels into two-byte 15-bit values, five bits per channel, with the first byte
 * in the lowest five bits.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

class RgbToRgb555 extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int rowStart = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            // The input position is recomputed from x, so each pixel is read at rowStart + 3x.
            int inputIndex = x * 3 + rowStart;
            byte first = input[inputIndex++];
            byte second = input[inputIndex++];
            byte third = input[inputIndex];
            // Scale each 8-bit channel to 5 bits and pack into 15 bits.
            int packed = 31 & ColorMath.doubleToInt((double)(first & 255) / 8.225806451612904D + 0.5D)
                  | (31 & ColorMath.doubleToInt((double)(second & 255) / 8.225806451612904D + 0.5D)) << 5
                  | (31 & ColorMath.doubleToInt((double)(third & 255) / 8.225806451612904D + 0.5D)) << 10;
            // The low byte is written first. Channels (128, 128, 128) each scale to 16, giving
            // 0x4210 and the output bytes 0x10 and 0x42.
            output[outputIndex++] = (byte)(packed & 255);
            output[outputIndex++] = (byte)((packed & '\uff00') >> 8);
         }
      }

   }
}
