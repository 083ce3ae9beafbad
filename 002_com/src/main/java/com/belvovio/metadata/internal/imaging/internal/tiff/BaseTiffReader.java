/*
 * Base for TIFF strip or tile readers: the constructor rejects images whose strip offset and byte
 * count arrays are missing or differ in length, subclasses supply readImage to decode a region
 * into a filter, and checkMemoryLimit lets them refuse an oversized buffer before allocating it.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.internal.filters.ImageFilter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.internal.memory.MemoryLimitException;
import com.belvovio.metadata.internal.imaging.internal.exceptions.ImageReadException;
import com.belvovio.metadata.internal.imaging.internal.core.MemoryCalculator;
import com.belvovio.metadata.internal.imaging.internal.info.ImageInfo;
import com.belvovio.metadata.internal.streamview.DataReader;

public abstract class BaseTiffReader extends  BitReverser{

    /**
     * The arrays are checked only after super returns, so the BitReverser constructor must already
     * have filled them; 8 offsets against 7 byte counts throw before any pixel is read.
     */
    protected BaseTiffReader(ImageInfo imageInfo, int width, int height){

        super(imageInfo, width, height);
        if (this.stripOffsets == null || this.stripByteCounts == null) {
            throw new ImageReadException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        if (this.stripOffsets.length != this.stripByteCounts.length) {
            throw new ImageReadException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    public abstract void readImage(DataReader stream, IntRect rectangle, ImageFilter result);

    /**
     * Throws a MemoryLimitException carrying MemoryCalculator's result whenever that result
     * exceeds 1; the message reports the requested size and the configured limit.
     */
    public void checkMemoryLimit(long size) {
        long required = MemoryCalculator.calculate(size, this.getImageInfo().getMemoryLimit());
        if (required > 1l) {
            throw new MemoryLimitException(StringUtils.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader", new Object[]{size, this.getImageInfo().getMemoryLimit()}), required);
        }
    }
}
