/*
 * Deflate-compresses image rows in strips: the ScanStep from createStep gets the samples with a
 * SegmentWriter, whose writes feed one DeflateOutputStream over an in-memory stream per strip.
 * When a strip's row count is reached, the compressor is flushed and disposed, its bytes are
 * copied to the caller's BufferProcessor, and a fresh stream and compressor begin the next strip,
 * so each strip is compressed on its own. The chain is built on the first encode call and reused
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.DeflateOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class DeflateEncoder extends ScanEncoder
{
    /**
     * Forwarded unchanged to each per-strip DeflateOutputStream.
     */
    private final boolean zlibHeader;
    private SegmentWriter segmentWriter;
    /**
     * Fixed at 6 and passed as the second DeflateOutputStream argument for every strip.
     */
    private int memoryLevel = 6;
    private int blockLength;
    private boolean flushed;
    private int bitCount;
    private int byteCount;
    private ScanStep encoder;

    public DeflateEncoder(DecoderOptions options, int width, int height, boolean zlibHeader)
    {
        super(options, width, height);
        this.zlibHeader = zlibHeader;
    }

    public int getBlockLength()
    {
        return blockLength;
    }

    public void setBlockLength(int blockLength)
    {
        this.blockLength = blockLength;
    }

    public int getBitCount()
    {
        return bitCount;
    }

    public void setBitCount(int bitCount)
    {
        this.bitCount = bitCount;
    }

    public int getByteCount()
    {
        return byteCount;
    }

    public void setByteCount(int byteCount)
    {
        this.byteCount = byteCount;
    }

    @Override
    public void encode(final int[] samples, Rectangle2 rect, BufferProcessor buffer)
    {
        // The first call fixes the rows per strip, height and output buffer for the whole image;
        // buffer arguments of later calls are not used.
        if (encoder == null)
        {
            int rowsPerStrip = getRowsPerStrip();
            encoder = createStep(getOptions(), getWidth(), getHeight(), rowsPerStrip);
            DeflateBuffer encoderBuffer = new DeflateBuffer(rowsPerStrip, buffer, memoryLevel, zlibHeader);
            // begin must run before any write, because it creates the stream and compressor that
            // write and finish use.
            encoderBuffer.begin();
            segmentWriter = new SegmentWriter(encoderBuffer, getHeight(), getRowsPerStrip());
        }

        encoder.encode(samples, segmentWriter);
    }

    /**
     * Holds one strip's compressed bytes in memory; begin, the write calls and finish form one
     * cycle per strip.
     */
    private static class DeflateBuffer
    {
        private final int rowCount;
        private final BufferProcessor output;
        private final int memoryLevel;
        private final boolean zlibHeader;
        private MemoryStream2 buffer;
        private DeflateOutputStream deflater;

        public DeflateBuffer(int rowCount, BufferProcessor output, int memoryLevel, boolean zlibHeader)
        {
            this.rowCount = rowCount;
            this.output = output;
            this.memoryLevel = memoryLevel;
            this.zlibHeader = zlibHeader;
        }

        public void begin()
        {
             buffer = new MemoryStream2();
             deflater = new DeflateOutputStream(buffer, memoryLevel, zlibHeader, false);
        }

        public void finish(int count)
        {
            // The compressor is flushed and disposed before the stream is read, so its pending
            // output reaches memory first.
            deflater.flush();
            deflater.dispose();
            byte[] bytes = buffer.getBuffer();
            // Only the first getLength() bytes of the backing array are written out, then the
            // strip's row count goes to output.advance.
            int length = (int)buffer.getLength();
            output.write(bytes, length);
            output.advance(count);
        }

        public void write(byte[] data, int count)
        {
            deflater.write(data, 0, count);
        }
    }

    /**
     * Counts rows per strip: remaining is the image rows not yet finished and chunkLeft the rows
     * left in the current strip. Height 10 with 4 rows per strip gives strips of 4, 4 and 2, after
     * which no new strip is begun.
     */
    private static class SegmentWriter implements BufferProcessor
    {
        private final DeflateBuffer sink;
        private final int segmentLength;
        private int remaining;
        private int chunkLeft;

        public SegmentWriter(DeflateBuffer sink, int remaining, int segmentLength)
        {
            this.segmentLength = segmentLength;
            this.sink = sink;
            this.remaining = remaining;
            this.chunkLeft = MathUtils.min(segmentLength, remaining);
        }

        @Override
        public void writeSegment()
        {
            // Counts the rest of the current strip at once.
            if (chunkLeft > 0)
            {
                advance(chunkLeft);
            }
        }

        @Override
        public void advance(int count)
        {
            // A strip ends only when chunkLeft reaches exactly 0.
            this.chunkLeft -= count;
            if (chunkLeft == 0)
            {
                int chunk = MathUtils.min(segmentLength, remaining);
                sink.finish(chunk);
                remaining -= chunk;
                if (remaining > 0)
                {
                    this.chunkLeft = MathUtils.min(segmentLength, remaining);
                    sink.begin();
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
