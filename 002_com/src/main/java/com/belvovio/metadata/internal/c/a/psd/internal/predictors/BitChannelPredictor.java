/*
 * Decodes pixels whose channels are packed at per-channel bit widths, most significant bit first,
 * scales each channel value to a byte and adds it to a per-channel running sum. When asked, it
 * writes the sums back over the packed bits. convertRows decodes and rewrites the data,
 * updateRowState runs the same decoding without writing so the sums and bit reader still advance,
 * and resetState clears both. The bit buffer, buffered bit count and bit offset live in fields
 * between calls, so results depend on the order of calls since the last reset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class BitChannelPredictor extends TiledRowConverter {
    /**
     * One byte per channel holding the last sum; each decoded value is added to it, so it wraps
     * modulo 256.
     */
    private final byte[] _residuals;
    /**
     * Widths are read as unsigned 16-bit values, and their sum is the bit total given to the base
     * constructor.
     */
    private final int[] _channelBits;
    /**
     * Per-channel scale from raw value to byte; a factor of 17 turns a 4-bit value 3 into 51.
     */
    private final double[] _channelConversion;
    /**
     * Bits read but not yet consumed, their count, and the offset inside the current byte; all
     * three survive between calls until resetState.
     */
    private int _bitBuffer;
    private int _bitCount;
    private int _bitOffset;

    public BitChannelPredictor(int[] channelBits, double[] channelConversionFunction, int width, int height, Rectangle2 tile) {
        super(sumChannelBits(channelBits), width, height, tile.copy());
        // Each channel index is used in both arrays, so unequal lengths are rejected here.
        if (channelBits.length != channelConversionFunction.length) {
            throw new InvalidValueException("The channelBits and channelConversionFunction lengths are different.");
        }
        _channelBits = channelBits;
        _channelConversion = channelConversionFunction;
        _residuals = new byte[channelBits.length];
    }

    @Override
    protected void convertRows(int[] currentRow, ByteBuffer2 rowData, int byteOffset, int bit, int numRows) {
        for (int i = 0; i < numRows; i++) {
            // A one-element array lets unpackChannels return the advanced byte offset, so the next
            // pass starts where this one stopped.
            int[] byteTmp = new int[]{byteOffset};
            // Each pass decodes one unit of getBitsPerPixel bits, starting at the bit offset saved
            // by the previous pass rather than the bit argument.
            unpackChannels(rowData, byteTmp, this._bitOffset, 1, true);
            byteOffset = byteTmp[0];
        }

        // Reports the rows consumed through the shared array.
        currentRow[0] += numRows;
    }

    @Override
    protected void resetState() {
        for (int i = 0; i < _residuals.length; i++) {
            _residuals[i] = 0;
        }

        _bitCount = 0;
        _bitBuffer = 0;
        _bitOffset = 0;
    }
    
    @Override
    protected void updateRowState(ByteBuffer2 rowData, int byteOffset, int bit, int numRows) {
        // Decoding without writing advances the residuals and bit reader; the advanced byte offset
        // is discarded.
        unpackChannels(rowData, new int[]{byteOffset}, bit, numRows, false);
    }

    private static int sumChannelBits(int[] channelBits) {
        int sum = 0;
        for (int i = 0; i < channelBits.length; i++) {
            sum += 0xFFFF & channelBits[i];
        }
        return sum;
    }

    // Reads the packed channel values, accumulates them into the residuals and optionally writes the sums back.
    private void unpackChannels(ByteBuffer2 rowData, int[] byteOffset, int bitOffset, int numRows, boolean updateData) {
        // Multiplies in long before narrowing to int.
        int bitsRemaining = (int)(numRows * (long)this.getBitsPerPixel());
        // Keeps only the unread low bits of the first byte; at bit offset 3 the mask is 0x1F.
        int mask = ((1 << (8 - bitOffset)) - 1);
        while (bitsRemaining > 0) {
            for (int channel = 0; channel < _channelBits.length; channel++) {
                int channelBits = 0xFFFF & _channelBits[channel];
                // Remember where this channel's bits begin so packBits can overwrite them in
                // place.
                int bi = byteOffset[0];
                int bo = bitOffset;

                while (_bitCount < channelBits) {
                    // Appends the unread bits below those already buffered; with offset 3 and only
                    // 2 bits wanted, 5 bits go in and the shift below drops the trailing 3.
                    _bitBuffer <<= (8 - bitOffset);
                    _bitBuffer |= mask & (0xFF & rowData.getByte(byteOffset[0]));
                    int bitsToUse = MathUtil.min(8 - bitOffset, bitsRemaining);
                    if (bitOffset + bitsToUse < 8) {
                        _bitBuffer >>= (8 - bitOffset - bitsToUse);
                    }
                    _bitCount += bitsToUse;
                    bitsRemaining -= bitsToUse;
                    bitOffset += bitsToUse;
                    if (bitOffset == 8) {
                        bitOffset = 0;
                        // On a new byte all eight bits are unread again.
                        mask = 0xFF;
                        byteOffset[0]++;
                    } else {
                        mask = ((1 << (8 - bitOffset)) - 1);
                    }
                }

                boolean processing = true;
                while (processing) {
                    // Takes the oldest channelBits bits, which sit at the top of the valid part of
                    // the buffer.
                    int clrValue = (_bitBuffer >> (this._bitCount - channelBits)) & ((1 << channelBits) - 1);
                    // Rounds the scaled value, then adds the residual with byte wrap: factor 17,
                    // raw 3 and residual 10 give 51.5 truncated to 51, then 61.
                    byte value = (byte)(TypeUtils.truncate(_channelConversion[channel] * clrValue + 0.5) + (0xFF & _residuals[channel]));

                    _residuals[channel] = value;
                    if (updateData)
                    {
                        packBits(rowData, bi, bo, channelBits, value & 0xFF);
                    }

                    // Keeps decoding further channels while enough bits are already buffered,
                    // without reading another byte.
                    channel++;
                    _bitCount -= channelBits;
                    bo = bo + channelBits;
                    // Carries whole bytes into the write position: bo 6 plus 4 bits gives bi + 1,
                    // bo 2.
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

                // Undoes the last increment so the for loop lands on the next channel to decode;
                // after the last channel the pass ends and the outer loop restarts at channel 0.
                channel--;

            }
        }
        // Saved so the next call resumes mid-byte.
        _bitOffset = bitOffset;
    }

    private void packBits(ByteBuffer2 rowData, int byteIndex, int bitOffset, int bitCount, int value) {
        int bitsRemaining = bitCount;

        while (bitsRemaining > 0) {
            int bitsToUse = MathUtil.min(bitsRemaining, 8 - bitOffset);
            // Selects bitsToUse bits starting bitOffset bits below the top of the byte, matching
            // the read order.
            int mask = (((1 << bitsToUse) - 1) << (8 - bitOffset - bitsToUse));
            // Highest remaining bits go first: with bitOffset 6 and 4 bits, the top two fill the
            // low bits of this byte and the last two the top of the next.
            byte bv = (byte)(value >> (bitsRemaining - bitsToUse) & ((1 << bitsToUse) - 1));
            byte packValue = (byte)((0xFF & bv) << (8 - bitOffset - bitsToUse));
            // Clearing before OR-ing keeps the other bits of the byte.
            rowData.setByte(byteIndex, (byte)((0xFF & rowData.getByte(byteIndex)) & (0xFF & ~(byte)mask)));
            rowData.setByte(byteIndex, (byte)((0xFF & rowData.getByte(byteIndex)) | ((byte)((0xFF & packValue) & mask) & 0xFF)));
            bitsRemaining -= bitsToUse;
            bitOffset = 0;
            byteIndex++;
        }
    }
}
