package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.compression.PredictorOutputStream;
import com.belvovio.metadata.internal.c.a.i.internal.options.EncoderParams;
import com.belvovio.metadata.internal.c.a.i.internal.output.DataSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;

/**
 * Implements the strip encoder which writes through a predictor output stream.
 */
public class PredictorEncoder extends BaseEncoder {

    private PredictorSink sink;
    private int colors;
    private int columns;
    private int bitsPerComponent;
    private int predictorType;
    private int rows;
    private StripWriter stripEncoder;

    /**
     * Initializes a new instance of the {@code PredictorEncoder} class.
     *
     * @param options The options.
     * @param width   The bitmap width.
     * @param height  The bitmap height.
     */
    public PredictorEncoder(EncoderParams options, int width, int height) {
        super(options, width, height);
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
     * Sets the predictor type.
     *
     * @param predictorType The predictor type.
     */
    public void setPredictorType(int predictorType) {
        this.predictorType = predictorType;
    }

    /**
     * Sets the rows for prediction.
     *
     * @param rows The rows.
     */
    public void setRows(int rows) {
        this.rows = rows;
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
            this.stripEncoder = this.createStripWriter(this.getParameters(), this.getColumns(), this.getRows(), this.getRowsPerStrip());

            // The predictor stream gets the columns value from setColumns, which must be called
            // before the first encode; otherwise it stays 0.
            PredictorOutputStream writer = new PredictorOutputStream(output, this.columns);

            writer.start();

            this.sink = new PredictorSink(writer, this.getRows(), this.getRowsPerStrip());
        }

        this.stripEncoder.encodeRows(bytes, this.sink);
    }

    private static class PredictorSink implements DataSink {

        private final PredictorOutputStream writer;
        private final int chunkSize;
        private int totalRows;
        private int chunkRemaining;

        public PredictorSink(PredictorOutputStream writer, int totalRows, int chunkSize) {
            this.chunkSize = chunkSize;
            this.writer = writer;
            this.totalRows = totalRows;
            this.chunkRemaining = MathHelper.min(chunkSize, totalRows);
        }

        @Override
        public void start() {
            // Unlike the other sinks, start advances by one row, so it finishes a strip only when
            // exactly one row remains.
            this.advance(1);
        }

        @Override
        public void advance(int count) {
            this.chunkRemaining -= count;
            if (this.chunkRemaining == 0) {
                // The finished strip reports min(chunkSize, totalRows) rows, so a short final
                // strip reports its real size.
                this.writer.finish(MathHelper.min(this.chunkSize, this.totalRows));
                // chunkSize is subtracted even from a short final strip, which can drive totalRows
                // negative. That stops any restart, since the check below requires totalRows > 0.
                this.totalRows -= this.chunkSize;
                if (this.totalRows > 0) {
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
