/*
 * Compresses raster rows with PackBits into per-strip buffers and hands each finished strip to the
 * sink. The first decodeInts call builds a RasterDataWriter, and a PackBitsStripSource over a
 * PackBitsStripDecoder sized for one strip. Each call then passes its samples to the writer, with
 * the strip source as the writer's sink. The source feeds written bytes to the decoder, which
 * packs them row by row. At each strip boundary the source has the buffer written to the sink,
 * advances the sink by the strip's rows and starts a new buffer. decodeBytes is not supported and
 * throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RowDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.lifecycle.Resettable;

public class PackBitsTiffDecoder extends TiffPixelLoader {
    private PackBitsTiffDecoder.PackBitsStripSource stripSource;
    private TiffPixelLoader.RasterDataWriter rasterWriter;

    public PackBitsTiffDecoder(ImageInfo imageInfo, int width, int height) {
        super(imageInfo, width, height);
    }

    @Override
    public void decodeInts(int[] samples, Rectangle rectangle, RowDataSink sink) {
        // Built once, so later calls reuse this writer and the sink captured here.
        if (this.rasterWriter == null) {
            int rowsPerStrip = this.getRowsPerStrip();
            this.rasterWriter = TiffPixelLoader.createLoader(this.getImageInfo(), this.getWidth(), this.getHeight(), rowsPerStrip, this.getLoadOptions());
            PackBitsTiffDecoder.PackBitsStripDecoder decoder = new PackBitsTiffDecoder.PackBitsStripDecoder(sink, rowsPerStrip, this.getImageInfo().getBitsPerPixel(), this.getWidth());
            decoder.reset();
            this.stripSource = new PackBitsTiffDecoder.PackBitsStripSource(decoder, this.getHeight(), rowsPerStrip);
        }

        this.rasterWriter.writeSamples(samples, this.stripSource);
    }

    @Override
    public void decodeBytes(byte[] samples, Rectangle rectangle, RowDataSink sink, ImagePalette palette) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources() {
        if (this.rasterWriter != null) {
            this.rasterWriter.dispose();
            this.rasterWriter = null;
        }

        super.releaseResources();
    }

    private static class PackBitsStripSource implements RowDataSink, Resettable {
        private final PackBitsTiffDecoder.PackBitsStripDecoder decoder;
        private int segmentLength;
        private int remaining;
        private int countdown;
        private final int baseLength;
        private final int totalLength;

        public PackBitsStripSource(PackBitsTiffDecoder.PackBitsStripDecoder decoder, int totalLength, int baseLength) {
            this.baseLength = baseLength;
            this.decoder = decoder;
            this.totalLength = totalLength;
            this.reset();
        }

        @Override
        public void advance() {
            // A bare advance moves one row; the strip closes once countdown reaches zero.
            this.advance(1);
        }

        @Override
        public void advance(int rows) {
            this.countdown -= rows;
            // When the current strip is used up, emit it and start the next one
            if (this.countdown == 0) {
                // Here rows is reused for the real strip height. With height 10 and 4 rows per
                // strip, strips emit 4, 4 and min(4, 2) = 2 rows, leaving remaining at zero.
                rows = MathUtils.min(this.segmentLength, this.remaining);
                this.decoder.emit(rows);
                this.remaining -= rows;
                if (this.remaining > 0) {
                    this.countdown = MathUtils.min(this.segmentLength, this.remaining);
                    this.decoder.reset();
                }
            }

        }

        @Override
        public void write(byte[] data, int length) {
            this.decoder.decode(data, length);
        }

        @Override
        public void reset() {
            this.segmentLength = this.baseLength;
            this.remaining = this.totalLength;
            this.countdown = this.segmentLength;
            this.decoder.reset();
        }
    }

    private static class PackBitsStripDecoder {
        private final RowDataSink sink;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsStripDecoder(RowDataSink sink, int rowsPerStrip, int bitsPerPixel, int rowLength) {
            this.sink = sink;
            // rowLength becomes bytes per row, rounded up. For example, 1 bit per pixel and 100
            // pixels give (100 + 7) / 8 = 13 bytes, and the buffer then holds (13 + 1) *
            // rowsPerStrip bytes.
            rowLength = (bitsPerPixel * rowLength + 7) / 8;
            // Worst case: one header byte per 128 literal bytes
            this.bufferSize = (rowLength + (rowLength + 127) / 128) * rowsPerStrip;
            this.rowBytes = rowLength;
        }

        public void reset() {
            // A new array for each strip, so the array already handed to the sink is not
            // overwritten by the next strip.
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public void emit(int rows) {
            // Only the bufferPos packed bytes are written; then the sink learns how many rows they
            // cover.
            this.sink.write(this.buffer, this.bufferPos);
            this.sink.advance(rows);
        }

        public void decode(byte[] data, int length) {
            int remaining = length;
            int offset = 0;

            // Each rowBytes chunk is packed on its own, so no run crosses a row boundary.
            do {
                this.bufferPos = packRow(data, offset, this.rowBytes, this.buffer, this.bufferPos);
                offset += this.rowBytes;
                remaining -= this.rowBytes;
            } while (remaining >= this.rowBytes);

            // A leftover that is not a whole row means the length was not a multiple of rowBytes.
            if (remaining != 0) {
                throw new TiffImageException("The strip has corrupt data and cannot be decoded.");
            }
        }

        // PackBits-encodes one row into the output buffer; returns the new output position.
        private static int packRow(byte[] input, int pos, int length, byte[] output, int outputPos) {
            int last = pos + length - 1;
            int beforeLast = last - 1;

            while(pos <= last) {
                int runLength = 1;
                byte value = input[pos];

                while(runLength < 127 && pos < last && (input[pos] & 255) == (input[pos + 1] & 255)) {
                    ++runLength;
                    ++pos;
                }

                // pos still points at the last byte of the run, so it is stepped past it.
                if(runLength > 1) {
                    ++pos;
                    // The header is the negated count minus one: a run of 5 gives -(4) & 255 =
                    // 252, followed by the value once. The run is capped at 127 bytes, so this
                    // header never falls below 130.
                    output[outputPos++] = (byte)(-(runLength - 1) & 255);
                    output[outputPos++] = value;
                }

                int literalCount = 0;
                // Reserves the header slot; literals go after it, and the header is filled in once
                // their count is known.
                int headerPos = outputPos;

                // A literal stops only at three equal bytes in a row, or at an equal final pair.
                // Shorter pairs stay inside the literal, and at most 128 bytes go in, giving
                // header 127.
                while(literalCount < 128 && (pos < last && (input[pos] & 255) != (input[pos + 1] & 255) || pos < beforeLast && (input[pos] & 255) != (input[pos + 2] & 255))) {
                    ++literalCount;
                    ++outputPos;
                    output[outputPos] = input[pos++];
                }

                if(literalCount > 0) {
                    // The header stores count minus one; then outputPos, still on the last
                    // literal, is stepped past it.
                    output[headerPos] = (byte)(literalCount - 1 & 255);
                    ++outputPos;
                }

                // A single trailing byte joins the open literal run or gets its own
                if(pos == last) {
                    if(literalCount > 0 && literalCount < 128) {
                        ++output[headerPos];
                        output[outputPos++] = input[pos++];
                    } else {
                        // Header 0 means a single literal byte. For example, input A A B packs to
                        // 255, A, 0, B.
                        output[outputPos++] = 0;
                        output[outputPos++] = input[pos++];
                    }
                }
            }

            return outputPos;
        }
    }
}
