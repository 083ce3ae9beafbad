package com.belvovio.metadata.internal.c.a.i.internal.cmxstyle;

import com.belvovio.metadata.internal.embedded.graphics.core.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.embedded.graphics.core.fileformats.cmx.objectmodel.styles.StyleState;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxrecord.RecordHandler;

/**
 * Reads a fill style reference into a StyleState and writes the state to the output under fixed
 * index 2.
 */
public class FillStyleReader implements RecordHandler {

    public final void applyFill(ReadContext context, StyleState style)
    {
        readFill(context, style);
    }

    /**
     * Only a flag value of 1 carries fill data; other flagged sub-records are left to the caller,
     * which seeks to their end.
     */
    public final void applyFillIfFlag(ReadContext context, StyleState style, byte flag, int recordSize)
    {
        if (flag == 1)
        {
            readFill(context, style);
        }
    }

    public final void applyFillIndex(ReadContext context, StyleState style, int recordLength)
    {
        // The index is always 2, unlike the outline reader, whose index is set per instance.
        style.setIndex(2);
        context.getOutput().write(style);
    }

    /**
     * Consumes exactly four bytes: a style index word and two skipped bytes. The caller's stream
     * position depends on this count.
     */
    private static void readFill(ReadContext context, StyleState style)
    {
        int primaryIndex = context.getReader().readWord();
        // The index is masked to an unsigned 16-bit value before lookup.
        int i = primaryIndex & 0xFFFF;
        // Two bytes after the index are skipped.
        context.getStream().seek(2L, 1);
        style.setPrimary((StyleRecord) context.getObjects().getStyles().get(i));
    }

    /// <summary>
    /// Interface method for readers specialization.
    /// </summary>
    /// <param name="context">The read context.</param>
    /// <param name="entry">The object to read.</param>
    /// <param name="recordLength">Length of the record.</param>
    @Override
    public void handleRecord(ReadContext context, Object entry, int recordLength)
    {
        // Runs last, after the fill data has been applied to the state.
        applyFillIndex(context, (StyleState)entry, recordLength);
    }

    /// <summary>
    /// Interface method for readers specialization. The body of this method is invoked 
    /// by RecordReader.readObject on each iteration step while the reader mode is equal to 2.
    /// </summary>
    /// <param name="context">The read context.</param>
    /// <param name="entry">The object to read.</param>
    /// <param name="flags">The record optional flags.</param>
    /// <param name="recordLength">Length of the record.</param>
    @Override
    public void handleRecordFlagged(ReadContext context, Object entry, byte flags, int recordLength)
    {
        applyFillIfFlag(context, (StyleState)entry, flags, recordLength);
    }

    /// <summary>
    /// Interface method for readers specialization. The body of this method is invoked 
    /// by RecordReader.readObject when the reader mode is equal to 1.
    /// </summary>
    /// <param name="context">The read context.</param>
    /// <param name="entry">The object to read.</param>
    @Override
    public void handleRecordBody(ReadContext context, Object entry)
    {
        applyFill(context, (StyleState)entry);
    }
}
