/*
 * Builds a ShapeResult by tracing a start ending along the path and then an end ending along the
 * start tracer's output path. The end ending is traced on that path reversed, so its tracer also
 * works from the line's end outward, and the result is reversed back. The pen gives each ending's
 * type. Type 255 reads a StrokePath from the pen and uses ArcPathTracer or ArcLineEnding. Types 17
 * to 20 use ShapeLineEnding. Any other type, or a missing StrokePath, returns the path unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.ShapeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

/** Builds the start and end line endings of a stroked path. */
public class LineEndingFactory {

    public ShapeResult createLineEnding(StrokePen pen, PathItemList path) {
        ShapeResult shape = new ShapeResult();
        PathTracer.TraceResult startEnding = createStartEnding(pen, path);
        // The end ending is traced on the path the start ending returned, so the start must be
        // traced first and its edits carry into the final path.
        PathTracer.TraceResult endEnding = createEndEnding(pen, startEnding.path);

        shape.setStartPoint(startEnding.point);
        shape.setEndPoint(endEnding.point);
        shape.setPath(endEnding.path);
        shape.setFillBrush(startEnding.first);
        shape.setStrokeBrush(startEnding.second);
        shape.setControlPoint1(endEnding.first);
        shape.setControlPoint2(endEnding.second);

        return shape;
    }

    private PathTracer.TraceResult createStartEnding(StrokePen pen, PathItemList path) {
        StrokePath startOptions = null;
        // Options are fetched only for type 255; if fetching throws ArgumentException they stay
        // null, selectEnding then returns null and this ending leaves the path as it was.
        if (pen.getPen().getStrokePath() == 255) {
            try {
                startOptions = pen.getPen().getCapStyle();
            } catch (ArgumentException ignored) {
                startOptions = null;
            }
        }
        return createEnding(pen, pen.getPen().getStrokePath(), startOptions, path);
    }

    private PathTracer.TraceResult createEndEnding(StrokePen pen, PathItemList path) {
        // Reversing puts the path's last point first, so the tracer handles the end of the line as
        // if it were a start.
        PathItemList endPath = path.reverse();
        StrokePath endOptions = null;
        if (pen.getPen().getEndStyle() == 255) {
            try {
                endOptions = pen.getPen().getJoinStyle();
            } catch (ArgumentException ignored) {
                endOptions = null;
            }
        }

        PathTracer.TraceResult endEnding = createEnding(pen, pen.getPen().getEndStyle(), endOptions, endPath);
        // The traced path is turned back to its original direction before it becomes the shape's
        // path.
        endEnding.path = endEnding.path.reverse();
        if (endEnding.second != null) {
            // The second value came from tracing the reversed path, so both its coordinates are
            // negated here.
            endEnding.second.setX(-endEnding.second.getX());
            endEnding.second.setY(-endEnding.second.getY());
        }
        return endEnding;
    }

    private PathTracer.TraceResult createEnding(StrokePen pen, int type, StrokePath options, PathItemList path) {
        PathTracer tracer = selectEnding(pen, type, options);
        if (tracer == null) {
            // With no tracer, the result carries the input path and leaves point, first and second
            // at their defaults, so the caller stores those defaults in the shape.
            PathTracer.TraceResult result = new PathTracer.TraceResult();
            result.path = path;
            return result;
        }
        return tracer.trace(path);
    }

    private PathTracer selectEnding(StrokePen pen, int type, StrokePath options) {
        switch (type) {
            case 255:
                if (options != null) {
                    // A StrokePath that has a stroke path of its own is traced by ArcPathTracer;
                    // otherwise ArcLineEnding rotates its fill path.
                    return options.hasStrokePath()
                            ? new ArcPathTracer(pen, options)
                            : new ArcLineEnding(pen, options);
                }
                return null;
            case 20:
            case 19:
            case 18:
            case 17:
                return new ShapeLineEnding(pen, type);
            default:
                return null;
        }
    }
}
