/*
 * Converts four-byte pixels to three-byte ones by copying the first three bytes of each pixel in
 * order and dropping the fourth. Source rows start sourceLineSize bytes apart and destination rows
 * destinationStride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbCopyConverter
  extends LineConverter
{
  public RgbCopyConverter(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize);
  }
  

  @Override
  protected void convertLine(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
  {
    for (int row = 0; row < height; row++)
    {
      int sourceIndex = sourceOffset + this.sourceLineSize * row;
      int destinationIndex = row * destinationStride + destinationOffset;
      
      for (int column = 0; column < width; column++) {
        byte red = source[(sourceIndex++)];
        byte green = source[(sourceIndex++)];
        byte blue = source[(sourceIndex++)];
        // skip the fourth channel
        sourceIndex++;
        
        // For source bytes 1 2 3 4 5 6 7 8, the destination row gets 1 2 3 5 6 7, so it needs 3 *
        // width bytes per row.
        destination[(destinationIndex++)] = red;
        destination[(destinationIndex++)] = green;
        destination[(destinationIndex++)] = blue;
      }
    }
  }
}
