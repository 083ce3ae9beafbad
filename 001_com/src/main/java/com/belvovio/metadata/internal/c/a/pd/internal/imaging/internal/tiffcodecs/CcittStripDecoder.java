package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingoptions.ImageOptions;

/// <summary>
/// Class CCITT G3 decoder.
/// </summary>
/// <seealso cref="TiffPixelDataWriter"/>
public class CcittStripDecoder extends TiffPixelDataWriter {
    /// <summary>
    /// The row sink.
    /// </summary>
    private RowTracker rowSink;

    /// <summary>
    /// The decoder.
    /// </summary>
    private TiffPixelDataWriter.BufferedPixelWriter decoder;
    /// <summary>
    /// The fill order
    /// </summary>
    private int fillOrder;
    /// <summary>
    /// The t4Options
    /// </summary>
    private int t4Options;
    /// <summary>
    /// The eol padding
    /// </summary>
    private boolean eolPadding;
    /// <summary>
    /// The bitsPerRow
    /// </summary>
    private int bitsPerRow;
    /// <summary>
    /// The pixelsPerRow
    /// </summary>
    private int pixelsPerRow;
    /// <summary>
    /// The t6Options
    /// </summary>
    private int t6Options;

    /// <summary>
    /// Initializes a new instance of the <see cref="CcittStripDecoder"/> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public CcittStripDecoder(ImageOptions options, int width, int height) {
        super(options, width, height);
    }

    /// <summary>
    /// Gets or sets the fill order
    /// </summary>
    public int getFillOrder() {
        return this.fillOrder;
    }

    /// <summary>
    /// Gets or sets the fill order
    /// </summary>
    public void setFillOrder(int value) {
        this.fillOrder = value;
    }

    /// <summary>
    /// Gets or sets the t4Options
    /// </summary>
    public int getT4Options() {
        return this.t4Options;
    }

    /// <summary>
    /// Gets or sets the t4Options
    /// </summary>
    public void setT4Options(int value) {
        this.t4Options = value;
    }

    /// <summary>
    /// Gets or sets the eol padding
    /// </summary>
    public boolean getEolPadding() {
        return this.eolPadding;
    }

    /// <summary>
    /// Gets or sets the eol padding
    /// </summary>
    public void setEolPadding(boolean value) {
        this.eolPadding = value;
    }

    /// <summary>
    /// Gets or sets the bitsPerRow
    /// </summary>
    public int getBitsPerRow() {
        return this.bitsPerRow;
    }

    /// <summary>
    /// Gets or sets the bitsPerRow
    /// </summary>
    public void setBitsPerRow(int value) {
        this.bitsPerRow = value;
    }

    /// <summary>
    /// Gets or sets the pixelsPerRow
    /// </summary>
    public int getPixelsPerRow() {
        return this.pixelsPerRow;
    }

    /// <summary>
    /// Gets or sets the pixelsPerRow
    /// </summary>
    public void setPixelsPerRow(int value) {
        this.pixelsPerRow = value;
    }

    /// <summary>
    /// Gets or sets the t6Options
    /// </summary>
    public int getT6Options() {
        return this.t6Options;
    }

    /// <summary>
    /// Gets or sets the t6Options
    /// </summary>
    public void setT6Options(int value) {
        this.t6Options = value;
    }

    /// <summary>
    /// Decodes the specified ints.
    /// </summary>
    /// <param name="ints">The ints.</param>
    /// <param name="rect">The rect.</param>
    /// <param name="sink">The sink.</param>
    @Override
    public void decodeIntRows(int[] ints, Rectangle rect, RowSink sink) {
        // The writer and row tracker are built lazily on the first call and reused for every later
        // call, so the sink and options seen on that first call stay in effect until
        // releaseResources clears the writer.
        if (decoder == null) {
            decoder = TiffPixelDataWriter.createWriter(getOptions(), getWidth(), getHeight(), this.getRowBytes(),
                    getSink());
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.faxcoding.T4RowDecoder t4RowDecoder =
                    new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.faxcoding.T4RowDecoder(sink,
                            this.t4Options);
            // The row decoder is reset before the tracker takes it; the tracker's constructor
            // resets it again, so both resets leave it in the same starting state.
            t4RowDecoder.reset();
            // The height is passed as the tracker's total byte budget and the row byte count as
            // its per-strip count, matching the constructor's parameter order.
            rowSink = new RowTracker(t4RowDecoder, this.getHeight(), this.getRowBytes());
        }

        // Data passes through the tracker, which forwards buffers to the T4 row decoder and counts
        // finished rows.
        decoder.write(ints, rowSink);
    }

    /// <summary>
    /// Decodes the pixel bytes.
    /// </summary>
    /// <param name="byteData">The byte data.</param>
    /// <param name="rect">The rect.</param>
    /// <param name="sink">The sink.</param>
    /// <param name="format">The format.</param>
    @Override
    public void decodeByteRows(byte[] byteData, Rectangle rect, RowSink sink,
                               PixelDataFormat format) {
        // If the decoder is not initialized
        if (decoder == null) {
            // Create a new Pixel decoder
            decoder = TiffPixelDataWriter.createRawWriter(getOptions(), getWidth(), getHeight(), this.getRowBytes(),
                    format, getSink());

            // Create a new T4 row decoder
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.faxcoding.T4RowDecoder t4RowDecoder =
                    new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.faxcoding.T4RowDecoder(sink,
                            this.t4Options);
            t4RowDecoder.reset();
            rowSink = new RowTracker(t4RowDecoder, this.getHeight(), this.getRowBytes());
        }

        // Decode
        decoder.write(byteData, rowSink);
    }

    /// <summary>
    /// Releases the resources.
    /// </summary>
    @Override
    protected void releaseResources() {
        // If the decoder is not null
        if (decoder != null) {
            // Dispose the decoder and release resources
            decoder.dispose();
            // Clearing the writer makes the next decode call rebuild both the writer and the
            // tracker from current settings.
            decoder = null;
        }

        super.releaseResources();
    }

    /// <summary>
    /// Counts finished rows and hands each completed strip to the T4 row decoder.
    /// </summary>
    private static class RowTracker implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rowsinks.ResettableRowSink, RowSink {
        private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.faxcoding.T4RowDecoder sink;
        private final int rowByteCount;
        private final int totalBytes;
        private int rowBytes;
        private int bytesLeft;
        private int rowsLeft;

        public RowTracker(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.faxcoding.T4RowDecoder sink, int totalBytes, int rowSize) {
            this.rowByteCount = rowSize;
            this.sink = sink;
            this.totalBytes = totalBytes;
            // Reset sets up the counters and also resets the wrapped row decoder.
            this.reset();
        }

        @Override
        public void finishRow() {
            this.finishRows(1);
        }

        @Override
        public void finishRows(int rowCount) {
            this.rowsLeft -= rowCount;
            // Only an exact hit on zero triggers emission; a finishRows call that jumps past zero
            // leaves rowsLeft negative and no further strip is emitted.
            if (this.rowsLeft == 0) {
                // The last strip is clipped to what remains, for example a total of 10 with strips
                // of 4 emits 4, 4 and then 2.
                this.sink.emit(MathUtils.min(this.rowBytes, this.bytesLeft));
                this.bytesLeft -= this.rowBytes;
                // After the final strip bytesLeft is zero or negative, so the counter is not
                // rearmed and later finished rows only drive rowsLeft below zero.
                if (this.bytesLeft > 0) {
                    this.rowsLeft = MathUtils.min(this.rowBytes, this.bytesLeft);
                    this.sink.reset();
                }
            }

        }

        @Override
        public void processBuffer(byte[] buffer, int len) {
            this.sink.processBuffer(buffer, len);
        }

        @Override
        public void reset() {
            this.rowBytes = this.rowByteCount;
            this.bytesLeft = this.totalBytes;
            this.rowsLeft = this.rowBytes;
            this.sink.reset();
        }
    }
}
