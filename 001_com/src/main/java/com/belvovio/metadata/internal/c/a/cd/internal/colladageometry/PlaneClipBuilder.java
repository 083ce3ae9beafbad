/*
 * Slices the polylines stored in a node's ShapeData with ten parallel single-edge contours and
 * hands the pieces to buildShapes. convertEntity gathers every point of every stored segment,
 * takes the extreme points on each axis, and uses the extents along two differing axes as lines A
 * and B. Line B is shifted by the offset from A's first point to the point returned by
 * closestPointOnLines. The shifted line is then copied in ten equal steps along A to form the clip
 * contours. The Plane element only gates the work through a non-empty equation, and
 * tryComputePoints always reports failure.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Plane;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Contour;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Edge;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.ColorElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeelements.ShapeData;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ElementList;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

// Convert COLLADA GEOMETRY->PLANE element into drawing geometry.
public class PlaneClipBuilder extends ShapeBuilder
{
	@Override
	public void convertEntity(GeometryNode geometryNode, ElementList entities, DrawContext drawContext, Collada collada)
	{
		if (collada == null || collada.getItems() == null || geometryNode == null || !TypeConverter.isInstanceOf(entities, CanvasShape.class))
		{
			return;
		}

		Plane plane = TypeConverter.as(geometryNode.getElement(), Plane.class);
		// The equation text is only checked for content; the clip geometry comes entirely from
		// ShapeData.
		if ((plane == null || StringHelper.isNullOrEmpty(plane.getEquation())))
		{
			return;
		}

		ColorElement color = null;
		color = TypeConverter.as(geometryNode, ColorElement.class);
		if (color != null)
		{
			color.resolve();
		}
		getTransform(geometryNode);

		ShapeData shapeElement = TypeConverter.as(geometryNode, ShapeData.class);
		if (shapeElement == null || shapeElement.getEntries() == null || shapeElement.getEntries().size() <= 0)
		{
			return;
		}

		List<Point3D> pointsList = new List<Point3D>();

		// Each entry's key is cast to PolyLineSegment and its points are copied as Point3D.
		// Iterators that implement Disposable are disposed in the finally blocks even when a cast
		// throws.
		Iterator segmentIterator = shapeElement.getEntries().iterator();
		try
		{
			while (segmentIterator.hasNext())
			{
				Iterator pointIterator = ((PolyLineSegment) ((KeyValuePair) segmentIterator.next()).getKey()).getPoints().iterator();
				try
				{
					while (pointIterator.hasNext())
					{
						Vector3D point = (Vector3D) pointIterator.next();
						pointsList.addItem(new Point3D(point));
					}
				}
				finally
				{
					if (TypeConverter.is(pointIterator, Disposable.class))
					{
						((Disposable) pointIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.is(segmentIterator, Disposable.class))
			{
				((Disposable) segmentIterator).dispose();
			}
		}

		// Find the extreme points of the shape
		Point3D minX = null;
		Point3D maxX = null;
		Point3D minY = null;
		Point3D maxY = null;
		Point3D minZ = null;
		Point3D maxZ = null;

		Point3D[] minXOut = new Point3D[]{minX};
		Point3D[] maxXOut = new Point3D[]{maxX};
		Point3D[] minYOut = new Point3D[]{minY};
		Point3D[] maxYOut = new Point3D[]{maxY};
		Point3D[] minZOut = new Point3D[]{minZ};
		Point3D[] maxZOut = new Point3D[]{maxZ};
		// findExtremes fills six out arrays; if any of them stays null the shape is skipped.
		ColladaGeometry.findExtremes(pointsList.toArray(new Point3D[0]), minXOut, maxXOut, minYOut, maxYOut, minZOut, maxZOut);
		minX = minXOut[0];
		maxX = maxXOut[0];
		minY = minYOut[0];
		maxY = maxYOut[0];
		minZ = minZOut[0];
		maxZ = maxZOut[0];

		if (maxX == null || minX == null || maxY == null || minY == null || maxZ == null || minZ == null)
		{
			return;
		}

		// Get two lines to get the mutual middle plane
		Point3D lineBeginA;
		Point3D lineEndA;
		Point3D lineBeginB;
		Point3D lineEndB;


		// Line A is the X extent when the X extremes differ, otherwise the Y extent. Line B is the
		// next axis with differing extremes, with Y checked before Z. A shape whose extremes
		// differ along fewer than two axes is skipped.
		if (Point3D.op_Inequality(maxX, minX))
		{
			// X line
			lineBeginA = maxX;
			lineEndA = minX;
			if (Point3D.op_Inequality(maxY, minY))
			{
				// Y line
				lineBeginB = maxY;
				lineEndB = minY;
			}
			else if (Point3D.op_Inequality(maxZ, minZ))
			{
				// Z line
				lineBeginB = maxZ;
				lineEndB = minZ;
			}
			else
			{
				return;
			}
		}
		else if (Point3D.op_Inequality(maxY, minY))
		{
			// Y line
			lineBeginA = maxY;
			lineEndA = minY;
			if (Point3D.op_Inequality(maxZ, minZ))
			{
				// Z line
				lineBeginB = maxZ;
				lineEndB = minZ;
			}
			else
			{
				return;
			}
		}
		else
		{
			return;
		}

		// Find the nearest point to line
		Point3D[] midPoint = new Point3D[]{null};
		// The method stops when closestPointOnLines returns false. Otherwise midPoint[0] holds the
		// point used to offset line B.
		boolean intersects = !ColladaGeometry.closestPointOnLines(lineBeginA, lineEndA, lineBeginB, lineEndB, midPoint);

		Point3D midPoint0;
		midPoint0 = midPoint[0];

		if (intersects)
		{
			return;
		}

		// Get the moved plane
		Point3D deltaEnd = Point3D.op_Subtraction((midPoint0), lineBeginA);
		Point3D deltaEnd1 = Point3D.op_Subtraction(lineBeginB, deltaEnd);
		Point3D deltaEnd2 = Point3D.op_Subtraction(lineEndB, deltaEnd);

		// Create the planes
		int iterationCounts = 10;
		// The step is a tenth of line A. For A from (10,0,0) to (0,0,0) it is (-1,0,0), and
		// contour k is the moved B shifted by k·(-1,0,0) for k = 0 to 9. The last contour
		// therefore sits nine tenths of the way along A.
		Point3D deltaStepPoint = Point3D.op_Multiply(Point3D.op_Subtraction(lineEndA, lineBeginA), (1.0 / (double) iterationCounts));

		List<Contour> clipPlanes = new List<Contour>();
		for (int step = 0; step < iterationCounts; step++)
		{
			Point3D clipPointFrom = Point3D.op_Addition(deltaEnd1, Point3D.op_Multiply(deltaStepPoint, step));
			Point3D clipPointTo = Point3D.op_Addition(deltaEnd2, Point3D.op_Multiply(deltaStepPoint, step));
			Edge[] edgeArray = new Edge[1];
			edgeArray[0] = (new Edge(clipPointFrom, clipPointTo));
			/*  a plane in face looking for slicing */
			clipPlanes.addItem((new Contour(edgeArray)));
		}

		// Clipping by plane
		PolyLineSegment[] resultPlane = ColladaGeometry.clipPolygonsByPlanes(clipPlanes.toArray(new Contour[0]), shapeElement.getEntries());

		// The original ShapeData entries, not the gathered points, are clipped by all ten
		// contours. buildShapes then adds the resulting segments to entities for this node.
		buildShapes(geometryNode, resultPlane, entities);
	}

	/**
	 * Always clears both out values and returns false, so this element reports no extent.
	 */
	@Override
	public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] startPoint, Vector3D[] endPoint)
	{
		startPoint[0] = null;
		endPoint[0] = null;
		return false;
	}
}
