/*
 * PackBits run-length encodes pixel rows into a single strip buffer and passes that buffer to the
 * row processor when the strip ends. Rows travel from a scanline writer through PackBitsSink into
 * PackBitsEncoder, which encodes each incoming buffer one row at a time. The first readRowsInt
 * call builds this chain, sizing the buffer from getRowsPerStrip, and later calls reuse it.
 * releaseResources disposes and nulls only the writer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.api.imaging.SampleInfo;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.rowfilter.RowFilter;
import com.belvovio.metadata.internal.core.api.imaging.internal.sinks.RowSink;

public class PackBitsRasterEncoder extends TiffPixelWriters
{

    /**
     * This is a PackBits-specific object which holds the rowWriter state for the current (or previous) decode op.
     */
    private PackBitsSink sink;

    /**
     * Decoder object responsible for raster pixel decode.
     */
    private ScanlineWriter decoder;

    public PackBitsRasterEncoder(ImageOptions codecOptions, int imageWidth, int imageHeight)
    {
        super(codecOptions, imageWidth, imageHeight);
    }

    @Override
    public void readRowsInt(int[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor)
    {
        if (this.decoder == null) {
            this.decoder = this.createWriter(this.getCodecOptions(), this.getChunkWidth(), this.getChunkHeight(), this.getFrameCallback());

            int rowsPerStrip = this.getRowsPerStrip();
            // begin must be called before any rows arrive, because it allocates the strip buffer.
            PackBitsEncoder nextProcessor = new PackBitsEncoder(rowProcessor, rowsPerStrip, this.getCodecOptions());
            nextProcessor.begin();
            this.sink = new PackBitsSink(nextProcessor, this.getCodecOptions());
        }

        this.decoder.writeRows(data, bbox, this.sink);
    }

    @Override
    public void readRowsByte(byte[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor, SampleInfo sampleInfo)
    {
        // Only int pixel rows are supported; byte rows always throw.
        throw new NotSupportedException();
    }

    @Override
    protected void releaseResources()
    {
        if (this.decoder != null) {
            this.decoder.dispose();
            this.decoder = null;
        }
        super.releaseResources();
    }

    /**
     * Terminal sink that PackBits-encodes incoming row bytes into stripBuffer and emits the buffer
     * on end.
     */
    private static class PackBitsEncoder implements RowSink {
        private final Rgb4BitPaletteConverter target;
        private final int bytesPerRow;
        private final int bufferSize;
        private byte[] stripBuffer;
        private int bufferPosition;

        public PackBitsEncoder(Rgb4BitPaletteConverter target, int rowsPerStrip, ImageOptions codecOptions) {
            this.target = target;

            // Tiled images encode rows one tile wide, others use the full image width.
            long rowWidth = codecOptions.isTiled() ? codecOptions.getTileWidth() : codecOptions.getImageWidth();

            // Bits are rounded up to whole bytes, e.g. 24 bits per pixel and width 100 give (2400
            // + 7) / 8 = 300 bytes.
            int rowLength = (codecOptions.getBitsPerPixel() * (int)rowWidth + 7) / 8;

            // One extra header byte per started block of 128 bytes covers the worst case of
            // all-literal data, e.g. 300 + (300 + 127) / 128 = 303.
            int maxBufSize = rowLength + (rowLength + 127) / 128; //increase by 0.8%
            this.bufferSize = maxBufSize * rowsPerStrip;
            this.bytesPerRow = rowLength;
        }

        //region RowSink members
        @Override
        public final void finishRow() {
            throw new NotSupportedException();
        }

        @Override
        public final void finishRows(int height) {
            throw new NotSupportedException();
        }

        @Override
        public void begin() {
            this.stripBuffer = new byte[this.bufferSize];
            this.bufferPosition = 0;
        }

        @Override
        public void end(int height) {
            // Only the bytes written so far, up to bufferPosition, are forwarded.
            this.target.processBuffer(this.stripBuffer, this.bufferPosition);
            this.target.finishRows(height);
        }
        //endregion

        @Override
        public final void processBuffer(byte[] buffer, int length) {
            this.encodeStrip(buffer, length);
        }

        /**
         * The input must be a whole number of rows: 600 bytes with 300 per row encodes two rows,
         * 650 bytes leaves 50 and throws. Because the loop runs at least once, input shorter than
         * one row encodes one row and then throws.
         */
        public void encodeStrip(byte[] strip, int length) {
            int remainder = length;
            int srcPosition = 0;
            do {
                this.bufferPosition = packBits(strip, srcPosition, this.bytesPerRow, this.stripBuffer, this.bufferPosition);
                srcPosition += this.bytesPerRow;
                remainder -= this.bytesPerRow;
            } while (remainder >= this.bytesPerRow);
            if (remainder != 0) {
                throw new ImageFormatException3("The strip has corrupted data and cannot be decoded.");
            }
        }

        /**
         * Encodes srcCount bytes from srcPos into destBuf at destPos and returns the new end
         * position. Example: 5 5 5 1 2 becomes FE 05 01 01 02, a repeat of three fives and then a
         * two-byte literal.
         */
        private static int packBits(byte[] srcBuf, int srcPos, int srcCount, byte[] destBuf, int destPos) {
            // This is the stop index.
            int index = srcPos + srcCount - 1;

            // This is the second from last index.
            int lookAheadIndex = index - 1;

            while (srcPos <= index) {
                int count = 1;
                byte value = srcBuf[srcPos];

                // Accumulate the REPEAT run.
                for (; count < 127 && srcPos < index && (srcBuf[srcPos] & 0xff) == (srcBuf[srcPos + 1] & 0xff); count++, srcPos++) {
                }

                // A repeat header holds -(count - 1) in two's complement, e.g. three equal bytes
                // give 0xFE; srcPos moves past the last repeated byte. A run of one falls through
                // to the literal step.
                if (count > 1) {
                    srcPos++;

                    // write it out
                    destBuf[destPos++] = (byte)(-(count - 1) & 0xff);
                    destBuf[destPos++] = value;
                }

                int literalCount = 0;

                // Position of the identifier for a LITERAL run.
                int countIndex = destPos;

                // Build up a LITERAL run while the next byte or the one after it differs from the current one.
                while (literalCount < 128 && (srcPos < index && (srcBuf[srcPos] & 0xff) != (srcBuf[srcPos + 1] & 0xff)
                        || srcPos < lookAheadIndex && (srcBuf[srcPos] & 0xff) != (srcBuf[srcPos + 2] & 0xff))) {
                    literalCount++;
                    destPos++;
                    // destPos is advanced before the store, so the first literal lands just after
                    // the reserved header slot at countIndex.
                    destBuf[destPos] = srcBuf[srcPos++];
                }

                if (literalCount > 0) {
                    // The header holds literalCount - 1 and destPos moves past the last literal
                    // byte.
                    destBuf[countIndex] = (byte)((literalCount - 1) & 0xff);
                    destPos++;
                }

                // Corner case: If the final value was designated for a LITERAL run, just write it.
                if (srcPos == index) {
                    // A literal run with room extends its header by one; otherwise a fresh
                    // one-byte literal header of 0 is written.
                    if (literalCount > 0 && literalCount < 128) {
                        destBuf[countIndex]++;
                    } else {
                        destBuf[destPos++] = 0;
                    }
                    destBuf[destPos++] = srcBuf[srcPos++];
                }
            }

            return destPos;
        }
    }

    /**
     * Row filter feeding PackBitsEncoder; it overrides finishRow so a completed strip is flushed
     * as a whole.
     */
    private static class PackBitsSink extends RowFilter<PackBitsEncoder>
    {
        public PackBitsSink(PackBitsEncoder sink, ImageOptions options)
        {
            super(sink,options);
        }

        @Override
        public void finishRow()
        {
            // if we reach here, then a full strip/tile has been appended to our pixel data
            // Flush rowfilter buffer
            if (super.rowsLeft > 0)
            {
                // All rows still pending in the strip are passed at once; with none left nothing
                // is flushed.
                this.finishRows(super.rowsLeft);
            }
        }
    }
}
