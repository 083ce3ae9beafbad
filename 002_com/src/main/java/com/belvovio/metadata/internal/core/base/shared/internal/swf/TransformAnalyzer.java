/*
 * Walks a shape tree to check path continuity: after an end-shape mark the next segment must begin
 * where the previous one ended, and each frame must finish at the point it started from. Visitor
 * callbacks set marker flags that the next segment or path consumes, and endMatrix holds the last
 * end point seen. Any mismatch clears allMatch for good, yet isTransformFlat still returns true
 * when the root reports a closed path.
 */
package com.belvovio.metadata.internal.core.base.shared.internal.swf;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.ShapeGroup;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.ShapeVisitor;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.PathShape;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.LineShape;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.PathData;

public class TransformAnalyzer extends ShapeVisitor {
    // Scans the shape graph and checks that every segment starts
    // where the previous one ended and that each frame ends at its start point.
    private TransformAnalyzer() {
    }

    public static boolean isTransformFlat(ShapeGroup root) {
        TransformAnalyzer analyzer = new TransformAnalyzer();
        analyzer.visit(root);
        return analyzer.allMatch || root.hasClosedPath();
    }

    private PointF startMatrix = new PointF();
    private PointF currentMatrix = new PointF();
    private PointF endMatrix = new PointF();
    /**
     * Set by onStartFrame and consumed by the next segment or path, whose first point becomes the
     * frame start.
     */
    private boolean hasStartMarker;
    /**
     * Set by onEndShape; the next segment's first point must then equal the stored end.
     */
    private boolean hasEndMarker;
    /**
     * Starts true and is only ever ANDed, so one mismatch sticks.
     */
    private boolean allMatch = true;

    @Override
    public void onStartFrame(ShapeGroup frame) {
        hasStartMarker = true;
    }

    @Override
    public void onEndShape(PathData data) {
        hasEndMarker = true;
    }

    @Override
    public void onPathSegment(LineShape shape) {
        // An empty segment returns before clearing the markers, so they carry over to the next
        // one.
        if (shape.getPoints().size() <= 0) return;

        if (hasStartMarker) {
            shape.getPoints().get_Item(0).copyTo(startMatrix);
            startMatrix.copyTo(currentMatrix);
        }
        // When both markers are set the start wins and no continuity check is made.
        if (hasEndMarker && !hasStartMarker) {
            shape.getPoints().get_Item(0).copyTo(currentMatrix);
            allMatch &= endMatrix.equals(currentMatrix.getValue());
        }

        hasStartMarker = false;
        hasEndMarker = false;
        // The last point becomes the end compared by the next check.
        shape.getPoints().get_Item(shape.getPoints().size() - 1).copyTo(endMatrix);
    }

    @Override
    public void onGroupEnd(PathShape shape) {
        if (hasStartMarker) {
            shape.getPath().getStart().copyTo(startMatrix);
            startMatrix.copyTo(currentMatrix);
        }
        if (hasEndMarker && !hasStartMarker) {
            shape.getPath().getStart().copyTo(currentMatrix);
            allMatch &= endMatrix.equals(currentMatrix.getValue());
        }

        hasStartMarker = false;
        hasEndMarker = false;
        shape.getPath().getEnd().copyTo(endMatrix);
    }

    @Override
    public void onShapeMark(PathData mark) {
        // A closed mark copies the last recorded start into endMatrix, so a closed subpath counts
        // as ending where it began.
        if (mark.isClosed())
            currentMatrix.copyTo(endMatrix);
    }

    @Override
    public void onFrameEnd(ShapeGroup frame) {
        // Compares the last end point with the recorded frame start.
        allMatch &= endMatrix.equals(startMatrix.getValue());
    }
}
