/*
 * Turns a circle or arc element into a closed polyline for drawing, or into the bounding box of
 * the same sampled points. Both paths read the radius from the node's Circle element and the
 * center, normal and start/end angles from its ArrayElement part. They also take an optional
 * orientation from OrientationElement and a transform built from the TransformElement and
 * MatrixElement parts. Points are sampled by the same rule in both methods: they are generated in
 * the local XY plane and then transformed, and arcSpan supplies the sweep that sets how many
 * points there are.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Circle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.ArrayElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.MatrixElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.OrientationElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;

public class CircleConverter extends ConverterBase {
    @Override
    public void convertEntity(GeometryNode node, ElementList elements, DrawContext dc, Collada d) {
        // Only a PolyPath target is accepted, which is what lets the cast to PolyPath at the end
        // succeed.
        if (d != null && d.getItems() != null && node != null && TypeConverter.isInstanceOf(elements, PolyPath.class)) {
            ArrayElement axis = TypeConverter.cast(node, ArrayElement.class);
            OrientationElement halfCircle = TypeConverter.cast(node, OrientationElement.class);
            Circle cd = TypeConverter.cast(node.getElement(), Circle.class);
            TransformationMatrix matrix = getTransform(node);
            MatrixElement transform = TypeConverter.cast(node, MatrixElement.class);
            if (transform != null) {
                // When the node carries matrix data, it is combined through applyTransformElements
                // with the TransformElement matrix, which may be null.
                matrix = ColladaGeometry.applyTransformElements(transform, matrix);
            }
            // Rejects a missing part, a NaN or non-positive radius, and arrays too short to hold a
            // 3D center, a 3D normal and two angles; any rejection draws nothing.
            if (axis == null || axis.getNormal() == null || axis.getCenter() == null || axis.getAngles() == null || cd == null || DoubleUtils.isNaN(cd.getRadius()) || cd.getRadius() <= 0.0d || axis.getCenter().length < 3 || axis.getNormal().length < 3 || axis.getAngles().length < 2) {
                return;
            }
            // Each value set is formatted into a space-separated string and parsed back into a
            // double array, and the parsed lengths are checked again before indexing.
            double[] center = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{axis.getCenter()[0], axis.getCenter()[1], axis.getCenter()[2]}));
            double[] normal = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{axis.getNormal()[0], axis.getNormal()[1], axis.getNormal()[2]}));
            double[] angles = IntArrays.parseDoubles(StringHelper.format("{0} {1}", new Object[]{axis.getAngles()[0], axis.getAngles()[1]}));
            if (center.length < 3 || normal.length < 3 || angles.length < 2) {
                return;
            }
            int orient = 0;
            if (halfCircle != null) {
                // A nonzero orientation reverses the sweep direction below.
                orient = halfCircle.getOrientation();
            }
            // Sample the arc with roughly one point per degree of its span
            double span = arcSpan(angles[0], angles[1]);
            if (Double.isNaN(span)) {
                return;
            }
            // The span is in radians, so span * 180 / pi is degrees. A quarter turn of pi/2 gives
            // 90 degrees and, if toInt32 yields 90, 91 points with a step of pi/182 each. A zero
            // span still gives one point with a zero step.
            int segments = TypeConverter.toInt32((span * 180.0d) / 3.141592653589793d) + 1;
            double step = span / ((double) segments);
            double angStart = angles[0];
            // With a nonzero orientation, sampling starts at the end angle and walks backwards by
            // the same step size.
            if (orient != 0) {
                angStart = angles[1];
                step = -1.0d * step;
            }
            Vector3D[] pt = new Vector3D[segments];
            for (int i = 0; i < segments; i++) {
                // Point i lies at the start angle plus i steps, on a circle of the given radius
                // about the local origin, with z fixed at 0.
                double y = cd.getRadius() * MathUtils.cos(angStart);
                double z = cd.getRadius() * MathUtils.sin(angStart);
                pt[i] = new Vector3D(y, z, 0.0d);
                angStart += step;
            }
            if (matrix != null) {
                // Without any transform, the points stay in the circle's local plane.
                for (int i2 = 0; i2 < pt.length; i2++) {
                    Point3D pt3 = new Point3D(pt[i2]);
                    pt3.transform(matrix);
                    pt[i2] = new Vector3D(pt3.getX(), pt3.getY(), pt3.getZ());
                }
            }
            // All sampled points form one segment, and then the whole target path is marked
            // closed, not just this segment.
            elements.add(new PolyLineSegment(pt));
            ((PolyPath) elements).setClosed(true);
        }
    }

    @Override
    public boolean tryComputePoints(GeometryNode node, Collada d, Vector3D[] newBoundMin, Vector3D[] newBoundMax) {
        // Outputs are nulled first, so every false return leaves both bounds null.
        newBoundMin[0] = null;
        newBoundMax[0] = null;
        if (d == null || d.getItems() == null || node == null) {
            return false;
        }
        ArrayElement axis = TypeConverter.cast(node, ArrayElement.class);
        OrientationElement halfCircle = TypeConverter.cast(node, OrientationElement.class);
        Circle cd = TypeConverter.cast(node.getElement(), Circle.class);
        TransformationMatrix matrix = getTransform(node);
        MatrixElement transform = TypeConverter.cast(node, MatrixElement.class);
        if (transform != null) {
            matrix = ColladaGeometry.applyTransformElements(transform, matrix);
        }
        // Uses the same validation and sampling as convertEntity; the two must stay in step so
        // that drawn arcs and their reported bounds agree.
        if (axis == null || axis.getNormal() == null || axis.getCenter() == null || axis.getAngles() == null || cd == null || DoubleUtils.isNaN(cd.getRadius()) || cd.getRadius() <= 0.0d || axis.getCenter().length < 3 || axis.getNormal().length < 3 || axis.getAngles().length < 2) {
            return false;
        }
        double[] center = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{axis.getCenter()[0], axis.getCenter()[1], axis.getCenter()[2]}));
        double[] normal = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{axis.getNormal()[0], axis.getNormal()[1], axis.getNormal()[2]}));
        double[] angles = IntArrays.parseDoubles(StringHelper.format("{0} {1}", new Object[]{axis.getAngles()[0], axis.getAngles()[1]}));
        if (center.length < 3 || normal.length < 3 || angles.length < 2) {
            return false;
        }
        int orient = 0;
        if (halfCircle != null) {
            orient = halfCircle.getOrientation();
        }
        double span = arcSpan(angles[0], angles[1]);
        if (Double.isNaN(span)) {
            return false;
        }
        int segments = TypeConverter.toInt32((span * 180.0d) / 3.141592653589793d) + 1;
        double step = span / ((double) segments);
        double angStart = angles[0];
        if (orient != 0) {
            angStart = angles[1];
            step = -1.0d * step;
        }
        // Point3D is used here so each point can be transformed in place, with none of the copying
        // back to Vector3D that convertEntity needs.
        Point3D[] pt = new Point3D[segments];
        for (int i = 0; i < segments; i++) {
            double y = cd.getRadius() * MathUtils.cos(angStart);
            double z = cd.getRadius() * MathUtils.sin(angStart);
            pt[i] = new Point3D(y, z, 0.0d);
            angStart += step;
        }
        if (matrix != null) {
            for (Point3D p3D : pt) {
                p3D.transform(matrix);
            }
        }
        Point3D pointCornerMin = null;
        Point3D pointCornerMax = null;
        // One-element arrays act as out parameters for computeBoundingBox; a null corner after the
        // call means no box was produced.
        Point3D[] min = {pointCornerMin};
        Point3D[] max = {pointCornerMax};
        ColladaGeometry.computeBoundingBox(pt, min, max);
        Point3D pCornerMin = min[0];
        Point3D pCornerMax = max[0];
        if (pCornerMin == null || pCornerMax == null) {
            return false;
        }
        // Corners are converted from Point3D to Vector3D to match the caller's out arrays.
        newBoundMin[0] = new Vector3D(pCornerMin.getX(), pCornerMin.getY(), pCornerMin.getZ());
        newBoundMax[0] = new Vector3D(pCornerMax.getX(), pCornerMax.getY(), pCornerMax.getZ());
        return true;
    }

    /**
     * Returns the angular sweep from start up to end, capped at a full turn; an end below the start
     * wraps around through a full turn. NaN passes through so callers can reject it. For example,
     * 0 and 7 give 2*pi.
     */
    private static double arcSpan(double start, double end) {
        double span = Math.abs(start - end);
        if (Double.isNaN(span)) {
            return span;
        }
        // An infinite difference skips the wrap because Infinity % x is NaN in Java; the final min
        // caps it to a full turn instead.
        if (end < start && !Double.isInfinite(span)) {
            // Example: start 5 and end 1 give a raw span of 4, which becomes 2*pi - 4, about 2.28,
            // the sweep going forward from 5 past a full turn to 1.
            span = 2.0d * Math.PI - (span % (2.0d * Math.PI));
        }
        return Math.min(span, 2.0d * Math.PI);
    }
}
