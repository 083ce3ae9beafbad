/*
 * Turns a COLLADA polygons element into closed outlines for drawing, and computes its bounding
 * box. Both methods take the same steps. They check the node's Polygons value and derive the
 * per-vertex stride from the inputs, along with the VERTEX offset and source. Then they walk each
 * polygon's index text, plus any hole lists, and resolve each index to a mesh point, applying the
 * node's transform when there is one. convertEntity adds one VectorPath per index list to the
 * element list, while tryComputePoints gathers every point and reduces them to a min and a max
 * corner.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Polygons;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Primitives;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.PrimitivesWithHoles;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class PolygonsHandler extends ConverterBase
{
	/**
	 * Draws only when the target element list is a CanvasShape. A failed check returns without
	 * adding anything, but a failure partway through keeps the paths already added for earlier
	 * polygons.
	 */
	@Override
	public void convertEntity(GeometryNode node, ElementList elementList, DrawContext context, Collada mesh)
	{
		if ((mesh != null && mesh.getItems() != null) && (node != null) && (TypeConverter.isInstanceOf(elementList, CanvasShape.class)))
		{
			Polygons item = TypeConverter.cast(node.getValue(), Polygons.class);

			// The count must equal the number of parsed items, so each polygonIndex below
			// addresses exactly one item; a mismatch draws nothing.
			if ((item != null && item.getItems() != null) && (item.getCount() > 0) && (item.getInput() != null) && (item.getCount() == TypeConverter.toInt64Checked(item.getItems().length, 9)))
			{
				// A null color means no brush is set on the paths and the segments are built
				// without a color.
				Color2 col = resolveColor(context, node, item.getMaterial(), mesh);

				TransformationMatrix matrix = getTransform(node);

				// The stride starts at 1 so that, when no input gives a larger offset, every entry
				// is read as a vertex; if no input is VERTEX, the offset stays 0 and the source
				// stays empty.
				long vertexOffsetsCount = 1;
				long vertexOffset = 0;
				String vertexSource = StringHelper.EMPTY;

				for (InputLocalOffset localOffset : item.getInput())
				{
					// The stride is the largest (offset + 1) across the inputs. With VERTEX at
					// offset 0 and NORMAL at offset 1, the stride is max(1, 2) = 2, so the vertex
					// indices sit at entries 0, 2, 4 and so on.
					vertexOffsetsCount = Math.max(vertexOffsetsCount, localOffset.getOffset() + 1);
					if (StringHelper.matches(localOffset.getSemantic(), "VERTEX", (short) 2))
					{
						vertexOffset = localOffset.getOffset();
						vertexSource = localOffset.getSource();
					}
				}

				for (long polygonIndex = 0; polygonIndex < item.getCount(); polygonIndex += 1)
				{
					VectorPath path = new VectorPath();
					if (col != null)
					{
						path.setBrush(new ColorWrapper(col, 0));
					}
					List<String> vertexIndicesText = new List<>();

					// An item is either a plain index list, or an outer list followed by its hole
					// lists; any other kind of item ends the whole conversion.
					if (TypeConverter.isInstanceOf(item.getItems()[(int) polygonIndex], Primitives.class))
					{
						Primitives primitives = (Primitives) item.getItems()[(int) polygonIndex];
						vertexIndicesText.addItem(primitives.getText());
					}
					else if (TypeConverter.isInstanceOf(item.getItems()[(int) polygonIndex], PrimitivesWithHoles.class))
					{
						PrimitivesWithHoles primitives = (PrimitivesWithHoles) item.getItems()[(int) polygonIndex];
						vertexIndicesText.addItem(primitives.getPrimitives().getText());
						for (String t : primitives.getHoles())
						{
							vertexIndicesText.addItem(t);
						}
					}
					else
					{
						return;
					}

					Iterator<String> iterator = vertexIndicesText.iterator();
					try
					{
						while (iterator.hasNext())
						{
							String indicesData = iterator.next();
							// An empty index list ends the conversion, because a polygon without
							// indices has no outline.
							int[] vertexIndices = IntArrays.parseIndices(indicesData);
							if (vertexIndices.length == 0)
								return;

							List<Vector3D> points = new List<>();

							// Indices are interleaved per input; each vertex spans vertexOffsetsCount entries.
							for (long i = 0; i < TypeConverter.toInt64Checked(vertexIndices.length, 9) / vertexOffsetsCount; i += 1)
							{
								// Integer division in the loop bound drops a trailing partial
								// vertex: seven entries with stride 2 give three vertices, read at
								// entries 0, 2 and 4 plus the VERTEX offset.
								long sourceIndex = i * vertexOffsetsCount + vertexOffset;
								if (sourceIndex < 0 || sourceIndex >= TypeConverter.toInt64Checked(vertexIndices.length, 9))
									return;
								// The index is looked up in the VERTEX source of the mesh; a null
								// result aborts this and all remaining polygons.
								Vector3D point = ColladaGeometry.getVertexPoint(vertexIndices[(int) sourceIndex], vertexSource, mesh);
								{
									if (point == null)
										return;
								}

								// The transform works on Point3D, so the point is converted to
								// Point3D and back again.
								if (matrix != null)
								{
									Point3D point3D = new Point3D(point);
									point3D.transform(matrix);
									point = new Vector3D(point3D.getX(), point3D.getY(), point3D.getZ());
								}
								points.addItem(point);
							}

							PolyLineSegment segment = null;
							// With no resolved color the segment takes the list directly;
							// otherwise it takes an array together with the color.
							if (col == null)
							{
								segment = new PolyLineSegment(points);
							}
							else
							{
								segment = new PolyLineSegment((Vector3D[]) points.toArray(new Vector3D[0]), col);
							}
							// A fresh PolyPath and a fresh VectorPath are used for each index
							// list, so each hole is added as its own path.
							PolyPath polyPath = new PolyPath();
							polyPath.setClosed(true);
							path.setShape(polyPath);
							polyPath.addPath(segment);
							elementList.add(path);
							path = new VectorPath();
							if (col != null)
							{
								path.setBrush(new ColorWrapper(col, 0));
							}
						}
					}
					finally
					{
						// This runs on the early returns too, releasing the iterator if the list
						// hands out a disposable one.
						if (TypeConverter.isOfType(iterator, Disposable.class))
						{
							((Disposable) iterator).dispose();
						}
					}
				}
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
	}

	/**
	 * The one-element arrays act as output parameters and are cleared first, so min and max stay
	 * null on every false result. Unlike convertEntity, no CanvasShape is needed, and points from
	 * all polygons and holes go into one list.
	 */
	@Override
	public boolean tryComputePoints(GeometryNode node, Collada mesh, Vector3D[] min, Vector3D[] max)
	{
		min[0] = null;
		max[0] = null;

		if ((mesh == null || mesh.getItems() == null) || (node == null))
			return false;

		Polygons item = TypeConverter.cast(node.getValue(), Polygons.class);

		if ((item == null || item.getItems() == null) || (item.getCount() <= 0) || (item.getInput() == null) || (item.getCount() != TypeConverter.toInt64Checked(item.getItems().length, 9)))
			return false;

		TransformationMatrix matrix = getTransform(node);

		long vertexOffsetsCount = 1;
		long vertexOffset = 0;
		String vertexSource = StringHelper.EMPTY;

		for (InputLocalOffset localOffset : item.getInput())
		{
			vertexOffsetsCount = Math.max(vertexOffsetsCount, localOffset.getOffset() + 1);
			if (StringHelper.matches(localOffset.getSemantic(), "VERTEX", (short) 2))
			{
				vertexOffset = localOffset.getOffset();
				vertexSource = localOffset.getSource();
			}
		}

		List<Point3D> points = new List<>();

		for (long polygonIndex = 0; polygonIndex < item.getCount(); polygonIndex += 1)
		{
			List<String> vertexIndicesText = new List<>();
			if (TypeConverter.isInstanceOf(item.getItems()[(int) polygonIndex], Primitives.class))
			{
				Primitives primitives = (Primitives) item.getItems()[(int) polygonIndex];
				vertexIndicesText.addItem(primitives.getText());
			}
			else if (TypeConverter.isInstanceOf(item.getItems()[(int) polygonIndex], PrimitivesWithHoles.class))
			{
				PrimitivesWithHoles primitives = (PrimitivesWithHoles) item.getItems()[(int) polygonIndex];
				vertexIndicesText.addItem(primitives.getPrimitives().getText());
				for (String t : primitives.getHoles())
				{
					vertexIndicesText.addItem(t);
				}
			}
			else
			{
				// An unknown item kind makes the whole box fail rather than leaving that polygon
				// out.
				return false;
			}

			Iterator<String> iterator = vertexIndicesText.iterator();
			try
			{
				while (iterator.hasNext())
				{
					String indicesData = iterator.next();
					int[] vertexIndices = IntArrays.parseIndices(indicesData);
					if (vertexIndices.length == 0)
						return false;

					// Indices are interleaved per input; each vertex spans vertexOffsetsCount entries.
					for (long i = 0; i < TypeConverter.toInt64Checked(vertexIndices.length, 9) / vertexOffsetsCount; i += 1)
					{
						long index = i * vertexOffsetsCount + vertexOffset;
						if (index < 0 || index >= TypeConverter.toInt64Checked(vertexIndices.length, 9))
							return false;
						Vector3D point = ColladaGeometry.getVertexPoint(vertexIndices[(int) index], vertexSource, mesh);
						{
							if (point == null)
								return false;
						}

						// Every point is wrapped in a Point3D, transformed or not, because the
						// bounding-box routine takes Point3D values.
						Point3D point3D = new Point3D(point);
						if (matrix != null)
						{
							point3D.transform(matrix);
						}
						points.addItem(point3D);
					}
				}
			}
			finally
			{
				if (TypeConverter.isOfType(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		Point3D pmin = null;
		Point3D pmax = null;
		Point3D[] pminRef = {pmin}, pmaxRef = {pmax};
		// computeBoundingBox reports its corners through one-element arrays; if either corner
		// comes back null, the method returns false.
		ColladaGeometry.computeBoundingBox((Point3D[]) points.toArray(new Point3D[0]), pminRef, pmaxRef);
		pmin = pminRef[0];
		pmax = pmaxRef[0];
		if (pmin != null && pmax != null)
		{
			min[0] = new Vector3D(pmin.getX(), pmin.getY(), pmin.getZ());
			max[0] = new Vector3D(pmax.getX(), pmax.getY(), pmax.getZ());
			return true;
		}
		else
		{
			return false;
		}
	}
}
