/*
 * Supplies the bit-level helpers shared by Huffman decoders: a byte reader that removes 0xFF00
 * stuffing and stops at markers, bit reads from the BitBuffer, code lookup with a lookahead fast
 * path and a bit-by-bit fallback, and sign extension of value bits. The helpers take the buffer as
 * a one-element array so they update the caller's buffer in place. Subclasses implement decode and
 * reset and share the per-component DC predictors in lastDc.
 */
package com.belvovio.metadata.internal.jpeg.codec2;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.DecodingContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.shared.framework.internal.jpeg.JpegStreamReader;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.McuBlock;
import com.belvovio.metadata.internal.core.shared.framework.internal.jpegtables.JpegConstants;
import com.belvovio.metadata.internal.core.shared.framework.system.exceptions.NotImplementedException;

public abstract class HuffmanDecoderBase {
    /**
     * Together with extendThresholds these turn raw value bits into signed coefficients; the index
     * is the size category.
     */
    private static final int[] extendOffsets = {0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047, -4095, -8191, -16383,
            -32767};
    private static final int[] extendThresholds = {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    protected static final int maxBits = 32;
    protected static final int fillThreshold = 25;
    protected DecodingContext source;
    protected final JpegStreamReader markers;
    /**
     * Last DC value for each frame component, the base that each coded DC difference is added to.
     */
    protected final int[] lastDc;

    protected HuffmanDecoderBase(DecodingContext source) {
        this.source = source;
        this.markers = source.getReader();
        this.lastDc = new int[JpegConstants.MAX_COMPONENTS];
    }

    public DecodingContext getSource() {
        return source;
    }

    public abstract boolean decode(McuBlock destination);

    public abstract void reset();

    /**
     * Returns false when refilling fails or decodeCode yields a negative value; on success value
     * holds the decoded symbol.
     */
    public boolean decodeValue(HuffmanTable table, int[] value, BitBuffer[] bitBuffer) {
        boolean shortOfBits = false;
        int length = 0;
        if (bitBuffer[0].count < JpegConstants.LOOKAHEAD_BITS) {
            if (!fillBits(bitBuffer, 0)) {
                value[0] = -1;
                return false;
            }
            if (bitBuffer[0].count < JpegConstants.LOOKAHEAD_BITS) {
                // Fewer bits than the lookahead width are left, so the lookup falls back to
                // reading code bits one at a time, starting at length 1.
                shortOfBits = true;
                length = 1;
            }
        }
        if (!shortOfBits) {
            // Fast path: look the code up by its leading bits
            int code = peekBits(JpegConstants.LOOKAHEAD_BITS, bitBuffer[0].copy());
            int size = table.getLookaheadLengths()[code];
            // A nonzero entry gives the code's real length, so only that many bits are consumed
            // and the remaining lookahead bits stay for the next read.
            if (size != 0) {
                int[] param = new int[]{bitBuffer[0].count};
                subtractFrom(size, param);
                bitBuffer[0].count = param[0];
                value[0] = table.getLookaheadSymbols()[code];
                return true;
            }
            // The code is longer than the lookahead, so the slow path starts at the next length.
            length = JpegConstants.LOOKAHEAD_BITS + 1;
        }
        value[0] = decodeCode(bitBuffer, table, length);
        if (value[0] < 0) {
            return false;
        }
        return true;
    }

    protected int decodeCode(BitBuffer[] bitBuffer, HuffmanTable table, int lengthHint) {
        int length = lengthHint;
        if (!ensureBits(length, bitBuffer)) {
            return -1;
        }
        int code = readBits(length, bitBuffer);
        // Codes are canonical: while the code read so far is larger than the biggest code of its
        // length, one more bit is appended.
        while (length <= 16 && length < table.getMaxCodes().length && code > table.getMaxCodes()[length]) {
            code <<= 1;
            if (!ensureBits(1, bitBuffer)) {
                return -1;
            }
            code |= readBits(1, bitBuffer);
            ++length;
        }
        // Codes longer than 16 bits or outside the table arrays return 0 here rather than a
        // negative value.
        if (length > 16 || length >= table.getValueOffsets().length) {
            return 0;
        }
        int index = code + table.getValueOffsets()[length];
        if (index < 0 || index >= table.getSymbols().length) {
            return 0;
        }
        return table.getSymbols()[index] & 0xFF;
    }

    protected static int readTable(HuffmanTable table) {
        throw new NotImplementedException();
    }

    protected boolean fillBits(BitBuffer[] bitBuffer, int lengthHint) {
        // When a marker is already pending, no further entropy bytes are read.
        boolean flag = this.markers.getPendingMarker() != 0;
        if (this.markers.getPendingMarker() == 0) {
            // Bytes are added until at least 25 bits are buffered; older bits move past the top of
            // the int, but reads mask only the low unread bits.
            while (bitBuffer[0].count < 25) {
                int value = 0;
                int[] valueRef = new int[1];
                this.markers.readByte(valueRef);
                value = valueRef[0];
                if (value == 255) {
                    // 0xFF 0x00 is a stuffed 0xFF byte; any other follower is a marker
                    do {
                        valueRef[0] = value;
                        this.markers.readByte(valueRef);
                        value = valueRef[0];
                    } while (value == 255);

                    // A byte other than 0x00 after 0xFF ends the fill, and its code is stored in
                    // the reader as the pending marker.
                    if (value != 0) {
                        this.markers.setPendingMarker(value);
                        flag = true;
                        break;
                    }
                    value = 255;
                }

                bitBuffer[0].value = (bitBuffer[0].value << 8) | value;
                bitBuffer[0].count += 8;
            }
        }

        // After a marker, a request that is still short of bits gets zero padding: with 3 bits
        // left and a hint of 5, value shifts left by 22 and count becomes 25.
        if (flag && lengthHint > bitBuffer[0].count) {
            bitBuffer[0].value = bitBuffer[0].value << (25 - bitBuffer[0].count);
            bitBuffer[0].count = 25;
        }

        return true;
    }

    protected static int extend(int v, int length) {
        // Example: length 3 with v 2 is below the threshold 4, so it becomes 2 - 7 = -5, while v 5
        // stays 5; length 0 leaves 0 unchanged.
        return (v < extendThresholds[length]) ? v + extendOffsets[length] : v;
    }

    protected boolean ensureBits(int n, BitBuffer[] data) {
        // Refills only when fewer than n bits are buffered.
        return (data[0].count >= n || fillBits(data, n));
    }

    protected static int readBits(int n, BitBuffer[] data) {
        // Example: with 10 bits buffered and n 3, count drops to 7 and bits 9 to 7 of value are
        // returned.
        data[0].count -= n;
        return (data[0].value >> data[0].count) & ((1 << n) - 1);
    }

    protected static int peekBits(int n, BitBuffer data) {
        // Returns the same bits readBits would, but leaves count unchanged.
        return (data.value >> (data.count - n)) & ((1 << n) - 1);
    }

    protected static void subtractFrom(int value, int[] dest) {
        dest[0] -= value;
    }
}
