/*
 * Parses a set of polygons laid out as a count, then one point count per polygon, then all points
 * as 4-byte pairs. On play it hands the jagged array to the render context. read checks every
 * count against buffer.length before allocating, and fills in the points in a second pass.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.shaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.awt.Point;
import java.io.IOException;

/// <summary>
/// Represents the PolyPolygon WMF record.
/// </summary>
public final class PolyPolygonRecord extends AbstractRecord
{
    Point[][] points;

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        short count = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        // The count array needs 2 bytes per polygon after the count itself. Negative counts are
        // rejected here, so new Point[count] never gets a negative size.
        if (count < 0 || (long) offset + 2L * count > buffer.length)
        {
            throw new ImageException2("PolyPolygon record has an invalid polygon count.");
        }

        // pointsEnd starts where the point data begins and grows by 4 bytes per point. For
        // example, offset 2 with 2 polygons gives 6; point counts 3 and 4 then raise it to 18 and
        // 34, so the buffer needs at least 34 bytes.
        long pointsEnd = (long) offset + 2L * count;

        points = new Point[count][];

        int totalCount = 0;
        for (int i = 0; i < count; i++)
        {
            short polyCount = BinaryUtils.readShort(buffer, offset);
            offset += 2;

            pointsEnd += 4L * polyCount;
            // The check runs after adding, so the running end includes this polygon's points; a
            // negative count is rejected in the same test.
            if (polyCount < 0 || pointsEnd > buffer.length)
            {
                throw new ImageException2("PolyPolygon record has an invalid point count.");
            }

            points[i] = new Point[polyCount];

            totalCount += polyCount;
        }

        // offset now sits just past the point counts, so points are read polygon by polygon, in
        // the order the counts were listed.
        for (int i = 0; i < points.length; i++)
        {
            for (int j = 0; j < points[i].length; j++)
            {
                points[i][j] = BinaryUtils.readPoint16(buffer, offset);
                offset += 4;
            }
        }
    }

    @Override
    public int getRecordType()
    {
        return 0x538;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        context.polyPolygon(points);

        super.play(context, metafile, indexObj);
    }
}
