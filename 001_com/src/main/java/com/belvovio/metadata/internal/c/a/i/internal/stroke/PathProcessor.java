/*
 * Contract for turning a path item list into a Result that carries output segments, an optional
 * path style, the final current point and a tangent handle point, any of which may be left null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.stroke;

import com.belvovio.metadata.internal.core.drawing.render.internal.primitives.PointF2;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.OutlineSpan;
import com.belvovio.metadata.internal.core.drawing.render.internal.pathitems.PathItemList;

public interface PathProcessor {
    Result process(PathItemList path);

    class Result{
        public PathItemList segments;
        public OutlineSpan pathStyle;
        public PointF2 endPoint;
        public PointF2 tangentPoint;
    }
}
