package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/** 
 Converts the CMYK pixels to 16-bit pixels with 5 bits per channel.
*/
public class CmykToRgb565Converter extends PixelConverter
{
    private static final int channelMax = 0x1F;

    private static final int bitDepthShift = 4;

    /** 
     Initializes a new instance of the CmykToRgb565Converter class.
     
     @param width The width of both source and destination pixels data.
     @param height The height of both source and destination pixels data.
     @param sourceLineSize The size of one row of the source pixels data.
     @param sourceFormat The pixel format of the source pixels data.
     @param sourceBounds The region of interest for both source and destination pixels data.
     @param destinationFormat The pixel format of the destination pixels data.
     @param destinationLineSize The size of one row of the destination pixels data.
    */
    public CmykToRgb565Converter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize)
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
            for (int j = 0; j < outputWidth; j++)
            {
                // The source index is recomputed from a fixed 4-byte stride for each pixel instead
                // of being carried over from the previous pixel.
                int sourceIndex = sourceIndex0 + j * 4;
                final double c = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double m = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double y = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                // The K byte is read without advancing, because the next pixel recomputes its own
                // index.
                final double k = 1.0 - (sourceData[sourceIndex] & 0xff) / 255.0;
                // The byte cast of values from 128 to 255 yields negative bytes. These are masked
                // with 0xff again below.
                final byte red = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                final byte green = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                final byte blue = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - y) * (1.0 - k)));
                // Each channel is scaled from 0..255 to 0..31 (255 / 31 = 8.2258...)
                final int pixel = (CmykToRgb565Converter.channelMax & (int)((blue & 0xff) / 8.225806451612904 + 0.5)) | (CmykToRgb565Converter.channelMax & (int)((green & 0xff) / 8.225806451612904 + 0.5)) << 5 | (CmykToRgb565Converter.channelMax & (int)((red & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // The 16-bit pixel is written low byte first.
                destinationData[destinationIndex0++] = (byte)(pixel & 0xFF);
                destinationData[destinationIndex0++] = (byte)((pixel & 0xFF00) >> 8);
            }
        }
    }
}
