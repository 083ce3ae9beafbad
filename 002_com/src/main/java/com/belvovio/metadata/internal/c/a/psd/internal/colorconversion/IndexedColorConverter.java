/*
 * Maps YCbCr pixels to palette indices and packs several indices into each output byte. Each
 * three-byte pixel becomes opaque ARGB through YccToRgbaPacked and is looked up in the inherited
 * palette. The index is OR-ed into packBuffer at a shift that goes down pixel by pixel, and the
 * byte is written when the shift drops below zero or the row ends. The constructor also fills four
 * chroma tables through buildTables.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.events.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.ScratchBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.fixedpoint.FixedPointMath;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class IndexedColorConverter
  extends BitPackedConverter
{
  /**
   * These are filled by buildTables and indexed by the raw chroma byte; index 128 stands for zero
   * chroma.
   */
  private int[] redTable;
  private int[] greenCrTable;
  private int[] blueTable;
  private int[] greenCbTable;
  private final ScratchBuffer scratch = ProgressiveJpegDecoder.getCachedTables();
  // bits collected for the current output byte
  private byte packBuffer;
  
  private static int toFixed(double value) {
    return (int)(value * 65536.0D + 0.5D);
  }
  


  public IndexedColorConverter(int width, int height, int lineSize, ChannelLayout sourceLayout, PixelFormat pixelFormat, ChannelLayout targetLayout, int targetLineSize, Palette palette, int bitsPerPixel)
  {
    super(width, height, lineSize, sourceLayout, pixelFormat.getColorModel(), targetLayout, targetLineSize, palette, bitsPerPixel);
    
    buildTables();
  }
  

  @Override
  protected void convertPacked(byte[] source, int sourceOffset, int sourceLength, int width, int height, byte[] destination, int destinationOffset, int destinationStride, int startShift)
  {
    for (int row = 0; row < height; row++)
    {
      int sourceIndex = sourceOffset + this.sourceLineSize * row;
      int destinationIndex = row * destinationStride + destinationOffset;
      // The first byte of each row starts at startShift, and later bytes in the row start at
      // initialShift. With 4 bits per pixel and a shift of 4, the first pixel fills the high
      // nibble, the second fills the low nibble, and the shift then falls to -4, which flushes the
      // byte.
      int shift = startShift;
      
      this.scratch.reserve();this.scratch.buffer();
      
      for (int column = 0; column < width; column++)
      {
        byte luma = source[(sourceIndex++)];
        byte blueChroma = source[(sourceIndex++)];
        byte redChroma = source[(sourceIndex++)];
        
        int argb = 0xFF000000 | (YccToRgbaPacked.toRed(luma, blueChroma, redChroma) & 0xFF) << 16 | (YccToRgbaPacked.toGreen(luma, blueChroma, redChroma) & 0xFF) << 8 | YccToRgbaPacked.toBlue(luma, blueChroma, redChroma) & 0xFF;
        


        int paletteIndex = this.palette.indexOf(argb);
        
        // A color missing from the palette, or an index above maxIndex, falls back to
        // defaultIndex, so a negative lookup result is never shifted into the byte.
        if (paletteIndex < 0 || paletteIndex > this.maxIndex) {
          paletteIndex = this.defaultIndex;
        }
        this.packBuffer = ((byte)(this.packBuffer & 0xFF | (byte)(paletteIndex << shift) & 0xFF));
        

        shift -= this.sourceBitsPerPixel;
        
        // flush when the byte is full or the row ends
        if ((shift < 0) || (column + 1 == width))
        {
          shift = this.initialShift;
          
          destination[(destinationIndex++)] = this.packBuffer;
          // Clearing is needed because bits are only ever OR-ed in. The row end always flushes, so
          // each row begins with an empty buffer, and a partial final byte keeps zeros in its
          // unused low bits.
          this.packBuffer = 0;
        }
      }
    }
  }
  

  private void buildTables()
  {
    this.redTable = new int[256];
    this.blueTable = new int[256];
    this.greenCrTable = new int[256];
    this.greenCbTable = new int[256];
    
    int i = 0; for (int j = -128; i < 255; j++) {
      this.redTable[i] = FixedPointMath.shiftRound(toFixed(1.402D) * j + 32768, 16);
      this.blueTable[i] = FixedPointMath.shiftRound(toFixed(1.772D) * j + 32768, 16);
      this.greenCrTable[i] = (-toFixed(0.71414D) * j);
      this.greenCbTable[i] = (-toFixed(0.34414D) * j + 32768);i++;
    }
  }
}
