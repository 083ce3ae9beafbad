/*
 * Base for JPEG scan decoders that read Huffman-coded bits from a JpegInputStream. Bits sit in a
 * BitReaderState, an int plus a count of valid low bits. fillBuffer tops it up byte by byte,
 * undoing 0xFF 0x00 stuffing and stopping at markers, while receiveBits, peekBits and
 * decodeHuffmanSymbol take bits from the top of that count. decodeHuffmanSymbol resolves codes of
 * up to 8 bits through the table's lookup arrays and longer ones bit by bit in decodeSlow. Helpers
 * take the state in a one-element array so a single object is updated across calls; subclasses
 * supply buildTables and decodeBlocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.DecoderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegInputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public abstract class ScanDecoder {
    /**
     * The buffer holds at most 32 bits: filling stops once 25 are present, and from at most 24 one
     * more byte reaches 32.
     */
    protected static final int fullBits = 32;
    protected static final int refillBits = 25;
    /**
     * Used by extend: entry n is 1 - 2^n, while extendThresholds[n] is 2^(n-1); both cover sizes
     * 0..15 only.
     */
    private static final int[] extendOffsets = {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    private static final int[] extendThresholds = {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected final JpegInputStream reader;
    /**
     * One DC predictor per channel index, ten in all, shared with subclasses.
     */
    protected final int[] dcPredictors;
    protected DecoderContext scan;

    public abstract int decodeBlocks(short[][] samples);

    public abstract void buildTables();

    // Decodes a symbol bit by bit when the 8-bit lookup does not resolve it.
    private int decodeSlow(BitReaderState[] bitReaderStateArr, HuffmanTable huffman, int initialBits) {
        // getMaxCodes()[n] is read as the largest code of length n: the code grows one bit at a
        // time until it fits, then getValueOffsets()[n] + code indexes the symbol list. Starting
        // at 9 bits relies on the lookup having already ruled out shorter codes.
        int bits = initialBits;
        if (!ensureBits(bits, bitReaderStateArr)) {
            return -1;
        }
        int num = receiveBits(bits, bitReaderStateArr);
        while (num > huffman.getMaxCodes()[bits]) {
            int shifted = num << 1;
            if (!ensureBits(1, bitReaderStateArr)) {
                return -1;
            }
            num = shifted | receiveBits(1, bitReaderStateArr);
            bits++;
        }
        // A code still unresolved past 16 bits gives symbol 0 rather than a failure.
        if (bits > 16) {
            return 0;
        }
        return huffman.getSymbols()[huffman.getValueOffsets()[bits] + num] & 255;
    }

    protected static int createTable(HuffmanTable spec) {
        throw new NotImplementedException();
    }

    public DecoderContext getScan() {
        return this.scan;
    }

    protected static int extend(int amount, int bits) {
        // A value below 2^(bits-1) has a leading 0 bit and stands for a negative number: with bits
        // 3, amount 2 is below 4 and becomes 2 - 7 = -5, while 5 stays 5.
        return amount < extendThresholds[bits] ? amount + extendOffsets[bits] : amount;
    }

    protected static int receiveBits(int bits, BitReaderState[] bitReaderStateArr) {
        // Callers ensure count >= bits through ensureBits first. With count 10 and bits 3, count
        // drops to 7 and buffer bits 9..7 are returned.
        bitReaderStateArr[0].count -= bits;
        return (bitReaderStateArr[0].buffer >> bitReaderStateArr[0].count) & ((1 << bits) - 1);
    }

    protected static int peekBits(int bits, BitReaderState state) {
        // Same read as receiveBits, but count is left unchanged.
        return (state.buffer >> (state.count - bits)) & ((1 << bits) - 1);
    }

    protected boolean ensureBits(int neededBits, BitReaderState[] bitReaderStateArr) {
        if (bitReaderStateArr[0].count < neededBits) {
            return fillBuffer(bitReaderStateArr, neededBits);
        }
        return true;
    }

    public boolean decodeHuffmanSymbol(HuffmanTable huffman, int[] symbol, BitReaderState[] bitReaderStateArr) {
        int minBits = 0;
        boolean endOfStream = false;
        // A fill is tried whenever fewer than 8 bits are buffered; if a marker keeps the count
        // below 8, the lookup is skipped and decodeSlow starts from one bit.
        if (bitReaderStateArr[0].count < 8) {
            fillBuffer(bitReaderStateArr, 0);
            if (bitReaderStateArr[0].count < 8) {
                minBits = 1;
                endOfStream = true;
            }
        }
        if (!endOfStream) {
            int peekByte = (bitReaderStateArr[0].buffer >> (bitReaderStateArr[0].count - 8)) & 255;
            // A nonzero length means the code is that many bits (at most 8) and lies wholly in the
            // peeked byte, so only those bits are consumed.
            int lookupLen = huffman.getLookupLengths()[peekByte];
            if (lookupLen != 0) {
                bitReaderStateArr[0].count -= lookupLen;
                symbol[0] = huffman.getLookupSymbols()[peekByte];
                return true;
            }
            // Codes missing from the lookup are longer than 8 bits.
            minBits = 9;
        }
        symbol[0] = decodeSlow(bitReaderStateArr, huffman, minBits);
        // decodeSlow returns -1 only when ensureBits fails, which becomes false here.
        return symbol[0] >= 0;
    }

    // Reads bytes until 25 bits are buffered, stopping at a marker; pads with zero bits if a marker cut the data short.
    private boolean fillBuffer(BitReaderState[] bitReaderStateArr, int needBits) {
        boolean markerFound;
        // Nothing is read when the reader already sits at a marker.
        markerFound = this.reader.getMarkerState() != 0;
        if (this.reader.getMarkerState() == 0) {
            while (true) {
                if (bitReaderStateArr[0].count >= 25) {
                    break;
                }
                int nextByte = 0;
                int[] outb = {0};
                this.reader.readByte(outb);
                nextByte = outb[0];
                if (nextByte != 255) {
                    bitReaderStateArr[0].buffer = (bitReaderStateArr[0].buffer << 8) | nextByte;
                    BitReaderState bitReaderState = bitReaderStateArr[0];
                    bitReaderState.count = bitReaderState.count + 8;
                } else {
                    // After 0xFF, further 0xFF fill bytes are skipped; a following 0x00 means the
                    // 0xFF was data, and any other byte is a marker code, pushed back to the
                    // reader to end the fill.
                    do {
                        this.reader.readByte(outb);
                        nextByte = outb[0];
                    } while (nextByte == 255);
                    if (nextByte != 0) {
                        this.reader.unreadMarker(nextByte);
                        markerFound = true;
                        break;
                    }
                    nextByte = 255;
                    bitReaderStateArr[0].buffer = (bitReaderStateArr[0].buffer << 8) | nextByte;
                    BitReaderState bitReaderState2 = bitReaderStateArr[0];
                    bitReaderState2.count = bitReaderState2.count + 8;
                }
            }
        }
        // Padding applies only when the caller asked for more bits than are left, e.g. 5 buffered
        // bits are shifted left by 20 and count becomes 25. Every path returns true.
        if (markerFound && needBits > bitReaderStateArr[0].count) {
            BitReaderState bitReaderState3 = bitReaderStateArr[0];
            bitReaderState3.buffer = bitReaderState3.buffer << (25 - bitReaderStateArr[0].count);
            bitReaderStateArr[0].count = 25;
            return true;
        }
        return true;
    }

    protected ScanDecoder(DecoderContext context) {
        this.scan = context;
        this.reader = context.getStream();
        this.dcPredictors = new int[10];
    }

    /**
     * count is the number of valid bits in the low end of buffer, the newest byte lowest;
     * decodeBlocks works on a duplicate and writes it back with copyTo.
     */
    static class BitReaderState extends CloneableBase {
        int count;
        private int buffer;

        public BitReaderState() {
        }

        public void copyTo(BitReaderState value) {
            value.buffer = this.buffer;
            value.count = this.count;
        }

        public BitReaderState duplicate() {
            BitReaderState copy = new BitReaderState();
            copyTo(copy);
            return copy;
        }

        private boolean fieldsEqual(BitReaderState other) {
            return other.buffer == this.buffer && other.count == this.count;
        }

        @Override
        public boolean equals(Object obj) {
            // Null or any other type yields false.
            if (!(obj instanceof BitReaderState)) {
                return false;
            }
            return fieldsEqual((BitReaderState) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean areEqual(BitReaderState a, BitReaderState b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object t) {
            copyTo((BitReaderState) t);
        }
    }
}
