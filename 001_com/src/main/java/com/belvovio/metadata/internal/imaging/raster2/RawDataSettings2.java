/*
 * Holds the parameters for a raw pixel transfer: pixel format, bytes per row, palette values,
 * color profile, fallback index and dithering method. Every field is a plain get/set pair except
 * the pixel format, whose setter rejects null with ArgumentNullException2.
 */
package com.belvovio.metadata.internal.imaging.raster2;

import com.belvovio.metadata.internal.imaging.core.raster2.internal.Exceptions.ArgumentNullException2;

public class RawDataSettings2 {
   private ColorPalette source;
   private int ditheringMethod;
   private PaletteMapper palette;
   private PointF2 colorProfile;
   private int fallbackIndex;
   /**
    * Read by Image3 only for full-width rows; partial rows size themselves from the format's bits
    * per pixel instead.
    */
   private int lineSize;
   private BitUtils pixelFormat;

   public BitUtils getPixelFormat() {
      return this.pixelFormat;
   }

   public void setPixelFormat(BitUtils pixelFormat) {
      if (pixelFormat == null) {
         throw new ArgumentNullException2("value");
      } else {
         this.pixelFormat = pixelFormat;
      }
   }

   public ColorPalette getSource() {
      return this.source;
   }

   public void setSource(ColorPalette source) {
      this.source = source;
   }

   public int getDitheringMethod() {
      return this.ditheringMethod;
   }

   public void setDitheringMethod(int ditheringMethod) {
      this.ditheringMethod = ditheringMethod;
   }

   public PaletteMapper getPalette() {
      return this.palette;
   }

   public void setPalette(PaletteMapper palette) {
      this.palette = palette;
   }

   public PointF2 getColorProfile() {
      return this.colorProfile;
   }

   public void setColorProfile(PointF2 colorProfile) {
      this.colorProfile = colorProfile;
   }

   public int getFallbackIndex() {
      return this.fallbackIndex;
   }

   public void setFallbackIndex(int fallbackIndex) {
      this.fallbackIndex = fallbackIndex;
   }

   public int getLineSize() {
      return this.lineSize;
   }

   public void setLineSize(int lineSize) {
      this.lineSize = lineSize;
   }
}
