/*
 * Encodes rectangles of packed ARGB pixels as 8-bit-per-component rows and writes them to the
 * inherited output stream. Each pixel becomes an RGB triple, a single gray byte or a palette
 * index, depending on what the constructor chose. In detect-only mode, writePixels writes nothing
 * and only scans for a pixel whose alpha is below 255. Either path sets hasAlpha, which test()
 * reports. The flag is never cleared, so once a non-opaque pixel is seen it stays set for later
 * calls.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.PaletteException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conditions.Condition;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.lang.Strings;
import com.belvovio.metadata.internal.c.a.i.internal.primitives.ColorIndexMap;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream;

class PaletteImageWriter extends ImageEncoderBase implements Condition {
   /**
    * Maps each ARGB palette color to its index; null when the writer is not indexed.
    */
   private ColorIndexMap paletteMap;
   private boolean hasAlpha;
   private boolean detectAlphaOnly;
   private ColorSpaceKind pixelFormat;

   @Override
   public final boolean test() {
      return this.hasAlpha;
   }

   @Override
   public int getBitsPerComponent() {
      // One byte per component holds for all three formats: RGB bytes, gray bytes and palette
      // indexes.
      return 8;
   }

   public final void setDetectAlphaOnly(boolean value) {
      this.detectAlphaOnly = value;
   }

   @Override
   public void writePixels(int[] argbPixels, Rectangle2 rectangle) {
      if (this.detectAlphaOnly) {
         this.checkAlphaChannel(argbPixels, rectangle.getBounds());
      } else {
         boolean rgb = this.pixelFormat == ColorSpaceKind.getDeviceRgb();
         boolean gray = this.pixelFormat == ColorSpaceKind.getDeviceGray();
         // Bytes per output row: a width of 10 gives 30 bytes for RGB and 10 for gray or indexed.
         int rowLength = rectangle.getWidth() * (rgb ? 3 : 1);
         byte[] row = new byte[rowLength];

         for (int y = 0; y < rectangle.getHeight(); y++) {
            // Pixels are read row by row with a stride equal to the rectangle width.
            int offset = y * rectangle.getWidth();
            int pos = 0;

            for (int x = 0; x < rectangle.getWidth(); x++) {
               int color = argbPixels[offset + x];
               // Alpha is the top byte read unsigned, so 0x80FFFFFF has alpha 128 and sets the
               // flag.
               if (!this.test() && color >>> 24 < 255) {
                  this.hasAlpha = true;
               }

               if (rgb) {
                  byte r = (byte)(color >> 16);
                  byte g = (byte)(color >> 8);
                  byte b = (byte)color;
                  row[pos++] = r;
                  row[pos++] = g;
                  row[pos++] = b;
               } else if (gray) {
                  // Gray output takes only the lowest byte of the pixel, the blue channel.
                  row[pos++] = (byte)color;
               } else {
                  // One-element array that serves as the out parameter for the looked-up index.
                  int[] indexOut = new int[] {-1};
                  if (this.paletteMap.tryGetIndex(color, indexOut)) {
                     // The index is cast to a byte, so only its low 8 bits are written.
                     row[pos++] = (byte)indexOut[0];
                  } else {
                     // with alpha present, fall back to the opaque variant of the color
                     if (this.test() && this.paletteMap.tryGetIndex(color | 0xFF000000, indexOut)) {
                        row[pos++] = (byte)indexOut[0];
                     } else {
                        // A color missing from the palette, even in its opaque form, stops the
                        // write with this exception.
                        throw new PaletteException(Strings.format("Palette does not contain color {0}.", new Object[] {color}));
                     }
                  }
               }
            }

            // Each finished row is written before the next row is built, which lets the row buffer
            // be reused.
            this.outputStream.write(row, 0, row.length);
         }
      }
   }

   private void checkAlphaChannel(int[] argbPixels, Rectangle2 rectangle) {
      int offset = 0;

      for (int y = 0; y < rectangle.getHeight(); y++) {
         for (int x = 0; x < rectangle.getWidth(); x++) {
            int color = argbPixels[offset + x];
            // Same alpha test as in writePixels, done by masking the top byte; it returns at the
            // first match.
            if (((byte)(color >> 24) & 0xFF) < 255) {
               this.hasAlpha = true;
               return;
            }
         }

         offset += rectangle.getWidth();
      }
   }

   public PaletteImageWriter(Stream stream, int[] palette, boolean forceGrayScale) {
      super(stream);
      // A null palette picks gray if forced and RGB otherwise; with a palette, forceGrayScale is
      // ignored.
      this.pixelFormat = palette == null ? (forceGrayScale ? ColorSpaceKind.getDeviceGray() : ColorSpaceKind.getDeviceRgb()) : ColorSpaceKind.getIndexed();
      if (palette != null) {
         this.paletteMap = new ColorIndexMap();

         for (int i = 0; i < palette.length; i++) {
            int color = palette[i];
            // A color that appears twice keeps its first index, so the palette {A, B, A} maps A to
            // 0.
            if (!this.paletteMap.containsKey(color)) {
               this.paletteMap.put(color, i);
            }
         }
      }
   }

   @Override
   public final ColorSpaceKind getColorSpace() {
      return this.pixelFormat;
   }
}
