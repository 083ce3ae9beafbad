/*
 * Decodes an LZW code stream into bytes, filling at most count bytes of the caller's array per
 * decode call and carrying the bytes of a string that did not fit over to the next call.
 * Subclasses supply codes through readSymbol; nextSymbol is used only on the first call, to find
 * the starting clear code. Decoded strings live in a table of TableEntry values, each linking back
 * to its prefix entry. expandCode writes a string backwards along those links, and addEntry
 * appends the previous string plus one byte. Codes below the clear code are literal bytes.
 */
package com.aspose.tasks.private_.lzw;

import com.aspose.tasks.private_.streams.ReadResult;

public abstract class LzwDecoder extends LzwBase {
    // Bytes of a decoded string that did not fit into the output and are written on the next call.
    private int pendingCount;
    /**
     * Table index of the string whose trailing bytes are still pending.
     */
    private int pendingCode;
    private int tableCount;
    /**
     * Previous code in an internal numbering: literals keep their value and table entry i is
     * nextCode + i, so a table code c becomes c - 2. After a clear it is -1, meaning there is no
     * previous code.
     */
    private int lastCode;
    private TableEntry[] table;
    private int nextCode;
    private boolean firstCall = true;

    protected LzwDecoder(int tableBitsSize, int columnsInRow) {
        super(tableBitsSize, columnsInRow);
    }

    public void reset() {
    }

    private static TableEntry[] createTable(int size) {
        TableEntry[] result = new TableEntry[size];
        for (int i = 0; i < size; i++) {
            result[i] = new TableEntry();
        }
        return result;
    }

    /**
     * The result's value is the number of bytes written. Decoding stops at count bytes or at the
     * end code; on a read or decoding failure it also stops, with success false and the message
     * set.
     */
    public ReadResult decode(byte[] values, int count) {
        boolean succeed = true;
        String message = null;
        int dstIndex = 0;

        // The first call must begin with a clear code, which creates the table. An end code
        // instead gives an empty result, and any other code fails.
        if (this.firstCall) {
            ReadResult symbolResult = nextSymbol().duplicate();
            if (!symbolResult.success) {
                succeed = false;
                message = symbolResult.message;
            } else {
                int newCode = symbolResult.value;
                if (newCode == getClearCode()) {
                    resetCodeSize();
                    // Room for every code up to 12 bits past the control codes: 4096 - 258 = 3838
                    // entries for 8-bit literals.
                    this.table = createTable((1 << 12) - getFirstFreeCode());
                    this.tableCount = 0;
                    this.lastCode = -1;
                    this.nextCode = 1 << getCodeBits();
                } else {
                    if (newCode == getEndCode()) {
                        count = 0;
                    } else {
                        succeed = false;
                        message =
                                "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                    }
                }
            }

            this.firstCall = false;
        } else {
            int[] dstIndexBox = new int[]{dstIndex};
            writePending(values, dstIndexBox, count);
            dstIndex = dstIndexBox[0];
        }

        if (succeed) {
            while (dstIndex < count) {
                // Codes are widened before the read once the table holds as many entries as the
                // current width allows.
                if (this.tableCount >= getMaxCode()) {
                    growCodeSize();
                }

                ReadResult symbolResult = readSymbol().duplicate();
                if (!symbolResult.success) {
                    succeed = false;
                    message = symbolResult.message;
                    break;
                }

                int code = symbolResult.value;
                if (code == getClearCode()) {
                    // Old entries stay in place and are overwritten as tableCount grows again.
                    resetCodeSize();
                    this.lastCode = -1;
                    this.tableCount = 0;
                    continue;
                }

                if (code == getEndCode()) {
                    break;
                }

                if (code < getClearCode()) {
                    byte decoded = (byte) code;
                    values[dstIndex++] = decoded;
                    int[] tableCountBox = new int[]{this.tableCount};
                    // The previous string plus this byte becomes the next entry. After a clear
                    // there is no previous string, so nothing is added.
                    addEntry(decoded, this.table, tableCountBox, this.lastCode, this.nextCode);
                    this.tableCount = tableCountBox[0];
                    this.lastCode = code;
                    continue;
                }

                int codeIndex = code - getFirstFreeCode();
                if (codeIndex < this.tableCount) {
                    int[] dstIndexBox = new int[]{dstIndex};
                    // The first byte of the decoded string completes the entry for the previous
                    // code.
                    byte decoded = expandCode(codeIndex, values, dstIndexBox, count);
                    dstIndex = dstIndexBox[0];
                    int[] tableCountBox = new int[]{this.tableCount};
                    addEntry(decoded, this.table, tableCountBox, this.lastCode, this.nextCode);
                    this.tableCount = tableCountBox[0];
                } else {
                    // The code is not in the table yet: it is the previous string plus its own first byte.
                    codeIndex = this.tableCount;
                    // The first byte comes from the previous entry, or is the previous literal
                    // itself. With no previous code, this code cannot be decoded.
                    if (this.lastCode >= this.nextCode) {
                        TableEntry lastEntry =
                                this.table[this.lastCode - this.nextCode].copy();
                        int[] tableCountBox = new int[]{this.tableCount};
                        addEntry(lastEntry.firstByte, this.table, tableCountBox, this.lastCode,
                                this.nextCode);
                        this.tableCount = tableCountBox[0];
                    } else {
                        if (this.lastCode >= 0) {
                            int[] tableCountBox = new int[]{this.tableCount};
                            addEntry((byte) this.lastCode, this.table, tableCountBox, this.lastCode,
                                    this.nextCode);
                            this.tableCount = tableCountBox[0];
                        } else {
                            succeed = false;
                            message = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }
                    }

                    int[] dstIndexBox = new int[]{dstIndex};
                    expandCode(this.tableCount - 1, values, dstIndexBox, count);
                    dstIndex = dstIndexBox[0];
                }

                // codeIndex is the table index of the string just output, so it becomes the prefix
                // for the next entry.
                this.lastCode = this.nextCode + codeIndex;
            }
        }

        ReadResult result = new ReadResult();
        result.success = succeed;
        result.value = dstIndex;
        result.message = message;
        return result;
    }

    protected ReadResult nextSymbol() {
        return readSymbol().duplicate();
    }

    protected abstract ReadResult readSymbol();

    /**
     * Appends symbol to the string of code, given in lastCode numbering, and advances countRef.
     * Nothing is added when the table is full or code is -1.
     */
    private static void addEntry(byte symbol, TableEntry[] table, int[] countRef, int code, int nextCode) {
        if (countRef[0] < table.length) {
            if (code >= nextCode) {
                int index = code - nextCode;
                TableEntry prevTab = table[index].copy();
                TableEntry e = new TableEntry();
                e.value = symbol;
                e.length = prevTab.length + 1;
                // prefix is the distance back from the new index to its prefix entry: index 10
                // with its prefix at 7 stores 3.
                e.prefix = countRef[0] - index;
                e.firstByte = prevTab.firstByte;
                e.copyTo(table[countRef[0]++]);
            } else {
                if (code >= 0) {
                    TableEntry e = new TableEntry();
                    e.value = symbol;
                    // A literal prefix ends the backward walk at once, because index i minus (i +
                    // code + 1) is -(code + 1). A two-byte string gets length 1.
                    e.prefix = countRef[0] + code + 1;
                    e.length = 1;
                    e.firstByte = (byte) code;
                    e.copyTo(table[countRef[0]++]);
                }
            }
        }
    }

    /**
     * Writes the pending tail of a string to the start of values and moves dstIndexRef past it.
     * With more than count bytes pending, the last ones are skipped and stay pending: with 3
     * pending and count 2, bytes go to positions 1 and 0 and one stays for the next call.
     */
    private void writePending(byte[] values, int[] dstIndexRef, int count) {
        int toDst;
        if (this.pendingCount > 0) {
            TableEntry e = this.table[this.pendingCode].copy();
            toDst = 0;
            int code = this.pendingCode;
            while (this.pendingCount > count) {
                this.pendingCount--;
                code -= e.prefix;
                toDst++;
                if (code < 0) {
                    break;
                }
                this.table[code].copyTo(e);
            }
            dstIndexRef[0] = this.pendingCount - 1;
            while (dstIndexRef[0] >= 0) {
                values[dstIndexRef[0]--] = e.value;
                code -= e.prefix;
                if (code < 0) {
                    break;
                }
                this.table[code].copyTo(e);
            }
            dstIndexRef[0] = this.pendingCount;
            this.pendingCount = toDst;
        }
    }

    // Writes the string of a table entry backwards from its last byte; what does not fit is kept pending.
    private byte expandCode(int code, byte[] values, int[] dstIndexRef, int count) {
        TableEntry e = this.table[code].copy();
        // toDst is where the last byte goes and dstLen is the whole string length. Example: length
        // 4 at dstIndex 8 with count 10 gives toDst 12, so 3 bytes become pending and only
        // positions 8 and 9 are written.
        int toDst = dstIndexRef[0] + e.length;
        int dstLen = e.length + 1;

        if (toDst >= count) {
            this.pendingCount = (toDst - count + 1);
            dstLen -= this.pendingCount;
            this.pendingCode = code;

            // Walks back over the bytes that do not fit, without writing them.
            while (toDst >= count) {
                toDst--;
                code -= e.prefix;
                if (code < 0) {
                    break;
                }
                this.table[code].copyTo(e);
            }
        } else {
            this.pendingCount = 0;
            values[toDst--] = e.value;
            code -= e.prefix;
        }

        while (code >= 0) {
            this.table[code].copyTo(e);
            values[toDst--] = e.value;
            code -= e.prefix;
        }

        // The walk ends at the entry whose prefix is a literal, and firstByte supplies the
        // string's first byte.
        values[dstIndexRef[0]] = e.firstByte;
        dstIndexRef[0] += dstLen;
        return e.firstByte;
    }
}
