package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/** 
 Converts the pixels with CMYK color data to RGBA pixels.
 
 The color type is assumed to be represented by four consecutive bytes in range 0-255 in the following order:
 C (cyan), M (magenta), Y (yellow), K (key, also known as black).
*/
public class CmykIndexedToRgbaConverter extends PixelConverter
{
    /** 
     Initializes a new instance of the CmykIndexedToRgbaConverter class.
     
     @param width The width of both source and destination pixels data.
     @param height The height of both source and destination pixels data.
     @param sourceLineSize The size of one row of the source pixels data.
     @param sourceFormat The pixel format of the source pixels data.
     @param sourceBounds The region of interest for both source and destination pixels data.
     @param destinationFormat The pixel format of the destination pixels data.
     @param destinationLineSize The size of one row of the destination pixels data.
    */
    public CmykIndexedToRgbaConverter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceBounds.copy(), destinationFormat, destinationLineSize);
    }

    /** 
     Performs the conversion into the specified area.
     
     @param sourceData The source pixels data.
     @param sourceOffset The offset in the source pixels data.
     @param bitOffset The bit offset from the line start.
     @param outputWidth The width of the pixels data to convert.
     @param outputHeight The height of the pixels data to convert.
     @param destinationData The destination pixels data.
     @param destinationOffset The offset in the destination pixels data.
     @param destinationLineSize The size of the destination line.
    */
    @Override
    protected void convertRows(byte[] sourceData, int sourceOffset, int bitOffset, int outputWidth, int outputHeight, byte[] destinationData, int destinationOffset, int destinationLineSize)
    {
        for (int i = 0; i < outputHeight; i++)
        {
            final int sourceIndex0 = sourceOffset + this.sourceLineSize * i;
            final int destinationIndex0 = destinationOffset + i * destinationLineSize;
            int destinationIndex = destinationIndex0;
            for (int j = 0; j < outputWidth; j++)
            {
                // The source stride comes from the format's bytes per pixel. Only the first four
                // bytes of each pixel are read, and any extra bytes are skipped.
                int sourceIndex = sourceIndex0 + j * this.sourceFormat.getBytesPerPixel();
                // Each source byte ends up as a direct factor once the inversion is undone, so 255
                // means full intensity.
                final double c = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double m = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double y = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double k = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                // Output order is red, green, blue, then alpha.
                destinationData[destinationIndex++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                destinationData[destinationIndex++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                destinationData[destinationIndex++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - y) * (1.0 - k)));
                // Alpha is always fully opaque.
                destinationData[destinationIndex++] = (byte)(0xff & 0xff);
            }
        }
    }
}
