package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/** 
 Converts 32-bit pixels to 24-bit pixels with the reversed order of the first three bytes.
 
 The fourth byte of each source pixel is skipped.
*/
public class BgrSwapConverter extends PixelConverter
{
    private static final int channelCount = 4;

    /** 
     Initializes a new instance of the BgrSwapConverter class.
     
     @param width The width of both source and destination pixels data.
     @param height The height of both source and destination pixels data.
     @param sourceLineSize The size of one row of the source pixels data.
     @param sourceFormat The pixel format of the source pixels data.
     @param sourceBounds The region of interest for both source and destination pixels data.
     @param destinationFormat The pixel format of the destination pixels data.
     @param destinationLineSize The size of one row of the destination pixels data.
    */
    public BgrSwapConverter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize)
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
                // Each destination pixel takes 3 bytes and each source pixel 4, so the source
                // index advances faster than the destination index.
                final byte red = sourceData[sourceIndex++];
                final byte green = sourceData[sourceIndex++];
                final byte blue = sourceData[sourceIndex++];
                sourceIndex++;
                // The first three bytes are written in reverse order.
                destinationData[destinationIndex++] = blue;
                destinationData[destinationIndex++] = green;
                destinationData[destinationIndex++] = red;
            }
        }
    }
}
