/*
 * Holds a record of any caller-chosen type code by copying its payload bytes verbatim. The
 * constructor fixes the code that getRecordType reports, read fills the payload, and play adds no
 * drawing of its own beyond the inherited behavior.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bn;

import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;
import com.belvovio.metadata.internal.c.a.e.internal.bj.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;

import java.io.IOException;

/**
 * Represents a record of a given type whose data is kept as raw bytes.
 */
public final class ShortRecord extends AbstractRecord {
    private byte[] data;
    private short type;

    /**
     * Creates a new ShortRecord.
     *
     * @param recordType The code of the constructed record.
     */
    public ShortRecord(short recordType) {
        type = recordType;
        // Stays null until read runs, so a record that was never read carries no payload.
        data = null;
    }

    /** {@inheritDoc} */
    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException {
        // Each call allocates a fresh array that replaces any earlier payload; a negative size
        // fails here, and an offset plus size past the buffer end fails inside the copy loop.
        data = new byte[size];

        for (int i = 0; i < size; i++) {
            data[i] = buffer[offset + i];
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getRecordType() {
        return type;
    }

    /** {@inheritDoc} */
    @Override
    public void play(RenderContext2 context, Metafile metafile, int pathDrawing) throws ImageException2 {
        super.play(context, metafile, pathDrawing);
    }
}
