/*
 * Builds a wireframe for an extruded shape. The profile is turned into geometry by
 * GeometryFactory, and each straight edge of that geometry is swept into a ring by
 * createSweepRing: two full circles around the edge's endpoints, joined by connector lines. When
 * the twist value is nonzero, a second ring sized by it is added for each edge. All rings go into
 * a single Geometry2, which is empty when the factory returns null for the profile.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faces;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ExtrudeShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape3d;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Arc;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Line;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Point3D2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class ExtrudedFaces implements FaceBuilder {
    /**
     * This method creates geometrical extruded area solid and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public final Geometry2 toMeshFaces(Shape3d shape) {
        ExtrudeShape extrude = (ExtrudeShape) shape;
        List<Curve2> curves = new List<Curve2>();
        double depth = extrude.getDepth();
        double twist = extrude.getTwist();
        Geometry2 profile = GeometryFactory.getInstance().create(extrude.getProfile());
        if (profile != null) {
            Iterator iterator = profile.getSegments().iterator();
            try {
                while (iterator.hasNext()) {
                    // Only Line segments take part; when the cast gives null, the segment is
                    // skipped rather than failing the whole profile.
                    Line edge = TypeConverter.<Curve2, Line>cast((Curve2) iterator.next(), Line.class);
                    if (edge == null) {
                        continue;
                    }
                    // add extrusion original
                    curves.addRange(createSweepRing(edge.getStart(), edge.getEnd(), depth));
                    // add twist if available
                    if (twist != 0) {
                        // The same edge is swept again with twist as the circle radius, so for
                        // depth 2 and twist 0.5 an edge yields one ring of radius 2 and one of
                        // radius 0.5.
                        curves.addRange(createSweepRing(edge.getStart(), edge.getEnd(), twist));
                    }
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return new Geometry2(curves);
    }

    /**
     * Makes full circles of the given radius centred at the X and Y of each endpoint and passes
     * that endpoint's Z along with them. The result holds both arcs first, then two connector
     * lines per line of the first arc, so n lines give 2 + 2n curves.
     */
    private static List<Curve2> createSweepRing(Point3D2 start, Point3D2 end, double radius) {
        // calculate direction
        Point3D2 direction = normalizedDirection(start, end);
        List<Curve2> ring = new List<Curve2>();
        // create two arcs
        Arc arc1 = new Arc(new Arc(start.getX(), start.getY(), radius, 0, 360), start.getZ(), start.getZ());
        Arc arc2 = new Arc(new Arc(end.getX(), end.getY(), radius, 0, 360), end.getZ(), end.getZ());
        ring.addItem(arc1);
        ring.addItem(arc2);
        // add connectors
        for (int id = 0; id < arc1.getLines().size(); id++) {
            ring.addItem(new Line(((Line) arc1.getLines().get_Item(id)).getStart(), ((Line) arc2.getLines().get_Item(id)).getStart()));
            ring.addItem(new Line(((Line) arc1.getLines().get_Item(id)).getEnd(), ((Line) arc2.getLines().get_Item(id)).getEnd()));
        }
        return ring;
    }

    /**
     * Divides the edge's X, Y and Z deltas by its Euclidean length, so from (0,0,0) to (3,4,0) the
     * length is 5 and the result is (0.6, 0.8, 0).
     */
    private static Point3D2 normalizedDirection(Point3D2 start, Point3D2 end) {
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double dz = end.getZ() - start.getZ();
        double length = MathUtils.sqrt(dx * dx + dy * dy + dz * dz);
        return new Point3D2(dx / length, dy / length, dz / length);
    }
}
