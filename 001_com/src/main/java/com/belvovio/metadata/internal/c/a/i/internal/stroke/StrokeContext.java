/*
 * Adds the line strokers' state to PathContext: the normalized outline with its subpaths and
 * closed flags, the width used for offsets, and the circle hit that finish moves toward.
 */
package com.belvovio.metadata.internal.c.a.i.internal.stroke;

import com.belvovio.metadata.internal.core.drawing.render.internal.primitives.PointF2;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.PathData;
import com.belvovio.metadata.internal.core.drawing.render.internal.lines.LineIntersection;

import java.util.List;

class StrokeContext extends PathContext {
    public PathData source;
    public List<PathData> paths;
    public List<List<LineIntersection>> subpaths;
    public List<Boolean> closedFlags;
    public boolean startClosed = false;

    public float halfWidth;
    /**
     * Null until computeIntersection finds a hit; while null, finish shifts toward the first
     * item's end instead.
     */
    public PointF2 intersection = null;
}
