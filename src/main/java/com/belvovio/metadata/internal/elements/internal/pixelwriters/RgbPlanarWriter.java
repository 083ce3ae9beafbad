/*
 * Interleaves three component planes into the bitmap's bytes in plane order 0, 1, 2, three bytes
 * per pixel, starting at the buffer start on each call.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Pixel writer for RGB planar images
 */
public class RgbPlanarWriter extends PixelWriter
{

    public RgbPlanarWriter(int width, int height, BufferedImage bitmap)
    {
        super(width, height, bitmap);
    }

    @Override
    protected void writeRows(byte[][] bytes, int width)
    {
        int offSetSource = 0;
        int offSetTarget = 0;
        byte[] targetValues = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < rows; y++)
        {
            for (int x = 0; x < columns; x++)
            {
                targetValues[offSetTarget++] = bytes[0][offSetSource];
                targetValues[offSetTarget++] = bytes[1][offSetSource];
                targetValues[offSetTarget++] = bytes[2][offSetSource];

                offSetSource++;
            }

            // Moves past the padding at the end of each source row so the next row starts at a
            // multiple of width.
            offSetSource += width - columns;
        }
    }
}
