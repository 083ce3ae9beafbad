/*
 * Turns a NURBS curve node into a sampled polyline for drawing, and computes the bounding corners
 * of the same samples. Both public methods run one shared pipeline. They check the node's array,
 * orientation and matrix attributes, register the curve's sources with the shared Collada
 * document, and build a semantic table from the control-vertex inputs. They then parse knots,
 * control points and weights and sample the curve. Drawing may reverse the samples, applies the
 * transform and appends one PolyLineSegment, while the bounds path transforms the samples and
 * reduces them to two corners. Malformed input ends either call early, with nothing appended or
 * with false returned.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.bundled.lib.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.bundled.lib.cad.fileformats.collada.fileparser.elements.Nurbs;
import com.belvovio.metadata.internal.bundled.lib.cad.fileformats.collada.fileparser.elements.Source;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.bundled.lib.cad.internal.attributes.ArrayElement;
import com.belvovio.metadata.internal.bundled.lib.cad.internal.attributes.MatrixElement;
import com.belvovio.metadata.internal.bundled.lib.cad.internal.attributes.OrientationElement;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveSemantic;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveTableBuilder;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.bundled.lib.cad.internal.scene.SceneNode;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.bundled.lib.cad.system.EnumExtensions;
import com.belvovio.metadata.internal.bundled.lib.cad.system.collections.Generic.Dictionary;

/**
 Converts a nurbs curve to a polyline
 */
public class NurbsCurveConverter extends ConverterBase {
    /**
     * Appends at most one polyline to elementList, and only when elementList is a PolyPath. Every
     * failed check returns silently and leaves elementList unchanged, although sources registered
     * before that point stay registered on collada.
     */
    @Override
    public void convertEntity(SceneNode node, ElementList elementList, DrawContext drawContext, Collada collada) {
        if (collada != null && collada.getItems() != null && node != null &&
                TypeConverter.isInstanceOf(elementList, PolyPath.class)) {
            ArrayElement arrayElement = TypeConverter.cast(node, ArrayElement.class);
            OrientationElement orientationElement = TypeConverter.cast(node, OrientationElement.class);
            Nurbs nurbs = TypeConverter.cast(node.getElement(), Nurbs.class);
            // Starts from the node's own transform and folds in a MatrixElement attribute when the
            // node has one. A null result only means the transform step near the end is skipped.
            TransformationMatrix matrix = getTransform(node);
            MatrixElement matrixElement = TypeConverter.cast(node, MatrixElement.class);
            if (matrixElement != null) {
                matrix = ColladaGeometry.applyTransformElements(matrixElement, matrix);
            }

            // All work below needs the array attribute's origin, direction and scale plus the
            // curve's control vertices. If any of them is null, nothing is drawn.
            if (arrayElement != null && arrayElement.getDirection() != null && arrayElement.getOrigin() != null &&
                    arrayElement.getScale() != null && nurbs != null && nurbs.getControlVertices() != null) {
                // Guards the fixed indices read next: three components each for origin and
                // direction, and two for scale.
                if (arrayElement.getOrigin().length < 3 || arrayElement.getDirection().length < 3 ||
                        arrayElement.getScale().length < 2) {
                    return;
                }

                // Each component set is formatted into one space-separated string and parsed back
                // into doubles. The length check below rejects any parse that yields too few
                // values.
                double[] origin = IntArrays.parseDoubles(
                        StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getOrigin()[0], arrayElement.getOrigin()[1],
                                arrayElement.getOrigin()[2]}));

                double[] direction = IntArrays.parseDoubles(
                        StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getDirection()[0], arrayElement.getDirection()[1],
                                arrayElement.getDirection()[2]}));

                double[] scale = IntArrays.parseDoubles(
                        StringHelper.format("{0} {1}", new Object[]{arrayElement.getDirection()[0], arrayElement.getDirection()[1]}));

                if (origin.length < 3 || direction.length < 3 || scale.length < 2) {
                    return;
                }

                // Double.MIN_VALUE is the smallest positive double, so each test holds only when
                // the difference is exactly zero. A node whose origin equals its direction, for
                // example both (1, 2, 3), is therefore rejected.
                if ((MathUtils.abs(origin[0] - direction[0]) < Double.MIN_VALUE) &&
                        (MathUtils.abs(origin[1] - direction[1]) < Double.MIN_VALUE) &&
                        (MathUtils.abs(origin[2] - direction[2]) < Double.MIN_VALUE)) {
                    return;
                }

                //register all nurbs elements in source table
                if (nurbs.getSource() != null) {
                    // Adds every curve source to the shared collada before the table is built from
                    // the same collada. This changes shared state and stays in effect even when a
                    // later check returns early.
                    for (Source source : nurbs.getSource()) {
                        collada.addSource(source.getId(), source);
                    }
                }

                // The table maps semantic names to values that are cast below to rows of strings,
                // one row per element.
                Dictionary dictionary = PrimitiveTableBuilder.buildTable(nurbs.getControlVertices().getInput(), collada);
                //getting knot values from dictionary
                if (!(dictionary
                        .containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 13L)) &&
                        dictionary.containsKey(
                                EnumExtensions.toString(PrimitiveSemantic.class, 25L)) &&
                        dictionary.containsKey(
                                EnumExtensions.toString(PrimitiveSemantic.class, 35L)))) {
                    return;
                }

                // The PrimitiveSemantic values 13, 25 and 35 supply the knot rows, point rows and
                // weight rows in that order. The check above has already returned if any of the
                // three was missing.
                String[][] knotValues = (String[][]) dictionary.get_Item(
                        EnumExtensions.toString(PrimitiveSemantic.class, 13L));

                String[][] points = (String[][]) dictionary.get_Item(
                        EnumExtensions.toString(PrimitiveSemantic.class, 25L));

                String[][] weights = (String[][]) dictionary.get_Item(
                        EnumExtensions.toString(PrimitiveSemantic.class, 35L));

                // Enforces the NURBS count relation: one weight per point, and knots = points +
                // degree + 1. For example, 4 points at degree 3 need exactly 8 knot rows; 7 or 9
                // ends the call.
                if ((points.length != weights.length) ||
                        (knotValues.length != (points.length + (int) nurbs.getDegree() + 1))) {
                    return;
                }

                //initialize control points array
                for (String[] point : points) {
                    // Checks every point row before any parsing starts, so a short row anywhere
                    // aborts the call with no partial output. Only the first three entries of a
                    // row are used.
                    if (point.length < 3) {
                        return;
                    }
                }

                double[][] controlPoints = new double[points.length][];
                for (int i = 0; i < points.length; i++) {
                    controlPoints[i] = IntArrays.parseDoubles(
                            StringHelper.format("{0} {1} {2}", new Object[]{points[i][0], points[i][1], points[i][2]}));
                    if (controlPoints[i].length < 3) {
                        return;
                    }
                }

                //initialize knot values
                float[] knotsR = new float[knotValues.length];
                for (int i = 0; i < knotValues.length; i++) {
                    // Only the first value of each knot row is used, narrowed to float for the
                    // sampler. An empty parse aborts the whole conversion.
                    double[] knots = IntArrays.parseDoubles(knotValues[i][0]);
                    if (knots.length <= 0) {
                        return;
                    }

                    knotsR[i] = (float) knots[0];
                }

                //initialize weights
                float[] weightsT = new float[weights.length];
                for (int i = 0; i < weights.length; i++) {
                    // Weights are read the same way as knots: the first value per row, narrowed to
                    // float.
                    double[] weightOfKnot = IntArrays.parseDoubles(weights[i][0]);
                    if (weightOfKnot.length <= 0) {
                        return;
                    }

                    weightsT[i] = (float) weightOfKnot[0];
                }

                // Samples the curve from its degree, control points, weights and knots. The number
                // of samples returned is decided inside the sampler.
                Vector3D[] points3d = ColladaGeometry.sampleSplineCurve((int) nurbs.getDegree(), controlPoints, weightsT,
                        knotsR);
                int orientation = 0;
                if (orientationElement != null) {
                    orientation = orientationElement.getOrientation();
                }

                // A nonzero orientation reverses the samples in place by swapping from both ends
                // toward the middle. With 5 samples, index 0 swaps with 4 and 1 swaps with 3,
                // while index 2 stays put.
                if (orientation != 0) {
                    for (int i = 0; i < points3d.length / 2; i++) {
                        Vector3D point = points3d[i];
                        points3d[i] = points3d[points3d.length - 1 - i];
                        points3d[points3d.length - 1 - i] = point;
                    }
                }

                // Each sample is wrapped in a Point3D so the matrix can be applied, then copied
                // back as a new Vector3D. Orientation is handled before this step, so reversal and
                // transform are independent of each other.
                if (matrix != null) {
                    for (int i = 0; i < points3d.length; i++) {
                        Point3D point = new Point3D(points3d[i]);
                        point.transform(matrix);
                        points3d[i] = new Vector3D(point.getX(), point.getY(), point.getZ());
                    }
                }

                // The whole sampled curve becomes a single segment appended to the path.
                elementList.add(new PolyLineSegment(points3d));
            }
        }
    }

    /**
     * The single-element arrays act as out parameters. They are cleared first, so every false
     * return leaves both slots null, and only a full success at the end fills them with the
     * corners from computeBoundingBox and returns true.
     */
    @Override
    public boolean tryComputePoints(SceneNode node, Collada collada, Vector3D[] boundsStart,
                                    Vector3D[] boundsEnd) {
        boundsStart[0] = null;
        boundsEnd[0] = null;
        if (collada != null && collada.getItems() != null && node != null) {
            ArrayElement arrayElement = TypeConverter.cast(node, ArrayElement.class);
            Nurbs nurbs = TypeConverter.cast(node.getElement(), Nurbs.class);
            TransformationMatrix matrix = getTransform(node);
            MatrixElement matrixElement = TypeConverter.cast(node, MatrixElement.class);
            if (matrixElement != null) {
                matrix = ColladaGeometry.applyTransformElements(matrixElement, matrix);
            }

            // Repeats convertEntity's validation, source registration and parsing, with every
            // early exit returning false. Orientation is not read here; reversing the samples
            // would not change their bounding box.
            if (arrayElement != null && arrayElement.getDirection() != null && arrayElement.getOrigin() != null &&
                    arrayElement.getScale() != null && nurbs != null && nurbs.getControlVertices() != null) {
                if (arrayElement.getOrigin().length < 3 || arrayElement.getDirection().length < 3 ||
                        arrayElement.getScale().length < 2) {
                    return false;
                }

                double[] origin = IntArrays.parseDoubles(
                        StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getOrigin()[0], arrayElement.getOrigin()[1],
                                arrayElement.getOrigin()[2]}));

                double[] direction = IntArrays.parseDoubles(
                        StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getDirection()[0], arrayElement.getDirection()[1],
                                arrayElement.getDirection()[2]}));

                double[] scale = IntArrays.parseDoubles(
                        StringHelper.format("{0} {1}", new Object[]{arrayElement.getDirection()[0], arrayElement.getDirection()[1]}));

                if (origin.length < 3 || direction.length < 3 || scale.length < 2) {
                    return false;
                }

                if (MathUtils.abs(origin[0] - direction[0]) < Double.MIN_VALUE &&
                        MathUtils.abs(origin[1] - direction[1]) < Double.MIN_VALUE &&
                        MathUtils.abs(origin[2] - direction[2]) < Double.MIN_VALUE) {
                    return false;
                }

                //register all nurbs elements in source table
                if (nurbs.getSource() != null) {
                    for (Source source : nurbs.getSource()) {
                        collada.addSource(source.getId(), source);
                    }
                }

                // The same source registration on collada happens here, so asking for bounds also
                // changes the shared source table.
                Dictionary dictionary = PrimitiveTableBuilder.buildTable(nurbs.getControlVertices().getInput(), collada);
                //getting knot values from dictionary
                if (!(dictionary
                        .containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 13L)) &&
                        dictionary.containsKey(
                                EnumExtensions.toString(PrimitiveSemantic.class, 25L)) &&
                        dictionary.containsKey(
                                EnumExtensions.toString(PrimitiveSemantic.class, 35L)))) {
                    return false;
                }

                String[][] knotValues = (String[][]) dictionary.get_Item(
                        EnumExtensions.toString(PrimitiveSemantic.class, 13L));

                String[][] points = (String[][]) dictionary.get_Item(
                        EnumExtensions.toString(PrimitiveSemantic.class, 25L));

                String[][] weights = (String[][]) dictionary.get_Item(
                        EnumExtensions.toString(PrimitiveSemantic.class, 35L));

                // Knot rows must equal points + degree + 1; for example, 5 points at degree 2 need
                // 8 knots.
                if ((points.length != weights.length) ||
                        (knotValues.length != (points.length + (int) nurbs.getDegree() + 1))) {
                    return false;
                }

                //initialize control points array
                for (String[] point : points) {
                    if (point.length < 3) {
                        return false;
                    }
                }

                double[][] controlPoints = new double[points.length][];
                for (int i = 0; i < points.length; i++) {
                    controlPoints[i] = IntArrays.parseDoubles(
                            StringHelper.format("{0} {1} {2}", new Object[]{points[i][0], points[i][1], points[i][2]}));
                    if (controlPoints[i].length < 3) {
                        return false;
                    }
                }

                //initialize knot values
                float[] knotsR = new float[knotValues.length];
                for (int i = 0; i < knotValues.length; i++) {
                    double[] knots = IntArrays.parseDoubles(knotValues[i][0]);
                    if (knots.length <= 0) {
                        return false;
                    }

                    knotsR[i] = (float) knots[0];
                }

                //initialize weights
                float[] weightsT = new float[weights.length];
                for (int i = 0; i < weights.length; i++) {
                    double[] weightOfKnot = IntArrays.parseDoubles(weights[i][0]);
                    if (weightOfKnot.length <= 0) {
                        return false;
                    }

                    weightsT[i] = (float) weightOfKnot[0];
                }

                Vector3D[] points3d = ColladaGeometry.sampleSplineCurve((int) nurbs.getDegree(), controlPoints, weightsT,
                        knotsR);

                // The samples are copied into Point3D objects so the matrix can be applied in
                // place before the box is computed.
                Point3D[] points3d3d = new Point3D[points3d.length];
                for (int i = 0; i < points3d.length; i++) {
                    points3d3d[i] = new Point3D(points3d[i]);
                }

                if (matrix != null) {
                    for (int i = 0; i < points3d3d.length; i++) {
                        points3d3d[i].transform(matrix);
                    }
                }

                Point3D[] startPoint = {null};
                Point3D[] endPoint = {null};
                // The corners come back through single-element arrays. If either corner is null,
                // the method reports failure instead of publishing partial bounds.
                ColladaGeometry.computeBoundingBox(points3d3d, startPoint, endPoint);
                Point3D startPointt = startPoint[0];
                Point3D endPointt = endPoint[0];
                if (startPointt == null || endPointt == null) {
                    return false;
                }

                boundsStart[0] = new Vector3D(startPointt.getX(), startPointt.getY(), startPointt.getZ());
                boundsEnd[0] = new Vector3D(endPointt.getX(), endPointt.getY(), endPointt.getZ());
                return true;
            }
        }

        return false;
    }
}
