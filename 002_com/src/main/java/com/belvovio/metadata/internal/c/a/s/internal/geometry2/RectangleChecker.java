/*
 * Decides whether a Shape's outline is an axis-aligned rectangle, within 0.01 per axis.
 * isRectangle walks the path once and accepts a single subpath of straight segments. addVertex
 * stores each corner in a shared PathState and requires each edge to be horizontal or vertical and
 * to alternate with the previous edge. The path must end with exactly four edges and return to its
 * start, either by an explicit line or by SEG_CLOSE.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry2;

import java.awt.Shape;
import java.awt.geom.PathIterator;

public class RectangleChecker {

    /**
     * vertexCount is incremented before storing, so slot 0 keeps the move-to point and a fifth
     * edge is rejected before it can overrun the five-slot arrays. The alternation check starts at
     * the second edge because lastXMatch has no meaning before then.
     */
    private static boolean addVertex(double newX, double newY, PathState state, double epsilon) {
        state.vertexCount++;
        if (state.vertexCount >= 5) {
            return false;
        }

        state.xs[state.vertexCount] = newX;
        state.ys[state.vertexCount] = newY;
        boolean sameX = isSameX(state.xs[state.vertexCount], state.ys[state.vertexCount], state.xs[state.vertexCount - 1], state.ys[state.vertexCount - 1], epsilon);
        boolean sameY = isSameY(state.xs[state.vertexCount], state.ys[state.vertexCount], state.xs[state.vertexCount - 1], state.ys[state.vertexCount - 1], epsilon);

        if (!sameX && !sameY) {
            return false;
        }

        if (state.vertexCount > 1 && sameX == state.lastXMatch) {
            return false;
        }

        state.lastXMatch = sameX;
        return true;
    }

    
    public static boolean isRectangle(Shape shape) {
        double localEpsilon = 1e-2;
        PathState state = new PathState();
        PathIterator pi = shape.getPathIterator(null);
        double[] coords = new double[6];

        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // A move-to after any edge would start a second subpath.
                    if (state.vertexCount > 0) {
                        return false;
                    }
                    state.xs[0] = coords[0];
                    state.ys[0] = coords[1];
                    break;

                case PathIterator.SEG_LINETO:
                    if (!addVertex(coords[0], coords[1], state, localEpsilon)) {
                        return false;
                    }
                    break;

                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    return false;

                case PathIterator.SEG_CLOSE:
                    // The closing edge is added only when the last corner is not already on the
                    // start point, so an explicitly closed path is not counted twice.
                    if (!(state.vertexCount > 0 && GeometryUtils.isCloseEnough(state.xs[state.vertexCount], state.ys[state.vertexCount], state.xs[0], state.ys[0], localEpsilon)))
                        if (!addVertex(state.xs[0], state.ys[0], state, localEpsilon)) {
                            return false;
                        }
                    break;
            }
            pi.next();
        }

        // Four edges that end on the start point close the rectangle.
        if (state.vertexCount == 4) {
            return GeometryUtils.isCloseEnough(state.xs[state.vertexCount], state.ys[state.vertexCount], state.xs[0], state.ys[0], localEpsilon);
        }
        return false;
    }

    private static class PathState {
        int vertexCount = 0;
        boolean lastXMatch = false;
        double[] xs = new double[5];
        double[] ys = new double[5];
    }

    private static boolean isSameY(double x1, double y1, double x2, double y2, double epsilon) {
        return Math.abs(y1 - y2) <= epsilon;
    }

    private static boolean isSameX(double x1, double y1, double x2, double y2, double epsilon) {
        return Math.abs(x1 - x2) <= epsilon;
    }
}
