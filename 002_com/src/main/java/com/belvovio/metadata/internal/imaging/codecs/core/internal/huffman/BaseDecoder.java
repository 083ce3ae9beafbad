/*
 * Reads Huffman-coded JPEG entropy data bit by bit for subclasses that decode whole blocks. A bit
 * accumulator is filled a byte at a time from the marker reader; the accumulator is an IntPair
 * holding the buffered bits and their count. While filling, byte stuffing is undone and a marker
 * is held back as pending. Symbols are decoded through a lookahead table, with a bit-by-bit search
 * as the fallback. Restart handling zeroes the per-component DC predictors and reloads the
 * countdown that subclasses decrement once per block.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman;

import com.belvovio.metadata.internal.imaging.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.imaging.jpeg.DecoderState;
import com.belvovio.metadata.internal.imaging.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.jpeg.JpegMarkerReader;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.tables.JpegConstants;
import com.belvovio.metadata.internal.imaging.codecs.core.system.exceptions.FormatException;

public abstract class BaseDecoder {

    /**
     * Sign-extension tables indexed by bit count n: extendThreshold holds 2^(n-1) and extendBase
     * holds 1 - 2^n.
     */
    private static final int[] extendBase = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
    private static final int[] extendThreshold = new int[]{0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected final JpegMarkerReader jpegReader;

    /**
     * Holds the last DC value per component, indexed by frame component index, because DC
     * coefficients are coded as differences from it.
     */
    protected int[] dcPredictor;

    protected IntPair bitBuffer;
    protected DecoderState decoderState;
    protected int restartCountdown;
    /**
     * Set once a marker stopped input and the buffer was padded; cleared on restart only when no
     * marker is pending.
     */
    protected boolean exhausted;

    protected BaseDecoder(DecoderState decoderState) {
        this.bitBuffer = new IntPair();
        this.exhausted = false;
        this.decoderState = decoderState;
        this.jpegReader = decoderState.getReader();
        this.dcPredictor = new int[JpegConstants.MAX_COMPONENTS];
    }

    public DecoderState getDecoderState() {
        return decoderState;
    }

    public boolean decodeSymbol(HuffmanTable table, int[] symbol, IntPair[] bits) {
        int len;
        int code;
        int jColor = 0;
        // If there are still too few buffered bits for a table lookup after filling, decoding
        // starts from one-bit codes instead.
        if (bits[0].second < JpegConstants.LOOKAHEAD_BITS) {
            if (!fillBits(bits, 0)) {
                symbol[0] = -1;
                return false;
            }
            if (bits[0].second < JpegConstants.LOOKAHEAD_BITS) {
                jColor = 1;
            }
        }
        if (jColor == 0) {
            // Peeks on a copy so the buffer stays intact. A nonzero length from the lookup table
            // means the whole code fits in the lookahead bits, so only that many bits are
            // consumed.
            code = peekBits(JpegConstants.LOOKAHEAD_BITS, bits[0].copy());
            if ((len = table.getLookupLengths()[code]) != 0) {
                int[] remaining = new int[]{bits[0].second};
                consumeBits(len, remaining);
                bits[0].second = remaining[0];
                symbol[0] = table.getLookupValues()[code];
                return true;
            }

            jColor = JpegConstants.LOOKAHEAD_BITS + 1;
        }
        symbol[0] = decodeValue(bits, table, jColor);

        if (symbol[0] < 0) {
            return false;
        }

        return true;
    }

    protected int decodeValue(IntPair[] bits, HuffmanTable table, int index) {
        int len;
        int code;
        int jColor = index;
        if (!ensureBits(jColor, bits)) {
            return -1;
        }
        // Canonical Huffman search: the code grows one bit at a time until it is no larger than
        // the largest code of its length. The value offset for that length then maps it to a
        // symbol index.
        for (code = takeBits(jColor, bits); code > table.getMaxCodes()[jColor]; ++jColor) {
            if (!ensureBits(1, bits)) {
                return -1;
            }
            code = (code << 1) | takeBits(1, bits);
        }
        if (jColor > 16) {
            return 0;
        }
        len = code + table.getValueOffsets()[jColor];

        return 255 & table.getValues()[len];
    }

    public abstract boolean decodeBlock(CoefficientBlock2 inBlock);

    public abstract void reset();

    // Buffers input bytes until 25 bits are available; stuffed 0xFF00 becomes 0xFF and a marker stops reading.
    protected boolean fillBits(IntPair[] bits, int stateSize) {
        int c3;
        boolean flag;
        if (jpegReader.getPendingMarker() == 0) {
            flag = true;
            while (bits[0].second < 25) {
                c3 = 0;
                {
                    final int[] tempVar = new int[]{c3};
                    jpegReader.readUnsignedByte(tempVar);
                    c3 = tempVar[0];
                }

                if (c3 == 255) {
                    while (true) {
                        {
                            final int[] tempVar2 = new int[]{c3};
                            jpegReader.readUnsignedByte(tempVar2);
                            c3 = tempVar2[0];
                        }

                        if (c3 != 255) break;
                    }
                    if (c3 == 0) {
                        c3 = 255;
                    } else {
                        jpegReader.setPendingMarker(c3);
                        flag = false;
                        break;
                    }
                }
                bits[0].first = (bits[0].first << 8) | c3;
                bits[0].second += 8;
            }
        } else {
            flag = false;
        }
        if (!flag && stateSize > bits[0].second) {
            if (!exhausted){
            exhausted = true;
            }
            // Pads the missing low bits with zeros so callers can still take up to 25 bits.
            bits[0].first <<= 25 - bits[0].second;
            bits[0].second = 25;
        }
        return true;
    }

    /**
     * Maps an n-bit magnitude to a signed value: for n = 3, c = 2 is below 4 and gives 2 - 7 = -5,
     * while c = 5 stays 5.
     */
    protected static int extend(int c, int extendMask) {
        return c < extendThreshold[extendMask] ? c + extendBase[extendMask] : c;
    }

    protected boolean ensureBits(int index, IntPair[] bits) {
        return bits[0].second >= index || fillBits(bits, index);
    }

    /**
     * Removes index bits from the top of the buffered bits: with 10 buffered and index 3, the
     * count drops to 7 and bits 9 to 7 are returned.
     */
    protected static int takeBits(int index, IntPair[] bits) {
        bits[0].second -= index;

        return (bits[0].first >> bits[0].second) & ((1 << index) - 1);
    }

    protected static int peekBits(int index, IntPair bits) {
        return (bits.first >> (bits.second - index)) & ((1 << index) - 1);
    }

    protected static void consumeBits(int count, int[] bits) {
        bits[0] -= count;
    }

    protected void flushBits() {
        jpegReader.skipBytes(bitBuffer.second / 8);
        bitBuffer.second = 0;
    }

    protected void handleRestart() {
        flushBits();
        if (!jpegReader.readRestartMarker()) {
            throw new FormatException("Invalid jpeg marker");
        }
        // DC differences start again from zero after every restart marker.
        for (int i = 0; i < dcPredictor.length; i++) {
            dcPredictor[i] = 0;
        }
        restartCountdown = decoderState.getRestartInterval();

        if (jpegReader.getPendingMarker() == 0) {
            exhausted = false;
        }
    }

}
