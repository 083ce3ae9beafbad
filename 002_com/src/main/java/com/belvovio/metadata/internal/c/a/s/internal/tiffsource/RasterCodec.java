package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.ArrayReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiling.MemoryCalculator;
import com.belvovio.metadata.internal.imaging.engine.core.internal.failures.MemoryLimitException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.scanlines.ScanlineSink;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;

/**
 * If the image is compressed, the compression algorithm is implemented in this class.
 */
public abstract class RasterCodec extends TiffColorConverter {
    /**
     * Ctor with data stream.
     *
     * @param dir    Image file directory of the image frame.
     * @param width  Width of destination image.
     * @param height Height of destination image.
     */
    protected RasterCodec(ImageFileDirectory dir, int width, int height) {
        super(dir, width, height);

        //stripOffsets and stripByteCounts validation
        if ((stripOffsets == null) || (stripByteCounts == null)) {
            throw new UnsupportedFormatException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        // Each strip or tile needs exactly one offset and one byte count.
        if ((stripOffsets.length != stripByteCounts.length)) {
            throw new UnsupportedFormatException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    /**
     * Read data from the image and convert it to the destination bitmap.
     *
     * @param reader Reader to get data from.
     * @param bounds Area to read data into output bitmap.
     * @param sink   The scanline processor.
     */
    public abstract void readImage(ArrayReader reader, Rectangle2 bounds, ScanlineSink sink);

    /**
     * Checks the memory limit for decoding/encoding for current bitmap size.
     *
     * @param bufferSize Input buffer size.
     * @throws MemoryLimitException Exception is thrown if checked buffer size exceeds the limit.
     */
    public void checkMemoryLimit(long bufferSize) {
        final long numBlocks = MemoryCalculator.calculateBlocks(bufferSize, this.getOptions().getMaxStripBufferSize());
        if (numBlocks > 1) {
            throw new MemoryLimitException(StringHelper.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader", Long.valueOf(bufferSize), Integer.valueOf(this.getOptions().getMaxStripBufferSize())), numBlocks);
        }
    }
}
