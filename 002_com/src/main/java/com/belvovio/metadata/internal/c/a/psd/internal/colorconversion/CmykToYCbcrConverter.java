/*
 * Converts four-byte CMYK pixels into three-byte YCbCr rows. Each pixel first becomes clamped
 * 8-bit RGB in floating point, then Y, Cb and Cr come from 16.16 fixed-point tables that the
 * constructor builds once. convertLine only reads those tables, so they must be filled before any
 * line is converted.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class CmykToYCbcrConverter
  extends LineConverter
{
  // 16.16 fixed-point RGB -> YCbCr coefficient tables, eight blocks of 256 entries
  private final int[] weights = new int[2048];
  

  private static int toFixed(double value)
  {
    return (int)(value * 65536.0D + 0.5D);
  }
  

  public CmykToYCbcrConverter(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize);
    
    for (int i = 0; i <= 255; i++)
    {
      // Each block holds coefficient times i, so each channel's share is one lookup, and the 32768
      // in the third block adds half a unit so that the final >>> 16 rounds. For white, 19595 +
      // 38470 + 7471 = 65536, so Y = (65536*255 + 32768) >>> 16 = 255.
      this.weights[(i + 0)] = (toFixed(0.299D) * i);
      this.weights[(i + 256)] = (toFixed(0.587D) * i);
      this.weights[(i + 512)] = (toFixed(0.114D) * i + 32768);
      this.weights[(i + 768)] = (-toFixed(0.16874D) * i);
      this.weights[(i + 1024)] = (-toFixed(0.33126D) * i);
      // 8388607 is 128 shifted left by 16, minus one; it centres Cb and Cr near 128, and 32768
      // adds rounding. This block serves as blue's term in Cb and red's term in Cr. For gray,
      // -11059 - 21709 + 32768 = 0, so the chroma is (8388607 + 32768) >>> 16 = 128.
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
      int lineStart = sourceOffset + this.sourceLineSize * row;
      int destinationIndex = row * destinationStride + destinationOffset;
      
      for (int column = 0; column < width; column++) {
        // The pixel stride is taken from destinationColorModel.currentColor(), and the four reads
        // below take consecutive bytes from this index.
        int pixelIndex = lineStart + column * this.destinationColorModel.currentColor();
        // Each byte b becomes 1 - b/255, and the RGB step below multiplies the complements back,
        // so red = c*k/255 for raw bytes c and k. Bytes 255 and 255 give 255, and a zero black
        // byte gives 0.
        double cyan = 1.0D - (source[(pixelIndex++)] & 0xFF) / 255.0D;
        double magenta = 1.0D - (source[(pixelIndex++)] & 0xFF) / 255.0D;
        double yellow = 1.0D - (source[(pixelIndex++)] & 0xFF) / 255.0D;
        double black = 1.0D - (source[(pixelIndex++)] & 0xFF) / 255.0D;
        
        // CMYK -> RGB, clamped to 0..255
        byte red = (byte)(int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black)));
        byte green = (byte)(int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black)));
        byte blue = (byte)(int)MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black)));
        

        destination[(destinationIndex++)] = (byte)(int)(this.weights[((red & 0xFF) + 0)] + this.weights[((green & 0xFF) + 256)] + this.weights[((blue & 0xFF) + 512)] >>> 16);
        destination[(destinationIndex++)] = (byte)(int)(this.weights[((red & 0xFF) + 768)] + this.weights[((green & 0xFF) + 1024)] + this.weights[((blue & 0xFF) + 1280)] >>> 16);
        destination[(destinationIndex++)] = (byte)(int)(this.weights[((red & 0xFF) + 1280)] + this.weights[((green & 0xFF) + 1536)] + this.weights[((blue & 0xFF) + 1792)] >>> 16);
      }
    }
  }
}
