/*
 * Compresses bytes with LZW, keeping the string table as a trie in one int array and passing each
 * code to emitCode, which subclasses turn into output. startEncoding must run before encode.
 * encode can then be called again with more input, and flush emits the code of the string still
 * being matched. When the entries fill the 12-bit width, a clear code is emitted and the table
 * starts over.
 */
package com.aspose.tasks.private_.lzw;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.buffers.BufferProcessor;
import com.aspose.tasks.private_.convert.SystemArray;

public abstract class LzwEncoder extends LzwBase {
    /**
     * Stays -1 until startEncoding runs, and encode rejects that state.
     */
    private int entryCount = -1;
    private int clearCode2;
    private int endCode2;
    // Rows of endCode2 ints: the code itself followed by one child offset per byte value.
    private int[] table;
    /**
     * Start of the row that the next new string will take.
     */
    private int nextFree;
    private boolean started;
    /**
     * Start of the row for the string matched so far.
     */
    private int prefixSlot;
    private final BufferProcessor stream;

    protected LzwEncoder(BufferProcessor bufferProcessor, int tableBitSize, int columnsInRow) {
        super(tableBitSize, columnsInRow);

        if (bufferProcessor == null) {
            throw new ArgumentNullException3("bufferProcessor");
        }

        this.stream = bufferProcessor;
    }

    protected BufferProcessor getStream() {
        return stream;
    }

    public void startEncoding() {
        setCodeSize(getCodeBits() + 1);
        clearCode2 = (1 << getCodeBits());
        endCode2 = (clearCode2 + 1);
        resetTable();
        resetMaxCode();
        started = false;
    }

    public void flush(int startPrefix) {
        emitCode(table[prefixSlot]);
    }

    public void encode(byte[] values, int numberOfBytes) {
        if (values == null) {
            throw new ArgumentNullException3("values");
        }

        if (entryCount == -1) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        int start = 0;
        if (numberOfBytes > 0) {
            if (!started) {
                emitCode(getClearCode());
                // The first byte of the stream starts the match after a leading clear code.
                prefixSlot = ((int) values[0] & 0xFF) * endCode2;
                start = 1;
                started = true;
            }
            for (int i = start; i < numberOfBytes; i++) {
                int value = (int) values[i] & 0xFF;
                // Slot value + 1 of the prefix row holds the offset to the child row for this
                // byte, or 0 if the longer string is new.
                int nextSlot = prefixSlot + value + 1;
                int slot = table[nextSlot];
                if (slot != 0) {
                    prefixSlot = nextSlot + slot;
                } else {
                    // The offset is positive because each new row lies after all existing rows.
                    table[nextSlot] = nextFree - nextSlot;
                    table[nextFree] = getFirstFreeCode() + entryCount++;
                    nextFree = (clearCode2 + entryCount) * endCode2;
                    // The longest match is emitted before any width change, so it uses the current
                    // width; matching then restarts from the current byte.
                    emitCode(table[prefixSlot]);

                    if (entryCount > getMaxCode()) {
                        growCodeSize();
                    }

                    // No width exceeds 12 bits, so once the entries fill it the table is cleared
                    // and the width starts over.
                    if (getCodeSize() == 12) {
                        if (entryCount == getMaxCode()) {
                            emitCode(getClearCode());
                            resetCodeSize();
                            resetTable();
                        }
                    }

                    prefixSlot = value * endCode2;
                }
            }
        }
    }

    private void resetTable() {
        if (this.table == null) {
            // Rows for at most 4095 codes; with 8-bit literals each row is 257 ints.
            this.table = new int[4095 * endCode2];
        } else {
            SystemArray.clear4(this.table, 0, this.table.length);
        }

        // Each single byte is a root row whose code is the byte value.
        for (int i = 0; i < clearCode2; i++) {
            this.table[i * endCode2] = i;
        }
        entryCount = 0;
        nextFree = clearCode2 * endCode2;
    }

    protected abstract void emitCode(int code);
}
