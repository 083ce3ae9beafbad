/*
 * Turns runs of packed sample bytes into pixel values and hands them to an ImageDataSink.
 * writeBytes and writeMappedBytes pick one of two paths. If the sink is a LongRenderTarget and the
 * header's bit depth is 16, the subclass's decodeLong builds 64-bit pixels for writeLongPixels.
 * Otherwise decodeArgb builds 32-bit ARGB pixels for writePixels. Subclasses supply the two
 * abstract decoders, and the colour-map overloads fall back to them unless a subclass overrides
 * them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LongRenderTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.png.PngHeader;

public abstract class AbstractByteDecoder
  implements ImageDecodeOptions
{
  /**
   * Receives every decoded run, and its runtime type decides whether the 64-bit path is possible
   * at all.
   */
  private final ImageDataSink sink;
  /**
   * Only its bit depth is read here, to choose between the 16-bit and 8-bit paths.
   */
  private final PngHeader header;

  public AbstractByteDecoder(ImageDataSink sink, PngHeader header)
  {
    this.sink = sink;
    this.header = header;
  }

  @Override
  public void writeBytes(Rectangle bounds, byte[] pixels, Point position, Point size)
  {
    // 16-bit samples go to a 64-bit target when it supports them.
    if (sink instanceof LongRenderTarget)
    {
      if (this.header.getBitDepth() == 16)
      {
        long[] longs = decodeLong(pixels);
        ((LongRenderTarget)sink).writeLongPixels(bounds, longs, position, size);
        // Returning here keeps the same run from also being written through the 32-bit path below.
        return;
      }
    }

    int[] ints = decodeArgb(pixels);
    sink.writePixels(bounds, ints, position, size);
  }

  @Override
  public void writeMappedBytes(Rectangle bounds, byte[] pixels, Point position, Point size, ColorMap colorMap)
  {
    if (sink instanceof LongRenderTarget)
    {
      if (this.header.getBitDepth() == 16)
      {
        // A null map goes to the plain decoder, so the mapped overloads in subclasses are never
        // called with null.
        long[] longs = colorMap == null ? decodeLong(pixels) : decodeLong(pixels, colorMap);
        ((LongRenderTarget)sink).writeLongPixels(bounds, longs, position, size);
        return;
      }
    }

    int[] ints = colorMap == null ? decodeArgb(pixels) : decodeArgb(pixels, colorMap);
    sink.writePixels(bounds, ints, position, size);
  }

  protected abstract int[] decodeArgb(byte[] paramArrayOfByte);

  /**
   * By default the map is ignored; a subclass that can resolve out-of-range indices overrides
   * this, as PaletteDecoder does.
   */
  protected int[] decodeArgb(byte[] source, ColorMap colorMap)
  {
    return decodeArgb(source);
  }

  protected abstract long[] decodeLong(byte[] paramArrayOfByte);

  protected long[] decodeLong(byte[] source, ColorMap colorMap)
  {
    return decodeLong(source);
  }
}
