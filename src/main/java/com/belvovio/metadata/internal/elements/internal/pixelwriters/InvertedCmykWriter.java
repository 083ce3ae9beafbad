/*
 * Inverts four component planes and interleaves them as four bytes per pixel into the bitmap.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedCmykWriter extends PixelWriter
{
    public InvertedCmykWriter(int width, int height, BufferedImage bitmap)
    {
        super(width, height, bitmap);
    }

    @Override
    protected void writeRows(byte[][] bytes, int width)
    {
        int offSetSource = 0;
        int offSetTarget = 0;

        byte[] targetValues = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                // 255 minus the signed byte, cast back, equals 255 minus the unsigned value: byte
                // 0xF0 (−16) gives 271, stored as 15.
                byte p = (byte)(255 - bytes[0][offSetSource]);
                targetValues[offSetTarget++] = p;

                p = (byte)(255 - bytes[1][offSetSource]);
                targetValues[offSetTarget++] = p;

                p = (byte)(255 - bytes[2][offSetSource]);
                targetValues[offSetTarget++] = p;

                p = (byte)(255 - bytes[3][offSetSource]);
                targetValues[offSetTarget++] = p;

                offSetSource++;
            }
            // Skips source padding so each row starts at a multiple of width.
            offSetSource += width - columns;
        }
    }
}
