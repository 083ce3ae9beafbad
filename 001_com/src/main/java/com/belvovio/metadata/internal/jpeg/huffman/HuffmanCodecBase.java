/*
 * Bit-level base for JPEG Huffman decoding: it refills a BitState buffer from the frame's
 * MarkerStream, turns stuffed 0xFF 0x00 pairs back into data, stops at markers, and decodes
 * symbols through a fast lookahead table with a bit-by-bit fallback. Subclasses implement
 * decodeBlock and reset. They use restartCountdown, the per-component DC predictors in
 * coefficientBuffer and handleRestart to resynchronise at restart markers.
 */
package com.belvovio.metadata.internal.jpeg.huffman;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.BlockBatch;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.MarkerStream;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcommon.JpegConstants;

public abstract class HuffmanCodecBase {

    private static final int[] negativeExtendMasks = {
        0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767
    };
    private static final int[] powersOfTwo = {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected static final int bufferBits = 32;
    /**
     * Refill stops once count reaches this value; each step adds 8 bits to a count of at most 24,
     * so count never exceeds 32 and fits the int.
     */
    protected static final int refillThreshold = bufferBits - 7;
    protected final MarkerStream reader;
    protected BitState bits = new BitState();
    protected int restartCountdown;
    protected int[] coefficientBuffer;
    protected DecoderState frame;
    protected boolean hitMarker = false;

    protected HuffmanCodecBase( DecoderState jpegDecoder) {
        this.frame = jpegDecoder;
        this.reader = jpegDecoder.getSource();
        this.coefficientBuffer = new int[JpegConstants.MAX_COMPONENTS];
    }

    public DecoderState getFrame() {
        return frame;
    }

    /**
     * Fast path: peek HUFF_LOOKAHEAD bits on a copy and, if the table's fast length for them is
     * nonzero, consume just that length. Otherwise decodeSymbolSlow builds the code, starting from
     * length 1 when few bits are buffered or from HUFF_LOOKAHEAD + 1 when the fast table has no
     * entry.
     */
    public boolean decodeSymbol( HuffmanTable table, int[] value,  BitState[] locBitState) {
        int slowStart = 0;
        int codeLength = 0;
        if (locBitState[0].count < JpegConstants.HUFF_LOOKAHEAD) {
            if (!this.fillBits( locBitState, 0)) {
                value[0] = -1;
                return false;
            }
            if (locBitState[0].count < JpegConstants.HUFF_LOOKAHEAD) {
                slowStart = 1;
                codeLength = 1;
            }
        }
        if (codeLength == 0) {
            int bitsLookAhead = HuffmanCodecBase.peekBits(JpegConstants.HUFF_LOOKAHEAD, locBitState[0].copy());
            if ((codeLength = table.getFastLengths()[bitsLookAhead]) != 0) {
                int[] tmpCount = new int[]{locBitState[0].count};
                HuffmanCodecBase.subtractCount(codeLength, tmpCount);
                locBitState[0].count = tmpCount[0];
                value[0] = table.getFastValues()[bitsLookAhead];
                return true;
            }
            slowStart = JpegConstants.HUFF_LOOKAHEAD + 1;
        }
        value[0] = this.decodeSymbolSlow( locBitState, table, slowStart);
        if (value[0] < 0) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Canonical decode: the code grows one bit at a time while it exceeds maxCodes for its length,
     * and the symbol is then found at code plus valPointers[length]. Returns -1 when bits run out
     * and 0 once the code passes 16 bits.
     */
    protected int decodeSymbolSlow( BitState[] locBitState,  HuffmanTable table, int length) {
        int l = length;
        if (!this.hasBits(l, locBitState)) {
            return -1;
        }
        int code = HuffmanCodecBase.takeBits(l, locBitState);
        while (code > table.getMaxCodes()[l]) {
            int temp = code << 1;
            if (!this.hasBits(1, locBitState)) {
                return -1;
            }
            code = temp | HuffmanCodecBase.takeBits(1, locBitState);
            ++l;
        }
        if (l > 16) {
            return 0;
        }
        return table.getValues()[code + table.getValPointers()[l]] & 255;
    }

    public abstract boolean decodeBlock( BlockBatch blockBatch);

    public abstract void reset();

    protected static int unsupported( HuffmanTable table) {
        throw new NotImplementedException();
    }

    /**
     * Bytes are read only when bytesLeft() is zero; otherwise the call behaves as if a marker was
     * reached. If a marker leaves fewer than minBits, zero bits pad the buffer and hitMarker is
     * set, so every path returns true.
     */
    protected boolean fillBits( BitState[] locBitState, int minBits) {
        int b;
        boolean reachedMarker = false;
        if (reader.bytesLeft() == 0) {
            while (locBitState[0].count < refillThreshold) {
                int[] tmp = new int[1];
                reader.readByte(tmp);
                b = tmp[0];
                if (b == 255) {
                    // skip fill bytes; a non-zero byte after 0xFF is a marker
                    do {
                        tmp = new int[]{b};
                        reader.readByte(tmp);
                        b = tmp[0];
                    } while (b == 255);
                    if (b != 0) {
                        reader.unreadMarker(b);
                        reachedMarker = true;
                        break;
                    }
                    b = 255;
                }
                locBitState[0].bits = locBitState[0].bits << 8 | b;
                locBitState[0].count += 8;
            }
        }
        else {
            reachedMarker = true;
        }
        if (reachedMarker && minBits > locBitState[0].count) {
            if (!hitMarker) {
                hitMarker = true;
            }
            // E.g. count 5 shifts left by 20 and becomes 25, and the 5 real bits stay next in
            // line.
            locBitState[0].bits <<= refillThreshold - locBitState[0].count;
            locBitState[0].count = refillThreshold;
        }
        return true;
    }

    /**
     * Turns a raw l-bit value into a signed one: a value below 2^(l-1) is negative and is lowered
     * by 2^l - 1. E.g. l 3, v 2: 2 < 4 gives 2 - 7 = -5, while v 6 stays 6.
     */
    protected static int extendSign(int v, int l) {
        return v < powersOfTwo[l] ? v + negativeExtendMasks[l] : v;
    }

    protected boolean hasBits(int l,  BitState[] locBitState) {
        return locBitState[0].count >= l || this.fillBits(locBitState, l);
    }

    /**
     * Lowers count first, then returns the l bits just above it; e.g. count 10 and l 3 return bits
     * 7 to 9 and leave count 7.
     */
    protected static int takeBits(int l,  BitState[] bitState) {
        bitState[0].count -= l;
        return bitState[0].bits >> bitState[0].count & (1 << l) - 1;
    }

    protected static int peekBits(int bitCount,  BitState state) {
        return state.bits >> state.count - bitCount & (1 << bitCount) - 1;
    }

    protected static void subtractCount(int value, int[] stateCount) {
        stateCount[0] -= value;
    }

    /**
     * Unreads the whole buffered bytes and drops the partial one; e.g. count 19 unreads 2 bytes
     * and loses 3 bits.
     */
    protected void alignToByte() {
        reader.unreadBytes(bits.count / 8);
        bits.count = 0;
    }

    /**
     * Runs when restartCountdown reaches zero. After aligning, the reader must sit on a marker or
     * this throws; then the DC predictors are zeroed and the countdown is reloaded from
     * getLineIndex().
     */
    protected void handleRestart() {
        this.alignToByte();
        if (!reader.atMarker()) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Invalid jpeg marker");
        }
        for (int i = 0; i < coefficientBuffer.length; ++i) {
            this.coefficientBuffer[i] = 0;
        }
        this.restartCountdown = frame.getLineIndex();
        if (reader.bytesLeft() == 0) {
            this.hitMarker = false;
        }
    }
}
