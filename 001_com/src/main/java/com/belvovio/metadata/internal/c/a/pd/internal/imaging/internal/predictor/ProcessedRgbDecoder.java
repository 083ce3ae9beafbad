/*
 * Builds opaque ARGB ints from the first three bytes a BitUnpacker returns for each pixel, taken
 * as red, green and blue. The unpacker carries any state: onRowStart resets it and onPixelsReady
 * hands it the consumed pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;

public class ProcessedRgbDecoder extends PixelRowConverter {
    private final BitUnpacker rgbReader;

    public ProcessedRgbDecoder(int bitsPerPixel, int width, int height, Rectangle2 bounds, BitUnpacker rgbReader) {
        super(bitsPerPixel, width, height, bounds.Clone());
        this.rgbReader = rgbReader;
    }    

    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        int[] dstArray = ValueConverter.toTypedObject(dst,int[].class);
        for (int i = 0; i < width; ++i) {
            // A fresh holder passes the offset into unpack, and the offset unpack leaves there
            // starts the next pixel.
            int[] srcPos = {srcOffset};
            byte[] rgbSample = rgbReader.unpack(rawData, srcPos);
            srcOffset = srcPos[0];
            // -16777216 is 0xFF000000, so alpha is always 255.
            dstArray[dstOffset[0]++] = -16777216 | (rgbSample[0] & 255) << 16 | (rgbSample[1] & 255) << 8
                    | rgbSample[2] & 255;
        }
    }

    @Override
    protected void onRowStart() {
        rgbReader.reset();
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        rgbReader.onPixelsReady(rawData, srcOffset, bitOffset, width);
    }   
}
