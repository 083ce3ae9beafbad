package com.belvovio.metadata.internal.c.a.s.internal.imagewriters;

import com.belvovio.metadata.internal.common.imaging.shared.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.common.imaging.shared.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.common.imaging.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.imaging.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.imaging.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.common.imaging.shared.ms.System.ValueConverter;

public class LzwEncoder
{
    /**
     * -1 marks an empty slot. Any other value is a packed byte and prefix key, whose code sits at
     * the same index in codeTable.
     */
    private final int[] hashTable;
    private final int bitsCount;
    private int nextCode;
    private boolean tableFull;
    private int initialCodeSize;
    private int codeSize;
    private int maxCode;
    private int endCode;
    private int bitBuffer;
    private int bitCount;
    private final int[] bitMasks;
    private final byte[] pendingBytes;
    private int pendingCount;

    public LzwEncoder(int bitsCount)
    {
        this.hashTable = new int[5003];
        this.nextCode = 0;
        this.tableFull = false;
        this.bitBuffer = 0;
        this.bitCount = 0;
        this.bitMasks = new int[] { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F,
            0x003F, 0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF,
            0x7FFF, 0xFFFF };
        this.pendingBytes = new byte[256];

        // Fewer than 2 symbol bits is rejected. This check runs after the arrays are allocated.
        if (bitsCount < 2)
        {
            throw new ArgumentException2("bitsCount");
        }

        this.bitsCount = bitsCount;
    }

    /**
     * The enumerator is reset before use and disposed in finally, even when encoding throws.
     */
    public final void encode(SeekableStream output, Enumerable<Byte> source)
    {
        Enumerator<Byte> enumerator = source.getEnumerator();
        try
        {
            enumerator.reset();
            encode(output, enumerator);
        }
        finally
        {
            if (enumerator != null)
            {
                enumerator.dispose();
            }
        }
    }

    public final void encode(SeekableStream output, Enumerator<Byte> source)
    {
        // set up globals
        output.writeByte(ValueConverter.byteFromInt(bitsCount)); // write "initial code size" byte

        // Example: bitsCount 8 gives codeSize 9, clearCode 256, endCode 257, first free code 258
        // and maxCode 511.
        codeSize = initialCodeSize = bitsCount + 1; // code size starts one bit longer than symbols
        tableFull = false; // clear packet

        codeSize = initialCodeSize;
        maxCode = maskOf(codeSize);

        int clearCode = 1 << (initialCodeSize - 1);
        endCode = clearCode + 1; // send end code when finished
        nextCode = clearCode + 2; // first unused code

        pendingCount = 0; // reset block buffer
        bitBuffer = 0;
        bitCount = 0;

        SystemArray.clearBytes(SystemArray.wrap(pendingBytes), 0, pendingBytes.length);

        int fCode;
        int ent;

        // hash-table width index
        int hShift = 0;
        // Doubles 5003 four times (5003, 10006, 20012, 40024), so hShift becomes 4 and then 8 - 4
        // = 4.
        for (int hSize = 5003; hSize < 65536; hSize *= 2)
        {
            hShift++;
        }

        // set hash code range bound
        hShift = 8 - hShift;

        // hash table size
        int hSize = 5003;

        // clear out the hash code table
        clearHashTable(5003);

        writeCode(clearCode, output); // start with a fresh table

        if (!source.hasNext())
        {
            return;
        }

        ent = (int)source.next() & 0xFF;

        int[] codeTable = new int[hSize];

    nextPixel:

        while (source.hasNext())
        {
            byte b = source.next();
            int c = (int)b & 0xFF;
            // ent stays below 4096, so shifting c by 12 makes fCode unique for each byte and
            // prefix pair.
            fCode = (c << 12) + ent; // hash c to prev code.
            // c << 4 is at most 4080 and ent at most 4095, so the first probe lands below 4096,
            // inside the 5003 slots.
            int i = (c << hShift) ^ ent;

            if (hashTable[i] == fCode)
            {
                ent = codeTable[i]; // code already exists
                continue nextPixel;
            }
            else if (hashTable[i] >= 0)
            {
                // non-empty slot
                int disp = hSize - i; // secondary hash, look for code
                // A disp of 0 would never move i, so slot 0 probes one step at a time.
                if (i == 0)
                {
                    disp = 1;
                }
                // Steps backward by disp, wrapping, until the key is found or an empty slot is
                // reached. i then points at that empty slot for insertion.
                do
                {
                    i -= disp;
                    if (i < 0)
                    {
                        i += hSize;
                    }

                    if (hashTable[i] == fCode)
                    {
                        ent = codeTable[i]; // code already exists
                        continue nextPixel;
                    }
                }
                while (hashTable[i] >= 0);
            }

            writeCode(ent, output); // output code for previous prefix.
            ent = c;

            if (nextCode < 4096)
            {
                codeTable[i] = nextCode++; // assign codeword
                hashTable[i] = fCode; // add it to the hash table
            }
            else
            {
                // reset table if run out of codewords
                clearHashTable(5003);

                nextCode = clearCode + 2;

                // This must be set before writing the clear code: writeCode writes it at the
                // current width and only afterwards drops back to initialCodeSize.
                tableFull = true; // next to write is a clear code
                writeCode(clearCode, output);
            }
        }

        // end the image with last previous code in the stream
        writeCode(ent, output);
        writeCode(endCode, output); // send the end of data code
        output.writeByte((byte)0); // write the block terminator
    }

    private void addByte(byte b, SeekableStream output)
    {
        pendingBytes[pendingCount++] = b;
        // Each sub-block holds at most 254 data bytes and is preceded by its count byte.
        if (pendingCount >= 254) // flush packet when the buffer reaches 254 bytes
        {
            flushPending(output);
        }
    }

    private void clearHashTable(int HSize)
    {
        for (int i = 0; i < HSize; i++)
        {
            hashTable[i] = -1;
        }
    }

    private void flushPending(SeekableStream output)
    {
        if (pendingCount > 0)
        {
            // send the block size to the encoder
            output.writeByte(ValueConverter.byteFromInt(pendingCount));
            // output the packet contents
            output.write(pendingBytes, 0, pendingCount);
            pendingCount = 0; // reset pending packet counter to zero
        }
    }

    private static int maskOf(int bits)
    {
        return (1 << bits) - 1;
    }

    private void writeCode(int code, SeekableStream output)
    {
        // During encode, bitCount is 0 to 7 here. This keeps only the pending bits and clears
        // anything the right shifts left above them.
        bitBuffer &= bitMasks[bitCount]; // remove unwritten bits

        if (bitCount > 0)
        {
            // Codes are packed least significant bit first, each placed just above the bits still
            // pending.
            bitBuffer |= code << bitCount; // insert code into bit buffer
        }
        else
        {
            bitBuffer = code; // bit buffer is empty
        }

        bitCount += codeSize; // bump bit counter

        // output bytes from bit buffer
        while (bitCount >= 8)
        {
            addByte((byte)(bitBuffer & 0xFF), output);
            bitBuffer >>= 8;
            bitCount -= 8;
        }

        // increase code size
        if (nextCode > maxCode || tableFull)
        {
            // after a clear code, restart from the initial code size
            if (tableFull)
            {
                codeSize = initialCodeSize;
                maxCode = maskOf(codeSize);
                tableFull = false;
            }
            else
            {
                codeSize++;
                if (codeSize == 12)
                {
                    maxCode = 4096;
                }
                else
                {
                    maxCode = maskOf(codeSize);
                }
            }
        }

        // flush encoded everything
        // code must have value endCode now
        if (code == endCode)
        {
            // output bytes from bit buffer
            while (bitCount > 0)
            {
                addByte((byte)(bitBuffer & 0xFF), output);
                bitBuffer >>= 8;
                bitCount -= 8;
            }
            flushPending(output);
        }
    }
}
