/*
 * Converts three-byte YCbCr pixels into three-byte RGB through a fixed-point lookup table that the
 * constructor builds once from the luma weights. Each output channel sums luma and chroma entries,
 * shifts right by 16 and is clamped to 0..255.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

public class YCbCrToRgb extends ColorTransform {
   /**
    * Only initTables reads these weights, and it runs from the constructor, so later changes to
    * them don't reach lookupTable.
    */
   protected double redWeight;
   protected double greenWeight;
   protected double blueWeight;
   protected int[] lookupTable;

   public YCbCrToRgb() {
      this.redWeight = 0.299D;
      this.greenWeight = 0.587D;
      this.blueWeight = 0.114D;
      this.initTables();
   }

   // Builds 16.16 fixed-point YCbCr to RGB lookup tables, seven blocks of 256 entries.
   private void initTables() {
      // With the default weights these come to 1.402, about 0.344, about 0.714 and 1.772.
      double crToRed = 2.0D - 2.0D * this.redWeight;
      double cbToGreen = this.blueWeight * (2.0D - 2.0D * this.blueWeight) / this.greenWeight;
      double crToGreen = this.redWeight * (2.0D - 2.0D * this.redWeight) / this.greenWeight;
      double cbToBlue = 2.0D - 2.0D * this.blueWeight;
      this.lookupTable = new int[1792];

      for(int i = 0; i < 256; ++i) {
         this.lookupTable[i + 0] = 65536 * i;
         this.lookupTable[i + 256] = 65536 * i;
         this.lookupTable[i + 512] = 65536 * i;
         // Chroma entries are multiplied by i - 128, so a chroma value of 128 adds nothing and
         // lower values subtract.
         this.lookupTable[i + 768] = toFixed(crToRed) * (i - 128);
         this.lookupTable[i + 1024] = -toFixed(cbToGreen) * (i - 128);
         this.lookupTable[i + 1280] = -toFixed(crToGreen) * (i - 128);
         this.lookupTable[i + 1536] = toFixed(cbToBlue) * (i - 128);
      }

   }

   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      for(int y = 0; y < height; ++y) {
         int inputIndex = inputOffset + this.stride * y;
         int outputIndex = outputOffset + outputStride * y;

         for(int x = 0; x < width; ++x) {
            int luma = input[inputIndex++] & 255;
            int cb = input[inputIndex++] & 255;
            int cr = input[inputIndex++] & 255;
            // For Y of 100 with Cb and Cr at 128, each sum is 100 * 65536, so red, green and blue
            // all come out as 100.
            int red = this.lookupTable[luma + 0] + this.lookupTable[cr + 768] >> 16;
            int green = this.lookupTable[luma + 256] + this.lookupTable[cb + 1024] + this.lookupTable[cr + 1280] >> 16;
            int blue = this.lookupTable[luma + 512] + this.lookupTable[cb + 1536] >> 16;
            // Clamping is needed because the chroma terms can push a sum below 0 or above 255
            // before the byte cast.
            if (red < 0) {
               red = 0;
            } else if (red > 255) {
               red = 255;
            }

            if (green < 0) {
               green = 0;
            } else if (green > 255) {
               green = 255;
            }

            if (blue < 0) {
               blue = 0;
            } else if (blue > 255) {
               blue = 255;
            }

            output[outputIndex++] = (byte)red;
            output[outputIndex++] = (byte)green;
            output[outputIndex++] = (byte)blue;
         }
      }

   }
}
