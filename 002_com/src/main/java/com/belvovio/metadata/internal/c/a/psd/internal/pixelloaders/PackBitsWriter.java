package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.imaging.codecs.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.imaging.codecs.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.tracking.Resettable;

/**
 * Loads strips of pixels and passes them to the sink encoded with the PackBits scheme.
 */
public class PackBitsWriter extends PixelLoader {

    //  The row tracker passed to the decompressor.

    private PackBitsRowTracker rowTracker;

    // The decompression interface object.
    private ScanlineLoader decompressor;

    /**
     * Creates a new strip pixel loader with the specified parameters.
     * @param options  The image options.
     * @param width  The total source width.
     * @param height  The total source height.
     */
    public PackBitsWriter(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void decodeStrip(int[] src, Rectangle2 sourceRect, RowSink sink) {
        // On the first call allocate and initialize the tracker objects.
        if (decompressor == null) {
            // The strip height sets both the decompressor's row grouping and the size of each
            // encoded block, keeping the two in step.
            int rowsPerBlock = getRowsPerStrip();
            decompressor = PixelLoader.create(getFormat(), getWidth(), getHeight(), rowsPerBlock, getContext());
            PackBitsEncoder packBitsEncoder = new PackBitsEncoder(sink, rowsPerBlock, getFormat().getBitsPerPixel(), getWidth());
            // The encoder has no buffer until reset allocates one, so reset must run before any
            // data is encoded; the tracker's constructor calls it again.
            packBitsEncoder.reset();
            rowTracker = new PackBitsRowTracker(packBitsEncoder, getHeight(), rowsPerBlock);
        }

        // Kick off the decompression.
        decompressor.process(src, rowTracker);
    }

    @Override
    public void decodeStrip(byte[] src, Rectangle2 sourceRect, RowSink sink, DitheringFilter ditheringFilter) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Disposes all resources of the object.
     */
    @Override
    protected void releaseResources() {
        if (decompressor != null) {
            decompressor.dispose();
            decompressor = null;
        }
        super.releaseResources();
    }

    ///  Manages the PackBits encoding process.

    private static class PackBitsEncoder {

        ///  The destination data sink.

        private final RowSink sink;

        //  The number of bytes in each uncompressed scanline.

        private final int rowBytes;

        //  The number of bytes in the output buffer.

        private final int bufferSize;

        //  The output buffer for encoded data.

        private byte[] buffer;

        //  The number of valid encoded bytes in the buffer.

        private int bufferPos;

        /**
         *  Creates and initializes a new PackBits encoder instance.

         * @param sink The row sink that will receive the output buffers.

         * @param rowsPerBlock The number of rows in each output block.

         * @param bitsPerPixel The number of bits per pixel.

         * @param width The width of each source row.
         */
        public PackBitsEncoder(RowSink sink, int rowsPerBlock, int bitsPerPixel, int width) {
            this.sink = sink;
            // Rows are rounded up to whole bytes, for example 10 pixels at 1 bit per pixel give 2
            // bytes.
            int rowBytes = (bitsPerPixel * width + 7) / 8;

            // Reserve room for the worst case, where each row needs one extra header byte
            // per 128 literal bytes.
            // buffer size = rows * (rowbytes + ceil(rowbytes / 128))
            this.bufferSize = (rowBytes + (rowBytes + 127) / 128) * rowsPerBlock;
            this.rowBytes = rowBytes;
        }

        /**
         * Resets the internal data to begin accepting new data.
         */
        public void reset() {
            // A fresh array is allocated for each block, so a buffer already handed to the sink is
            // never overwritten by the next block.
            buffer = new byte[bufferSize];
            bufferPos = 0;
        }

        /**
         *  Writes the buffer to the sink, then notifies the sink that the rows have been written.

         * @param rows The number of rows written.
         */
        public void flushRows(int rows) {
            // The buffer goes to the sink before the row count, so the sink has the data by the
            // time it sees the rows as finished.
            sink.processBuffer(buffer, bufferPos);
            sink.finishRows(rows);
        }

        /**
         * Encodes the data into the internal buffers.

         * @param src The buffer containing uncompressed source data.

         * @param length The number of valid bytes within the data buffer.
         */
        public void encode(byte[] src, int length) {
            int remaining = length;
            int offset = 0;
            // Each row is packed separately so that no run crosses a row boundary; a length
            // shorter than one row still encodes one row and then fails the remainder check.
            do {
                bufferPos = packBitsEncode(src, offset, rowBytes, buffer, bufferPos);
                offset += rowBytes;
                remaining -= rowBytes;
            }
            while (remaining >= rowBytes);
            if (remaining != 0) {
                // The strip length is not a multiple of the row size.
                throw new ImageFormatException2("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Applies the PackBits compression scheme and returns the number of bytes in the encoded data.

         * @param src The uncompressed source buffer.

         * @param offset The offset to the first data byte in the source.

         * @param length The number of uncompressed bytes in the buffer.

         * @param dest The destination buffer for the compressed data.

         * @param destOffset The index within dest at which the compressed data begins.

         * @return The number of compressed bytes in the destination buffer.
         */
        private static int packBitsEncode(byte[] src, int offset, int length, byte[] dest, int destOffset) {
            // targetEnd is inclusive, the index of the last byte of the row.
            int targetEnd = offset + length - 1;
            int index0 = offset;
            int index1 = destOffset;
            while (index0 <= targetEnd) {
                byte token;
                int repeatCount = 1;
                int startIndex = index0;
                token = src[startIndex];
                // Runs stop at 127 repeats and at the last byte, so the lookahead never reads past
                // the row.
                while (repeatCount < 127 && index0 < targetEnd && ((src[index0] & 0xff) == (src[index0 + 1] & 0xff))) {
                    repeatCount++;
                    index0++;
                }

                if (repeatCount > 1) {
                    index0++;
                    // A run of n equal bytes is written as the header 1 - n followed by the byte,
                    // for example five zeros become -4, 0.
                    dest[index1++] = (byte) (-(repeatCount - 1) & 0xff);
                    dest[index1++] = token;
                }

                int numDiffChar = 0;
                int diffLengthIndex = index1;

                // Literal copying goes on while the next byte differs, or the one two ahead
                // differs, so a pair of equal bytes inside a literal stays literal instead of
                // becoming a two-byte run.
                while (numDiffChar < 128 &&
                        ((index0 < targetEnd && (src[index0] & 0xff) != (src[index0 + 1] & 0xff)) ||
                                (index0 < targetEnd - 1 && (src[index0] & 0xff) != (src[index0 + 2] & 0xff)))) {
                    numDiffChar++;
                    // The pre-increment leaves the slot at diffLengthIndex free for the literal
                    // count, which is written once the length is known.
                    dest[++index1] = src[index0++];
                }

                if (numDiffChar > 0) {
                    // A literal header holds the count minus one, so 3 literal bytes get header 2.
                    dest[diffLengthIndex] = (byte) ((numDiffChar - 1) & 0xff);
                    index1++;
                }

                // A single last byte is added to an open literal block when it has room; otherwise
                // it gets its own one-byte literal with header 0.
                if (index0 == targetEnd && (numDiffChar > 0 && numDiffChar < 128)) {
                    dest[diffLengthIndex]++;
                    dest[index1++] = src[index0++];
                } else if (index0 == targetEnd) {
                    dest[index1++] = 0;
                    dest[index1++] = src[index0++];
                }
            }

            return index1;
        }

    }

    ///  Controls the passing of uncompressed pixels to the PackBits encoder.

    private static class PackBitsRowTracker implements Resettable, RowSink {

        ///  The PackBits encoder that receives the rows.

        private final PackBitsEncoder encoder;

        ///  The number of scanlines to send between each block update.

        private int rowsPerBlock;

        ///  The total number of scanlines remaining.

        private int rowsTotal;

        ///  The number of scanlines remaining before the next block update.

        private int rowsRemaining;

        ///  The initial number of scanlines per block.

        private final int firstRowCount;

        ///  The total number of scanlines for the completed image.

        private final int totalRows;

        /**
         * Initializes new scanline tracking parameters.

         * @param encoder The PackBits encoder instance.

         * @param totalRows The total number of scanlines to track.

         * @param firstRowCount The number of scanlines per block.
         */
        public PackBitsRowTracker(PackBitsEncoder encoder, int totalRows, int firstRowCount) {
            this.firstRowCount = firstRowCount;
            this.encoder = encoder;
            this.totalRows = totalRows;
            reset();
        }

        /**
         * Advances the scanline position by one block.
         */
        @Override
        public void finishRow() {
            // finishRow advances by the rows still left in the block, not by one row, so each
            // call completes the current block.
            if (rowsRemaining > 0) {
                finishRows(rowsRemaining);
            }
        }

        /**
         * Increments the current scanline and block positions.

         * @param rowCount The number of rows to increment.
         */
        @Override
        public void finishRows(int rowCount) {
            rowsRemaining -= rowCount;
            if (rowsRemaining == 0) {
                // The last block may hold fewer rows than the others, and only its actual count is
                // flushed.
                int rowsInBlock = MathUtil.min(rowsPerBlock, rowsTotal);
                encoder.flushRows(rowsInBlock);
                rowsTotal -= rowsInBlock;
                if (rowsTotal > 0) {
                    rowsRemaining = MathUtil.min(rowsPerBlock, rowsTotal);
                    // A new buffer is taken only while rows remain, so after the last block no
                    // further buffer is allocated.
                    encoder.reset();
                }
            }
        }

        /**
         * Passes the buffer to the PackBits encoder.

         * @param source The source buffer.

         * @param length The number of valid bytes in the source.
         */
        @Override
        public void processBuffer(byte[] source, int length) {
            encoder.encode(source, length);
        }

        /**
         * Resets the internal data to its initial state.
         */
        @Override
        public void reset() {
            rowsPerBlock = firstRowCount;
            rowsTotal = totalRows;
            rowsRemaining = rowsPerBlock;
            encoder.reset();
        }
    }
}
