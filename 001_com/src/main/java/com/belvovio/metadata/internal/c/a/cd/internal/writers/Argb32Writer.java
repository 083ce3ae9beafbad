/*
 * Packs ARGB ints into a byte buffer as four bytes per pixel in blue, green, red, alpha order,
 * which reverses the int's high-to-low layout. The whole rectangle is written as one continuous
 * run with no row padding, and bitmapState is not consulted.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.writers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BitmapState;
import com.belvovio.metadata.internal.bitmap.decoding.PixelDecoder;

/// 32bitpp  bmp image writer.
    /// </summary>
public class Argb32Writer extends PixelDecoder 
{
        public Argb32Writer(BmpHeader header, StreamContainer stream)
        {
            super(header, stream, null);
        }
        
        @Override
		protected void decodeScanline(byte[] buffer, int[] data, Rectangle rectangle, BitmapState bitmapState)
        {
            // Pixel count; e.g. a 3 by 2 rectangle gives 6 pixels and 24 written bytes.
            int length = rectangle.getWidth() * rectangle.getHeight();
            int start = 0;
            
            for (int i = 0; i < length; i++, start += 4)
            {
                int color = data[i];
                
                buffer[start + 0] = (byte)((color ) & 0xFF);   //blue
                buffer[start + 1] = (byte) ((color >> 8) & 0xFF);   //green
                buffer[start + 2] = (byte)((color >> 16) & 0xFF);  //Red
                // No mask is needed because the byte cast keeps only the low eight bits after the
                // shift.
                buffer[start + 3] = (byte)(color >> 24);   //alpha
            }
        }
}
