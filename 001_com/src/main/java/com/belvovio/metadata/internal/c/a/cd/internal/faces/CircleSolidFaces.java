/*
 * Turns a circle solid into a wireframe. A full circle of the shape's radius, centred at the
 * origin, is split into the lines returned by Arc.getLines. Each such line yields a base edge, two
 * uprights and a top edge at the shape's depth, and all of them are gathered into one Geometry2.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faces;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.CircleSolid;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape3d;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Arc;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Line;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Point3D2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class CircleSolidFaces implements FaceBuilder {
    /**
     * This method creates geometrical 3d segments and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public final Geometry2 toMeshFaces(Shape3d shape) {

        CircleSolid circle = (CircleSolid) shape;
        List<Curve2> segments = new List<Curve2>();
        double h = circle.getDepth();
        double cx = 0, cy = 0;
        double r = circle.getRadius();
        // The centre is fixed at the origin, so the shape's own position plays no part here; only
        // radius and depth are read.
        Arc circleArc = new Arc(cx, cy, r, 0.0d, 360.0d);

        //Convert 2d circle to 3d circle
        Iterator iterator = circleArc.getLines().iterator();
        try {
            while (iterator.hasNext()) {
                // Each line adds four curves, so a circle returned as 36 lines gives 144 segments:
                // the line itself, the upright from its start to z = h, the upright from its end
                // to z = h, and the copy at height h joining the two upright tops.
                Line line = (Line) iterator.next();
                segments.addItem(line);
                //Head and bases
                segments.addItem(new Line(line.getStart(), new Point3D2(line.getStart().getX(), line.getStart().getY(), h)));
                segments.addItem(new Line(line.getEnd(), new Point3D2(line.getEnd().getX(), line.getEnd().getY(), h)));
                segments.addItem(new Line(new Point3D2(line.getStart().getX(), line.getStart().getY(), h), new Point3D2(line.getEnd().getX(), line.getEnd().getY(), h)));
            }
        } finally {
            // The iterator is released in finally, so a failing cast or add still disposes it when
            // it implements Disposable.
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new Geometry2(segments);

    }
}
