/*
 * Turns an in-memory CAD drawing into DXF group-code/value pairs, one pair at a time through a
 * TagWriter. It covers viewport table records and their shared table-record header, the ENTITIES
 * section, block definitions, XRECORD data, and the hatch pattern lines, boundary paths and edge
 * geometry that hatch entities write through the public methods. Each entity writes itself by
 * calling back into this writer with the same TagWriter, so the order of calls is the order of
 * pairs in the output. The cadImage field supplies the header file version that decides how much
 * of a table-record header is written. Every collection is walked with an explicit iterator that
 * is disposed in a finally block.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.collections.KeyValuePair;
import com.aspose.cad.internal.globalization.CultureInfo;
import com.aspose.cad.internal.runtime.Operators;
import com.aspose.cad.internal.system.Convert;
import com.aspose.cad.internal.system.IDisposable;
import com.aspose.cad.internal.system.Int32Extensions;
import com.belvovio.metadata.internal.com.aspose.cad.TagWriter;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.ArcEdge;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.LineEdge;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.SplineEdge;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.attentities.CadXrecordData;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.hatch.EdgeBoundaryData;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.hatch.HatchBoundaryPath;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.hatch.HatchPatternLine;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.hatch.PolylineBoundaryData;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.vertices.CadVertex;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadparameters.HandleParameter;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadtables.CadSymbolTableObject;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.dwg.pageandsection.writer.ImageWriter;
import com.belvovio.metadata.internal.com.aspose.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.com.aspose.cad.system.io.CadOutputStream;
import java.util.Iterator;

/**
 * <p>Writes CAD images as DXF group code / value pairs.</p>
 */
public class DxfWriter implements ImageWriter
{
	/**
	 * Instance of output dxf CadImage
	 */
	private CadImage cadImage;

	private CadOutputStream output;

	/**
	 * Write table header
	 *
	 * @param entity The entity.
	 * @param tagWriter The tag writer.
	 * @param name The name.
	 * @param className The class name.
	 * @param xref The record flags.
	 * @param bit64Exp Whether the handle is written with group code 105.
	 */
	private void writeTableRecordHeader(CadBaseObject entity, TagWriter tagWriter, String name, String className, short xref, boolean bit64Exp) {
		// Files with a header version of 3 or more get the handle, application codes, geo data and
		// the two subclass markers. Older versions get only the name (2) and flags (70) pairs
		// below.
		if (cadImage.getHeader().getFileVersion() >= 3) {
			// When bit64Exp is true the entity must be a CadSymbolTableObject, because its
			// alternate handle is written under code 105. Otherwise the object handle is written
			// under code 5.
			writeValue(tagWriter, Int32Extensions.toString(bit64Exp ? 105 : 5), bit64Exp ? ((CadSymbolTableObject) entity).getAlternateHandle().getValue() : entity.getObjectHandle());
			writeNamedCollection(entity.getApplicationCodesContainer(),  "", tagWriter);
			writeGeoData(tagWriter, entity.getGeoData());
			writeValue(tagWriter, "100", "AcDbSymbolTableRecord");
			writeValue(tagWriter, "100", className);
		}
		// Name and flags are written for every file version, after the version-dependent block
		// above.
		writeValue(tagWriter, Int32Extensions.toString(2), name);
		writeValue(tagWriter, Int32Extensions.toString(70), format(xref));
	}

	/**
	 * Writes the viewport.
	 * @param entity The entity.
	 * @param tagWriter The tag writer.
	 */
	private void writeViewport(CadBaseObject entity, TagWriter tagWriter) {
		// The rest of the method reads viewport fields through this cast, so the entity is
		// expected to be a CadVportTableObject.
		CadVportTableObject etable = Operators.as(entity, CadVportTableObject.class);
		// The record type marker comes first, then the shared header with handle code 5, because
		// bit64Exp is passed as false.
		writeValue(tagWriter, "0", "VPORT");
		writeTableRecordHeader(entity, tagWriter, etable.getEntryName().getValue(), "AcDbViewportTableRecord", etable.getFlagsParameter().getShortValue(), false);
		// 2D points are written as X then Y, with Y's code 10 above X's: lower-left 10/20,
		// upper-right 11/21, center 12/22, snap base 13/23, snap spacing 14/24, grid spacing
		// 15/25.
		writeValue(tagWriter, Int32Extensions.toString(10), format(etable.getLowerLeft().getX()));
		writeValue(tagWriter, Int32Extensions.toString(20), format(etable.getLowerLeft().getY()));
		writeValue(tagWriter, Int32Extensions.toString(11), format(etable.getUpperRight().getX()));
		writeValue(tagWriter, Int32Extensions.toString(21), format(etable.getUpperRight().getY()));
		writeValue(tagWriter, Int32Extensions.toString(12), format(etable.getCenterPoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(22), format(etable.getCenterPoint().getY()));
		writeValue(tagWriter, Int32Extensions.toString(13), format(etable.getSnapBasePoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(23), format(etable.getSnapBasePoint().getY()));
		writeValue(tagWriter, Int32Extensions.toString(14), format(etable.getSnapSpacing().getX()));
		writeValue(tagWriter, Int32Extensions.toString(24), format(etable.getSnapSpacing().getY()));
		writeValue(tagWriter, Int32Extensions.toString(15), format(etable.getGridSpacing().getX()));
		writeValue(tagWriter, Int32Extensions.toString(25), format(etable.getGridSpacing().getY()));
		// View direction and view target also carry a Z value, under codes 36 and 37.
		writeValue(tagWriter, Int32Extensions.toString(16), format(etable.getViewDirection().getX()));
		writeValue(tagWriter, Int32Extensions.toString(26), format(etable.getViewDirection().getY()));
		writeValue(tagWriter, Int32Extensions.toString(36), format(etable.getViewDirection().getZ()));
		writeValue(tagWriter, Int32Extensions.toString(17), format(etable.getViewTarget().getX()));
        writeValue(tagWriter, Int32Extensions.toString(27), format(etable.getViewTarget().getY()));
		writeValue(tagWriter, Int32Extensions.toString(37), format(etable.getViewTarget().getZ()));
		writeValue(tagWriter, Int32Extensions.toString(40), format(etable.getHeight()));
		writeValue(tagWriter, etable.getAspectRatio());
		writeValue(tagWriter, etable.getLensLength());
		writeValue(tagWriter, etable.getFrontClippingPlane());
		writeValue(tagWriter, etable.getBackClippingPlane());
		// The view height goes through writeCodedValue together with the entity's properties and
		// the viewport subclass name, not through a plain writeValue.
		writeCodedValue(entity.properties, tagWriter, 45, format(etable.getViewHeight()),
				"AcDbViewportTableRecord");
		writeValue(tagWriter, etable.getSnapRotationAngle());
		writeValue(tagWriter, etable.getViewTwistAngle());
		writeValue(tagWriter, etable.getViewMode());
		writeValue(tagWriter, etable.getCircleSides());
		// Each frozen layer handle is written as its own 331 pair, in list order; an empty list
		// writes nothing.
		Iterator layerIterator = etable.getFrozenLayerHandles().iterator();
		try {
			while (layerIterator.hasNext()) {
				HandleParameter handle = (HandleParameter) layerIterator.next();
				writeValue(tagWriter, Int32Extensions.toString(331), formatValue(handle));
			}
		} finally {
			// Disposal runs only when the iterator implements IDisposable, and the finally block
			// makes it run even if a write throws.
			if (Operators.is(layerIterator, IDisposable.class)) {
				((IDisposable) layerIterator).dispose();
			}
		}
		// Secondary layer handles follow the same pattern, under code 441.
		Iterator secondaryIterator = etable.getSecondaryLayerHandles().iterator();
		try {
			while (secondaryIterator.hasNext()) {
				HandleParameter handle = (HandleParameter) secondaryIterator.next();
				writeValue(tagWriter, Int32Extensions.toString(441), formatValue(handle));
			}
		} finally {
			if (Operators.is(secondaryIterator, IDisposable.class)) {
				((IDisposable) secondaryIterator).dispose();
			}
		}
		writeCodedValue(entity.properties, tagWriter, 1, formatValue(etable.getPlotStyleSheet()),
				"AcDbViewportTableRecord");
		writeValue(tagWriter, etable.getFastZoom());
		writeValue(tagWriter, etable.getUcsIcon());
		writeValue(tagWriter, etable.getSnapOn());
		writeValue(tagWriter, etable.getGridOn());
		writeValue(tagWriter, etable.getSnapStyle());
		writeValue(tagWriter, etable.getSnapIsoPair());
		writeValue(tagWriter, etable.getRenderMode());
		writeValue(tagWriter, etable.getUcsPerViewport());
		// UCS origin, X axis and Y axis are written one component at a time, X, Y, Z for each
		// vector.
		writeValue(tagWriter, etable.getUcsOrigin().getXParameter());
		writeValue(tagWriter, etable.getUcsOrigin().getYParameter());
		writeValue(tagWriter, etable.getUcsOrigin().getZParameter());
		writeValue(tagWriter, etable.getUcsXAxis().getXParameter());
		writeValue(tagWriter, etable.getUcsXAxis().getYParameter());
		writeValue(tagWriter, etable.getUcsXAxis().getZParameter());
		writeValue(tagWriter, etable.getUcsYAxis().getXParameter());
		writeValue(tagWriter, etable.getUcsYAxis().getYParameter());
		writeValue(tagWriter, etable.getUcsYAxis().getZParameter());
		writeCodedValue(entity.properties, tagWriter, 345, formatValue(etable.getNamedUcsHandle()),
				"AcDbViewportTableRecord");
		writeCodedValue(entity.properties, tagWriter, 346, formatValue(etable.getBaseUcsHandle()),
				"AcDbViewportTableRecord");
		writeValue(tagWriter, etable.getOrthographicType());
		writeValue(tagWriter, etable.getElevation());
		writeCodedValue(entity.properties, tagWriter, 170, format(etable.getLightingFlags()),
				"AcDbViewportTableRecord");
		writeCodedValue(entity.properties, tagWriter, 332, formatValue(etable.getBackgroundHandle()),
				"AcDbViewportTableRecord");
		writeCodedValue(entity.properties, tagWriter, 333, formatValue(etable.getShadePlotHandle()),
				"AcDbViewportTableRecord");
		writeValue(tagWriter, etable.getVisualStyleHandle());
		writeValue(tagWriter, etable.getDefaultLightingOn());
		writeValue(tagWriter, etable.getDefaultLightingType());
		writeValue(tagWriter, etable.getBrightness());
		writeValue(tagWriter, etable.getContrast());
		writeValue(tagWriter, etable.getAmbientColor());
		writeValue(tagWriter, etable.getAmbientColorIndex());
		writeValue(tagWriter, etable.getAmbientTrueColor());
		writeValue(tagWriter, etable.getAmbientColorName());
		writeValue(tagWriter, etable.getGridMajor());
		writeValue(tagWriter, etable.getGridFlags());
		// Extended data is the last thing written for the viewport record.
		writeValue(tagWriter, etable.getXdataContainer());
	}

	/**
	 * Writes the entities section.
	 * @param tagWriter The tag writer.
	 * @param cadImage The cad image.
	 */
	private void writeEntities(TagWriter tagWriter, CadImage cadImage) {
		// The section opens with the SECTION/ENTITIES pair and ends with ENDSEC; an empty entity
		// array produces only these markers.
		writeValue(tagWriter, "0", "SECTION");
		writeValue(tagWriter, "2", "ENTITIES");

		// This reads the cadImage parameter, which hides the field of the same name.
		CadEntityBase[] entities = cadImage.getEntities();
		for (CadEntityBase e : entities) {
			// Each entity writes its own pairs by calling back into this writer.
			e.write(this, tagWriter);
		}

		writeValue(tagWriter, "0", "ENDSEC");
	}

	/**
	 * Write hatch line definitions.
	 *
	 * @param lineDefinitions The line definitions.
	 * @param tagWriter The tag writer.
	 */
	public final void writeHatchLineDefinitions(List<HatchPatternLine> lineDefinitions, TagWriter tagWriter) {
		// Each pattern line writes angle 53, base point 43/44, offset 45/46, then the dash count
		// 79 followed by one 49 pair per dash.
		Iterator lineIterator = lineDefinitions.iterator();
		try {
			while (lineIterator.hasNext()) {
				HatchPatternLine lineDefinition = (HatchPatternLine) lineIterator.next();
				// Group codes are converted with the invariant culture so the code text does not
				// depend on the machine locale.
				writeValue(tagWriter, Int32Extensions.toString(53, CultureInfo.getInvariantCulture()), format(lineDefinition.getLineAngle()));
				writeValue(tagWriter, Int32Extensions.toString(43, CultureInfo.getInvariantCulture()), format(lineDefinition.getLineBasePoint().getX()));
				writeValue(tagWriter, Int32Extensions.toString(44, CultureInfo.getInvariantCulture()), format(lineDefinition.getLineBasePoint().getY()));
				writeValue(tagWriter, Int32Extensions.toString(45, CultureInfo.getInvariantCulture()), format(lineDefinition.getLineOffset().getX()));
				writeValue(tagWriter, Int32Extensions.toString(46, CultureInfo.getInvariantCulture()), format(lineDefinition.getLineOffset().getY()));
				writeValue(tagWriter, Int32Extensions.toString(79, CultureInfo.getInvariantCulture()), format((int) lineDefinition.getDashLengthCount()));
				// The loop is bounded by getDashLengthCount, the same value written under 79, so
				// the number of 49 pairs matches the count. For example, a count of 2 with dashes
				// 0.5 and -0.25 writes 79=2, 49=0.5, 49=-0.25.
				for (int i = 0; i < lineDefinition.getDashLengthCount(); i++) {
					writeValue(tagWriter, Int32Extensions.toString(49, CultureInfo.getInvariantCulture()), format(((Double) lineDefinition.getDashLengths().get_Item(i)).doubleValue()));
				}
			}
		} finally {
			if (Operators.is(lineIterator, IDisposable.class)) {
				((IDisposable) lineIterator).dispose();
			}
		}
	}

	/**
	 * Write hatch boundary paths.
	 *
	 * @param boundaryPaths The boundary paths.
	 * @param tagWriter The tag writer.
	 */
	public final void writeHatchBoundaryPaths(List<HatchBoundaryPath> boundaryPaths, TagWriter tagWriter) {
		Iterator pathIterator = boundaryPaths.iterator();
		try {
			while (pathIterator.hasNext()) {
				HatchBoundaryPath boundaryPath = (HatchBoundaryPath) pathIterator.next();
				// The path type is used both as the 92 value and as a bit mask. For example, 7
				// (1+2+4) has bit 2 set and takes the polyline branch, while 1 takes the edge
				// branch.
				int flags = boundaryPath.getPathType();
				writeValue(tagWriter, Int32Extensions.toString(92, CultureInfo.getInvariantCulture()), format(boundaryPath.getPathType()));
				// bit 2 marks a polyline boundary
				if ((flags & 2) == 2) {
					Iterator edgeIterator = boundaryPath.getBoundaryData().iterator();
					try {
						while (edgeIterator.hasNext()) {
							// In the polyline branch every boundary data item is cast to
							// PolylineBoundaryData.
							PolylineBoundaryData edge = (PolylineBoundaryData) edgeIterator.next();
							// Each polyline writes has-bulge 72, closed 73 and vertex count 93,
							// then its vertices.
							writeValue(tagWriter, Int32Extensions.toString(72, CultureInfo.getInvariantCulture()), format(edge.getHasBulge()));
							writeValue(tagWriter, Int32Extensions.toString(73, CultureInfo.getInvariantCulture()), format(edge.isClosed()));
							// The 93 value comes from getVertexCount, not from the number of
							// vertices that pass the CadVertex check below.
							writeValue(tagWriter, Int32Extensions.toString(93, CultureInfo.getInvariantCulture()), format(edge.getVertexCount()));

							Iterator vertexIterator = edge.getVertices().iterator();
							try {
								while (vertexIterator.hasNext()) {
									CadEntityBase vertex = (CadEntityBase) vertexIterator.next();
									// Only CadVertex items produce output; any other entity in the
									// vertex list is skipped.
									if (Operators.isInstance(vertex, CadVertex.class)) {
										CadVertex lineVertex = (CadVertex) vertex;
										writeValue(tagWriter, Int32Extensions.toString(10, CultureInfo.getInvariantCulture()), format(lineVertex.getLocationPoint().getX()));
										writeValue(tagWriter, Int32Extensions.toString(20, CultureInfo.getInvariantCulture()), format(lineVertex.getLocationPoint().getY()));
										// After the 10/20 location, the bulge parameter is written
										// through the overload that takes no explicit code.
										writeValue(tagWriter, lineVertex.getBulge());
									}
								}
							} finally {
								if (Operators.is(vertexIterator, IDisposable.class)) {
									((IDisposable) vertexIterator).dispose();
								}
							}
						}
					} finally {
						if (Operators.is(edgeIterator, IDisposable.class)) {
							((IDisposable) edgeIterator).dispose();
						}
					}
				}
				else {
					// In the edge branch every boundary data item is cast to EdgeBoundaryData.
					Iterator edgeIterator = boundaryPath.getBoundaryData().iterator();
					try {
						while (edgeIterator.hasNext()) {
							EdgeBoundaryData edge = (EdgeBoundaryData) edgeIterator.next();
							// The 93 value comes from getEdgeCount, not from the size of the edges
							// list iterated below.
							writeValue(tagWriter, Int32Extensions.toString(93, CultureInfo.getInvariantCulture()), format(edge.getEdgeCount()));
							for (int i = 0; i < edge.getEdges().size(); i++) {
								// Edges and edge types are paired by index, so their sizes must
								// match; otherwise an exception is thrown. The check runs inside
								// the loop, so it is skipped when the edges list is empty.
								if (edge.getEdges().size() != edge.getEdgeTypes().size()) {
									throw new com.aspose.cad.internal.Exceptions.Exception("Objects count doesn't equal types count.") ;
								}

								// The edge type 72 is written before the geometry of that edge.
								writeValue(tagWriter, Int32Extensions.toString(72, CultureInfo.getInvariantCulture()), format((CadShortParameter) edge.getEdgeTypes().get_Item(i)));
								// The runtime class picks the writer: spline, line, arc or
								// ellipse. An edge of any other class writes only its 72 type
								// pair.
								if (Operators.isInstance(edge.getEdges().get_Item(i), CadSpline.class)) {
									writeSpline((CadSpline) edge.getEdges().get_Item(i),
											tagWriter);

								}
								else if (Operators.isInstance(edge.getEdges().get_Item(i), CadLine.class)) {
									writeLine((CadLine) edge.getEdges().get_Item(i),
											tagWriter);
								}
								else if (Operators.isInstance(edge.getEdges().get_Item(i),
										CadArc.class)) {
									writeArc((CadArc) edge.getEdges().get_Item(i), tagWriter
									);
								}
								else if (Operators.isInstance(edge.getEdges().get_Item(i),
										CadEllipse.class)) {
									writeEllipse((CadEllipse) edge.getEdges().get_Item(i), tagWriter);
								}
							}
						}
					} finally {
						if (Operators.is(edgeIterator, IDisposable.class)) {
							((IDisposable) edgeIterator).dispose();
						}
					}
				}
				// After the boundary data, the boundary object count 97 is written, then one 330
				// pair per source handle.
				writeValue(tagWriter, Int32Extensions.toString(97, CultureInfo.getInvariantCulture()), format(boundaryPath.getBoundaryObjectCount()));
				Iterator handleIterator = boundaryPath.getSourceObjectHandles().iterator();
				try {
					while (handleIterator.hasNext()) {
						// Source handles are stored as strings and written as they are.
						String handle = (String) handleIterator.next();
						writeValue(tagWriter, Int32Extensions.toString(330, CultureInfo.getInvariantCulture()), handle);
					}
				} finally {
					if (Operators.is(handleIterator, IDisposable.class)) {
						((IDisposable) handleIterator).dispose();
					}
				}
			}
		} finally {
			// The outer path iterator is disposed last, after all inner iterators have been
			// released.
			if (Operators.is(pathIterator, IDisposable.class)) {
				((IDisposable) pathIterator).dispose();
			}
		}
	}

	/**
	 * Writes the ellipse.
	 * @param ellipse The ellipse.
	 * @param tagWriter The tag writer.
	 */
	private void writeEllipse(CadEllipse ellipse, TagWriter tagWriter) {
		// An ellipse edge writes center 10/20, major-axis endpoint 11/21 and axis ratio 40 before
		// its angles.
		writeValue(tagWriter, Int32Extensions.toString(10, CultureInfo.getInvariantCulture()), format(ellipse.getCenterPoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(20, CultureInfo.getInvariantCulture()), format(ellipse.getCenterPoint().getY()));
		writeValue(tagWriter, Int32Extensions.toString(11, CultureInfo.getInvariantCulture()), format(ellipse.getMajorEndPoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(21, CultureInfo.getInvariantCulture()), format(ellipse.getMajorEndPoint().getY()));
		writeValue(tagWriter, Int32Extensions.toString(40, CultureInfo.getInvariantCulture()), format(ellipse.getAxisRatio()));
		// The angles are copied to locals so they can be replaced before writing without touching
		// the ellipse.
		double sangle = ellipse.getStartAngle();
		double eangle = ellipse.getEndAngle();
		// the angles are mirrored when the direction flag is set to 1
		if (ellipse.getCounterClockwiseFlag().hasValue() && ellipse.getCounterClockwiseFlag().getShortValue() == 1) {
			// For example, start 30 and end 90 are written as 330 and 270. A flag with no value
			// leaves the angles unchanged.
			sangle = 360 - ellipse.getStartAngle();
			eangle = 360 - ellipse.getEndAngle();
		}

		writeValue(tagWriter, Int32Extensions.toString(50, CultureInfo.getInvariantCulture()), format(sangle));
		writeValue(tagWriter, Int32Extensions.toString(51, CultureInfo.getInvariantCulture()), format(eangle));
		// The direction flag is written unchanged under 73, after the possibly mirrored angles.
		writeValue(tagWriter, Int32Extensions.toString(73, CultureInfo.getInvariantCulture()), format(ellipse.getCounterClockwiseFlag()));
	}

	/**
	 * Writes the arc.
	 * @param arc The arc.
	 * @param tagWriter The tag writer.
	 */
	private void writeArc(ArcEdge arc, TagWriter tagWriter) {
		// An arc edge writes center 10/20, radius 40, start 50 and end 51 angles, then its
		// direction under 73 as an int.
		writeValue(tagWriter, Int32Extensions.toString(10, CultureInfo.getInvariantCulture()), format(arc.getCenterPoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(20, CultureInfo.getInvariantCulture()), format(arc.getCenterPoint().getY()));
		writeValue(tagWriter, Int32Extensions.toString(40, CultureInfo.getInvariantCulture()), format(arc.getRadius()));
		writeValue(tagWriter, Int32Extensions.toString(50, CultureInfo.getInvariantCulture()), format(arc.getStartAngle()));
		writeValue(tagWriter, Int32Extensions.toString(51, CultureInfo.getInvariantCulture()), format(arc.getEndAngle()));
		writeValue(tagWriter, Int32Extensions.toString(73, CultureInfo.getInvariantCulture()), format((int) arc.getCounterClockwize()));
	}

	/**
	 * Writes the line.
	 * @param line The line.
	 * @param tagWriter The tag writer.
	 */
	private void writeLine(LineEdge line, TagWriter tagWriter) {
		// A line edge writes only its two 2D endpoints, first under 10/20 and second under 11/21.
		writeValue(tagWriter, Int32Extensions.toString(10, CultureInfo.getInvariantCulture()), format(line.getFirstPoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(20, CultureInfo.getInvariantCulture()), format(line.getFirstPoint().getY()));
		writeValue(tagWriter, Int32Extensions.toString(11, CultureInfo.getInvariantCulture()), format(line.getSecondPoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(21, CultureInfo.getInvariantCulture()), format(line.getSecondPoint().getY()));
	}

	/**
	 * Writes the spline.
	 * @param spline The spline.
	 * @param tagWriter The tag writer.
	 */
	private void writeSpline(SplineEdge spline, TagWriter tagWriter) {
		// The spline header comes before any data: degree 94, rational 73, periodic 74, knot count
		// 95, control point count 96.
		writeValue(tagWriter, Int32Extensions.toString(94, CultureInfo.getInvariantCulture()), format(spline.getDegree()));
		writeValue(tagWriter, Int32Extensions.toString(73, CultureInfo.getInvariantCulture()), format((int) spline.getRational()));
		writeValue(tagWriter, Int32Extensions.toString(74, CultureInfo.getInvariantCulture()), format((int) spline.getPeriodirc()));
		writeValue(tagWriter, Int32Extensions.toString(95, CultureInfo.getInvariantCulture()), format((int) spline.getKnotsNumber()));
		writeValue(tagWriter, Int32Extensions.toString(96, CultureInfo.getInvariantCulture()), format((int) spline.getControlPointsNumber()));
		Iterator knotIterator = spline.getKnots().iterator();
		try {
			while (knotIterator.hasNext()) {
				// Knots are boxed values and are unboxed to double before formatting; each is
				// written under 40.
				double knotValue = Operators.unbox(knotIterator.next(), double.class).doubleValue();
				writeValue(tagWriter, Int32Extensions.toString(40, CultureInfo.getInvariantCulture()), format(knotValue));
			}
		} finally {
			if (Operators.is(knotIterator, IDisposable.class)) {
				((IDisposable) knotIterator).dispose();
			}
		}
		// Each control point writes 10/20 and, when a weight exists at the same index, a 42
		// weight. For example, 4 control points and 2 weights give weights only after the first
		// two points.
		for (int i = 0; i < spline.getControlPoints().size(); i++) {
			writeValue(tagWriter, Int32Extensions.toString(10, CultureInfo.getInvariantCulture()), format(spline.getControlPoints().get_Item(i).getX()));
			writeValue(tagWriter, Int32Extensions.toString(20, CultureInfo.getInvariantCulture()), format(spline.getControlPoints().get_Item(i).getY()));
			if (i < spline.getWeights().size()) {
				writeValue(tagWriter, Int32Extensions.toString(42, CultureInfo.getInvariantCulture()), format(((Double) spline.getWeights().get_Item(i)).doubleValue()));
			}
		}
		// Start and end tangents are written after all control points, X then Y for each.
		writeValue(tagWriter, spline.getStartTangent().getXParameter());
		writeValue(tagWriter, spline.getStartTangent().getYParameter());
		writeValue(tagWriter, spline.getEndTangent().getXParameter());
		writeValue(tagWriter, spline.getEndTangent().getYParameter());
	}

	/**
	 * Writes the data.
	 * @param record The record.
	 * @param tagWriter The tag writer.
	 */
	private void writeXRecordData(CadXrecordData record,
			TagWriter tagWriter) {
		// The AcDbXrecord subclass marker is written only when the cloning flag has a value.
		if (record.getCloningFlag().hasValue()) {
			writeValue(tagWriter, "100", "AcDbXrecord");
		}

		writeValue(tagWriter, record.getCloningFlag());
		writeValue(tagWriter, record.getDataFlags());
		writeValue(tagWriter, record.getDataValue());
		writeValue(tagWriter, record.getDataText());

		// Each handle is written under 340 using its raw value.
		Iterator handleIterator = record.getHandles().iterator();
		try {
			while (handleIterator.hasNext()) {
				HandleParameter entry = (HandleParameter) handleIterator.next();
				writeValue(tagWriter, Int32Extensions.toString(340), entry.getValue());
			}
		} finally {
			if (Operators.is(handleIterator, IDisposable.class)) {
				((IDisposable) handleIterator).dispose();
			}
		}
		// The insertion point is written one component at a time, X, Y, Z.
		writeValue(tagWriter, record.getInsertionPoint().getXParameter());
		writeValue(tagWriter, record.getInsertionPoint().getYParameter());
		writeValue(tagWriter, record.getInsertionPoint().getZParameter());
		writeValue(tagWriter, record.getExtensionValue());
		writeValue(tagWriter, record.getClosingValue());
	}

	/**
	 * Writes the block.
	 * @param blockEntity The block entity.
	 * @param tagWriter The tag writer.
	 */
	private void writeBlock(KeyValuePair blockEntity,
			TagWriter tagWriter) {
		// The pair's value is cast to CadBlockEntity; the key is not used here.
		CadBlockEntity block = Operators.as(blockEntity
				.getValue(), CadBlockEntity.class);
		// The BLOCK record carries the begin handle under 5, the owner handle, and the AcDbEntity
		// marker.
		writeValue(tagWriter, "0", "BLOCK");
		writeValue(tagWriter, Int32Extensions.toString(5), block.getBeginHandle());
		writeValue(tagWriter, block.getOwnerHandle());
		writeValue(tagWriter, "100", "AcDbEntity");
		// Code 67 is written only for a block begin placed in paper space; model-space blocks omit
		// it.
		if (block.isBeginInPaperSpace()) {
			writeFlagValue(tagWriter, Int32Extensions.toString(67), "1", 0, 3, 6);
		}

		// Layer, line type, color, line weight, scale and visibility come from the begin-side
		// properties.
		writeValue(tagWriter, Int32Extensions.toString(8), block.getLayerName());
		writeValue(tagWriter, block.getBeginLineType());
		writeValue(tagWriter, block.getBeginColor());
		writeValue(tagWriter, block.getBeginLineWeight());
		writeValue(tagWriter, block.getBeginLineTypeScale());
		writeValue(tagWriter, block.getBeginVisibility());

		writeValue(tagWriter, "100", "AcDbBlockBegin");
		writeValue(tagWriter, Int32Extensions.toString(2), block.getName());
		// Flags are converted to a 16-bit value before formatting under 70.
		writeValue(tagWriter, Int32Extensions.toString(70), format(Convert.toInt16(block.getFlags()), 6));
		writeValue(tagWriter, block.getExtraFlagsParameter());
		writeValue(tagWriter, Int32Extensions.toString(10), format(block.getBasePoint().getX()));
		writeValue(tagWriter, Int32Extensions.toString(20), format(block.getBasePoint().getY()));
		writeValue(tagWriter, Int32Extensions.toString(30), format(block.getBasePoint().getZ()));
		// The block name is written twice, under 2 and again under 3.
		writeValue(tagWriter, "3", block.getName());
		writeValue(tagWriter, block.getXrefPath());
		writeValue(tagWriter, block.getDescription());
		writeValue(tagWriter, block.getXdataContainer());

		// output block entities
		Iterator entityIterator = blockEntities(block).iterator();
		// The block's own entities are written between the BLOCK record and ENDBLK, each through
		// its own write call.
		try {
			while (entityIterator.hasNext()) {
				((CadEntityBase) entityIterator.next()).write(this, tagWriter);
			}
		} finally {
			if (Operators.is(entityIterator, IDisposable.class)) {
				((IDisposable) entityIterator).dispose();
			}
		}

		// ENDBLK repeats the handle, owner and entity-marker layout, using the end-side handle and
		// properties.
		writeValue(tagWriter, "0", "ENDBLK");
		writeValue(tagWriter, Int32Extensions.toString(5), block.getEndHandle());
		writeValue(tagWriter, block.getOwnerHandle());
		writeValue(tagWriter, "100", "AcDbEntity");
		// As with the begin record, 67 is written only when the block end is in paper space.
		if (block.isEndInPaperSpace())
		{
			writeFlagValue(tagWriter, Int32Extensions.toString(67), "1", 0, 3, 6);
		}

		// The end layer name is read from a parameter's value, while the begin side passes
		// getLayerName directly.
		writeValue(tagWriter, Int32Extensions.toString(8), block.getEndLayerName().getValue());
		writeValue(tagWriter, block.getEndLineType());
		writeValue(tagWriter, block.getEndColor());
		writeValue(tagWriter, block.getEndLineWeight());
		writeValue(tagWriter, block.getEndLineTypeScale());
		writeValue(tagWriter, block.getEndVisibility());
		// The AcDbBlockEnd subclass marker closes the block definition.
		writeValue(tagWriter, "100", "AcDbBlockEnd");
	}

	/**
	 * Writes the typed value.
	 * @param tagWriter The tag writer.
	 * @param field The field.
	 */
	public final void writeTypedValue(TagWriter tagWriter, CadParameter field) {
		// The parameter's type is used as the group code of the pair.
		int type = field.getType();
		// A pair is written when the field has a value, or when it has a default and is required.
		// A field with a default that is not required and has no value writes nothing.
		if (field.hasValue() || (field.hasDefaultValue() && field.getRequired())) {
			writeValue(tagWriter, Int32Extensions.toString(type),
					formatValue(field));
		}
	}

}
