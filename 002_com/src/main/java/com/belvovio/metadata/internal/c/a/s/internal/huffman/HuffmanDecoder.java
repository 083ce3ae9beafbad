/*
 * Decodes Huffman-coded symbols from a JPEG-style entropy-coded byte stream. The bit buffer lives
 * in a BitState passed in a one-element array, so callers see it updated. decodeSymbol first tops
 * the buffer up with fillBits and tries an 8-bit lookahead in the table's fast arrays. If that
 * fails, it falls back to decodeWithTable, which grows the code one bit at a time against the
 * table's maximum codes. fillBits removes 0xFF 00 stuffing and parks a marker byte in the stream
 * reader, after which it pads with zero bits; subclasses build block decoding on these helpers and
 * extendMagnitude.
 */
package com.belvovio.metadata.internal.c.a.s.internal.huffman;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public abstract class HuffmanDecoder {
    /**
     * negativeMasks[n] holds -(2^n - 1) for n from 0 to 15.
     */
    private static final int[] negativeMasks = {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    /**
     * thresholds[n] holds 2^(n-1), the smallest n-bit value with its top bit set, and 0 for n = 0.
     */
    private static final int[] thresholds = {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected final JpegStreamReader source;
    protected int[] symbols;
    protected ScanContext state;

    public abstract int decodeBlock(short[][] sArr);

    public abstract void reset();

    protected HuffmanDecoder(ScanContext scanContext) {
        this.state = scanContext;
        this.source = scanContext.getStreamReader();
        this.symbols = new int[10];
    }

    public final ScanContext getState() {
        return this.state;
    }

    public final boolean decodeSymbol(HuffmanTable huffmanTable, int[] symbolOut, BitState[] bitStateIn) {
        boolean slowDecode = false;
        int bitsToRead = 0;
        // The 8-bit lookahead needs at least 8 buffered bits. If a marker stops filling short of
        // 8, the slow path starts from a 1-bit code.
        if (bitStateIn[0].bitCount < 8) {
            if (!fillBits(bitStateIn, 0)) {
                symbolOut[0] = -1;
                return false;
            } else if (bitStateIn[0].bitCount < 8) {
                bitsToRead = 1;
                slowDecode = true;
            }
        }
        if (!slowDecode) {
            // Peeks at the top 8 buffered bits without consuming them; a zero fast length sends
            // decoding to the slow path, which starts at 9 bits.
            int fastIndex = (bitStateIn[0].bitBuffer >> (bitStateIn[0].bitCount - 8)) & 255;
            int length = huffmanTable.getFastLengths()[fastIndex];
            if (length != 0) {
                bitStateIn[0].bitCount -= length;
                symbolOut[0] = huffmanTable.getFastValues()[fastIndex];
                return true;
            }
            bitsToRead = 9;
        }
        // A negative symbol means ensureBits could not supply the bits.
        symbolOut[0] = decodeWithTable(bitStateIn, huffmanTable, bitsToRead);
        if (symbolOut[0] < 0) {
            return false;
        }
        return true;
    }

    // Turns the appended bits into a signed value for the given bit count.
    protected static int extendMagnitude(int appendedBits, int bitsToAppend) {
        // Example with n = 3: bits 010 = 2 is below 4, so the result is -7 + 2 = -5, while bits
        // 101 = 5 stay 5. bitsToAppend must lie in 0..15 to index both tables.
        return appendedBits < thresholds[bitsToAppend] ? negativeMasks[bitsToAppend] + appendedBits : appendedBits;
    }

    protected static int readBits(int bitCount, BitState[] bitStateIn) {
        // Bits are taken from just below the old count: the count drops first, then the buffer is
        // shifted down and masked. Example: with bitCount 10, reading 3 returns bits 9..7 and
        // leaves a count of 7.
        bitStateIn[0].bitCount -= bitCount;
        return (bitStateIn[0].bitBuffer >> bitStateIn[0].bitCount) & ((1 << bitCount) - 1);
    }

    protected final boolean ensureBits(int bitsToRead, BitState[] bitStateIn) {
        if (bitStateIn[0].bitCount >= bitsToRead) {
            return true;
        }
        return fillBits(bitStateIn, bitsToRead);
    }

    private int decodeWithTable(BitState[] bitStateIn, HuffmanTable huffmanTable, int bitsToRead) {
        if (!ensureBits(bitsToRead, bitStateIn)) {
            return -1;
        }
        int bitsFound = bitsToRead;
        int code = readBits(bitsToRead, bitStateIn);
        // Canonical decode: a code of length L is complete once it does not exceed maxCodes[L];
        // otherwise one more bit is appended and the next length is tried.
        while (code > huffmanTable.getMaxCodes()[bitsFound]) {
            int nextBitsFound = bitsFound + 1;
            code <<= 1;
            if (!ensureBits(1, bitStateIn)) {
                return -1;
            }
            code |= readBits(1, bitStateIn);
            bitsFound = nextBitsFound;
        }
        // A code that runs past 16 bits yields symbol 0 rather than an error.
        if (bitsFound > 16) {
            return 0;
        }
        // valuePointers[L] turns the code into an index into values, and & 255 reads the byte as
        // unsigned.
        int index = code + huffmanTable.getValuePointers()[bitsFound];
        return huffmanTable.getValues()[index] & 255;
    }

    protected final boolean fillBits(BitState[] bitStateIn, int bitsNeeded) {
        // A pending byte means a marker was already met, so no more stream bytes are read and only
        // the padding below can apply.
        boolean markerFound = source.getPendingByte() != 0;
        if (source.getPendingByte() == 0) {
            // Reads whole bytes until at least 25 bits are buffered (at most 32); bits pushed past
            // the top of the int are ones readBits no longer reaches.
            while (bitStateIn[0].bitCount < 25) {
                int[] byteRef = {0};
                source.readUInt8(byteRef);
                int value = byteRef[0];
                if (value == 255) {
                    // Extra 0xFF fill bytes are skipped. A following 0 marks the 0xFF as a stuffed
                    // data byte, which is restored below.
                    do {
                        byteRef[0] = value;
                        source.readUInt8(byteRef);
                        value = byteRef[0];
                    } while (value == 255);
                    // 0xFF followed by a non-zero byte is a marker: keep it pending and stop filling.
                    if (value != 0) {
                        source.setPendingByte(value);
                        markerFound = true;
                        break;
                    }
                    value = 255;
                }
                bitStateIn[0].bitBuffer = bitStateIn[0].bitBuffer << 8 | value;
                bitStateIn[0].bitCount = bitStateIn[0].bitCount + 8;
            }
        }
        // After a marker, missing bits are supplied as zeros by shifting the buffer left and
        // setting the count to 25. Example: 3 real bits with 9 needed shifts by 22, so the 3 bits
        // lead 22 zero bits.
        if (markerFound && bitsNeeded > bitStateIn[0].bitCount) {
            bitStateIn[0].bitBuffer <<= 25 - bitStateIn[0].bitCount;
            bitStateIn[0].bitCount = 25;
        }
        // Every path returns true, so a marker shows up as zero padding rather than as a false
        // result.
        return true;
    }

    /**
     * The buffer's low bitCount bits are still unread, and readBits takes bits from just below
     * bitCount.
     */
    public static class BitState extends ChartRendererBase {
        public int bitBuffer;
        public int bitCount;

        public void copyTo(BitState target) {
            if (target == null) {
                target = new BitState();
            }
            target.bitBuffer = this.bitBuffer;
            target.bitCount = this.bitCount;
        }

        public BitState copy() {
            BitState result = new BitState();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameAs(BitState other) {
            // Two states are equal when both the buffer and the count match.
            return other.bitBuffer == this.bitBuffer && other.bitCount == this.bitCount;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof BitState)) {
                return false;
            }
            return isSameAs((BitState) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
