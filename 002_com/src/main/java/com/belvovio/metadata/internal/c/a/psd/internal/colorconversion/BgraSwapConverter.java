/*
 * Reorders 4-byte pixels from blue, green, red, alpha byte order to red, green, blue, alpha, one
 * row at a time. The constructor passes the geometry and the pixel format's color model to
 * LineConverter. Source rows start sourceLineSize bytes apart and destination rows start
 * destinationStride bytes apart; each row holds exactly width four-byte pixels.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class BgraSwapConverter
  extends LineConverter
{
  public BgraSwapConverter(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize);
  }
  

  @Override
  protected void convertLine(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
  {
    for (int row = 0; row < height; row++)
    {
      // Each row's start is computed on its own, so padding at the end of a source or destination
      // row is skipped rather than copied.
      int sourceIndex = sourceOffset + this.sourceLineSize * row;
      int destinationIndex = row * destinationStride + destinationOffset;
      
      for (int column = 0; column < width; column++)
      {
        byte blue = source[(sourceIndex++)];
        byte green = source[(sourceIndex++)];
        byte red = source[(sourceIndex++)];
        byte alpha = source[(sourceIndex++)];
        
        // swap the first and third channels, keep the fourth
        destination[(destinationIndex++)] = red;
        destination[(destinationIndex++)] = green;
        destination[(destinationIndex++)] = blue;
        destination[(destinationIndex++)] = alpha;
      }
    }
  }
}
