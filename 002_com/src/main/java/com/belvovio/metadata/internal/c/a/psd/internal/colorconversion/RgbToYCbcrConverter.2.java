/*
 * Converts four-byte pixels, whose first three bytes are red, green and blue, into three-byte
 * YCbCr using only integer table lookups. The constructor fills one array of eight 256-entry
 * blocks with 16.16 fixed-point products. convertLine adds three entries for each output channel
 * and shifts the sum right by 16.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbToYCbcrConverter
  extends LineConverter
{
  // 16.16 fixed-point RGB -> YCbCr coefficient tables, eight blocks of 256 entries
  private final int[] weights = new int[2048];
  

  private static int toFixed(double value)
  {
    return (int)(value * 65536.0D + 0.5D);
  }
  

  public RgbToYCbcrConverter(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize);
    
    for (int i = 0; i <= 255; i++)
    {
      this.weights[(i + 0)] = (toFixed(0.299D) * i);
      this.weights[(i + 256)] = (toFixed(0.587D) * i);
      this.weights[(i + 512)] = (toFixed(0.114D) * i + 32768);
      this.weights[(i + 768)] = (-toFixed(0.16874D) * i);
      this.weights[(i + 1024)] = (-toFixed(0.33126D) * i);
      // This block carries the +128 chroma centre (8388607 is 128 shifted left by 16, minus one)
      // plus a rounding half. It serves as blue's term in Cb and red's term in Cr, both weighted
      // 0.5.
      this.weights[(i + 1280)] = (toFixed(0.5D) * i + 8388607 + 32768);
      this.weights[(i + 1536)] = (-toFixed(0.41869D) * i);
      this.weights[(i + 1792)] = (-toFixed(0.08131D) * i);
    }
  }
  

  @Override
  protected void convertLine(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
  {
    for (int row = 0; row < height; row++)
    {
      int sourceIndex = sourceOffset + this.sourceLineSize * row;
      int destinationIndex = row * destinationStride + destinationOffset;
      
      for (int column = 0; column < width; column++)
      {
        byte red = source[(sourceIndex++)];
        byte green = source[(sourceIndex++)];
        byte blue = source[(sourceIndex++)];
        // skip the fourth channel
        sourceIndex++;
        
        // Only the low eight bits survive the byte cast. For R = G = B = 128, Y is (65536*128 +
        // 32768) >>> 16 = 128, and the Cb and Cr products cancel to zero, so each chroma value is
        // also 128.
        destination[(destinationIndex++)] = (byte)(int)(this.weights[((red & 0xFF) + 0)] + this.weights[((green & 0xFF) + 256)] + this.weights[((blue & 0xFF) + 512)] >>> 16);
        destination[(destinationIndex++)] = (byte)(int)(this.weights[((red & 0xFF) + 768)] + this.weights[((green & 0xFF) + 1024)] + this.weights[((blue & 0xFF) + 1280)] >>> 16);
        destination[(destinationIndex++)] = (byte)(int)(this.weights[((red & 0xFF) + 1280)] + this.weights[((green & 0xFF) + 1536)] + this.weights[((blue & 0xFF) + 1792)] >>> 16);
      }
    }
  }
}
