/*
 * Splits visitor callbacks into sub-paths, keeping for each a GeneralPath, a list of straight
 * segments and a closed flag at the same index of three parallel lists. A sub-path opens on
 * moveTo, or on the first drawing call after a close. It closes on closePath or when a drawing
 * call ends exactly on its start, and the next drawing call then opens a new one. Only lineTo and
 * closePath add segments, so quad and curve calls leave none.
 */
package com.belvovio.metadata.internal.geometry.path2;

import com.belvovio.metadata.internal.core.lib.drawing.internal.geometry.LineSegment;
import com.belvovio.metadata.internal.core.lib.drawing.internal.graphics.GraphicsPath;
import com.belvovio.metadata.internal.core.lib.drawing.internal.rendering.PathVisitor;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathRecorder implements PathVisitor {
    private List<GeneralPath> subPaths = new ArrayList<>();
    private List<List<LineSegment>> segmentLists = new ArrayList<>();
    private List<Boolean> closedFlags = new ArrayList<>();
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    /**
     * Null before the first move and after each close; ensurePath opens a new sub-path when it is
     * null.
     */
    private GeneralPath currentPath;

    public List<GraphicsPath> toShapes() {
        List<GraphicsPath> result = new ArrayList<>(this.subPaths.size());
        for (GeneralPath p : this.subPaths) {
            result.add(GraphicsPath.fromObject(p));
        }
        return result;
    }

    public List<List<LineSegment>> getSegments() {
        return this.segmentLists;
    }

    public List<Boolean> getClosedFlags() {
        return this.closedFlags;
    }

    /**
     * After a close startX/startY still hold that sub-path's start, so drawing continues from
     * there in a new sub-path; before any move they are (0, 0).
     */
    private GeneralPath ensurePath() {
        if (this.currentPath == null) {
            beginSubPath(this.startX, this.startY);
        }
        return this.currentPath;
    }

    private void markSubPathClosed() {
        this.closedFlags.set(this.closedFlags.size() - 1, true);
        this.currentPath = null;
    }

    private void beginSubPath(float x, float y) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        this.subPaths.add(path);
        this.segmentLists.add(new ArrayList<>());
        this.closedFlags.add(false);
        this.currentPath = path;
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void moveTo(float x, float y) {
        beginSubPath(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        ensurePath().lineTo(x, y);
        // The segment runs from the position before this call to the new end.
        this.segmentLists.get(this.segmentLists.size() - 1).add(new LineSegment(this.currentX, this.currentY, x, y));
        this.currentX = x;
        this.currentY = y;
        // Exact float equality: a line back to the start closes the sub-path itself, with no extra
        // closing segment.
        if (x == this.startX && y == this.startY) {
            markSubPathClosed();
        }
    }

    @Override
    public void quadTo(float x1, float y1, float x, float y) {
        ensurePath().quadTo(x1, y1, x, y);
        this.currentX = x;
        this.currentY = y;
        if (x == this.startX && y == this.startY) {
            markSubPathClosed();
        }
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x, float y) {
        ensurePath().curveTo(x1, y1, x2, y2, x, y);
        this.currentX = x;
        this.currentY = y;
        if (x == this.startX && y == this.startY) {
            markSubPathClosed();
        }
    }

    @Override
    public void closePath() {
        // With no open sub-path, the closing segment still goes to the last sub-path, from the
        // current point to its start; with no sub-paths at all the call does nothing.
        if (this.currentPath == null) {
            if (!this.subPaths.isEmpty()) {
                this.subPaths.get(this.subPaths.size() - 1).closePath();
                this.segmentLists.get(this.segmentLists.size() - 1).add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
                return;
            }
            return;
        }
        ensurePath().closePath();
        this.segmentLists.get(this.segmentLists.size() - 1).add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
        markSubPathClosed();
    }

    @Override
    public void endPath() {
    }
}
