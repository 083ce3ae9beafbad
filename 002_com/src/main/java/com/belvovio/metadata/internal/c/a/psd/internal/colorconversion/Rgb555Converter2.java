/*
 * Converts three-byte YCbCr pixels into 16-bit 5-5-5 RGB, two bytes per pixel with the low byte
 * first. The chroma terms come from four tables built in the constructor. Each color is then read
 * from the byte buffer of the cached ScratchBuffer, at the offset that reserve() returns.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.buffers.ScratchBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.events.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.fixedpoint.FixedPointMath;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class Rgb555Converter2
  extends LineConverter
{
  private int[] redTable;
  private int[] greenCrTable;
  private int[] blueTable;
  private int[] greenCbTable;
  private final ScratchBuffer scratch = ProgressiveJpegDecoder.getCachedTables();
  
  private static int toFixed(double value) {
    return (int)(value * 65536.0D + 0.5D);
  }
  

  public Rgb555Converter2(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize);
    
    buildTables();
  }
  
  @Override
  protected void convertLine(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
  {
    // The offset and the buffer are fetched once per call and shared by every row.
    int tableOffset = this.scratch.reserve();byte[] table = this.scratch.buffer();
    
    for (int row = 0; row < height; row++)
    {
      int sourceIndex = sourceOffset + this.sourceLineSize * row;
      int destinationIndex = row * destinationStride + destinationOffset;
      
      for (int column = 0; column < width; column++)
      {
        short luma = (short)(source[(sourceIndex++)] & 0xFF);
        short blueChroma = (short)(source[(sourceIndex++)] & 0xFF);
        short redChroma = (short)(source[(sourceIndex++)] & 0xFF);
        



        // Red and blue add a whole-unit chroma offset to luma. Green sums the two 16.16 green
        // terms and rounds them with shiftRound(..., 16). The sum is used as an index into the
        // scratch table, not as the color itself.
        short red = (short)(table[(tableOffset + luma + this.redTable[redChroma])] & 0xFF);
        short green = (short)(table[(tableOffset + luma + FixedPointMath.shiftRound(this.greenCbTable[blueChroma] + this.greenCrTable[redChroma], 16))] & 0xFF);
        short blue = (short)(table[(tableOffset + luma + this.blueTable[blueChroma])] & 0xFF);
        
        // pack as 5-5-5: blue in the low bits, red in the high bits
        int packed = 0x1F & (int)(blue / 255.0D * 31.0D + 0.5D) | (0x1F & (int)(green / 255.0D * 31.0D + 0.5D)) << 5 | (0x1F & (int)(red / 255.0D * 31.0D + 0.5D)) << 10;
        


        // Each channel is scaled from 0..255 to 0..31 with rounding: 255 gives 31, and 128 gives
        // (int)(15.56 + 0.5) = 16. The top bit of the 16-bit value stays clear, and the low byte
        // is stored before the high byte.
        destination[(destinationIndex++)] = ((byte)(packed & 0xFF));
        destination[(destinationIndex++)] = ((byte)((packed & 0xFF00) >> 8));
      }
    }
  }
  

  private void buildTables()
  {
    this.redTable = new int[256];
    this.blueTable = new int[256];
    this.greenCrTable = new int[256];
    this.greenCbTable = new int[256];
    
    // Index i stands for chroma value i - 128, so redTable and blueTable hold about 1.402 and
    // 1.772 times that value in whole units. The 32768 in greenCbTable supplies the rounding for
    // the combined green term.
    int i = 0; for (int j = -128; i <= 255; j++) {
      this.redTable[i] = FixedPointMath.shiftRound(toFixed(1.402D) * j + 32768, 16);
      this.blueTable[i] = FixedPointMath.shiftRound(toFixed(1.772D) * j + 32768, 16);
      this.greenCrTable[i] = (-toFixed(0.71414D) * j);
      this.greenCbTable[i] = (-toFixed(0.34414D) * j + 32768);i++;
    }
  }
}
