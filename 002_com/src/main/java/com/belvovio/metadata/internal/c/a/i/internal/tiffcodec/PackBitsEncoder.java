/*
 * Packs pixel rows with PackBits run-length coding, one strip at a time. On its first call encode
 * builds a StripWriter, a PackBitsWriter and a PackBitsSink, then passes every call's pixels to
 * the strip writer, which delivers row bytes to the sink. The sink hands those bytes to the
 * writer, which packs whole rows into a buffer for the current strip, and counts rows through
 * advance. When a strip's rows are used up, the sink flushes the buffer to the output, advances
 * the output, and starts a new buffer if rows remain.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.errors.DataException;
import com.belvovio.metadata.internal.c.a.i.internal.options.EncoderParams;
import com.belvovio.metadata.internal.c.a.i.internal.output.DataSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;

/**
 * Implements PackBits encoder.
 */
public class PackBitsEncoder extends BaseEncoder {

    /**
     * Built on the first call and kept, so strip and row counts continue across calls.
     */
    private PackBitsSink sink;
    private StripWriter stripEncoder;

    /**
     * Initializes a new instance of the {@code PackBitsEncoder} class.
     *
     * @param options The options.
     * @param width   The bitmap width.
     * @param height  The bitmap height.
     */
    public PackBitsEncoder(EncoderParams options, int width, int height) {
        super(options, width, height);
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

            this.stripEncoder = createStripWriter(this.getParameters(), this.getColumns(), this.getRows(), rowsPerStrip);

            PackBitsWriter writer = new PackBitsWriter(output, rowsPerStrip, this.getParameters().getSamplesPerPixel(), this.getColumns());
            // Allocates the first strip's buffer; the sink allocates the buffers for later strips.
            writer.start();
            this.sink = new PackBitsSink(writer, this.getRows(), rowsPerStrip);
        }

        this.stripEncoder.encodeRows(bytes, this.sink);
    }

    private static class PackBitsWriter {

        private final DataSink output;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsWriter(DataSink output, int rowsPerStrip, int samplesPerPixel, int columns) {
            this.output = output;
            // samplesPerPixel * columns rounded up to whole bytes; for example, 3 samples over 10
            // columns give 4 bytes.
            int rowLength = ((samplesPerPixel * columns) + 7) / 8;
            // Each row gets its own length plus one header byte per started block of 128 bytes, so
            // 300-byte rows get 303 bytes each.
            this.bufferSize = (((rowLength + ((rowLength + 127) / 128)) * rowsPerStrip));
            this.rowBytes = rowLength;
        }

        public void start() {
            this.buffer = new byte[bufferSize];
            this.bufferPos = 0;
        }

        /**
         * Writes only the first bufferPos bytes, then advances the output by the given number of
         * rows.
         */
        public void finish(int advance) {
            this.output.writeData(this.buffer, this.bufferPos);

            this.output.advance(advance);
        }

        public void writeData(byte[] bytes, int count) {
            int remaining = count;
            int offset = 0;
            // The do-while packs at least one row, even when count is smaller than a row.
            do {
                this.bufferPos = PackBitsWriter.packBitsRow(bytes, offset, this.rowBytes, this.buffer, this.bufferPos);
                offset += this.rowBytes;
                remaining -= this.rowBytes;
            }
            while (remaining >= this.rowBytes);

            // A count that is not a whole number of rows throws, after the whole rows before it
            // have been packed.
            if (remaining != 0) {
                throw new DataException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Packs one row and returns the new end position. A repeat of 2 to 127 equal bytes becomes
         * a header of -(n - 1) followed by the byte; other bytes go into literals of up to 128
         * bytes with a header of n - 1.
         */
        private static int packBitsRow(byte[] data, int offset, int rowBytes, byte[] output, int destOffset) {
            int inCount;
            int endOfRow = offset + rowBytes - 1;
            int beforeEndOfRow = endOfRow - 1;
            int pos;
            int outPos = destOffset;

            // compress until end of row
            while (offset <= endOfRow) {
                // look for next repeat
                inCount = 1;
                byte next = data[offset];
                while (inCount < 127
                        && offset < endOfRow
                        && (data[offset] & 0x00FF) == (data[offset + 1] & 0x00FF)) {
                    inCount++;
                    offset++;
                }

                // Example: AA AA AA gives inCount 3, so header 0xFE is followed by AA.
                if (inCount > 1) {
                    offset++;
                    // set first byte as negative count
                    output[outPos++] = (byte) (-(inCount - 1) & 0x00FF);

                    // write the repeated byte
                    output[outPos++] = next;
                }

                // compress literal (non-repeated byte) string
                inCount = 0;
                // pos reserves the literal's header byte, and the literal bytes follow from pos +
                // 1.
                pos = outPos;

                // A literal continues unless the next three bytes are equal, or the last two are
                // equal, so a pair of equal bytes stays inside a literal.
                while ((inCount < 128)
                        && ((offset < endOfRow)
                        && (data[offset] & 0x00FF) != (data[offset + 1] & 0x00FF)
                        || (offset < beforeEndOfRow)
                        && (data[offset] & 0x00FF) != (data[offset + 2] & 0x00FF))) {
                    inCount++;

                    output[++outPos] = data[offset++];
                }

                if (inCount > 0) {
                    // set count of non-repeated bytes
                    output[pos] = (byte) (inCount - 1 & 0x00FF);
                    ++outPos;
                }

                // The literal loop stops before the row's final byte, so that byte is added here:
                // to the literal just written when it has room, otherwise as a new literal with
                // header 0.
                if (offset == endOfRow) {
                    // one byte left at the end of the row
                    if (inCount > 0 && inCount < 128) {
                        output[pos]++;
                        output[outPos++] = data[offset++];
                    } else {
                        output[outPos++] = 0;
                        output[outPos++] = data[offset++];
                    }
                }
            }
            return outPos;
        }
    }

    private static class PackBitsSink implements DataSink {

        private final PackBitsWriter writer;
        private final int chunkSize;
        private int totalRows;
        private int chunkRemaining;

        public PackBitsSink(PackBitsWriter writer, int totalRows, int chunkSize) {
            this.writer = writer;
            this.chunkSize = chunkSize;
            this.totalRows = totalRows;
            this.chunkRemaining = chunkSize;
        }

        @Override
        public void start() {
            // start consumes the rest of the chunk, which finishes the current strip at once.
            if (this.chunkRemaining > 0) {
                // Without this guard, a sink whose last strip was already flushed would call
                // advance(0), find 0 again and flush a second time.
                this.advance(this.chunkRemaining);
            }
        }

        @Override
        public void advance(int count) {
            this.chunkRemaining -= count;
            if (this.chunkRemaining == 0) {
                // Example: 10 rows with chunkSize 4 finish strips of 4, 4 and 2 rows, and after
                // the last one no new buffer is started.
                int rows = MathHelper.min(this.chunkSize, this.totalRows);
                this.writer.finish(rows);
                this.totalRows -= rows;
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
