/*
 * Pulls single bits or multi-bit fields from a byte array. It loads one byte at a time into
 * currentByte and tracks the current bit with bitIndex. With msbFirst true, readBit takes each
 * byte's bits from bit 0 upward; with it false, from bit 7 downward.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.shaded.ported.cad.internal.Exceptions.ArgumentException;

public class BitReader
{
    private byte[] data;
    private int position;
    private boolean msbFirst;
    private int currentByte;
    private int bitIndex;

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(int value)
    {
        if (value < 0)
        {
            throw new ArgumentException("Position cannot be less than zero");
        }
        if (value > data.length)
        {
            throw new ArgumentException("Position is out of data bounds");
        }
        position = value;
        // Resets bitIndex to its constructor value, so the next read loads the byte at the new
        // position fresh.
        bitIndex = msbFirst ? 7 : 0;
    }

    public BitReader(byte[] data, boolean msbFirst)
    {
        this.data = data;
        this.msbFirst = msbFirst;
        bitIndex = msbFirst ? 7 : 0;
    }

    public BitReader(byte[] data)
    {
        this(data, false);
    }

    public final boolean readBit()
    {
        return msbFirst ? readBitLsbFirst() : readBitMsbFirst();
    }

    /**
     * The first bit read lands at the top of the count-bit result: reading 1, 0, 1 with count 3
     * gives 5.
     */
    public final int readBits(int count)
    {
        int result = 0;
        for (int i = count - 1; i >= 0; i--)
        {
            result <<= 1;
            if (readBit())
            {
                result |= 1;
            }
        }
        return result;
    }

    private boolean readBitMsbFirst()
    {
        // bitIndex starts at 0, so the first call drops below zero and loads a byte; loading past
        // the array end throws.
        bitIndex--;
        if (bitIndex < 0)
        {
            currentByte = data[position] & 0xFF;
            position++;
            bitIndex = 7;
        }
        byte mask = (byte)(1 << bitIndex);
        return (currentByte & (mask & 0xFF)) == (mask & 0xFF);
    }

    private boolean readBitLsbFirst()
    {
        bitIndex++;
        if (bitIndex > 7)
        {
            currentByte = data[position] & 0xFF;
            position++;
            bitIndex = 0;
        }
        byte mask = (byte)(1 << bitIndex);
        return (currentByte & (mask & 0xFF)) == (mask & 0xFF);
    }
}
