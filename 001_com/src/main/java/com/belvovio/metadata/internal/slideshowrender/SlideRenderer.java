package com.belvovio.metadata.internal.slideshowrender;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.core.api.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.drawing2.ElementVisitor;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.drawing2.QuadShape;

/// <summary>
/// Renders scene elements into a graphics path
/// </summary>
public class SlideRenderer extends ElementVisitor {
    // Decimal places used to compare coordinates
    private static final int SEGMENT_LIMIT = 2;
    // Current path
    private GraphicsPath canvas;

    /// <summary>
    /// Starts a new path for the group
    /// </summary>
    @Override
    public void visitRotation(GroupNode group) {
        // Each group replaces the current path; GroupRenderer saves the previous one first.
        this.canvas = new GraphicsPath(group.getDepth());
    }

    /// <summary>
    /// Closes the figures of a closed path node
    /// </summary>
    @Override
    public void endPathNode(PathNode path) {
        if (path.isClosed()) {
            this.canvas.closeFigures();
        }
    }

    /// <summary>
    /// Change graphics path
    /// </summary>
    @Override
    public void visitPathNode(PathNode path) {
        // Prepare the path for the new node
        this.canvas.markModified();
    }

    /// <summary>
    /// Change graphics path
    /// </summary>
    @Override
    public void visitPath(PolylineNode item) {
        // Process polygon
        PointF2[] points = new PointF2[item.getPoints().size()];
        item.getPoints().toArray(points);

        // When polygon represents a point
        if (points != null && points.length > 1) {

            // Check that all points are in one place
            boolean point = true;

            PointF2 startPoint = points[0].Clone();
            for (int i = 1; i < points.length; ++i) {
                // Any point differing from the first means a real line, so no offset is applied.
                if (!PointF2.notEquals(startPoint, points[i])) continue;

                // Continue rendering of line
                point = false;
                break;
            }

            // Move one of points
            if (point) {
                // Apply minimal offset to display single pixel
                points[points.length - 1] = new PointF2(startPoint.getX() + 0.5f, startPoint.getY());
            }
        }
        // Add the polyline to the path
        this.canvas.addLines(points);
    }

    /// <summary>
    /// Change graphics path
    /// </summary>
    @Override
    public void visitQuad(QuadShape shape) {
        // When all control points coincide after rounding
        if (MathUtils.round((double) shape.getCorners().getStart().getX(), SEGMENT_LIMIT) == MathUtils.round(
                (double) shape.getCorners().getControl1().getX(), SEGMENT_LIMIT) &&
                MathUtils.round((double) shape.getCorners().getStart().getY(), SEGMENT_LIMIT) == MathUtils.round(
                        (double) shape.getCorners().getControl1().getY(), SEGMENT_LIMIT) &&

                MathUtils.round((double) shape.getCorners().getControl1().getX(), SEGMENT_LIMIT) == MathUtils.round(
                        (double) shape.getCorners().getControl2().getX(), SEGMENT_LIMIT) &&
                MathUtils.round((double) shape.getCorners().getControl1().getY(), SEGMENT_LIMIT) == MathUtils.round(
                        (double) shape.getCorners().getControl2().getY(), SEGMENT_LIMIT) &&

                MathUtils.round((double) shape.getCorners().getControl2().getX(), SEGMENT_LIMIT) == MathUtils.round(
                        (double) shape.getCorners().getEnd().getX(), SEGMENT_LIMIT) &&
                MathUtils.round((double) shape.getCorners().getControl2().getY(), SEGMENT_LIMIT) == MathUtils.round(
                        (double) shape.getCorners().getEnd().getY(), SEGMENT_LIMIT)) {
            // Degenerate curve: add a straight line
            this.canvas.addLine(
                    shape.getCorners().getStart().Clone(),
                    shape.getCorners().getEnd().Clone());
        } else {
            // Reached when any of the four points differs from the next one after rounding to two
            // decimals.
            this.canvas.addBezier(
                    shape.getCorners().getStart().Clone(),
                    shape.getCorners().getControl1().Clone(),
                    shape.getCorners().getControl2().Clone(),
                    shape.getCorners().getEnd().Clone());
        }
    }

    /// <summary>
    /// Gets the current path
    /// </summary>

    public GraphicsPath getCanvas() {
        return this.canvas;
    }

    protected void visitItemList(GraphicsPath value) {
        // Restores a saved path as current; used by GroupRenderer when leaving a nested group.
        this.canvas = value;
    }

    /// <summary>
    /// Disposes current instance. Release resources.
    /// </summary>
    @Override
    public void dispose() {
        // Only the current path is disposed; paths still saved by a subclass are not.
        if (this.canvas != null) this.canvas.dispose();
    }
}
