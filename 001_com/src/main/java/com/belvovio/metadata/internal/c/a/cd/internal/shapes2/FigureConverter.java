/*
 * Converts between a path resource's record list and a PathFigure made of cubic curve segments.
 * toFigure splits the records into runs of PathPoint records with PathSegmentizer and turns each
 * run into one segment through BezierRecordConverter. toPathResource does the reverse, joining the
 * records made for each segment in figure order. The resource it returns has only its records set;
 * PathConverter assigns the index and label.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes2;

import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagecore.PathFigure;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagecore.PathSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.paths2.PathResource;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.PathPoint;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.SerializedRecord;
import com.belvovio.metadata.internal.lib.imaging.core.internal.curves.CubicCurveSegment;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List;

import java.util.Iterator;

public final class FigureConverter {
    public static PathFigure toFigure(PathResource pathResource) {
        if (pathResource == null) {
            throw new ArgumentNullException("pathResource");
        }

        PathFigure result = new PathFigure();
        // Segments are added in the order their runs appear in the records, so the figure keeps
        // the stored order.
        addFigureSegments(result, pathResource);

        return result;
    }

    public static PathResource toPathResource(PathFigure figure, Size size) {
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }

        PathResource result = new PathResource();
        result.setRecords(toSegmentRecords(figure, size.Clone()));

        return result;
    }

    private static void addFigureSegments(PathFigure figure, PathResource pathResource) {
        // Each run between non-PathPoint records becomes one segment. Records with no PathPoint
        // give a figure with no segments.
        List<List<PathPoint>> segments = PathSegmentizer.splitSegments(pathResource.getRecords());
        Iterator<List<PathPoint>> iterator = segments.iterator();

        try {
            while (iterator.hasNext()) {
                List<PathPoint> segmentPoints = iterator.next();
                figure.addSegment(BezierRecordConverter.toBezierShape(segmentPoints));
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                Disposable.class.cast(iterator).dispose();
            }

        }

    }

    private static List<SerializedRecord> toSegmentRecords(PathFigure figure, Size canvas) {
        List<SerializedRecord> records = new List<SerializedRecord>();

        for (PathSegment segment : figure.getSegments()) {
            // Any segment that is not a cubic curve stops the whole conversion with an exception,
            // so no partial record list is returned.
            if (!TypeConverter.isInstanceOf(segment, CubicCurveSegment.class)) {
                throw new ApplicationException("Only Bezier shapes are supported");
            }
            CubicCurveSegment shape = (CubicCurveSegment) segment;
            // The same canvas value is passed for every segment, so all segments are scaled
            // against one size.
            records.addRange(BezierRecordConverter.toRecords(shape, canvas));
        }

        return records;
    }

    private FigureConverter() {
    }
}
