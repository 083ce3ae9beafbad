/*
 * Value holder of four public fields with copying, cloning and field-by-field equality. duplicate,
 * clone and Clone each return a new entry filled by copyInto, and CloneTo copies into an existing
 * one. equals and hashCode use the same four fields, so equal entries hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class PaletteEntry extends CloneableBase {
    public byte kind;
    public byte flag;
    public int index;
    public int size;


    public void copyInto(PaletteEntry entry) {
        entry.kind = this.kind;
        entry.flag = this.flag;
        entry.index = this.index;
        entry.size = this.size;
    }

    public PaletteEntry duplicate() {
        PaletteEntry entry = new PaletteEntry();
        copyInto(entry);
        return entry;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean equalsFields(PaletteEntry obj) {
        if (obj.kind != kind)
            return false;
        if (obj.flag != flag)
            return false;
        if (obj.index != index)
            return false;
        if (obj.size != size)
            return false;
        return true;
    }

    public static boolean areEqual(PaletteEntry entry1, PaletteEntry entry2) {
        // entry1 must not be null, since equals is called on it.
        return entry1.equals(entry2);
    }

    @Override
    public boolean equals(Object obj) {
        Object entry = this;
        Object treatNullAsEmpty = obj;

        assert treatNullAsEmpty != null;
        if (ObjectUtils.referenceEquals(null, treatNullAsEmpty))
            return false;

        if (ObjectUtils.referenceEquals(entry, treatNullAsEmpty))
            return true;

        // Only another PaletteEntry can compare equal, and all four of its fields must match.
        if (!(treatNullAsEmpty instanceof PaletteEntry))
            return false;

        return equalsFields((PaletteEntry) treatNullAsEmpty);
    }

    @Override
    public int hashCode() {
        // Byte fields are sign-extended. e.g. kind 1, flag 0, index 2 and size 3 give ((1*31 +
        // 0)*31 + 2)*31 + 3 = 29856.
        int hash = 0;
        hash = (31 * hash) + kind;
        hash = (31 * hash) + flag;
        hash = (31 * hash) + index;
        hash = (31 * hash) + size;
        return hash;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a PaletteEntry, or the cast throws ClassCastException.
        copyInto((PaletteEntry) target);
    }
}
