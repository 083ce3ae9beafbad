/*
 * Holds an unsigned 16-bit index and a signed 16-bit code, built directly or read from a font
 * stream, with copying and field-based equality.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables;

import com.belvovio.metadata.internal.c.a.s.internal.platform.FontReader;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.Struct;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class IntShortPair extends Struct {
    public int index;
    public short code;

    public IntShortPair() {
    }

    public IntShortPair(int index, short code) {
        this.index = index;
        this.code = code;
    }

    /**
     * Reads 4 bytes: the index first as unsigned, then the code as signed.
     */
    public IntShortPair(FontReader reader) {
        this.index = reader.readUInt16();
        this.code = reader.readInt16();
    }

    public void copyTo(IntShortPair target) {
        IntShortPair destination = target == null ? new IntShortPair() : target;
        destination.index = this.index;
        destination.code = this.code;
    }

    /**
     * copy, clone and Clone each return a new instance holding the same two fields.
     */
    public IntShortPair copy() {
        IntShortPair result = new IntShortPair();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(IntShortPair other) {
        return other.index == this.index && other.code == this.code;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Equality holds only for another IntShortPair with equal index and code.
        if (obj instanceof IntShortPair) {
            return fieldsEqual((IntShortPair) obj);
        }
        return false;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
