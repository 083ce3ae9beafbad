/*
 * Builds two lookup tables with the same layout, one of bytes at level 256 and one of shorts at
 * level 4096. Read at level plus a value, each gives zero below level, the value itself for the
 * next level entries, the maximum for the 1.5 times level entries after that, and zero beyond.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding5;

import java.util.Arrays;

// <summary>
// Lookup buffer factory. Internal use only.
// </summary>
public final class LookupBufferFactory
{
    // <summary>
    // Creates the byte table.
    // </summary>
    public static LookupBuffer createByteTable()
    {
        LookupBuffer buffer = new LookupBuffer();
        // There are 1408 entries, all zero by default, so indices 0..255 read 0 and index 256
        // holds value 0.
        byte[] table = new byte[256 + 512 + 512 + 128];

        buffer.setLevel(256);

        for (int i = 0; i <= 255; i++)
        {
            table[256 + i] = (byte)i;
        }

        // Starting at 128 puts the first write at 512, just after the identity run, so indices
        // 512..895 become 0xff.
        for (int i = 128; i < 256 + 256; i++)
        {
            table[256 + 128 + i] = (byte)0xff;
        }

        Arrays.fill(table, 256 + 128 + 512, 256 + 128 + 512 + 512 - 128, (byte)0);

        buffer.setBytes(table);
        buffer.setShorts(null);

        return buffer;
    }

    // <summary>
    // Creates the short table.
    // </summary>
    public static LookupBuffer createShortTable()
    {
        LookupBuffer buffer = new LookupBuffer();
        buffer.setLevel(4096);

        // The short table has 22528 entries, and the identity runs over 4096..8191. The loop below
        // sets 8192..14335 to 4095, and everything else stays zero.
        short[] table = new short[4096 + 8192 + 8192 + 2048];

        for (int i = 0; i <= 4095; i++)
        {
            table[4096 + i] = (short)i;
        }

        for (int i = 2048; i < 8192; i++)
        {
            table[4096 + 2048 + i] = (short)4095;
        }
        Arrays.fill(table, 4096 + 2048 + 8192, 4096 + 2048 + 8192 + 8192 - 2048, (short)0);

        buffer.setBytes(null);
        buffer.setShorts(table);

        return buffer;
    }
}
