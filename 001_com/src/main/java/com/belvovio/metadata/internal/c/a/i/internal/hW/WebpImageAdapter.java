/*
 * Adapts a WebpImage to PixelLoader by delegation: loadRawData forwards unchanged, and loadPixels
 * fetches the rectangle's pixels in one call and reports them as a single region. rawAvailable
 * starts false and nothing in the class changes it, and raw settings come back null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hW;

import com.belvovio.metadata.internal.c.a.i.IntPoint;
import com.belvovio.metadata.internal.c.a.i.PartialPixelLoader;
import com.belvovio.metadata.internal.c.a.i.PartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.i.PixelLoader;
import com.belvovio.metadata.internal.c.a.i.RawDataSettings;
import com.belvovio.metadata.internal.c.a.i.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.webp.WebpImage;

public class WebpImageAdapter implements PixelLoader {
   private final WebpImage webpImage;
   private boolean rawAvailable = false;

   public WebpImageAdapter(WebpImage webpImage) {
      this.webpImage = webpImage;
   }

   @Override
   public boolean isRawDataAvailable() {
      return this.rawAvailable;
   }

   @Override
   public RawDataSettings getRawDataSettings() {
      return null;
   }

   @Override
   public void loadRawData(Rectangle2 rectangle, RawDataSettings settings, PartialRawDataLoader loader) {
      this.webpImage.loadRawData(rectangle, settings, loader);
   }

   @Override
   public void loadPixels(Rectangle2 rectangle, PartialPixelLoader loader) {
      // One process call covers the whole rectangle, with the end point taken from its right and
      // bottom edges.
      loader.process(rectangle, this.webpImage.getPixels(rectangle), rectangle.getLocation(), new IntPoint(rectangle.getRight(), rectangle.getBottom()));
   }
}
