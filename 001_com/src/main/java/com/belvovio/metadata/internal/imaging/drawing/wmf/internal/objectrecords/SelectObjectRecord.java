/*
 * Record whose 16-bit value, held by AbstractShortRecord, is an object index; play asks the render
 * context to select the object at that index.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractShortRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

/// <summary>
/// Represents the SelectObject record.
/// </summary>
public final class SelectObjectRecord extends AbstractShortRecord
{
    @Override
    public int getRecordType()
    {
        return 0x01F0;
    }

    public SelectObjectRecord()
    {
    }

    /**
     * Builds the record directly for a known index instead of reading it from bytes.
     */
    public SelectObjectRecord(int index)
    {
        super(index);
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // Selection goes by index through the context rather than fetching the object here;
        // super.play runs afterwards.
        context.selectObjectByIndex(value);

        super.play(context, metafile, indexObj);
    }
}
