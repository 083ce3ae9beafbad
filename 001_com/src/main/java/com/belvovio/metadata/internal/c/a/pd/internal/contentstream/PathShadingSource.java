/*
 * Produces PostScript for a gradient that fills a polyline path as a fan of triangles around a
 * center point. The constructor collects the points of every polyline segment in the path's
 * figures and scales them and the center into the unit square of the points' bounding box. It then
 * builds one triangle function per polygon edge, all sharing a single gradient color source.
 * toPostScript returns the code of the chain that holds those triangles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

class PathShadingSource implements PostScriptSource {
    private PathNode path;
    private PostScriptSource gradient;
    private PostScriptSource functionChain;
    private PointF2[] points;
    /**
     * Center of the fan. The constructor copies the caller's point into this instance rather than
     * keeping it.
     */
    private PointF2 offset = new PointF2();

    public PathShadingSource(GradientStop[] stops, PathNode path, PointF2 offset) {
        this.path = path;
        this.gradient = new GradientShadingBuilder(stops);
        offset.copyTo(this.offset);
        this.buildFunction();
    }

    public String toPostScript() {
        return functionChain.toPostScript();
    }

    private void buildFunction() {
        PointF2 pathPointF2 = offset.copy();
        PointF2[] pathPoints = collectPoints();
        // The bounding box of the collected points sets the scaling. With a zero width or height,
        // the float divisions below give infinite or NaN coordinates instead of throwing.
        RectangleF2 bounds = computeBounds(pathPoints).getBounds().getBounds();

        // Each point maps to (x - minX) / width and (y - minY) / height. With bounds at (10, 20)
        // sized 40 by 10, the point (30, 25) becomes (0.5, 0.5).
        points = normalizePoints(pathPoints, bounds.getX(), bounds.getY(), bounds.getWidth(),
                bounds.getHeight());
        pathPointF2.setX((pathPointF2.getX() - bounds.getX()) / bounds.getWidth());
        pathPointF2.setY((pathPointF2.getY() - bounds.getY()) / bounds.getHeight());

        PostScriptSource[] functions = createTriangles(points, pathPointF2.copy());

        functionChain = new PostScriptFunctionChain(functions);
    }

    /**
     * Builds one triangle per edge of the closed polygon, each from an edge point, the center and
     * the other edge point. So n points give n triangles: n - 1 from consecutive pairs, plus one
     * for the edge between the last and first points. One point gives a single triangle whose
     * outer corners are equal. An empty array throws ArrayIndexOutOfBoundsException on its first
     * element.
     */
    private PostScriptSource[] createTriangles(PointF2[] pathPoints, PointF2 pathPointF2) {
        PointF2 pt0 = new PointF2();
        PointF2 pt1 = new PointF2();
        pathPoints[0].copyTo(pt0);

        PostScriptSource[] result = new PostScriptSource[pathPoints.length];

        GradientColorSource colorSource = new GradientColorSource(gradient);
        for (int i = 1; i < pathPoints.length; i++) {
            pathPoints[i].copyTo(pt1);
            result[i - 1] = createTriangle(colorSource, pt0.copy(), pathPointF2.copy(), pt1.copy());
            // The current end point becomes the next triangle's first corner, so neighbouring
            // triangles share the edge through the center.
            pt1.copyTo(pt0);
        }
        pathPoints[pathPoints.length - 1].copyTo(pt0);
        pathPoints[0].copyTo(pt1);

        // Closes the fan with the edge that joins the last point to the first.
        result[result.length - 1] = createTriangle(colorSource, pt1.copy(), pathPointF2.copy(), pt0.copy());

        return result;
    }

    /**
     * Tracks the minimum and maximum x and y in one pass. A null or empty array gives a default
     * rectangle.
     */
    private static RectangleF2 computeBounds(PointF2[] points) {
        if (null == points || 0 == points.length) {
            return new RectangleF2();
        }

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = (-Float.MAX_VALUE);
        float maxY = (-Float.MAX_VALUE);

        for (int i = 0; i < points.length; i++) {
            if (minX > points[i].getX()) {
                minX = points[i].getX();
            }

            if (minY > points[i].getY()) {
                minY = points[i].getY();
            }

            if (maxX < points[i].getX()) {
                maxX = points[i].getX();
            }

            if (maxY < points[i].getY()) {
                maxY = points[i].getY();
            }
        }

        return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Only children that cast to PathFigure, and within them only children that cast to
     * PolyLineSegment, contribute points. Their points are appended in visit order, so the polygon
     * follows the path's own order.
     */
    private PointF2[] collectPoints() {
        ElementList points = new ElementList();
        for (int i = 0; i < path.getChildCount(); i++) {
            PathFigure pf2 = ValueConverter.<PathFigure>castTo(path.getChild(i), PathFigure.class);
            if (null != pf2) {
                for (int j = 0; j < pf2.getChildCount(); j++) {
                    PolyLineSegment pls = ValueConverter.<PolyLineSegment>castTo(pf2.getChild(j), PolyLineSegment.class);
                    if (null != pls) {
                        points.addAll(pls.getPoints().toArray());
                    }
                }
            }
        }

        return (PointF2[]) ManagedArray.wrap(points.toArray(ValueConverter.getTypeInfo(PointF2.class)));
    }

    /**
     * Passes the corner a and the two edge vectors b - a and c - a, which TriangleFunction uses as
     * its coordinate basis.
     */
    private static TriangleFunction createTriangle(PostScriptSource gradient, PointF2 a, PointF2 b, PointF2 c) {
        return new TriangleFunction(gradient, a.copy(),
                new PointF2(b.getX() - a.getX(), b.getY() - a.getY()),
                new PointF2(c.getX() - a.getX(), c.getY() - a.getY()));
    }

    /**
     * Writes the scaled coordinates back into the same PointF2 objects and returns the same array.
     */
    private static PointF2[] normalizePoints(PointF2[] points, double boundX, double boundY, double boundWidth,
                                             double boundHeight) {
        for (int i = 0; i < points.length; i++) {
            points[i].setX((float) ((points[i].getX() - boundX) / boundWidth));
            points[i].setY((float) ((points[i].getY() - boundY) / boundHeight));
        }

        return points;
    }
}
