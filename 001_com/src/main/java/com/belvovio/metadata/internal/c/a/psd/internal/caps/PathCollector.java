/*
 * Collects the drawing calls of a path walk into separate GeneralPath contours. For each contour
 * it also keeps a list of straight edges and a closed flag, and startPath appends to all three
 * lists together so index i means the same contour in each. moveTo always opens a new contour.
 * lineTo, quadTo and curveTo open one at the last start point when the previous contour has ended.
 * A contour ends on closePath or when a segment lands exactly on its start point. Only lineTo and
 * closePath record Orientation edges.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.caps;

import com.belvovio.metadata.internal.c.a.psd.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Orientation;
import com.belvovio.metadata.internal.c.a.psd.internal.outline.PathSink;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathCollector implements PathSink {
    private List<GeneralPath> paths = new ArrayList<>();
    private List<List<Orientation>> segments = new ArrayList<>();
    private List<Boolean> closed = new ArrayList<>();

    /**
     * startX/startY hold the first point of the newest contour and are reused as the move-to point
     * when drawing resumes after a contour ended.
     */
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private GeneralPath currentPath;

    /**
     * Builds new PathShape objects from the recorded paths each time it is called.
     */
    public List<PathShape> getPaths() {
        List<PathShape> pathShapes = new ArrayList<>(paths.size());
        for (GeneralPath path : paths) {
            pathShapes.add(PathShape.fromPath(path));
        }
        return pathShapes;
    }

    /**
     * Returns the live list that later drawing calls keep appending to.
     */
    public List<List<Orientation>> getSegments() {
        return segments;
    }

    public List<Boolean> getClosed() {
        return closed;
    }

    private GeneralPath currentPath() {
        if (currentPath == null) {
            startPath(startX, startY);
        }

        return currentPath;
    }

    /**
     * Every caller reaches this with at least one contour recorded, so closed is never empty here.
     */
    private void endContour() {
        closed.set(closed.size() - 1, true);

        currentPath = null;
    }

    private void startPath(float x, float y) {
        GeneralPath path = new GeneralPath();

        path.moveTo(x, y);
        paths.add(path);
        segments.add(new ArrayList<>());
        closed.add(false);

        currentPath = path;

        startX = currentX = x;
        startY = currentY = y;
    }

    @Override
    public void closePath() {
        // After a contour has ended, the last GeneralPath is closed again and an edge from the
        // current point back to the start is added. With no contour recorded at all, the call does
        // nothing.
        if (currentPath == null) {
            if (!paths.isEmpty()) {
                paths.get(paths.size() - 1).closePath();
                segments.get(segments.size() - 1).add(new Orientation(currentX, currentY, startX, startY));
            }
        } else {
            currentPath().closePath();
            segments.get(segments.size() - 1).add(new Orientation(currentX, currentY, startX, startY));
            endContour();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        startPath(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        currentPath().lineTo(x, y);
        segments.get(segments.size() - 1).add(new Orientation(currentX, currentY, x, y));

        currentX = x;
        currentY = y;

        // Exact float equality with the start ends the contour. For example, moveTo(0,0),
        // lineTo(5,0), lineTo(0,0) marks it closed, and a following lineTo opens a new contour at
        // (0,0).
        if (x == startX && y == startY) {
            endContour();
        }
    }

    @Override
    public void end() {
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // Curves add no Orientation edge, so ShapeTracer.computeDistance measures only straight
        // and closing edges.
        currentPath().quadTo(x1, y1, x2, y2);

        currentX = x2;
        currentY = y2;

        if (x2 == startX && y2 == startY) {
            endContour();
        }
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        currentPath().curveTo(x1, y1, x2, y2, x3, y3);

        currentX = x3;
        currentY = y3;

        if (x3 == startX && y3 == startY) {
            endContour();
        }
    }
}
