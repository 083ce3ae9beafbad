/*
 * Copies a record's payload bytes verbatim on read and passes them to the render context on play.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.io.IOException;

public final class DataRecord extends AbstractRecord
{
    byte[] data;

    @Override
    public int getRecordType()
    {
        return 0x0F7;
    }

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        // Takes exactly size bytes starting at offset; size 0 gives an empty array, and a range
        // past the buffer end throws ArrayIndexOutOfBoundsException partway through the copy.
        data = new byte[size];
        for (int i = 0; i < size; i++)
        {
            data[i] = buffer[offset + i];
        }
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // The array is handed over as it is, not copied, and then super.play runs.
        context.setData(this.data);

        super.play(context, metafile, indexObj);
    }
}
