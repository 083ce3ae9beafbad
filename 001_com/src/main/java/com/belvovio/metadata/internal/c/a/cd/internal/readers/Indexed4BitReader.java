package com.belvovio.metadata.internal.c.a.cd.internal.readers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;

/// 4 bit per pixel indexed image reader.
/// </summary>
public class Indexed4BitReader extends BmpImage 
{
        public Indexed4BitReader(BmpHeader header, StreamContainer byteStream, IColorPalette palette, ColorMap colorMap)
        {
            super(header, byteStream, palette, colorMap);
        }
        
        @Override
		public  boolean supportsRawData()
        {
            // Raw data is not supported, so callers must decode through the palette.
            return false;
        }
        
        @Override
		public void decodeScanlines(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            // Without a palette the nibbles cannot become colors, so loading fails here.
            if (getPalette() == null) throw new NotSupportedException("Required palette is missing. Image data loading failed.");

            int start, end;

            for (int row = 0; row < rectangle.getHeight(); row++)
            {
                start = rectangle.getWidth() * row;
                end = stride * row;

                // Each call I reset the buffer, and myX.
                int bufferPos = 0, myX = 0;
                // Note the z shuffle. Decoding always shuffle pixel positions when first pixel don't start at the first bit. So take the initial position into account.
                // Shuffle is always 0 or 1.
                int shuffle = (rectangle.getX() % 2);

                for (int x = 0; x < rectangle.getWidth(); x++)
                {
                    // Two pixels share one byte, so pixel x lives in byte (x + shuffle) / 2.
                    myX = (x + shuffle) / 2;

                    // The high nibble comes first. For example, shuffle 0 with x = 0 gives pos 4,
                    // and x = 1 gives pos 0. Shuffle 1 with x = 0 gives -4, which wraps to 4.
                    int pos = (1 - (x % 2) - shuffle) * 4;
                    // Wrap negative positions back into the byte range.
                    if (pos < 0) { pos += 8; }

                    int val = buffer[end + myX];
                    // An and unsigned.

                    val = (int)((val & 0xFF)>> pos & 0x0F);
                    // The masked value ranges from 0 to 15, so the palette needs at most 16
                    // entries.
                    data[start + x] = getPalette().getArgb32Color(val);
                }
            }
        }
}
