/*
 * Record whose single 16-bit value, held by AbstractShortRecord, names an object index; playing it
 * asks the render context to delete that object.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractShortRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

/// <summary>
/// Represents the DeleteObject WMF record.
/// </summary>
public final class DeleteObjectRecord extends AbstractShortRecord
{
    public DeleteObjectRecord()
    {
    }

    /**
     * Lets callers build the record for a given index without reading it from bytes.
     */
    public DeleteObjectRecord(int value)
    {
        super(value);
    }

    @Override
    public int getRecordType()
    {
        return 0x012D;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // The deletion request runs before super.play, using the inherited value as the index.
        context.deleteObject(value);

        super.play(context, metafile, indexObj);
    }

}
