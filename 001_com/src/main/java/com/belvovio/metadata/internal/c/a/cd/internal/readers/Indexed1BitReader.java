package com.belvovio.metadata.internal.c.a.cd.internal.readers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;

/// 1 bit per pixel indexed image reader.
    /// </summary>
public class Indexed1BitReader extends BmpImage 
{
       public Indexed1BitReader(BmpHeader header, StreamContainer byteStream, IColorPalette palette, ColorMap colorMap)
        {
            super(header, byteStream, palette, colorMap);
        }
    
        @Override
		public void decodeScanlines(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            // Without a palette the indexes could not be mapped to colors, so loading fails here
            // and not on the first pixel.
            if (getPalette() == null) throw new NotSupportedException("Required palette is missing. Image data loading failed.");

            int height = rectangle.getHeight();
            int width = rectangle.getWidth();
            IColorPalette palette = getPalette();

            for (int row = 0; row < height; row++)
            {
                int offset = width * row;

                // Each call I reset the buffer, and myX.
                int bufferPos = 0, myX = 0;
                // Note the z shuffle. Decoding always shuffle pixel positions when first pixel don't start at the first bit. So take the initial position into account.
                // Note : initial position != 0 only when x is not a multiple of 8, and then 0 <= initial position < 8.
                int shuffle = (rectangle.getX() % 8);

                for (int x = 0; x < width; x++)
                {
                    // Eight pixels share one byte, so pixel x lives in byte (x + shuffle) / 8.
                    myX = (x + shuffle) / 8;
                    bufferPos = stride * row + myX;

                    // The leftmost pixel is the most significant bit. For example, with shuffle 0
                    // and x = 0, pos is 7; with shuffle 3 and x = 5, pos is -1, which wraps to 7.
                    int pos = (7 - (x % 8) - shuffle);

                    // Wrap negative positions back into the byte range.
                    if (pos < 0) { pos += 8; }

                    byte myBuf = buffer[bufferPos];

                    // An and unsigned.

                    myBuf = (byte)((int) (myBuf & (byte) 0xFF) >> pos);

                    // After the shift the target bit sits at bit 0, so the palette index is always
                    // 0 or 1.
                    int position = myBuf & 0x01;

                    // And now the color.
                    data[offset + x] = palette.getArgb32Color(position);
                }
            }
        }
    }
