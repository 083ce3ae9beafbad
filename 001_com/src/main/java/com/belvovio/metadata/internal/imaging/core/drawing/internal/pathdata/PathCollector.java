/*
 * Records the callbacks of a traversed outline as PathItem entries in one PathData, dropping lines
 * that would not move the current point. fromShape runs a new collector over a GraphicsPath and
 * returns its data.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.pathdata;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.CurveSolver;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathTraverser;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathVisitor;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;

public class PathCollector implements PathVisitor {
    private final PathData path;

    /**
     * Tracks the last point reached by a move, a line or a curve, so a line after a curve is
     * compared with the end point of that curve.
     */
    public final FloatPoint current = new FloatPoint();

    public PathCollector() {
        path = new PathData();
    }

    public PathData getPath() {
        return path;
    }

    @Override
    public void moveTo(float x, float y) {
        path.append(PathItem.moveTo(x, y));
        current.setX(x);
        current.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // avoid zero-sized lines
        if (CurveSolver.nearlyEqual(current, new FloatPoint (x, y), 1e-7f)) return;
        path.append(PathItem.lineTo(x, y));
        current.setX(x);
        current.setY(y);
    }

    @Override
    public void quadTo(float p1x, float p1y, float p2x, float p2y) {
        // Two-point curves go in as PathItem.cubicTo and three-point curves as PathItem.quadTo,
        // the pairing that PathItem.dispatch reverses.
        path.append(PathItem.cubicTo(p1x, p1y, p2x, p2y));
        current.setX(p2x);
        current.setY(p2y);
    }

    @Override
    public void curveTo(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        path.append(PathItem.quadTo(p1x, p1y, p2x, p2y, p3x, p3y));
        current.setX(p3x);
        current.setY(p3y);
    }

    @Override
    public void closePath() {
        // A close does not touch current, so a line right after it is compared with the last drawn
        // point.
        path.append(PathItem.close());
    }

    @Override
    public void endPath() {

    }

    /**
     * Each call starts an empty collector and returns the PathData that collector filled.
     */
    public static PathData fromShape(GraphicsPath shape) {
        PathCollector collector = new PathCollector();
        PathTraverser.traverse(shape, collector);
        return collector.getPath();
    }
}
