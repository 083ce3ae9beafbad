/*
 * Compresses TIFF strips with PackBits. The first encode call builds a sample packer and a
 * PackBitsBuffer sized for one strip's worst case. Each call then packs pixels through
 * PackBitsBlockProcessor, which counts rows and has the buffer send its bytes to output at each
 * strip end. The buffer encodes every rowBytes slice as its own PackBits row, so no run crosses a
 * row boundary.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffencode;

import com.belvovio.metadata.internal.c.a.psd.internal.errors.CorruptDataException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;

/**
 * PackBits TIFF encoder.
 */
public class PackBitsEncoder extends TiffPixelPacker {
    private PackBitsBlockProcessor processor;
    private SamplePacker packer;

    public PackBitsEncoder(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void encode(int[] pixels, PixelFormat format, BufferProcessor output) {
        if (this.packer == null) {
            int rows = getRowsPerStrip();
            this.packer = createSamplePacker(getOptions(), getWidth(), getHeight(), rows);
            PackBitsBuffer packer = new PackBitsBuffer(output, rows, getOptions().getBitsPerPixel(), getWidth());
            packer.begin();

            this.processor = new PackBitsBlockProcessor(packer, getHeight(), rows);
        }

        this.packer.pack(pixels, this.processor);
    }

    private static class PackBitsBlockProcessor implements BufferProcessor {
        private final PackBitsBuffer buffer;
        private final int rowsPerStrip;
        private int rowsLeft;
        private int stripRowsLeft;

        public PackBitsBlockProcessor(PackBitsBuffer buffer, int rowsLeft, int rowsPerStrip) {
            this.buffer = buffer;
            this.rowsPerStrip = rowsPerStrip;
            this.rowsLeft = rowsLeft;
            // Starts at rowsPerStrip; with height 3 and 4 rows per strip, the strip closes only
            // once begin counts the missing row, and it is then reported as 3 rows.
            this.stripRowsLeft = rowsPerStrip;
        }

        @Override
        public void begin() {
            // Calling begin closes the current strip at once by counting the rows it still lacks.
            if (this.stripRowsLeft > 0) {
                advance(this.stripRowsLeft);
            }
        }

        @Override
        public void advance(int rows) {
            this.stripRowsLeft -= rows;
            if (this.stripRowsLeft == 0) {
                int stripRows = MathUtil.min(this.rowsPerStrip, this.rowsLeft);
                this.buffer.end(stripRows);
                this.rowsLeft -= stripRows;
                if (this.rowsLeft > 0) {
                    this.stripRowsLeft = MathUtil.min(this.rowsPerStrip, this.rowsLeft);
                    this.buffer.begin();
                }
            }
        }

        @Override
        public void write(byte[] data, int length) {
            this.buffer.write(data, length);
        }
    }

    private static class PackBitsBuffer {
        private final BufferProcessor output;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsBuffer(BufferProcessor output, int rowsPerStrip, int bitsPerPixel, int width) {
            this.output = output;

            int rowBytes = (bitsPerPixel * width + 7) / 8;
            // Each literal block of up to 128 bytes needs one header byte. For example, 24 bits
            // per pixel and width 100 give rowBytes 300, (127 + 300) / 128 = 3 extra bytes, and
            // 303 bytes per row times rowsPerStrip.
            this.bufferSize = (rowBytes + (127 + rowBytes) / 128) * rowsPerStrip;
            this.rowBytes = rowBytes;
        }

        public void begin() {
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public void end(int rows) {
            this.output.write(this.buffer, this.bufferPos);
            this.output.advance(rows);
        }

        /**
         * Encodes data in rowBytes slices, always at least one. A length that is not a whole
         * number of rows throws CorruptDataException only after the slices before it are written.
         */
        public void write(byte[] data, int length) {
            int len = length;
            int index = 0;
            do {
                this.bufferPos = encodePackBits(data, index, this.rowBytes, this.buffer, this.bufferPos);
                index += this.rowBytes;
                len -= this.rowBytes;
            }
            while (len >= this.rowBytes);

            if (len != 0) {
                throw new CorruptDataException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Packs length bytes from data[index] into buffer at offset and returns the offset after
         * the last byte written. Runs of 2 to 127 equal bytes become a header -(n-1) plus the
         * value. Other bytes form literal blocks of up to 128 with header n-1. A single byte left
         * at the end either joins the open literal block or gets its own 0 header.
         */
        private static int encodePackBits(byte[] data, int index, int length, byte[] buffer, int offset) {
            int buf = offset;
            int startIndex = index;
            int endIndex = startIndex + length - 1;
            // Last index from which data[startIndex + 2] is still in range.
            int lastRepetition = endIndex - 1;
            while (startIndex <= endIndex) {
                // check for repetition
                int repeat = 1;
                byte value = data[startIndex];
                while (repeat < 127 && startIndex < endIndex && (data[startIndex] & 255) == (data[startIndex + 1] & 255)) {
                    repeat++;
                    startIndex++;
                }

                if (repeat > 1) {
                    startIndex++;
                    // Example: 5 equal bytes give header 252 (signed -4) followed by the value.
                    buffer[buf++] = (byte) (-(repeat - 1) & 255);
                    buffer[buf++] = value;
                }

                // check for literal
                int literalStart = buf;
                int literalLength = 0;
                // A byte stays literal if the next byte differs or the one after it differs, so an
                // equal pair inside literal data stays literal: A B B C comes out as header 3 and
                // all four bytes.
                while (literalLength < 128 &&
                        ((startIndex < endIndex && (data[startIndex] & 255) != (data[startIndex + 1] & 255)) ||
                                (startIndex < lastRepetition && (data[startIndex] & 255) != (data[startIndex + 2] & 255)))) {
                    literalLength++;
                    // The pre-increment leaves buffer[literalStart] free for the header written
                    // once the length is known.
                    buffer[++buf] = data[startIndex++];
                }

                if (literalLength > 0) {
                    buffer[literalStart] = (byte) ((literalLength - 1) & 255);
                    buf++;
                }

                // Both loops stop before the last byte because they compare ahead, so that byte is
                // handled here.
                if (startIndex == endIndex) {
                    if (literalLength > 0 && literalLength < 128) {
                        buffer[literalStart]++;
                        buffer[buf++] = data[startIndex++];
                    } else {
                        buffer[buf++] = 0;
                        buffer[buf++] = data[startIndex++];
                    }
                }
            }

            return buf;
        }
    }
}
