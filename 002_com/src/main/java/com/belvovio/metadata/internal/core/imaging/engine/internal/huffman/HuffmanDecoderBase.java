/*
 * Provides the bit-level decoding shared by Huffman decoders. A Point2 buffer keeps bits in first,
 * and the lowest second bits are unread, most significant first; it is refilled a byte at a time
 * from the BitReader. decodeSymbol turns buffered bits into a table symbol, and takeBits plus
 * extend turn the size bits after it into a signed value. restart consumes a restart marker and
 * zeroes the per-component DC predictors. Subclasses share bits, markerHit and restartCounter
 * through the protected fields.
 */
package com.belvovio.metadata.internal.core.imaging.engine.internal.huffman;

import com.belvovio.metadata.internal.core.imaging.engine.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.core.imaging.engine.internal.constants.BufferConstants;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.BitReader;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.JpegDecoderState;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.McuBuffer;

public abstract class HuffmanDecoderBase {
    private static final int[] negativeMasks;
    private static final int[] powersOfTwo;

    static {
        // For index n, powersOfTwo[n] is the smallest positive n-bit value and negativeMasks[n] is
        // minus the largest; for n = 3 they are 4 and -7.
        negativeMasks = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383, -32767};
        powersOfTwo = new int[]{0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    }

    protected final BitReader reader;
    protected int[] lastDc;
    protected JpegDecoderState frameInfo;
    protected int restartCounter;
    protected Point2 bits = new Point2();
    /**
     * Set when the data ran out at a marker and the buffer was padded with zero bits; decodeBlock
     * decodes nothing while it is set.
     */
    protected boolean markerHit = false;

    protected HuffmanDecoderBase(JpegDecoderState frameInfo) {
        this.frameInfo = frameInfo;
        this.reader = frameInfo.getBitReader();
        this.lastDc = new int[BufferConstants.MAX_COMPONENTS];
    }

    public abstract boolean decodeBlock(McuBuffer block);

    public abstract void prepareTables();

    public JpegDecoderState getFrameInfo() {
        return this.frameInfo;
    }

    public boolean decodeSymbol(HuffmanTable table, int[] symbol, Point2[] bits) {
        int l = 0;
        int save = 0;
        // The buffer is refilled only below LOOKAHEAD_BITS bits. If it is still short after the
        // refill, decoding falls back to bit-by-bit from length 1.
        if (bits[0].second < BufferConstants.LOOKAHEAD_BITS) {
            if (!this.fillBits(bits, 0)) {
                symbol[0] = -1;
                return false;
            }

            if (bits[0].second < BufferConstants.LOOKAHEAD_BITS) {
                save = 1;
                l = 1;
            }
        }

        if (save == 0) {
            // Fast path: look the code up by the next lookahead bits
            int cur = HuffmanDecoderBase.peekBits(BufferConstants.LOOKAHEAD_BITS, bits[0].duplicate());
            int l1;
            // A nonzero lookup length means the whole code fits in the lookahead bits. Only that
            // many bits are consumed; the rest stay for the next symbol.
            if ((l1 = table.getLookupLengths()[cur]) != 0) {
                int[] tmp1 = new int[]{bits[0].second};
                HuffmanDecoderBase.consumeBits(l1, tmp1);
                bits[0].second = tmp1[0];
                symbol[0] = table.getLookupValues()[cur];
                return true;
            }

            l = BufferConstants.LOOKAHEAD_BITS + 1;
        }

        symbol[0] = this.decodeCode(bits, table, l);
        if (symbol[0] < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads l bits, then appends one bit at a time while the code exceeds the largest code of its
     * length. The symbol sits at the code plus that length's value offset. Returns -1 when bits
     * run out and 0 past 16 bits.
     */
    protected int decodeCode(Point2[] bits, HuffmanTable table, int l) {
        int codeCached = l;
        if (!this.hasBits(l, bits)) {
            return -1;
        } else {
            int tmp = HuffmanDecoderBase.takeBits(l, bits);

            while (tmp > table.getMaxCodes()[codeCached]) {
                tmp <<= 1;
                ++codeCached;
                if (!this.hasBits(1, bits)) {
                    return -1;
                }

                tmp |= HuffmanDecoderBase.takeBits(1, bits);
            }

            if (codeCached > 16) {
                return 0;
            } else {
                return table.getValues()[tmp + table.getValueOffsets()[codeCached]] & 255;
            }
        }
    }

    protected boolean fillBits(Point2[] bits, int l) {
        boolean flag = false;
        if (this.reader.getUnreadMarker() == 0) {
            while (bits[0].second < 25) {
                int c = 0;
                int[] tmp = new int[]{0};
                this.reader.readByte(tmp);
                c = tmp[0];
                if (c == 255) {
                    // 0xFF 0x00 is a stuffed 0xFF; anything else is a marker
                    do {
                        tmp[0] = c;
                        this.reader.readByte(tmp);
                        c = tmp[0];
                    } while (c == 255);

                    if (c != 0) {
                        this.reader.setUnreadMarker(c);
                        flag = true;
                        break;
                    }

                    c = 255;
                }

                bits[0].first = bits[0].first << 8 | c;
                bits[0].second += 8;
            }
        } else {
            flag = true;
        }

        // When a marker stops the refill and the caller needs more bits than remain, zero bits are
        // appended up to 25. Example: 3 bits left are shifted left 22 to become 25.
        if (flag && l > bits[0].second) {
            if (!this.markerHit) {
                this.markerHit = true;
            }

            bits[0].first <<= 25 - bits[0].second;
            bits[0].second = 25;
        }

        return true;
    }

    /**
     * Values below powersOfTwo[length] are negative: extend(2, 3) = 2 - 7 = -5, while extend(5, 3)
     * = 5. Length 0 returns non-negative bits unchanged.
     */
    protected static int extend(int bits, int length) {
        return bits < HuffmanDecoderBase.powersOfTwo[length] ? bits + HuffmanDecoderBase.negativeMasks[length] : bits;
    }

    protected boolean hasBits(int bits, Point2[] bits1) {
        return bits1[0].second >= bits || this.fillBits(bits1, bits);
    }

    /**
     * Takes bits from the top of the unread region. Example: first 1011 with second 4 gives
     * takeBits(2) = 2 (binary 10) and leaves second at 2.
     */
    protected static int takeBits(int bits, Point2[] bits1) {
        bits1[0].second -= bits;
        return bits1[0].first >> bits1[0].second & (1 << bits) - 1;
    }

    protected static int peekBits(int bits, Point2 bits1) {
        return bits1.first >> bits1.second - bits & (1 << bits) - 1;
    }

    protected static void consumeBits(int bits, int[] bits1) {
        bits1[0] -= bits;
    }

    /**
     * Passes the number of whole buffered bytes to discardBytes and empties the bit buffer, so
     * reading goes on at byte level.
     */
    protected void flushBits() {
        this.reader.discardBytes(this.bits.second / 8);
        this.bits.second = 0;
    }

    /**
     * Throws when readRestartMarker reports false. After a restart, DC predictors start from zero
     * and the countdown is refilled; markerHit stays set only if another marker is already
     * pending.
     */
    protected void restart() {
        this.flushBits();
        if (!this.reader.readRestartMarker()) {
            throw new CssExceptionFactory("Invalid jpeg marker");
        } else {
            for (int i = 0; i < this.lastDc.length; ++i) {
                this.lastDc[i] = 0;
            }

            this.restartCounter = this.frameInfo.getMcuCount();
            if (this.reader.getUnreadMarker() == 0) {
                this.markerHit = false;
            }

        }
    }
}
