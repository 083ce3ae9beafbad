/*
 * Builds one path as a group of child path elements, plus a closed flag and an optional point.
 * Each static factory creates an empty event, may set the closed flag, and calls one add method.
 * The add methods turn input coordinates into new PathSegments or CurveSegment children. accept
 * visits the event on entry, then its children through the base group, then on exit.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.rendering.engine.page.drawing.core.collections.CollectionHelper;
import com.belvovio.metadata.internal.rendering.engine.page.drawing.core.geometry.Matrix;
import com.belvovio.metadata.internal.rendering.engine.page.drawing.core.geometry.PathPoint;

public class PathEvent extends ElementGroup {
    /**
     * No factory sets this; only the one-argument constructor or setPoint assigns it, and copy
     * leaves it null.
     */
    private PathPoint point;
    /**
     * Defaults to false; fromMatrix sets it true, and addRectangle itself adds only the four
     * corners without repeating the first.
     */
    private boolean closed;

    public PathEvent() {
    }

    public PathEvent(PathPoint point) {
        this.point = point;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public PathPoint getPoint() {
        return this.point;
    }

    public void setPoint(PathPoint point) {
        this.point = point;
    }

    @Override
    public void accept(PathVisitor visitor) throws Exception {
        visitor.visitEnter(this);
        super.accept(visitor);
        visitor.visitExit(this);
    }

    public static PathEvent create(PathPoint[] points, boolean closed) {
        PathEvent event = new PathEvent();
        event.setClosed(closed);
        event.addPolygon(points);
        return event;
    }

    /**
     * Leaves closed false; the line is two scaled points in one PathSegments.
     */
    public static PathEvent createLine(PathPoint start, PathPoint end) {
        PathEvent event = new PathEvent();
        event.addLine(start, end);
        return event;
    }

    public static PathEvent fromMatrix(Matrix matrix) {
        PathEvent event = new PathEvent();
        event.setClosed(true);
        event.addRectangle(matrix);
        return event;
    }

    public static PathEvent fromPoints(PathPoint[] points) {
        PathEvent event = new PathEvent();
        event.setClosed(false);
        event.addBezier(points);
        return event;
    }

    // Coordinates are scaled by 72 (inches to points) in all of the add methods.
    public void addPolygon(PathPoint[] points) {
        // New PathPoint objects are made, so the caller's array is left unchanged; an empty array
        // still adds one empty PathSegments.
        PathPoint[] scaled = new PathPoint[points.length];

        for (int index = 0; index < scaled.length; ++index) {
            scaled[index] = new PathPoint(points[index].getX() * 72.0F, points[index].getY() * 72.0F);
        }

        this.addElement(new PathSegments(scaled));
    }

    public void addLine(PathPoint start, PathPoint end) {
        PathSegments segments = new PathSegments();
        PathPoint scaledStart = new PathPoint(start.getX() * 72.0F, start.getY() * 72.0F);
        PathPoint scaledEnd = new PathPoint(end.getX() * 72.0F, end.getY() * 72.0F);
        CollectionHelper.add(segments.getPoints(), scaledStart);
        CollectionHelper.add(segments.getPoints(), scaledEnd);
        this.addElement(segments);
    }


    public void addRectangle(Matrix matrix) {
        PathSegments segments = new PathSegments();


        // Corners go left-top, right-top, right-bottom, left-bottom; left 1, top 2, right 3,
        // bottom 4 gives (72,144), (216,144), (216,288), (72,288).
        CollectionHelper.add(segments.getPoints(), new PathPoint(matrix.getLeft() * 72.0F, matrix.getTop() * 72.0F));
        CollectionHelper.add(segments.getPoints(), new PathPoint(matrix.getRight() * 72.0F, matrix.getTop() * 72.0F));
        CollectionHelper.add(segments.getPoints(), new PathPoint(matrix.getRight() * 72.0F, matrix.getBottom() * 72.0F));
        CollectionHelper.add(segments.getPoints(), new PathPoint(matrix.getLeft() * 72.0F, matrix.getBottom() * 72.0F));

        this.addElement(segments);
    }

    // Insets the left and right edges and repeats the first point to close the outline.
    public void addRoundedRectangle(Matrix matrix, float inset) {
        PathSegments segments = new PathSegments();

        // The inset uses the matrix's units and is applied before scaling: left 1, right 3, inset
        // 0.5 give x from 108 to 180; top and bottom are not inset.
        CollectionHelper.add(segments.getPoints(), new PathPoint((matrix.getLeft() + inset) * 72.0F, matrix.getTop() * 72.0F));
        CollectionHelper.add(segments.getPoints(), new PathPoint((matrix.getRight() - inset) * 72.0F, matrix.getTop() * 72.0F));
        CollectionHelper.add(segments.getPoints(), new PathPoint((matrix.getRight() - inset) * 72.0F, matrix.getBottom() * 72.0F));
        CollectionHelper.add(segments.getPoints(), new PathPoint((matrix.getLeft() + inset) * 72.0F, matrix.getBottom() * 72.0F));
        CollectionHelper.add(segments.getPoints(), new PathPoint((matrix.getLeft() + inset) * 72.0F, matrix.getTop() * 72.0F));

        this.addElement(segments);
    }

    public void addBezier(PathPoint[] points) {
        PathPoint[] scaled = new PathPoint[points.length];

        for (int index = 0; index < points.length; ++index) {
            scaled[index] = new PathPoint(points[index].getX() * 72.0F, points[index].getY() * 72.0F);
        }

        // Example: 7 points give curves over indexes 0-3 and 3-6; 8 points also give two, leaving
        // the last point unused; fewer than 4 give none.
        int length = points.length;
        // Each curve shares its first point with the last point of the previous one.
        for (int index = 0; index < length - 3; index += 3) {
            this.addElement(new CurveSegment(scaled[index], scaled[index + 1], scaled[index + 2], scaled[index + 3]));
        }
    }

    public void addSegments(PathData data) {
        // Each data point becomes one CurveSegment in iteration order; this method does no scaling
        // itself.
        for (DataPoint dataPoint : data.getDataPoints()) {
            this.addElement(new CurveSegment(dataPoint));
        }
    }


    public void applyChecker(ChartTypeChecker checker) {
        // Every child must be a CheckableElement, or the cast throws ClassCastException.
        for (int index = 0; index < this.getCount(); ++index) {
            ((CheckableElement) this.getElement(index)).applyChecker(checker);
        }

    }

    /**
     * The copy gets cloned children and the closed flag, but not point.
     */
    public PathEvent copy() {
        PathEvent copy = new PathEvent();
        copy.closed = this.closed;

        for (int index = 0; index < this.getCount(); ++index) {
            copy.addElement(((PathElement) this.getElement(index)).cloneElement());
        }

        return copy;
    }
}
