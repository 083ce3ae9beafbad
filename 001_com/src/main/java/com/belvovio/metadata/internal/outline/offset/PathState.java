/*
 * Mutable state shared by a solver's process methods: origin and previous points, current coords,
 * emitted commands, half width, tolerance, result direction, last segment and a dirty flag.
 */
package com.belvovio.metadata.internal.outline.offset;

import com.belvovio.metadata.internal.core.resources.shared.internal.segments.Segment;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathData;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;

class PathState {
    float originX = 0;
    float originY = 0;
    float prevX = 0;
    float prevY = 0;
    float[] coords;
    PathData segments = new PathData();
    float halfWidth;
    float tolerance;
    PointF2 result;
    Segment lastSegment = null;
	public boolean dirty = false;
}
