/*
 * Collects pixel data into an in-memory raster of a fixed size and, on dispose, encodes it in the
 * default format and hands the encoded stream to the target bitmap node. renderRegion may be
 * called any number of times before dispose; dispose must come last, since it releases the raster.
 */
package com.belvovio.metadata.internal.core.rendering.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.io.MemoryStream;
import com.belvovio.metadata.internal.core.rendering.imaging.system.Disposable;

public class ClippedBitmapRenderer
  implements Disposable
{
  private final BitmapNode target;
  private final RasterImage bitmap;

  public ClippedBitmapRenderer(Point2 size, BitmapNode node)
  {
    this.target = node;
    this.bitmap = new RasterImage(size.getX(), size.getY());
  }

  public final void renderRegion(int[] data, Rectangle2 bounds)
  {
    BitmapNode.drawPixels(this.bitmap, data, bounds);
  }

  @Override
  public final void dispose()
  {
    // Encoding has to run before the raster is released, as it saves the raster.
    renderLayer(0, ImageFormat.defaultFormat());
    this.bitmap.dispose();
  }

  // Saves the bitmap into a stream handed to the target; the stream is disposed only if that fails.
  private void renderLayer(int mode, ImageFormat format)
  {
    this.target.setMode(mode);
    boolean needEscape = true;
    MemoryStream stream = new MemoryStream();
    try {
      this.bitmap.saveWithFormat(stream, format);

      // Rewinds so that the target reads the encoded data from its start.
      stream.setPosition(0L);

      this.target.setStream(stream);
      needEscape = false;
    } finally { if (needEscape) stream.dispose(); }
  }
}
