package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Turns every third source byte into a gray plus alpha pair.
 */
public class GrayToGrayAlphaConverter
  extends LineConverter
{
  public GrayToGrayAlphaConverter(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize);
  }
  

  @Override
  protected void convertLine(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
  {
    int destinationIndex = 0;
    // The loop walks the whole source array, ignoring offset, width and height, and writes two
    // bytes for every three read.
    for (int sourceIndex = 0; sourceIndex < source.length; sourceIndex += 3)
    {
      destination[destinationIndex] = source[sourceIndex];
      // fully opaque alpha
      destination[(destinationIndex + 1)] = -1;
      
      destinationIndex += 2;
    }
  }
}
