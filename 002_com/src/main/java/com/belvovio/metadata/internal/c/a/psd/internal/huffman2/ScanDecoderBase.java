package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JpegScanner;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.lang.CloneableValue;

/**
 * Shared Huffman bit reading for scan decoders. The buffer holds bitCount meaningful low bits;
 * older bits shift out of the top of the int as bytes are appended.
 */
public abstract class ScanDecoderBase {
    /**
     * The mask memoizer.
     */
    private final static int[] negativeMasks = new int[] {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    /**
     * For k >= 1, negativeMasks[k] is 1 - 2^k and powersOfTwo[k] is 2^(k-1). Both tables cover k
     * from 0 to 15.
     */
    private final static int[] powersOfTwo = new int[] {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected final JpegStreamReader reader;
    protected JpegScanner scan;
    /**
     * The previous Dc value for Dc differential encoding.
     */
    protected final int[] dcPredictions;

    /**
     * Gets currented scan
     *
     * @return current scan.
     */
    public JpegScanner getScan() {
        return scan;
    }

    protected ScanDecoderBase(JpegScanner scan) {
        this.scan = scan;
        this.reader = scan.getReader();
        // Ten slots, indexed by the component table value that the decoder passes in.
        this.dcPredictions = new int[10];
    }

    /**
     * Decodes a Huffman symbol, using the 8-bit lookup when possible.
     *
     * @param table     The huffman table.
     * @param o         Receives the decoded symbol.
     * @param bitReader The bits reading.
     * @return true if success; otherwise return false;
     */
    public boolean decodeSymbol(HuffmanTable table, int[] o, BitReaderState[] bitReader) {
        int minBits = 0;
        boolean lookupSkipped = false;
        // Fewer than 8 bits after a fill means a marker cut the data short. The 8-bit lookup is
        // then skipped, and decoding goes bit by bit starting from one bit.
        if (bitReader[0].bitCount < 8) {
            fillBuffer(bitReader, 0);
            if (bitReader[0].bitCount < 8) {
                minBits = 1;
                lookupSkipped = true;
            }
        }

        if (!lookupSkipped) {
            // Peeks at the next 8 bits without consuming them. Only the matched code length is
            // removed from bitCount.
            int shift = bitReader[0].bitCount - 8;
            int look = bitReader[0].bitBuffer >> shift & 0xff;
            int length;
            if ((length = table.getLookupLengths()[look]) != 0) {
                bitReader[0].bitCount = bitReader[0].bitCount - length;
                o[0] = table.getLookupValues()[look];
                return true;
            }

            // code is longer than the lookup covers
            minBits = 9;
        }

        // decodeHuffman returns -1 when bits run out, so only a negative symbol reports failure.
        o[0] = decodeHuffman(bitReader, table, minBits);
        return o[0] >= 0;
    }

    public abstract int decodeBlocks(short[][] buffer);

    public abstract void reset();

    protected static int extendValue(int v, int k) {
        // Sign-extends a k-bit value: values below 2^(k-1) are negative. With k = 3, v = 2 becomes
        // 2 - 7 = -5, while v = 5 stays 5. With k = 0, v is unchanged. k above 15 runs past the
        // tables.
        if (v < powersOfTwo[k]) {
            v += negativeMasks[k];
        }

        return v;
    }

    /**
     * Read to current bitbuffer.
     *
     * @param length      The number of bits.
     * @param bitsReading The bits reading.
     * @return The bits read.
     */
    protected static int receiveBits(int length, BitReaderState[] bitsReading) {
        BitReaderState reading = bitsReading[0];
        // Takes the length bits just below the old bitCount, so callers must first ensure bitCount
        // >= length. With bitCount 10 and length 3, this returns buffer bits 9..7 and leaves
        // bitCount at 7.
        reading.bitCount -= length;
        return reading.bitBuffer >> reading.bitCount & (1 << length) - 1;
    }

    /**
     * Ensures that the bit buffer contains at least the number of requested bits.
     *
     * @param bits        The bits.
     * @param bitsReading The bits reading.
     * @return true if success; otherwise return false;
     */
    protected boolean ensureBits(int bits, BitReaderState[] bitsReading) {
        return bitsReading[0].bitCount >= bits || fillBuffer(bitsReading, bits);
    }

    /**
     * Decode Huffman encoded value.
     *
     * @param bitsReading The bits reading.
     * @param table       The huffman table
     * @param min_bits    The min bits.
     * @return The value.
     */
    private int decodeHuffman(BitReaderState[] bitsReading, HuffmanTable table, int min_bits) {
        int k = min_bits;
        if (ensureBits(k, bitsReading)) {
            int code = receiveBits(k, bitsReading);

            // Grows the code one bit at a time until it is no larger than the largest code of
            // length k.
            while (code > table.getMaxCodes()[k]) {
                code <<= 1;
                if (!ensureBits(1, bitsReading)) {
                    return -1;
                }

                code |= receiveBits(1, bitsReading);
                k++;
            }

            // A code longer than 16 bits yields symbol 0 rather than a failure.
            if (k > 16) {
                return 0;
            } else {
                return table.getValues()[code + table.getValueOffsets()[k]] & 255;
            }
        }

        return -1;
    }

    /**
     * Fill the bitreading buffer.
     *
     * @param bitsRequested The bits requested.
     * @return Returns true if success, returns false otherwise.
     */
    private boolean fillBuffer(BitReaderState[] bitsReading, int bitsRequested) {
        boolean hasMarker = reader.getPendingByte() != 0;

        // A nonzero pending byte is a marker found earlier. No further bytes are read while it is
        // pending.
        if (reader.getPendingByte() == 0) {
            // Filling stops at 25 or more bits, so at most 32 are held, which still fits the int.
            while (bitsReading[0].bitCount < 25) {
                // Attempt to read a byte
                int[] mark = new int[]{0};
                reader.readByte(mark);
                int nextByte = mark[0];
                int marker = 0;

                // If it's 0xFF, check and discard stuffed zero byte
                if (nextByte == 0xFF) {
                    do {
                    	// skip multiple FF
                        reader.readByte(mark);
                        marker = mark[0];
                    } while (marker == 0xFF);

                    // check for FF 00 bytes
					if (marker != 0) {
                        // Any byte other than 0x00 after 0xFF is a marker. It is kept as pending,
                        // and filling stops before it.
                        reader.setPendingByte(marker);
                        hasMarker = true;
                        break;
                    }

                    marker = 0;
                    // The pair FF 00 decodes to a single 0xFF data byte.
                    nextByte = 0xFF;
                }

                bitsReading[0].bitBuffer = bitsReading[0].bitBuffer << 8 | nextByte;
                bitsReading[0].bitCount += 8;
            }
        }

        // Applies whenever a marker is pending. When too few bits remain, zero bits are
        // appended to reach 25, so the last codes of the segment can still be decoded.
        if (hasMarker && bitsRequested > bitsReading[0].bitCount) {
            bitsReading[0].bitBuffer <<= 25 - bitsReading[0].bitCount;
            bitsReading[0].bitCount = 25;
        }

        // Returns true on every path. A shortage near a marker is handled by the zero padding
        // above.
        return true;
    }

    /**
     * Reading bit state
     */
    static class BitReaderState extends CloneableValue {

        /**
         * The current bit buffer.
         */
        private int bitBuffer;

        /**
         * The number of bits currently buffered.
         */
        int bitCount;

        public BitReaderState() {
        }

        /**
         * Copies to.
         *
         * @param target The target.
         */
        public void copyTo(BitReaderState target) {
            target.bitBuffer = this.bitBuffer;
            target.bitCount = this.bitCount;
        }

        /**
         * Copy current instance.
         *
         * @return The cloned instance.
         */
        public BitReaderState copy() {
            BitReaderState result = new BitReaderState();
            this.copyTo(result);
            return result;
        }

        private boolean equalsState(BitReaderState other) {
            return (other.bitBuffer == this.bitBuffer) && (other.bitCount == this.bitCount);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof BitReaderState)) {
                return false;
            }

            return this.equalsState((BitReaderState) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone()
        {
            BitReaderState cc = copy();
            return cc;
        }
    }

};
