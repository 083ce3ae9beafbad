package com.belvovio.metadata.internal.vendor.graphics.psd.internal.lzw;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.arrays.ArrayFactory;

/// <summary>
/// LZW compressor.
/// Variable length compression.
/// String table (s + k)-> hash.
/// </summary>
public abstract class LzwEncoder extends LzwBase {
    private final BufferProcessor output;
    private int clearCode;
    private int endCode;
    private int[] hashTable;
    private int prefixCode;
    private int entryCount = -1;
    private int tableEnd;
    private boolean started;

    /// <summary>
    /// Initializes a new instance of the <see cref="LzwEncoder"/> class.
    /// </summary>
    /// <param name="bufferProcessor"> <see cref="BufferProcessor"/>. </param>
    /// <param name="symbolsPerByte"> The number of symbols in one byte. </param>
    /// <param name="initialCodeSize"> The size of the initial code in bits. </param>
    protected LzwEncoder(BufferProcessor bufferProcessor, int symbolsPerByte, int initialCodeSize) {
        super(symbolsPerByte, initialCodeSize);

        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }

        this.output = bufferProcessor;
    }

    protected BufferProcessor getOutput() {
        return output;
    }

    /// <summary>
    /// Must be called at the start of the encoding
    /// </summary>
    public void start() {
        // Set the code size equal to initial code size + 1
        setCodeSize(getInitialCodeSize() + 1);

        // Compute the clear code (2^initial code size)
        clearCode = 1 << getInitialCodeSize();

        // Compute the end code (the clearCode + 1)
        endCode = clearCode + 1;

        // Reset the table
        resetTable();

        writeClearCode();
        started = false;
    }

    public void finish(int offset) {
        // Output the last code
        writeCode(hashTable[prefixCode]);
    }

    /// <summary>
    /// Encodes data from buffer
    /// </summary>
    /// <param name="data"> Data to be encoded. </param>
    /// <param name="size"> The size of the data in the buffer. </param>
    public void encode(byte[] data, int size) {
        if (data == null) {
            throw new ArgumentNullException("values");
        }

        // Check encoder has been started
        if (entryCount == -1) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        // Check we have data to compress
        if (size > 0) {
            int currentCode;
            int i = 0; // Start at the beginning of the data

            // Output the clear code in order to reset the table
            if (!started) {
                // Write the clear code
                writeCode(getClearCode());

                // The first code is the value of the first symbol
                prefixCode = (data[0] & 0xff) * endCode;

                // Start at the second symbol
                i = 1;
                started = true;
            }

            // while there remains data to be compressed
            for (; i < size; ++i) {
                // Read in the current symbol
                int k = data[i] & 0xff;

                // now we have to find w + k in the string table.
                currentCode = prefixCode + k + 1;

                // Read the hashtable entry for the current table
                int index = hashTable[currentCode];

                if (index != 0x00) {
                    // w + k exists in the table; the entry holds the distance to its row
                    prefixCode = currentCode + index;
                } else {
                    // table does not contain w + k (new string found)
                    // add w + k to the table
                    index = tableEnd - currentCode;
                    hashTable[currentCode] = index;
                    int tableEntry = getFirstEntry() + entryCount++;
                    hashTable[tableEnd] = tableEntry;
                    tableEnd = (clearCode + entryCount) * endCode;
                    writeCode(hashTable[prefixCode]);

                    if (entryCount > getTableLimit()) {
                        growCodeSize();
                    }

                    if (getCodeSize() == 12 && entryCount == getTableLimit()) {
                        writeCode(getClearCode());

                        // reset the table
                        resetCodeSize();
                        resetTable();
                    }

                    // now let w = k
                    prefixCode = k * endCode;
                }
            }
        }
    }

    /// <summary>
    /// Writes the compression code to output
    /// </summary>
    /// <param name="code"> The compression code to be written. </param>
    protected abstract void writeCode(int code);

    /// <summary>
    /// Resets the string table.
    /// </summary>
    private void resetTable() {
        if (hashTable == null) {
            hashTable = new int[4095 * endCode];
        } else {
            ArrayFactory.clear(hashTable, 0, hashTable.length);
        }

        // Initialize the first clearCode entries of the table i.e s->(k)
        for (int code = 0; code < clearCode; code++) {
            hashTable[code * endCode] = code;
        }

        entryCount = 0;
        tableEnd = clearCode * endCode;
    }
}
