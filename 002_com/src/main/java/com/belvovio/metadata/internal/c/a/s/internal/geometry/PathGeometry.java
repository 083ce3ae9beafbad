/*
 * Turns a point-and-type path description into a list of line and cubic Bezier segments with their
 * summed length, and answers position queries along that length. The public constructor builds the
 * list and total once; copy and scale make new instances through the private constructor. pointAt
 * and subPath both turn a fractional offset into a distance and resolve it with segmentAt. Every
 * instance holds at least one segment, which segmentAt relies on.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.vendor.engine.core.ICloneable;
import com.belvovio.metadata.internal.vendor.engine.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.engine.core.ms.System.Disposable;
import java.util.Iterator;

class PathGeometry implements ICloneable {
    /**
     * Sum of the segment lengths, kept in step with segments whenever one is added or removed.
     */
    private double length;
    private ItemList<PathSegment> segments;

    public final double getLength() {
        return length;
    }

    public PathGeometry(PathData pathData) {
        this.segments = new ItemList<>();
        PointF[] points = pathData.getPoints();
        int[] types = pathData.getTypes();
        if (types.length <= 1) {
            throw new ArgumentException("Path is empty", "path");
        } else {
            PathPoint current = this.toPoint(points[0].copyPoint()).cloneValue();
            PathSegment segment = null;

            for (int i = 1; i < types.length; ++i) {
                // type bits 3 mark a cubic Bezier made of the next three points
                if ((types[i] & 3) == 3) {
                    BezierSegment previous = TypeConverter.castTo(segment, BezierSegment.class);
                    segment = new BezierSegment(current.cloneValue(),
                            this.toPoint(points[i].copyPoint()).cloneValue(),
                            this.toPoint(points[i + 1].copyPoint()).cloneValue(),
                            this.toPoint(points[i + 2].copyPoint()).cloneValue());
                    i += 2;
                    // Back-to-back Bezier entries merge: the previous curve is removed and its
                    // length subtracted, then the joined curve is added below with its own length,
                    // so a run of curves becomes one segment counted once.
                    if (previous != null) {
                        this.segments.removeItem(previous);
                        this.length -= previous.getSegmentLength();
                        segment = previous.join((BezierSegment) segment);
                    }
                } else {
                    segment = new LineSegment(current.cloneValue(),
                            this.toPoint(points[i].copyPoint()).cloneValue());
                }
                this.segments.addItem(segment);
                this.length += segment.getSegmentLength();
                // After a Bezier, i points at its last control point, so current moves to the
                // curve's end; a Bezier entry needs two more points after it, or reading points[i
                // + 2] throws an index error.
                if (i < types.length) {
                    this.toPoint(points[i].copyPoint()).copyTo(current);
                }
            }
            this.segments.trimExcess();
        }
    }

    private PathGeometry(double length, ItemList<PathSegment> segments) {
        this.length = length;
        this.segments = segments;
    }

    /**
     * Each segment is cloned, and the stored length is reused rather than recomputed.
     */
    public final PathGeometry copy() {
        ItemList copies = new ItemList(this.segments.size());
        Iterator iterator = this.segments.getItemIterator();

        try {
            while(iterator.hasNext()) {
                PathSegment segment = (PathSegment)iterator.next();
                PathSegment segmentCopy = segment.cloneSegment();
                copies.addItem(segmentCopy);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return new PathGeometry(this.length, copies);
    }

    /**
     * A factor of 0 returns this same instance; any other factor rescales every segment and
     * recomputes the length from the scaled pieces.
     */
    public final PathGeometry scale(double factor) {
        if (factor == 0.0D) {
            return this;
        } else {
            ItemList scaled = new ItemList(this.segments.size());
            double scaledLength = 0.0D;
            Iterator iterator = this.segments.getItemIterator();

            try {
                while(iterator.hasNext()) {
                    PathSegment segment = (PathSegment)iterator.next();
                    PathSegment scaledSegment = segment.scaleSegment(factor);
                    scaled.addItem(scaledSegment);
                    scaledLength += scaledSegment.getSegmentLength();
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

            return new PathGeometry(scaledLength, scaled);
        }
    }

    /**
     * offset is a fraction of the total length, not a distance; offsets above 1 are accepted and
     * resolve to the last segment with a fraction above 1.
     */
    public final PathPoint pointAt(double offset) {
        if (offset < 0.0D) {
            throw new ArgumentException("Offset can not be less than zero", "offset");
        } else {
            double distance = this.length * offset;
            double[] fraction = new double[]{0.0D};
            PathSegment segment = this.segmentAt(distance, fraction);
            return segment.pointAtFraction(fraction[0]);
        }
    }

    /**
     * Only offset is multiplied by the total length; sectionLength and flag reach extractSection
     * unchanged.
     */
    public final PathSection subPath(double offset, double sectionLength, boolean flag) {
        if (offset < 0.0D) {
            throw new ArgumentException("Offset can not be less than zero", "offset");
        } else if (sectionLength < 0.0D) {
            throw new ArgumentException("Length can not be less than zero", "length");
        } else {
            double distance = this.length * offset;
            double[] fraction = new double[]{0.0D};
            PathSegment segment = this.segmentAt(distance, fraction);
            return segment.extractSection(fraction[0], sectionLength, flag);
        }
    }

    // Finds the segment containing the given distance; fraction[0] receives the relative position inside it
    private PathSegment segmentAt(double distance, double[] fraction) {
        // Example with segment lengths 10 and 30 and distance 20: covered reaches 10, then 40 >=
        // 20, so the second segment is chosen with fraction (30 - (40 - 20)) / 30 = 1/3; a
        // distance exactly on a boundary, such as 10, picks the earlier segment with fraction 1.
        double covered = 0.0D;
        PathSegment found = null;

        for(int i = 0; i < this.segments.size(); ++i) {
            covered += ((PathSegment)this.segments.get_Item(i)).getSegmentLength();
            if (distance <= covered) {
                found = (PathSegment)this.segments.get_Item(i);
                break;
            }
        }

        // A distance beyond the total leaves found null, so the last segment is used; covered then
        // equals the total, which makes the fraction exceed 1.
        if (found == null) {
            found = (PathSegment)this.segments.get_Item(this.segments.size() - 1);
        }

        fraction[0] = found.getSegmentLength() != 0.0D ? (found.getSegmentLength() - (covered - distance)) / found.getSegmentLength() : 0.0D;
        return found;
    }

    private PathPoint toPoint(PointF point) {
        return new PathPoint(point.getX(), point.getY());
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
