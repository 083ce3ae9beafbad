/*
 * Decodes LZW codes, supplied by a subclass through readCode, into a caller's byte array one call
 * at a time, keeping the string table and the last code between calls. Each table entry stores its
 * last byte, its first byte, its length minus one and the distance back to its prefix entry, so a
 * string is rebuilt backwards by following that chain until the index goes negative. When a string
 * does not fit in the space left, its tail is recorded as pending and flushPending writes it at
 * the start of the next decode call. Results come back as an ImageState whose enabled flag is
 * success, level is the byte count and name is the error message.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.ImageState;
import com.belvovio.metadata.internal.shaded.runtime.ms.lang.ValueConverter;

public abstract class LzwDecoderBase extends LzwCodeTable {
    /**
     * Entries for codes from the first free code upward, at index code minus first free code.
     */
    private CodecState[] table;
    private int tableSize;
    /**
     * Internal form of the last code: values below tableBase are literal bytes, and values from
     * tableBase up are tableBase plus a table index; -1 after a clear means there is no prefix
     * yet.
     */
    private int previousCode;
    /**
     * Only the first decode call expects the clear code that builds the table; later calls resume
     * from the saved state.
     */
    private boolean firstRead = true;
    /**
     * pendingCode is the table index of a string cut off at the end of the result array, and
     * pendingCount is how many of its trailing bytes are still unwritten.
     */
    private int pendingCode;
    private int pendingCount;
    private int tableBase;

    protected LzwDecoderBase(int tableBitsSize, int flags) {
        super(tableBitsSize, flags);
    }

    public void reset() {

    }

    private static CodecState[] createTable(int capacity) {
        CodecState[] table = new CodecState[capacity];

        for (int i = 0; i < capacity; i++) {
            table[i] = new CodecState();
        }

        return table;
    }

    /**
     * resultLength is the number of bytes wanted in result; the returned level is how many were
     * written, which can be fewer when the end code arrives.
     */
    public ImageState decode(byte[] result, int resultLength) {
        String errorMessage = null;
        boolean isSuccess = true;
        int rowBytesCount = 0;

        if (this.firstRead) {
            // First code after reset must be <CC>.
            ImageState data = readNextCode().copy();

            if (!data.enabled) {
                isSuccess = false;
                errorMessage = data.name;
            } else {
                int code = data.level;

                if (code == this.getClearCode()) {
                    // Init the table.
                    this.resetCodeSize();

                    // Example: with first free code 258 there is room for 4096 - 258 = 3838
                    // entries, enough for every 12-bit code.
                    int capacity = 4096 - this.getFirstFreeCode();
                    this.table = createTable(capacity);

                    this.tableSize = 0;
                    this.previousCode = -1;

                    this.tableBase = 1 << this.getMinCodeSize();
                } else if (code == this.getEndCode()) {
                    // An end code as the very first code yields an empty result, because the
                    // decode loop is skipped.
                    resultLength = 0;
                } else {
                    isSuccess = false;
                    errorMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }

            this.firstRead = false;
        } else {
            int[] enabledPosition = new int[]{0};
            this.flushPending(result, enabledPosition, resultLength); // Write first chunk to the next positions.
            // If part of the string is still pending, rowBytesCount equals resultLength and the
            // loop below does not run.
            rowBytesCount = enabledPosition[0];
        }

        if (isSuccess) {
            while (rowBytesCount < resultLength) {
                // Example: with minimum size 8, once 254 entries exist the next code is read with
                // 10 bits instead of 9.
                if (this.tableSize >= this.getMaxCode()) {
                    // Grow code size (3 from 2, 4 from 3, ..., 12 from 11).
                    this.growCodeSize();
                }

                ImageState container = readCode().copy();

                if (!container.enabled) {
                    isSuccess = false;
                    errorMessage = container.name;
                    break;
                }

                int code = container.level;

                if (code == this.getClearCode()) {
                    // Clear command.
                    this.resetCodeSize();
                    // With no previous code, the next code adds no table entry, because addEntry
                    // ignores a negative previous code.
                    this.previousCode = -1;
                    this.tableSize = 0;
                } else if (code == this.getEndCode()) {
                    // End command.
                    break;
                } else {
                    // Normal code processing.
                    if (code < this.getClearCode()) {
                        // Codes below the clear code stand for a single byte value.
                        byte k = ValueConverter.toByte(code, 9);
                        result[rowBytesCount++] = k;

                        int[] enabledFlag = new int[]{this.tableSize};
                        // The new entry is the previous string plus this byte.
                        addEntry(k, this.table, enabledFlag, this.previousCode, this.tableBase);
                        this.tableSize = enabledFlag[0];

                        this.previousCode = code;
                    } else {
                        // >= first_free_code.
                        int entryByCode = code - this.getFirstFreeCode();

                        if (entryByCode < this.tableSize) {
                            // The string is already stored in the table.
                            int[] enabledFlag = new int[]{rowBytesCount};
                            byte k = outputString(entryByCode, result, enabledFlag, resultLength);
                            rowBytesCount = enabledFlag[0];

                            enabledFlag = new int[]{this.tableSize};
                            // outputString returns the first byte of the decoded string, which is
                            // appended to the previous string to form the new entry.
                            addEntry(k, this.table, enabledFlag, this.previousCode, this.tableBase);
                            this.tableSize = enabledFlag[0];
                        } else {
                            // The string is not stored in the table yet.

                            entryByCode = this.tableSize;

                            // The code refers to the entry about to be created, whose string is
                            // the previous string followed by that string's own first byte.
                            if (this.previousCode >= this.tableBase) {
                                CodecState newItem = this.table[this.previousCode - this.tableBase].copy();

                                int[] tableSize = new int[]{this.tableSize};
                                addEntry(newItem.kind, this.table, tableSize, this.previousCode, this.tableBase);
                                this.tableSize = tableSize[0];
                            } else {
                                if (this.previousCode >= 0) {
                                    int[] tableSize = new int[]{this.tableSize};
                                    // A literal previous code is its own first byte.
                                    addEntry(ValueConverter.toByte(this.previousCode, 9), this.table, tableSize, this.previousCode, this.tableBase);
                                    this.tableSize = tableSize[0];
                                } else {
                                    // It's a bad code. First compressed code is incorrect. It should be smaller than clear code.
                                    isSuccess = false;
                                    errorMessage = "The first compressed code is incorrect. String table is not created yet.";
                                    break;
                                }
                            }

                            // string + (k) to the output stream and to the table.
                            int[] enabledFlag = new int[]{rowBytesCount};
                            // The entry just added is written out in full.
                            outputString(this.tableSize - 1, result, enabledFlag, resultLength);
                            rowBytesCount = enabledFlag[0];
                        }

                        // Stores tableBase plus the entry index, the internal form, not the raw
                        // code.
                        this.previousCode = this.tableBase + entryByCode;
                    }
                }
            }
        }

        ImageState state = new ImageState();
        state.enabled = isSuccess;
        state.level = rowBytesCount;
        state.name = errorMessage;
        return state;
    }

    protected ImageState readNextCode() {
        return readCode().copy();
    }

    protected abstract ImageState readCode();

    /**
     * tableSize is passed in a one-element array so the incremented size reaches the caller;
     * nothing is added once the table is full or when previousCode is negative.
     */
    private static void addEntry(byte k, CodecState[] table, int[] tableSize, int previousCode, int tableBase) {
        if (tableSize[0] < table.length) {
            if (previousCode >= tableBase) {
                // Previous code is in the table.
                int previousCodeStored = previousCode - tableBase;

                CodecState item = table[previousCodeStored].copy();

                // Adding new item.
                CodecState newItem = new CodecState();
                newItem.flags = k;
                newItem.offsetY = item.offsetY + 1;
                // The distance from the new index back to the prefix entry, so the new index minus
                // offsetX gives previousCodeStored.
                newItem.offsetX = (tableSize[0] - previousCodeStored);
                newItem.kind = item.kind;

                newItem.copyTo(table[tableSize[0]++]);
            } else if (previousCode >= 0) {
                // Previous code is a single byte value.
                CodecState newItem = new CodecState();
                newItem.flags = k;
                // Chosen so that stepping back by offsetX gives -(previousCode + 1), a negative
                // index that ends the chain walk; for example, at index 5 with previous byte 65,
                // offsetX is 71 and 5 - 71 = -66.
                newItem.offsetX = (tableSize[0] + previousCode + 1);
                // Length minus one: the literal byte plus k make two bytes.
                newItem.offsetY = 1;

                newItem.kind = ValueConverter.toByte(previousCode, 9);
                newItem.copyTo(table[tableSize[0]++]);
            }
        }
    }

    /**
     * Writes the pending tail of the string at pendingCode to the start of result. If the tail is
     * longer than resultLength, the last bytes are skipped while walking back and counted in
     * toOutput, which becomes the new pendingCount, so later calls emit them in order. offset
     * receives the number of bytes written.
     */
    private void flushPending(byte[] result, int[] offset, int resultLength) {
        if (this.pendingCount > 0) {
            CodecState stored = table[this.pendingCode].copy();

            int toOutput = 0;
            int pos = this.pendingCode;

            while (this.pendingCount > resultLength) {
                this.pendingCount--;
                pos -= stored.offsetX;
                toOutput++;

                if (pos < 0) {
                    break;
                }

                table[pos].copyTo(stored);
            }

            // Bytes are written backwards from index pendingCount - 1 to 0, following the prefix
            // chain.
            offset[0] = this.pendingCount - 1;

            while (offset[0] >= 0) {
                result[offset[0]--] = stored.flags;
                pos -= stored.offsetX;

                if (pos < 0) {
                    break;
                }

                table[pos].copyTo(stored);
            }

            offset[0] = this.pendingCount;

            this.pendingCount = toOutput;
        }
    }

    /**
     * Writes the string of table entry pos at offset, filling from its last byte backwards and
     * writing the first byte last, then advances offset by the bytes actually written and returns
     * the first byte. Example: with resultLength 10, offset 8 and a four-byte string, bytes go to
     * 8 and 9, two bytes become pending and offset becomes 10.
     */
    private byte outputString(int pos, byte[] result, int[] offset, int resultLength) {
        CodecState pixel = table[pos].copy();
        int nextOffset = offset[0] + pixel.offsetY; // Next offset for the string.

        int charsToWrite = pixel.offsetY + 1;

        // Because offset[0] is below resultLength, the first byte always fits and only trailing
        // bytes can become pending.
        if (nextOffset >= resultLength) {
            // Result can't store full string. Saving pending data.

            this.pendingCount = nextOffset - resultLength + 1;
            charsToWrite = charsToWrite - this.pendingCount;
            this.pendingCode = pos;

            // Walks back past the bytes that do not fit, so writing starts with the byte that
            // lands at resultLength - 1.
            do {
                nextOffset--;
                pos -= pixel.offsetX;
                if (pos < 0) {
                    break;
                }

                table[pos].copyTo(pixel);
            }
            while (nextOffset >= resultLength);
        } else {
            this.pendingCount = 0;

            result[nextOffset--] = pixel.flags;
            pos = pos - pixel.offsetX;
        }

        // A negative index means the chain has reached the first byte, which is stored separately
        // in kind.
        while (pos >= 0) {
            table[pos].copyTo(pixel);
            result[nextOffset--] = pixel.flags;
            pos = pos - pixel.offsetX;
        }

        // First byte of the string.
        result[offset[0]] = pixel.kind;

        offset[0] = offset[0] + charsToWrite;

        return pixel.kind;
    }
}
