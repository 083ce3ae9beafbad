/*
 * Provides the shared machinery for JPEG Huffman decoding: a bit buffer filled a byte at a time
 * from the ByteSource, reading and peeking of bit fields, and symbol lookup through a fast table
 * with a canonical-code fallback. refill removes 0xFF 0x00 byte stuffing and stops at a marker,
 * which it pushes back to the source so a subclass can read it at a restart. Once a marker is hit
 * it supplies zero bits. Subclasses implement per-MCU decode and reset, and keep per-component DC
 * values in predictions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.ByteSource;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.MacroBlockGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public abstract class HuffmanDecoderBase {
    /**
     * refill stops once at least 25 bits are buffered, so the int buffer holds at most 24 + 8 = 32
     * bits.
     */
    protected static final int maxBits = 32;
    protected static final int refillBits = 25;
    private static final int[] extendOffsets = {};
    private static final int[] extendThresholds = {};
    protected final ByteSource bitSource;
    /**
     * One running DC value per frame component, indexed by frame component index.
     */
    protected final int[] predictions;
    protected ImageHeader context;
    protected HuffmanDecoderBase(ImageHeader context) {
        this.context = context;
        this.bitSource = context.getByteSource();
        this.predictions = new int[JpegConstants.MAX_COMPONENTS];
    }

    public ImageHeader getContext() {
        return this.context;
    }

    /**
     * Returns the symbol through value[0] and reports whether decoding succeeded; -1 marks a
     * failure.
     */
    public boolean decodeHuffman(HuffmanTable table, int[] value, BitBuffer[] bits) {
        int depth = 0;
        boolean skipLookup = false;
        if (bits[0].bitCount < JpegConstants.LOOKUP_BITS) {
            if (!this.refill(bits, 0)) {
                value[0] = -1;
                return false;
            }

            // too few bits left for the lookup table: decode bit by bit
            if (bits[0].bitCount < JpegConstants.LOOKUP_BITS) {
                depth = 1;
                skipLookup = true;
            }
        }

        if (!skipLookup) {
            // Peeks on a copy so the real buffer advances only by the matched code length. A
            // nonzero fastBits entry is that length. Zero means the code is longer than
            // LOOKUP_BITS bits, and the slow path resumes at LOOKUP_BITS + 1 bits.
            int lookup = peekBits(JpegConstants.LOOKUP_BITS, bits[0].copy());
            int lookedUp;
            if ((lookedUp = table.getFastBits()[lookup]) != 0) {
                int[] bitCount = new int[]{bits[0].bitCount};
                decrementBy(lookedUp, bitCount);
                bits[0].bitCount = bitCount[0];
                value[0] = table.getFastValues()[lookup];
                return true;
            }

            depth = JpegConstants.LOOKUP_BITS + 1;
        }

        value[0] = decodeValue(bits, table, depth);
        return value[0] < 0 ? false : true;
    }


    /**
     * Performs a canonical Huffman decode. It starts from depth bits and appends one bit at a time
     * while the code exceeds maxCodes for its current length. It then maps the code to a symbol
     * through valueOffsets and returns it as 0..255, or -1 when the index falls outside the values
     * table.
     */
    protected int decodeValue(BitBuffer[] bits, HuffmanTable table, int depth) {
        int i = depth;
        if (!this.ensureBits(depth, bits)) {
            return -1;
        }

        int code = readBits(depth, bits);

        while (code > table.getMaxCodes()[i]) {
            code <<= 1;
            if (!this.ensureBits(1, bits)) {
                return -1;
            }

            code |= readBits(1, bits);
            ++i;
        }

        if (i > 16) {
            return 0;
        }

        int index = code + table.getValueOffsets()[i];
        if (index < 0 || index >= table.getValues().length) {
            return -1;
        }

        return table.getValues()[index] & 255;
    }

    public abstract boolean decode(MacroBlockGroup mcu);

    public abstract void reset();

    protected static int unsupported(HuffmanTable table) {
        throw new NotSupportedException3();
    }

    /**
     * Reads bytes until at least 25 bits are buffered, unless a marker is already pending. It
     * returns true in all cases. When a marker stops input and fewer than countNeeded bits remain,
     * the buffer is shifted left up to 25 bits so the missing bits read as zeros.
     */
    protected boolean refill(BitBuffer[] bits, int countNeeded) {
        boolean markerFound = this.bitSource.getPendingMarker() != 0;
        if (this.bitSource.getPendingMarker() == 0) {
            while (bits[0].bitCount < 25) {
                boolean doByteRead = false;
                int[] byteRef = new int[]{0};
                this.bitSource.readByte(byteRef);
                int nextByte = byteRef[0];
                // 0xFF is either a stuffed 0xFF 0x00 pair or the start of a marker
                if (nextByte == 255) {
                    // Repeated 0xFF fill bytes are skipped. A following 0x00 stands for the data
                    // byte 0xFF; any other byte is a marker code, left in the source for
                    // readMarker.
                    do {
                        byteRef[0] = nextByte;
                        this.bitSource.readByte(byteRef);
                        nextByte = byteRef[0];
                    } while (nextByte == 255);

                    if (nextByte != 0) {
                        this.bitSource.pushBackMarker(nextByte);
                        markerFound = true;
                        break;
                    }

                    nextByte = 255;
                }

                // New bytes enter at the low end, and the oldest unread bits sit at the top, where
                // reads take them from.
                bits[0].bits = bits[0].bits << 8 | nextByte;
                bits[0].bitCount += 8;
            }
        }

        // pad with zero bits once a marker has been hit
        if (markerFound && countNeeded > bits[0].bitCount) {
            bits[0].bits <<= refillBits - bits[0].bitCount;
            bits[0].bitCount = refillBits;
        }

        return true;
    }

    /**
     * Refills only when fewer than countNeeded bits are buffered.
     */
    protected boolean ensureBits(int countNeeded, BitBuffer[] bits) {
        return bits[0].bitCount >= countNeeded ? true : this.refill(bits, countNeeded);
    }

    // sign-extends a raw value of the given bit size
    protected static int extend(int value, int bits) {
        return value < extendThresholds[bits] ? value + extendOffsets[bits] : value;
    }

    /**
     * Returns the next countNeeded unread bits without consuming them; with 12 bits buffered,
     * peeking 9 gives (bits >> 3) & 0x1FF.
     */
    protected static int peekBits(int countNeeded, BitBuffer bits) {
        return bits.bits >> bits.bitCount - countNeeded & (1 << countNeeded) - 1;
    }

    /**
     * Consumes bits by lowering bitCount first and then extracting the bits just above it. For
     * example, with 12 bits buffered, reading 3 leaves 9 and returns (bits >> 9) & 7.
     */
    protected static int readBits(int countNeeded, BitBuffer[] bits) {
        bits[0].bitCount -= countNeeded;
        return bits[0].bits >> bits[0].bitCount & (1 << countNeeded) - 1;
    }

    protected static void decrementBy(int value, int[] bits) {
        bits[0] -= value;
    }
}
