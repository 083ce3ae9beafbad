/*
 * Polygon record whose points come from PointArrayRecord, either read from bytes or given to the
 * constructor; play passes them to the render context's polygon call and then calls super.play.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.shaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.awt.Point;

/// <summary>
/// Represents the Polygon WMF record.
/// </summary>
public final class PolygonRecord extends PointArrayRecord
{
    public PolygonRecord()
    {
    }

    public PolygonRecord(Point[] points)
    {
        super(points);
    }

    @Override
    public int getRecordType()
    {
        return 0x0324;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj)
            throws ImageException2
    {
        // points is inherited and must be set, by read or by the constructor, before play.
        context.polygon(points);

        super.play(context, metafile, indexObj);
    }
}
