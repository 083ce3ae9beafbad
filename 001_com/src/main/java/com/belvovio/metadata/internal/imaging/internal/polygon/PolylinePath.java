/*
 * A drawable path built from a stroke segment. It copies the segment's points, closed flag, brush
 * and width, and holds visibility, lock, edge and index state that callers set later. The bounding
 * box of the points is computed lazily on the first getMinPoint or getMaxPoint call and then kept.
 */
package com.belvovio.metadata.internal.imaging.internal.polygon;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.StrokeSegment;

public class PolylinePath {
    public final ObjectList<Point3D2> getPoints() {
        return points;
    }

    public final void setPoints(ObjectList<Point3D2> value) {
        points = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final PolygonEdge[] getSegments() {
        return segments;
    }

    public final void setSegments(PolygonEdge[] value) {
        segments = value;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final Point3D2 getMinPoint() {
        // Bounds are computed only once. Later calls to setPoints, or changes to the list, do not
        // clear boundsValid, so the cached box is still returned.
        if (!this.boundsValid) this.computeBounds();
        return this.minPoint;
    }

    public final Point3D2 getMaxPoint() {
        if (!this.boundsValid) this.computeBounds();
        return this.maxPoint;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private final boolean closed;
    private boolean boundsValid = false;
    private Point3D2 minPoint;
    private Point3D2 maxPoint;
    private ObjectList<Point3D2> points;
    private boolean visible;
    private boolean locked;
    private PolygonEdge[] segments;
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    public final TextShape getTransform() {
        return transform;
    }

    public final void setTransform(TextShape value) {
        transform = value;
    }

    private TextShape transform;

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(float value) {
        strokeWidth = value;
    }

    private float strokeWidth;

    public PolylinePath(StrokeSegment seg) {
        super();

        // closed is fixed here and has no setter.
        this.closed = seg.isClosed();
        // When the segment has no points, points stays null, and getMinPoint, getMaxPoint and
        // isLoop need setPoints to be called first.
        if (seg.getPoints() != null)
            this.points = new ObjectList<Point3D2>(SystemArray.wrap(seg.getPoints()));
        this.transform = seg.getBrush();
        this.strokeWidth = seg.getWidth();
    }

    public final boolean isLoop() {
        // Zero or one point counts as a loop. Otherwise the first and last points are compared
        // with equals, e.g. (0,0),(4,0),(0,0) gives true.
        if (this.getPoints().size() < 2) return true;
        return this.getPoints().get_Item(0).equals(this.getPoints().get_Item(this.getPoints().size() - 1));
    }

    // Computes the bounding box of the points once and caches it.
    private void computeBounds() {
        ObjectList<Point3D2> data = this.getPoints();
        // An empty list yields default-constructed min and max points.
        if (data.size() > 0) {
            // Seeding all four bounds from the first point lets the loop start at 1. For
            // (2,5),(-1,3),(4,1) the box becomes min (-1,1), max (4,5).
            double xMin = data.get_Item(0).getX();
            double yMin = data.get_Item(0).getY();
            double xMax = data.get_Item(0).getX();
            double yMax = data.get_Item(0).getY();
            for (int i = 1; i < data.size(); i++) {
                Point3D2 current = data.get_Item(i);
                if (current.getX() < xMin) {
                    xMin = current.getX();
                }
                if (current.getX() > xMax) {
                    xMax = current.getX();
                }
                if (current.getY() < yMin) {
                    yMin = current.getY();
                }
                if (current.getY() > yMax) {
                    yMax = current.getY();
                }
            }
            // The box is built from getX and getY of each point only.
            this.minPoint = new Point3D2(xMin, yMin);
            this.maxPoint = new Point3D2(xMax, yMax);
        } else {
            this.minPoint = new Point3D2();
            this.maxPoint = new Point3D2();
        }
        this.boundsValid = true;
    }
}
