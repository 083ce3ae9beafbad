/*
 * Wraps one GraphicsObject, either passed to the constructor or parsed from the buffer, and
 * registers it with the render context on play.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objects.GraphicsObject;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.io.IOException;

/// <summary>
/// Represents the Object WMF record.
/// </summary>
public final class ObjectRecord extends AbstractRecord
{
    public ObjectRecord()
    {
    }

    public ObjectRecord(GraphicsObject brushObject)
    {
        this.brushObject = brushObject;
    }

    GraphicsObject brushObject;

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        brushObject = new GraphicsObject();
        // GraphicsObject.read parses starting at offset and returns a byte count, which is added
        // to offset here.
        int endOffset = offset + brushObject.read(buffer, offset);
    }

    @Override
    public int getRecordType()
    {
        return 0x06FF;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // The cast gives the argument the static type Object, which decides which addObject
        // overload the compiler picks. The object is handed over, then super.play runs.
        context.addObject((Object)brushObject);

        super.play(context, metafile, indexObj);
    }
}
