package com.belvovio.metadata.internal.c.a.b.internal.inflate;

import com.belvovio.metadata.internal.c.a.b.internal.ffh.IPartialDataWriter;
import com.belvovio.metadata.internal.c.a.b.internal.ffh.PlanarDataWriter;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.NotSupportedException;
import com.belvovio.metadata.internal.c.a.b.internal.ppf.TiffException;
import com.belvovio.metadata.internal.c.a.b.internal.streams.FrameContext;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.array.MathUtil;

/**
 **PackBits compression encoder.
 **/
public class PackBitsEncoder extends BaseDecoder {
    private BaseDecoder.Decoder encoder;
    private StripCounter stripCounter;

    /**
     * Initializes a new instance of the {@link PackBitsEncoder} class.
     */
    public PackBitsEncoder(ImageInfo imageInfo, int width, int height) {
        super(imageInfo, width, height);
    }

    /**
     * Encodes the specified source.
     *
     * @param source The source pixels.
     * @param rect The source rectangle.
     * @param writer The data writer.
     */
    @Override
    public void encode(int[] source, IntRect rect, IPartialDataWriter writer) {
        // The encoder chain is built on the first call from that call's writer. Rows then flow
        // from the encoder to StripCounter to PackBitsBuffer.
        if (this.encoder == null) {
            int rowsPerStrip = this.getRowsPerStrip();
            this.encoder = createDecoder(this.getImageInfo(), this.getWidth(), this.getHeight(), rowsPerStrip);
            PackBitsBuffer wr = new PackBitsBuffer(writer, rowsPerStrip, this.getImageInfo().getBitsPerPixel(), this.getWidth());
            wr.reset();
            this.stripCounter = new StripCounter(wr, this.getHeight(), rowsPerStrip);
        }

        this.encoder.writeSamples(source, this.stripCounter);
    }

    /**
     * Decoding is not supported.
     *
     * @param source The source data.
     * @param rect The source rectangle.
     * @param writer The data writer.
     * @param frame The frame context.
     */
    @Override
    public void decode(byte[] source, IntRect rect, IPartialDataWriter writer, FrameContext frame) {
        throw new NotSupportedException();
    }

    private static class StripCounter implements IPartialDataWriter, PlanarDataWriter {
        private final PackBitsBuffer packer;
        private final int totalRows;
        private final int rowsPerStrip;
        private int stripHeight;
        private int rowsLeft;
        private int stripRowsLeft;

        public StripCounter(PackBitsBuffer packer, int totalRows, int rowsPerStrip) {
            this.packer = packer;
            this.totalRows = totalRows;
            this.rowsPerStrip = rowsPerStrip;
            this.reset();
        }

        public final void finish() {
            if (this.stripRowsLeft > 0) {
                this.advance(this.stripRowsLeft);
            }
        }

        /**
         * A strip is emitted only when its remaining row count reaches exactly 0. The last strip
         * may be short: height 10 with 4 rows per strip gives strips of 4, 4 and 2 rows.
         */
        public final void advance(int rows) {
            this.stripRowsLeft -= rows;
            if (this.stripRowsLeft == 0) {
                int rowsWritten = MathUtil.min(this.stripHeight, this.rowsLeft);
                this.packer.emitStrip(rowsWritten);
                this.rowsLeft -= rowsWritten;
                if (this.rowsLeft > 0) {
                    this.stripRowsLeft = MathUtil.min(this.stripHeight, this.rowsLeft);
                    // Each new strip gets a fresh buffer, so data already emitted is not
                    // overwritten.
                    this.packer.reset();
                }
            }
        }

        public final void write(byte[] buffer, int len) {
            this.packer.writeRows(buffer, len);
        }

        public final void reset() {
            this.stripHeight = this.rowsPerStrip;
            this.rowsLeft = this.totalRows;
            this.stripRowsLeft = this.stripHeight;
            this.packer.reset();
        }
    }

    private static class PackBitsBuffer {
        private final IPartialDataWriter output;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        /**
         * Initializes a new instance of the {@link PackBitsBuffer} class.
         *
         * @param output The output writer.
         * @param rowsPerStrip The rows per strip.
         * @param bitsPerPixel The bits per pixel count.
         * @param width The buffer width.
         */
        public PackBitsBuffer(IPartialDataWriter output, int rowsPerStrip, int bitsPerPixel, int width) {
            this.output = output;
            // The row size rounds bits up to whole bytes: 1 bit per pixel at width 10 gives 2.
            int rowBytes = (bitsPerPixel * width + 7) / 8;
            // Each row gets room for one count byte per started 128 bytes, so a rowBytes of 300
            // allows 303 per row.
            this.bufferSize = (rowBytes + ((rowBytes + 127) / 128)) * rowsPerStrip;
            this.rowBytes = rowBytes;
        }

        public final void reset() {
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public final void emitStrip(int rows) {
            // Only the packed bytes up to bufferPos are written.
            this.output.write(this.buffer, this.bufferPos);
            this.output.advance(rows);
        }

        /**
         * len is a byte count that must be a whole number of rows. A leftover part row throws
         * TiffException, but the whole rows before it stay packed.
         */
        public final void writeRows(byte[] buff, int len) {
            int rowsLeft = len;
            int pos = 0;
            do {
                this.bufferPos = packRow(buff, pos, this.rowBytes, this.buffer, this.bufferPos);
                pos += this.rowBytes;
                rowsLeft -= this.rowBytes;
            }
            while (rowsLeft >= this.rowBytes);

            if (rowsLeft != 0) {
                throw new TiffException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Packs one row. A run of n equal bytes (2..127) is stored as -(n - 1) followed by the
         * byte. Literals of up to 128 bytes are stored as count - 1 followed by the bytes. The row
         * A A A B C becomes FE A 01 B C.
         */
        private static int packRow(byte[] indata, int offset, int inCount, byte[] outdata, int outPos) {
            int sp = offset;
            int ep = sp + inCount - 1;
            int lp = ep - 1;
            // until all input bytes are processed
            while (sp <= ep) {
                // compute the number of identical bytes while we can do so
                int n = 1;
                byte replicateByte = indata[sp];
                while (n < 127 && sp < ep && (indata[sp] == indata[sp + 1])) {
                    n++;
                    sp++;
                }

                // if there are enough identical bytes that we have to replicate
                // n is at least 2
                if (n > 1) {
                    sp++;
                    // code that accordingly and store the replicate byte
                    outdata[outPos++] = (byte)((byte)(-(n - 1)) & 0xff);
                    outdata[outPos++] = replicateByte;
                }

                // A literal goes on while a byte differs from the next one or from the one after
                // that. So an equal pair stays inside the literal, and only three equal bytes end
                // it.
                int n1 = 0;
                // ptr reserves the count slot, and outPos is pre-incremented so the bytes land
                // after it.
                int ptr = outPos;
                while (n1 < 128 && (sp < ep && (((indata[sp]) & 0xff) != ((indata[sp + 1]) & 0xff)) || (sp < lp && ((indata[sp] & 0xff) != (indata[sp + 2] & 0xff))))) {
                    n1++;
                    outPos++;
                    outdata[outPos] = indata[sp++];
                }

                // if literal bytes are to be stored
                // (the group must contain at least 1 byte)
                if (n1 > 0) {
                    // store the byte count minus 1
                    outdata[ptr] = (byte)((byte)(n1 - 1) & 0xff);
                    outPos++;
                }

                // be aware that the last group may have only 1 or 2 bytes
                // left and thus cannot be dealt with normally
                if (sp == ep) {
                    // A single final byte joins the open literal when it has room. Otherwise it
                    // becomes its own literal with count 0.
                    if (n1 > 0 && n1 < 128) {
                        outdata[ptr]++;
                        outdata[outPos++] = indata[sp++];
                    } else {
                        outdata[outPos++] = 0;
                        outdata[outPos++] = indata[sp++];
                    }
                }
            }

            return outPos;
        }
    }
}
