/*
 * Converts a GraphicsPath into a ShapeResult along one of two routes, chosen by whether the path
 * carries close markers. Open paths are recorded by PathBuilder and handed, with the StrokePen
 * given at construction, to LineEndingFactory. Closed paths go through ClosedPathAnalyzer, which
 * records the line and curve items and restarts the outline at the end of the last item not lying
 * on the start point; the result carries that path with end point and second control point set to
 * null. PolygonBuilder is a separate sink that offsets straight edges by the pen's alignment and
 * joins neighbours at their intersections.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.CircularAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending.LineEndingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathConverter {

    private StrokePen source;

    public PathConverter(final StrokePen source) {
        this.source = source;
    }

    public ShapeResult convert(final GraphicsPath path) {
        if (path.hasCloseMarkers()) {
            return convertClosed(path);
        }
        return convertSimple(path);
    }

    private ShapeResult convertSimple(final GraphicsPath path) {
        final PathItemList items = toPathItems(path);
        return new LineEndingFactory().createLineEnding(this.source, items);
    }

    private ShapeResult convertClosed(final GraphicsPath path) {
        final Object result = null;
        final ClosedPathAnalyzer closedPath = new ClosedPathAnalyzer();
        final PathItemList items = closedPath.analyze(path);
        final ShapeResult result2 = new ShapeResult();
        result2.setPath(items);
        result2.setEndPoint((FloatPoint) null);
        result2.setControlPoint2((FloatPoint) null);
        return result2;
    }

    private PathItemList toPathItems(final GraphicsPath path) {
        return PathBuilder.build(path);
    }

    /**
     * Keeps the latest moveTo point as start, outside the item list, and appends every line and
     * curve; close is ignored, so several subpaths merge into one list with only the last start
     * kept.
     */
    private static class ClosedPathAnalyzer implements PathSink {

        private PathItemList result;
        private FloatPoint start;

        public PathItemList analyze(final GraphicsPath gp) {
            this.result = new PathItemList();
            this.start = null;
            PathFiller.feed(gp, this);
            // A path with no moveTo is treated as starting at the origin.
            if (this.start == null) {
                this.start = new FloatPoint(0.0f, 0.0f);
            }
            // Drop the trailing items that lead back to the start point and
            // restart the outline at the last point before them.
            final Iterator<PathItem> iterator = this.result.reverseIterator();
            int skip = 0;
            // The path must hold at least one line or curve here, or next() throws
            // NoSuchElementException; getPoint gives each item's end point.
            FloatPoint p1 = iterator.next().getPoint();
            // When the last item ends on the start point, which is the implicit closing edge, it
            // is removed. The new first point is then the point before that item.
            if (iterator.hasNext() && Geometry2.isClose(p1, this.start, 1.0E-4f)) {
                // At most one item is dropped, and only when the list holds at least two, so a
                // lone item is kept even if it ends on the start.
                ++skip;
                p1 = iterator.next().getPoint();
            }
            // Snaps a new first point within 1e-4 of the start exactly onto it, so the leading
            // moveTo and lineTo coincide instead of leaving a tiny edge.
            if (Geometry2.isClose(p1, this.start, 1.0E-4f)) {
                p1 = this.start;
            }
            final Iterator<PathItem> removeIterator = this.result.reverseIterator();
            for (int i = 0; i < skip; ++i) {
                removeIterator.next();
                removeIterator.remove();
            }
            // The lineTo is prepended before the moveTo so the moveTo lands in front. Example:
            // moveTo(0,0), lineTo(10,0), lineTo(10,10), lineTo(0,0) records three lines; the last
            // ends on the start and is removed, p1 is (10,10), and the result is moveTo(10,10),
            // lineTo(0,0), lineTo(10,0), lineTo(10,10), close.
            this.result.addFirst(PathItem.lineTo(this.start.getX(), this.start.getY()));
            this.result.addFirst(PathItem.moveTo(p1.getX(), p1.getY()));
            this.result.addLast(PathItem.close());
            return this.result;
        }


        @Override
        public void moveTo(float x, float y) {
            this.start = new FloatPoint(x, y);
        }


        @Override
        public void lineTo(float x, float y) {
            this.result.addLast(PathItem.lineTo(x, y));
        }


        @Override
        public void quadTo(float cx, float cy, float x, float y) {
            this.result.addLast(PathItem.quadTo(cx, cy, x, y));
        }


        @Override
        public void cubicTo(float ctrlx1, float ctrly1, float ctrlx2, float ctrly2, float x, float y) {
            this.result.addLast(PathItem.cubicTo(ctrlx1, ctrly1, ctrlx2, ctrly2, x, y));
        }


        @Override
        public void close() {
        }


        @Override
        public void finish() {
        }

    }

    /**
     * Each lineTo stores a segment shifted by the offset CircularAlignment computes for its
     * direction, and build joins each segment with the next, wrapping from the last to the first,
     * at their intersection.
     */
    private static class PolygonBuilder implements PathSink {

        private PathItemList result;
        private List<LineSegment> segments;
        private final PathAlignment alignment;
        private float startX = 0.0f;
        private float startY = 0.0f;
        private float lastX = 0.0f;
        private float lastY = 0.0f;

        public PolygonBuilder(float penWidth) {
            this.alignment = new CircularAlignment(penWidth);
        }

        public PathItemList build(PathItemList path) {
            this.result = new PathItemList();
            this.segments = new ArrayList<LineSegment>();
            PathFiller.feed(path, this);
            // The intersection of the last segment with the first becomes the leading moveTo;
            // every other intersection is appended as a lineTo. A null intersection adds no point,
            // so that corner is left out.
            for (int i = 0; i < this.segments.size(); ++i) {
                final LineSegment segment = this.segments.get(i);
                final Object other = null;
                final LineSegment next;
                if (i == this.segments.size() - 1) {
                    next = this.segments.get(0);
                } else {
                    next = this.segments.get(i + 1);
                }
                final FloatPoint p = segment.intersect(next);
                if (p != null) {
                    if (i == this.segments.size() - 1) {
                        this.result.addFirst(PathItem.moveTo(p.getX(), p.getY()));
                    } else {
                        this.result.addLast(PathItem.lineTo(p.getX(), p.getY()));
                    }
                }
            }
            return this.result;
        }


        @Override
        public void moveTo(float x, float y) {
            this.startX = x;
            this.startY = y;
            this.lastX = x;
            this.lastY = y;
        }


        @Override
        public void lineTo(float x, float y) {
            final float dx = x - this.lastX;
            final float dy = y - this.lastY;
            final QuadBounds offset = this.alignment.computeOffset(dx, dy);
            if (this.result.size() == 0) {
            }
            // Only the right and bottom components of the offset shift the segment, applied
            // equally to both of its ends.
            this.segments.add(new LineSegment(this.lastX + offset.right, this.lastY + offset.bottom, x + offset.right, y + offset.bottom));
            this.lastX = x;
            this.lastY = y;
        }


        /**
         * Curves are ignored and leave lastX and lastY unchanged, so the next line starts from the
         * previous line's end.
         */
        @Override
        public void quadTo(float cx, float cy, float x, float y) {
        }


        @Override
        public void cubicTo(float ctrlx1, float ctrly1, float ctrlx2, float ctrly2, float x, float y) {
        }


        @Override
        public void close() {
            // Adds the edge back to the subpath start, giving the wrap-around in build a real
            // closing segment to intersect.
            lineTo(this.startX, this.startY);
        }


        @Override
        public void finish() {
        }

    }
}
