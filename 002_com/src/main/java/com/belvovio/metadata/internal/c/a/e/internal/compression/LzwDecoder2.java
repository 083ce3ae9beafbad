package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.core.runtime.internal.streams.ReadResult;

/**
 * Implements LZW decompression with variable-size code words.
 */
public abstract class LzwDecoder2 extends LzwCodeBase
{
    /**
     * Equals 2^codeSize, the clear code, so codes from it upward index the string table as code -
     * tableOffset.
     */
    private int tableOffset; // If code is above this value it is a string, not a character.
    private int tableCount; // The number of strings saved in the table.
    private int prevCode; // Code previously received.

    // The table of compression codes of strings.
    private LzwStringEntry[] entryTable;
    /**
     * The first decode call must see a clear code before any data, because the table is only
     * allocated then.
     */
    private boolean firstRead = true;
    /**
     * Bytes of the last string that did not fit into the previous output buffer; emitPending
     * writes them first on the next call.
     */
    private int pendingCount;
    /**
     * Table index of the string whose tail is pending.
     */
    private int lastIndex;

    protected LzwDecoder2(int lzwdms, int lzwVariant)
    {
        super(lzwdms, lzwVariant);
    }

    public void reset()
    {
    }

    /**
     * Creates and initializes the string table.
     * 
     * @param initialCount
     *            the initial number of items.
     * @return the string table.
     */
    private static LzwStringEntry[] createTable(int initialCount)
    {
        // Entries are preallocated because addEntry and emitString copy into existing objects
        // rather than replacing them.
        LzwStringEntry[] initialTable = new LzwStringEntry[initialCount];
        for (int i = 0; i < initialCount; i++)
        {
            initialTable[i] = new LzwStringEntry();
        }
        return initialTable;
    }

    /**
     * Decompresses the input bytes and returns decompressed bytes.
     * 
     * @param output
     *            the bytes array to return decompressed bytes
     * @param length
     *            the number of requested bytes
     * @return the read result
     */
    public ReadResult decode(byte[] output, int length)
    {
        int outputCount = 0;
        boolean success = true;
        String errorMessage = null;

        //If that's first read from a buffered stream,
        //then we need to read first code to initialize the dictionary
        if (this.firstRead)
        {
            ReadResult firstCodeResult = readNextCode().next();
            if (!firstCodeResult.success)
            {
                success = false;
                errorMessage = firstCodeResult.error;
            }
            else
            {
                int nCode = firstCodeResult.value;
                if (nCode == getClearCode())
                {
                    resetCodeSize();

                    // 4096 is the 12-bit code space; only codes at or above the first free code
                    // need entries. For code size 8 that is 3838.
                    this.entryTable = createTable(4096 - getFirstFreeCode());
                    this.tableCount = 0;
                    this.prevCode = -1;
                    // Codes at or above this value are strings, below are single bytes. Clear and
                    // end codes never reach the table lookup.
                    this.tableOffset = 1 << getCodeSize();
                }
                else if (nCode == getEndCode())
                {
                    //if there is no data, it's correct
                    length = 0;
                }
                else
                {
                    success = false;
                    errorMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }
            this.firstRead = false;
        }
        else
        {
            //Emit the tail of previous code continue reading data to the same buffer
            int[] refPosition = new int[] { 0 };
            emitPending(output, refPosition, length);
            outputCount = refPosition[0];
        }

        if (success)
        {
            //Read the code from the input stream and decompress
            while (outputCount < length)
            {
                // Checked before each read so the width grows exactly when the table reaches the
                // current limit, matching the encoder.
                if (this.tableCount >= getMaxCode())
                {
                    increaseCodeSize();
                }

                ReadResult codeResult = readCode().next();
                if (!codeResult.success)
                {
                    success = false;
                    errorMessage = codeResult.error;
                    break;
                }
                int nCode = codeResult.value;
                if (nCode == getClearCode())
                {
                    resetCodeSize();
                    // A clear code empties the table without reallocating it; prevCode -1 means no
                    // entry is added for the next code.
                    this.tableCount = 0;
                    this.prevCode = -1;
                    continue;
                }

                // Decodes one code.
                if (nCode == getEndCode())
                {
                    break;
                }
                // Guards streams whose first read was the end code, or which failed, from going on
                // to index a null table.
                if (this.entryTable == null)
                {
                    success = false;
                    errorMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                    break;
                }
                // If the code is a single character, write it to the output.
                byte k;
                if (nCode < getClearCode())
                {
                    k = (byte)nCode;
                    output[outputCount++] = k;

                    // Add new entry: previous string concatenated with the new character.
                    int[] tmp = new int[] { this.tableCount };
                    addEntry(k, this.entryTable, tmp, this.prevCode, this.tableOffset);
                    this.tableCount = tmp[0];

                    this.prevCode = nCode;
                    continue;
                }

                int newItemIndex;
                // delta is the table index; a code equal to tableCount is the case where the code
                // is used before it is defined.
                int delta = nCode - getFirstFreeCode();
                if (delta < this.tableCount)
                {
                    //read an item from the table
                    newItemIndex = delta;
                    int[] tmp = new int[] { outputCount };
                    // The first byte of the decoded string completes the entry for the previous
                    // code.
                    k = emitString(newItemIndex, output, tmp, length);
                    outputCount = tmp[0];

                    tmp = new int[] { this.tableCount };
                    addEntry(k, this.entryTable, tmp, this.prevCode, tableOffset);
                    this.tableCount = tmp[0];
                }
                else
                {
                    //the code is not in the table yet, build it from the previous code
                    if (this.tableCount >= this.entryTable.length)
                    {
                        success = false;
                        errorMessage = "Failed to decode. The compression code is out of the string table range.";
                        break;
                    }
                    newItemIndex = this.tableCount;
                    if (this.prevCode >= this.tableOffset)
                    {
                        // The new string is the previous string plus its own first byte.
                        LzwStringEntry prevStr = this.entryTable[this.prevCode - this.tableOffset];
                        prevStr = prevStr.duplicate();
                        int[] tmp = new int[] { this.tableCount };
                        addEntry(prevStr.firstByte, this.entryTable, tmp, this.prevCode, this.tableOffset);
                        this.tableCount = tmp[0];
                    }
                    else if (this.prevCode >= 0)
                    {
                        int[] tmp = new int[] { this.tableCount };
                        // When the previous code was a single byte, the new string is that byte
                        // repeated twice.
                        addEntry((byte)this.prevCode, this.entryTable, tmp, this.prevCode, this.tableOffset);
                        this.tableCount = tmp[0];
                    }
                    else
                    {
                        success = false;
                        errorMessage = "The first compressed code is incorrect. String table is not created yet.";
                        break;
                    }
                    int[] tmp2 = new int[] { outputCount };
                    // The entry just added is the string for nCode, so it is emitted from
                    // tableCount - 1.
                    emitString(this.tableCount - 1, output, tmp2, length);
                    outputCount = tmp2[0];
                }

                //remember the previous code
                this.prevCode = this.tableOffset + newItemIndex;
            }

        }

        ReadResult result = new ReadResult();
        result.success = success;
        result.value = outputCount;
        result.error = errorMessage;
        return result;
    }

    /**
     * Reads the next code from the source of LZW-codes.
     * 
     * @return the read result
     */
    protected ReadResult readNextCode()
    {
        return readCode().next();
    }

    /** Implementations of this method do the real reading job. */
    protected abstract ReadResult readCode();

    /**
     * Adds a new item to the string table.
     * 
     * @param currentByte
     *            the current byte to add.
     * @param entryTable
     *            the string table containing all the compressed strings.
     * @param tableCount
     *            the table item count. Incremented.
     * @param previousCode
     *            the previous code.
     * @param tableOffset
     *            the offset to distinguish whether a code represents a single character or a
     *            compressed string.
     */
    private static void addEntry(byte currentByte, LzwStringEntry[] entryTable, int[] tableCount, int previousCode,
        int tableOffset)
    {
        // Once the table is full, new strings are dropped until the next clear code.
        if (tableCount[0] < entryTable.length)
        {
            if (previousCode >= tableOffset) // This code represent a string of the table, not a
                                             // single character.
            {
                // Work on a copy of the previous entry.
                previousCode -= tableOffset;
                LzwStringEntry prevStr = entryTable[previousCode].duplicate();
                LzwStringEntry newEntry = new LzwStringEntry();
                newEntry.lastByte = currentByte;
                newEntry.length = prevStr.length + 1;
                // prefixCode is stored as a backward distance from the new entry to its prefix
                // entry, so walking back subtracts it.
                newEntry.prefixCode = tableCount[0] - previousCode;
                newEntry.firstByte = prevStr.firstByte;
                newEntry.copyTo(entryTable[tableCount[0]]);
                tableCount[0]++;
            }
            else if (previousCode >= 0)
            {
                LzwStringEntry newEntry = new LzwStringEntry();
                newEntry.lastByte = currentByte;
                // For a literal prefix the distance reaches below zero (at -(code+1)), which ends
                // the walk back at the literal.
                newEntry.prefixCode = tableCount[0] + previousCode + 1;
                newEntry.length = 1;
                // The literal previous byte is both the first byte and the implicit head of the
                // string.
                newEntry.firstByte = (byte)previousCode;
                newEntry.copyTo(entryTable[tableCount[0]]);
                tableCount[0]++;
            }
        }
    }

    /**
     * Flushes the pending (or the maximum possible number of) characters of the last string to
     * the decompressed buffer.
     * <p>
     * The size of output buffer is limited. It may not be sufficient to put all the characters
     * represented by a complex string. In this case the number of characters left and the index of
     * the string are remembered, and the tail is put to the output on the next call.
     * </p>
     * 
     * @param values
     *            the array of decompressed bytes.
     * @param offset
     *            the offset of the current output position in <b>values</b> array.
     * @param length
     *            the length of <b>values</b> array.
     */
    private void emitPending(byte[] values, int[] offset, int length)
    {
        if (this.pendingCount > 0)
        {
            // The string is pending; previously allocated space was insufficient.
            LzwStringEntry entry = this.entryTable[this.lastIndex].duplicate();

            // Skip the characters that do not fit into the output; they stay pending.
            int code = this.pendingCount;
            int odd = 0;
            int i = this.lastIndex;

            // Strings are stored back to front, so the chars beyond the buffer are skipped by
            // walking back from the end. Each skipped char stays pending.
            while (code > length) // Walk back from the end of the string.
            {
                code--;

                i -= entry.prefixCode;
                odd++;

                if (i < 0) // Code is less than 0.
                {
                    break;
                }
                else
                {
                    this.entryTable[i].copyTo(entry);
                }
            }

            // Writes go from the last fitting position down to zero, so the tail is rebuilt in
            // order.
            offset[0] = code - 1;

            while (offset[0] >= 0)
            {
                values[offset[0]--] = entry.lastByte;

                // Going back in the string
                i -= entry.prefixCode;

                if (i < 0) // Code is less than 0.
                {
                    break;
                }
                else
                {
                    this.entryTable[i].copyTo(entry);
                }
            }

            offset[0] = code;
            // Characters that still did not fit remain pending for the next call.
            this.pendingCount = odd;
        }
    }

    /**
     * Fill the decompressed data array with characters depending on the code.
     * 
     * @param index
     *            the index of string in the table.
     * @param values
     *            the array of decompressed bytes.
     * @param outputOffset
     *            the offset of the current output position in <b>values</b> array.
     * @param length
     *            the length of <b>values</b> array.
     * @return the first byte in the string. Is used to update the string table.
     */
    private byte emitString(int index, byte[] values, int[] outputOffset, int length)
    {
        LzwStringEntry entry = this.entryTable[index].duplicate();
        // position is the index of the last byte of the string; length holds one less than the
        // real string length.
        int position = outputOffset[0] + entry.length;
        int itemLength = entry.length + 1;

        int offset = index;

        // When the string passes the buffer end, only its head is written now and the rest becomes
        // pending.
        if (position >= length) // Not enough space
        {
            this.pendingCount = position - length + 1;
            itemLength -= this.pendingCount;

            this.lastIndex = index;

            while (position >= length)
            {
                position--;

                // Going back in the string
                offset -= entry.prefixCode;

                if (offset < 0) // Code is less than 0.
                {
                    break;
                }
                else
                {
                    this.entryTable[offset].copyTo(entry);
                }
            }
        }
        else
        {
            this.pendingCount = 0;
            values[position--] = entry.lastByte;
            offset -= entry.prefixCode;
        }

        // Walks the prefix chain back, writing each last byte; the loop ends when the offset drops
        // below zero at the literal head.
        while (offset >= 0)
        {
            this.entryTable[offset].copyTo(entry);
            values[position--] = entry.lastByte;
            offset -= entry.prefixCode;
        }

        // The head byte is not stored as a table entry, so it is written from firstByte.
        values[outputOffset[0]] = entry.firstByte;
        outputOffset[0] += itemLength;

        return entry.firstByte;
    }
}
