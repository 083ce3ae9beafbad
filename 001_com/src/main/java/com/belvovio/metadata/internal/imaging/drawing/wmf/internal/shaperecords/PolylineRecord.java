/*
 * Polyline counterpart to the polygon record: PointArrayRecord supplies the points, and play
 * passes them to the render context's polyline call before super.play.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.shaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.awt.Point;

/// <summary>
/// Represents the Polyline WMF record.
/// </summary>
public final class PolylineRecord extends PointArrayRecord
{
    public PolylineRecord()
    {
    }

    public PolylineRecord(Point[] points)
    {
        super(points);
    }

    @Override
    public int getRecordType()
    {
        return 0x0325;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // Uses the same inherited points array, which must be set by read or by the point
        // constructor before play.
        context.polyline(points);

        super.play(context, metafile, indexObj);
    }
}
