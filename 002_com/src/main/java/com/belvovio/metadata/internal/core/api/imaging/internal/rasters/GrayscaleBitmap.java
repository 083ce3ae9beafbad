/*
 * Stores a one-byte-per-pixel gray image whose byte values are gray levels, shown through a
 * palette running from white at level 0 to black at the top level. Row r begins at start + r *
 * stride, and limit marks the end of pixel data; setStart, setStride and updateHeight recompute
 * limit, and single-pixel access outside [start, limit) reads 0 or is ignored. initialize and
 * assign lay out and fill the buffer, expand re-lays it with a larger leading offset, blend and
 * drawScaled add another bitmap's levels into this one, and findBounds reports the extent of
 * non-zero pixels.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.rasters;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;

public final class GrayscaleBitmap extends PixelBuffer {
   // One slot per possible gray level count, 0 through 256
   private final Object[] paletteCache = new Object[257];
   /**
    * Exclusive end of pixel data, equal to getRowStart(height) after setStart, setStride or
    * updateHeight; single-pixel access at or past it is skipped.
    */
   private int limit;
   /**
    * Index of the first pixel of row 0; earlier bytes are padding.
    */
   private int start;
   private int grayLevels;
   private int[] palette;
   /**
    * Bytes from one row start to the next.
    */
   private int stride;

   public GrayscaleBitmap() {
      super(1, 0, 0, 0, true);
      this.setIndexed(true);
   }

   /**
    * Builds the palette on first use for the current level count and keeps it both in palette and
    * in this instance's per-level cache.
    */
   public int[] getPalette() {
      int[] value = this.palette;
      if (value == null) {
         int key = this.grayLevels;
         value = this.paletteCache[key] != null ? (int[]) this.paletteCache[key] : null;
         if (value == null) {
            value = new int[256];
            value[0] = -1;

            // Spread the gray levels evenly from white towards black
            int red = 16711680;
            // With 3 levels steps is 2 and distance 0x7F8000, so index 1 becomes gray 127, index 0
            // stays white and the rest turn opaque black; with 2 levels the loop is skipped.
            int steps = key > 1 ? key - 1 : 1;
            int index = 1;
            if (steps > 1) {
               int distance = red / steps;
               do {
                  red -= distance;
                  int gray = red >> 16 & 255;
                  value[index++] = -16777216 | gray << 16 | gray << 8 & '\uffff' | gray & 255;
               } while (index < steps);
            }

            // From index steps onward, which includes the top level grayLevels - 1, entries are
            // opaque black.
            while (index < value.length) {
               value[index++] = -16777216;
            }

            this.paletteCache[key] = value;
         }

         this.palette = value;
      }

      return value;
   }

   private void setStride(int value) {
      if (this.stride != value) {
         this.stride = value;
         this.limit = this.getRowStart(this.getHeight());
      }
   }

   /**
    * When pixels exist they are copied through a temporary bitmap laid out with the new offset
    * (stride becomes width + newStart), whose array is then taken over and detached from it;
    * offsets not above start are ignored.
    */
   public void expand(int newStart) {
      if (this.start < newStart) {
         if (this.getPixelData() != null) {
            GrayscaleBitmap data = (new GrayscaleBitmap()).assign(this, newStart);
            this.setStride(data.stride);
            this.setPixels(data.getPixelData());
            data.setPixels(null);
         }

         this.setStart(newStart);
      }
   }

   public void setStart(int value) {
      if (this.start != value) {
         this.start = value;
         this.limit = this.getRowStart(this.getHeight());
      }
   }

   private void updateHeight(int value) {
      if (value != this.getHeight()) {
         this.setHeight(value);
         this.limit = this.getRowStart(this.getHeight());
      }
   }

   public int getGrayLevels() {
      return this.grayLevels;
   }

   /**
    * Setting the current value skips the range check; any change drops the palette so getPalette
    * rebuilds it.
    */
   public void setGrayLevels(int value) {
      if (this.grayLevels != value) {
         if (value >= 2 && value <= 256) {
            this.grayLevels = value;
            this.palette = null;
         } else {
            throw new ArgumentException(String.format(
               "Invalid GrayLevels value: %s. Expected value range is [2 ... 256].",
               value));
         }
      }
   }

   /**
    * The copy shares this bitmap's pixel array and palette, so pixel writes through one show in
    * the other.
    */
   public GrayscaleBitmap copy() {
      GrayscaleBitmap newObj = new GrayscaleBitmap();
      newObj.setBlueOffset(this.getBlueOffset());
      newObj.setStart(this.start);
      newObj.setGrayLevels(this.grayLevels);
      newObj.setPixels(this.getPixelData());
      newObj.setGreenOffset(this.getGreenOffset());
      newObj.limit = this.limit;
      newObj.setSamplesPerPixel(this.getPixelFormat());
      newObj.setWidth(this.getWidth());
      newObj.setIndexed(this.isIndexed());
      newObj.setHeight(this.getHeight());
      newObj.setColorSpace(this.getColorSpace());
      newObj.palette = this.palette;
      newObj.setRedOffset(this.getRedOffset());
      newObj.setStride(this.stride);
      return newObj;
   }

   /**
    * Offsets outside the pixel area count as blank, which lets findBounds probe without range
    * checks.
    */
   public boolean isBlank(int offset) {
      return offset < this.start || offset >= this.limit || this.getPixelData()[offset] == 0;
   }

   /**
    * Stores the low 8 bits of color; out-of-range offsets are ignored.
    */
   public void setPixel(int offset, int color) {
      if (offset >= this.start && offset < this.limit) {
         this.getPixelData()[offset] = (byte) color;
      }
   }

   public int getPixel(int offset) {
      return offset >= this.start && offset < this.limit ? this.getPixelData()[offset] & 255 : 0;
   }

   /**
    * For multiplier above 1, source pixel (j, i) adds into the target pixel at floor((x + j) /
    * multiplier), floor((y + i) / multiplier), so each multiplier by multiplier block lands in one
    * pixel, using plain byte addition that wraps past 255. Returns false only when the position
    * test below rejects the source, and true otherwise, even with null source pixels.
    */
   public boolean drawScaled(GrayscaleBitmap bitmap, int x, int y, int multiplier) {
      boolean result;
      if (multiplier == 1) {
         result = this.blend(bitmap, x, y, true);
      } else {
         int sourceHeight = bitmap.getHeight();
         int sourceWidth = bitmap.getWidth();
         if (x >= this.getWidth() * multiplier
             || y >= this.getHeight() * multiplier
             || x + sourceWidth < 0
             || y + sourceHeight < 0) {
            return false;
         }

         byte[] sourcePixels = bitmap.getPixelData();
         if (sourcePixels != null) {
            // Floor division: y = -3 with multiplier 2 gives row -1 and phase -1, corrected to row
            // -2 and phase 1, so source rows 0 to 2 fall above the target and row 3 is the first
            // drawn, into row 0.
            int row = y / multiplier;
            int rowPhase = y - multiplier * row;
            if (rowPhase < 0) {
               --row;
               rowPhase += multiplier;
            }

            int firstColumn = x / multiplier;
            int firstColumnPhase = x - multiplier * firstColumn;
            if (firstColumnPhase < 0) {
               --firstColumn;
               firstColumnPhase += multiplier;
            }

            byte[] targetPixels = this.getPixelData();

            for (int i = 0; i < sourceHeight; i++) {
               if (row >= 0 && row < this.getHeight()) {
                  int column = firstColumn;
                  int columnPhase = firstColumnPhase;
                  int sourceRow = bitmap.getRowStart(i);
                  int targetRow = this.getRowStart(row);

                  for (int j = 0; j < sourceWidth; j++) {
                     if (column >= 0 && column < this.getWidth()) {
                        targetPixels[targetRow + column] = (byte) (targetPixels[targetRow + column] + sourcePixels[sourceRow + j]);
                     }

                     if (++columnPhase >= multiplier) {
                        ++column;
                        columnPhase = 0;
                     }
                  }
               }

               if (++rowPhase >= multiplier) {
                  ++row;
                  rowPhase = 0;
               }
            }
         }

         result = true;
      }

      return result;
   }

   @Override
   public int getRowStart(int offset) {
      return offset * this.stride + this.start;
   }

   @Override
   public int getStride() {
      return this.stride;
   }

   /**
    * Places the top-left of foreground at (x, y) and clips: x = -2 skips two source columns and
    * writes from target column 0. With blend, levels add and cap at grayLevels - 1 (with 4 levels,
    * 2 + 3 gives 3); otherwise source bytes overwrite. Returns false when nothing overlaps.
    */
   public boolean blend(GrayscaleBitmap foreground, int x, int y, boolean blend) {
      int targetX = Math.max(x, 0);
      int targetY = Math.max(y, 0);
      int sourceX = x < 0 ? -x : 0;
      int sourceY = y < 0 ? -y : 0;
      int columns = Math.min(this.getWidth() - targetX, foreground.getWidth() - sourceX);
      int rows = Math.min(this.getHeight() - targetY, foreground.getHeight() - sourceY);
      boolean result;
      if (columns > 0 && rows > 0) {
         byte maxLevel = (byte) (this.grayLevels - 1);
         byte[] targetPixels = this.getPixelData();
         byte[] sourcePixels = foreground.getPixelData();

         do {
            int targetRow = this.getRowStart(targetY++);
            int sourceRow = foreground.getRowStart(sourceY++);
            int targetPos = targetX + targetRow;
            int sourcePos = sourceX + sourceRow;
            int remaining = columns;
            int sum;
            if (blend) {
               do {
                  sum = (targetPixels[targetPos] & 255) + (sourcePixels[sourcePos++] & 255);
                  targetPixels[targetPos++] = sum < this.grayLevels ? (byte) sum : maxLevel;
                  --remaining;
               } while (remaining > 0);
            } else {
               do {
                  targetPixels[targetPos++] = sourcePixels[sourcePos++];
                  --remaining;
               } while (remaining > 0);
            }

            --rows;
         } while (rows > 0);

         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Resets to 2 levels with stride width + offset, so offset spare bytes lie before every row and
    * after the last: height 2, width 3, offset 1 gives a 9-byte array with rows at 1-3 and 5-7. No
    * array is allocated when the size is 0.
    */
   public GrayscaleBitmap initialize(int height, int width, int offset) {
      this.setPixels(null);
      this.setGrayLevels(2);
      this.updateHeight(height);
      this.setWidth(width);
      this.setStart(offset);
      this.setStride(this.getWidth() + this.start);
      int size = this.getRowStart(this.getHeight());
      if (size > 0) {
         this.setPixels(new byte[size]);
      }

      return this;
   }

   /**
    * Copies another bitmap's size, levels and pixels into a fresh layout with the given offset;
    * when given itself, it only expands, and only when the offset grows.
    */
   public GrayscaleBitmap assign(GrayscaleBitmap bitmap, int offset) {
      if (this != bitmap) {
         this.initialize(bitmap.getHeight(), bitmap.getWidth(), offset);
         this.setGrayLevels(bitmap.grayLevels);
         int height = this.getHeight();
         int width = this.getWidth();
         byte[] targetPixels = this.getPixelData();
         byte[] sourcePixels = bitmap.getPixelData();

         for (int i = 0; i < height; i++) {
            int column;
            int targetPos;
            int sourcePos;
            for (column = width; column-- > 0; targetPixels[targetPos] = sourcePixels[sourcePos]) {
               targetPos = this.getRowStart(i) + column;
               sourcePos = bitmap.getRowStart(i) + column;
            }
         }
      } else if (offset > this.start) {
         this.expand(offset);
      }

      return this;
   }

   @Override
   int toArgb(byte red, byte green, byte blue) {
      return this.getPalette()[blue & 255];
   }

   /**
    * Scans whole columns from the right and rows from the bottom, then from the left and top up to
    * those edges, giving inclusive bounds of non-blank pixels; an all-blank bitmap gives right and
    * bottom -1 with left and top 0.
    */
   public Watch findBounds() {
      synchronized (this) {
         int w = this.getWidth();
         int h = this.getHeight();
         int xStride = this.stride;

         int i;
         for (i = w - 1; i >= 0; --i) {
            int pos = this.getRowStart(0) + i;

            int limit;
            for (limit = pos + xStride * h; pos < limit && this.isBlank(pos); pos += xStride) {
               ;
            }

            if (pos < limit) {
               break;
            }
         }

         int x1 = i;

         for (i = h - 1; i >= 0; --i) {
            int pos = this.getRowStart(i);

            int limit;
            for (limit = pos + w;
                 pos < limit && this.isBlank(pos);
                 ++pos) {
               ;
            }

            if (pos < limit) {
               break;
            }
         }

         int y1 = i;

         for (i = 0; i <= x1; ++i) {
            int pos = this.getRowStart(0) + i;

            int limit;
            for (limit = pos + xStride * h; pos < limit && this.isBlank(pos); pos += xStride) {
               ;
            }

            if (pos < limit) {
               break;
            }
         }

         int x0 = i;

         for (i = 0; i <= y1; ++i) {
            int pos = this.getRowStart(i);

            int limit;
            for (limit = pos + w; pos < limit && this.isBlank(pos); ++pos) {
               ;
            }

            if (pos < limit) {
               break;
            }
         }

         int y0 = i;
         Watch bounds = new Watch();
         bounds.setLeft(x0);
         bounds.setRight(x1);
         bounds.setTop(y0);
         bounds.setBottom(y1);
         return bounds;
      }
   }
}
