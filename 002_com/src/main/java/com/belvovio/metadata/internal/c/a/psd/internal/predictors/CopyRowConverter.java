/*
 * Pass-through stage for data with no prediction: pixels stay unchanged and only the output pixel
 * counter moves, so the base class still handles positioning, region clipping and buffering.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.c.a.psd.internal.data.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class CopyRowConverter extends TiledRowConverter {

    public CopyRowConverter(int bitsCount, int width, int height, Rectangle2 region) {
        super(bitsCount, width, height, region.copy());
    }

    @Override
    protected void convertRows(int[] pixelsOffset, ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
        pixelsOffset[0] += pixelsCount;
    }
}
