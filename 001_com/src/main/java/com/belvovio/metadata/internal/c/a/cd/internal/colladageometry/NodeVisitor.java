/*
 * Converts a COLLADA scene node by composing its own transform items onto the inherited matrix and
 * passing that matrix to its instanced geometries and then to its child nodes. Each of these
 * resolves to a geometry node whose converter is called, so transforms accumulate level by level
 * through the hierarchy. tryComputePoints follows the same walk but merges every child's bounds
 * into one start and end pair, while convertEntity draws into a canvas shape.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.InstanceGeometry;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Node;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;

public class NodeVisitor extends ConverterBase
{
	@Override
	public void convertEntity(GeometryNode geometry, ElementList elements, DrawContext drawContext, Collada collada)
	{
		if ((collada == null || collada.getItems() == null))
			return;

		// Drawing requires a CanvasShape element list; otherwise the node is skipped without
		// visiting any children.
		if (geometry == null || !TypeConverter.isInstanceOf(elements, CanvasShape.class))
			return;

		Node node = TypeConverter.cast(geometry.getElement(), Node.class);
		if (node == null)
			return;

		// The inherited matrix is the starting point; when the node has transform items they are
		// applied to it, and the combined matrix is what both loops below pass on.
		TransformationMatrix matrix = getTransform(geometry);
		if (node.getTransformItems() != null)
			matrix = ColladaGeometry.applyTransformItems(node.getTransformItems(), matrix);

		if (node.getInstanceGeometry() != null)
		{
			for (InstanceGeometry instance : node.getInstanceGeometry())
			{
				// Only the matrix is passed on here, unlike the mesh visitor, which also forwards
				// a bound material.
				GeometryNode result = instance.resolve(matrix);
				if (result == null)
					continue;

				ConverterBase converter = result.getConverter();
				if (converter == null)
					continue;

				converter.convertEntity(result, elements, drawContext, collada);
			}
		}

		if (node.getNodes() != null)
		{
			// Child nodes are visited after all instanced geometry, and each receives this node's
			// combined matrix, so a child handled by this visitor stacks its own transform items
			// on top.
			for (Node nodeNode : node.getNodes())
			{
				GeometryNode result = nodeNode.resolve(matrix);
				if (result == null)
					continue;

				ConverterBase converter = result.getConverter();
				if (converter == null)
					continue;

				converter.convertEntity(result, elements, drawContext, collada);
			}
		}
	}

	@Override
	public boolean tryComputePoints(GeometryNode geometry, Collada collada, Vector3D[] start, Vector3D[] end)
	{
		// Both slots start null so the first child with bounds is copied directly, and any early
		// false return leaves them null.
		start[0] = null;
		end[0] = null;
		if ((collada == null || collada.getItems() == null))
			return false;

		if (geometry == null)
			return false;

		Node node = TypeConverter.cast(geometry.getElement(), Node.class);
		if (node == null)
			return false;

		// The matrix is built the same way as in convertEntity, so the bounds reflect the same
		// placement that drawing would use.
		TransformationMatrix matrix = getTransform(geometry);
		if (node.getTransformItems() != null)
			matrix = ColladaGeometry.applyTransformItems(node.getTransformItems(), matrix);

		if (node.getInstanceGeometry() != null)
		{
			for (InstanceGeometry instance : node.getInstanceGeometry())
			{
				GeometryNode result = instance.resolve(matrix);
				if (result == null)
					continue;

				ConverterBase converter = result.getConverter();
				if (converter == null)
					continue;

				Vector3D currentStart = null;
				Vector3D currentEnd = null;
				Vector3D[] cs = new Vector3D[] { currentStart };
				Vector3D[] ce = new Vector3D[] { currentEnd };
				boolean hayPoint = converter.tryComputePoints(result, collada, cs, ce);
				currentStart = cs[0];
				currentEnd = ce[0];

				if (hayPoint)
				{
					if (start[0] == null && end[0] == null)
					{
						start[0] = currentStart;
						end[0] = currentEnd;
					}
					else
					{
						// Grow the bounds collected so far by the child's bounds
						Point3D As = null;
						Point3D Ae = null;
						Point3D[] as = new Point3D[] { As };
						Point3D[] ae = new Point3D[] { Ae };
						// The running corners and the child's corners, four points in all, go into
						// one box computation whose result replaces start and end.
						ColladaGeometry.computeBoundingBox(new Point3D[] { new Point3D(start[0]), new Point3D(end[0]), new Point3D(currentStart), new Point3D(currentEnd) }, as, ae);
						As = as[0];
						Ae = ae[0];
						start[0] = new Vector3D(As.getX(), As.getY(), As.getZ());
						end[0] = new Vector3D(Ae.getX(), Ae.getY(), Ae.getZ());
					}
				}
			}
		}

		if (node.getNodes() != null)
		{
			// Child nodes continue from the bounds left by the instance loop, so the final pair
			// covers both instanced geometry and subnodes.
			for (Node nodeNode : node.getNodes())
			{
				GeometryNode result = nodeNode.resolve(matrix);
				if (result == null)
					continue;

				ConverterBase converter = result.getConverter();
				if (converter == null)
					continue;

				Vector3D currentStart = null;
				Vector3D currentEnd = null;
				Vector3D[] cs = new Vector3D[] { currentStart };
				Vector3D[] ce = new Vector3D[] { currentEnd };
				boolean hayPoint = converter.tryComputePoints(result, collada, cs, ce);
				currentStart = cs[0];
				currentEnd = ce[0];

				if (hayPoint)
				{
					if (start[0] == null && end[0] == null)
					{
						start[0] = currentStart;
						end[0] = currentEnd;
					}
					else
					{
						// Grow the bounds collected so far by the child's bounds
						Point3D As = null;
						Point3D Ae = null;
						Point3D[] as = new Point3D[] { As };
						Point3D[] ae = new Point3D[] { Ae };
						ColladaGeometry.computeBoundingBox(new Point3D[] { new Point3D(start[0]), new Point3D(end[0]), new Point3D(currentStart), new Point3D(currentEnd) }, as, ae);
						As = as[0];
						Ae = ae[0];
						start[0] = new Vector3D(As.getX(), As.getY(), As.getZ());
						end[0] = new Vector3D(Ae.getX(), Ae.getY(), Ae.getZ());
					}
				}
			}
		}

		// True only if at least one instance or child node reported bounds; a node with neither
		// list, or whose children all fail, returns false.
		return start[0] != null && end[0] != null;
	}
}
