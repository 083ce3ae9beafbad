/*
 * Holds one run description made of a kind byte, a mode byte and a count, together with its own
 * RunSettings. It is built either as the fixed initial state or from a flat int array. The
 * constructor copies the given settings into the instance created with this object. toString
 * renders the kind by name through RunKind, followed by the count.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitcodec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.enums.RunKind;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.RunSettings;
import com.belvovio.metadata.internal.c.a.i.system.TypeNameHelper;

public class RunState {
    private final RunSettings settings = new RunSettings();
    private byte kind;
    private byte mode;
    private int count;

    private RunState(byte kind, byte mode, int count, RunSettings source)
    {
        this.kind = kind;
        this.mode = mode;
        this.count = count;
        source.copyTo(this.settings);
    }

    public static RunState createInitial() {
        RunSettings initial = new RunSettings();
        initial.enabled = true;
        initial.value = null;

        return new RunState((byte) 12, (byte) 0, 0, initial.copy());
    }

    public byte getKind() {
        return this.kind;
    }

    public byte getMode() {
        return this.mode;
    }

    public int getCount() {
        return this.count;
    }

    public static RunState fromArray(int[] items, int index) {
        // Entry index reads the triple that starts at index * 3; for example, index 2 reads items
        // 6, 7 and 8. Kind and mode keep only the low 8 bits.
        byte kind = (byte) items[index * 3];
        byte mode = (byte) items[index * 3 + 1];
        int count = items[index * 3 + 2];

        RunSettings record = new RunSettings();
        record.enabled = true;

        return new RunState(kind, mode, count, record.copy());
    }

    @Override
    public String toString() {
        return StringHelper.concatObjects(new Object[] { TypeNameHelper.toString(RunKind.class, this.kind), Integer.valueOf(this.count) });
    }
}
