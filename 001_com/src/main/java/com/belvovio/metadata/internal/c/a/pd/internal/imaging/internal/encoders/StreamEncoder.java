/*
 * LZW-compresses image rows in strips through a BlockLzwEncoder writing into the caller's
 * BufferProcessor. On the first encode call it builds the ScanStep from createStep, starts the LZW
 * encoder with blockSize and wraps it in a ChunkWriter sized by image height and rows per strip;
 * each call then hands the samples and that ChunkWriter to the ScanStep. ChunkWriter passes bytes
 * straight on and, as rows are counted off, finishes the current strip and starts the next.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.BlockLzwEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;

public class StreamEncoder extends ScanEncoder
{
    private ChunkWriter writer;
    private int rowWidth;
    /**
     * Read only when the first encode builds the LZW encoder, so it must be set before that call
     * to take effect.
     */
    private int blockSize;
    private boolean padding;
    private int bitPosition;
    private int bitLimit;
    private int bitCount;
    private ScanStep encoder;

    public StreamEncoder(DecoderOptions options, int width, int height)
    {
        super(options, width, height);
    }

    public int getRowWidth()
    {
        return rowWidth;
    }

    public void setRowWidth(int rowWidth)
    {
        this.rowWidth = rowWidth;
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public void setBlockSize(int blockSize)
    {
        this.blockSize = blockSize;
    }

    public boolean isPadding()
    {
        return padding;
    }

    public void setPadding(boolean padding)
    {
        this.padding = padding;
    }

    public int getBitPosition()
    {
        return bitPosition;
    }

    public void setBitPosition(int bitPosition)
    {
        this.bitPosition = bitPosition;
    }

    public int getBitLimit()
    {
        return bitLimit;
    }

    public void setBitLimit(int bitLimit)
    {
        this.bitLimit = bitLimit;
    }

    public int getBitCount()
    {
        return bitCount;
    }

    public void setBitCount(int bitCount)
    {
        this.bitCount = bitCount;
    }

    @Override
    public void encode(final int[] samples, Rectangle2 rect, BufferProcessor buffer)
    {
        // As in the deflate encoder, only the output buffer given on the first call is used.
        if (encoder == null)
        {
            encoder = createStep(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            BlockLzwEncoder encoderBuffer = new BlockLzwEncoder(buffer, blockSize);
            encoderBuffer.start();
            writer = new ChunkWriter(encoderBuffer, getHeight(), getRowsPerStrip());
        }

        encoder.encode(samples, writer);
    }

    /**
     * Counts rows per strip like the deflate segment writer, but writeSegment counts a single row
     * and remaining drops by the full strip length.
     */
    private static class ChunkWriter implements BufferProcessor
    {
        private final BlockLzwEncoder sink;
        private final int segmentLength;
        private int remaining;
        private int chunkLeft;

        public ChunkWriter(BlockLzwEncoder sink, int remaining, int segmentLength)
        {
            this.segmentLength = segmentLength;
            this.sink = sink;
            this.remaining = remaining;
            this.chunkLeft = MathUtils.min(segmentLength, remaining);
        }

        @Override
        public void writeSegment()
        {
            // Each call counts one row toward the current strip.
            advance(1);
        }

        @Override
        public void advance(int count)
        {
            chunkLeft -= count;
            if (chunkLeft == 0)
            {
                // finish gets the strip's true row count: height 10 with 4 rows per strip gives 4,
                // 4 and 2, while remaining goes 6, 2, then -2, which stops further strips.
                sink.finish(MathUtils.min(segmentLength, remaining));
                remaining -= segmentLength;
                if (remaining > 0)
                {
                    chunkLeft = MathUtils.min(segmentLength, remaining);
                    sink.start();
                }
            }
        }

        @Override
        public void write(byte[] data, int count)
        {
            sink.write(data, count);
        }
    }
}
