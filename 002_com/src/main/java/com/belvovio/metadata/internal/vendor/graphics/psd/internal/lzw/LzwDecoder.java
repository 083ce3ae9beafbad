package com.belvovio.metadata.internal.vendor.graphics.psd.internal.lzw;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.SettingsState;

/// Base class for LZW (Lempel-Ziv-Welch) decoder.
/// Variable length compression.
/// String table lookup from compression codes.
/// Realizes: k -> w
public abstract class LzwDecoder extends LzwBase {
    /// A entry count in string table.
    private int tableCount;
    /// A code offset of the string table entries (1 << initial code size).
    private int tableSize;
    /// A string table.
    private LzwTableEntry[] table;
    /// A previous compression code.
    private int prevCode;
    /// A table index of the string that was cut at the end of the buffer.
    private int lastCode;
    /// A repeat count for output in buffer.
    private int repeatCount;
    /// true if decoder needs to read a first compression code.
    private boolean needsHeader = true;

    /**
     * Initializes a new instance of the {@link LzwDecoder} class.
     *
     * @param symbolsPerByte  Symbol count per byte.
     * @param initialCodeSize Initial code size in bits.
     */
    protected LzwDecoder(int symbolsPerByte, int initialCodeSize) {
        super(symbolsPerByte, initialCodeSize);
    }

    /// See base class description.
    @Override
    public void reset() {
    }

    /// Decodes LZW data.
    ///
    /// @param buffer   Decompressed bytes array. Output buffer.
    /// @param bufCount The size of decoded data in buffer.
    /// @return Result.
    public SettingsState decode(byte[] buffer, int bufCount) {
        String errorMessage = null;
        boolean success = true;
        int start = 0;

        if (needsHeader) {
            SettingsState result = readFirstCode();

            if (!result.enabled) {
                // reading failed
                errorMessage = result.name;
                success = false;
            } else if (result.level == getClearCode()) {
                // It's CC (Clear Code). Create and fill an initial table.
                resetCodeSize();
                // codes below the first entry are not stored in the table
                table = createEntries(4096 - getFirstEntry());
                tableCount = 0;
                prevCode = -1;
                tableSize = 1 << getInitialCodeSize();
            } else if (result.level == getEndCode()) {
                // It's EOI (End Of Information).
                // Skip next bytes.
                bufCount = 0;
            } else {
                errorMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                success = false;
            }

            needsHeader = false;
        } else {
            // output the rest of a string cut at the previous buffer end.
            int[] refStart = new int[]{start};
            flushRun(buffer, refStart, bufCount);
            start = refStart[0];
        }

        if (success) {
            while (start < bufCount) {
                // increase code size if needed
                if (tableCount >= getTableLimit()) {
                    growCodeSize();
                }

                SettingsState code = readCode();

                if (!code.enabled) {
                    // reading failed
                    errorMessage = code.name;
                    success = false;
                    break;
                }

                if (code.level == getClearCode()) {
                    // Clear table.
                    resetCodeSize();
                    tableCount = 0;
                    prevCode = -1;
                } else if (code.level == getEndCode()) {
                    break;
                } else if (code.level < getClearCode()) {
                    // the code is a single byte
                    byte codeByte = (byte) code.level;
                    buffer[start++] = codeByte;
                    int[] tableCountRef = new int[]{tableCount};
                    addTableEntry(codeByte, table, tableCountRef, prevCode, tableSize);
                    tableCount = tableCountRef[0];
                    prevCode = code.level;
                } else {
                    int codeIndex = code.level - getFirstEntry();

                    if (codeIndex < tableCount) {
                        // the code is in table
                        int[] bufCountRef = new int[]{start};
                        byte suffix = emitCode(codeIndex, buffer, bufCountRef, bufCount);
                        start = bufCountRef[0];
                        int[] tableCountRef = new int[]{tableCount};
                        addTableEntry(suffix, table, tableCountRef, prevCode, tableSize);
                        tableCount = tableCountRef[0];
                    } else {
                        codeIndex = tableCount;

                        if (prevCode >= tableSize) {
                            byte firstByte = table[prevCode - tableSize].getEntry().firstByte;
                            int[] tableCountRef = new int[]{tableCount};
                            addTableEntry(firstByte, table, tableCountRef, prevCode, tableSize);
                            tableCount = tableCountRef[0];
                        } else if (prevCode >= 0) {
                            int[] tableCountRef = new int[]{tableCount};
                            addTableEntry((byte) prevCode, table, tableCountRef, prevCode, tableSize);
                            tableCount = tableCountRef[0];
                        } else {
                            errorMessage = "The first compressed code is incorrect. String table is not created yet.";
                            success = false;
                            break;
                        }

                        int[] bufCountRef = new int[]{start};
                        emitCode(tableCount - 1, buffer, bufCountRef, bufCount);
                        start = bufCountRef[0];
                    }

                    prevCode = tableSize + codeIndex;
                }
            }
        }

        SettingsState result = new SettingsState();
        result.enabled = success;
        result.level = start;
        result.name = errorMessage;

        return result;
    }

    /// Reads the first compression code.
    ///
    /// @return decoded code
    protected SettingsState readFirstCode() {
        return readCode();
    }

    /// Reads the code and increases "file position" (actually the number of processed bits/elements)
    ///
    /// @return decoded code
    protected abstract SettingsState readCode();

    /// Adds a new entry to the string table.
    ///
    /// @param buffer     suffix byte of the new entry
    /// @param table      string table
    /// @param tableCount entry count in string table
    /// @param prevCode   previous compression code
    /// @param tableSize  code offset of the string table entries
    private static void addTableEntry(byte buffer, LzwTableEntry[] table, int[] tableCount, int prevCode, int tableSize) {
        if (tableCount[0] < table.length) {
            if (prevCode >= tableSize) {
                int tableIndex = prevCode - tableSize;
                LzwTableEntry prevEntry = table[tableIndex].getEntry();
                LzwTableEntry newEntry = new LzwTableEntry();
                newEntry.suffix = buffer;
                newEntry.length = prevEntry.length + 1;
                newEntry.prefixOffset = tableCount[0] - tableIndex;
                newEntry.firstByte = prevEntry.firstByte;
                newEntry.copyTo(table[tableCount[0]++]);
            } else if (prevCode >= 0) {
                LzwTableEntry newEntry = new LzwTableEntry();
                newEntry.suffix = buffer;
                newEntry.prefixOffset = tableCount[0] + prevCode + 1;
                newEntry.length = 1;
                newEntry.firstByte = (byte) prevCode;
                newEntry.copyTo(table[tableCount[0]++]);
            }
        }
    }

    private static LzwTableEntry[] createEntries(int count) {
        LzwTableEntry[] tableEntries = new LzwTableEntry[count];

        for (int i = 0; i < count; i++) {
            tableEntries[i] = new LzwTableEntry();
        }

        return tableEntries;
    }


    /**
     * Flushes the repeated sequence.
     *
     * @param buffer      output buffer
     * @param bufCount    output buffer bytes counter
     * @param bufCountRef output buffer size
     */
    private void flushRun(byte[] buffer, int[] bufCount, int bufCountRef) {
        if (repeatCount > 0) {
            LzwTableEntry tableEntry = table[lastCode].getEntry();
            int i = 0;
            int tempCode = lastCode;

            while (repeatCount > bufCountRef) {
                repeatCount--;
                tempCode -= tableEntry.prefixOffset;
                i++;

                if (tempCode < 0) {
                    break;
                }

                table[tempCode].copyTo(tableEntry);
            }

            bufCount[0] = repeatCount - 1;

            while (bufCount[0] >= 0) {
                buffer[bufCount[0]--] = tableEntry.suffix;
                tempCode -= tableEntry.prefixOffset;

                if (tempCode < 0) {
                    break;
                }

                table[tempCode].copyTo(tableEntry);
            }

            bufCount[0] = repeatCount;
            repeatCount = i;
        }
    }

    /**
     * Emits the string.
     *
     * @param code        code of the string in table
     * @param buffer      output buffer
     * @param bufCount    output buffer bytes counter
     * @param bufCountRef output buffer size
     */
    private byte emitCode(int code, byte[] buffer, int[] bufCount, int bufCountRef) {
        LzwTableEntry tempEntry = table[code].getEntry();

        int entryLength = bufCount[0] + tempEntry.length;
        int count = tempEntry.length + 1;

        if (entryLength >= bufCountRef) {
            repeatCount = entryLength - bufCountRef + 1;
            count -= repeatCount;
            lastCode = code;

            while (entryLength >= bufCountRef) {
                entryLength--;
                code -= tempEntry.prefixOffset;

                if (code < 0) {
                    break;
                }

                table[code].copyTo(tempEntry);
            }
        } else {
            repeatCount = 0;
            buffer[entryLength--] = tempEntry.suffix;
            code -= tempEntry.prefixOffset;
        }

        while (code >= 0) {
            table[code].copyTo(tempEntry);
            buffer[entryLength--] = tempEntry.suffix;
            code -= tempEntry.prefixOffset;
        }

        buffer[bufCount[0]] = tempEntry.firstByte;
        bufCount[0] += count;

        return tempEntry.firstByte;
    }
}
