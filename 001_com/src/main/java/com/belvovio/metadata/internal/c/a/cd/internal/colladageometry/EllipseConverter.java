/*
 * Turns an ellipse geometry node into points sampled along its arc. Both overrides share the same
 * steps. Each reads origin, axis and angles from the node viewed as an ArrayElement, the radii
 * from its Ellipse element and the sweep direction from an OrientationElement. Each then takes the
 * transform from getTransform, composed with the node's MatrixElement when it is one. Points are
 * built in the local XY plane at z = 0, and only the transform moves them. convertEntity appends
 * them to a PolyPath as one polyline, while tryComputePoints returns the corners of their bounding
 * box through one-element output arrays.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Ellipse;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.ArrayElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.MatrixElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.OrientationElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

public class EllipseConverter extends ConverterBase {

    @Override
    public void convertEntity(GeometryNode ellipseNode, ElementList pathElements, DrawContext drawContext,
                              Collada colladaElement) {
        // Without Collada items the whole body is skipped, and since the method returns nothing,
        // the caller gets no sign that nothing was drawn.
        if ((colladaElement != null) && (colladaElement.getItems() != null)) {
            if (ellipseNode == null) {
                return;
            }
            // Only PolyPath lists get the segment, and any other element list is left unchanged.
            if (!TypeConverter.isInstanceOf(pathElements, PolyPath.class)) {
                return;
            }

            ArrayElement arrayElement = TypeConverter.cast(ellipseNode, ArrayElement.class);
            OrientationElement orientationElement = TypeConverter.cast(ellipseNode, OrientationElement.class);
            Ellipse ellipse = TypeConverter.cast(ellipseNode.getElement(), Ellipse.class);
            // The transform may stay null, and then the sampled points are used in local
            // coordinates as they are.
            TransformationMatrix transformMatrix = getTransform(ellipseNode);
            MatrixElement matrixElement = TypeConverter.cast(ellipseNode, MatrixElement.class);
            if (matrixElement != null) {
                transformMatrix = ColladaGeometry.applyTransformElements(matrixElement, transformMatrix);
            }

            // Each missing piece ends the conversion quietly, before any indexing or parsing.
            if ((arrayElement == null) || (arrayElement.getAxis() == null) || (arrayElement.getOrigin() == null) ||
                    (arrayElement.getAngles() == null)) {
                return;
            }
            if ((ellipse == null) || StringHelper.isNullOrEmpty(ellipse.getRadius())) {
                return;
            }

            // Lengths are checked here so the fixed indexes 0 to 2 below cannot go out of bounds.
            if ((arrayElement.getOrigin().length < 3) || (arrayElement.getAxis().length < 3) ||
                    (arrayElement.getAngles().length < 2)) {
                return;
            }

            // Each triple or pair is joined into a space-separated string and parsed back to
            // doubles, and the re-check below drops the node if parsing gives fewer values than
            // needed.
            double[] origin = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getOrigin()[0],
                    arrayElement.getOrigin()[1], arrayElement.getOrigin()[2]}));
            double[] axis = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getAxis()[0],
                    arrayElement.getAxis()[1], arrayElement.getAxis()[2]}));
            double[] angles = IntArrays.parseDoubles(StringHelper.format("{0} {1}", new Object[]{arrayElement.getAngles()[0],
                    arrayElement.getAngles()[1]}));
            // The radius text must hold at least two numbers, with the first scaling x and the
            // second scaling y.
            double[] radius = IntArrays.parseDoubles(ellipse.getRadius());
            if ((origin.length < 3) || (axis.length < 3) || (angles.length < 2) || (radius.length < 2)) {
                return;
            }

            // Direction 0, which is also the default when the node has no orientation, starts at
            // the first angle and steps forward. Any other value starts at the second angle and
            // steps backward.
            int direction = 0;
            if (orientationElement != null) {
                direction = orientationElement.getDirection();
            }

            double delta = MathUtils.abs(angles[0] - angles[1]);
            // A NaN or infinite sweep is rejected before it can reach the segment count.
            if (Double.isNaN(delta) || Double.isInfinite(delta)) {
                return;
            }
            // The sweep is capped at one full turn, so a large angle gap never wraps past 2π.
            delta = Math.min(delta, 2 * Math.PI);
            // This gives about one point per degree of sweep, plus one. For angles 0 and π/2 it is
            // 90 + 1 = 91 points with step (π/2)/91, so the last point sits at 90/91 of the sweep.
            // A zero sweep gives one point with step 0.
            int countSegment = (TypeConverter.toInt32((delta * 180) / Math.PI) + 1);
            double step = delta / countSegment;
            double curAngle = 0;
            if (direction == 0) {
                curAngle = angles[0];
            } else {
                curAngle = angles[1];
                step = -1 * step;
            }

            // TODO: points need to be correctly oriented and aligned by origin and axis.
            Vector3D[] fillPoints = new Vector3D[countSegment];
            // Point k lies at start + k·step, at (rx·cos θ, ry·sin θ, 0), so the loop runs exactly
            // countSegment times and fills every slot.
            for (int index = 0; index < countSegment; index++) {
                double x = radius[0] * MathUtils.cos(curAngle);
                double y = radius[1] * MathUtils.sin(curAngle);
                fillPoints[index] = new Vector3D(x, y, 0);
                curAngle = curAngle + step;
            }

            // Each point goes through Point3D to be transformed and is copied back as a Vector3D,
            // in place in the same array.
            if (transformMatrix != null) {
                for (int i = 0; i < fillPoints.length; i++) {
                    Point3D currentPoint = new Point3D(fillPoints[i]);
                    currentPoint.transform(transformMatrix);
                    fillPoints[i] = new Vector3D(currentPoint.getX(), currentPoint.getY(), currentPoint.getZ());
                }
            }

            // All samples go into a single polyline segment, with no closing point added for a
            // full turn.
            pathElements.add(new PolyLineSegment(fillPoints));
        }
    }

    /**
     * Repeats the validation and sampling of convertEntity but only measures the result: on
     * success the two output slots hold the minimum and maximum corners, and on false both are
     * null.
     */
    @Override
    public boolean tryComputePoints(GeometryNode ellipseNode, Collada colladaElement, Vector3D[] beginPoint,
                                    Vector3D[] endPoint) {
        // The outputs are cleared first so that every early false return leaves them null and not
        // stale.
        beginPoint[0] = null;
        endPoint[0] = null;
        // Unlike convertEntity, no PolyPath check is needed here because nothing is appended.
        if ((colladaElement == null) || (colladaElement.getItems() == null)) {
            return false;
        }
        if (ellipseNode == null) {
            return false;
        }

        ArrayElement arrayElement = TypeConverter.cast(ellipseNode, ArrayElement.class);
        OrientationElement orientationElement = TypeConverter.cast(ellipseNode, OrientationElement.class);
        Ellipse ellipse = TypeConverter.cast(ellipseNode.getElement(), Ellipse.class);
        TransformationMatrix transformMatrix = getTransform(ellipseNode);
        MatrixElement matrixElement = TypeConverter.cast(ellipseNode, MatrixElement.class);
        if (matrixElement != null) {
            transformMatrix = ColladaGeometry.applyTransformElements(matrixElement, transformMatrix);
        }

        if ((arrayElement == null) || (arrayElement.getAxis() == null) || (arrayElement.getOrigin() == null) ||
                (arrayElement.getAngles() == null)) {
            return false;
        }
        if ((ellipse == null) || StringHelper.isNullOrEmpty(ellipse.getRadius())) {
            return false;
        }

        if ((arrayElement.getOrigin().length < 3) || (arrayElement.getAxis().length < 3) ||
                (arrayElement.getAngles().length < 2)) {
            return false;
        }

        double[] origin = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getOrigin()[0],
                arrayElement.getOrigin()[1], arrayElement.getOrigin()[2]}));
        double[] axis = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElement.getAxis()[0],
                arrayElement.getAxis()[1], arrayElement.getAxis()[2]}));
        double[] angles = IntArrays.parseDoubles(StringHelper.format("{0} {1}", new Object[]{arrayElement.getAngles()[0],
                arrayElement.getAngles()[1]}));
        double[] radius = IntArrays.parseDoubles(ellipse.getRadius());
        if ((origin.length < 3) || (axis.length < 3) || (angles.length < 2) || (radius.length < 2)) {
            return false;
        }

        int direction = 0;
        if (orientationElement != null) {
            direction = orientationElement.getDirection();
        }

        double delta = MathUtils.abs(angles[0] - angles[1]);
        if (Double.isNaN(delta) || Double.isInfinite(delta)) {
            return false;
        }
        delta = Math.min(delta, 2 * Math.PI);
        int countSegment = (TypeConverter.toInt32((delta * 180) / Math.PI) + 1);
        double step = delta / countSegment;
        double curAngle = 0;
        if (direction == 0) {
            curAngle = angles[0];
        } else {
            curAngle = angles[1];
            step = -1 * step;
        }

        // Point3D is used directly here, so the transform can run in place without the copy back
        // used in convertEntity.
        Point3D[] fillPoints = new Point3D[countSegment];
        for (int index = 0; index < countSegment; index++) {
            double x = radius[0] * MathUtils.cos(curAngle);
            double y = radius[1] * MathUtils.sin(curAngle);
            fillPoints[index] = new Point3D(x, y, 0);
            curAngle = curAngle + step;
        }

        if (transformMatrix != null) {
            for (int i = 0; i < fillPoints.length; i++) {
                fillPoints[i].transform(transformMatrix);
            }
        }

        // computeBoundingBox writes its corners into these one-element holders, and they are read
        // back just below.
        Point3D begin = null;
        Point3D end = null;
        Point3D[] beginPointOut = new Point3D[]{begin};
        Point3D[] endPointOut = new Point3D[]{end};
        ColladaGeometry.computeBoundingBox(fillPoints, beginPointOut, endPointOut);

        begin = beginPointOut[0];
        end = endPointOut[0];
        // A missing corner is reported as failure, and the caller's output slots stay null.
        if ((begin == null) || (end == null)) {
            return false;
        }

        // The corners are copied into new Vector3D instances for the caller.
        beginPoint[0] = new Vector3D(begin.getX(), begin.getY(), begin.getZ());
        endPoint[0] = new Vector3D(end.getX(), end.getY(), end.getZ());
        return true;
    }
}
