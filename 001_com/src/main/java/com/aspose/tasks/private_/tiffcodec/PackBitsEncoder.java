/*
 * Compresses TIFF pixel rows with PackBits, strip by strip. The first encodeSamples call builds a
 * sample processor, a StripBuffer and a StripWriter; the processor then sends bytes through
 * StripWriter.write, which packs each row into the buffer, and commitRows, which writes the buffer
 * out once every row of a strip is committed. Later calls reuse these objects and ignore their out
 * argument.
 */
package com.aspose.tasks.private_.tiffcodec;

import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.imaging.ImageException2;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.writers.PartialDataWriter;
import com.aspose.tasks.private_.writers.PlanarDataWriter;

public class PackBitsEncoder extends TiffPixelEncoder {
    private StripWriter sink;
    private TiffPixelEncoder.SampleEncoder processor;

    public PackBitsEncoder(TiffImageOptions options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Encodes the image samples and writes the output.
     *
     * @param samples Samples to write.
     * @param area    The area to be written.
     * @param out     The output.
     */
    @Override
    public void encodeSamples(int[] samples, Rectangle2 area, PartialDataWriter out) {
        if (processor == null) {
            int rowsPerStrip = getRowsPerStrip();
            processor = createEncoder(getOptions(), getWidth(), getHeight(), rowsPerStrip);
            StripBuffer buffer = new StripBuffer(out, rowsPerStrip, getOptions().getBitsPerPixel(), getWidth());
            buffer.reset();
            this.sink = new StripWriter(buffer, getHeight(), rowsPerStrip);
        }

        processor.encode(samples, this.sink);
    }

    @Override
    public void encodeBytes(byte[] bytes, Rectangle2 area, PartialDataWriter out, ImageProperties properties) {
        throw new NotSupportedException2();
    }

    private static class StripBuffer {
        private final PartialDataWriter sink;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public StripBuffer(PartialDataWriter sink, int rowsPerStrip, int bitsPerPixel, int width) {
            this.sink = sink;
            // Worst case adds one count byte per 128 literal bytes: 24 bits and width 100 give 300
            // bytes per row plus 3, so 303 bytes times rowsPerStrip.
            int bytesPerRow = (bitsPerPixel * width + 7) / 8;
            this.bufferSize = (bytesPerRow + (bytesPerRow + 127) / 128) * rowsPerStrip;
            this.rowBytes = bytesPerRow;
        }

        public final void reset() {
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        /**
         * bufferPos is not cleared here; reset must run before the next strip is packed.
         */
        public final void flushBlock(int count) {
            this.sink.write(this.buffer, this.bufferPos);
            this.sink.commitRows(count);
        }

        /**
         * Packs each row separately so no code crosses a row. length must be a positive multiple
         * of rowBytes; the do loop always packs one row, so 0 or a remainder ends in an exception.
         */
        public final void encodeRows(byte[] data, int length) {
            int remaining = length;
            int offset = 0;
            do {
                this.bufferPos = packBits(data, offset, this.rowBytes, this.buffer, this.bufferPos);
                offset += this.rowBytes;
                remaining -= this.rowBytes;
            } while (remaining >= this.rowBytes);

            if (remaining != 0) {
                throw new ImageException2("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Packs count bytes into dst from dstPos and returns the new position. Runs of 2 to 127
         * equal bytes become header -(run-1) plus the byte; other bytes form literal blocks of up
         * to 128 headed by count-1. E.g. {7,7,7,1,2} gives FE 07 01 01 02.
         */
        private static int packBits(byte[] src, int srcPos, int count, byte[] dst, int dstPos) {
            int end = srcPos + count - 1;
            int penultimate = end - 1;

            while (srcPos <= end) {
                int run = 1;
                byte value = src[srcPos];

                // Leaves srcPos on the run's last byte, which the increment below steps past.
                for (; run < 127 && srcPos < end && src[srcPos] == src[srcPos + 1]; run++, srcPos++){}

                if (run > 1) {
                    srcPos++;
                    dst[dstPos++] = (byte) (-(run - 1) & 0xff);
                    dst[dstPos++] = value;
                }

                // A byte stays literal while the next byte or the one two ahead differs, so an
                // equal pair followed by a different byte joins the literal block.
                int literalCount = 0;
                // Reserves the header byte; literals follow it and the header is filled in once
                // their count is known.
                int countPos = dstPos;
                // unsigned byte comparison
                while (literalCount < 128 &&
                        ((srcPos < end && ((src[srcPos] & 0xff) != (src[srcPos + 1] & 0xff))) ||
                                (srcPos < penultimate && ((src[srcPos] & 0xff) != (src[srcPos + 2] & 0xff))))) {
                    literalCount++;
                    dstPos++;
                    dst[dstPos] = src[srcPos++];
                }

                if (literalCount > 0) {
                    dst[countPos] = (byte) ((literalCount - 1) & 0xff);
                    dstPos++;
                }

                // The loops never take the last byte; it extends an open literal block under 128,
                // or else gets its own block with header 0.
                if (srcPos == end) {
                    if ((literalCount > 0) && (literalCount < 128)) {
                        dst[countPos]++;
                        dst[dstPos++] = src[srcPos++];
                    } else {
                        dst[dstPos++] = 0;
                        dst[dstPos++] = src[srcPos++];
                    }
                }
            }

            return dstPos;
        }
    }

    /**
     * runLeft counts rows left in the current strip; bytesLeft, filled with the image height by
     * the constructor call, counts rows not yet flushed.
     */
    private static class StripWriter implements PartialDataWriter, PlanarDataWriter {
        private final StripBuffer buffer;
        private int rowCount;
        private int bytesLeft;
        private int runLeft;
        private final int initialRuns;
        private final int initialBytes;

        public StripWriter(StripBuffer buffer, int initialBytes, int initialRuns) {
            this.initialRuns = initialRuns;
            this.buffer = buffer;
            this.initialBytes = initialBytes;
            reset();
        }

        @Override
        public final void flush() {
            // Commits the rows still left in the current strip in one go, which makes the strip
            // due for flushing.
            if (this.runLeft > 0) {
                commitRows(this.runLeft);
            }
        }

        @Override
        public final void commitRows(int consumed) {
            this.runLeft -= consumed;
            if (this.runLeft == 0) {
                // The last strip may be shorter: height 10 with 4 rows per strip flushes blocks of
                // 4, 4 and 2 rows.
                int blockRows = MathUtil.min(this.rowCount, this.bytesLeft);
                this.buffer.flushBlock(blockRows);

                this.bytesLeft -= blockRows;
                // After the last strip runLeft stays 0, so further commits go negative and flush
                // nothing.
                if (this.bytesLeft > 0) {
                    this.runLeft = MathUtil.min(this.rowCount, this.bytesLeft);
                    this.buffer.reset();
                }
            }
        }

        @Override
        public final void write(byte[] bytes, int length) {
            this.buffer.encodeRows(bytes, length);
        }

        @Override
        public final void reset() {
            this.rowCount = this.initialRuns;
            this.bytesLeft = this.initialBytes;
            this.runLeft = this.rowCount;
            this.buffer.reset();
        }
    }
}
