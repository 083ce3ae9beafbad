/*
 * Converts three-byte RGB pixels into three YCbCr bytes using a table of precomputed fixed-point
 * products. initTable fills coefficientTable and must run before convert, which otherwise finds
 * the table null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

class RgbToYCbCrFixed extends BaseFilter {
   private int[] coefficientTable;

   // Builds 16.16 fixed-point RGB to YCbCr lookup tables, eight blocks of 256 entries.
   @Override
   protected void initTable() {
      this.coefficientTable = new int[2048];
      int next = 0;

      while (true) {
         int value = next;
         if (value > 255) {
            return;
         }

         this.coefficientTable[value + 0] = scaleToFixed(0.299) * value;
         this.coefficientTable[value + 256] = scaleToFixed(0.587) * value;
         // Adding 32768, half of 65536, makes the final shift by 16 round Y to the nearest value
         // instead of truncating it.
         this.coefficientTable[value + 512] = scaleToFixed(0.114) * value + 32768;
         this.coefficientTable[value + 768] = -scaleToFixed(0.16874) * value;
         this.coefficientTable[value + 1024] = -scaleToFixed(0.33126) * value;
         // The block at 1280 serves as the blue term of Cb and the red term of Cr. 8388608 is 128
         // shifted left by 16, which centers chroma at 128, and 32767 rounds.
         this.coefficientTable[value + 1280] = scaleToFixed(0.5) * value + 8388608 + 32768 - 1;
         this.coefficientTable[value + 1536] = -scaleToFixed(0.41869) * value;
         this.coefficientTable[value + 1792] = -scaleToFixed(0.08131) * value;
         next = value + 1;
      }
   }

   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = y * outputStride + outputOffset;

         for(int x = 0; x < width; ++x) {
            int red = input[inputIndex++] & 255;
            int green = input[inputIndex++] & 255;
            int blue = input[inputIndex++] & 255;
            // For white, the Y terms sum to 65536 * 255 + 32768, giving 255. The Cb and Cr
            // coefficients cancel, leaving 8421375, which shifts to 128.
            output[outputIndex++] = (byte)(this.coefficientTable[red + 0] + this.coefficientTable[green + 256] + this.coefficientTable[blue + 512] >> 16);
            output[outputIndex++] = (byte)(this.coefficientTable[red + 768] + this.coefficientTable[green + 1024] + this.coefficientTable[blue + 1280] >> 16);
            output[outputIndex++] = (byte)(this.coefficientTable[red + 1280] + this.coefficientTable[green + 1536] + this.coefficientTable[blue + 1792] >> 16);
         }
      }

   }

   private static int scaleToFixed(double value) {
      return (int)(value * 65536.0 + 0.5);
   }
}
