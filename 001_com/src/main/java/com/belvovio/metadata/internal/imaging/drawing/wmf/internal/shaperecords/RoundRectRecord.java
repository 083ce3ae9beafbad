/*
 * Rounded rectangle record: read takes two corner arc sizes and leaves the bounds to
 * AbstractRectRecord. play builds a RoundRectangle2D from both, fills it and, when there is a pen,
 * outlines it.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.shaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRectRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

/// <summary>
/// Represents the RoundRect WMF record.
/// </summary>
public final class RoundRectRecord extends AbstractRectRecord
{
    short arcWidth;
    short arcHeight;

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        // Height comes before width in the bytes, so the read order is the reverse of the argument
        // order used in play.
        arcHeight = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        arcWidth = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        // The parent reads its bounds starting 4 bytes later, after the two arc values; size is
        // passed through unchanged.
        super.read(buffer, offset, size);
    }

    @Override
    public int getRecordType()
    {
        return 0x61C;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // RoundRectangle2D takes arc width and then arc height, so the fields are passed in that
        // order regardless of how they were read.
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, arcWidth, arcHeight);

        context.fill(rect);
        if (context.hasPen()) {
            // The outline is drawn only when the context has a pen, over the fill, as in the plain
            // rectangle record.
            context.draw(rect);
        }

        super.play(context, metafile, indexObj);
    }
}
