/*
 * Inverts packed channel values in place: each channel, stored at its own bit width and read from
 * the low bit of each byte upward, is replaced by its complement within that width. convertRows
 * walks the data one bits-per-pixel unit at a time through unpackBits, which keeps a bit buffer,
 * count and offset across calls; resetState clears that reader. Each output value depends only on
 * its own bits, with no running sum.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class BitStreamPredictor extends TiledRowConverter {
    /**
     * Widths are read as unsigned 16-bit values and summed for the base constructor.
     */
    private final int[] _channelBits;

    public BitStreamPredictor(int[] channelBits, int width, int height, Rectangle2 tile) {
        super(sumChannelBits(channelBits), width, height, tile.copy());
        this._channelBits = channelBits;
    }

    @Override
    protected void convertRows(int[] currentRow, ByteBuffer2 rowData, int byteOffset, int bit, int numRows) {
        for (int i = 0; i < numRows; i++) {
            int[] byteTmp = new int[]{byteOffset};
            // Each pass starts from the bit offset saved by the previous pass; the array returns
            // the advanced byte offset.
            unpackBits(rowData, byteTmp, this._bitOffset, 1);
            byteOffset = byteTmp[0];
        }
        // Reports the rows consumed through the shared array.
        currentRow[0] += numRows;
    }

    @Override
    protected void resetState() {
        _bitCount = 0;
        _bitBuffer = 0;
        _bitOffset = 0;
    }
    
    private static int sumChannelBits(int[] channelBits) {
        int sum = 0;
        for (int i = 0; i < channelBits.length; i++) {
            sum += 0xFFFF & channelBits[i];
        }
        return sum;
    }

    // Reads each packed channel value and writes back its inverse ((1 << bits) - 1 - value).
    private void unpackBits(ByteBuffer2 rowData, int[] byteOffset, int bitOffset, int numRows) {
        // Multiplies in long before narrowing to int.
        int bitsRemaining = (int)(numRows * (long)this.getBitsPerPixel());
        while (bitsRemaining > 0) {
            for (int channel = 0; channel < this._channelBits.length; channel++) {
                int channelBits = 0xFFFF & this._channelBits[channel];
                // Start of this channel's bits, where packBits writes the result.
                int bi = byteOffset[0];
                int bo = bitOffset;

                while (_bitCount < channelBits) {
                    // Reads only what the channel still needs, up to the end of the byte: offset 2
                    // and 4 bits needed give mask 0x3C, bits 2 to 5.
                    int bitsToUse = MathUtil.min(channelBits - _bitCount, 8 - bitOffset);
                    int mask = 0;
                    // This loop runs bitsToUse times starting from 0, so it yields bitsToUse set
                    // bits.
                    for (int i = 0; i < bitsToUse; i++) {
                        mask = 1 | (mask << 1);    
                    }
                    mask <<= bitOffset;
                    // Earlier bits move up, so the first bits read end up most significant.
                    _bitBuffer <<= bitsToUse;
                    _bitBuffer |= ((0xFF & rowData.getByte(byteOffset[0])) & mask) >> bitOffset;
                    // Consumption is charged for exactly the bits read.
                    int bitsUsed = bitsToUse;
                    _bitCount += bitsUsed;
                    bitsRemaining -= bitsUsed;
                    bitOffset += bitsUsed;
                    if (bitOffset == 8) {
                        bitOffset = 0;
                        byteOffset[0]++;
                    }
                }

                boolean processing = true;
                while (processing) {
                    // The complement is taken against the current channel's bits only.
                    int channelValue = (_bitBuffer >> (_bitCount - channelBits)) & ((1 << channelBits) - 1);
                    // A 4-bit value 3 becomes 12.
                    int clrValue = (1 << channelBits) - 1 - channelValue;
                    packBits(rowData, bi, bo, channelBits, clrValue);

                    // Keeps handling further channels while enough bits are already buffered.
                    channel++;
                    _bitCount -= channelBits;
                    bo = bo + channelBits;
                    if (bo > 7)
                    {
                        bi = bi + bo / 8;
                        bo = bo % 8;

                    }

                    processing = (channel != _channelBits.length);
                    if (processing)
                    {
                        channelBits = 0xFFFF & _channelBits[channel];
                        processing = (_bitCount >= channelBits);
                    }
                }

                // Undoes the last increment so the for loop's increment lands on the next channel;
                // after the last one the outer loop restarts at channel 0.
                channel--;
            }
        }
        // Saved so the next call resumes mid-byte.
        _bitOffset = bitOffset;
    }

    /**
     * Writes the value's most-significant bits first, with the bit offset counted from the low
     * bit as unpackBits reads it; only the target bits change.
     */
    private void packBits(ByteBuffer2 rowData, int byteIndex, int bitOffset, int bitCount, int value) {
        int bitsRemaining = bitCount;

        while (bitsRemaining > 0) {
            int bitsToUse = MathUtil.min(bitsRemaining, 8 - bitOffset);
            // Here the offset counts from the low bit, so bits 2 to 5 give mask 0x3C.
            int mask = (((1 << bitsToUse) - 1) << bitOffset);
            byte bv = (byte)(value >> (bitsRemaining - bitsToUse) & ((1 << bitsToUse) - 1));
            byte packValue = (byte)((0xFF & bv) << bitOffset);
            // Clearing before OR-ing keeps the other bits of the byte.
            rowData.setByte(byteIndex, (byte)((0xFF & rowData.getByte(byteIndex)) & (0xFF & ~(byte)mask)));
            rowData.setByte(byteIndex, (byte)((0xFF & rowData.getByte(byteIndex)) | ((byte)((0xFF & packValue) & mask) & 0xFF)));
            bitsRemaining -= bitsToUse;
            bitOffset = 0;
            byteIndex++;
        }
    }

    /**
     * Reader state shared by all calls until resetState clears it.
     */
    private int _bitBuffer;
    private int _bitCount;
    private int _bitOffset;
}
