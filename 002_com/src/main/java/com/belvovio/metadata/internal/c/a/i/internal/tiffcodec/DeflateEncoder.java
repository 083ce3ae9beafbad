package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.deflate.DeflaterOutputStream2;
import com.belvovio.metadata.internal.c.a.i.internal.options.EncoderParams;
import com.belvovio.metadata.internal.c.a.i.internal.output.DataSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.system.io.ByteStream;

/**
 * Implements in-memory deflate encoder.
 */
public class DeflateEncoder extends BaseEncoder {

    private final boolean noWrap;
    private DeflateSink sink;
    private int colors;
    private int columns;
    private int bitsPerComponent;
    private StripWriter stripEncoder;
    private int compressionLevel = 6;

    /**
     * Initializes a new instance of the {@code DeflateEncoder} class.
     *
     * @param options The options.
     * @param width   The bitmap width.
     * @param height  The bitmap height.
     * @param noWrap  The no-wrap flag passed to the deflate stream.
     */
    public DeflateEncoder(EncoderParams options, int width, int height, boolean noWrap) {
        super(options, width, height);
        this.noWrap = noWrap;
    }

    /**
     * Sets the colors for prediction.
     *
     * @param colors The colors.
     */
    public void setColors(int colors) {
        this.colors = colors;
    }

    /**
     * Sets the columns for prediction.
     *
     * @param columns The columns.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Sets the bits per component.
     *
     * @param bitsPerComponent The bits per component.
     */
    public void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }

    /**
     * Encodes specified pixels into destination.
     *
     * @param bytes       The pixel bytes to encode.
     * @param byteDecoder The byte decoder for pixels to encode.
     * @param output      The destination.
     */
    @Override
    public void encode(int[] bytes, ArrayEntry byteDecoder, DataSink output) {
        if (this.stripEncoder == null) {
            int rowsPerStrip = this.getRowsPerStrip();

            // The strip writer and deflate stream are created on the first call and reused, so
            // later calls continue the same strip.
            this.stripEncoder = createStripWriter(this.getParameters(), this.getColumns(), this.getRows(), rowsPerStrip);

            DeflateWriter writer = new DeflateWriter(rowsPerStrip, output, this.compressionLevel, this.noWrap);
            writer.start();
            this.sink = new DeflateSink(writer, this.getRows(), this.getRowsPerStrip());
        }

        this.stripEncoder.encodeRows(bytes, this.sink);
    }

    /**
     * Compresses one strip at a time into memory; the buffered bytes are passed on only when the
     * strip is finished.
     */
    private static class DeflateWriter {

        private final int rowsPerStrip;
        private final DataSink output;
        private final int compressionLevel;
        private final boolean noWrap;
        private ByteStream buffer;
        private DeflaterOutputStream2 deflater;

        public DeflateWriter(int rowsPerStrip, DataSink output, int compressionLevel, boolean noWrap) {
            this.rowsPerStrip = rowsPerStrip;
            this.output = output;
            this.compressionLevel = compressionLevel;
            this.noWrap = noWrap;
        }

        public void start() {
            this.buffer = new ByteStream();
            this.deflater = new DeflaterOutputStream2(this.buffer, this.compressionLevel, this.noWrap, false);
        }

        public void finish(int advance) {
            // The deflater must be flushed and disposed before the buffer is read, or the tail of
            // the compressed stream would be missing.
            this.deflater.flush();
            this.deflater.dispose();

            // Only the first getLength() bytes of the backing array are valid data.
            byte[] data = this.buffer.getBuffer();

            this.output.writeData(data, (int) this.buffer.getLength());

            this.output.advance(advance);
        }

        public void writeData(byte[] bytes, int count) {
            this.deflater.write(bytes, 0, count);
        }
    }

    /**
     * Counts down the rows in each strip. When a strip fills, it is compressed and written, and a
     * new deflate stream is opened if rows remain.
     */
    private static class DeflateSink implements DataSink {
        private final DeflateWriter writer;
        private final int chunkSize;
        private int totalRows;
        private int chunkRemaining;

        public DeflateSink(DeflateWriter writer, int totalRows, int chunkSize) {
            this.chunkSize = chunkSize;
            this.writer = writer;
            this.totalRows = totalRows;
            this.chunkRemaining = MathHelper.min(chunkSize, totalRows);
        }

        @Override
        public void start() {
            // start consumes the rest of the chunk, which finishes the current strip at once.
            this.advance(this.chunkRemaining);
        }

        @Override
        public void advance(int count) {
            this.chunkRemaining -= count;
            // The check is for exactly zero; an advance that skips past zero never finishes the
            // strip.
            if (this.chunkRemaining == 0) {
                int rows = MathHelper.min(this.chunkSize, this.totalRows);
                this.writer.finish(rows);
                this.totalRows -= rows;
                if (this.totalRows > 0) {
                    // The last strip can be shorter: with 10 rows and 4 per strip, the strips hold
                    // 4, 4 and 2 rows.
                    this.chunkRemaining = MathHelper.min(this.chunkSize, this.totalRows);
                    this.writer.start();
                }
            }
        }

        @Override
        public void writeData(byte[] bytes, int count) {
            this.writer.writeData(bytes, count);
        }
    }
}
