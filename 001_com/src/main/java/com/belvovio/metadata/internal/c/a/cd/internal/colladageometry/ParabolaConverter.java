/*
 * Samples a parabola x = y²/focal in its local XY plane over the parameter range given by the
 * node's two bounds, then moves the samples by the node's transform. convertEntity turns the
 * samples into one polyline and appends it to a PolyPath list. tryComputePoints runs the same
 * checks and sampling but reports the corners of the samples' axis-aligned bounding box instead.
 * Both build the transform from getTransform plus any MatrixElement on the node. Both reject the
 * node unless it carries an ArrayElement with three start values, three end values, two bounds and
 * a positive, non-NaN focal length.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Parabola;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.IntArrays;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.ArrayElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.MatrixElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.OrientationElement;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Vector3D;

// Convert COLLADA PARABOLA element into drawing geometry.
public class ParabolaConverter extends ConverterBase
{
	/**
	 * Returns silently on any invalid input. A node that passes every check adds exactly one
	 * PolyLineSegment to entities, which must be a PolyPath.
	 */
	@Override
	public void convertEntity(GeometryNode geometryNode, ElementList entities, DrawContext drawContext, Collada collada)
	{
		if (collada == null || collada.getItems() == null || geometryNode == null || !TypeConverter.isInstanceOf(entities, PolyPath.class))
		{
			return;
		}

		// ArrayElement
		ArrayElement arrayElem = TypeConverter.as(geometryNode, ArrayElement.class);
		// The OrientationElement is optional; without one the sampling starts at the first bound.
		OrientationElement colladaArrayOrientation = TypeConverter.as(geometryNode, OrientationElement.class);

		Parabola parabola = TypeConverter.as(geometryNode.getElement(), Parabola.class);

		TransformationMatrix transform = getTransform(geometryNode);

		// When a MatrixElement is present it is folded onto the transform from getTransform, so
		// the points are placed by both.
		MatrixElement matrixElement = TypeConverter.as(geometryNode, MatrixElement.class);
		if (matrixElement != null)
		{
			transform = ColladaGeometry.applyTransformElements(matrixElement, transform);
		}

		if (arrayElem == null || arrayElem.getEnd() == null || arrayElem.getStart() == null || arrayElem.getBounds() == null || parabola == null || DoubleUtils.isNaN(parabola.getFocal()) || parabola.getFocal() <= 0)
		{
			return;
		}

		// Only the first three start and end entries and the first two bounds are read, so longer
		// arrays pass and their extra entries are ignored.
		if (arrayElem.getStart().length < 3 || arrayElem.getEnd().length < 3 || arrayElem.getBounds().length < 2)
		{
			return;
		}

		// Each group of entries is formatted into a space-separated string and parsed back to
		// doubles. The length checks that follow reject any group that parses to fewer numbers
		// than needed.
		double[] paramsStart = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElem.getStart()[0], arrayElem.getStart()[1], arrayElem.getStart()[2]}));
		double[] paramsEnd = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElem.getEnd()[0], arrayElem.getEnd()[1], arrayElem.getEnd()[2]}));
		double[] paramsExt = IntArrays.parseDoubles(StringHelper.format("{0} {1}", new Object[]{arrayElem.getBounds()[0], arrayElem.getBounds()[1]}));

		if (paramsStart.length < 3 || paramsEnd.length < 3 || paramsExt.length < 2)
		{
			return;
		}

		// Double.MIN_VALUE is the smallest positive double, so this holds only when all three
		// start and end coordinates are exactly equal. Past this test the start and end values
		// take no part in the geometry.
		if ((MathUtils.abs(paramsStart[0] - paramsEnd[0]) < Double.MIN_VALUE) && (MathUtils.abs(paramsStart[1] - paramsEnd[1]) < Double.MIN_VALUE) && (MathUtils.abs(paramsStart[2] - paramsEnd[2]) < Double.MIN_VALUE))
		{
			// Start and end points coincide
			return;
		}

		int direction = 0;

		if (colladaArrayOrientation != null)
		{
			direction = colladaArrayOrientation.getDirection();
		}

		// number of points along the parabola, at least 10
		int scale = TypeConverter.toInt32(MathUtils.abs(paramsExt[0] - paramsExt[1])) + 1;
		// A count below 10 is raised to 10. A zero span therefore gives 10 identical points,
		// because the step computed below becomes 0.
		if (scale < 10)
		{
			scale = 10;
		}

		// The step is the bound span divided by the point count. Bounds 0 and 25 give 26 points
		// and a step of 25/26, about 0.96. Bounds 0 and 4 give a computed 5, raised to 10, and a
		// step of 0.4.
		double delta = MathUtils.abs(paramsExt[0] - paramsExt[1]) / scale;

		double angle;
		// Direction 0 starts at the first bound and adds the step. Any other direction starts at
		// the second bound and subtracts the step.
		if (direction == 0)
		{
			angle = paramsExt[0];
		}
		else
		{
			angle = paramsExt[1];
			delta *= -1;
		}

		Vector3D[] pointsList = new Vector3D[scale];
		// angle advances after each point, so point i lies at start ± i·step. With bounds 0 and 4
		// and direction 0, the y values are 0, 0.4 … 3.6, with x = y²/focal and z = 0.
		for (int index = 0; index < scale; index++, angle += delta)
		{
			// x = y^2 / focal
			double coordX = (angle * angle) / parabola.getFocal();
			double coordY = angle;
			double coordZ = 0;
			Vector3D nextPoint = new Vector3D(coordX, coordY, coordZ);

			pointsList[index] = nextPoint;
		}

		// Each Vector3D is wrapped as a Point3D to apply the transform, then copied back, so the
		// segment holds transformed coordinates. With no transform the local points are used
		// unchanged.
		if (transform != null)
		{
			for (int idx = 0; idx < pointsList.length; idx++)
			{
				Point3D pt = new Point3D(pointsList[idx]);
				pt.transform(transform);

				pointsList[idx] = new Vector3D(pt.getX(), pt.getY(), pt.getZ());
			}
		}

		PolyLineSegment pivotPart = new PolyLineSegment(pointsList);
		entities.add(pivotPart);
	}

	/**
	 * Callers pass one-element arrays as out parameters. Both are cleared first, so every false
	 * return leaves them null.
	 */
	@Override
	public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] startPoint, Vector3D[] endPoint)
	{
		startPoint[0] = null;
		endPoint[0] = null;
		if (collada == null || collada.getItems() == null || geometryNode == null)
		{
			return false;
		}

		// ArrayElement
		ArrayElement arrayElem = TypeConverter.as(geometryNode, ArrayElement.class);
		OrientationElement colladaArrayOrientation = TypeConverter.as(geometryNode, OrientationElement.class);

		Parabola parabola = TypeConverter.as(geometryNode.getElement(), Parabola.class);

		TransformationMatrix transform = getTransform(geometryNode);

		MatrixElement matrixElement = TypeConverter.as(geometryNode, MatrixElement.class);
		if (matrixElement != null)
		{
			transform = ColladaGeometry.applyTransformElements(matrixElement, transform);
		}

		if (arrayElem == null || arrayElem.getEnd() == null || arrayElem.getStart() == null || arrayElem.getBounds() == null || parabola == null || DoubleUtils.isNaN(parabola.getFocal()) || parabola.getFocal() <= 0)
		{
			return false;
		}

		if (arrayElem.getStart().length < 3 || arrayElem.getEnd().length < 3 || arrayElem.getBounds().length < 2)
		{
			return false;
		}

		double[] paramsStart = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElem.getStart()[0], arrayElem.getStart()[1], arrayElem.getStart()[2]}));
		double[] paramsEnd = IntArrays.parseDoubles(StringHelper.format("{0} {1} {2}", new Object[]{arrayElem.getEnd()[0], arrayElem.getEnd()[1], arrayElem.getEnd()[2]}));
		double[] paramsExt = IntArrays.parseDoubles(StringHelper.format("{0} {1}", new Object[]{arrayElem.getBounds()[0], arrayElem.getBounds()[1]}));

		if (paramsStart.length < 3 || paramsEnd.length < 3 || paramsExt.length < 2)
		{
			return false;
		}

		if ((MathUtils.abs(paramsStart[0] - paramsEnd[0]) < Double.MIN_VALUE) && (MathUtils.abs(paramsStart[1] - paramsEnd[1]) < Double.MIN_VALUE) && (MathUtils.abs(paramsStart[2] - paramsEnd[2]) < Double.MIN_VALUE))
		{
			// Start and end points coincide
			return false;
		}

		int direction = 0;

		if (colladaArrayOrientation != null)
		{
			direction = colladaArrayOrientation.getDirection();
		}

		// number of points along the parabola, at least 10
		int scale = TypeConverter.toInt32(MathUtils.abs(paramsExt[0] - paramsExt[1])) + 1;
		if (scale < 10)
		{
			scale = 10;
		}

		double delta = MathUtils.abs(paramsExt[0] - paramsExt[1]) / scale;

		double angle;
		if (direction == 0)
		{
			angle = paramsExt[0];
		}
		else
		{
			angle = paramsExt[1];
			delta *= -1;
		}

		Point3D[] pointsList = new Point3D[scale];
		for (int index = 0; index < scale; index++, angle += delta)
		{
			// x = y^2 / focal
			double coordX = (angle * angle) / parabola.getFocal();
			double coordY = angle;
			double coordZ = 0;
			Point3D nextPoint = new Point3D(coordX, coordY, coordZ);

			pointsList[index] = nextPoint;
		}

		// Here the Point3D samples are transformed in place rather than rebuilt as in
		// convertEntity.
		if (transform != null)
		{
			for (int idx = 0; idx < pointsList.length; idx++)
			{
				pointsList[idx].transform(transform);
			}
		}

		Point3D minPoint = null;
		Point3D maxPoint = null;
		Point3D[] minPointOut = new Point3D[]{minPoint};
		Point3D[] maxPointOut = new Point3D[]{maxPoint};
		// The bounding box of the transformed samples becomes the result: its minimum corner goes
		// to startPoint and its maximum corner to endPoint.
		ColladaGeometry.computeBoundingBox(pointsList, minPointOut, maxPointOut);
		minPoint = minPointOut[0];
		maxPoint = maxPointOut[0];
		if (minPoint == null || maxPoint == null)
		{
			return false;
		}

		startPoint[0] = new Vector3D(minPoint.getX(), minPoint.getY(), minPoint.getZ());
		endPoint[0] = new Vector3D(maxPoint.getX(), maxPoint.getY(), maxPoint.getZ());

		return true;
	}
}
