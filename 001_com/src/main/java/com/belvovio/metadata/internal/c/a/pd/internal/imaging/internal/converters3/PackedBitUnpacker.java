package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

/// <summary>
/// Reads per-channel bit fields and writes each one back inverted against
/// the channel's maximum value.
/// </summary>
public class PackedBitUnpacker extends RegionRasterConverter {
    /**
     * Width of each channel in bits; only the low 16 bits of each entry are used.
     */
    private final int[] channelBits;

    private int bitsBuffered;
    private int buffer;
    /**
     * Bit position within the current byte where the next call resumes.
     */
    private int bitOffset;

    public PackedBitUnpacker(int[] channelBits, int columns, int rows, Rectangle region) {
        super(totalBits(channelBits), columns, rows, region.Clone());

        this.channelBits = channelBits;
    }

    @Override
    protected void transformRows(int[] processed, ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToFilter) {
        int offsetInBytes = bytePosition;
        for (int i = 0; i < rowsToFilter; i++) {
            int[] positions = new int[]{offsetInBytes};
            // Each call starts at the stored bitOffset, so rows must be processed in order.
            unpackChannels(rowPixels, positions, bitOffset, 1);
            offsetInBytes = positions[0];
        }

        processed[0] += rowsToFilter;
    }

    @Override
    protected void resetRowState() {
        bitsBuffered = 0;
        buffer = 0;
        bitOffset = 0;
    }

    private static int totalBits(int[] channels) {
        int totalBits = 0;

        for (int i = 0; i < channels.length; i++) {
            totalBits += (int) (channels[i] & 0xFFFF);
        }

        return totalBits;
    }

    /// <summary>
    /// Algorithm:
    /// how to read the value in uncomplete byte?
    /// There are two cases:
    /// 1. We have less than 8 bits in BitBlock (bits).
    /// - shift these bits in our buffer (to the right)
    /// - read a new value from the next byte and put them in the right and
    /// then shift them in the buffer again
    /// 2. There is more than 8 bits in BitBlock.
    /// - we can read the value from BitBlock only!
    /// </summary>
    private void unpackChannels(ByteStreamCollection rowPixels, int[] bytePosition, int bitPosition,
                                int rowsToFilter) {
        int startLIByteIdx, startBitIdx;
        int bitsToRead = (int) (rowsToFilter * getBitsPerPixel());


        while (bitsToRead > 0) {
            int bits;
            int i = 0;

            while (i < channelBits.length) {
                bits = (int) (channelBits[i] & 0xFFFF);

                startLIByteIdx = bytePosition[0];
                startBitIdx = bitPosition;

                while (bitsBuffered < bits) {
                    // Starts at 0 and gains one more set bit per bit read, so the mask is exactly
                    // readBits wide.
                    int bitcap = 0;

                    int readBits = MathUtils.min(bits - bitsBuffered, 8 - bitPosition);
                    for (int j = 0; j < readBits; j++) {
                        bitcap = (bitcap << 1) | 1;
                    }

                    // mask of the bits to take from the current byte, aligned to the current bit position
                    int bitcap2 = bitcap << bitPosition;

                    buffer <<= readBits;
                    // Bits are taken from the low end of the byte upward, starting at bitPosition.
                    buffer |= ((rowPixels.readByte(bytePosition[0]) & 0xFF) & bitcap2) >> bitPosition;

                    // Capped by the bits left to read, so the counters advance by the bits
                    // shifted into the buffer.
                    readBits = MathUtils.min((int) (readBits), (int) (bitsToRead));

                    bitsBuffered += readBits;
                    bitsToRead -= readBits;
                    bitPosition += readBits;

                    if (bitPosition == 8) {
                        bitPosition = 0;
                        bytePosition[0]++;
                    }
                }

                while (bitsBuffered >= bits) {
                    // Inversion against the channel maximum: with 4 bits, 3 becomes 15 - 3 = 12;
                    // it uses the whole buffer, not just this field's bits.
                    writeBits(rowPixels, startLIByteIdx, startBitIdx, bits, ((1 << bits) - 1) - buffer);
                    i++;
                    bitsBuffered -= bits;
                    startBitIdx += bits;

                    // Carries whole bytes from the bit index into the byte index.
                    if (startBitIdx > 7) {
                        startLIByteIdx += startBitIdx / 8;
                        startBitIdx %= 8;
                    }

                    // Leftover buffered bits carry into the next pixel.
                    if (i == channelBits.length) {
                        break;
                    }

                    bits = (int) (channelBits[i] & 0xFFFF);
                }
            }
        }

        // Saved so the next row continues mid-byte.
        bitOffset = bitPosition;
    }

    private void writeBits(ByteStreamCollection rowPixels, int byteOffset, int bitOffset, int bitsToWrite, int value) {
        int writtenBits = 0;
        int bitsLeftToWrite = bitsToWrite;

        while (writtenBits < bitsToWrite) {
            // Splits the value across bytes, high-order bits first, filling from bitOffset up.
            int nbits = MathUtils.min(bitsLeftToWrite, 8 - bitOffset);
            int mask = ((1 << nbits) - 1) << bitOffset;

            byte b = (byte) ((byte) ((value >> (bitsLeftToWrite - nbits)) & ((1 << nbits) - 1)) & 0xFF);

            b <<= bitOffset;

            // Clears then ORs the target bits; a full byte is simply replaced.
            rowPixels.writeByte(byteOffset, (byte) ((rowPixels.readByte(byteOffset) & 0xFF) & (nbits == 8 ? 0 : (byte) (mask ^ 0xFF))));
            rowPixels.writeByte(byteOffset, (byte) ((rowPixels.readByte(byteOffset) & 0xFF) | (nbits == 8 ? b : (byte) ((b & 0xFF) & mask))));

            bitsLeftToWrite -= nbits;
            byteOffset++;
            bitOffset = 0;
            writtenBits += nbits;
        }
    }
}
