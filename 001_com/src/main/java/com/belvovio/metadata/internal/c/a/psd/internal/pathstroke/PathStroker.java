/*
 * Turns moveTo/lineTo/quadTo/cubicTo commands into left and right offset outlines for every
 * subpath of the sink. Each segment first gets per-side offset bounds for its direction from
 * prepareSegment. Then the subclass's strokeSubpath fills in join points with the previous
 * segment, and finally the offset sides are appended to the sink. Curves are split at parameters
 * from approximatePath, and each piece's offsets come from the subpath geometry. All segment
 * methods share the sink's PathState: currentPoint and lastDirection must still hold the previous
 * segment's values while joining, and are updated only after every subpath is done.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pathstroke;

import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Orientation;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathIterator2;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathState;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.Subpath;
import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.Bounds;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.SegmentData;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.SegmentRecord;

import java.util.List;

public abstract class PathStroker
        implements PathStrokerTarget {
    /**
     * Half the sink width; passed to approximatePath as the subdivision width for curves.
     */
    protected final float halfWidth;
    protected final PathSink sink;
    protected final PathState state;
    protected final List<Subpath> subpaths;

    protected PathStroker(PathSink sink) {
        this.halfWidth = sink.getWidth() / 2.0f;
        this.sink = sink;
        this.state = sink.getState();
        this.subpaths = sink.getSubpaths();
    }

    @Override
    public void moveTo(float x, float y) {
        this.state.startPoint.setX(x);
        this.state.startPoint.setY(y);
        this.state.currentPoint.setX(x);
        this.state.currentPoint.setY(y);
        // The directions default to +x, so the first join of a new figure has a defined incoming
        // direction.
        this.state.pathDirection.setX(1.0f);
        this.state.pathDirection.setY(0.0f);
        this.state.lastDirection.setX(1.0f);
        this.state.lastDirection.setY(0.0f);
    }

    @Override
    public void lineTo(float x, float y) {
        // A segment shorter than 1e-7 is dropped, leaving the state untouched.
        if (GeometryUtils.isNear(this.state.currentPoint, new FloatPoint(x, y), 1.0E-7f)) {
            return;
        }
        float dx = x - this.state.currentPoint.getX();
        float dy = y - this.state.currentPoint.getY();
        // A zero vector is replaced by (1, 0) so the direction handed to joins and bounds lookup
        // is never zero.
        if (dx == 0.0f && dy == 0.0f) {
            dx = 1.0f;
        }
        FloatPoint direction = new FloatPoint(dx, dy);
        for (Subpath subpath : this.subpaths) {
            Bounds bounds = this.prepareSegment(subpath, direction);
            float bx1 = bounds.left;
            float by1 = bounds.top;
            float bx2 = bounds.right;
            float by2 = bounds.bottom;
            // Cleared so a non-null value afterwards means strokeSubpath produced a join for this
            // segment.
            subpath.leftStart = null;
            subpath.leftEnd = null;
            subpath.rightStart = null;
            subpath.rightEnd = null;
            this.strokeSubpath(subpath, direction, bounds);
            if (subpath.leftStart != null) {
                this.sink.addLeftJoin(subpath, subpath.leftStart);
                // Join points are absolute, so the line to leftEnd uses zero offsets. Without a
                // join, the left side starts at the current point plus the left/top offset.
                if (!GeometryUtils.isNear(subpath.leftStart, subpath.leftEnd, 0.0f)) {
                    this.emitOffsetLine(subpath, subpath.leftEnd.getX(), subpath.leftEnd.getY(), 0.0f, 0.0f);
                }
            } else {
                this.emitOffsetLine(subpath, this.state.currentPoint.getX(), this.state.currentPoint.getY(), bx1, by1);
            }
            this.emitOffsetLine(subpath, x, y, bx1, by1);
            // The right side mirrors the left one with right/bottom offsets, through
            // emitOffsetCurve, which appends to the right side.
            if (subpath.rightStart != null) {
                this.sink.addRightJoin(subpath, subpath.rightStart);
                if (!GeometryUtils.isNear(subpath.rightStart, subpath.rightEnd, 0.0f)) {
                    this.emitOffsetCurve(subpath, subpath.rightEnd.getX(), subpath.rightEnd.getY(), 0.0f, 0.0f);
                }
            } else {
                this.emitOffsetCurve(subpath, this.state.currentPoint.getX(), this.state.currentPoint.getY(), bx2, by2);
            }
            this.emitOffsetCurve(subpath, x, y, bx2, by2);
            // Saved so the next segment's join sees this segment's offsets as the previous ones.
            bounds.copyTo(subpath.bounds);
        }
        this.state.lastDirection.setX(dx);
        this.state.lastDirection.setY(dy);
        this.state.currentPoint.setX(x);
        this.state.currentPoint.setY(y);
    }

    @Override
    public void quadTo(float x0, float y0, float x1, float y1) {
        float[] P = this.state.curveBuffer;
        P[0] = this.state.currentPoint.getX();
        P[1] = this.state.currentPoint.getY();
        P[2] = x0;
        P[3] = y0;
        P[4] = x1;
        P[5] = y1;
        float x2 = P[4];
        float y2 = P[5];
        float dx1 = P[2] - P[0];
        float dy1 = P[3] - P[1];
        float dx2 = P[4] - P[2];
        float dy2 = P[5] - P[3];
        // A zero tangent at either end (control point on an endpoint) makes both tangents the
        // chord from start to end.
        if (dx1 == 0.0f && dy1 == 0.0f || dx2 == 0.0f && dy2 == 0.0f) {
            dx1 = dx2 = P[4] - P[0];
            dy1 = dy2 = P[5] - P[1];
        }
        // A zero chord means the whole quad sits on the current point; the lineTo then returns at
        // its nearness check.
        if (dx1 == 0.0f && dy1 == 0.0f) {
            this.lineTo(P[0], P[1]);
            return;
        }
        // Tangents with both components under 0.1 are scaled to unit length: (0.03, 0.04) has
        // length 0.05 and becomes (0.6, 0.8).
        if (Math.abs(dx1) < 0.1f && Math.abs(dy1) < 0.1f) {
            float d1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
            dx1 /= d1;
            dy1 /= d1;
        }
        if (Math.abs(dx2) < 0.1f && Math.abs(dy2) < 0.1f) {
            float d2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
            dx2 /= d2;
            dy2 /= d2;
        }
        FloatPoint direction = new FloatPoint(dx1, dy1);
        // The join with the previous segment uses the start tangent.
        for (Subpath subpath : this.subpaths) {
            this.strokeSubpath(subpath, direction, this.prepareSegment(subpath, direction));
        }
        int count = PathStroker.approximatePath(this.state.iterator, P, this.state.workBuffer, 6, this.halfWidth);
        PathIterator2.Cursor cursor = this.state.iterator.cursor(P, 6, this.state.workBuffer, count);
        int requiredLength = 0;
        Object curve = null;
        Object line = null;
        while (cursor.hasNext()) {
            int segmentIndex = cursor.next();
            for (Subpath subpath : this.subpaths) {
                // For each piece, A holds the left offset coordinates and B the right ones; the
                // left side gets a line to A's first point before the curve or line.
                SegmentRecord segment = subpath.geometry.recordSegment(P, segmentIndex);
                float[] A = segment.coordsA;
                float[] B = segment.coordsB;
                this.sink.lineToLeft(subpath, A[0], A[1]);
                switch (segment.type) {
                    case QUAD: {
                        this.sink.quadToLeft(subpath, A[2], A[3], A[4], A[5]);
                        this.sink.quadToRight(subpath, B[0], B[1], B[2], B[3]);
                        requiredLength = 6;
                        break;
                    }
                    case LINE: {
                        this.sink.lineToLeft(subpath, A[2], A[3]);
                        this.sink.lineToRight(subpath, B[0], B[1]);
                        requiredLength = 4;
                        break;
                    }
                }
                // The right side ends with a line to B's last coordinate pair: B[4],B[5] after a
                // quad and B[2],B[3] after a line.
                this.sink.lineToRight(subpath, B[requiredLength - 2], B[requiredLength - 1]);
            }
        }
        for (Subpath subpath : this.subpaths) {
            // Bounds for the end tangent are stored so the next join starts from the curve's end
            // direction rather than its start.
            subpath.geometry.boundsAt(dx2, dy2).copyTo(subpath.bounds);
        }
        this.state.lastDirection.setX(dx2);
        this.state.lastDirection.setY(dy2);
        this.state.currentPoint.setX(x2);
        this.state.currentPoint.setY(y2);
    }

    @Override
    public void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2) {
        float[] P = this.state.curveBuffer;
        P[0] = this.state.currentPoint.getX();
        P[1] = this.state.currentPoint.getY();
        P[2] = x0;
        P[3] = y0;
        P[4] = x1;
        P[5] = y1;
        P[6] = x2;
        P[7] = y2;
        float x3 = P[6];
        float y3 = P[7];
        float dx1 = P[2] - P[0];
        float dy1 = P[3] - P[1];
        float dx2 = P[6] - P[4];
        float dy2 = P[7] - P[5];
        // The start tangent falls back to P2-P0 and then to the chord when control points coincide
        // with the start. The end tangent likewise falls back to P3-P1 and then to the chord, e.g.
        // P0=P1 gives dx1 = x1 - startX.
        boolean isLoop1 = dx1 == 0.0f && dy1 == 0.0f;
        boolean isLoop2 = dx2 == 0.0f && dy2 == 0.0f;
        if (isLoop1) {
            dx1 = P[4] - P[0];
            dy1 = P[5] - P[1];
            if (dx1 == 0.0f && dy1 == 0.0f) {
                dx1 = P[6] - P[0];
                dy1 = P[7] - P[1];
            }
        }
        if (isLoop2) {
            dx2 = P[6] - P[2];
            dy2 = P[7] - P[3];
            if (dx2 == 0.0f && dy2 == 0.0f) {
                dx2 = P[6] - P[0];
                dy2 = P[7] - P[1];
            }
        }
        // Only a zero chord with both fallbacks zero reaches here, and the lineTo to the current
        // point does nothing.
        if (dx1 == 0.0f && dy1 == 0.0f) {
            this.lineTo(P[0], P[1]);
            return;
        }
        if (Math.abs(dx1) < 0.1f && Math.abs(dy1) < 0.1f) {
            float d1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
            dx1 /= d1;
            dy1 /= d1;
        }
        if (Math.abs(dx2) < 0.1f && Math.abs(dy2) < 0.1f) {
            float d2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
            dx2 /= d2;
            dy2 /= d2;
        }
        FloatPoint direction = new FloatPoint(dx1, dy1);
        for (Subpath subpath : this.subpaths) {
            this.strokeSubpath(subpath, direction, this.prepareSegment(subpath, direction));
        }
        int count = PathStroker.approximatePath(this.state.iterator, P, this.state.workBuffer, 8, this.halfWidth);
        Object curve = null;
        Object line = null;
        int requiredLength = 0;
        PathIterator2.Cursor cursor = this.state.iterator.cursor(P, 8, this.state.workBuffer, count);
        while (cursor.hasNext()) {
            int segmentIndex = cursor.next();
            for (Subpath subpath : this.subpaths) {
                SegmentData segment = subpath.geometry.dataSegment(P, segmentIndex);
                float[] A = segment.coordsA;
                float[] B = segment.coordsB;
                this.sink.lineToLeft(subpath, A[0], A[1]);
                switch (segment.type) {
                    case LINE: {
                        this.sink.lineToLeft(subpath, A[2], A[3]);
                        this.sink.lineToRight(subpath, B[0], B[1]);
                        requiredLength = 4;
                        break;
                    }
                    case CURVE: {
                        this.sink.cubicToLeft(subpath, A[2], A[3], A[4], A[5], A[6], A[7]);
                        this.sink.cubicToRight(subpath, B[0], B[1], B[2], B[3], B[4], B[5]);
                        requiredLength = 8;
                        break;
                    }
                }
                this.sink.lineToRight(subpath, B[requiredLength - 2], B[requiredLength - 1]);
            }
        }
        for (Subpath subpath : this.subpaths) {
            subpath.geometry.boundsAt(dx2, dy2).copyTo(subpath.bounds);
        }
        this.state.lastDirection.setX(dx2);
        this.state.lastDirection.setY(dy2);
        this.state.currentPoint.setX(x3);
        this.state.currentPoint.setY(y3);
    }

    @Override
    public void close() {
        this.sink.finish();
    }

    public void flush() {
        this.sink.endStroke();
    }

    protected abstract void strokeSubpath(Subpath subpath, FloatPoint direction, Bounds segmentBounds);

    /**
     * Starts the left side at the current point plus the left/top offset. It records the direction
     * and bounds in pathDirection and prevBounds, which the closing join of the figure reads
     * later.
     */
    protected void strokeLine(Subpath subpath, FloatPoint direction, Bounds segmentBounds) {
        this.emitOffsetMove(subpath, this.state.currentPoint.getX(), this.state.currentPoint.getY(), segmentBounds.left, segmentBounds.top);
        this.state.pathDirection.copyFrom(direction);
        segmentBounds.copyTo(subpath.prevBounds);
    }

    private Bounds prepareSegment(Subpath subpath, FloatPoint direction) {
        Object side = null;
        Bounds bounds = null;
        // A degenerate sink uses fresh bounds. Otherwise the default geometry's bounds for this
        // direction are classified relative to the current point, the first result becomes
        // lastSide, and a switch between LEFT and RIGHT takes the subpath's opposite bounds.
        if (this.sink.isDegenerate()) {
            bounds = new Bounds();
        } else {
            Bounds currentBounds = this.state.defaultGeometry.boundsAt(direction.getX(), direction.getY());
            Orientation.PathOptions boundsLocation = currentBounds.toQuad(this.state.currentPoint.getX(), this.state.currentPoint.getY(), direction.getX(), direction.getY());
            if (this.state.lastSide == null) {
                this.state.lastSide = boundsLocation;
            }
            if (this.state.lastSide != boundsLocation && (this.state.lastSide == Orientation.PathOptions.LEFT || this.state.lastSide == Orientation.PathOptions.RIGHT) && (boundsLocation == Orientation.PathOptions.LEFT || boundsLocation == Orientation.PathOptions.RIGHT)) {
                bounds = subpath.geometry.boundsAtOpposite(direction.getX(), direction.getY());
            } else if (this.state.defaultGeometry == subpath.geometry) {
                bounds = currentBounds;
            } else {
                bounds = subpath.geometry.boundsAt(direction.getX(), direction.getY());
            }
        }
        // Sides are classified once per subpath, on the first segment after leftSide is null.
        if (subpath.leftSide == null) {
            Orientation.PathOptions[] sides = this.classifySides(this.state.currentPoint, direction, bounds);
            subpath.leftSide = sides[0];
            subpath.rightSide = sides[1];
        }
        return bounds;
    }

    /**
     * Places the left/top and right/bottom offset points beside the point and classifies each
     * against the line through the point along direction; the left result comes first.
     */
    private Orientation.PathOptions[] classifySides(FloatPoint point, FloatPoint direction, Bounds bounds) {
        float lx = point.getX() + bounds.left;
        float ly = point.getY() + bounds.top;
        float rx = point.getX() + bounds.right;
        float ry = point.getY() + bounds.bottom;
        FloatPoint pa = point;
        FloatPoint pb = new FloatPoint(point.getX() + direction.getX(), point.getY() + direction.getY());
        Orientation.PathOptions ls = Orientation.classify(pa, pb, new FloatPoint(lx, ly));
        Orientation.PathOptions rs = Orientation.classify(pa, pb, new FloatPoint(rx, ry));
        return new Orientation.PathOptions[]{ls, rs};
    }

    protected void emitOffsetMove(Subpath subpath, float x, float y, float offsetX, float offsetY) {
        // A degenerate sink draws on the centerline, so every emit helper zeroes the offsets.
        if (this.sink.isDegenerate()) {
            offsetX = offsetY = 0.0f;
        }
        this.sink.moveTo(subpath, x + offsetX, y + offsetY);
    }

    protected void emitOffsetLine(Subpath subpath, float x, float y, float offsetX, float offsetY) {
        if (this.sink.isDegenerate()) {
            offsetX = offsetY = 0.0f;
        }
        this.sink.lineToLeft(subpath, x + offsetX, y + offsetY);
    }

    protected void emitOffsetCurve(Subpath subpath, float x, float y, float offsetX, float offsetY) {
        if (this.sink.isDegenerate()) {
            offsetX = offsetY = 0.0f;
        }
        this.sink.lineToRight(subpath, x + offsetX, y + offsetY);
    }

    protected void emitSubpath(Subpath subpath) {
        this.sink.closeSubpath(subpath);
    }

    // Aligns the curve with its first tangent when possible, then collects the parameters at which it is split.
    private static int approximatePath(PathIterator2 iterator, float[] coords, float[] extrema, int len, float width) {
        int count;
        float dx = coords[2] - coords[0];
        float dy = coords[3] - coords[1];
        // An axis-aligned first tangent uses the raw coordinates. Otherwise every point (x, y)
        // maps to (ux*x + uy*y, ux*y - uy*x), so a tangent (3, 4) gives u = (0.6, 0.8) and the
        // point (3, 4) becomes (5, 0) on the +x axis.
        if (dy == 0.0f || dx == 0.0f) {
            iterator.setRaw(coords, len);
        } else {
            float mag = (float) Math.sqrt(dx * dx + dy * dy);
            float ux = dx / mag;
            float uy = dy / mag;
            float vx = ux * coords[0] + uy * coords[1];
            float vy = ux * coords[1] - uy * coords[0];
            float wx1 = ux * coords[2] + uy * coords[3];
            float wy1 = ux * coords[3] - uy * coords[2];
            float wx2 = ux * coords[4] + uy * coords[5];
            float wy2 = ux * coords[5] - uy * coords[4];
            switch (len) {
                case 6: {
                    iterator.setQuad(vx, vy, wx1, wy1, wx2, wy2);
                    break;
                }
                case 8: {
                    iterator.setCubic(vx, vy, wx1, wy1, wx2, wy2, ux * coords[6] + uy * coords[7], ux * coords[7] - uy * coords[6]);
                    break;
                }
            }
        }
        // Parameters are collected in order: x extrema, y extrema, inflections for cubics only,
        // then width-based subdivisions. PathUtils.bisect then trims them to 1e-4..0.9999 and
        // returns the count that is kept.
        count = 0;
        count += iterator.writeExtremaX(extrema, count);
        count += iterator.writeExtremaY(extrema, count);
        if (len == 8) {
            count += iterator.writeInflections(extrema, count);
        }
        count += iterator.writeSubdivisions(extrema, count, width, 1.0E-4f);
        count = PathUtils.bisect(extrema, 0, count, 1.0E-4f, 0.9999f);
        PathUtils.store(extrema, 0, count);
        return count;
    }
}
