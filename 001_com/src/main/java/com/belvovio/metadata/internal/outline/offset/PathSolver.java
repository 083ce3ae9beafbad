/*
 * Solver contract: solve maps a path to a SolveResult holding a path, a marker segment, a start
 * point and a tangent, any of which may stay null.
 */
package com.belvovio.metadata.internal.outline.offset;

import com.belvovio.metadata.internal.core.resources.shared.internal.segments.Segment;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathData;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;

public interface PathSolver {
    SolveResult solve(PathData data);

    public static class SolveResult {
        public PathData path;
        public Segment segment;
        public PointF2 startPoint;
        public PointF2 tangent;
    }
}
