/*
 * Turns three-byte pixels into two-byte gray-plus-alpha pairs. The first byte of each source pixel
 * is kept and an alpha byte of 0xFF follows it, so each row gets 2 * width output bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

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
    // Source rows step by sourceLineSize and destination rows by destinationStride; width pixels
    // per row, two bytes written for every three read.
    for (int row = 0; row < height; row++)
    for (int sourceIndex = sourceOffset + this.sourceLineSize * row, end = sourceIndex + width * 3, destinationIndex = row * destinationStride + destinationOffset; sourceIndex < end; sourceIndex += 3)
    {
      destination[destinationIndex] = source[sourceIndex];
      // fully opaque alpha
      destination[(destinationIndex + 1)] = -1;
      
      // The pair is written by absolute index and the cursor moves once afterwards, so pixel n
      // fills bytes 2n and 2n+1 of the destination row; source 10 20 30 yields 10, then 0xFF.
      destinationIndex += 2;
    }
  }
}
