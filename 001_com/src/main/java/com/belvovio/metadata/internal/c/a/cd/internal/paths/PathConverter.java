/*
 * Turns a graphics path into a vector path with one polyline group per figure. Only polyline
 * segments contribute; other segment types are ignored. Each polyline's points become 2D vectors,
 * and each figure's closed flag is applied to its group.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paths;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.PathFigure;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.PathSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.segments.PolylineSegment;

public final class PathConverter {
    static PolyPath convertPolyline(PolylineSegment x) {
        if (x == null)
            return null;

        PointF[] pts = x.getPoints();
        // An empty polyline produces no sub-path.
        if (pts.length == 0)
            return null;

        Vector3D[] points = new Vector3D[pts.length];
        for (int i = 0; i < pts.length; i++)
            points[i] = new Vector3D(pts[i].getX(), pts[i].getY());

        return PolyPath.fromPoints(points, x.isClosed());
    }

    static PolyPath convertFigure(PathFigure x) {
        PolyPath path = new PolyPath();

        for (PathSegment s : x.getSegments()) {
            if (TypeConverter.isInstanceOf(s, PolylineSegment.class)) {
                PolyPath subPath = convertPolyline((PolylineSegment) s);
                if (subPath != null)
                    path.addPath(subPath);
            }
        }

        // The figure's closed flag is set on the group after its sub-paths, separately from each
        // polyline's own closed flag.
        path.setClosed(x.isClosed());

        return path;
    }

    public static VectorPath convertPath(GraphicsPath x) {
        VectorPath vectorPath = new VectorPath();

        for (PathFigure f : x.getFigures()) {
            PolyPath path = convertFigure(f);
            // convertFigure always returns a new path, so a figure with no polyline segments still
            // adds an empty group.
            if (path != null)
                vectorPath.accept(path);
        }

        return vectorPath;
    }
}
