/*
 * Adapts in-memory pixel buffers to the Image2 interface: raw data is reported unavailable and its
 * calls throw NotSupportedException, while pixel requests go to ImageRenderer together with a
 * PixelConverter. For each destination rectangle that ImageRenderer passes to process, the
 * converter clips it to the requested area, turns the bytes of the clipped block into ARGB ints
 * according to bytes per pixel, and delivers them to the sink.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.rasters;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.PaletteFactory;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.core.api.imaging.internal.numerics.TableReader;
import com.belvovio.metadata.internal.imaging.pixels.ImageRenderer;
import com.belvovio.metadata.internal.core.api.imaging.internal.rendering.RectangleProcessor;

public abstract class RasterImage implements Image2 {
   public abstract byte[] getPixelData();

   /**
    * Bytes per pixel; PixelConverter handles values 1 to 4.
    */
   public abstract int getPixelFormat();

   public abstract int getWidth();

   @Override
   public boolean isRawDataAvailable() {
      return false;
   }

   @Override
   public DataInfo getRawDataInfo() {
      throw new NotSupportedException();
   }

   @Override
   public void loadPixels(Rectangle2 rect, IntPixelSink sink) {
      ImageRenderer.render(rect,
         new PixelConverter(this, rect.copy(), sink));
   }

   @Override
   public void loadRawData(Rectangle2 rect, DataInfo dataInfo, ByteSink sink) {
      throw new NotSupportedException();
   }

   /**
    * Converts one clipped block per process call, keeping no state between calls apart from the
    * requested area.
    */
   private static class PixelConverter implements RectangleProcessor {
      private final Rectangle2 dirtyRect = new Rectangle2();
      private final RasterImage source;
      private final IntPixelSink consumer;

      PixelConverter(RasterImage source, Rectangle2 rect, IntPixelSink consumer) {
         this.source = source;
         this.consumer = consumer;
         rect.copyTo(this.dirtyRect);
      }

      @Override
      public void process(Rectangle2 destrect) {
         // Clips to the requested area; an empty intersection sends nothing to the consumer.
         Rectangle2 dRect = Rectangle2.intersect(this.dirtyRect, destrect);
         if (!dRect.isEmpty()) {
            // Row length in bytes as TableReader derives it from width and bytes per pixel; every
            // format addresses rows with it, so it must match the buffer's actual layout.
            int stride = TableReader.computeStride(this.source.getWidth(), this.source.getPixelFormat());
            int index = 0;
            // One int per pixel of the clipped block, filled row by row from the top-left; the
            // size is computed as a long before allocation.
            int[] argbPixels = (int[])
               ArrayAllocator
                  .getInstance(0)
                  .allocate(int.class,
                     (long) dRect.getWidth() * dRect.getHeight());
            int sourceIndex = 0;
            int bottom = dRect.getBottom();
            int right = dRect.getRight();
            int left = dRect.getLeft();
            byte[] pixels = this.source.getPixelData();
            int x;
            int packed;
            int y;
            int pos;
            int argb;
            switch (this.source.getPixelFormat()) {
               case 1:
                  // Single bytes are indexes into the default palette.
                  ColorMap palette = PaletteFactory.getDefaultPalette();
                  y = dRect.getTop();

                  for (; y < bottom; ++y) {
                     // Row positions start at dRect's left edge, for every format.
                     pos = stride * y + left;
                     x = dRect.getX();

                     for (; x < right; ++x) {
                        argbPixels[index++] = palette.getArgb32Color(pixels[pos++]);
                     }
                  }
                  break;
               case 2:
                  y = dRect.getTop();

                  for (; y < bottom; ++y) {
                     pos = stride * y + left * 2;
                     x = left;

                     for (; x < right; ++x) {
                        // Little-endian 16-bit pixel with bits 10-14 red, 5-9 green and 0-4 blue,
                        // bit 15 unused; the factor is 255/31, so 31 becomes 255 and 0 stays 0.
                        packed = (pixels[pos++] & 255) | ((pixels[pos++] & 255) << 8);
                        // Scale 5-bit channels up to 8 bits
                        argb = -16777216
                                | MathHelper.toByteRange(
                                   8.225806451612904 * (double) ((packed & 31744) >> 10)) << 16
                                | MathHelper.toByteRange(
                                   8.225806451612904 * (double) ((packed & 992) >> 5)) << 8
                                | MathHelper.toByteRange(
                                   8.225806451612904 * (double) (packed & 31));
                        argbPixels[index++] = argb;
                     }
                  }
                  break;
               case 3:
                  y = dRect.getTop();

                  for (; y < bottom; ++y) {
                     pos = stride * y + left * 3;
                     x = left;

                     for (; x < right; ++x) {
                        // Bytes are stored blue, green, red; alpha is forced opaque.
                        byte blue = pixels[pos++];
                        byte green = pixels[pos++];
                        argb = -16777216
                                | (pixels[pos++] & 255) << 16
                                | (green & 255) << 8
                                | blue & 255;
                        argbPixels[index++] = argb;
                     }
                  }
                  break;
               case 4:
                  packed = 0;

                  // Format 4 reads each pixel at its row and column within the buffer, using
                  // dRect's position and stride, with stored alpha kept.
                  for (; packed < argbPixels.length; ++packed) {
                     // packed is the linear index within the block: with a block 3 wide, packed 4
                     // reads row top + 1, column left + 1.
                     sourceIndex = stride * (dRect.getTop() + packed / dRect.getWidth())
                        + (left + packed % dRect.getWidth()) * 4;
                     // Stored order is blue, green, red, alpha.
                     byte blue = pixels[sourceIndex++];
                     byte green = pixels[sourceIndex++];
                     byte red = pixels[sourceIndex++];
                     int color =
                        (pixels[sourceIndex++] & 255) << 24
                        | (red & 255) << 16
                        | (green & 255) << 8
                        | blue & 255;
                     argbPixels[index++] = color;
                  }
                  break;
               // Other formats write nothing, yet the buffer is still handed to the consumer as
               // allocated.
               default:
                  break;
            }

            // The two points are the block's top-left corner and its exclusive bottom-right
            // corner.
            this.consumer.consume(dRect, argbPixels, dRect.toPoint(),
                                           new Point2(right, bottom));
         }
      }
   }
}
