/*
 * Samples one half of a hyperbola segment as a polyline, transforms the points into place, and
 * either appends them to a PolyPath or reports their bounding box. Both methods share the same
 * steps. They read start and end coordinates, a pair of curve parameters and a two-value radius
 * from the node and its Hyperbola element. From the parameter span they build a point count and a
 * step, compute x from y on the curve for both signs, transform the points, and keep the half
 * whose first point matches the expected end. The methods differ in their last step, drawing
 * versus bounding box, and in using Vector3D or Point3D for samples.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Hyperbola;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.geometrynodetypes.ArrayElement;
import com.belvovio.metadata.internal.c.a.cd.internal.geometrynodetypes.MatrixElement;
import com.belvovio.metadata.internal.c.a.cd.internal.geometrynodetypes.OrientationElement;
import com.belvovio.metadata.internal.c.a.cd.internal.geometrynodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/// <summary>
/// Perform conversion of Collada Hyperbola instance into Vector Path
/// </summary>
public class HyperbolaInstanceHandler extends ConverterBase {
    /// <summary>
    /// Convert geometry entity to vector elements and append to existing list
    /// </summary>
    /// <param name="node">Corresponding node</param>
    /// <param name="elementList">List to append elements to</param>
    /// <param name="drawContext">Drawing context</param>
    /// <param name="collada">Collada file being handled</param>
    @Override
    public void convertEntity(GeometryNode node, ElementList elementList, DrawContext drawContext, Collada collada) {
        // Only PolyPath lists are drawn into; the same node is then cast to several element roles,
        // and any role it lacks yields null.
        if ((collada != null) && (collada.getItems() != null) && (node != null) &&
                TypeConverter.isInstanceOf(elementList, PolyPath.class)) {
            ArrayElement pointsNode = TypeConverter.cast(node, ArrayElement.class);
            OrientationElement directNode = TypeConverter.cast(node, OrientationElement.class);
            Hyperbola element = TypeConverter.cast(node.getElement(), Hyperbola.class);
            // The base transform comes from the node; a node that also carries matrix elements has
            // them combined with that transform.
            TransformationMatrix transform = getTransform(node);
            MatrixElement matrix = TypeConverter.cast(node, MatrixElement.class);
            if (matrix != null)
                transform = ColladaGeometry.applyTransformElements(matrix, transform);
            // Check parameters
            if ((pointsNode == null) || (pointsNode.getEndCoordinates() == null) || (pointsNode.getStartCoordinates() == null) || (pointsNode.getCurveParameters() == null) ||
                    (element == null) || StringHelper.isNullOrEmpty(element.getRadius())) return;
            // Start and end need three entries each and the curve parameters two; shorter arrays
            // end the call before any indexing.
            if ((pointsNode.getStartCoordinates().length < 3) || (pointsNode.getEndCoordinates().length < 3) || (pointsNode.getCurveParameters().length < 2)) return;
            // The first three entries are joined with spaces and parsed back into doubles, so each
            // entry must read as a number for the length checks that follow to pass.
            double[] start_coord = IntArrays.parseDoubles(StringHelper.format(
                    "{0} {1} {2}",
                    new Object[]{
                            pointsNode.getStartCoordinates()[0], pointsNode.getStartCoordinates()[1], pointsNode.getStartCoordinates()[2]
                    }));
            double[] end_coord = IntArrays.parseDoubles(StringHelper.format(
                    "{0} {1} {2}",
                    new Object[]{
                            pointsNode.getEndCoordinates()[0], pointsNode.getEndCoordinates()[1], pointsNode.getEndCoordinates()[2]
                    }));
            double[] curve_params = IntArrays.parseDoubles(StringHelper.format(
                    "{0} {1}",
                    new Object[]{
                            pointsNode.getCurveParameters()[0], pointsNode.getCurveParameters()[1]
                    }));
            // The radius text must hold at least two numbers: the first scales x, and the second
            // divides y in the curve formula.
            double[] curve_params2 = IntArrays.parseDoubles(element.getRadius());
            // Parsing can yield fewer values than were supplied, so the lengths are checked again
            // on the parsed arrays.
            if ((start_coord.length < 3) || (end_coord.length < 3) || (curve_params.length < 2)
                    || (curve_params2.length < 2)) return;
            // A segment whose start equals its end draws nothing; only exactly equal coordinates
            // pass this test, since Double.MIN_VALUE is the smallest positive double.
            if ((MathUtils.abs(start_coord[0] - end_coord[0]) < Double.MIN_VALUE)
                    && (MathUtils.abs(start_coord[1] - end_coord[1]) < Double.MIN_VALUE)
                    && (MathUtils.abs(start_coord[2] - end_coord[2]) < Double.MIN_VALUE)) {
                return;
            }
            // Get Direction parameter
            int direction = 0;
            // Get direction parameter value
            if (directNode != null)
                direction = directNode.getDirection();
            // Compute number of sample points
            int dots_count = TypeConverter.toInt32(MathUtils.abs(curve_params[0] - curve_params[1])) + 1;
            if (dots_count < 10) dots_count = 10;
            // The step divides the span by the count, so samples stop one step short of the far
            // parameter: with 0 and 5 the step is 0.5 and y runs 0, 0.5, ..., 4.5.
            double delta = MathUtils.abs(curve_params[0] - curve_params[1]) / (double) dots_count;
            double current;
            // Direction 0 walks upward from the first parameter; any other value walks downward
            // from the second.
            if (direction == 0) { // Start to End
                current = curve_params[0];
            } else {
                current = curve_params[1];
                delta = -1 * delta;
            }
            // Forming first and second parts of hyperbola
            Vector3D[] basePoints = new Vector3D[dots_count];
            Vector3D[] basePoints2 = new Vector3D[dots_count];
            for (int i = 0; i < basePoints.length; i++) {
                // With a and b as the two radius values, x = a·sqrt(y²/b² − 1), which solves y²/b²
                // − x²/a² = 1 for x ≥ 0; each point is stored together with its mirror at −x.
                double x = MathUtils.sqrt((current * current / (curve_params2[1] * curve_params2[1]) - 1) * (curve_params2[0] * curve_params2[0]));
                double y = current;
                basePoints[i] = new Vector3D((x), (y), 0);
                basePoints2[i] = new Vector3D((-x), (y), 0);
                // current moves by the signed step, so the descending direction fills the arrays
                // from the second parameter downward.
                current = current + delta;
            }
            // Apply matrix
            if (transform != null) {
                for (int i = 0; i < basePoints.length; i++) {
                    Point3D p = new Point3D(basePoints[i]);
                    p.transform(transform);
                    basePoints[i] = new Vector3D(p.getX(), p.getY(), p.getZ());
                    p = new Point3D(basePoints2[i]);
                    p.transform(transform);
                    basePoints2[i] = new Vector3D(p.getX(), p.getY(), p.getZ());
                }
            }
            // Check which part should be added
            if (direction == 0) {
                if (!((MathUtils.abs(start_coord[0] - basePoints[0].getX()) < Double.MIN_VALUE)
                        && (MathUtils.abs(start_coord[1] - basePoints[0].getY()) < Double.MIN_VALUE)
                        && (MathUtils.abs(start_coord[2] - basePoints[0].getZ()) < Double.MIN_VALUE))) {
                    basePoints = basePoints2;
                }
            } else {
                if (!((MathUtils.abs(end_coord[0] - basePoints[0].getX()) < Double.MIN_VALUE)
                        && (MathUtils.abs(end_coord[1] - basePoints[0].getY()) < Double.MIN_VALUE)
                        && (MathUtils.abs(end_coord[2] - basePoints[0].getZ()) < Double.MIN_VALUE))) {
                    basePoints = basePoints2;
                }
            }
            // Form polyline
            elementList.add(new PolyLineSegment(basePoints));
        }
    }

    /// <summary>
    /// Compute bounding box points for this geometry
    /// </summary>
    /// <param name="node">Corresponding node</param>
    /// <param name="collada">Collada file being handled</param>
    /// <param name="minPoint">Minimum point of shape bounding box</param>
    /// <param name="maxPoint">Maximum point of shape bounding box</param>
    /// <returns>Computation result</returns>
    @Override
    public boolean tryComputePoints(GeometryNode node, Collada collada, Vector3D[] minPoint, Vector3D[] maxPoint) {
        // The out-parameters are reset first; both arrays need at least one slot, and they stay
        // null on every false result of this method.
        minPoint[0] = null;
        maxPoint[0] = null;
        // There is no PolyPath check here; the rest repeats the drawing method's validation and
        // sampling step for step, so the box matches the polyline that method draws.
        if ((collada != null) && (collada.getItems() != null) && (node != null)) {
            ArrayElement pointsNode = TypeConverter.cast(node, ArrayElement.class);
            OrientationElement directNode = TypeConverter.cast(node, OrientationElement.class);
            Hyperbola element = TypeConverter.cast(node.getElement(), Hyperbola.class);
            TransformationMatrix transform = getTransform(node);
            MatrixElement matrix = TypeConverter.cast(node, MatrixElement.class);
            if (matrix != null)
                transform = ColladaGeometry.applyTransformElements(matrix, transform);
            // Check parameters
            if ((pointsNode == null) || (pointsNode.getEndCoordinates() == null) || (pointsNode.getStartCoordinates() == null) || (pointsNode.getCurveParameters() == null) ||
                    (element == null) || StringHelper.isNullOrEmpty(element.getRadius())) return false;
            if ((pointsNode.getStartCoordinates().length < 3) || (pointsNode.getEndCoordinates().length < 3) || (pointsNode.getCurveParameters().length < 2)) return false;
            double[] start_coord = IntArrays.parseDoubles(StringHelper.format(
                    "{0} {1} {2}",
                    new Object[]{
                            pointsNode.getStartCoordinates()[0], pointsNode.getStartCoordinates()[1], pointsNode.getStartCoordinates()[2]
                    }));
            double[] end_coord = IntArrays.parseDoubles(StringHelper.format(
                    "{0} {1} {2}",
                    new Object[]{
                            pointsNode.getEndCoordinates()[0], pointsNode.getEndCoordinates()[1], pointsNode.getEndCoordinates()[2]
                    }));
            double[] curve_params = IntArrays.parseDoubles(StringHelper.format(
                    "{0} {1}",
                    new Object[]{
                            pointsNode.getCurveParameters()[0], pointsNode.getCurveParameters()[1]
                    }));
            double[] curve_params2 = IntArrays.parseDoubles(element.getRadius());
            if ((start_coord.length < 3) || (end_coord.length < 3) || (curve_params.length < 2)
                    || (curve_params2.length < 2)) return false;
            if ((MathUtils.abs(start_coord[0] - end_coord[0]) < Double.MIN_VALUE)
                    && (MathUtils.abs(start_coord[1] - end_coord[1]) < Double.MIN_VALUE)
                    && (MathUtils.abs(start_coord[2] - end_coord[2]) < Double.MIN_VALUE)) {
                // A degenerate segment with equal start and end reports no box.
                return false;
            }
            // Get Direction parameter
            int direction = 0;
            // Get direction parameter value
            if (directNode != null)
                direction = directNode.getDirection();
            // Compute number of sample points
            int dots_count = TypeConverter.toInt32(MathUtils.abs(curve_params[0] - curve_params[1])) + 1;
            if (dots_count < 10) dots_count = 10;
            double delta = MathUtils.abs(curve_params[0] - curve_params[1]) / (double) dots_count;
            double current;
            if (direction == 0) { // Start to End
                current = curve_params[0];
            } else {
                current = curve_params[1];
                delta = -1 * delta;
            }
            // Forming first and second parts of hyperbola
            Point3D[] basePoints = new Point3D[dots_count];
            Point3D[] basePoints2 = new Point3D[dots_count];
            for (int i = 0; i < basePoints.length; i++) {
                double x = MathUtils.sqrt((current * current / (curve_params2[1] * curve_params2[1]) - 1) * (curve_params2[0] * curve_params2[0]));
                double y = current;
                basePoints[i] = new Point3D((x), (y), 0);
                basePoints2[i] = new Point3D((-x), (y), 0);
                current = current + delta;
            }
            // Apply matrix
            if (transform != null) {
                for (int i = 0; i < basePoints.length; i++) {
                    basePoints[i].transform(transform);
                    basePoints2[i].transform(transform);
                }
            }
            // Check which part should be added
            Point3D[] resultPoints;
            // This is the same half selection as in drawing, written as an explicit choice into
            // resultPoints.
            if (direction == 0) {
                if ((MathUtils.abs(start_coord[0] - basePoints[0].getX()) < Double.MIN_VALUE)
                        && (MathUtils.abs(start_coord[1] - basePoints[0].getY()) < Double.MIN_VALUE)
                        && (MathUtils.abs(start_coord[2] - basePoints[0].getZ()) < Double.MIN_VALUE)) {
                    resultPoints = basePoints;
                } else {
                    resultPoints = basePoints2;
                }
            } else {
                if ((MathUtils.abs(end_coord[0] - basePoints[0].getX()) < Double.MIN_VALUE)
                        && (MathUtils.abs(end_coord[1] - basePoints[0].getY()) < Double.MIN_VALUE)
                        && (MathUtils.abs(end_coord[2] - basePoints[0].getZ()) < Double.MIN_VALUE)) {
                    resultPoints = basePoints;
                } else {
                    resultPoints = basePoints2;
                }
            }
            // Compute bounding box
            Point3D[] mp = new Point3D[]{null};
            Point3D[] mp2 = new Point3D[]{null};
            // computeBoundingBox fills the one-slot arrays with the minimum and maximum corners of
            // the kept samples.
            ColladaGeometry.computeBoundingBox(resultPoints, mp, mp2);
            // True is returned only when both corners were produced, and they are copied into
            // Vector3D for the caller.
            if ((mp[0] != null) && (mp2[0] != null)) {
                minPoint[0] = new Vector3D(mp[0].getX(), mp[0].getY(), mp[0].getZ());
                maxPoint[0] = new Vector3D(mp2[0].getX(), mp2[0].getY(), mp2[0].getZ());
                return true;
            } else
                return false;
        }
        return false;
    }
}
