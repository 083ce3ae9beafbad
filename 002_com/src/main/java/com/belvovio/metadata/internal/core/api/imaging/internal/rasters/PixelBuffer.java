/*
 * Holds an uncompressed pixel array together with its width, height, samples per pixel, the byte
 * position of each color channel within a pixel and an indexed flag, and supplies the row layout
 * and channel-to-ARGB packing that PixelOps reads. By default rows follow each other with a stride
 * equal to the width in pixels; subclasses such as GrayscaleBitmap override getRowStart, getStride
 * and toArgb to add padding or a palette.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.rasters;

import com.belvovio.metadata.internal.core.api.imaging.internal.colorspaces.Arrays2;

public abstract class PixelBuffer extends RasterImage {
   /**
    * Bytes per pixel, reported by getPixelFormat and used as the byte step from one pixel to the
    * next.
    */
   private int samplesPerPixel;
   private int redOffset;
   private int greenOffset;
   private int blueOffset;
   private boolean indexed;
   private byte[] pixels;
   private int width;
   private int height;
   private Arrays2 colorSpace = Arrays2.wrap(new Arrays2());

   public PixelBuffer(int samplesPerPixel, int red, int green, int blue, boolean indexed) {
      this.setSamplesPerPixel(samplesPerPixel);
      this.setIndexed(indexed);
      this.setRedOffset(red);
      this.setGreenOffset(green);
      this.setBlueOffset(blue);
   }

   public Arrays2 getColorSpace() {
      return this.colorSpace;
   }

   protected void setColorSpace(Arrays2 value) {
      if (this.colorSpace != value) {
         this.colorSpace = value;
      }
   }

   @Override
   public byte[] getPixelData() {
      return this.pixels;
   }

   public void setPixels(byte[] value) {
      if (this.getPixelData() != value) {
         this.pixels = value;
      }
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   public void setWidth(int value) {
      if (this.width != value) {
         this.width = value;
      }
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(int value) {
      if (this.height != value) {
         this.height = value;
      }
   }

   @Override
   public int getPixelFormat() {
      return this.samplesPerPixel;
   }

   public void setSamplesPerPixel(int value) {
      if (this.samplesPerPixel != value) {
         this.samplesPerPixel = value;
      }
   }

   public int getBlueOffset() {
      return this.blueOffset;
   }

   public void setBlueOffset(int value) {
      if (this.blueOffset != value) {
         this.blueOffset = value;
      }
   }

   public int getGreenOffset() {
      return this.greenOffset;
   }

   public void setGreenOffset(int value) {
      if (this.greenOffset != value) {
         this.greenOffset = value;
      }
   }

   public int getRedOffset() {
      return this.redOffset;
   }

   public void setRedOffset(int value) {
      if (this.redOffset != value) {
         this.redOffset = value;
      }
   }

   public boolean isIndexed() {
      return this.indexed;
   }

   public void setIndexed(boolean value) {
      if (this.indexed != value) {
         this.indexed = value;
      }
   }

   /**
    * Delegates to PixelOps, passing this buffer for its row layout and channel conversion.
    */
   public void convertToArgb(int sourceStartX, int sourceStartY, int sourceWidth, int sourceHeight, int[] destinationPixels, int destinationStartX, int destinationStride) {
      PixelOps.convertRowsToArgb(sourceStartX, sourceStartY, sourceWidth, sourceHeight, destinationPixels, destinationStartX, destinationStride, this);
   }

   /**
    * Returns a pixel index, not a byte index; callers multiply by the samples per pixel, as
    * PixelOps.computeOffset does.
    */
   public int getRowStart(int offset) {
      return offset * this.getStride();
   }

   public int getStride() {
      return this.width;
   }

   /**
    * Packs the channel bytes into opaque ARGB; PixelOps calls this only for indexed buffers.
    */
   int toArgb(byte red, byte green, byte blue) {
      return -16777216 | red << 16 | green << 8 & '\uffff' | blue & 255;
   }
}
