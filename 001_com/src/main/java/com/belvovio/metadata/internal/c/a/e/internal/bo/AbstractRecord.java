package com.belvovio.metadata.internal.c.a.e.internal.bo;

import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.RecordPlayer;
import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;
import com.belvovio.metadata.internal.c.a.e.internal.bj.RenderContext2;

import java.io.IOException;

/**
 * Represents a generic metafile record.
 */
public abstract class AbstractRecord implements RecordPlayer {

    /**
     * Creates a new record.
     */
    protected AbstractRecord() {
    }

    /**
     * Parses a record using the specified record data.
     *
     * @param binaryData Binary data to use.
     * @param pos        Start position.
     * @param recordSize Size of the record.
     */
    public abstract void read(byte[] binaryData, int pos, int recordSize) throws ImageException2, IOException;

    /** {@inheritDoc} */
    @Override
    public abstract int getRecordType();

    /** {@inheritDoc} */
    @Override
    public void play(RenderContext2 context, Metafile metafile, int pathDrawing) throws ImageException2 {
    }
}
