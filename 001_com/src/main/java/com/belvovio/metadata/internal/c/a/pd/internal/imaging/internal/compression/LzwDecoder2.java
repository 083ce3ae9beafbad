/*
 * Rebuilds LZW output from codes that a subclass supplies through readCode, writing into caller
 * buffers of limited size over repeated decode calls. The first code must be a clear code, which
 * creates the string table, or an end code. Each later code emits one byte, a stored string, or
 * the string being defined. Codes other than clear and end add a table entry when a previous code
 * exists and the table has room. A string too long for the remaining output is recorded in
 * pendingCode and pendingCount, and flushPending writes its rest at the start of the next call.
 * Results come back as a StateRecord holding a success flag, the bytes written and error text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StateRecord;

public abstract class LzwDecoder2 extends LzwCodeTable {
    private int pendingCode;
    private int pendingCount;
    private int previousCode;
    private int tableSize;
    /**
     * Each entry stores its last byte (flag), the string's first byte (kind), its length minus one
     * (size) and a backward distance (index) to its prefix entry. A walk that goes below zero has
     * reached a single-byte prefix.
     */
    private PaletteEntry[] table;
    /**
     * Literal codes are tracked as themselves and table strings as codeLimit plus their table
     * index, so previousCode >= codeLimit marks a table string.
     */
    private int codeLimit;
    private boolean firstCall = true;

    protected LzwDecoder2(int baseBits, int tableClearPolicy) {
        super(baseBits, tableClearPolicy);
    }

    public void onStart() {
    }

    private static PaletteEntry[] createTable(int size) {
        PaletteEntry[] result = new PaletteEntry[size];
        for (int i = 0; i < size; i++) {
            result[i] = new PaletteEntry();
        }
        return result;
    }

    public StateRecord decode(byte[] dst, int dstCount) {
        String error = null;
        StateRecord readStatus;
        boolean decodeComplete = true;
        int writeOffset = 0;
        if (firstCall) {
            readStatus = readInitialCode();
            if (!readStatus.enabled) {
                decodeComplete = false;
                error = readStatus.label;
            } else {
                int basecode = readStatus.index;
                if (basecode == getClearCode()) {
                    resetToBaseBits();
                    // Sized so that the index code - getFirstCode() stays inside the array for
                    // codes below 4096. codeLimit is set only here, so it stays fixed afterwards.
                    table = createTable(4096 - getFirstCode());
                    tableSize = 0;
                    previousCode = -1;
                    codeLimit = 1 << getBaseBits();
                } else if (basecode == getEndCode()) {
                    // An end code as the first code leaves nothing to decode; zeroing dstCount
                    // skips the loop, so zero bytes are reported.
                    dstCount = 0;
                } else {
                    decodeComplete = false;
                    error = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }
            firstCall = false;
        } else {
            // Bytes of a string that did not fit into the previous output buffer are written first.
            int[] startIndex = new int[]{0};
            flushPending(dst, startIndex, dstCount);
            writeOffset = startIndex[0];
        }
        if (decodeComplete) {
            while ((writeOffset < dstCount)) {
                // The code width grows before the read once the table size reaches getNextCode().
                if (tableSize >= getNextCode()) {
                    growCodeBits();
                }
                readStatus = readCode();
                if (!readStatus.enabled) {
                    decodeComplete = false;
                    error = readStatus.label;
                    break;
                }
                int basecode = readStatus.index;
                if (basecode == getClearCode()) {
                    resetToBaseBits();
                    tableSize = 0;
                    // After a clear code the next code has no prefix; previousCode -1 makes
                    // addEntry skip the entry for it.
                    previousCode = -1;
                } else if (basecode == getEndCode()) {
                    break;
                } else {
                    if (basecode < getClearCode()) {
                        byte c = (byte) basecode;
                        dst[writeOffset++] = c;
                        int[] tableSizeRef = new int[]{tableSize};
                        addEntry(c, table, tableSizeRef, previousCode, codeLimit);
                        tableSize = tableSizeRef[0];
                        previousCode = basecode;
                    } else {
                        int dictIndex = basecode - getFirstCode();
                        if (dictIndex < tableSize) {
                            int[] dstCountX = new int[]{writeOffset};
                            // writeEntry returns the string's first byte, which completes the new
                            // entry: the previous string plus that byte.
                            byte c = writeEntry(dictIndex, dst, dstCountX, dstCount);
                            writeOffset = dstCountX[0];
                            int[] tableSizeRef = new int[]{tableSize};
                            addEntry(c, table, tableSizeRef, previousCode, codeLimit);
                            tableSize = tableSizeRef[0];
                        } else {
                            // A code not yet in the table names the entry being defined now. That
                            // entry is the previous string followed by its own first byte, taken
                            // from kind for a table string or from the literal code itself.
                            dictIndex = tableSize;
                            if ((previousCode >= codeLimit)) {
                                PaletteEntry temp = table[previousCode - codeLimit].duplicate();
                                int[] tableSizeRef = new int[]{tableSize};
                                addEntry(temp.kind, table, tableSizeRef, previousCode, codeLimit);
                                tableSize = tableSizeRef[0];
                            } else {
                                if ((previousCode < 0)) {
                                    decodeComplete = false;
                                    error = "The first compressed code is incorrect. String table is not created yet.";
                                    break;
                                }
                                int[] tableSizeRef = new int[]{tableSize};
                                addEntry((byte) previousCode, table, tableSizeRef, previousCode, codeLimit);
                                tableSize = tableSizeRef[0];
                            }
                            int[] dstCountX = new int[]{writeOffset};
                            // The entry just added is at tableSize - 1. dictIndex was captured
                            // before the add, so previousCode points at that entry.
                            writeEntry(tableSize - 1, dst, dstCountX, dstCount);
                            writeOffset = dstCountX[0];
                        }
                        previousCode = codeLimit + dictIndex;
                    }
                }
            }
        }
        StateRecord operationStatus = new StateRecord();
        operationStatus.enabled = decodeComplete;
        operationStatus.index = writeOffset;
        operationStatus.label = error;
        return operationStatus;
    }

    protected StateRecord readInitialCode() {
        return readCode();
    }

    protected abstract StateRecord readCode();

    /**
     * Appends value to the string identified by code while the table has room; a negative code or
     * a full table adds nothing. For example, prefix 'A' (65) at tableSize 0 gives index 66, so a
     * walk back reaches -66 and stops. A table prefix at index 3 with tableSize 10 gives index 7,
     * which leads back to 3.
     */
    private static void addEntry(byte value, PaletteEntry[] table, int[] tableSize, int code, int codeLimit) {
        PaletteEntry t = null;
        if ((tableSize[0] < table.length)) {
            if ((code >= codeLimit)) {
                t = table[code - codeLimit].duplicate();
                PaletteEntry item = new PaletteEntry();
                item.flag = value;
                item.size = t.size + 1;
                item.index = tableSize[0] - (code - codeLimit);
                item.kind = t.kind;
                item.copyInto(table[tableSize[0]++]);
            } else if ((code >= 0)) {
                PaletteEntry item = new PaletteEntry();
                item.flag = value;
                item.index = tableSize[0] + code + 1;
                item.size = 1;
                item.kind = (byte) code;
                item.copyInto(table[tableSize[0]++]);
            }
        }
    }

    /**
     * Walks back from the end of the pending string past the bytes that still do not fit, then
     * writes the remaining tail bytes into dst from the last position backwards. dstCount receives
     * the number of bytes written. pendingCount keeps the number still held back, and the next
     * call skips that many from the string's end in the same way.
     */
    private void flushPending(byte[] dst, int[] dstCount, int count) {
        if (pendingCount > 0) {
            int idx;
            PaletteEntry pt = table[pendingCode].duplicate();
            idx = 0;
            int i = pendingCode;
            // Skip the tail of the string that still does not fit.
            while (pendingCount > count) {
                pendingCount--;
                i -= pt.index;
                idx++;
                if ((i < 0)) {
                    break;
                }
                table[i].copyInto(pt);
            }
            dstCount[0] = pendingCount - 1;
            while (dstCount[0] >= 0) {
                dst[dstCount[0]--] = pt.flag;
                i -= pt.index;
                if ((i < 0)) {
                    break;
                }
                table[i].copyInto(pt);
            }

            dstCount[0] = pendingCount;
            pendingCount = idx;
        }
    }

    /**
     * Writes the string of table entry code starting at dstCount[0]. It follows prefix links back
     * from the last byte, then places the first byte (kind) at the start. For example, 'ABC' has
     * size 2, so C goes to start+2, B to start+1 and A to start. dstCount advances by the bytes
     * written, and the first byte is returned.
     */
    private byte writeEntry(int code, byte[] dst, int[] dstCount, int count) {
        PaletteEntry pt = table[code].duplicate();
        int pos = dstCount[0] + pt.size;
        int advance = pt.size + 1;
        if ((pos >= count)) {
            // The string is longer than the remaining output; remember the rest for the next call.
            pendingCount = pos - count + 1;
            // Only size+1-pendingCount bytes land in this call, so the output position advances by
            // that much.
            advance -= pendingCount;
            pendingCode = code;
            while (pos >= count) {
                pos--;
                code -= pt.index;
                if ((code < 0)) {
                    break;
                }
                table[code].copyInto(pt);
            }

        } else {
            pendingCount = 0;
            dst[pos--] = pt.flag;
            code -= pt.index;
        }
        while (code >= 0) {
            table[code].copyInto(pt);
            dst[pos--] = pt.flag;
            code -= pt.index;
        }

        // Whichever loop ends the walk, pt holds the entry nearest the root, whose kind is the
        // string's first byte.
        dst[dstCount[0]] = pt.kind;
        dstCount[0] += advance;
        return pt.kind;
    }
}
