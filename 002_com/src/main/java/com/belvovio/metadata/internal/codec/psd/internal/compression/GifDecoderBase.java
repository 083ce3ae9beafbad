/*
 * Decodes variable-width LZW codes into a byte buffer, taking each code from the subclass's
 * readNextCode and the clear, end and first codes and code widths from the inherited
 * GifEncoderBase state. Each table entry stores its string's last byte and a backward offset to
 * its prefix entry, so strings are written back to front. decode may be called again and again:
 * the first call handles the leading code, and when a string does not fit before count, its
 * trailing bytes are held as pending and written at the start of the next call's buffer. Failures
 * come back in the returned BitWriter rather than as exceptions.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.SystemArray;

/**
 * Base class of LZW decoders.
 */
public abstract class GifDecoderBase extends GifEncoderBase {

    /**
     * Number of trailing bytes of the string at table[currentIndex] still owed to the output; they
     * are always a suffix that never includes the string's first byte.
     */
    private int pendingCount;
    private int currentIndex;
    /**
     * Number of filled entries; code firstCode + n maps to table[n].
     */
    private int tableSize;
    /**
     * Literal byte value when below tableLimit, tableLimit plus a table index otherwise, and -1
     * after a clear code, meaning there is no prefix yet.
     */
    private int previousCode;
    /**
     * Entries use flagA as the string's first byte, flagB as its last byte, depth as length minus
     * one, and index as the step back to the prefix entry; stepping below zero means the prefix is
     * a literal.
     */
    private ColorKey[] table;

    /**
     * Code value at which table entries start
     */
    private int tableLimit;

    /**
     * Cleared by the first decode call; later calls begin by writing pending bytes instead.
     */
    private boolean firstCodePending = true;

	/**
	 * @param tableBitsSize Size of the Table.
	 * @param extraValue Extra Value.
	 */
	protected GifDecoderBase(int tableBitsSize, int extraValue) {
		// The base constructor accepts 1 to 8 bits and derives the clear, end and first codes,
		// e.g. 8 bits gives 256, 257 and 258.
		super(tableBitsSize, extraValue);
	}

	/**
	 * Resets the decoder; the base implementation does nothing.
	 */
	public void reset() {
	}

    /**
     * Writes up to count bytes from index 0 of result and returns a BitWriter whose index is the
     * number written; enabled is false with a message in its name when input or decoding fails,
     * including any caught RuntimeException such as an index outside the table.
     */
    public BitWriter decode(ByteBuffer2 result, int count) {
        int j = 0;
        boolean enabled = true;
        String message = null;
        try {
            if (this.firstCodePending) {
                BitWriter read = this.readNextCode().duplicate();
                if (!read.getEnabled()) {
                    enabled = false;
                    message = read.getName();
                } else {
                    int next = read.getIndex();
                    if (next == this.getClearCode()) {
                        resetCodeLength();

                        // 4096 - firstCode entries covers every code that fits in 12 bits, e.g.
                        // 3838 for an 8-bit table.
                        table = (ColorKey[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getTypeInfo(ColorKey.class), 4096 - this.getFirstCode()));
                        tableSize = 0;
                        this.previousCode = -1;
                        // tableLimit equals the clear code, so previousCode values at or above it
                        // can be told apart from literal bytes.
                        tableLimit = 1 << this.getCodeSize();
                    } else if (next == this.getEndCode()) {
                        // A leading end code makes count zero, so the loop below writes nothing.
                        count = 0;
                    } else {
                        resetCodeLength();
                        table = (ColorKey[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getTypeInfo(ColorKey.class), 4096 - this.getFirstCode()));
                        tableSize = 0;
                        this.previousCode = -1;
                        tableLimit = 1 << this.getCodeSize();

                        byte key = (byte) next;
                        result.setByte(j++, key);
                        int[] tableSizeRef = {tableSize};
                        // With previousCode still -1 this adds no entry.
                        addTableEntry(key, table, tableSizeRef, previousCode, tableLimit);
                        tableSize = tableSizeRef[0];
                        this.previousCode = next;
                    }
                }

                this.firstCodePending = false;
            } else {
                int[] jRef = {0};
                // Bytes owed from the previous call go first and j starts after them; if they fill
                // count, the loop is skipped.
                this.emitPendingStrings(result, jRef, count);
                j = jRef[0];
            }

            if (enabled) {
                while (j < count) {
                    // With an 8-bit table, 9-bit codes give maxCode 512 - 258 = 254, so at 254
                    // entries the next code is read with 10 bits; width stops at 12.
                    if (tableSize >= getMaxCode())  //note: max code means one less !!! Do not put equal
                    {
                        this.increaseCodeLength();
                    }

                    BitWriter read = this.readNextCode().duplicate();
                    if (!read.getEnabled()) {
                        enabled = false;
                        message = read.getName();
                        break;
                    }

                    int next = read.getIndex();
                    if (next == this.getClearCode()) {
                        // The table is emptied in place; the allocated array is kept.
                        resetCodeLength();
                        previousCode = -1;
                        tableSize = 0;
                    } else if (next == this.getEndCode()) {
                        break;
                    } else if (next < this.getClearCode()) {
                        // A literal is written directly, and the new entry is the previous string
                        // plus this byte.
                        byte key = (byte) next;
                        result.setByte(j++, key);
                        int[] tableSizeRef = {tableSize};
                        addTableEntry(key, table, tableSizeRef, previousCode, tableLimit);
                        tableSize = tableSizeRef[0];
                        previousCode = next;
                    } else {
                        next -= this.getFirstCode();
                        if (next < tableSize) {
                            int[] jRef = {j};
                            // Returns the string's first byte, which completes the new entry built
                            // from the previous string.
                            byte key = this.emitTableString(next, result, jRef, count);
                            j = jRef[0];
                            int[] tableSizeRef = {tableSize};
                            addTableEntry(key, table, tableSizeRef, previousCode, tableLimit);
                            tableSize = tableSizeRef[0];
                        } else {
                            // A code not yet in the table stands for the entry being created: the
                            // previous string plus its own first byte, taken from the previous
                            // entry's flagA or, for a literal prefix, the literal itself.
                            next = tableSize;
                            if (previousCode >= tableLimit) {
                                ColorKey key = table[previousCode - tableLimit].copy();
                                int[] tableSizeRef = {tableSize};
                                addTableEntry(key.flagA, table, tableSizeRef, previousCode, tableLimit);
                                tableSize = tableSizeRef[0];
                            } else {
                                if (previousCode >= 0) {
                                    int[] tableSizeRef = {tableSize};
                                    addTableEntry((byte) previousCode, table, tableSizeRef, previousCode, tableLimit);
                                    tableSize = tableSizeRef[0];
                                } else {
                                    // Right after a clear code there is no previous string to
                                    // extend, so decoding stops with this message.
                                    enabled = false;
                                    message = "The first compressed code is incorrect. String table is not created yet.";
                                    break;
                                }
                            }

                            int[] jRef = {j};
                            this.emitTableString(tableSize - 1, result, jRef, count);
                            j = jRef[0];
                        }

                        // Stored relative to tableLimit so the next entry finds its prefix at
                        // previousCode - tableLimit.
                        previousCode = tableLimit + next;
                    }
                }
            }
        } catch (RuntimeException ex) {
            enabled = false;
            message = ex.getMessage();
        }

        BitWriter resultCode = new BitWriter();
        resultCode.setEnabled(enabled);
        resultCode.setIndex(j);
        resultCode.setName(message);
        return resultCode;
    }

    /**
     * Returns the next code in getIndex, or enabled false with a message in getName when input
     * fails.
     */
    protected abstract BitWriter readNextCode();

    /**
     * Adds a table entry made of the previous code's string followed by the given key.
     */
    private static void addTableEntry(byte key, ColorKey[] table, int[] tableSizeRef, int previousCode, int tableLimit) {
        // Once the table is full, new entries are dropped and later codes refer to existing ones.
        if (tableSizeRef[0] < table.length) {
            if (previousCode >= tableLimit) {
                int prefixIndex = previousCode - tableLimit;
                ColorKey prefix = table[prefixIndex].copy();
                ColorKey entry = new ColorKey();
                entry.flagB = key;
                entry.depth = prefix.depth + 1;
                // E.g. a new entry in slot 10 whose prefix is slot 4 stores 6.
                entry.index = tableSizeRef[0] - prefixIndex;
                entry.flagA = prefix.flagA;
                entry.copyTo(table[tableSizeRef[0]++]);
            } else if (previousCode >= 0) {
                ColorKey entry = new ColorKey();
                entry.flagB = key;
                // Stepping back from the slot by this offset lands at -previousCode - 1, which is
                // negative and ends the walk; depth 1 means two bytes.
                entry.index = tableSizeRef[0] + previousCode + 1;
                entry.depth = 1;
                entry.flagA = (byte) previousCode;
                entry.copyTo(table[tableSizeRef[0]++]);
            }
        }
    }

    /**
     * Writes owed bytes backward into positions 0 to pendingCount - 1. When more are owed than
     * count, the last pendingCount - count are skipped and stay pending; currentIndex is
     * unchanged, so the next call reaches them again. E.g. 5 owed with count 2: skip 3, write 2,
     * keep 3.
     */
    private void emitPendingStrings(ByteBuffer2 result, int[] jRef, int count) {
        if (pendingCount > 0) {
            ColorKey str = table[currentIndex].copy();
            int j;
            int k = 0;
            int index = currentIndex;
            while (pendingCount > count) {
                pendingCount--;
                index -= str.index;
                k++;
                if (index < 0) {
                    break;
                }
                table[index].copyTo(str);
            }

            for (j = pendingCount - 1; j >= 0; ) {
                result.setByte(j--, str.flagB);
                index -= str.index;
                if (index < 0) {
                    break;
                }
                table[index].copyTo(str);
            }

            jRef[0] = pendingCount;
            pendingCount = k;
        }
    }

    /**
     * Example: "ABC" (depth 2) at jRef 8 with count 10 gives j 10 and one pending byte; B goes to
     * 9 and A to 8, jRef becomes 10, and C is written at 0 on the next call.
     */
    private byte emitTableString(int code, ByteBuffer2 result, int[] jRef, int count) {
        ColorKey str = table[code].copy();

        // copy str to result array in REVERSE order; trick here
        int k = 0;
        int j = jRef[0] + str.depth;
        k += str.depth + 1;
        // pendingCount is the number of bytes that would land at or past count, and k becomes the
        // number that fit.
        if (j >= count) {
            pendingCount = j - count + 1;
            k -= pendingCount;
            currentIndex = code;
            // Steps back along the prefix chain past the bytes that do not fit.
            while (j >= count) {
                j--;
                code -= str.index;
                if (code < 0) {
                    break;
                }
                table[code].copyTo(str);
            }
        } else {
            pendingCount = 0;
            result.setByte(j--, str.flagB);
            code -= str.index;
        }

        while (code >= 0) {
            table[code].copyTo(str);
            result.setByte(j--, str.flagB);
            code -= str.index;
        }

        // The first byte is never pending, since it goes at jRef[0], which is below count.
        result.setByte(jRef[0], str.flagA);
        jRef[0] += k;
        return str.flagA;
    }
}
