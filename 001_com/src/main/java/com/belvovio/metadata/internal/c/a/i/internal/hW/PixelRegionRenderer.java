/*
 * Serves PixelLoader requests from a PixelDataSource's tile provider: for a rectangle it walks the
 * provider's tiles and passes each tile's pixels, or a byte expansion of them, to the given loader
 * with the tile bounds, its top-left corner and its right-bottom corner. Raw data is reported
 * unavailable and asking for raw settings throws, yet loadRawData still delivers four bytes per
 * pixel. Both loaders dispose the tile iterator when it is Disposable, even if the loader throws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hW;

import com.belvovio.metadata.internal.c.a.i.IntPoint;
import com.belvovio.metadata.internal.c.a.i.ObjectBase;
import com.belvovio.metadata.internal.c.a.i.PartialPixelLoader;
import com.belvovio.metadata.internal.c.a.i.PartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.i.PixelLoader;
import com.belvovio.metadata.internal.c.a.i.RawDataSettings;
import com.belvovio.metadata.internal.c.a.i.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.i.internal.hX.PixelDataSource;
import com.belvovio.metadata.internal.c.a.i.internal.jq.PixelTile;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

import java.util.Iterator;

public class PixelRegionRenderer extends ObjectBase implements PixelLoader {
   private final PixelDataSource pixelSource;

   public PixelRegionRenderer(PixelDataSource pixelSource) {
      this.pixelSource = pixelSource;
   }

   @Override
   public final boolean isRawDataAvailable() {
      return false;
   }

   @Override
   public final RawDataSettings getRawDataSettings() {
      throw new NotImplementedException();
   }

   public static int getBitsPerPixel() {
      // 32 bits per pixel, matching the four bytes per pixel that loadRawData writes.
      return 32;
   }

   public final boolean isTransparent() {
      return this.pixelSource.hasTransparency();
   }

   @Override
   public final void loadPixels(Rectangle2 rectangle, PartialPixelLoader loader) {
      Iterator iterator = this.pixelSource.getTileProvider().getTiles(rectangle, true).iterator();
      try {
         while (iterator.hasNext()) {
            PixelTile tile = (PixelTile)iterator.next();
            // The end point is built from the tile's right and bottom edges.
            loader.process(tile.bounds, tile.getPixels(), tile.bounds.getLocation(), new IntPoint(tile.bounds.getRight(), tile.bounds.getBottom()));
         }
      } finally {
         // Runs in finally, so the iterator is released even when processing a tile fails.
         if (ColorMath.isInstanceOf(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }
      }
   }

   @Override
   public final void loadRawData(Rectangle2 rectangle, RawDataSettings settings, PartialRawDataLoader loader) {
      Iterator iterator = this.pixelSource.getTileProvider().getTiles(rectangle.getBounds(), true).iterator();
      try {
         while (iterator.hasNext()) {
            PixelTile tile = (PixelTile)iterator.next();
            // The long multiply avoids int overflow before the size is cast back to int.
            byte[] bytes = new byte[(int)((long)tile.pixelCount * 4L)];
            int[] pixels = tile.getPixels();
            int offset = 0;

            for (int index = 0; index < tile.pixelCount; index++) {
               int pixel = pixels[index];
               // Each int pixel is written most significant byte first, so 0x80FF0000 becomes 80
               // FF 00 00.
               bytes[offset++] = (byte)(pixel >> 24);
               bytes[offset++] = (byte)(pixel >> 16);
               bytes[offset++] = (byte)(pixel >> 8);
               bytes[offset++] = (byte)pixel;
            }

            loader.process(tile.bounds, bytes, tile.bounds.getLocation(), new IntPoint(tile.bounds.getRight(), tile.bounds.getBottom()));
         }
      } finally {
         if (ColorMath.isInstanceOf(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }
      }
   }
}
