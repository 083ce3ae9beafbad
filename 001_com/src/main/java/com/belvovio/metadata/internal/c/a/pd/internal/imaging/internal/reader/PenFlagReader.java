/*
 * Reads the optional parts of a pen and decides from the bit flags given at construction which
 * parts are present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PenExtensions;

class PenFlagReader {
    private final int flags;

    public PenFlagReader(int flags) {
        this.flags = flags;
    }

    public final PenExtensions readExtensions(BinaryReader reader) {
        PenExtensions extensions = new PenExtensions();
        // Bit 1 reads an attribute and bit 2 a record base, always in that order; e.g. flags 3
        // reads both, and flags 0 returns an empty PenExtensions.
        if ((this.flags & 1) > 0) {
            extensions.setAttribute(AttributeReader.read(reader));
        }

        if ((this.flags & 2) > 0) {
            extensions.setRecordBase(RecordBaseReader.read(reader));
        }

        return extensions;
    }
}
