/*
 * Produces a PathInfo for a stroked contour in two steps: it traces the start cap on the input
 * contour, then traces the end cap on the contour that first step returned. Each side picks its
 * tracer from the stroke's cap type. Types 17 to 20 use PresetTracer, and type 255 uses the
 * stroke's custom shape through ClosedShapeTracer or LineTracer depending on whether that shape is
 * closed. Any other type, or a 255 whose shape can't be read, returns the contour unchanged, so
 * the corresponding PathInfo fields stay null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.caps;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.ShapeTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.outline.OutlineContext;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathContour;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathInfo;

public class PathInfoBuilder {
    public PathInfo build(OutlineContext outlineContext, PathContour path) {
        PathInfo pathInfo = new PathInfo();

        // The second trace takes front.path as its input, so the end cap is applied to the contour
        // already changed by the start cap; swapping the two calls would change the result.
        TraceFactory.TraceResult front = firstSide(outlineContext, path);

        // When a side had no tracer, its transform is null, because resultFor's fallback sets only
        // the path.
        pathInfo.setBounds(front.transform);

        TraceFactory.TraceResult side = secondSide(outlineContext, front.path);

        pathInfo.setClipBounds(side.transform);
        pathInfo.setPath(side.path);

        // Points from the start trace fill the anchor and end slots, and points from the end trace
        // fill the two control slots.
        pathInfo.setAnchorPoint(front.controlIn);
        pathInfo.setEndPoint(front.anchorPoint);

        pathInfo.setControlIn(side.controlIn);
        pathInfo.setControlOut(side.anchorPoint);

        return pathInfo;
    }

    private TraceFactory.TraceResult firstSide(OutlineContext outlineContext, PathContour path) {
        ShapeTransform shape = null;

        // The custom shape is fetched only for type 255. If reading it throws
        // InvalidParameterException2, shape stays null and factoryFor returns no tracer.
        if (outlineContext.getStroke().getStartType() == 255) {
            try {
                shape = outlineContext.getStroke().getStartShape();
            } catch (InvalidParameterException2 ignored) {
            }
        }

        return resultFor(outlineContext, outlineContext.getStroke().getStartType(), shape, path);
    }

    // The end side is traced on the reversed contour and then turned back
    private TraceFactory.TraceResult secondSide(OutlineContext outlineContext, PathContour path) {
        PathContour reversedPath = path.reversed();

        ShapeTransform shape = null;

        if (outlineContext.getStroke().getEndType() == 255) {
            try {
                shape = outlineContext.getStroke().getEndShape();
            } catch (InvalidParameterException2 ignored) {
            }
        }

        TraceFactory.TraceResult result = resultFor(outlineContext, outlineContext.getStroke().getEndType(), shape, reversedPath);

        // Reversing the path restores the original direction. The anchor point is mirrored through
        // the origin, so (3, -2) becomes (-3, 2).
        result.path = result.path.reversed();

        if (result.anchorPoint != null) {
            result.anchorPoint.setX(-result.anchorPoint.getX());
            result.anchorPoint.setY(-result.anchorPoint.getY());
        }
        return result;
    }

    private TraceFactory.TraceResult resultFor(OutlineContext outlineContext, int type, ShapeTransform shape, PathContour path) {
        TraceFactory factory = factoryFor(outlineContext, type, shape);
        if (factory == null) {
            // This pass-through result carries only the input path; transform, controlIn and
            // anchorPoint are null.
            TraceFactory.TraceResult result = new TraceFactory.TraceResult();
            result.path = path;
            return result;
        }

        return factory.build(path);
    }


    private TraceFactory factoryFor(OutlineContext outlineContext, int type, ShapeTransform shape) {
        switch (type) {
            case 20:
            case 19:
            case 18:
            case 17:
                return new PresetTracer(outlineContext, type);
            case 255:
                // A custom cap type whose shape couldn't be read falls back to the untouched
                // contour.
                if (shape == null) {
                    return null;
                }

                if (shape.isClosed()) {
                    return new ClosedShapeTracer(outlineContext, shape);
                }

                return new LineTracer(outlineContext, shape);
            default:
                return null;
        }
    }
}
