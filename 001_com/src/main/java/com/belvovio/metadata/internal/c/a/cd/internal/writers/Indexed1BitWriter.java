/*
 * Converts ARGB ints to 1-bit palette indices and packs eight pixels per byte, most significant
 * bit first. Each row begins at bitmapState.width times the row index. bitmapState.height gives
 * the bit position of the row's first pixel, so a row can start part-way through a byte. Bits are
 * ORed into the existing buffer content rather than overwriting it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.writers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BitmapState;
import com.belvovio.metadata.internal.bitmap.decoding.PixelDecoder;

/// 1 bpp image writer.
/// </summary>
public class Indexed1BitWriter extends PixelDecoder 
{

        
        public Indexed1BitWriter(BmpHeader header, StreamContainer byteStream, IColorPalette palette)
        {
            super(header, byteStream, palette);
        }
        
        
        @Override
		protected void decodeScanline(byte[] buffer, int[] data, Rectangle rectangle, BitmapState bitmapState)
        {
            int height =  rectangle.getHeight();
            int width =  rectangle.getWidth();

            for (int i = 0; i < height; i++)
            {
                int buf = bitmapState.width * i;
                int pos = bitmapState.height;
                
                int xpos = width * i;
                
                int len = width;
                while (len > 0)
                {
                    // Number of pixels that fit in the current byte; with pos 5 and 10 pixels
                    // left, lim is 3, which fills bits 2, 1 and 0.
                    int lim = MathUtils.min(len, 8 - pos);
                    
                    byte color = buffer[buf];

                    for (int x = 0; x < lim; x++)
                    {
                        // Only the low bit of the palette index is kept and placed at bit 7 - pos,
                        // and the OR preserves bits already set in the byte.
                        color = (byte)((color & 0xFF)| (byte)((getColorPalette().getNearestColorIndex(data[xpos++]) & 0x01) << (7 - pos)));// System.Byte, pos could not exceed 7.
                        pos++;
                    }

                    len -= lim;
                    buffer[buf++] = color;
                    // After the first byte of a row is stored, later bytes fill from their top
                    // bit.
                    pos = 0;
                }
            }
        }
        
}
