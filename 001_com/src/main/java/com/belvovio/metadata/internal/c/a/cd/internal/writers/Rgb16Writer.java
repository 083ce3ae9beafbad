/*
 * Packs ARGB ints into 16-bit little-endian pixels with five bits per channel, blue lowest, then
 * green, then red, and drops alpha. Input is read densely, while each output row starts at
 * bitmapState.width times its row index.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.writers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BitmapState;
import com.belvovio.metadata.internal.bitmap.decoding.PixelDecoder;

/// 16bit rgb writer.
    /// </summary>
    /// <remarks>
    ///   Rgb555 layout is written.
    /// </remarks>
public class Rgb16Writer extends PixelDecoder 
{
        public Rgb16Writer(BmpHeader header, StreamContainer byteStream)
        {
            super(header, byteStream, null);
        }
        
        @Override
		protected void decodeScanline(byte[] buffer, int[] data, Rectangle rectangle, BitmapState bitmapState)
        {
            int height =  rectangle.getHeight();
            int width =  rectangle.getWidth();
            int start = 0;
            for (int i = 0; i < height; i++)
            {
                int buf = bitmapState.width * i;
                
                for (int len = 0; len < width; len++, start++)
                {
                    int wx16 = data[start];
                    // Dividing by 255/31 and adding 0.5 rounds each 8-bit channel to the range
                    // 0..31; e.g. 255 gives 31.5, which truncates to 31, and 128 gives about
                    // 16.06, which becomes 16.
                    int blue = 0x1F & (int) ((wx16 & 0xFF) / 8.225806451612904 + 0.5);
                    int green = 0x1F & (int) (((wx16 >> 8) & 0xFF) / 8.225806451612904 + 0.5);
                    int red = 0x1F & (int) (((wx16 >> 16) & 0xFF) / 8.225806451612904 + 0.5);
                    // Red takes bits 10 to 14, green bits 5 to 9 and blue bits 0 to 4, and bit 15
                    // stays 0.
                    wx16 = (blue | (green << 5) | (red << 10));
                    byte colorIdx16_1 = (byte)(wx16 & 0xFF);
                    byte colorIdx16_2 = (byte)((wx16 & 0xFF00) >> 8);
                    // The low byte is written first, so the pixel 0x7FFF is stored as 0xFF
                    // followed by 0x7F.
                    buffer[buf++] = colorIdx16_1;
                    buffer[buf++] = colorIdx16_2;
                }
            }
        }
}
