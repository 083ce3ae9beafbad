/*
 * Builds a wireframe of full circles for an axis shape. The shape's radius is read once, and seven
 * 0-to-360-degree arcs centred at the origin are made through createArc, each given its own pair
 * of unit axis vectors. The arcs are wrapped in one Geometry2 in the order they were added.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faces;

import com.belvovio.metadata.internal.c.a.cd.internal.shapes.AxisShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape3d;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Arc;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Point3D2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class AxisArcFaces implements FaceBuilder {
    /**
     * This method creates axis arcs surface and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public final Geometry2 toMeshFaces(Shape3d shape) {
        // The cast assumes the caller passes an AxisShape; any other Shape3d ends in a
        // ClassCastException.
        AxisShape axis = (AxisShape) shape;
        List<Curve2> segments = new List<Curve2>();
        double r = axis.getRadius();
        segments.addItem(createArc(r, new Point3D2(1, 0, 0), new Point3D2(0, 0, 1)));
        segments.addItem(createArc(r, new Point3D2(1, 0, 0), new Point3D2(0, 1, 0)));
        segments.addItem(createArc(r, new Point3D2(0, 1, 0), new Point3D2(0, 0, 1)));
        segments.addItem(createArc(r, new Point3D2(0, 1, 0), new Point3D2(1, 0, 0)));
        segments.addItem(createArc(r, new Point3D2(0, 0, 1), new Point3D2(0, 0, 1)));
        segments.addItem(createArc(r, new Point3D2(0, 0, 1), new Point3D2(1, 0, 0)));
        segments.addItem(createArc(r, new Point3D2(0, 0, 1), new Point3D2(0, 1, 0)));
        return new Geometry2(segments);
    }

    /**
     * Every arc starts at the origin with the same radius and a full 360-degree sweep, so only the
     * two vectors handed to setAxes differ between the arcs.
     */
    private static Arc createArc(double radius, Point3D2 c1, Point3D2 c2) {
        Arc arc = new Arc(0, 0, radius, 0, 360);
        arc.setAxes(c1, c2);
        return arc;
    }
}
