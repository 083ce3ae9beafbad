/*
 * Produces four-byte pixels from three channel values per pixel, held either interleaved in one
 * array or split across three planes. Both convert overloads compute the same per-pixel result:
 * the first value plus a channel term from the inherited lookup arrays forms an index into the
 * clamp table supplied by pixelData, starting at its clamp offset. Every output pixel ends with
 * 0xFF.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.engine.imaging.Rectangle2;

public class IndexedToRgba extends ColorTransform {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      int clampOffset = this.pixelData.getClampOffset();
      byte[] clampTable = this.pixelData.getClampTable();

      // Walks width pixels of each row in three-byte steps, from inputOffset plus stride per row,
      // writing from outputOffset plus outputStride per row.
      for(int y = 0; y < height; ++y)
      for(int i = inputOffset + this.stride * y, end = i + width * 3, outputIndex = outputOffset + outputStride * y; i < end; i += 3) {
         int luma = input[i] & 255;
         int first = input[i + 1] & 255;
         int second = input[i + 2] & 255;
         int base = clampOffset + luma;
         byte blue = clampTable[base + this.blueLut[second]];
         // The two lookup terms are added before the shift by 16, because + binds tighter than >>.
         byte green = clampTable[base + (this.greenLut[first] + this.blueIndexLut[second] >> 16)];
         byte red = clampTable[base + this.redLut[first]];
         output[outputIndex++] = red;
         output[outputIndex++] = green;
         output[outputIndex++] = blue;
         output[outputIndex++] = -1;
      }

   }

   @Override
   protected void convert(Rectangle2 bounds, byte[][] planes, int planeOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride, int planeStride) {
      // Output is written packed from index 0, four bytes per pixel.
      int outputIndex = 0;
      // For planeStride 100, left 10, top 2 and width 20, reading starts at planeOffset + 210.
      // After 20 pixels the index is 230, and adding the gap of 80 gives 310, the left edge of the
      // next row.
      int rowGap = planeStride - bounds.getWidth();
      int left = bounds.getLeft();
      int planeIndex = planeOffset + left + bounds.getTop() * planeStride;
      int clampOffset = this.pixelData.getClampOffset();
      byte[] clampTable = this.pixelData.getClampTable();
      byte[] lumaPlane = planes[0];
      byte[] firstPlane = planes[1];
      byte[] secondPlane = planes[2];
      int right = bounds.getRight();

      for(int y = 0; y < height; ++y) {
         for(int x = left; x < right; ++x) {
            int luma = lumaPlane[planeIndex] & 255;
            int first = firstPlane[planeIndex] & 255;
            int second = secondPlane[planeIndex] & 255;
            int base = clampOffset + luma;
            byte blue = clampTable[base + this.blueLut[second]];
            byte green = clampTable[base + (this.greenLut[first] + this.blueIndexLut[second] >> 16)];
            byte red = clampTable[base + this.redLut[first]];
            output[outputIndex++] = red;
            output[outputIndex++] = green;
            output[outputIndex++] = blue;
            output[outputIndex++] = -1;
            ++planeIndex;
         }

         planeIndex += rowGap;
      }

   }
}
