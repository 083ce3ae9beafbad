/*
 * Walks packed bit fields, one per channel in channelBits order, reading each field high bit first
 * across byte boundaries. It scales each field by the matching factor and adds the result into a
 * per-channel byte total; when converting, it writes that total back over the field. buffer,
 * bitsBuffered and bitOffset carry over between calls so a later call continues mid-byte, and
 * resetRowState clears them along with the totals. accumulateSkippedRows runs the same walk
 * without writing, so the totals still advance over skipped data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

import java.util.Arrays;

/// <summary>
/// Reads per-channel bit fields, scales them by the channel's conversion factor
/// and accumulates the result per channel.
/// </summary>
public class ChannelBitUnpacker extends RegionRasterConverter {
    /**
     * Field widths in bits; only the low 16 bits of each entry are used.
     */
    private final int[] channelBits;
    private final double[] conversionFunctions;
    /**
     * Running per-channel totals; they are bytes, so they wrap modulo 256.
     */
    private final byte[] channelValues;

    /**
     * Count of bits read into buffer but not yet consumed as a field; they sit in the low bits of
     * buffer.
     */
    private int bitsBuffered;
    private int buffer;
    /**
     * Bit position within the current byte where the last unpack stopped; transformRows passes it
     * back in as the start.
     */
    private int bitOffset;

    public ChannelBitUnpacker(int[] channelBits, double[] channelConversionFunction, int columns, int rows, Rectangle region) {
        // The total width must be computed statically because it is needed as an argument to
        // super.
        super(totalBits(channelBits), columns, rows, region.Clone());
        // The two arrays are indexed together per channel, so their lengths must match.
        if (channelBits.length != channelConversionFunction.length) {
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
        }

        this.channelBits = channelBits;
        conversionFunctions = channelConversionFunction;
        channelValues = new byte[channelBits.length];
    }

    @Override
    protected void transformRows(int[] processed, ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToFilter) {
        // Each iteration unpacks one pixel's worth of bits; the one-element array lets
        // unpackChannels hand back the advanced byte index.
        int offsetInBytes = bytePosition;
        for (int i = 0; i < rowsToFilter; i++) {
            int[] positions = new int[]{offsetInBytes};
            unpackChannels(rowPixels, positions, bitOffset, 1, true);
            offsetInBytes = positions[0];
        }

        processed[0] += rowsToFilter;
    }

    @Override
    protected void resetRowState() {
        Arrays.fill(channelValues, (byte) 0);
        bitsBuffered = 0;
        buffer = 0;
        bitOffset = 0;
    }

    /**
     * Sums the low 16 bits of each width; for example {5, 6, 5} gives 16.
     */
    private static int totalBits(int[] channels) {
        int totalBits = 0;

        for (int i = 0; i < channels.length; i++) {
            totalBits += (int) (channels[i] & 0xFFFF);
        }

        return totalBits;
    }

    @Override
    protected void accumulateSkippedRows(ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToSkip) {
        int[] position = new int[]{bytePosition};
        // Starts at the given bit offset and passes false, so totals advance but no bytes are
        // written.
        unpackChannels(rowPixels, position, bits, rowsToSkip, false);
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
                                int rowsToFilter, boolean applyConversion) {
        int startLIByteIdx, startBitIdx;
        // Mask of the unread bits left in the current byte; with bitPosition 3 it is 0x1F.
        int bitcap = (1 << (8 - bitPosition)) - 1;
        // Total bits to consume; one row at 16 bits per pixel gives 16.
        int bitsToRead = (int) (rowsToFilter * getBitsPerPixel());

        while (bitsToRead > 0) {
            int bits;
            int i = 0;

            while (i < channelBits.length) {
                bits = (int) (channelBits[i] & 0xFFFF);

                startLIByteIdx = bytePosition[0];
                startBitIdx = bitPosition;

                // Fills the buffer: shift left by the bits this byte still holds, OR them in, then
                // shift right to drop any bits beyond the read if it stops short of the byte end.
                while (bitsBuffered < bits) {
                    buffer <<= 8 - bitPosition;
                    buffer |= (rowPixels.readByte(bytePosition[0]) & 0xFF) & bitcap;

                    int readBits = MathUtils.min((int) (8 - bitPosition), (int) (bitsToRead));

                    if (bitPosition + readBits < 8) {
                        buffer >>= 8 - bitPosition - readBits;
                    }

                    bitsBuffered += readBits;
                    bitsToRead -= readBits;
                    bitPosition += readBits;

                    // Once a byte is used up, the next byte is read whole with mask 0xFF.
                    if (bitPosition == 8) {
                        bitcap = 0xFF;
                        bitPosition = 0;
                        bytePosition[0]++;

                    } else {
                        bitcap = (1 << (8 - bitPosition)) - 1;
                    }
                }

                while (bitsBuffered >= bits) {
                    // Takes the oldest unconsumed field from the top of the buffered bits; with 8
                    // bits buffered and a 5-bit field, it shifts by 3 and masks with 0x1F.
                    int val = (buffer >> (bitsBuffered - bits)) & ((1 << bits) - 1);

                    // Adds 0.5 before the conversion to int, and the byte cast makes the total
                    // wrap modulo 256.
                    channelValues[i] += (byte) ValueConverter.doubleToInt(conversionFunctions[i] * val + 0.5);

                    if (applyConversion) {
                        // Writes over the field where it began, which was recorded before the
                        // buffer-fill loop moved the read position.
                        writeBits(rowPixels, startLIByteIdx, startBitIdx, bits, channelValues[i] & 0xFF);
                    }

                    i++;
                    bitsBuffered -= bits;
                    startBitIdx += bits;

                    // Carries whole bytes into the byte index; a bit index of 10 becomes one byte
                    // further on, at bit 2.
                    if (startBitIdx > 7) {
                        startLIByteIdx += startBitIdx / 8;
                        startBitIdx %= 8;
                    }

                    // Leaving with i equal to the channel count also ends the outer channel loop.
                    if (i == channelBits.length) {
                        break;
                    }

                    bits = (int) (channelBits[i] & 0xFFFF);
                }
            }
        }

        // Saved so the next transformRows call resumes at this bit.
        bitOffset = bitPosition;
    }

    private void writeBits(ByteStreamCollection rowPixels, int byteOffset, int bitOffset, int bitsToWrite, int value) {
        int writtenBits = 0;
        int bitsLeftToWrite = bitsToWrite;

        while (writtenBits < bitsToWrite) {
            // Writes the field across byte boundaries, taking high-order bits first and placing
            // them bitOffset bits below the top bit in the first byte, as they are read, then
            // whole bytes.
            int nbits = MathUtils.min(bitsLeftToWrite, 8 - bitOffset);
            // Slots for this chunk in the current byte; with bitOffset 2 and nbits 3 this is 0x38.
            int mask = ((1 << nbits) - 1) << (8 - bitOffset - nbits);

            byte b = (byte) ((value >> (bitsLeftToWrite - nbits)) & ((1 << nbits) - 1));

            b <<= 8 - bitOffset - nbits;
            // Clears the target slots first, or all bits for a full byte, so the OR below does not
            // mix in stale bits.
            rowPixels.writeByte(byteOffset, (byte) ((rowPixels.readByte(byteOffset) & 0xFF) & (nbits == 8 ? 0 : (byte) (mask ^ 0xFF))));
            rowPixels.writeByte(byteOffset, (byte) ((rowPixels.readByte(byteOffset) & 0xFF) | (nbits == 8 ? b : (byte) ((b & 0xFF) & mask))));

            bitsLeftToWrite -= nbits;
            // Every byte after the first is written from its top bit.
            byteOffset++;
            bitOffset = 0;
            writtenBits += nbits;
        }
    }
}
