package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Keeps only the first byte of every three-byte source group.
 */
public class GrayExtractConverter
  extends LineConverter
{
  public GrayExtractConverter(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize);
  }
  

  @Override
  protected void convertLine(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
  {
    int destinationIndex = 0;
    // The whole source array is scanned from index zero, so the destination must hold a third of
    // source.length, rounded up.
    for (int sourceIndex = 0; sourceIndex < source.length; sourceIndex += 3) {
      destination[(destinationIndex++)] = source[sourceIndex];
    }
  }
}
