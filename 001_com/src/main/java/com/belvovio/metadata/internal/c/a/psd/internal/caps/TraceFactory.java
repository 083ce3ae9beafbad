/*
 * Contract shared by cap tracers. build returns a TraceResult holder, whose path, transform and
 * two points PathInfoBuilder copies onto PathInfo fields.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.caps;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.ShapeTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathContour;

public interface TraceFactory {
    TraceResult build(PathContour path);

    class TraceResult {
        public PathContour path;
        public ShapeTransform transform;
        public FloatPoint controlIn;
        public FloatPoint anchorPoint;
    }
}
