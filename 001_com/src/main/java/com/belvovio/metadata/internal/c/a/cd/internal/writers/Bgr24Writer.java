/*
 * Writes ARGB ints as three bytes per pixel, blue, then green, then red, and drops alpha. Input is
 * read as a dense array of width ints per row. Each output row starts at bitmapState.width times
 * its row index, so that field acts as the byte stride of a stored row.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.writers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BitmapState;
import com.belvovio.metadata.internal.bitmap.decoding.PixelDecoder;

/// 24 bpp  bmp image writer.
    /// </summary>
public class Bgr24Writer extends PixelDecoder 
{
        public Bgr24Writer(BmpHeader header, StreamContainer stream)
        {
            super(header, stream, null);
        }
        
        @Override
		protected void decodeScanline(byte[] buffer, int[] data, Rectangle rectangle, BitmapState bitmapState)
        {
            int height =  rectangle.getHeight();
            int width =  rectangle.getWidth();
            
            int start = 0;

            for (int i = 0; i < height; i++)
            {
                // bitmapState.width is used as the row stride in bytes; e.g. width 3 needs 9
                // bytes, and a stride of 12 leaves 3 bytes per row untouched.
                int buf = bitmapState.width * i;
                int len = width;

                // Alpha is not written.

                for (int bit = 0; bit < len; bit ++)
                {
                    // start is never reset between rows because input rows are packed without
                    // padding.
                    int color = data[start++];
                    
                    buffer[buf++] = (byte)((color ) & 0xFF);   //blue
                    buffer[buf++] = (byte) ((color >> 8) & 0xFF);   //green
                    buffer[buf++] = (byte)((color >> 16) & 0xFF);  //Red
                }
            }
        }
}
