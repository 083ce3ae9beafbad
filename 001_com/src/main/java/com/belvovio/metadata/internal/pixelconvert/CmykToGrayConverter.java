package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/** 
 Converts the CMYK pixels to the Gray8 pixels.
*/
public class CmykToGrayConverter extends PixelConverter
{
    /** 
     Initializes a new instance of the CmykToGrayConverter class.
     
     @param width The width of both source and destination pixels data.
     @param height The height of both source and destination pixels data.
     @param sourceLineSize The size of one row of the source pixels data.
     @param sourceFormat The pixel format of the source pixels data.
     @param sourceBounds The region of interest for both source and destination pixels data.
     @param destinationFormat The pixel format of the destination pixels data.
     @param destinationLineSize The size of one row of the destination pixels data.
    */
    public CmykToGrayConverter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize)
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
            int sourceIndex = sourceIndex0;
            int destinationIndex = destinationIndex0;
            for (int j = 0; j < outputWidth; j++)
            {
                // Each source byte ends up as a direct factor: 255 leaves the channel full and 0
                // zeroes it, with the K byte scaling all three channels.
                final double c = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double m = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double y = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double k = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                // The clamp keeps the product within 0 to 255 before the gray sum.
                final double r = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                final double g = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                final double b = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - y) * (1.0 - k)));
                // Weighted luma sum. The weights total 1.0, so the result stays within 0 to 255.
                final double gray = 0.2126 * r + 0.7152 * g + 0.0722 * b;
                // The cast truncates toward zero, so 254.9 becomes 254. Exactly one byte is
                // written per pixel.
                destinationData[destinationIndex++] = (byte)(int)gray;
            }
        }
    }
}
