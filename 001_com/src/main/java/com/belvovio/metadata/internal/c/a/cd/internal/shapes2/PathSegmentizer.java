/*
 * Groups a record sequence into runs of PathPoint records and flattens a run into a single point
 * array. splitSegments treats every record that is not a PathPoint as a boundary. toPoints joins
 * the points of a run in record order. FigureConverter and BezierRecordConverter chain the two to
 * rebuild curve segments.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes2;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.lib.imaging.core.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.PathPoint;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.SerializedRecord;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List;

import java.util.Iterator;

public final class PathSegmentizer {
    public static List<List<PathPoint>> splitSegments(IGenericEnumerable<SerializedRecord> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        List<List<PathPoint>> segments = new List<List<PathPoint>>();
        List<PathPoint> segment = new List<PathPoint>();
        Iterator<SerializedRecord> iterator = records.iterator();

        try {
            while (iterator.hasNext()) {
                SerializedRecord record = iterator.next();
                // A null result marks a record that is not a PathPoint. That record closes the
                // current run and is itself dropped.
                PathPoint point = TypeConverter.cast(record, PathPoint.class);
                if (point != null) {
                    segment.addItem(point);
                } else if (segment.size() > 0) {
                    segments.addItem(segment);
                    segment = new List<PathPoint>();
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                Disposable.class.cast(iterator).dispose();
            }

        }

        // The final run has no boundary after it, so it is added here; without this step the last
        // segment would be lost.
        if (segment.size() > 0) {
            segments.addItem(segment);
        }

        return segments;
    }

    public static PointF[] toPoints(IGenericEnumerable<PathPoint> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        List<PointF> points = new List<PointF>();
        Iterator<PathPoint> iterator = records.iterator();

        try {
            while (iterator.hasNext()) {
                PathPoint record = iterator.next();
                // Points are appended in record order, so two records of three points each give
                // six points, starting with the first record's points.
                points.addRange(SystemArray.asGenericList(record.getPoints()));
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                Disposable.class.cast(iterator).dispose();
            }

        }

        return points.toArray(new PointF[0]);
    }
}
