/*
 * Reads the 16-bit LUT tag type by reusing Lut8Tag's read sequence and overriding its hooks: entry
 * counts come from the data, tables and CLUT entries are two bytes wide, and usesWideEntries
 * reports true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;

public class Lut16Tag extends Lut8Tag {
    @Override
    protected int readEntryCount(IccReader reader) {
        // Unlike Lut8Tag's fixed 256, the input and output table lengths are each read here as a
        // 16-bit count, input first.
        return reader.readUInt16();
    }

    @Override
    protected float[] readTable(IccReader reader, int entryCount) {
        // The mask keeps the count within 0 to 65535.
        return reader.readUInt16Fractions(entryCount & 0xFFFF);
    }

    @Override
    protected void checkType() {
        if (typeSignature != IccTagTypes.lut16Type) {
            throw new ColorProfileException();
        }
    }

    @Override
    protected byte getEntrySize() {
        return 2;
    }

    @Override
    public boolean usesWideEntries() {
        return true;
    }
}
