/*
 * Turns a COLLADA edges element on a geometry node into drawable polylines, and computes the
 * combined extent of those edges. Both methods run the same steps: build a per-edge input table
 * from the edges' inputs and primitives, fetch four keyed arrays, and check that each has one
 * entry per edge. Then, for each edge the optional filter selects, they find the library curve
 * whose sid matches the edge's link entry, build a node for it and pass that node to the node's
 * own converter. convertEntity appends one vector path per drawable edge, while tryComputePoints
 * merges each edge's start and end points into one running extent. The geometry node may also
 * carry color, orientation, filter, curve-library and segment-sink roles, and each is used only
 * when the cast to it succeeds.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.bundled.library.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.bundled.library.cad.fileformats.collada.fileparser.elements.Curve;
import com.belvovio.metadata.internal.bundled.library.cad.fileformats.collada.fileparser.elements.Edges;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.bundled.library.cad.internal.features.ColorElement;
import com.belvovio.metadata.internal.bundled.library.cad.internal.features.CurveElement;
import com.belvovio.metadata.internal.bundled.library.cad.internal.features.CurveSegmentSink;
import com.belvovio.metadata.internal.bundled.library.cad.internal.features.ElementFilter;
import com.belvovio.metadata.internal.bundled.library.cad.internal.features.OrientationElement;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.bundled.library.cad.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.bundled.library.cad.internal.path.PathContainer;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveSemantic;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveTableBuilder;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.bundled.library.cad.system.EnumExtensions;
import com.belvovio.metadata.internal.bundled.library.cad.system.collections.Generic.Dictionary;

/**
 * Declares no fields of its own, so all state comes from the method arguments.
 */
public class CurveEdgeBuilder extends ConverterBase
{
	/**
	 * Output goes into elements only. Any missing input, failed cast or mismatched table makes it
	 * return without adding anything and without an error, so a malformed edges element simply
	 * draws nothing.
	 */
	@Override
	public void convertEntity(GeometryNode geometry, ElementList elements, DrawContext drawContext,
	                          Collada collada)
	{
		// The elements check is on runtime type, so a list that is not a PathContainer receives
		// nothing even if the edge data is valid.
		if (collada == null || collada.getItems() == null || geometry == null
		    || !TypeConverter.isInstanceOf(elements, PathContainer.class))
			return;

		Edges edges = TypeConverter.tryCast(geometry.getElement(), Edges.class);
		if (edges == null)
			return;

		// Color stays null when the geometry carries no ColorElement. Null then picks the
		// uncolored polyline constructor and leaves the path color unset.
		Color2 color = null;
		ColorElement clrElement = TypeConverter.<ColorElement>tryCast(geometry, ColorElement.class);
		if (clrElement != null)
			color = clrElement.getColor();

		// The transform is read once here and applied after the child converter runs, to the
		// finished polyline points. tryComputePoints instead passes it into node creation.
		TransformationMatrix transform = getTransform(geometry);

		// Each value in the returned dictionary is cast below to a String[][][] indexed first by
		// edge, then by sub-entry, then by component.
		Dictionary<String, Object> inputs = PrimitiveTableBuilder
		    .build(edges.getCount(), edges.getInput(), StringHelper.EMPTY,
		        edges.getPrimitives(), collada);

		String szVtxKey = EnumExtensions.toString(PrimitiveSemantic.class, 24L);
		String szPosKey = EnumExtensions.toString(PrimitiveSemantic.class, 34L);
		// The second position key is the position semantic's name with "_1" appended, so for a
		// name P the key is P_1 and cannot collide with the first position key.
		String szPos0Key = StringHelper.format("{0}_{1}", new Object[]{EnumExtensions.toString(PrimitiveSemantic.class, 34L), Integer.valueOf(1)});
		String szLinkKey = EnumExtensions.toString(PrimitiveSemantic.class, 4L);

		// All four inputs are required, and lacking any one of them aborts the whole element
		// rather than a single edge.
		if (!inputs.containsKey(szVtxKey) || !inputs.containsKey(szPosKey) || !inputs.containsKey(szPos0Key) || !inputs.containsKey(szLinkKey))
			return;

		String[][][] vtxData = (String[][][]) inputs.get_Item(szVtxKey);
		String[][][] pos0Data = (String[][][]) inputs.get_Item(szPosKey);
		String[][][] pos1Data = (String[][][]) inputs.get_Item(szPos0Key);
		String[][][] linkData = (String[][][]) inputs.get_Item(szLinkKey);

		// Each table must have exactly one entry per edge, which keeps the (int) iEdge indexing
		// below in range. With a count of 3 and a 2-entry link table, nothing is drawn.
		if (!(TypeConverter.unbox(Integer.valueOf(pos0Data.length), 9) == edges.getCount()
		    && TypeConverter.unbox(Integer.valueOf(pos1Data.length), 9) == edges.getCount()
		    && TypeConverter.unbox(Integer.valueOf(vtxData.length), 9) == edges.getCount()
		    && TypeConverter.unbox(Integer.valueOf(linkData.length), 9) == edges.getCount()))
			return;
		
		// With no filter, or a filter index of -1, every edge is processed. Any other index
		// restricts output to the single edge with that index.
		ElementFilter filter = TypeConverter.<ElementFilter>tryCast(geometry, ElementFilter.class);
		for (long iEdge = 0; iEdge < edges.getCount(); ++iEdge)
		{
			if (filter == null || filter.getIndex() == -1 || filter.getIndex() == (int) iEdge)
			{
				String[][] vtx = vtxData[(int) iEdge];
				String[][] pos0 = pos0Data[(int) iEdge];
				String[][] pos1 = pos1Data[(int) iEdge];
				String[][] link = linkData[(int) iEdge];

				// Only the first sub-entry of each table is read. An edge with an empty table
				// entry is skipped while later edges still proceed.
				if (vtx.length >= 1 && pos0.length >= 1 && pos1.length >= 1 && link.length >= 1)
				{
					String[] vertices = vtx[0];
					String[] pos0Ids = pos0[0];
					String[] pos1Ids = pos1[0];
					String[] linkIds = link[0];

					// Each position list needs at least three entries and the other lists at least
					// one. Shorter lists skip the edge instead of reaching createNode.
					if (pos0Ids.length >= 3 && pos1Ids.length >= 3 && vertices.length >= 1
					    && linkIds.length >= 1)
					{
						// Orientation defaults to 0 without an OrientationElement. The same value
						// goes to createNode and to the segment sink.
						int nOrientation = 0;
						OrientationElement orientation = TypeConverter.tryCast(geometry,
						    OrientationElement.class);
						if (orientation != null)
							nOrientation = orientation.getOrientation();

						// A null or empty link id skips the edge, because no curve lookup is
						// attempted for it.
						if (!StringHelper.isNullOrEmpty(linkIds[0]))
						{
							CurveElement curveElem = TypeConverter.tryCast(geometry,
							    CurveElement.class);
							if (curveElem != null && curveElem.getCurveLibrary() != null)
							{
								// the link entry holds the sid of the curve this edge follows
								Curve edge = null;
								// This is a linear search where the first match wins, so duplicate
								// sids resolve to the earliest curve in the library.
								for (Curve elem : curveElem.getCurveLibrary().getCurve())
								{
									if (StringHelper.areEqual(linkIds[0], elem.getSid(), (short) 2))
									{
										edge = elem;
										break;
									}
								}

								if (edge != null)
								{
									// The created node carries its own converter. Converting it
									// renders the referenced curve between this edge's positions
									// into a scratch path.
									GeometryNode edgeNode = edge
									    .createNode(pos0Ids,
									        pos1Ids, vertices, nOrientation);

									if (edgeNode != null)
									{
										ConverterBase converter = edgeNode.getConverter();
										if (converter != null)
										{
											// The scratch path is local and never added to
											// elements. Only its first segment is reused.
											PolyPath solidPath = new PolyPath();
											converter.convertEntity(edgeNode, solidPath,
											    drawContext, collada);

											if (solidPath.getCount() != 0)
											{
												PolyLineSegment polyLineSegment = TypeConverter.<PolyLineSegment>tryCast(solidPath.getSegment(0), PolyLineSegment.class);
												// Only a polyline with at least two points is drawn.
												// Any other segment type, or a one-point polyline,
												// drops the edge.
												if (polyLineSegment != null && polyLineSegment.getPoints() != null && polyLineSegment.getPoints().size() >= 2)
												{
													CurveSegmentSink curveSegmentSink = TypeConverter.<CurveSegmentSink>tryCast(geometry, CurveSegmentSink.class);
													// The segment sink on the geometry is optional;
													// without one the edge is still drawn.

													if (curveSegmentSink != null)
														curveSegmentSink.processSegment(polyLineSegment, nOrientation);

													// The sink above received the untransformed segment,
													// and only this copied array is transformed. Each
													// point passes through Point3D because the transform
													// is applied on that type.
													Vector3D[] localPoints = polyLineSegment
													    .getPoints().toArray(new Vector3D[0]);
													if (transform != null)
													{
														for (int i = 0; i < localPoints.length; i++)
														{
															Point3D p = new Point3D(
															    localPoints[i]);
															p.transform(transform);
															localPoints[i] = new Vector3D(p.getX(),
															                              p.getY(),
															                              p.getZ());
														}
													}

													// Holds the possibly transformed points, with the
													// node color when one exists.
													PolyLineSegment udBezier;
													if (color == null)
														udBezier = new PolyLineSegment(
														    localPoints);
													else
														udBezier = new PolyLineSegment(
														    localPoints, color);

													// Each drawn edge adds one VectorPath that wraps a
													// PolyPath holding the single polyline.
													VectorPath complexPath = new VectorPath();
													if (color != null) {
														complexPath.setColor(new ColorWrapper(color, 0.0f));
													}

													PolyPath pathToCone = new PolyPath();
													complexPath.addPath(pathToCone);

													pathToCone.addSegment(udBezier);

													elements.add(complexPath);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The out-parameters are single-element arrays. Both are cleared first, so any false return
	 * leaves them null.
	 */
	@Override
	public boolean tryComputePoints(GeometryNode geometry, Collada collada, Vector3D[] pPtStart,
	                                Vector3D[] pPtEnd)
	{
		pPtStart[0] = null;
		pPtEnd[0] = null;

		if (collada == null || collada.getItems() == null || geometry == null)
			return false;

		Edges edges = TypeConverter.tryCast(geometry.getElement(), Edges.class);
		if (edges == null)
			return false;

		// The transform is passed into createTransformedNode, so the child converter reports
		// points that are already transformed rather than transformed here.
		TransformationMatrix transform = getTransform(geometry);

		Dictionary<String, Object> inputs = PrimitiveTableBuilder.build(edges.getCount(),
		    edges.getInput(), StringHelper.EMPTY, edges.getPrimitives(),
		    collada);

		String szVtxKey = EnumExtensions.toString(PrimitiveSemantic.class, 24L);
		String szPosKey = EnumExtensions.toString(PrimitiveSemantic.class, 34L);
		String szPos0Key = StringHelper.format("{0}_{1}", new Object[]{EnumExtensions.toString(PrimitiveSemantic.class, 34L), Integer.valueOf(1)});
		String szLinkKey = EnumExtensions.toString(PrimitiveSemantic.class, 4L);

		if (!inputs.containsKey(szVtxKey) || !inputs.containsKey(szPosKey) || !inputs.containsKey(szPos0Key) || !inputs.containsKey(szLinkKey))
			return false;


		String[][][] vtxData = (String[][][]) inputs.get_Item(szVtxKey);
		String[][][] pos0Data = (String[][][]) inputs.get_Item(szPosKey);
		String[][][] pos1Data = (String[][][]) inputs.get_Item(szPos0Key);
		String[][][] linkData = (String[][][]) inputs.get_Item(szLinkKey);

		if (!(TypeConverter.unbox(Integer.valueOf(pos0Data.length), 9) == edges.getCount()
		    && TypeConverter.unbox(Integer.valueOf(pos1Data.length), 9) == edges.getCount()
		    && TypeConverter.unbox(Integer.valueOf(vtxData.length), 9) == edges.getCount()
		    && TypeConverter.unbox(Integer.valueOf(linkData.length), 9) == edges.getCount()))
			return false;

		ElementFilter filter = TypeConverter.<ElementFilter>tryCast(geometry, ElementFilter.class);
		for (long iEdge = 0; iEdge < edges.getCount(); ++iEdge)
		{
			if (filter == null || filter.getIndex() == -1 || filter.getIndex() == (int) iEdge)
			{
				String[][] vtx = vtxData[(int) iEdge];
				String[][] pos0 = pos0Data[(int) iEdge];
				String[][] pos1 = pos1Data[(int) iEdge];
				String[][] link = linkData[(int) iEdge];

				if (vtx.length >= 1 && pos0.length >= 1 && pos1.length >= 1 && link.length >= 1)
				{
					String[] vertices = vtx[0];
					String[] pos0Ids = pos0[0];
					String[] pos1Ids = pos1[0];
					String[] linkIds = link[0];

					if (pos0Ids.length >= 3 && pos1Ids.length >= 3 && vertices.length >= 1
					    && linkIds.length >= 1)
					{
						int nOrientation = 0;
						OrientationElement orientation = TypeConverter.tryCast(geometry,
						    OrientationElement.class);
						if (orientation != null)
							nOrientation = orientation.getOrientation();

						if (!StringHelper.isNullOrEmpty(linkIds[0]))
						{
							CurveElement curveElem = TypeConverter.tryCast(geometry,
							    CurveElement.class);
							if (curveElem != null && curveElem.getCurveLibrary() != null)
							{
								// the link entry holds the sid of the curve this edge follows
								Curve edge = null;
								for (Curve elem : curveElem.getCurveLibrary().getCurve())
								{
									if (StringHelper.areEqual(linkIds[0], elem.getSid(), (short) 2))
									{
										edge = elem;
										break;
									}
								}

								if (edge != null)
								{
									GeometryNode edgeNode = edge.createTransformedNode(pos0Ids, pos1Ids, vertices, nOrientation, transform);
									if (edgeNode != null)
									{
										ConverterBase converter = edgeNode.getConverter();
										if (converter != null)
										{
											Vector3D pt0 = null;
											Vector3D pt1 = null;
											// The child converter fills these one-element holders,
											// and their values are read back only after the call.
											Vector3D[] pPt0 = new Vector3D[]{pt0};
											Vector3D[] pPt1 = new Vector3D[]{pt1};
											boolean isComputed = converter.tryComputePoints(edgeNode, collada, pPt0, pPt1);
											pt0 = pPt0[0];
											pt1 = pPt1[0];
											if (isComputed)
											{
												// The first edge that yields points seeds the extent
												// directly with its two points as given. Later edges
												// merge into it.
												if (pPtStart[0] == null && pPtEnd[0] == null)
												{
													pPtStart[0] = pt0;
													pPtEnd[0] = pt1;
												}
												else
												{
													// grow the extent gathered so far by this edge's points
													Point3D ptStart = new Point3D(pPtStart[0]);
													Point3D ptEnd = new Point3D(pPtEnd[0]);

													Point3D ptStart1 = new Point3D(pt0);
													Point3D ptEnd1 = new Point3D(pt1);

													Point3D pPtMin = null;
													Point3D pPtMax = null;

													Point3D[] pPtMin_std = new Point3D[]{pPtMin};
													Point3D[] pPtMax_std = new Point3D[]{pPtMax};
													// The box spans the four points, the current extent
													// and this edge's pair. For example, (0,0,0)-(2,1,0)
													// merged with (1,-1,0)-(3,0,0) gives
													// (0,-1,0)-(3,1,0). After any merge, start and end
													// hold box corners rather than curve endpoints.
													ColladaGeometry.computeBoundingBox(new Point3D[] { ptStart, ptEnd, ptStart1, ptEnd1 }, pPtMin_std, pPtMax_std);
													pPtMin = pPtMin_std[0];
													pPtMax = pPtMax_std[0];

													pPtStart[0] = new Vector3D(pPtMin.getX(),
													                                    pPtMin.getY(),
													                                    pPtMin.getZ());
													pPtEnd[0] = new Vector3D(pPtMax.getX(),
													                                  pPtMax.getY(),
													                                  pPtMax.getZ());
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Returns true only if at least one selected edge produced points. A filter index that
		// matches no edge yields false.
		return pPtStart[0] != null && pPtEnd[0] != null;
	}
}
