/*
 * Collects path callbacks into one GeneralPath per subpath, with a parallel list of that subpath's
 * straight edges and a flag telling whether it closed. A subpath closes on an explicit close or
 * when a line or curve ends exactly on its start point. The next drawing call after a close opens
 * a new subpath at that start. Curves are drawn into the path but add no edge, so the edge lists
 * describe only straight pieces.
 */
package com.belvovio.metadata.internal.c.a.i.internal.stroke;

import com.belvovio.metadata.internal.core.drawing.render.internal.geometry4.PathSink;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.PathData;
import com.belvovio.metadata.internal.core.drawing.render.internal.lines.LineIntersection;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathBuilder implements PathSink {
    private List<GeneralPath> paths = new ArrayList<GeneralPath>();
    /**
     * Index i in paths, subpaths and closedFlags refers to the same subpath, because only
     * startPath adds to paths and closedFlags and it adds to all three together.
     */
    private List<List<LineIntersection>> subpaths = new ArrayList<List<LineIntersection>>();
    private List<Boolean> closedFlags = new ArrayList<Boolean>();

    /**
     * Both are 0 before any move, so a line drawn without a prior move starts a subpath at (0, 0).
     */
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;

    private GeneralPath currentPath;

    /**
     * Builds a new PathData list on each call.
     */
    public List<PathData> toPaths(){
        List<PathData> result = new ArrayList<PathData>(this.paths.size());
        for(GeneralPath path : this.paths){
            result.add(PathData.fromGeneralPath(path));
        }

        return result;
    }

    public List<List<LineIntersection>> getSubpaths(){
        return this.subpaths;
    }

    public List<Boolean> getClosedFlags(){
        return this.closedFlags;
    }

    private GeneralPath ensurePath() {
        // After a close, drawing reopens at the last start point as a new subpath.
        if (this.currentPath == null) {
            startPath(this.startX, this.startY);
        }

        return this.currentPath;
    }

    private void closeCurrent() {
        // Reached only after a path has been started, so the flag list is not empty here.
        this.closedFlags.set(this.closedFlags.size() - 1,true);
        this.currentPath = null;
    }

    private void startPath(float x, float y) {
        GeneralPath current = new GeneralPath();
        current.moveTo(x, y);
        this.paths.add(current);
        this.subpaths.add(new ArrayList<LineIntersection>());
        this.closedFlags.add(false);

        this.currentPath = current;
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void moveTo(float x, float y) {
        startPath(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        this.ensurePath().lineTo(x, y);
        this.subpaths.get(this.subpaths.size() - 1).add(new LineIntersection(this.currentX, this.currentY, x, y));

        this.currentX = x;
        this.currentY = y;
        // Exact float equality: a line ending at (10, 0.0001) for a start of (10, 0) leaves the
        // subpath open.
        if (x == this.startX && y == this.startY) {
            this.closeCurrent();
        }
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        this.ensurePath().quadTo(x1, y1, x2, y2);

        this.currentX = x2;
        this.currentY = y2;
        if (x2 == this.startX && y2 == this.startY) {
            this.closeCurrent();
        }
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.ensurePath().curveTo(x1, y1, x2, y2, x3, y3);

        this.currentX = x3;
        this.currentY = y3;
        if (x3 == this.startX && y3 == this.startY) {
            this.closeCurrent();
        }
    }

    @Override
    public void close() {
        // With no open subpath, the last one is closed again and gets another edge from the
        // current point to its start, zero-length if it ended there; with no paths at all, nothing
        // happens.
        if (this.currentPath == null) {
            if (!this.paths.isEmpty()) {
                this.paths.get(this.paths.size() - 1).closePath();
                this.subpaths.get(this.subpaths.size() - 1).add(new LineIntersection(this.currentX, this.currentY, this.startX, this.startY));
            }
        } else {
            this.ensurePath().closePath();
            this.subpaths.get(this.subpaths.size() - 1).add(new LineIntersection(this.currentX, this.currentY, this.startX, this.startY));
            this.closeCurrent();
        }

    }

    @Override
    public void done(){
    }
}
