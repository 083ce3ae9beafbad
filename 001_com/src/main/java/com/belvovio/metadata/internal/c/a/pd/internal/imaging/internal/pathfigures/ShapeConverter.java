/*
 * Converts between one run of knot records and a SegmentsShape. Reading concatenates the scaled
 * points of all knots and takes the closed flag from the first knot. Writing emits a header
 * record, then normalized knots of three points each, all carrying the shape's closed flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathfigures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathShape;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BezierKnotRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;

public final class ShapeConverter
{
    public static PathShape createBezierShape(ObjectList<BezierKnotRecord> records, Size2 size)
    {
        if (records == null)
        {
            throw new ArgumentNullException("records");
        }
        if (records.size() == 0)
        {
            // An empty run has no first record to read the closed flag from.
            throw new ArgumentException("records empty");
        }
        return new SegmentsShape(PathGrouper.transformCoordinates(records, size), records.get_Item(0).isClosed());
    }

    // Writes a count record followed by one knot record per three points.
    public static ObjectList<PathData> shapeToRecords(SegmentsShape shape, Size2 size)
    {
        if (shape == null)
        {
            throw new ArgumentNullException("shape");
        }
        PointF2[] points = shape.getPoints();
        // The count is points divided by three, kept to 16 bits: 7 points give 2, while 196608
        // points give 65536, which masks to 0.
        int segmentCount = (int) (points.length / 3) & 0xFFFF;
        ObjectList records = new ObjectList();
        // Fewer than three points yields no records at all, not even a header.
        if ((segmentCount & 0xFFFF) == (int) 0)
        {
            return records;
        }
        spaceMode header = new spaceMode();
        header.setClosed(shape.isClosed());
        header.setCount(segmentCount);
        records.addItem(header);
        // The loop reads index+1 and index+2, so it writes exactly segmentCount knots and
        // ignores any trailing points beyond the last full group of three.
        for (int index = 0; index < segmentCount * 3; index += 3)
        {
            BezierKnotRecord curve = new BezierKnotRecord();
            // Each knot repeats the flag, so createBezierShape can recover it from whichever knot
            // comes first.
            curve.setClosed(shape.isClosed());
            // Dividing by size turns absolute points into fractions, and pathToFigure scales them
            // back.
            curve.setPoints(PointScaler.normalizePoints(size.Clone(), points[index].Clone(), points[index + 1].Clone(), points[index + 2].Clone()));
            records.addItem(curve);
        }
        return records;
    }

    private ShapeConverter()
    {
    }
}
