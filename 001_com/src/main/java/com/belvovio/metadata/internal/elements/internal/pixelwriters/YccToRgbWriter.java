/*
 * Converts three-plane YCbCr samples to interleaved three-byte pixels in the bitmap, using the
 * precomputed YccTables chroma offsets and a range-limit lookup table fetched once in the
 * constructor.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import com.belvovio.metadata.internal.elements.internal.bits.BitUtil;
import com.belvovio.metadata.internal.elements.internal.jpeg.RangeLimitTable;
import com.belvovio.metadata.internal.elements.internal.scanning.ColorLookups;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Represents a pixel writer converting YCC (YCbCr) data to RGB
 */
public class YccToRgbWriter extends PixelWriter
{
    private final RangeLimitTable lookup;

    public YccToRgbWriter(int width, int height, BufferedImage bitmap)
    {
        super(width, height, bitmap);

        this.lookup = ColorLookups.getRangeLimitTable();
    }

    /**
     * Writes pixels from specified rows
     */
    @Override
    protected void writeRows(byte[][] rows, int rowWidth)
    {
        // Each channel is table[H + Y + chroma offset], and H is added to every index.
        int H = lookup.getOffset();
        byte[] targetValues = lookup.getTable();

        byte[] targetPixels = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();
        int offSetComponent = 0;
        int offSetPixel = 0;

        // this.rows is the pixel row count, while the parameter rows holds the component planes.
        for (int y = 0; y < this.rows; y++)
        {
            for (int x = 0; x < columns; x++)
            {
                short Y = (short)(rows[0][offSetComponent] & 0xFF);
                short Cb = (short)(rows[1][offSetComponent] & 0xFF);
                short Cr = (short)(rows[2][offSetComponent] & 0xFF);

                // part for Cb
                targetPixels[offSetPixel++] = targetValues[H + Y + YccTables.cbToBlue[Cb]];

                // part for Cb and Cr
                targetPixels[offSetPixel++] = targetValues[H + Y + BitUtil.shiftRight(YccTables.cbToGreen[Cb] + YccTables.crToGreen[Cr], 13)];

                // part for Cr
                targetPixels[offSetPixel++] = targetValues[H + Y + YccTables.crToRed[Cr]];

                offSetComponent++;
            }
            offSetComponent += rowWidth - columns;
        }
    }
}
