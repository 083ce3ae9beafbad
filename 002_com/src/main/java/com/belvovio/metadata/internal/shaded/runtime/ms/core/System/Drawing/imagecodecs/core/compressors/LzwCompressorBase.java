package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.ArrayHelper;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;

/**
 * LZW compressor logic.
 */
public abstract class LzwCompressorBase extends LzwCodeTable {
    private final RowSink bufferProcessor;

    /**
     * This stays -1 until startEncoding runs, and encode refuses to work before then.
     */
    private int nextCode = -1;

    private int clearCode3;

    private int endCode3;

    /**
     * The table holds one block of endCode3 ints per string. Slot 0 holds the string's output
     * code, and slot c+1 holds the offset from that slot to the block of the string extended by
     * byte c; 0 means no such string yet.
     */
    private int[] table;

    private int tableOffset;

    private boolean started;

    private int prefix;

    protected LzwCompressorBase(RowSink bufferProcessor, int minCodeSize, int firstCode) {
        super(minCodeSize, firstCode);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }

        this.bufferProcessor = bufferProcessor;
    }

    protected RowSink getBufferProcessor() {
        return bufferProcessor;
    }

    /**
     * Initializes the encoder. Can be called to prepare the encoder
     * to encode separate streams in sequence.
     */
    public void startEncoding() {
        // With minCodeSize 8, codes start at 9 bits, clearCode3 is 256, endCode3 is 257, and each
        // table block spans 257 ints.
        this.setCodeSize(getMinCodeSize() + 1);
        this.clearCode3 = 1 << getMinCodeSize();
        this.endCode3 = clearCode3 + 1;
        this.resetTable();
        this.updateMaxCode();
        // The next encode call emits a clear code before any data.
        this.started = false;
    }

    /**
     * Finalizes the encoding.
     */
    public void finishEncoding(int rowCount) {
        // Emits the code of the string still being matched; without it the last bytes of input are
        // lost.
        writeCode(this.table[this.prefix]);
    }

    /**
     * Encodes a buffer of data.
     *
     * @param values         Array of value to encode.
     * @param valuesAssigned Number of values to encode.
     */
    public void encode(byte[] values, int valuesAssigned) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }

        if (nextCode == -1) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        int index = 0;
        if (valuesAssigned > 0) {
            if (!started) {
                writeCode(getClearCode());
                // The root block of the first byte becomes the current string.
                prefix = (values[0] & 0xff) * endCode3;
                index = 1;
                started = true;
            }

            for (; index < valuesAssigned; ++index) {
                int nextChar = values[index] & 0xff;
                int nextStateIndex = prefix + nextChar + 1;

                // Try to get next state.
                int nextState = table[nextStateIndex];
                if (nextState != 0) {
                    prefix = nextStateIndex + nextState;
                } else {
                    // The offset is stored relative to the slot, so prefix = nextStateIndex +
                    // nextState lands on the child's block.
                    table[nextStateIndex] = tableOffset - nextStateIndex;
                    table[tableOffset] = this.getFirstFreeCode() + nextCode++;
                    // Blocks follow the roots in creation order. For minCodeSize 8, after the
                    // first new string nextCode is 1 and the next block starts at (256 + 1) * 257.
                    tableOffset = (clearCode3 + nextCode) * endCode3;

                    // Write known prefix.
                    writeCode(table[prefix]);

                    if (nextCode > getMaxCode()) {
                        growCodeSize();
                    }

                    // The table is full at 12-bit codes: emit a clear code and start over.
                    if (getCodeSize() == 12 && nextCode == getMaxCode()) {
                        writeCode(getClearCode());
                        resetCodeSize();
                        resetTable();
                    }

                    // The unmatched byte starts the next string.
                    prefix = nextChar * endCode3;
                }
            }
        }
    }

    /**
     * Resets the string table used in encoding.
     */
    private void resetTable() {
        if (this.table == null) {
            // 4095 blocks cover the roots plus added strings. For endCode3 257 this is about one
            // million ints, and the array is reused across streams.
            this.table = new int[4095 * endCode3];
        } else {
            ArrayHelper.clear(this.table, 0, this.table.length);
        }

        // Root codes equal the byte values.
        for (int index = 0; index < clearCode3; ++index) {
            this.table[index * endCode3] = index;
        }
        this.nextCode = 0;
        this.tableOffset = clearCode3 * endCode3;
    }

    /**
     * Write code to stream.
     *
     * @param code Code to write.
     */
    protected abstract void writeCode(int code);
}
