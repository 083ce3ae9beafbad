/*
 * Per-trace state for shape caps: TraceState plus the normalized shape, its contours, edges and
 * closed flags from PathCollector, and the reversed flag, width and intersection that
 * createContext, computeDistance and intersectArc fill in.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.caps;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Orientation;

import java.util.List;

class TraceContext extends TraceState {
    public PathShape shape;
    public List<PathShape> paths;
    public List<List<Orientation>> segments;
    public List<Boolean> closed;
    public boolean reversed = false;
    public float width;
    public FloatPoint intersection = null;
}
