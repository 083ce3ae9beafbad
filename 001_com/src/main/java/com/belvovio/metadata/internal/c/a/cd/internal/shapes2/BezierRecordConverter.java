/*
 * Maps between one group of PathPoint records and a cubic curve segment. Reading joins the points
 * of every record in the group and takes its flags from the first record. Writing emits a
 * FigureStartRecord that carries the segment count, then one PathPoint for each three points,
 * scaled down to fractions of the canvas.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes2;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagecore.PathSegment;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.FigureStartRecord;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.PathPoint;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.SerializedRecord;
import com.belvovio.metadata.internal.lib.imaging.core.internal.curves.CubicCurveSegment;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List;

final class BezierRecordConverter {
    public static PathSegment toBezierShape(List<PathPoint> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        } else if (records.size() == 0) {
            throw new ArgumentException("records empty");
        }

        return new CubicCurveSegment(PathSegmentizer.toPoints(records), records.get_Item(0).getFlags());
    }

    public static List<SerializedRecord> toRecords(CubicCurveSegment bezierShape, Size canvas) {
        if (bezierShape == null) {
            throw new ArgumentNullException("shape");
        }

        PointF[] points = bezierShape.getPoints();
        // segment count is kept as an unsigned 16-bit value
        int numberOfSegments = points.length / 3 & 0xffff;

        List<SerializedRecord> records = new List<SerializedRecord>();
        // Fewer than three points give zero segments, so the list is returned empty without a
        // start record.
        if ((numberOfSegments & 0xffff) == 0) {
            return records;
        }

        FigureStartRecord firstRecord = new FigureStartRecord();
        firstRecord.setFlags(bezierShape.getFlags());
        firstRecord.setCount(numberOfSegments);
        records.addItem(firstRecord);

        // The loop steps through whole triples only. With 7 points it visits i = 0 and i = 3, and
        // the seventh point is not written.
        for (int i = 0; i < numberOfSegments * 3; i += 3) {
            PathPoint segment = new PathPoint();
            segment.setFlags(bezierShape.getFlags());
            // Each triple is divided by the canvas size, so the stored points are fractions of the
            // canvas that PathConverter later multiplies back up.
            segment.setPoints(PointScaler.normalizePoints(canvas.Clone(),
                points[i].Clone(),
                points[i + 1].Clone(),
                points[i + 2].Clone()));

            records.addItem(segment);
        }

        return records;
    }
}
