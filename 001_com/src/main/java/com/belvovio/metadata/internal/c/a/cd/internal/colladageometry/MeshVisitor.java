/*
 * Walks a COLLADA mesh element and hands each child item to the converter of the node it resolves
 * to, either to draw it into a canvas shape or to gather its 3D bounds. Both methods first
 * register the mesh's vertices and sources with the Collada instance under their ids. They then
 * resolve every item with the mesh's inherited transform and bound material, and child bounds are
 * merged into one start and end pair.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Mesh;
import com.belvovio.metadata.internal.vendor.graphics.cad.fileformats.collada.fileparser.elements.Source;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.vendor.graphics.cad.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;

public class MeshVisitor extends ConverterBase
{
	@Override
	public void convertEntity(GeometryNode geometry, ElementList elements, DrawContext drawContext, Collada collada)
	{
		if ((collada == null || collada.getItems() == null))
			return;

		// Drawing only happens into a CanvasShape; any other element list is left untouched, while
		// tryComputePoints has no such restriction.
		if (geometry == null || !TypeConverter.isInstanceOf(elements, CanvasShape.class))
			return;

		Mesh mesh = TypeConverter.cast(geometry.getElement(), Mesh.class);
		if (mesh != null && mesh.getItems() != null)
		{
			// Registration runs before the item loop, so every item is resolved only after the
			// vertices and all sources are registered under their ids.
			if (mesh.getVertices() != null)
				collada.registerElement(mesh.getVertices().getId(), mesh.getVertices());

			if (mesh.getSource() != null)
			{
				for (Source source : mesh.getSource())
					collada.registerElement(source.getId(), source);
			}

			for (Object item : mesh.getItems())
			{
				ColladaElement element = TypeConverter.cast(item, ColladaElement.class);
				if (element != null)
				{
					// Each item gets the transform and bound material of this mesh's geometry
					// node, then the resolved node's own converter does the work, which may
					// recurse into a visitor like this one.
					GeometryNode result = element.resolve(getTransform(geometry), getBindMaterial(geometry));
					if (result == null)
						continue;

					ConverterBase converter = result.getConverter();
					if (converter == null)
						continue;

					converter.convertEntity(result, elements, drawContext, collada);
				}
			}
		}
	}

	@Override
	public boolean tryComputePoints(GeometryNode geometry, Collada collada, Vector3D[] start, Vector3D[] end)
	{
		// Both out slots are cleared first, so every false return leaves them null and the merge
		// below can tell whether any bounds were collected yet.
		start[0] = null;
		end[0] = null;
		if ((collada == null || collada.getItems() == null))
			return false;

		if (geometry == null)
			return false;

		Mesh mesh = TypeConverter.cast(geometry.getElement(), Mesh.class);
		if (mesh != null && mesh.getItems() != null)
		{
			if (mesh.getVertices() != null)
				collada.registerElement(mesh.getVertices().getId(), mesh.getVertices());

			if (mesh.getSource() != null)
			{
				for (Source source : mesh.getSource())
					collada.registerElement(source.getId(), source);
			}

			for (Object item : mesh.getItems())
			{
				ColladaElement element = TypeConverter.cast(item, ColladaElement.class);
				if (element != null)
				{
					GeometryNode result = element.resolve(getTransform(geometry), getBindMaterial(geometry));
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
						// The first child with bounds is copied as-is; with two such children, the
						// first is copied here and the second goes through the merge below.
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

			// True only when at least one child reported bounds; a mesh whose items all fail to
			// resolve returns false with both slots null.
			return start[0] != null && end[0] != null;
		}

		return false;
	}
}
