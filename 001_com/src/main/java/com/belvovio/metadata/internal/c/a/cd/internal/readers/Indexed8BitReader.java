/*
 * Decodes 8-bit palette-indexed rows by looking up each byte in the palette to get an ARGB color.
 * Rows are read at stride-spaced buffer positions into a dense output array. If the palette is
 * missing, a NotSupportedException is thrown before any pixel is read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.readers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;

/// 8 bpp indexed image reader.
    /// </summary>
 public class Indexed8BitReader extends BmpImage 
{
        public Indexed8BitReader(BmpHeader header, StreamContainer byteStream, IColorPalette palette, ColorMap colorMap)
        {
            super(header, byteStream, palette, colorMap);
        }
        
        @Override
		public boolean supportsRawData()
        {
            return false;
        }

        @Override
		public void decodeScanlines(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            if (getPalette() == null) throw new NotSupportedException("Required palette is missing. Image data loading failed.");

            int offset = 0;
            int width = rectangle.getWidth();
            int height = rectangle.getHeight();

            int start = 0;

            for (int row = 0; row < height; row++)
            {
                // The row start uses the stride, so padding bytes in each stored row are skipped,
                // while the output stays packed at width ints per row.
                start = stride * row;
                for (int x = 0; x < width; x++)
                {
                    // Assigning the byte to an int sign-extends values above 127; e.g. 0xC8
                    // becomes -56, and the mask below turns it back into index 200.
                    int val = buffer[start++];
                    // An and unsigned.
                    val = (int)((val & 0xFF));
                    data[offset++] = getPalette().getArgb32Color(val);
                }
            }
        }
    }
