/*
 * Converts ARGB ints to 4-bit palette indices and writes them either as packed nibbles or, when
 * the header's compression value is 2, as a run-length stream built by encodeRle4. In the packed
 * path each row starts at bitmapState.width times its row index, and bitmapState.height gives the
 * starting bit offset; offset 0 puts the first pixel in the high nibble. The encoder builds each
 * row in a ByteList, prepends finished rows so the last row comes first, appends 0x00 0x01, and
 * hands the result to setBuffer instead of filling the given buffer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.writers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BitmapState;
import com.belvovio.metadata.internal.bitmap.decoding.PixelDecoder;
import com.belvovio.metadata.internal.primitives.ByteList;

/// 4bitpp  bmp image writer.
    /// </summary>
public class Indexed4BitWriter extends PixelDecoder 
{

        public Indexed4BitWriter(BmpHeader header, StreamContainer byteStream, IColorPalette palette)
        {
            super(header, byteStream, palette);
        }
        
        @Override
		protected void decodeScanline(byte[] buffer, int[] data, Rectangle rectangle, BitmapState bitmapState)
        {
            int height = rectangle.getHeight();
            int width = rectangle.getWidth();

            // Compression 2 is RLE4.
            if ((int) getHeader().getCompression() == 2)
            {
                encodeRle4(buffer, data, bitmapState.duplicate(), height, width);
            }
            else
            {
                for (int i = 0; i < height; i++)
                {
                    int xpos = width * i;
                    int buf = bitmapState.width * i;
                    int pos = bitmapState.height;
                    int len = width;
                    while (len > 0)
                    {
                        // Number of nibbles that fit in the current byte: pos 0 gives (8 - 0) / 4
                        // = 2 and pos 4 gives 1, so a row that starts mid-byte fills only the low
                        // nibble first.
                        int lim = MathUtils.min(len, (8 - pos) / 4);
                        byte color = buffer[buf];
                        for (int x = 0; x < lim; x++)
                        {
                            // The index is masked to four bits and shifted by 4 - pos, so pos 0
                            // lands in the high nibble and pos 4 in the low nibble; the OR keeps
                            // bits already in the buffer byte.
                            color = (byte)((color & 0xFF)| ((getColorPalette().getNearestColorIndex(data[xpos++]) & 0x0F) << (4 - pos)));// System.Byte, pos could not exceed 3, at the end pos will be reset to 0.
                            pos += 4;
                        }

                        len -= lim;
                        buffer[buf++] = color;
                        // Every byte after a row's first starts from its high nibble.
                        pos = 0;
                    }
                }
            }
        }

        /// <remarks>
        ///   Receives a duplicate of the bitmap state.
        /// </remarks>
        private void encodeRle4(byte[] buffer, int[] data, BitmapState bitmapState, int height, int width)
        {
            ByteList finalStream = new ByteList();
            
            int len;

            int totalByte = 0;
            
            for (int i = 0; i < height; i++)
            {
                int xpos = width * i;
                int buf = bitmapState.width * i;
                
                int pos = bitmapState.height;
                len = width;
                
                byte color = 0x00;
                int indx = 0;
                
                byte lastColor = 0;
                
                ByteList array = new ByteList();
                
                // Sums the pixel counts of runs already flushed in this row; the check after the
                // loop uses it to decide whether the open run is written out.
                int totalw = 0;
                
                while (len > 0)
                {
                    int lim = MathUtils.min(len, (8 - pos) / 4);
                    // Each byte starts from the existing buffer content, and the row's nibbles are
                    // ORed into it, as in the packed path.
                    color = buffer[buf];
                    for (int x = 0; x < lim; x++)
                    {
                        color = (byte)((color & 0xFF) | (((getColorPalette().getNearestColorIndex(data[xpos++]) & 0xF) << (4 - pos)) & 0xFF));
                        pos += 4;
                    }
                    // On the row's first byte, lastColor takes that byte, so the comparison below
                    // extends a run instead of flushing an empty one.
                    if (len == width)
                        lastColor = color;
                    len -= lim;
                    
                    // A run is flushed when the packed byte changes or the count reaches 127; the
                    // pair is the count followed by the two-nibble byte, e.g. 6 then 0x12 after
                    // three equal bytes holding indices 1 and 2.
                    if ((color != lastColor) || (indx >= 127))
                    {
                        array.addArray(new byte[] {(byte)indx, lastColor});
                        lastColor = color;
                        totalw += indx;
                        totalByte += 2;
                        // The new run starts with the current byte's pixels.
                        indx = pos / 4;
                    }
                    else
                    {
                        // pos / 4 counts nibbles up to the current pos, e.g. 2 after a byte is
                        // completed and 1 when a row ends after a single high nibble.
                        indx += pos / 4;
                        // Run lengths stay below 128.
                    }
                    pos = 0;
                }
                
                totalByte += 4;

                // Pending run plus end of line when the row was not fully written, else end of line only.
                if (totalw != width)
                {
                    array.addArray(new byte[]{ (byte)indx, lastColor, 0x00, 0x00 });
                }
                else
                    array.addArray(new byte[]{0x00, 0x00 });
                
                // Rows are prepended, so the stream ends up bottom-up.
                finalStream.insertArray(0, array.toArray());
            }

            // 0x00 0x01 closes the stream after the last row.
            finalStream.addArray(new byte[]{ 0x00, 0x01 });
            
            // The encoded length follows the number of runs, not width times height.
            setBuffer(finalStream.toArray());
        }
}
