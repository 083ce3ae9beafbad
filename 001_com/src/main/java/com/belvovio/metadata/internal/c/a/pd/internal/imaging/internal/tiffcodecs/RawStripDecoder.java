package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingoptions.ImageOptions;

/// <summary>
/// Class Raw decoder.
/// </summary>
/// <seealso cref="TiffPixelDataWriter"/>
public class RawStripDecoder extends TiffPixelDataWriter {

    /// <summary>
    /// The row sink.
    /// </summary>
    private PassThroughRowSink rowSink;

    /// <summary>
    /// The decoder.
    /// </summary>
    private TiffPixelDataWriter.BufferedPixelWriter decoder;

    /// <summary>
    /// Initializes a new instance of the <see cref="RawStripDecoder"/> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public RawStripDecoder(ImageOptions options,
                           int width, int height) {
        super(options, width, height);
    }

    /// <summary>
    /// Decodes the specified ints.
    /// </summary>
    /// <param name="ints">The ints.</param>
    /// <param name="rect">The rect.</param>
    /// <param name="sink">The sink.</param>
    @Override
    public void decodeIntRows(int[] ints, Rectangle rect, RowSink sink) {
        if (decoder == null) {
            // Create a new Pixel decoder
            decoder = TiffPixelDataWriter.createWriter(getOptions(), getWidth(), getHeight(),
                    this.getRowBytes(), getSink());
        }

        // A null pixel array still creates the writer but writes nothing.
        if (ints != null) {
            // A new pass-through sink is made on every call so that the sink passed on this call
            // receives the data.
            rowSink = new PassThroughRowSink(sink);

            decoder.write(ints, rowSink);
        }
    }

    /// <summary>
    /// Decodes the pixel bytes.
    /// </summary>
    /// <param name="byteData">The byte data.</param>
    /// <param name="rect">The rect.</param>
    /// <param name="sink">The sink.</param>
    /// <param name="format">The format.</param>
    /// <exception cref="NotImplementedException"></exception>
    @Override
    public void decodeByteRows(byte[] byteData, Rectangle rect, RowSink sink,
                               PixelDataFormat format) {
        throw new NotImplementedException();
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
            // Clearing the writer makes the next decode call create a new one.
            decoder = null;
        }

        super.releaseResources();
    }

    /// <summary>
    /// Class PassThroughRowSink.
    /// </summary>
    /// <seealso cref="RowSink" />
    private static class PassThroughRowSink implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rowsinks.ResettableRowSink, RowSink {

        /// <summary>
        /// The wrapped sink
        /// </summary>
        private final RowSink input;

        /// <summary>
        /// Initializes a new instance of the <see cref="PassThroughRowSink"/> class.
        /// </summary>
        /// <param name="input">The wrapped sink.</param>
        public PassThroughRowSink(RowSink input) {
            this.input = input;
            this.reset();
        }

        /// <summary>
        /// Finishes the row.
        /// </summary>
        @Override
        public void finishRow() {
            this.input.finishRow();
        }

        /// <summary>
        /// Finishes the row.
        /// </summary>
        /// <param name="rowCount">The row count.</param>
        @Override
        public void finishRows(int rowCount) {
            this.input.finishRows(rowCount);
        }

        /// <summary>
        /// Processes the buffer.
        /// </summary>
        /// <param name="buffer">The buffer.</param>
        /// <param name="length">The length.</param>
        @Override
        public void processBuffer(byte[] buffer, int length) {
            this.input.processBuffer(buffer, length);
        }

        /// <summary>
        /// Resets this instance.
        /// </summary>
        @Override
        public void reset() {
        }
    }
}
