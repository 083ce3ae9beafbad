package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/** 
 Converts 32-bit pixels to the RGB 555 pixels.
 
 The fourth byte of each source pixel is skipped.
*/
public class Rgb555Converter extends PixelConverter
{
    private static final int channelMax = 0x1F;

    private static final int bitDepthShift = 4;

    /** 
     Initializes a new instance of the Rgb555Converter class.
     
     @param width The width of both source and destination pixels data.
     @param height The height of both source and destination pixels data.
     @param sourceLineSize The size of one row of the source pixels data.
     @param sourceFormat The pixel format of the source pixels data.
     @param sourceBounds The region of interest for both source and destination pixels data.
     @param destinationFormat The pixel format of the destination pixels data.
     @param destinationLineSize The size of one row of the destination pixels data.
    */
    public Rgb555Converter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize)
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
            int destinationIndex0 = destinationOffset + i * destinationLineSize;
            int sourceIndex = sourceIndex0;
            for (int j = 0; j < outputWidth; j++)
            {
                final byte red = sourceData[sourceIndex++];
                final byte green = sourceData[sourceIndex++];
                final byte blue = sourceData[sourceIndex++];
                // Skips the fourth source byte.
                sourceIndex++;
                // Each channel is scaled from 0..255 to 0..31 (255 / 31 = 8.2258...)
                final int pixel = (Rgb555Converter.channelMax & (int)((blue & 0xff) / 8.225806451612904 + 0.5)) | (Rgb555Converter.channelMax & (int)((green & 0xff) / 8.225806451612904 + 0.5)) << 5 | (Rgb555Converter.channelMax & (int)((red & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // The 16-bit pixel is written low byte first.
                destinationData[destinationIndex0++] = (byte)(pixel & 0xFF);
                destinationData[destinationIndex0++] = (byte)((pixel & 0xFF00) >> 8);
            }
        }
    }
}
