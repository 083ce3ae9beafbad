/*
 * Copies three-byte RGB pixels into opaque ARGB ints, with no state kept between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Rgb24Decoder extends PixelRowConverter {
    private final int pixelStride;

    public Rgb24Decoder(int bitsPerPixel, int width, int height, Rectangle2 bounds) {
        super(bitsPerPixel, width, height, bounds.Clone());
        // Distance between pixels; at 32 bits per pixel, the fourth byte of each pixel is skipped.
        pixelStride = bitsPerPixel / 8;
    }        
    
    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        int[] dstArray = ValueConverter.toTypedObject(dst,int[].class);
        for (int i = 0; i < width; ++i) {
            // Bytes are read in red, green, blue order, and -16777216 sets alpha to 255.
            dstArray[dstOffset[0]++] = -16777216 | (rawData.readByte(srcOffset) & 255) << 16 | (rawData.readByte(srcOffset + 1) & 255) << 8
                    | rawData.readByte(srcOffset + 2) & 255;                       
            srcOffset += pixelStride;
        }        
    }      
}
