/*
 * Builds a wireframe for a sweep by walking its profiles in neighbouring pairs. For each pair,
 * both profiles are turned into segments by GeometryFactory, and each set is shifted by the first
 * three values of the path at the same index. Both sets are then added, and lines join matching
 * edge endpoints. translatePoints applies the shift before the segments are added. Profiles and
 * paths are read by the same index, so the path collection must hold at least as many entries as
 * the profiles.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faces;

import com.belvovio.metadata.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.SweepPath;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape3d;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Line;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Point3D2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class SweepPathFaces implements FaceBuilder {
    /**
     * This method creates geometrical swept profiles and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public final Geometry2 toMeshFaces(Shape3d shape) {
        SweepPath sweep = (SweepPath) shape;
        List<Curve2> segments = new List<Curve2>();
        IfcCollection<Shape2> profiles = sweep.getProfiles();
        // The loop starts at 1 and works on pairs (step - 1, step). Three profiles give two bands,
        // and the middle profile's edges are added twice, once as destination and once as source.
        // A single profile leaves the loop unrun and returns empty geometry.
        Shape2 prevProfile = (Shape2) profiles.get_Item(0);
        for (int step = 1; step < profiles.getCount(); step++) {
            // generate geometry
            Shape2 nextProfile = (Shape2) profiles.get_Item(step);
            List<Curve2> profileSegmentsSrc = GeometryFactory.getInstance().create(prevProfile).getSegments();
            List<Curve2> profileSegmentsDst = GeometryFactory.getInstance().create(nextProfile).getSegments();
            IfcCollection<PathShape> paths = sweep.getPaths();
            // obtain arc coordinates and translate prev profile to them
            IfcCollection<Double> arcSrc = ((PathShape) paths.get_Item(step - 1)).getPath().getValues();
            translatePoints(profileSegmentsSrc, arcSrc);
            // obtain arc coordinates and translate next profile to them
            IfcCollection<Double> arcDst = ((PathShape) paths.get_Item(step)).getPath().getValues();
            translatePoints(profileSegmentsDst, arcDst);
            // add source and destination profile edges
            segments.addRange(profileSegmentsSrc);
            segments.addRange(profileSegmentsDst);
            // add vertex edges
            for (int vertexIdx = 0; vertexIdx < MathUtils.min(profileSegmentsSrc.size(), profileSegmentsDst.size()); vertexIdx++) {
                Line edgeSrc = (Line) profileSegmentsSrc.get_Item(vertexIdx);
                Line edgeDst = (Line) profileSegmentsDst.get_Item(vertexIdx);
                segments.addItem(new Line(edgeSrc.getStart(), edgeDst.getStart()));
                segments.addItem(new Line(edgeSrc.getEnd(), edgeDst.getEnd()));
            }
            // prepare next iteration
            prevProfile = nextProfile;
        }
        return new Geometry2(segments);
    }
    /**
     * Translates point-curve to new coordinate system.
     * @param segments Input segments collection.
     * @param arc Coordinates.
     */
    private static void translatePoints(List<Curve2> segments, IfcCollection<Double> arc) {
        // Values 0, 1 and 2 of the path are read as the X, Y and Z of the shift, so the path must
        // supply at least three. Each curve's transform result is not kept, so the shift takes
        // effect through the curves themselves.
        Point3D2 transformVector = new Point3D2(arc.get_Item(0).doubleValue(), arc.get_Item(1).doubleValue(), arc.get_Item(2).doubleValue());
        Iterator iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                ((Curve2) iterator.next()).transform(transformVector);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
