package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p728.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedCodedException;

/// <summary>
/// The byte-oriented run length encoding, a.k.a. PackBits implementation.
/// </summary>
public class TiffPackBitsCodec extends ScanEncoder {
    private ScanEncoder.ScanStep scanStep = null;
    private TiffPackBitsCodec.RemainingRowProcessor rowProcessor;

    public TiffPackBitsCodec(DecoderOptions options, int bitsPerSample, int photometricInterpretation) {
        super(options, bitsPerSample, photometricInterpretation);
    }

    /**
     * Encodes the sample data into PackBits strips.
     *
     * @param rawData       The sample data array.
     * @param rect          The frame rectangle.
     * @param stripBuffer   The processor receiving the encoded strips.
     */
    @Override
    public void encode(final int[] rawData, final Rectangle2 rect, final BufferProcessor stripBuffer) {
        // Set up only on the first call. Later calls reuse the same scan step and row processor,
        // so the strip buffer and the row counts carry over from one call to the next.
        if (this.scanStep == null) {
            final int rowsPerStrip = this.getRowsPerStrip();
            this.scanStep = ScanEncoder.create(this.getRaster(), this.getBitsPerSample(), this.getDataLength(), rowsPerStrip);
            final PackBitsDecoder decoder = new PackBitsDecoder(stripBuffer, rowsPerStrip, this.getRaster().getWidth(), this.getBitsPerSample());
            decoder.start();
            this.rowProcessor = new TiffPackBitsCodec.RemainingRowProcessor(decoder, this.getDataLength(), rowsPerStrip);
        }
        this.scanStep.encode(rawData, this.rowProcessor);
    }

    private static class PackBitsDecoder {
        private final BufferProcessor processor;
        private final int bufferSize;
        private final int bytesPerRow;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsDecoder(final BufferProcessor processor, final int rowsPerStrip, final int width, final int bitsPerSample) {
            this.processor = processor;
            // Rows are rounded up to whole bytes: 10 pixels at 1 bit make (10+7)/8 = 2 bytes.
            final int rowBufferSize = (bitsPerSample * width + 7) / 8;
            // worst case: one extra count byte per 128 literal bytes, per row of the strip
            this.bufferSize = (rowBufferSize + (rowBufferSize + 127) / 128) * rowsPerStrip;
            this.bytesPerRow = rowBufferSize;
        }

        public void start() {
            // Each strip gets a fresh array, so an array already handed to the processor is not
            // overwritten by the next strip.
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public void emit(final int nrows) {
            // Only the filled part, up to bufferPos, is handed on. The rows are then counted
            // toward the next stage.
            this.processor.process(this.buffer, this.bufferPos);
            this.processor.advance(nrows);
        }

        public void decode(final byte[] rawBuff, final int stripSize) {
            int lineBytesRemaining = stripSize;
            int readPos = 0;
            do {
                this.bufferPos = decodeRow(rawBuff, readPos, this.bytesPerRow, this.buffer, this.bufferPos);
                readPos += this.bytesPerRow;
                lineBytesRemaining -= this.bytesPerRow;
            } while (lineBytesRemaining >= this.bytesPerRow);

            if (lineBytesRemaining != 0) {
                throw new ExtendedCodedException("The strip has corrupt data and cannot be decoded.");
            }
        }

        private static int decodeRow(byte[] buff, int inPos, final int bytesPerRow, byte[] block, int outPos) {
            int endPos = inPos + bytesPerRow - 1;
            // loop until the input position passes the end of the row
            int cnt;
            int outputCntPos = 0;
            while (inPos <= endPos) {
                int b = buff[inPos];
                cnt = 1;
                // find how many same bytes in sequence (up to 127)
                while (cnt < 127 && inPos < endPos && (buff[inPos] & 0xFF) == (buff[inPos + 1] & 0xFF)) {
                    inPos++;
                    cnt++;
                }

                // if found repetitive run of 2 bytes at least
                if (cnt > 1) {
                    inPos++; // shift away last found repetitive
                    // output -(cnt-1), b
                    block[outPos++] = (byte) (-(cnt - 1) & 0xFF);
                    block[outPos++] = (byte) b;
                }

                outputCntPos = outPos;
                cnt = 0; // now count the literal bytes that do not start a run
                // Literal bytes go on while the next byte differs or the byte after it differs. A
                // pair of equal bytes therefore stays literal, and the literal stops only before a
                // run of three or more.
                while ((cnt < 128)
                        && ((inPos < endPos && (buff[inPos] & 0xFF) != (buff[inPos + 1] & 0xFF))
                        || (inPos < (endPos - 1) && (buff[inPos] & 0xFF) != (buff[inPos + 2] & 0xFF)))) {
                    cnt++;
                    outPos++;
                    b = buff[inPos];
                    block[outPos] = (byte) b; // each byte to dst as is
                    inPos++;
                }

                if (cnt > 0) {
                    // write the literal count (cnt-1) in front of the literal bytes
                    block[outputCntPos] = (byte) ((cnt - 1) & 0xFF);
                    outPos++;
                }

                // handle last position
                if (inPos == endPos) {
                    if (cnt > 0 && cnt < 128) {
                        // received valid sequence => append
                        block[outputCntPos]++;
                        block[outPos++] = (byte) buff[inPos++];
                    } else {
                        block[outPos++] = 0x00;
                        block[outPos++] = (byte) buff[inPos++];
                    }
                }
            }

            return outPos;
        }
    }

    private static class RemainingRowProcessor implements BufferProcessor {
        private final TiffPackBitsCodec.PackBitsDecoder decoder;
        private final int rowsPerStrip;
        private int rowsPerBuffer;
        private int remainingRows;

        public RemainingRowProcessor(final TiffPackBitsCodec.PackBitsDecoder decoder, final int rowCount, final int rowsPerStrip) {
            this.decoder = decoder;
            this.rowsPerStrip = rowsPerStrip;
            this.remainingRows = rowCount;
            this.rowsPerBuffer = MathUtils.min(rowsPerStrip, rowCount);
        }

        @Override
        public void reset() {
            // Reset counts the rows the current strip still lacks, which forces it to be emitted.
            if (this.rowsPerBuffer > 0) {
                this.advance(this.rowsPerBuffer);
            }
        }

        @Override
        public void advance(final int rows) {
            // Counts down the rows still missing from the current strip and emits the strip when
            // the count reaches zero. The last strip may be shorter: with 10 rows and 4 rows per
            // strip, the strips hold 4, 4 and 2 rows.
            this.rowsPerBuffer -= rows;
            if (this.rowsPerBuffer == 0) {
                final int rowsAllowed = MathUtils.min(this.rowsPerStrip, this.remainingRows);
                this.decoder.emit(rowsAllowed);
                this.remainingRows -= rowsAllowed;
                if (this.remainingRows > 0) {
                    this.rowsPerBuffer = MathUtils.min(this.rowsPerStrip, this.remainingRows);
                    // A new buffer is started only while rows remain, so no empty strip is ever
                    // emitted after the final one.
                    this.decoder.start();
                }
            }
        }

        @Override
        public void process(final byte[] buffer, final int length) {
            // Encoded rows are appended after any rows already in the current strip buffer.
            this.decoder.decode(buffer, length);
        }
    }
}
