/*
 * A sub-path whose children sit in the Rectangle2 base. Point lists, lines and rectangles become
 * polylines, while Bézier points and Path quads become PathSegment children. The static factories
 * build a path from one of these inputs and set the closed flag. applyTo transforms every child
 * and copySubPath duplicates every child, so children have to implement Transformable and
 * Duplicable respectively.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;

@ApiMarker
public class SubPath extends com.aspose.tasks.private_.dmo.Rectangle2 {
    /**
     * Only stored here; ofLine leaves it at its default of false.
     */
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitPathGroup(this);
        super.accept(visitor);
        visitor.endVisitPathGroup(this);
    }

    public static SubPath ofPoints(PointF2[] points, boolean closed) {
        SubPath path = new SubPath();
        path.setClosed(closed);
        path.addPoints(points);
        return path;
    }

    public static SubPath ofLine(PointF2 p1, PointF2 p2) {
        SubPath path = new SubPath();
        path.addLine(p1.copy(), p2.copy());
        return path;
    }

    public static SubPath ofRect(Bounds rect) {
        SubPath path = new SubPath();
        path.setClosed(true);
        path.addRect(rect.copy());
        return path;
    }

    /**
     * The points are read as Bézier segments through addBezier, and the path is left open.
     */
    public static SubPath ofPolygon(PointF2[] points) {
        SubPath path = new SubPath();
        path.setClosed(false);
        path.addBezier(points);
        return path;
    }

    public void addPoints(PointF2[] points) {
        addChild(new PolylineElement(points));
    }

    public void addLine(PointF2 p1, PointF2 p2) {
        PolylineElement line = new PolylineElement();
        line.getPoints().add(p1.copy());
        line.getPoints().add(p2.copy());
        addChild(line);
    }

    public void addRect(Bounds rect) {
        PolylineElement line = new PolylineElement();
        // Corners are added top-left, top-right, bottom-right, bottom-left, and no fifth point
        // repeats the first corner.
        line.getPoints().add(new PointF2(rect.getLeft(), rect.getTop()));
        line.getPoints().add(new PointF2(rect.getRight(), rect.getTop()));
        line.getPoints().add(new PointF2(rect.getRight(), rect.getBottom()));
        line.getPoints().add(new PointF2(rect.getLeft(), rect.getBottom()));
        addChild(line);
    }

    // Every segment takes four points, the last one shared with the next segment
    public void addBezier(PointF2[] points) {
        // Example: 7 points give length 4, so i takes 0 and 3, making segments from points 0-3 and
        // 3-6. One or two trailing points are ignored, and fewer than four points add nothing.
        int length = points.length - 3;
        for (int i = 0; i < length; i += 3) {
            addChild(new PathSegment(points[i].copy(), points[i + 1].copy(), points[i + 2].copy(), points[i + 3].copy()));
        }
    }

    public void addPath(Path path) {
        for (Quad q : path.getSegments()) {
            // Each quad is copied here, and the PathSegment constructor copies it again into its
            // own Quad.
            addChild(new PathSegment(q.copy()));
        }
    }

    public void applyTo(com.aspose.tasks.private_.drawing.Matrix matrix) {
        // A child that is not Transformable throws ClassCastException.
        for (int t = 0; t < getChildCount(); t++) {
            ((Transformable) getChildAt(t)).transform(matrix);
        }
    }

    public SubPath copySubPath() {
        SubPath p = new SubPath();
        // Each child is duplicated through its own copy method rather than shared with the new
        // path.
        p.closed = closed;
        for (int i = 0; i < getChildCount(); i++) {
            p.addChild(((Duplicable) getChildAt(i)).copy());
        }
        return p;
    }
}
