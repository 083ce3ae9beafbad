/*
 * Deflate-compresses TIFF rows with each strip compressed separately. The first encodeRows call
 * builds a strip encoder, a DeflateBuffer and a DeflateRowSink. Row bytes flow through the sink
 * into the buffer's DeflateCompressor, which writes into an in-memory stream. At each strip end
 * the buffer flushes and passes the strip's compressed bytes and row count to the outer sink, and
 * a fresh stream and compressor start while rows remain. The compression level is fixed at 6 in
 * the constructor.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.metadata.internal.imaging.common.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.common.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.compressors.DeflateCompressor;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

public class DeflateWriter extends RowWriter {
    private final boolean fastMode;
    private DeflateRowSink rowSink;
    private int bitsPerSample;
    private int photometric;
    private int samplesPerPixel;
    private StripEncoder stripEncoder;
    private int compressionLevel;

    public DeflateWriter(TiffOptions options, int width, int height, boolean fastMode) {
        super(options, width, height);
        this.compressionLevel = 6;
        this.fastMode = fastMode;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public void setPhotometric(int photometric) {
        this.photometric = photometric;
    }

    public void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    @Override
    public void encodeRows(int[] pixels, FrameContext frameContext, RowSink sink) {
        // Created once, so the sink given on the first call receives every strip.
        if (stripEncoder == null) {
            int rowsPerStrip = getRowsPerStrip();
            stripEncoder = RowWriter.createStripEncoder(getOptions(), getWidth(), getHeight(), rowsPerStrip);
            DeflateBuffer buffer = new DeflateBuffer(rowsPerStrip, sink, compressionLevel, fastMode);
            buffer.startBlock();
            rowSink = new DeflateRowSink(buffer, getHeight(), getRowsPerStrip());
        }
        stripEncoder.encodeRows(pixels, rowSink);
    }

    /**
     * Holds one strip's compressed output in memory until that strip ends.
     */
    private static class DeflateBuffer {
        private final int rowsPerStrip;
        private final RowSink sink;
        private final int compressionLevel;
        private final boolean fastMode;
        private MemoryStream memoryStream;
        private DeflateCompressor deflater;

        public DeflateBuffer(int rowsPerStrip, RowSink sink, int compressionLevel, boolean fastMode) {
            this.rowsPerStrip = rowsPerStrip;
            this.sink = sink;
            this.compressionLevel = compressionLevel;
            this.fastMode = fastMode;
        }

        /**
         * A new stream and compressor for each strip, so no compressor state carries over from one
         * strip to the next.
         */
        public void startBlock() {
            memoryStream = new MemoryStream();
            deflater = new DeflateCompressor(memoryStream, compressionLevel, fastMode, false);
        }

        /**
         * Flushes and disposes before reading the stream so all compressed bytes are in it; the
         * bytes reach the sink before the row count.
         */
        public void finishBlock(int rows) {
            deflater.flush();
            deflater.dispose();

            byte[] bytes = memoryStream.toArray();
            sink.processBuffer(bytes, bytes.length);
            sink.finishRows(rows);
        }

        public void processBuffer(byte[] buffer, int bufferLength) {
            deflater.write(buffer, 0, bufferLength);
        }
    }

    private static class DeflateRowSink implements RowSink {
        private final DeflateBuffer buffer;
        private final int rowsPerStrip;
        private int remainingRows;
        private int rowsLeftInStrip;

        public DeflateRowSink(DeflateBuffer buffer, int remainingRows, int rowsPerStrip) {
            this.rowsPerStrip = rowsPerStrip;
            this.buffer = buffer;
            this.remainingRows = remainingRows;
            // The last strip may be shorter: height 10 with 4 rows per strip gives strips of 4, 4
            // and 2 rows.
            rowsLeftInStrip = MathHelper.min(rowsPerStrip, remainingRows);
        }

        @Override
        public void finishRow() {
            // A single finishRow closes the current strip, however many of its rows are left.
            finishRows(rowsLeftInStrip);
        }

        @Override
        public void finishRows(int rowsCount) {
            // Counts must land exactly on the strip's end, since only an exact zero closes the
            // block.
            rowsLeftInStrip -= rowsCount;
            if (rowsLeftInStrip == 0) {
                // Caps the last strip: height 10 with 4 rows per strip closes blocks of 4, 4 and 2
                // rows, leaving remainingRows at 6, 2 and then 0.
                int rowsInBlock = MathHelper.min(rowsPerStrip, remainingRows);
                buffer.finishBlock(rowsInBlock);
                remainingRows -= rowsInBlock;
                if (remainingRows > 0) {
                    rowsLeftInStrip = MathHelper.min(rowsPerStrip, remainingRows);
                    buffer.startBlock();
                }
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int bufferLength) {
            this.buffer.processBuffer(buffer, bufferLength);
        }
    }
}
