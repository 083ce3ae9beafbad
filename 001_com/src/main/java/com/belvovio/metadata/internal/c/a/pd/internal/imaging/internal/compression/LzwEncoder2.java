/*
 * Compresses bytes with LZW. It finds the longest known string through a trie held in one int
 * array and passes codes to the subclass's writeCode. startEncoding must run first; the first
 * encode call after it emits a clear code. Each byte then either follows an existing link, or
 * defines a new entry, emits the current string's code and restarts from that byte. At 12-bit
 * codes a clear code is written and the table is rebuilt. finish emits the code of the string
 * still being matched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferProcessor;

public abstract class LzwEncoder2 extends LzwCodeTable {
    private static final int TABLE_SIZE = 4095;
    private final BufferProcessor output;
    private int entryCount = -1;
    private int rootCount;
    private int stride;
    /**
     * Rows of stride ints: slot 0 holds the string's code, and slot value+1 holds the distance to
     * the child row for the next byte value, or 0 when there is none. For example, with 8 base
     * bits stride is 257, 'A' starts at offset 16705 and its link for 'B' sits at 16772.
     */
    private int[] table;
    private int nextSlot;
    private boolean started;
    private int prefix;

    protected LzwEncoder2(BufferProcessor bufferProcessor, int baseBits, int tableClearPolicy) {
        super(baseBits, tableClearPolicy);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        output = bufferProcessor;
    }

    protected BufferProcessor getOutput() {
        return output;
    }

    public void startEncoding() {
        setCodeBits(getBaseBits() + 1);
        rootCount = 1 << getBaseBits();
        stride = rootCount + 1;
        initTable();
        onEncodingStarted();
        started = false;
    }

    public void finish(int bufferByte) {
        // Emits the code of the row at prefix, the string matched so far.
        writeCode(table[prefix]);
    }

    public void encode(byte[] dst, int count) {
        if (dst == null) {
            throw new ArgumentNullException("values");
        }

        // entryCount is -1 only until the first initTable, so this rejects encode before
        // startEncoding.
        if ((entryCount == -1)) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        if ((count > 0)) {
            int index3 = 0;
            if (!started) {
                writeCode(getClearCode());
                prefix = (dst[0] & 255) * stride;
                index3 = 1;
                started = true;
            }

            for (; (index3 < count); index3++) {
                int value = dst[index3] & 255;
                // Each table row holds the code followed by one link slot per possible byte.
                int slot = prefix + value + 1;
                int link = table[slot];
                if ((link != 0)) {
                    prefix = slot + link;
                } else {
                    // The link is stored as the distance from slot to the new row. It is always
                    // positive because new rows follow the root rows, so 0 still means no child.
                    // The new row's code is getFirstCode() plus the running entry count.
                    table[slot] = nextSlot - slot;
                    table[nextSlot] = getFirstCode() + entryCount++;
                    nextSlot = (rootCount + entryCount) * stride;
                    writeCode(table[prefix]);
                    if ((entryCount > getNextCode())) {
                        growCodeBits();
                    }
                    if ((getCodeBits() == 12) && (entryCount == getNextCode())) {
                        writeCode(getClearCode());
                        resetToBaseBits();
                        initTable();
                    }
                    prefix = value * stride;
                }
            }

        }
    }

    private void initTable() {
        if (table == null) {
            table = new int[TABLE_SIZE * stride];
        } else {
            ArrayHelper.clearRange(table, 0, table.length);
        }
        for (int index = 0; index < rootCount; index++) {
            table[stride * index] = index;
        }

        entryCount = 0;
        nextSlot = rootCount * stride;
    }

    protected abstract void writeCode(int code);
}
