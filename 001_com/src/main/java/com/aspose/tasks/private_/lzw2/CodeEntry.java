/*
 * Small record holding a kind byte, a flags byte, a length and a private copy of an EntryOptions.
 * The factories build an entry either with fixed defaults or from one row of a flat int table.
 * toString renders the kind through the ByteEnum name lookup followed by the length.
 */
package com.aspose.tasks.private_.lzw2;

import com.aspose.tasks.private_.codec.EntryOptions;
import com.aspose.tasks.private_.enums.ByteEnum;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.StringFormatter;

public class CodeEntry {
    private final EntryOptions pending = new EntryOptions();
    private byte kind;
    private byte flags;
    private int length;

    private CodeEntry(byte kind, byte flags, int length, EntryOptions entry) {
        this.kind = kind;
        this.flags = flags;
        this.length = length;
        // Copies the options into this entry's own instance, so later changes to the caller's
        // object do not reach it.
        entry.copyInto(this.pending);
    }

    public static CodeEntry createDefault() {
        EntryOptions options = new EntryOptions();
        options.enabled = true;
        options.value = null;
        return new CodeEntry((byte)12, (byte)0, 0, options.build());
    }

    public final byte getKind() {
        return this.kind;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final int getLength() {
        return this.length;
    }

    /**
     * Row n occupies table[3n..3n+2] as kind, flags, length. For example, n=2 reads table[6],
     * table[7] and table[8]. Kind and flags are truncated to bytes.
     */
    public static CodeEntry fromArray(int[] table, int n) {
        int base = n * 3;
        byte kind = (byte)table[base];
        byte flags = (byte)table[base + 1];
        int length = table[base + 2];
        EntryOptions options = new EntryOptions();
        options.enabled = true;
        return new CodeEntry(kind, flags, length, options.build());
    }

    @Override
    public String toString() {
        return StringFormatter.concatAll(new String[]{EnumHelper.getName(ByteEnum.class, this.kind), IntegerFormat.format(this.length)});
    }
}
