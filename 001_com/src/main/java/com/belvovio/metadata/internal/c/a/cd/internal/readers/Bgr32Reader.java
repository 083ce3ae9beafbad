/*
 * Decodes 32-bit pixels stored as blue, green, red and fourth bytes into packed ARGB ints. When
 * the header reports compression 0 and a DibInfoHeader whose offset value is 0x28, the fourth byte
 * is dropped and the pixel is made opaque; otherwise that byte becomes alpha. setRawData applies
 * the same test and, when it passes, sets every fourth byte of a raw buffer to 0xFF.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.readers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage;
import com.belvovio.metadata.internal.bitmap.decoding.DibInfoHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/// 32 bpp ARGB imager reader.
/// </summary>
public class Bgr32Reader extends BmpImage 
{
        public Bgr32Reader(BmpHeader header, StreamContainer byteStream, ColorMap colorMap)
        {
            super(header, byteStream, null, colorMap);
        }
        
        @Override
		public void decodeScanlines(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            int offset = 0;
            // Stride is not consulted, so the buffer is read as one unbroken run of width times
            // height four-byte pixels.
            int length = rectangle.getWidth() * rectangle.getHeight();

            // Uncompressed data with a 40 byte info header: the alpha byte is ignored and made opaque.
            if (getHeader().getCompression() == 0L && 
                    ObjectEquality.getType(getHeader().getInfoHeader()) == TypeConverter.getTypeInfo(DibInfoHeader.class) && 
                    (getHeader().getInfoHeader().getOffset() & 0xFFFFFFFFL) == 0x00000028)
            {
                for (int x = 0; x < length; x++)
                {
                    byte blue = buffer[offset++];
                    byte green = buffer[offset++];
                    byte red = buffer[offset++];
                    // Steps over the stored fourth byte so the next pixel starts at its blue byte.
                    offset++;

                    data[x] = 0xFF000000 | (int)(red & 0xFF) << 16 | (int)(green & 0xFF)<< 8 | (int)((blue & 0xFF));
                }
            }
            else
            {
                for (int x = 0; x < length; x++)
                {
                    byte blue = buffer[offset++];
                    byte green = buffer[offset++];
                    byte red = buffer[offset++];
                    byte alpha = buffer[offset++];

                    // Alpha is not masked, but the shift left by 24 pushes any sign-extended bits
                    // out; e.g. byte 0x80 is the int 0xFFFFFF80, and shifting it yields
                    // 0x80000000.
                    int argb = alpha << 24 | (int)(red & 0xFF) << 16 | (int)(green & 0xFF)<< 8 | (int)((blue & 0xFF));

                    data[x] = argb;
                }
            }
        }
        
        @Override
		public void setRawData(byte[] buffer)
        {
            // Some file doesn't set alpha value correctly, if compression is none, so guard this.
            if (getHeader().getCompression() == 0L && 
                    ObjectEquality.getType(getHeader().getInfoHeader()) == TypeConverter.getTypeInfo(DibInfoHeader.class) && 
                    (getHeader().getInfoHeader().getOffset() & 0xFFFFFFFFL) == 0x00000028)
            {
                // Starting at index 3 and stepping by 4 reaches only the fourth byte of each
                // pixel, e.g. indices 3, 7 and 11.
                for (int i = 3; i < buffer.length; i += 4)
                {
                    buffer[i] = (byte)0xFF;
                }
            }
        }
}
