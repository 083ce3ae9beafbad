/*
 * Supplies the Huffman bit-reading steps shared by JPEG scan decoders. fillBits pulls bytes from
 * the scan reader into a BitBuffer, turning 0xFF 0x00 back into a data byte and stopping at any
 * other marker. decodeSymbol first tries a fast lookup indexed by the next defaultBlockSize bits
 * and otherwise falls back to lookupSymbol, which grows the code one bit at a time against the
 * table's max codes. Subclasses implement decodeBlocks and initTables, keep their reader state in
 * the bits field, and call resetAfterRestart when restartRemaining reaches zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman;

import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.BlockRow;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.JpegContext;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.JpegScanReader;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.codec.JpegCodecConstants;

/**
 * Base class for Jpeg Huffman decoders.
 */
public abstract class EntropyDecoder {
    /**
     * extendSign uses these paired tables: for a length n, a raw value below 2^(n-1) has 2^n - 1
     * subtracted from it. Both tables have 16 entries, so lengths run from 0 to 15.
     */
    private static final int[] extendOffsets = {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383,
            -32767};
    private static final int[] extendThresholds = {0, 1 << 0, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5, 1 << 6, 1 << 7, 1 << 8, 1 << 9, 1 << 10, 1 << 11, 1 << 12,
            1 << 13, 1 << 14};

    protected static final int maxCoefBits = 32;
    /**
     * fillBits keeps adding whole bytes while fewer than 25 bits are held, so a refill that is not
     * stopped by a marker ends with 25 to 32 bits, which still fit in one int.
     */
    protected static final int refillThreshold = 25;

    protected final JpegScanReader bitSource;
    /**
     * Holds the last absolute DC value for each component index, and resetAfterRestart sets them
     * all back to zero.
     */
    protected int[] dcPredictors;
    protected JpegContext scan;
    /**
     * Subclasses decrement this once per decodeBlocks call, and a zero value triggers
     * resetAfterRestart before the next row is decoded.
     */
    protected int restartRemaining;
    protected BitBuffer bits = new BitBuffer();
    /**
     * Becomes true once fillBits has had to pad with zeros after meeting a marker;
     * resetAfterRestart clears it only when no marker is still pending.
     */
    protected boolean paddedWithZeros = false;

    /**
     * Initializes decoder.
     *
     * @param scan The scan to decode.
     */
    protected EntropyDecoder(JpegContext scan) {
        this.scan = scan;
        bitSource = scan.getStream();
        dcPredictors = new int[JpegCodecConstants.defaultQuality];
    }

    /**
     * Gets the scan being processed.
     *
     * @return The current scan.
     */
    public JpegContext getScan() {
        return scan;
    }

    /**
     * Decodes a Huffman encoded symbol from stream.
     *
     * @param table  The table to use.
     * @param value  The symbol.
     * @param buffer The buffer.
     * @return True - in case of the success, false - otherwise.
     */
    public boolean decodeSymbol(HuffmanTable table, int[] value, BitBuffer[] buffer) {
        int startCount = 0;
        boolean retain = false;

        // Refills only when fewer bits than the lookup width are held; the minimum passed is 0, so
        // this refill never pads.
        if (buffer[0].bitCount < JpegCodecConstants.defaultBlockSize) {
            if (!fillBits(buffer, 0)) {
                value[0] = -1;
                return false;
            }

            // When bits are still short after refilling because a marker stopped input, the fast
            // table is skipped and the bit-by-bit search starts at length 1.
            if (buffer[0].bitCount < JpegCodecConstants.defaultBlockSize) {
                startCount = 1;
                retain = true;
            }
        }

        if (!retain) {
            // The lookup entry for the peeked bits gives the code length, and a zero entry sends
            // the search to lookupSymbol starting one bit past the window.
            int symbol = peekBits(JpegCodecConstants.defaultBlockSize, buffer[0].copy());
            if ((startCount = table.getLookupBits()[symbol]) != 0) {
                int[] bitCounts = new int[] {buffer[0].bitCount};
                // Consuming only lowers the count; the used bits stay in the word but fall outside
                // the low bitCount bits.
                consumeBits(startCount, bitCounts);
                buffer[0].bitCount = bitCounts[0];
                value[0] = table.getLookupValues()[symbol];
                return true;
            }

            startCount = JpegCodecConstants.defaultBlockSize + 1;
        }

        // lookupSymbol returns -1 only when a refill fails, which is reported here as false.
        value[0] = lookupSymbol(buffer, table, startCount);
        if (value[0] < 0) {
            return false;
        }

        return true;
    }

    /**
     * Decodes the next blocks in scan.
     *
     * @param outputRow The DCT block row to decode.
     * @return True - in case of the success, false - otherwise.
     */
    public abstract boolean decodeBlocks(BlockRow outputRow);

    /**
     * Prepares the Huffman tables for the scan.
     */
    public abstract void initTables();

    protected static int notImplemented(HuffmanTable table) {
        throw new NotImplementedException();
    }

    /**
     * Ensures that bit buffer is filled with bits as much as possible.
     *
     * @param buffer     The bit buffer filling up.
     * @param minBitsDec The minimal bit count expected after filling up.
     * @return Whether accomplished with success.
     */
    protected boolean fillBits(BitBuffer[] buffer, int minBitsDec) {
        boolean marker = false;
        if (bitSource.getPendingMarker() == 0) {
            while (buffer[0].bitCount < refillThreshold) {
                int[] w1 = new int[] {0};
                int value = 0;
                bitSource.readByte(w1);
                value = w1[0];
                if (value == 0xff) {
                    // Repeated 0xFF bytes are skipped as fill; a following 0x00 means a stuffed
                    // data byte 0xFF, and any other byte is kept as the pending marker.
                    do {
                        w1[0] = value;
                        bitSource.readByte(w1);
                        value = w1[0];
                    } while (value == 0xff);
                    if (value == 0) {
                        value = 0xff;
                    } else {
                        bitSource.setPendingMarker(value);
                        marker = true;
                        break;
                    }
                }

                // Bits pushed past bit 31 are lost, but only the low bitCount bits (never more
                // than 32) are ever read.
                buffer[0].bits = (buffer[0].bits << 8) | value;
                buffer[0].bitCount += 8;
            }
        } else {
            marker = true;
        }

        if (marker && minBitsDec > buffer[0].bitCount) {
            if (!paddedWithZeros) {
                paddedWithZeros = true;
            }

            buffer[0].bits <<= refillThreshold - buffer[0].bitCount;
            buffer[0].bitCount = refillThreshold;
        }

        return true;
    }

    /**
     * Passes the requested count to fillBits as its minimum, so at a marker the caller still gets
     * enough (zero-padded) bits.
     */
    protected boolean ensureBits(int bitCount, BitBuffer[] buffer) {
        if (buffer[0].bitCount < bitCount) {
            if (!fillBits(buffer, bitCount)) {
                return false;
            }
        }

        return true;
    }

    /**
     * For example, length 2 with raw bits 01 gives 1 < 2, so 1 - 3 = -2, while raw bits 11 stay 3.
     */
    protected static int extendSign(int bits, int length) {
        if (bits < extendThresholds[length]) {
            bits += extendOffsets[length];
        }

        return bits;
    }

    /**
     * Lowers the count first and then reads the bitCount bits just above it, which are the oldest
     * unread ones. For example, bits 1011 with count 4 and a take of 2 leave count 2 and return
     * 10, which is 2.
     */
    protected static int takeBits(int bitCount, BitBuffer[] buffer) {
        buffer[0].bitCount -= bitCount;
        return (buffer[0].bits >> buffer[0].bitCount) & ((1 << bitCount) - 1);
    }

    /**
     * Reads the same bits as takeBits would but leaves the count unchanged.
     */
    protected static int peekBits(int bitCount, BitBuffer buffer) {
        return (buffer.bits >> (buffer.bitCount - bitCount)) & ((1 << bitCount) - 1);
    }

    protected static void consumeBits(int bitCount, int[] availableBitCount) {
        availableBitCount[0] -= bitCount;
    }

    /**
     * Reports the whole bytes still held to addSkippedBytes and drops the rest of the buffer by
     * zeroing the count.
     */
    protected void alignToByte() {
        bitSource.addSkippedBytes(bits.bitCount / 8);
        bits.bitCount = 0;
    }

    /**
     * Aligns first so the reader sits at the restart marker, and throws if readRestartMarker does
     * not accept it. It then zeroes the DC predictors and reloads the countdown from getMcuCountY.
     */
    protected void resetAfterRestart() {
        alignToByte();
        if (!bitSource.readRestartMarker()) {
            throw new com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.Exceptions.Exception("Invalid jpeg marker");
        }

        for (int i = 0; i < dcPredictors.length; i++) {
            dcPredictors[i] = 0;
        }

        restartRemaining = scan.getMcuCountY();
        if (bitSource.getPendingMarker() == 0) {
            paddedWithZeros = false;
        }
    }

    /**
     * Takes startCount bits as a code and, while the code exceeds the max code for its length,
     * appends one more bit. A code longer than 16 bits or an index outside the value table yields
     * symbol 0, and a found symbol is masked to the range 0 to 255.
     */
    protected int lookupSymbol(BitBuffer[] buffer, HuffmanTable table, int startCount) {
        int count = startCount;
        if (!ensureBits(count, buffer)) {
            return -1;
        }

        int code = takeBits(count, buffer);
        // The loop body ensures one more bit is available before the update step takes it.
        for (; code > table.getMaxCodes()[count]; count += 1, code = (code << 1) | takeBits(1, buffer)) {
            if (!ensureBits(1, buffer)) {
                return -1;
            }
        }

        if (count > 16) {
            return 0;
        }

        int index = code + table.getValOffsets()[count];
        if (index < 0 || index >= table.getValues().length) {
            return 0;
        }

        return table.getValues()[index] & 0xFF;
    }
}
