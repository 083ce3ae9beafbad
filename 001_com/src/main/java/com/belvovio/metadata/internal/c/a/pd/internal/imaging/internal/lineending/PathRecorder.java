/*
 * Records PathSink calls as java.awt GeneralPath subpaths, keeping for each subpath a list of
 * straight segments and a closed flag. Each moveTo appends one entry to all three lists, so they
 * share indices. Only lineTo3 and closePath3 add segments; quadratic and cubic pieces are drawn
 * but not listed. A subpath is marked closed by closePath3 or when a draw call lands exactly on
 * its start point, after which the next draw call opens a fresh subpath at that start.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Records path geometry as {@link GeneralPath} subpaths together with the
 * straight segments and the closed flag of each subpath.
 */
class PathRecorder implements PathSink {
    /**
     * paths, segments and closedFlags grow together in startSubpath, so index i in each describes
     * the same subpath.
     */
    private List<GeneralPath> paths = new ArrayList<GeneralPath>();
    private List<List<LineSegment>> segments = new ArrayList<List<LineSegment>>();
    private List<Boolean> closedFlags = new ArrayList<Boolean>();
    private float startX, startY, currentX, currentY;
    private GeneralPath currentPath;

    /** Returns the recorded subpaths converted to {@link GraphicsPath}s. */
    public List<GraphicsPath> toPaths() {
        List<GraphicsPath> result = new ArrayList<GraphicsPath>(paths.size());
        for (GeneralPath p : paths) {
            result.add(GraphicsPath.fromShape(p));
        }
        return result;
    }

    public List<List<LineSegment>> getSegments() { return segments; }
    public List<Boolean> getClosedFlags() { return closedFlags; }

    /**
     * After a subpath was closed, drawing resumes from its start point: closing a square at (0,0)
     * and then calling lineTo3(5,5) records a new subpath moveTo(0,0), lineTo(5,5).
     */
    private GeneralPath ensurePath() {
        if (currentPath == null)
            startSubpath(startX, startY);
        return currentPath;
    }

    private void finishSubpath() {
        // Called only while a subpath is open, so the lists are non-empty and the last flag
        // belongs to that subpath.
        closedFlags.set(closedFlags.size() - 1, true);
        currentPath = null;
    }

    private void startSubpath(float x, float y) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        paths.add(path);
        segments.add(new ArrayList<LineSegment>());
        closedFlags.add(false);
        currentPath = path;
        startX = x;
        startY = y;
        currentX = x;
        currentY = y;
    }

    @Override
    public void moveTo(float x, float y) {
        startSubpath(x, y);
    }

    @Override
    public void lineTo3(float x, float y) {
        ensurePath().lineTo(x, y);
        segments.get(segments.size() - 1).add(new LineSegment(currentX, currentY, x, y));
        currentX = x;
        currentY = y;
        // Exact float equality: a point that only nearly returns to the start leaves the subpath
        // open.
        if (x == startX && y == startY) finishSubpath();
    }

    @Override
    public void quadTo2(float cx, float cy, float x, float y) {
        ensurePath().quadTo(cx, cy, x, y);
        currentX = x;
        currentY = y;
        if (x == startX && y == startY) finishSubpath();
    }

    @Override
    public void curveTo2(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        ensurePath().curveTo(c1x, c1y, c2x, c2y, x, y);
        currentX = x;
        currentY = y;
        if (x == startX && y == startY) finishSubpath();
    }

    @Override
    public void closePath3() {
        // With no open subpath, closePath3 closes the last recorded subpath again and adds a
        // segment from the current point to its start; with nothing recorded it does nothing.
        if (currentPath == null) {
            if (!paths.isEmpty()) {
                paths.get(paths.size() - 1).closePath();
                segments.get(segments.size() - 1).add(new LineSegment(currentX, currentY, startX, startY));
            }
        } else {
            ensurePath().closePath();
            segments.get(segments.size() - 1).add(new LineSegment(currentX, currentY, startX, startY));
            finishSubpath();
        }
    }

    @Override
    public void end() {
    }
}
