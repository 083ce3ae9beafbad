/*
 * Deflate-compresses rows strip by strip. A row buffer turns pixels into bytes and feeds
 * DeflateRowSink, which passes them to a DeflateEncoder and counts rows. When a strip's row count
 * is reached, the encoder finishes its compressed stream, hands the whole strip to the outer sink
 * and starts a new stream for the next strip.
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.imaging.engine.core.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.compression.DeflateOutputStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.output.RowSink;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.MemoryStream;

public class DeflateCodec extends TiffRowProcessor
{
    /**
     * Passed to the output stream as its third flag.
     */
    private final boolean withHeader;

    private DeflateCodec.DeflateRowSink rowSink;

    private int width;

    private int height;

    private int samplesPerPixel;

    private RowBuffer stripCodec;

    /**
     * Compression level given to the output stream; fixed at 6.
     */
    private int compressionLevel = 6;

    public DeflateCodec(TiffOptions options, int width, int height, boolean withHeader) {
        super(options, width, height);
        this.withHeader = withHeader;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setSamplesPerPixel(int samplesPerPixel)
    {
        this.samplesPerPixel = samplesPerPixel;
    }

    @Override
    public void encode(int[] data, Rectangle2 bounds, RowSink sink)
    {
        // The pipeline is built on the first call with that call's sink; later calls reuse it.
        if (stripCodec == null) {
            int rowsPerStrip = getRowsPerStrip();
            stripCodec = createRowBuffer(getOptions(), getWidth(), getHeight(), rowsPerStrip);
            var deflateEncoder = new DeflateEncoder(rowsPerStrip, sink, compressionLevel, withHeader);
            deflateEncoder.start();
            rowSink = new DeflateRowSink(deflateEncoder, getHeight(), getRowsPerStrip());
        }

        stripCodec.encode(data, rowSink);
    }

    private static class DeflateEncoder
    {
        private final int rowCount;
        private final RowSink sink;
        private final int level;
        private final boolean raw;
        /**
         * Each strip compresses into a fresh in-memory buffer, so a strip's output reaches the
         * sink only when finish runs.
         */
        private MemoryStream buffer;
        private DeflateOutputStream deflater;

        public DeflateEncoder(int rowCount, RowSink sink, int level, boolean raw){
            this.rowCount = rowCount;
            this.sink = sink;
            this.level = level;
            this.raw = raw;
        }

        public void start() {
            this.buffer = new MemoryStream();
            this.deflater = new DeflateOutputStream(this.buffer, this.level, this.raw, false);
        }

        /**
         * Flushes and disposes the stream before reading the buffer so that every compressed byte
         * is included, then reports the rows to the sink; start must run again before the next
         * write.
         */
        public void finish(int rows)
        {
            this.deflater.flush();
            deflater.dispose();
            byte[] array = this.buffer.toArray();
            this.sink.write(array, array.length);
            this.sink.advance(rows);
        }

        public void write(byte[] buffer, int count)
        {
            deflater.write(buffer, 0, count);
        }
    }

    private static class DeflateRowSink implements RowSink
    {
        public DeflateRowSink(DeflateEncoder deflate, int rowCount, int rowsPerStrip)
        {
            // rowBytes holds rowsPerStrip; bytesLeft counts the rows left in the current strip,
            // capped by the image height.
            rowBytes = rowsPerStrip;
            encoder = deflate;
            rowsLeft = rowCount;
            bytesLeft = MathHelper.min(rowsPerStrip, rowCount);
        }

        @Override
        public void nextRow()
        {
            // Closes the current strip at once by advancing all of its remaining rows.
            advance(bytesLeft);
        }

        @Override
        public void advance(int count)
        {
            // A strip finishes only when the count reaches exactly zero. With height 10 and
            // rowsPerStrip 4, the strips hold 4, 4 and 2 rows, and no stream starts after the
            // last.
            bytesLeft -= count;
            if (bytesLeft == 0) {
                int rows = rowsLeft;
                int argNum = MathHelper.min(rowBytes, rows);
                int stripRows = argNum;
                encoder.finish(stripRows);
                rowsLeft -= stripRows;
                if (rowsLeft > 0)
                {
                    bytesLeft = MathHelper.min(rowBytes, rowsLeft);
                    encoder.start();
                }
            }
        }

        @Override
        public void write(byte[] data, int length)
        {
            encoder.write(data, length);
        }

        private final DeflateCodec.DeflateEncoder encoder;

        private final int rowBytes;

        private int rowsLeft;

        private int bytesLeft;
    }
}
