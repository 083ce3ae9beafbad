/*
 * Turns a COLLADA polylist element into closed outlines and a bounding box. In a polylist, a
 * separate count list gives each polygon's vertex count over one shared index list. Both methods
 * check the Polylist value and derive the stride and the VERTEX offset and source from the inputs.
 * Then they walk the shared list with a running start position that moves past each polygon in
 * turn. convertEntity adds one VectorPath per polygon to a CanvasShape element list;
 * tryComputePoints gathers all the transformed points and reduces them to min and max corners.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Polylist;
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

public class PolylistHandler extends ConverterBase
{
	/**
	 * Returns early on any failed check. A bad position or an unresolved point stops the work but
	 * leaves the paths already added for earlier polygons in place.
	 */
	@Override
	public void convertEntity(GeometryNode node, ElementList elementList, DrawContext context, Collada mesh)
	{
		if ((mesh != null && mesh.getItems() != null) && (node != null) && (TypeConverter.isInstanceOf(elementList, CanvasShape.class)))
		{
			Polylist item = TypeConverter.cast(node.getValue(), Polylist.class);

			if ((item != null && item.getPrimitives() != null) && (item.getCount() > 0) && (item.getInput() != null))
			{
				// When no color is resolved, the paths get no brush and the segments are built
				// without a color.
				Color2 col = resolveColor(context, node, item.getMaterial(), mesh);

				TransformationMatrix matrix = getTransform(node);

				long vertexOffsetsCount = 1;
				long vertexOffset = 0;
				String vertexSource = StringHelper.EMPTY;

				for (InputLocalOffset localOffset : item.getInput())
				{
					// The stride is the largest (offset + 1) over every input. For example,
					// offsets 0 and 2 give 3 entries per
					// vertex.
					vertexOffsetsCount = Math.max(vertexOffsetsCount, localOffset.getOffset() + 1);
					if (StringHelper.matches(localOffset.getSemantic(), "VERTEX", (short) 2))
					{
						vertexOffset = localOffset.getOffset();
						vertexSource = localOffset.getSource();
					}
				}

				// The parsed count list must hold one entry per polygon, or nothing is drawn.
				int[] vcounts = IntArrays.parseIndices(item.getVerticesCount());

				if (TypeConverter.toInt64Checked(vcounts.length, 9) != item.getCount())
					return;

				// An empty shared index list ends the conversion before any path is built.
				int[] ps = IntArrays.parseIndices(item.getPrimitives().getText());
				if (ps.length == 0)
					return;

				// index is the position in ps where the current polygon starts; after each polygon
				// it moves on by vcount times the stride.
				long index = 0;
				for (long polygonIndex = 0; polygonIndex < item.getCount(); polygonIndex += 1)
				{
					VectorPath path = new VectorPath();
					if (col != null)
					{
						path.setBrush(new ColorWrapper(col, 0));
					}
					int vcount = vcounts[(int) polygonIndex];
					List<Vector3D> points = new List<>();
					for (long i = 0; i < TypeConverter.toInt64Checked(vcount, 9); i += 1)
					{
						// With vcounts 3 and 4, stride 2 and VERTEX offset 0, the first polygon
						// reads ps[0], ps[2] and ps[4], index becomes 6, and the second reads
						// ps[6], ps[8], ps[10] and ps[12].
						long pi = i * vertexOffsetsCount + vertexOffset + index;
						// Rejects positions past the end of ps, which arise when the counts ask
						// for more vertices than the shared list holds.
						if (pi < 0 || pi >= TypeConverter.toInt64Checked(ps.length, 9))
							return;

						Vector3D point = ColladaGeometry.getVertexPoint(ps[(int) pi], vertexSource, mesh);
						if (point == null)
							return;
						// The transform works on Point3D, so the point is converted there and
						// back.
						if (matrix != null)
						{
							Point3D point3D = new Point3D(point);
							point3D.transform(matrix);
							point = new Vector3D(point3D.getX(), point3D.getY(), point3D.getZ());
						}
						points.addItem(point);
					}
					PolyLineSegment segment = null;
					if (col == null)
					{
						segment = new PolyLineSegment(points);
					}
					else
					{
						segment = new PolyLineSegment((Vector3D[]) points.toArray(new Vector3D[0]), col);
					}
					PolyPath polyPath = new PolyPath();
					polyPath.setClosed(true);
					path.setShape(polyPath);
					polyPath.addPath(segment);
					elementList.add(path);
					// Without this advance, every polygon would reread the first polygon's
					// indices.
					index += TypeConverter.toInt64Checked(vcount, 9) * vertexOffsetsCount;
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
	 * min and max are cleared first, so they stay null on every false result; no CanvasShape is
	 * needed here.
	 */
	@Override
	public boolean tryComputePoints(GeometryNode node, Collada mesh, Vector3D[] min, Vector3D[] max)
	{
		min[0] = null;
		max[0] = null;

		if ((mesh == null || mesh.getItems() == null) || (node == null))
			return false;

		Polylist item = TypeConverter.cast(node.getValue(), Polylist.class);

		if ((item == null || item.getPrimitives() == null) || (item.getCount() <= 0) || (item.getInput() == null))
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

		// The same count checks as in drawing apply: one count per polygon and a non-empty shared
		// list.
		int[] vcounts = IntArrays.parseIndices(item.getVerticesCount());

		if (TypeConverter.toInt64Checked(vcounts.length, 9) != item.getCount())
			return false;

		int[] ps = IntArrays.parseIndices(item.getPrimitives().getText());
		if (ps.length == 0)
			return false;

		long index = 0;
		List<Point3D> points = new List<>();
		for (long polygonIndex = 0; polygonIndex < item.getCount(); polygonIndex += 1)
		{
			int vcount = vcounts[(int) polygonIndex];
			for (long i = 0; i < TypeConverter.toInt64Checked(vcount, 9); i += 1)
			{
				long pi = i * vertexOffsetsCount + vertexOffset + index;
				if (pi < 0 || pi >= TypeConverter.toInt64Checked(ps.length, 9))
					return false;
				Vector3D point = ColladaGeometry.getVertexPoint(ps[(int) pi], vertexSource, mesh);
				if (point == null)
					return false;

				// Points are kept as Point3D, transformed or not, because the bounding-box routine
				// takes Point3D values.
				Point3D point3D = new Point3D(point);
				if (matrix != null)
				{
					point3D.transform(matrix);
				}
				points.addItem(point3D);
			}
			index += TypeConverter.toInt64Checked(vcount, 9) * vertexOffsetsCount;
		}

		Point3D pmin = null;
		Point3D pmax = null;
		Point3D[] pminRef = {pmin}, pmaxRef = {pmax};
		// The corners come back through one-element arrays; a null corner yields false.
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
