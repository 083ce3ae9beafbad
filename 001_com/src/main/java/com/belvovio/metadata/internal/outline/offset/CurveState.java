/*
 * Adds curve-marker data to PathState: an offset switch, a pivot, curve segments, polyline groups
 * with closed flags, and an offset amount.
 */
package com.belvovio.metadata.internal.outline.offset;

import com.belvovio.metadata.internal.core.resources.shared.internal.segments.CurveSegment;
import com.belvovio.metadata.internal.core.resources.shared.internal.geometry.Polyline;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;

import java.util.List;

class CurveState extends PathState {
    public boolean offsetEnabled = false;
    public PointF2 pivot = null;
    public List<CurveSegment> curves;
    public CurveSegment previousCurve;
    public List<List<Polyline>> curveGroups;
    public List<Boolean> closedFlags;
    public float offset;
}
