/*
 * Compresses TIFF strips with Deflate. The first encode call builds a sample packer, a DeflateSink
 * that opens a stream at level 6, and a DeflateBlockProcessor; every call then hands pixels to the
 * packer together with that processor. The processor counts rows per strip. When a strip fills,
 * the sink flushes its stream, sends the bytes to output and advances output by the strip's rows,
 * then opens a new stream while rows remain. The output given to the first call stays bound to the
 * sink.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffencode;

import com.belvovio.metadata.internal.c.a.psd.internal.compression.DeflateStream;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream;

/**
 * The Deflate (Flate) encoder.
 */
public class DeflateEncoder extends TiffPixelPacker {
    private final boolean zlibHeader;
    private DeflateBlockProcessor processor;
    private int level;
    private int rowLimit;
    private int stripWidth;
    private int bufferLength;
    private SamplePacker packer;

    public DeflateEncoder(TiffOptions options, int width, int height, boolean zlibHeader) {
        super(options, width, height);

        // Every DeflateStream the sink opens uses this level.
        this.level = 6;
        this.zlibHeader = zlibHeader;
    }

    public void setRowLimit(int limit) {
        this.rowLimit = limit;
    }

    public void setStripWidth(int width) {
        this.stripWidth = width;
    }

    public void setBufferLength(int length) {
        this.bufferLength = length;
    }

    @Override
    public void encode(int[] pixels, PixelFormat format, BufferProcessor output) {
        if (this.packer == null) {
            int rows = getRowsPerStrip();

            this.packer = createSamplePacker(getOptions(), getWidth(), getHeight(), rows);
            DeflateSink sink = new DeflateSink(rows, output, this.level, this.zlibHeader);
            sink.begin();
            this.processor = new DeflateBlockProcessor(sink, getHeight(), getRowsPerStrip());
        }

        this.packer.pack(pixels, this.processor);
    }

    private static class DeflateBlockProcessor implements BufferProcessor {
        private final DeflateSink sink;
        private final int rowsPerStrip;
        /**
         * rowsLeft counts image rows not yet closed; stripRowsLeft counts rows still needed to
         * fill the open strip and starts at rowsPerStrip.
         */
        private int rowsLeft;
        private int stripRowsLeft;

        public DeflateBlockProcessor(DeflateSink sink, int rowsLeft, int rowsPerStrip) {
            int rows = rowsPerStrip;
            this.rowsPerStrip = rows;
            this.sink = sink;
            this.rowsLeft = rowsLeft;
            this.stripRowsLeft = rows;
        }

        @Override
        public void begin() {
            // Calling begin closes the current strip at once by counting the rows left in it.
            if (this.stripRowsLeft > 0) {
                advance(this.stripRowsLeft);
            }
        }

        @Override
        public void advance(int rows) {
            this.stripRowsLeft -= rows;
            if (this.stripRowsLeft == 0) {
                // The last strip can be short: height 10 with 4 rows per strip gives strips of 4,
                // 4 and 2. With height 3, the first strip stays open until begin supplies the
                // missing row, then closes with 3.
                int stripRows = MathUtil.min(this.rowsPerStrip, this.rowsLeft);
                this.sink.end(stripRows);
                this.rowsLeft -= stripRows;
                if (this.rowsLeft > 0) {
                    this.stripRowsLeft = MathUtil.min(this.rowsPerStrip, this.rowsLeft);
                    this.sink.begin();
                }
            }
        }

        @Override
        public void write(byte[] data, int length) {
            this.sink.write(data, length);
        }
    }

    private static class DeflateSink {
        private final int stripRows;
        private final BufferProcessor output;
        private final int level;
        private final boolean zlibHeader;
        private ByteStream buffer;
        private DeflateStream deflater;

        public DeflateSink(int stripRows, BufferProcessor output, int level, boolean zlibHeader) {
            this.stripRows = stripRows;
            this.output = output;
            this.level = level;
            this.zlibHeader = zlibHeader;
        }

        /**
         * Each strip gets its own buffer and stream, so every strip is a separate Deflate stream.
         */
        public void begin() {
            this.buffer = new ByteStream();
            this.deflater = new DeflateStream(buffer, level, zlibHeader, false);
        }

        public void end(int rows) {
            // Flush and dispose come before the buffer is read, so the compressed bytes are all in
            // it when they are written out.
            this.deflater.flush();
            this.deflater.dispose();

            byte[] encoded = this.buffer.getBuffer();
            this.output.write(encoded, (int) this.buffer.getLength());
            this.output.advance(rows);
        }

        public void write(byte[] data, int length) {
            this.deflater.write(data, 0, length);
        }
    }
}
