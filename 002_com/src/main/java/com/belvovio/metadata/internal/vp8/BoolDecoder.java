/*
 * Decodes a boolean arithmetic-coded byte array one bool at a time. readBool splits the current
 * range by a probability out of 256 and compares the split with a value window. The literal,
 * signed, tree, bit-string and vector-component readers are all built from repeated readBool
 * calls. range, value and bitCount are shared by every reader, so values must be read in the order
 * they were coded.
 */
package com.belvovio.metadata.internal.vp8;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.codec.raster.imaging.internal.util.BitReader;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.Vp8Tables;
import com.belvovio.metadata.internal.codec.raster.imaging.system.Disposable;
import com.belvovio.metadata.internal.codec.raster.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.codec.raster.imaging.system.io.Stream2;

public class BoolDecoder implements Disposable
{
    private final BitReader bitReader;
    private int range = 255;
    private long value;
    /**
     * Starts 16 shifts away from the next refill; loadValue merges 16 more bits once this reaches
     * 0 or above, then subtracts 16.
     */
    private int bitCount = -16;
    private final Stream2 inputStream;
    
    BoolDecoder(final byte[] byteArray)
    {
        inputStream = new ByteStream(byteArray);
        bitReader = new BitReader(inputStream);
        value = bitReader.readInitialValue(true);
    }
    
    /**
     * Reads bools most significant first until the first zero probability, e.g. {p, q, 0, r} reads
     * two; an array starting with 0 returns 0 without reading.
     */
    int decodeBitString(final byte[] bits)
    {
        int result = 0;
        byte[] probabilities = bits;
        for (int i = 0; i < probabilities.length; i++)
        {
            byte b = probabilities[i];
            if ((b & 0xFF) == 0)
            {
                break;
            }
            result = (result << 1) + (readBool(b & 0xFF) & 0xFF);
        }
        return result;
    }
    
    int readMvComponent()
    {
        // Doubles a 7-bit literal and adds the converted flag, which is true only when that
        // literal is zero.
        final int literal = readLiteral(7) << 1;
        return literal + ObjectConverter.toInt32(literal == 0 ? Boolean.TRUE : Boolean.FALSE);
    }
    
    byte readBool(final int prob)
    {
        final long loadValue = loadValue();
        // Range 255 with prob 128 gives 1 + (254 * 128 >> 8) = 128; the split is shifted 16 places
        // because value carries 16 extra low bits below the range.
        final int split = 1 + ((range - 1) * prob >> 8);
        final int bigSplit = split << 16;
        final boolean flag = loadValue >= bigSplit;
        range = flag ? (range - split) : split;
        value = flag ? (loadValue - bigSplit) : loadValue;
        return ObjectConverter.toByte(flag);
    }
    
    byte readBit()
    {
        return readBool(0x80);
    }
    
    int readBoolInt(final int prob)
    {
        final long loadValue = loadValue();
        final int split = 1 + ((range - 1) * prob >> 8);
        final int bigSplit = split << 16;
        if (loadValue >= bigSplit)
        {
            range -= split;
            value = loadValue - bigSplit;
            return 1;
        }
        range = split;
        value = loadValue;
        return 0;
    }
    
    int readSignedValue(final int bitMax)
    {
        if ((readBit() & 0xFF) == 0)
        {
            return 0;
        }
        // A set leading flag is followed by the magnitude and then the sign, e.g. bitMax 4 with
        // bits 1, 0101, 1 gives -5; a clear flag returns 0 after one bit.
        int magnitude = readLiteral(bitMax);
        if ((readBit() & 0xFF) != 0)
        {
            magnitude = -magnitude;
        }
        return magnitude;
    }
    
    int readTreeValue(final byte[][] tree, final byte[] probs)
    {
        byte b = 0;
        do
        {
            // Positive entries name the next node; the first entry of 0 or below ends the walk and
            // its negation is returned, so a stored -3 gives 3.
            b = tree[b][readBool(probs[b] & 0xFF) & 0xFF];
        }
        while (b > 0);
        return -b;
    }
    
    int readLiteral(int bitMax)
    {
        int i = 0;
        while (bitMax-- > 0)
        {
            i = (i << 1) | (readBit() & 0xFF);
        }
        return i;
    }
    
    // Renormalizes the range and pulls 16 more bits from the stream once the buffered bits run out
    private long loadValue()
    {
        final int shift = Vp8Tables.normTable[range] & 0xFF;
        int bitCount = this.bitCount;
        final long current = value;
        int shiftedRange = range << shift;
        range = shiftedRange;
        long shifted = current << shift;
        int afterShift = bitCount + shift;
        // At most one 16-bit refill happens per call, and none once the stream is exhausted; after
        // that value only shifts in zeros.
        if (afterShift >= 0 && inputStream.getPosition() < inputStream.getLength())
        {
            shifted |= (long) (bitReader.readNextBit(true) << afterShift);
            afterShift -= 16;
        }
        this.bitCount = afterShift;
        return shifted;
    }
    
    @Override
    public void dispose()
    {
        inputStream.dispose();
    }
}
