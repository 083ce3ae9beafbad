/*
 * Converts EMF+ path data, given as parallel arrays of points and per-point types, into a
 * GraphicsPath made of figures. buildFigures walks the points and collects runs of equal type into
 * a buffer. addFigure flushes each run into the current PathBuilder as lines or as a Bezier. Each
 * type-0 point hands the previous builder to the path and starts a new one.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusPath;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.PathPointType;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.PointUtil;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

public final class PathConverter {

    /**
     * Returns null when bit 0x1000 of the path flags is set. Otherwise the point types are coerced
     * to PathPointType values and passed on.
     */
    public static GraphicsPath convert(EmfPlusPath path) {
        if ((path.getFlags() & 0x1000) == 0x1000)
            return null;

        return buildFigures(PointUtil.toPointFs(path.getPoints()), ObjectConverter.coerceTo(path.getTypes(), PathPointType[].class));
    }

    /**
     * types must have at least as many entries as points, and the first point must be type 0. If
     * the type changes before any builder exists, addFigure throws ArgumentNullException. A null
     * points array yields an empty path.
     */
    public static GraphicsPath buildFigures(PointF2[] points, PathPointType[] types) {

        final GraphicsPath path = new GraphicsPath();
        path.setFillMode(1);
        PathBuilder builder = null;
        ObjectList<PointF2> currentFigurePoints = new ObjectList<PointF2>();


        int lasttype = 0;
        int lastFlags = 0;
        if (points == null)
            return path;
        for (int i = 0; i < points.length; i++) {

            // point type 0 starts a new figure; 1 is a line point, 3 a bezier point
            if ((lasttype != 0) && (lasttype != types[i].getType())) {
                // A lasttype of 0 never triggers a flush, so a figure's start point joins the run
                // that follows it.
                addFigure(builder, currentFigurePoints, lasttype);
                currentFigurePoints.clear();

                // Trace for types 0,1,1,3,3,3: points 0–2 are flushed as lines when the first type
                // 3 appears. Point 2 is then copied into the buffer again so the Bezier starts
                // where the lines ended, and points 2–5 become the Bezier at the end.
                if ((types[i].getType() != 0) && (i > 0))
                    currentFigurePoints.addItem(points[i - 1].copy());
            }


            if (types[i].getType() == 0) {
                currentFigurePoints.clear();
                if ((builder != null) && (builder.getPointCount() > 0)) {
                    // Whether the figure is closed comes from bit 0x08 of the flags on the
                    // previous figure's last point.
                    builder.setClosed((lastFlags & 0x08) == 8);
                    path.addFigure(builder);
                }

                builder = new PathBuilder();
            }

            currentFigurePoints.addItem(points[i].copy());
            lasttype = types[i].getType();
            lastFlags = types[i].getFlags();
        }
        // Flush the trailing run and add the final builder, since no later type-0 point will hand
        // it to the path.
        if (currentFigurePoints.size() > 0)
            addFigure(builder, currentFigurePoints, lasttype);
        if ((builder != null) && (builder.getPointCount() > 0)) {
            builder.setClosed((lastFlags & 0x08) == 8);
            path.addFigure(builder);
        }

        return path;
    }


    /**
     * Type 3 passes the whole buffer to addBezier. A type-1 run with a single point is dropped,
     * and any other type adds nothing.
     */
    private static void addFigure(PathBuilder figure, ObjectList<PointF2> figurePoints, int type) {

        if (figure == null)
            throw new ArgumentNullException("figure");

        if (type == 3) {
            PointF2[] figurePointsArray = figurePoints.toArray(new PointF2[0]);
            figure.addBezier(figurePointsArray);
        } else if (type == 1 && figurePoints.size() > 1) {
            PointF2[] figurePointsArray = figurePoints.toArray(new PointF2[0]);
            figure.addLines(figurePointsArray);
        }
    }
}
