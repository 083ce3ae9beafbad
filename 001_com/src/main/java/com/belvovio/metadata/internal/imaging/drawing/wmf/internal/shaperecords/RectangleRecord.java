/*
 * Rectangle record whose bounds come from AbstractRectRecord, either read from bytes or given to
 * the constructor. play always fills the bounds and draws the outline only when the context has a
 * pen, then calls super.play.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.shaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRectRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.awt.Rectangle;

/// <summary>
/// Represents the Rectangle WMF record.
/// </summary>
public final class RectangleRecord extends AbstractRectRecord
{
    public RectangleRecord()
    {
    }

    public RectangleRecord(Rectangle bounds)
    {
        super(bounds);
    }

    @Override
    public int getRecordType()
    {
        return 0x041B;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // Filling comes first, so the outline drawn next is painted over the filled area.
        context.fill(bounds);
        if (context.hasPen()) {
            context.draw(bounds);
        }

        super.play(context, metafile, indexObj);
    }
}
