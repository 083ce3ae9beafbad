/*
 * Mutable per-run state shared by process and the stroker handlers: the move point, the last end
 * point, the current item's coordinates, the gathered output segments and a finished flag that
 * switches process to plain copying.
 */
package com.belvovio.metadata.internal.c.a.i.internal.stroke;

import com.belvovio.metadata.internal.core.drawing.render.internal.primitives.PointF2;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.OutlineSpan;
import com.belvovio.metadata.internal.core.drawing.render.internal.pathitems.PathItemList;

class PathContext {
    float currentX = 0;
    float currentY = 0;
    float endX = 0;
    float endY = 0;
    float offset;
    float threshold;

    float[] coords;

    PointF2 mappedPoint;
    PathItemList segments = new PathItemList();
    OutlineSpan pathStyle = null;

    public boolean finished = false;
}
