/*
 * Accumulates an axis-aligned bounding box over points, each grown by a line width on every side.
 * The public include overloads run points through the current transform of the font context's
 * state before recording them, while includeUntransformed records points as given. toRectangle
 * reads the running extremes and can be called at any time.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.imaging.engine.core.text.support.drawing.Rectangle;

public class BoundsCalculator {
    private final FontContext fontContext;
    /**
     * The extremes start inverted so that the first included point sets all four; calling
     * toRectangle before any include builds the rectangle from these sentinels.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    public BoundsCalculator(FontContext fontContext) {
        this.fontContext = fontContext;
    }

    public void include(PathPoint point, float lineWidth) {
        PathPoint[] points = new PathPoint[]{point};
        fontContext.getState().getTransform().transformPoints(points);
        includePoint(points[0], lineWidth);
    }

    public void include(PathPoint[] points, float lineWidth) {
        fontContext.getState().getTransform().transformPoints(points);
        for (int i = 0; i < points.length; i++) {
            includePoint(points[i], lineWidth);
        }
    }

    public void include(PathPoint[][] points, float lineWidth) {
        for (int i = 0; i < points.length; i++) {
            include(points[i], lineWidth);
        }
    }

    public void includeUntransformed(PathPoint[] points, float lineWidth) {
        for (int i = 0; i < points.length; i++) {
            includePoint(points[i], lineWidth);
        }
    }

    private void includePoint(PathPoint point, float lineWidth) {
        // Example: point (10, 5) with line width 2 spans x 8..12 and y 3..7.
        minX = Math.min(minX, point.getX() - lineWidth);
        minY = Math.min(minY, point.getY() - lineWidth);
        maxX = Math.max(maxX, point.getX() + lineWidth);
        maxY = Math.max(maxY, point.getY() + lineWidth);
    }

    public Rectangle toRectangle() {
        return Rectangle.fromLTRB(minX, minY, maxX, maxY);
    }
}
