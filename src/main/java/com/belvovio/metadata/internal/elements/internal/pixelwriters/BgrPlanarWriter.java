/*
 * Interleaves three component planes into the bitmap's bytes, writing plane 2, then plane 1, then
 * plane 0 for each pixel, so the byte order is reversed relative to the planes.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Pixel writer for BGR planar images
 */
public class BgrPlanarWriter extends PixelWriter
{

    public BgrPlanarWriter(int width, int height, BufferedImage bitmap)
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
                targetValues[offSetTarget++] = bytes[2][offSetSource];
                targetValues[offSetTarget++] = bytes[1][offSetSource];
                targetValues[offSetTarget++] = bytes[0][offSetSource];

                offSetSource++;
            }

            // Skips the source padding past the visible columns, e.g. a row width of 12 with 10
            // columns skips 2 samples per row.
            offSetSource += width - columns;
        }
    }
}
