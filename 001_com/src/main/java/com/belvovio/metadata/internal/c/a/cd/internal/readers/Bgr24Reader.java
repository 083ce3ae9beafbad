/*
 * Decodes 24-bit rows into packed ARGB ints, three bytes per pixel in blue, green, red order, and
 * makes every pixel fully opaque. Rows are read at stride-spaced buffer positions, while the
 * output is filled densely with width ints per row.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.readers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;

/// 24 bpp  bmp image reader.
/// </summary>
public class Bgr24Reader extends BmpImage 
{
        public Bgr24Reader(BmpHeader header, StreamContainer byteStream, ColorMap colorMap)
        {
            super(header, byteStream, null, colorMap);
        }
        
        @Override
		public void decodeScanlines(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            int offset = 0;

            int width = rectangle.getWidth();
            int height = rectangle.getHeight();

            int start = 0;

            for (int row = 0; row < height; row++)
            {
                // Each row restarts at its stride offset, so padding at the end of a stored row is
                // skipped; e.g. width 3 uses 9 bytes, and a stride of 12 skips 3.
                start = stride * row;
                for (int x = 0; x < width; x++)
                {
                    byte gray1 = buffer[start++];
                    byte gray2 = buffer[start++];
                    byte gray3 = buffer[start++];
                    // Masking with 0xFF stops sign extension, so a byte of -1 becomes 255 instead
                    // of filling the upper bits.
                    int argb = 0xFF000000 | (int)(gray3 & 0xFF) << 16 | (int)(gray2 & 0xFF)<< 8 | (int)(gray1 & 0xFF);

                    data[offset++] = argb;
                }
            }
        }
}
