/*
 * Converts ARGB ints to 8-bit palette indices. It writes one byte per pixel, or encodes the image
 * as runs when the header's compression value is 1. In the plain path each output row starts at
 * bitmapState.width times its row index, while input is read densely. encodeRle8 builds count and
 * index pairs per row, ends each row with 0x00 0x00, prepends rows so the last one comes first,
 * appends 0x00 0x01, and passes the stream to setBuffer instead of using the given buffer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.writers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BitmapState;
import com.belvovio.metadata.internal.bitmap.decoding.PixelDecoder;
import com.belvovio.metadata.internal.primitives.ByteList;

/// 8bitpp  bmp image writer, RLE8 compliant.
    /// </summary>
public class Indexed8BitWriter extends PixelDecoder 
{

        public Indexed8BitWriter(BmpHeader header, StreamContainer byteStream, IColorPalette palette)
        {
            super(header, byteStream, palette);
        }
        
        @Override
		protected void decodeScanline(byte[] buffer, int[] data, Rectangle rectangle, BitmapState bitmapState)
        {
            int height =  rectangle.getHeight();
            int width =  rectangle.getWidth();
            // start carries over from row to row because input pixels are packed without padding.
            int start = 0;
            // Compression 1 is RLE8.
            if ((int) getHeader().getCompression() == 1)
                encodeRle8(data, height, width);
            else
            {
                for (int i = 0; i < height; i++)
                {
                    int buf = bitmapState.width * i;

                    // Only the low eight bits of each nearest palette index are stored.
                    for (int len = 0; len < width; len++, start++)
                        buffer[buf++] = (byte)(getColorPalette().getNearestColorIndex(data[start]) & 0xFF);
                }
            }
        }
        
        /// <summary>
        /// Encode data with rle8 compression for writing.
        /// </summary>
        /// <param name="data">data to encode,</param>
        /// <param name="height">height of the area to encode.</param>
        /// <param name="width">width of the area to encode.</param>
        private void encodeRle8(int[] data, int height, int width)
        {
            ByteList finalStream = new ByteList(width);

            int totalByte = 0;

            // start is shared across rows because input is dense; indx holds the length of the
            // current run.
            int start = 0, indx = 0; byte lastColor = 0;

            for (int i = 0; i < height; i++)
            {
                // The row's first pixel seeds the run, so indx starts at 1 and the loop below
                // begins at the second pixel.
                lastColor = (byte)(getColorPalette().getNearestColorIndex(data[start++]) & 0xFF);
                int len = width;

                ByteList array = new ByteList(width);
                indx = 1;

                for (int bit = 1; bit < len; bit++)
                {
                    byte color = (byte)(getColorPalette().getNearestColorIndex(data[start++]) & 0xFF);
                    // A change of index or a run of 255 flushes a count and index pair; e.g.
                    // indices 5, 5, 5, 7 emit the pair 3, 5 and leave 7 pending with count 1.
                    if ((color != lastColor) || (indx == 255))// Runs are capped at 255 pixels.
                    {
                        array.add((byte)indx); array.add((byte)lastColor);
                        lastColor = color;
                        totalByte += 2;
                        indx = 1;
                    }
                    else
                    {
                        indx++;
                    }
                }

                totalByte += 4;

                // A run is always still open after the loop, so it is written before the
                // end-of-line pair; width 1 gives just the count 1 and that pixel's index.
                array.add((byte)indx);
                array.add((byte)lastColor);//last color

                // End of line.
                array.add((byte)0x00);
                array.add((byte)0x00);
                
                // Rows are prepended, so the stream ends up bottom-up.
                finalStream.insertArray(0, array.toArray());
            }

            // 0x00 0x01 closes the stream after the last row.
            finalStream.addArray(new byte[]{0x00,0x01});
            
            setBuffer(finalStream.toArray());
        }
}
