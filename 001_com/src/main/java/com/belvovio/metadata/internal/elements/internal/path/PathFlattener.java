package com.belvovio.metadata.internal.elements.internal.path;

import com.belvovio.metadata.internal.elements.internal.pathwalk.PathVisitor;
import com.belvovio.metadata.internal.elements.internal.pathwalk.PathWalker;
import com.belvovio.metadata.internal.elements.internal.primitives.PointF2;
import com.belvovio.metadata.internal.elements.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.elements.internal.shapes.Shape2;

/**
 * Copies a shape's segments into a Path2 and drops lines that end within 0.001 of the last
 * recorded point.
 */
public class PathFlattener implements PathVisitor {
    private final Path2 path;
    /**
     * Updated by moveTo, lineTo and the curves, so the skip check uses the last segment end point.
     */
    public final PointF2 lastPoint;

    public PathFlattener() {
        this.path = new Path2();
        this.lastPoint = new PointF2();
    }

    public Path2 getPath() {
        return this.path;
    }

    @Override
    public void moveTo(final float x, final float y) {
        this.path.addLast(PathItem.moveTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void lineTo(final float x, final float y) {
        // Skip lines that do not move away from the last point
        if (GeometryUtils.nearlyEqual(lastPoint, new PointF2(x, y), 0.001F)) {
        } else {
            this.path.addLast(PathItem.lineTo(x, y));
            this.lastPoint.setX(x);
            this.lastPoint.setY(y);
        }
    }

    @Override
    public void quadTo(final float x1, final float y1, final float x2, final float y2) {
        this.path.addLast(PathItem.quadTo(x1, y1, x2, y2));
        this.lastPoint.setX(x2);
        this.lastPoint.setY(y2);
    }

    @Override
    public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        this.path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        this.lastPoint.setX(x3);
        this.lastPoint.setY(y3);
    }

    @Override
    public void closePath() {
        this.path.addLast(PathItem.closePath());
    }

    @Override
    public void end() {
    }

    /**
     * Each call uses a fresh flattener, so separate results share no state.
     */
    public static Path2 flatten(final Shape2 shape) {
        PathFlattener flattener = new PathFlattener();
        PathWalker.walk(shape, flattener);
        return flattener.getPath();
    }
}
