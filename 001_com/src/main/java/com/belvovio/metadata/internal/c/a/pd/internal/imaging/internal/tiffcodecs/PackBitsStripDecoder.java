package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingerrors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingoptions.ImageOptions;

/// <summary>
/// Class PackBits encoder
/// </summary>
public class PackBitsStripDecoder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffPixelDataWriter {

    /// <summary>
    /// The row sink.
    /// </summary>
    private PackBitsRowSink rowSink;

    /// <summary>
    /// The decoder.
    /// </summary>
    private TiffPixelDataWriter.BufferedPixelWriter decoder;

    /// <summary>
    /// Initializes a new instance of the <see cref="PackBitsStripDecoder"/> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public PackBitsStripDecoder(ImageOptions options,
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
        // If decoder is not initialized
        if (decoder == null) {
            // Calculate the row bytes
            int rowBytes = this.getRowBytes();

            // Create a new Pixel decoder
            decoder = TiffPixelDataWriter.createWriter(getOptions(), getWidth(), getHeight(), rowBytes,
                    getSink());

            // Create a new Pack bits encoder
            PackBitsEncoder encoder =
                    new PackBitsEncoder(sink, rowBytes, getOptions().getBitsPerPixel(), getWidth());
            // Reset allocates the output buffer, so the encoder must be reset before the first
            // encode call; the row sink's constructor resets it again.
            encoder.reset();

            // Create a new row sink
            rowSink = new PackBitsRowSink(encoder, this.getHeight(), rowBytes);
        }

        // Decode
        decoder.write(ints, rowSink);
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
        // Only int pixel data is handled by this writer; byte input always throws.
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
            // Clearing the writer makes the next decode call rebuild the writer, encoder and row
            // sink.
            decoder = null;
        }

        super.releaseResources();
    }

    /// <summary>
    /// Encodes rows with PackBits.
    /// </summary>
    private static class PackBitsEncoder {
        /// <summary>
        /// The sink for the encoded data
        /// </summary>
        private final RowSink input;

        /// <summary>
        /// The bytes per row
        /// </summary>
        private final int rowBytes;

        /// <summary>
        /// The buffer size
        /// </summary>
        private final int totalBytes;

        /// <summary>
        /// The buffer.
        /// </summary>
        private byte[] buffer;

        /// <summary>
        /// The buffer position.
        /// </summary>
        private int bufferPos;

        /// <summary>
        /// Initializes a new instance of the <see cref="PackBitsEncoder"/> class.
        /// </summary>
        /// <param name="input">The sink.</param>
        /// <param name="numRows">The num rows.</param>
        /// <param name="bitsPerPixel">The bits Per Pixel.</param>
        /// <param name="width">The width.</param>
        public PackBitsEncoder(RowSink input, int numRows, int bitsPerPixel, int width) {
            this.input = input;

            // Calculate row bytes
            int rowBytes = (width * bitsPerPixel + 7) / 8; // row bits are padded to a byte boundary
            // Worst-case size: each run of up to 128 literal bytes needs one header byte. For
            // rowBytes 300 and 10 rows: (300 + 3) * 10 = 3030 bytes.
            this.totalBytes = (rowBytes + (rowBytes + 127) / 128) * numRows;

            this.rowBytes = rowBytes;
        }

        /// <summary>
        /// Resets this instance.
        /// </summary>
        public void reset() {
            // A fresh buffer per strip; encoded bytes of earlier strips are dropped once flushed.
            this.buffer = new byte[this.totalBytes];
            this.bufferPos = 0;
        }

        /// <summary>
        /// Finishes the row.
        /// </summary>
        /// <param name="nrows">The nrows.</param>
        public void flushRows(int nrows) {
            // The whole buffer content so far is handed over, then the finished row count, so the
            // sink sees the data before the row boundary.
            this.input.processBuffer(this.buffer, this.bufferPos);
            this.input.finishRows(nrows);
        }

        /// <summary>
        /// Encodes the rows.
        /// </summary>
        /// <param name="buffer">The buffer.</param>
        /// <param name="length">The length.</param>
        public void encode(byte[] buffer, int length) {
            // Local copy of the row byte count
            int rowBytes = this.rowBytes;
            int pos = 0;
            // A do-while encodes at least one row even when length is below rowBytes, reading past
            // the supplied length inside the input array.
            do {
                // Encode one row
                this.bufferPos = encodeRun(buffer, pos, rowBytes, this.buffer, this.bufferPos);

                pos += rowBytes;
                length -= rowBytes;
            } while (length >= rowBytes);

            // Input must be a whole number of rows; any leftover bytes are rejected.
            if (length != 0) {
                throw new ImagingException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /// <summary>
        /// Encode the input data
        /// </summary>
        /// <param name="input">The input.</param>
        /// <param name="inputPos">The input pos.</param>
        /// <param name="inputLength">The input length.</param>
        /// <param name="output">The output.</param>
        /// <param name="outputPos">The output pos.</param>
        /// <returns>Returns the position in the output data.</returns>
        private static int encodeRun(byte[] input, int inputPos, int inputLength,
                                     byte[] output, int outputPos) {
            // last is the inclusive index of the final byte of this row; lastm1 lets the literal
            // scan look two bytes ahead.
            int last = inputPos + inputLength - 1;
            int lastm1 = last - 1;

            while (inputPos <= last) {
                int count = 1;
                byte current = input[inputPos];

                // write counter for *similar* contiguous bytes
                while (count < 127 &&
                        inputPos < last && (input[inputPos] & 0xFF) == (input[inputPos + 1] & 0xFF)) {
                    count++;
                    inputPos++;
                }
                if (count > 1) {
                    // The scan stopped on the last equal byte; this steps past it so the run is
                    // consumed.
                    inputPos++;
                    // A repeat header is 1 - count, for example five equal bytes give -4 followed
                    // by the byte once.
                    output[outputPos++] = (byte) (-(count - 1) & 0xFF);
                    output[outputPos++] = current;
                }
                count = 0;

                // remember output position for the counter
                int cptPos = outputPos;

                // write counter for *different* contiguous bytes
                while (count < 128 &&
                        ((inputPos < last && (input[inputPos] & 0xFF) != (input[inputPos + 1] & 0xFF)) ||
                         (inputPos < lastm1 && (input[inputPos] & 0xFF) != (input[inputPos + 2] & 0xFF)))) {
                    count++;
                    outputPos++;
                    output[outputPos] = input[inputPos++];
                }

                if (count > 0) {
                    // A literal header is count minus one, for example three literal bytes give
                    // header 2.
                    output[cptPos] = (byte) ((count - 1) & 0xFF);
                    outputPos++;
                }

                /* At the end of buffer with only 1 pixel left */
                if (inputPos == last) {
                    if (count > 0 && count < 128) {
                        ++output[cptPos];
                        output[outputPos++] = input[inputPos++];
                    } else {
                        output[outputPos++] = 0x00;
                        output[outputPos++] = input[inputPos++];
                    }
                }
            }

            // return the position in the output
            return outputPos;
        }
    }

    /// <summary>
    /// Class PackBitsRowSink.
    /// </summary>
    /// <seealso cref="RowSink" />
    private static class PackBitsRowSink implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rowsinks.ResettableRowSink, RowSink {
        /// <summary>
        /// The encoder
        /// </summary>
        private final PackBitsEncoder encoder;

        /// <summary>
        /// The rows per strip;
        /// </summary>
        private final int rowByteCount;

        /// <summary>
        /// The total number of rows
        /// </summary>
        private final int totalBytes;

        /// <summary>
        /// The rows per strip.
        /// </summary>
        private int rowBytes;

        /// <summary>
        /// The rows not yet flushed.
        /// </summary>
        private int bytesLeft;

        /// <summary>
        /// The rows left in the current strip.
        /// </summary>
        private int rowsLeft;

        /// <summary>
        /// Initializes a new instance of the <see cref="PackBitsRowSink"/> class.
        /// </summary>
        /// <param name="decoder">The encoder.</param>
        /// <param name="numRows">The num Rows.</param>
        /// <param name="rowFreq">The rows per strip.</param>
        public PackBitsRowSink(PackBitsEncoder decoder, int numRows, int rowFreq) {
            this.rowByteCount = rowFreq;
            this.encoder = decoder;
            this.totalBytes = numRows;
            this.reset();
        }

        /// <summary>
        /// Finishes the row.
        /// </summary>
        @Override
        public void finishRow() {
            // finishRow subtracts the rows still left in the current strip at once, so each call
            // completes the current strip.
            if (this.rowsLeft > 0) {
                this.finishRows(this.rowsLeft);
            }
        }

        /// <summary>
        /// Finishes the row.
        /// </summary>
        /// <param name="rowCount">The row count.</param>
        @Override
        public void finishRows(int rowCount) {
            this.rowsLeft -= rowCount;

            if (this.rowsLeft == 0) {
                // For 10 rows in strips of 4 the flushes report 4, 4 and then 2 rows.
                int nrows = MathUtils.min(this.rowBytes, this.bytesLeft);

                this.encoder.flushRows(nrows);

                this.bytesLeft -= nrows;
                if (this.bytesLeft > 0) {
                    this.rowsLeft = MathUtils.min(this.rowBytes, this.bytesLeft);
                    // The encoder gets a new buffer only when more rows follow; after the last
                    // strip its buffer is kept.
                    this.encoder.reset();
                }
            }
        }

        /// <summary>
        /// Processes the buffer.
        /// </summary>
        /// <param name="buffer">The buffer.</param>
        /// <param name="length">The length.</param>
        @Override
        public void processBuffer(byte[] buffer, int length) {
            this.encoder.encode(buffer, length);
        }

        /// <summary>
        /// Resets this instance.
        /// </summary>
        @Override
        public void reset() {
            this.rowBytes = this.rowByteCount;
            this.bytesLeft = this.totalBytes;
            this.rowsLeft = this.rowBytes;
            this.encoder.reset();
        }
    }
}
