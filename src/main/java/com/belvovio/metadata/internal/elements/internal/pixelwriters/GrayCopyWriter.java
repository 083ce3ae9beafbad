/*
 * Copies a single gray plane into the bitmap's bytes without conversion, either in one copy or row
 * by row.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Represents a pixel-writer for uninverted Grayscale images
 */
public class GrayCopyWriter extends PixelWriter
{
    public GrayCopyWriter(int width, int height, BufferedImage bitmap)
    {
        super(width, height, bitmap);
    }

    @Override
    protected void writeRows(byte[][] bytes, int width)
    {
        int offSetSource = 0;
        int offSetTarget = 0;
        byte[] targetValues = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();
        // When rows have no padding, the plane is copied in one call of as many bytes as the
        // bitmap buffer holds.
        if (width == columns)
        {
            System.arraycopy(bytes[0], 0, targetValues, 0, targetValues.length);
        }
        else
        {
            for (int r = 0; r < rows; ++r)
            {
                System.arraycopy(bytes[0], offSetSource, targetValues, offSetTarget, columns);
                offSetSource += columns;
                offSetTarget += columns;
                // With the line above, the source advances by the full row width while the target
                // advances only by columns.
                offSetSource += (width - columns);
            }
        }
    }
}
