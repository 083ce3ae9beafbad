/*
 * Packs ARGB pixels into 1-bit BMP rows. Each pixel is mapped to its nearest palette index, and
 * only the low bit is kept, most significant bit first. Rows begin at stride * y in buffer. The
 * first byte of each row starts at the scan line's start bit.
 */
package com.belvovio.metadata.internal.imaging.pixelwriters;

import com.belvovio.metadata.internal.codecs.common.imaging.ColorMap;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.bmp.decoding.BitmapRowWriter;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.ScanLineInfo;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.lang.MathHelper;

public class Indexed1Writer extends BitmapRowWriter {

    public Indexed1Writer(BmpInfoHeader info, ParagraphFormat paragraphFormat, ColorMap colorMap)
    {
        super(info, paragraphFormat, colorMap);
    }

    @Override
    protected void packRow(byte[] buffer, int[] pixels, DoubleIntPair size, ScanLineInfo scanLineInfo)
    {
        int height = size.getHeight();
        int width = size.getWidth();
        ColorMap paletteSimple = getBufferedStream();
        for (int y = 0; y < height; y++)
        {
            int pixelOffset = y * width;
            int bmpOffset = scanLineInfo.getStride() * y;
            // Counts the bits already used in the current byte. Only the first byte of a row
            // starts past bit 0.
            int remainingBits = scanLineInfo.getStartBit();
            int remainingWidth = width;
            while (remainingWidth > 0)
            {
                // This is how many pixels fit in this byte. With start bit 3 and width 10, five go
                // in the first byte and five in the next.
                int min = MathHelper.min(remainingWidth, 8 - remainingBits);
                // New bits are ORed over whatever this byte of buffer already holds.
                byte value = buffer[bmpOffset];
                for (int x = 0; x < min; x++)
                {
                    int colorIndex = paletteSimple.getNearestColorIndex(pixels[pixelOffset++]);
                    // With remainingBits 3, the first pixel lands in bit 4, mask 0x10.
                    value |= (byte)((colorIndex & 1) << (7 - remainingBits++));
                }

                remainingWidth -= min;
                buffer[bmpOffset++] = value;

                remainingBits = 0;
            }
        }
    }
}
