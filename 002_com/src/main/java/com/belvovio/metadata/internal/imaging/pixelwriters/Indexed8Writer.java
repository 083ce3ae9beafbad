/*
 * Writes ARGB pixels as 8-bit palette indexes chosen by nearest color. With compression 1 it
 * run-length encodes the whole image into a new stream passed to setBuffer. Otherwise each pixel
 * becomes one byte, in rows that start at stride * y.
 */
package com.belvovio.metadata.internal.imaging.pixelwriters;

import com.belvovio.metadata.internal.codecs.common.imaging.ColorMap;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.bmp.decoding.BitmapRowWriter;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.ScanLineInfo;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.collections.ByteList;

public class Indexed8Writer extends BitmapRowWriter {

    public Indexed8Writer(BmpInfoHeader info, ParagraphFormat paragraphFormat, ColorMap colorMap)
    {
        super(info, paragraphFormat, colorMap);
    }

    @Override
    protected void packRow(byte[] buffer, int[] pixels, DoubleIntPair size, ScanLineInfo scanLineInfo)
    {
        int height = size.getHeight(), width = size.getWidth(), pixelOffset = 0;

        // Compression value 1 is the BMP RLE8 code.
        if ((int) getFormat().getCompression() == 1)
            encodeRle8(pixels, height, width);
        else
        {
            for (int y = 0; y < height; y++)
            {
                int bmpOffset = scanLineInfo.getStride() * y;
                for (int x = 0; x < width; x++)
                {
                    // pixelOffset carries on across rows while bmpOffset restarts at each stride,
                    // so padding bytes past width are left as they were.
                    buffer[bmpOffset++] = (byte)getBufferedStream().getNearestColorIndex(pixels[pixelOffset++]);
                }
            }
        }
    }

    private void encodeRle8(int[] pixels, int height, int width)
    {
        int pixelOffset = 0;
        ByteList pixelsList = new ByteList(width);
        for (int y = 0; y < height; y++)
        {
            // The row's first pixel opens the first run, so the loop below starts at x = 1.
            // pixelOffset carries on from the previous row.
            byte colorIndex = (byte)getBufferedStream().getNearestColorIndex(pixels[pixelOffset++]);
            int count = 1;
            ByteList data = new ByteList(width);

            for (int x = 1; x < width; x++)
            {
                byte curColorIndex = (byte)getBufferedStream().getNearestColorIndex(pixels[pixelOffset++]);

                // A run ends when the index changes or the count reaches 255, the largest count
                // one byte holds. So 300 equal pixels give a run of 255, then a run of 45.
                if (curColorIndex == colorIndex && count < 255)
                    count++;
                else
                {
                    data.add((byte)count);
                    data.add(colorIndex);
                    count = 1;
                    colorIndex = curColorIndex;
                }
            }

            // The last run is written out, then 0x00 0x00 marks the end of the line. A row of
            // indexes 5, 5, 5, 7 becomes 03 05 01 07 00 00.
            data.add((byte)count);
            data.add(colorIndex);

            data.add((byte)0x00);
            data.add((byte)0x00);

            // each encoded row goes before the rows encoded so far
            pixelsList.insertAll(0, data.toArray());
        }

        // The pair 0x00 0x01 marks the end of the bitmap, after every row.
        pixelsList.addAll(new byte[] { 0x00, 0x01 });
        setBuffer(pixelsList.toArray());
    }
}
