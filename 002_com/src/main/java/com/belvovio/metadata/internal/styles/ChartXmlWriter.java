/*
 * Serializes a chart model into chart XML through a DocxWriter, plus group-shape headers and the
 * RTF document-info groups. writeChartSpace writes the chartSpace root and chooses between two
 * layouts by the model's extended-chart flag. The extended form wraps data in chartData and adds
 * format overrides. The classic form writes date1904, lang, roundedCorners, style, the color map,
 * pivot source and protection. Side parts (chart style, colors, user-shape drawings, embedded
 * data) are created through the writer's part factory, and the writer stack is pushed and popped
 * around each one, so nested output lands in the new part and the caller then resumes on the chart
 * part. The RTF helpers write the info group and then the userprops group.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.styles.internal.OleContainer;
import com.belvovio.metadata.internal.styles.internal.PackagePart;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.ArrayList;
import java.util.Iterator;

class ChartXmlWriter
{

	/**
	 * Held only through the getter and setter below; no method in this class reads it.
	 */
	private ArrayList<ArrayList<LayoutNode>> itemGroups;
	ArrayList<ArrayList<LayoutNode>> getItemGroups() {
		return this.itemGroups;
	}

	void setItemGroups(ArrayList<ArrayList<LayoutNode>> value) {
		this.itemGroups = value;
	}

	/**
	 * Held only through the getter and setter below; no method in this class reads it.
	 */
	private ArrayList<ShapeItem> shapes;
	ArrayList<ShapeItem> getShapes() {
		return this.shapes;
	}

	void setShapes(ArrayList<ShapeItem> value) {
		this.shapes = value;
	}

	/**
	 * Writes nothing at all unless the shape's fill object is a RenderState. Children are emitted
	 * in the sequence the chart schema expects: header settings, chart, spPr, txPr, data,
	 * userShapes, print settings, then the style and color parts and extLst. Reordering the calls
	 * would produce out-of-sequence XML.
	 */
	static void writeChartSpace(ShapeNode shapePart, DocxWriter w) throws Exception
	{
		RenderState block = (RenderState)((shapePart.getFillObject() instanceof RenderState) ? shapePart.getFillObject() : null);
		if (block == null)
		{
			return;
		}

		XmlStreamWriter xw = w.getCurrentWriter();

		// A compliance value of 2 selects the strict variants of every namespace URI and
		// relationship type requested in this class.
		boolean strict = w.getCompliance() == 2;
		// This flag picks both the element names returned by getElementName and the document
		// layout used below.
		boolean outputModernDocument = block.isExtendedChart();

		xw.writeStartDocument(ShadingSprmWriter.getElementName("chartSpace", outputModernDocument));
		// The chart namespace index is 28 for extended charts and 9 otherwise, declared under the
		// prefix matching the same flag.
		xw.writeAttribute("xmlns:" + ShadingSprmWriter.getNamespacePrefix(outputModernDocument), FieldCodeChecker.getNamespaceUri(block.isExtendedChart() ? 28 : 9, strict));
		xw.writeAttribute("xmlns:a", FieldCodeChecker.getNamespaceUri(6, strict));
		xw.writeAttribute("xmlns:r", FieldCodeChecker.getNamespaceUri(0, strict));

		// Extended charts put their data cache first, inside chartData, where the classic form has
		// its header settings.
		if (outputModernDocument)
		{
			writeChartData(block, w);

		}
		else
		{
			// Classic branch: the header elements come before c:chart in the schema sequence.
			xw.writeElement(ShadingSprmWriter.getElementName("date1904", outputModernDocument), "val", block.isDate1904());
			xw.writeElement(ShadingSprmWriter.getElementName("lang", outputModernDocument), "val", block.getLanguage());

			xw.writeElement(ShadingSprmWriter.getElementName("roundedCorners", outputModernDocument), "val", block.isRoundedCorners());

			// mc:AlternateContent / style
			writeStyleSetting(block, xw);

			// In the classic form the color map override precedes pivotSource; the extended form
			// writes it later, after txPr.
			writeColorMap(block.getColorMapOverride(), w, outputModernDocument);

			ShadingSprmWriter.writePivotSource(block.getPivotSource(), w, outputModernDocument);

			ShadingSprmWriter.writeProtection(block.getProtection(), xw, outputModernDocument);
		}

		// c:chart
		writeChart(block.getChart(), w, outputModernDocument);

		// Shape and text properties are shared by both layouts and sit directly after the chart
		// element.
		ShadingSprmWriter.writeShapeProperties(block.getShapeProperties(), w, outputModernDocument, null);

		ShadingSprmWriter.writeTextProperties(block.getTextProperties(), w, outputModernDocument);

		// The extended form follows txPr with the color map and fmtOvrs, while the classic form
		// writes externalData at this point instead.
		if (outputModernDocument)
		{
			writeColorMap(block.getColorMapOverride(), w, outputModernDocument);

			writeFormatOverrides(block, w);
		}
		else 
		{
			// Classic externalData goes here; for extended charts it is written inside chartData
			// instead.
			writeExternalData(block, w);
		}

		// userShapes
		writeDrawingPart(shapePart, w, outputModernDocument);

		// Print settings go through the helper named writeTextProperties, which hands them to
		// VbaProject.write.
		writeTextProperties(block.getPrintSettings(), w);

		// chart style and color
		writeChartStyle(block.getChartStyle(), w);
		// The style part and the color part are separate package parts, each linked from the
		// current chart part.
		writeChartColorStyle(block.getColorStyle(), w);

		ExtensionWriter.writeExtensions(ShadingSprmWriter.getNamespacePrefix(outputModernDocument), block.getExtensions(), w);

		// Closes the root element opened at the start of this method.
		xw.writeEndDocument();

	}

	/**
	 * Does nothing for a null model. Otherwise it creates a new part, chart/style{n}.xml, relative
	 * to the current part's URI, with n taken from getPartIndex for the style relationship type.
	 * It pushes that part's writer so BorderSprmWriter writes into it, then pops back to the chart
	 * writer.
	 */
	private static void writeChartStyle(ChartStyle styleModel, DocxWriter w) throws Exception
	{
		if (styleModel == null)
		{
			return;
		}

		// relType holds the part's content type; it is passed in the content-type position of
		// createPartWriter, while type carries the relationship type.
		String relType = "application/vnd.ms-office.chartstyle+xml";
		String type = RelationshipTypes.getRelationshipType(52, w.getCompliance() == 2);
		// If getPartIndex returns 1, the path becomes chart/style1.xml.
		String path = StringUtils2.format("chart/style{0}.xml", w.getPartIndex(type));

		ObjectRef<String> relationshipIdRef = new ObjectRef<String>(null);
		XmlStreamWriter xw = w.createPartWriter(w.getCurrentWriter().getPartUri(), path, relType, type, relationshipIdRef);
		relationshipIdRef.get();
		// Push and pop must stay paired; a missing pop would leave later chart elements going into
		// the style part.
		w.pushWriter(xw);

		BorderSprmWriter.writeChartStyle(styleModel, w);
		w.popWriter();
	}

	/**
	 * Mirrors writeChartStyle for the color style part: chart/colors{n}.xml, with its own content
	 * type and relationship type 53.
	 */
	private static void writeChartColorStyle(ChartColorStyle styleModel, DocxWriter w) throws Exception
	{
		if (styleModel == null)
		{
			return;
		}

		String relType = "application/vnd.ms-office.chartcolorstyle+xml";
		String type = RelationshipTypes.getRelationshipType(53, w.getCompliance() == 2);
		String path = StringUtils2.format("chart/colors{0}.xml", w.getPartIndex(type));

		ObjectRef<String> relationshipIdRef = new ObjectRef<String>(null);
		XmlStreamWriter xw = w.createPartWriter(w.getCurrentWriter().getPartUri(), path, relType, type, relationshipIdRef);
		relationshipIdRef.get();
		w.pushWriter(xw);

		BorderSprmWriter.writeColorStyle(styleModel, w);
		w.popWriter();
	}

	/**
	 * When an alternate style is set (value 0 or more), writes mc:AlternateContent. The Choice
	 * holds c14:style and requires c14; the Fallback holds the plain style, for consumers that do
	 * not understand c14. Without an alternate, the plain style element is skipped when the style
	 * equals 2. Example: alternate -1 with style 2 writes nothing; alternate 102 with style 2
	 * writes both values.
	 */
	private static void writeStyleSetting(RenderState block, XmlStreamWriter xw)
	{
		boolean supports2010 = block.isExtendedChart();

		if (block.getAlternateStyle() >= 0)
		{
			// Strictness is read from the XML writer's own compliance mode here, since no
			// DocxWriter is passed in.
			boolean strict = xw.getComplianceMode() == 2;
			xw.writeStartElement("mc:AlternateContent");
			xw.writeAttribute("xmlns:mc", FieldCodeChecker.getNamespaceUri(14, strict));

			xw.writeStartElement("mc:Choice");
			xw.writeAttribute("Requires", "c14");
			xw.writeAttribute("xmlns:c14", FieldCodeChecker.getNamespaceUri(25, strict));

			xw.writeElement("c14:style", "val", block.getAlternateStyle());

			xw.writeEndElement("mc:Choice");

			xw.writeStartElement("mc:Fallback");
			xw.writeElement(ShadingSprmWriter.getElementName("style", supports2010), "val", block.getStyle());
			xw.writeEndElement("mc:Fallback");

			xw.writeEndElement("mc:AlternateContent");
		}
		else if (block.getStyle() != 2)
		{
			xw.writeElement(ShadingSprmWriter.getElementName("style", supports2010), "val", block.getStyle());
		}
	}

	/**
	 * A null override writes nothing. Otherwise a single clrMapOvr element carries all twelve
	 * mapping slots as attributes.
	 */
	private static void writeColorMap(ColorMap cmaModel, DocxWriter w, boolean supports2010)
	{
		if (cmaModel == null)
		{
			return;
		}

		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeElement(ShadingSprmWriter.getElementName("clrMapOvr", supports2010), "bg1", cmaModel.background1, "tx1", cmaModel.text1, "bg2", cmaModel.background2, "tx2", cmaModel.text2, "accent1", cmaModel.accent1, "accent2", cmaModel.accent2, "accent3", cmaModel.accent3, "accent4", cmaModel.accent4, "accent5", cmaModel.accent5, "accent6", cmaModel.accent6, "hlink", cmaModel.hyperlink, "folHlink", cmaModel.followedHyperlink);
	}

	/**
	 * A null model writes nothing; otherwise the work is delegated with true as the third
	 * argument.
	 */
	private static void writeTextProperties(DocumentFormat block, DocxWriter w) throws Exception
	{
		if (block == null)
		{
			return;
		}

		VbaProject.write(block, w, true);
	}

	/**
	 * Opens the chart element and writes the title, passing the auto-title-deleted flag along. The
	 * classic form adds autoTitleDeleted, pivot formats, view3D and the three surfaces before
	 * plotArea, and plotVisOnly, dispBlanksAs and showDLblsOverMax after the legend. The extended
	 * form writes only title, plotArea, legend and extensions.
	 */
	private static void writeChart(DiagramContext block, DocxWriter w, boolean supports2010) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement(ShadingSprmWriter.getElementName("chart", supports2010));

		// title
		ShadingSprmWriter.writeTitle(block.getTitle(), w, block.isAutoTitleDeleted(), supports2010, false);

		if (!supports2010)
		{
			xw.writeElement(ShadingSprmWriter.getElementName("autoTitleDeleted", supports2010), "val", block.isAutoTitleDeleted());

			// pivotFmts
			ShadingSprmWriter.writePivotFormats(block.getPivotFormats(), w, supports2010);

			// view3D
			ShadingSprmWriter.writeView3D(block, w, supports2010);

			// floor
			ShadingSprmWriter.writeSurface(ShadingSprmWriter.getElementName("floor", supports2010), block.getFloor(), w, supports2010);

			// sideWall
			ShadingSprmWriter.writeSurface(ShadingSprmWriter.getElementName("sideWall", supports2010), block.getSideWall(), w, supports2010);

			// backWall
			ShadingSprmWriter.writeSurface(ShadingSprmWriter.getElementName("backWall", supports2010), block.getBackWall(), w, supports2010);
		}

		// plotArea
		writePlotArea(block.getPlotArea(), w, supports2010);

		// legend
		ShadingSprmWriter.writeLegend(block.getLegend(), w, supports2010);

		if (!supports2010)
		{
			ShadingSprmWriter.writeBooleanElement(ShadingSprmWriter.getElementName("plotVisOnly", supports2010), block.isPlotVisibleOnly(), xw);
			// The display-blanks mode is turned into its XML token by BlanksModeConverter before
			// being written as val.
			xw.writeElement(ShadingSprmWriter.getElementName("dispBlanksAs", supports2010), "val", BlanksModeConverter.toXmlValue(block.getDisplayBlanksAs()));
			xw.writeElement(ShadingSprmWriter.getElementName("showDLblsOverMax", supports2010), "val", block.isShowDataLabelsOverMax());
		}

		// extLst
		ExtensionWriter.writeExtensions(ShadingSprmWriter.getNamespacePrefix(supports2010), block.getExtensions(), w);

		xw.writeEndElement(ShadingSprmWriter.getElementName("chart", supports2010));
	}

	/**
	 * The classic form writes the layout, then one chart-type element per chart group through
	 * Watch.PartWriter.writeChart. The extended form writes a plotAreaRegion instead. Axes, the
	 * classic-only data table, shape properties and extensions follow in that order.
	 */
	private static void writePlotArea(Diagram block, DocxWriter w, boolean supports2010) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement(ShadingSprmWriter.getElementName("plotArea", supports2010));

		if (!supports2010)
		{
			// layout
			ShadingSprmWriter.writeLayout(ShadingSprmWriter.getNamespacePrefix(supports2010), block.getLayout(), w, supports2010);

			for (Node3 chartSeries : block.getChartGroups())
			{
				Watch.PartWriter.writeChart(chartSeries, w, supports2010);
			}
		}
		else 
		{
			writePlotAreaRegion(block, w);
		}

		// With a single chart group, only the axes used by that group are written.
		boolean fixSVSCSuckOutAxis = !supports2010 && block.getChartGroups().size() == 1;
		for (ChartAxis axis : block.getAxes())
		{
			if (fixSVSCSuckOutAxis)
			{
				if (!hasMatchingSeries(axis, block.getChartGroups()))
				{
					continue;
				}
			}

			// Extended charts use the extended axis serializer; classic charts use writeAxis.
			if (supports2010)
			{
				BorderSprmWriter.writeExtendedAxis(axis, w);
			}
			else
			{
				BorderSprmWriter.writeAxis(axis, w);
			}
		}

		// dTable
		if (!supports2010)
		{
			// The data table exists only in the classic schema.
			writeDataTable(block.getDataTable(), w, supports2010);
		}

		ShadingSprmWriter.writeShapeProperties(block.getShapeProperties(), w, supports2010, null);

		ExtensionWriter.writeExtensions(ShadingSprmWriter.getNamespacePrefix(supports2010), block.getExtensions(), w);

		xw.writeEndElement(ShadingSprmWriter.getElementName("plotArea", supports2010));
	}

	/**
	 * Reports whether any chart group references the axis id. SeriesLink groups match on either
	 * their primary or their second axis id; ConnectedNode groups match on their single axis id;
	 * groups of other types never match. An empty group list returns false.
	 */
	private static boolean hasMatchingSeries(ChartAxis axis, ArrayList<Node3> css)
	{
		for (Node3 cs : css)
		{
			SeriesLink lsc = (SeriesLink)((cs instanceof SeriesLink) ? cs : null);
			if (lsc != null)
			{
				if (lsc.getAxisId() == axis.getId() || lsc.getSecondAxisId() == axis.getId())
				{
					return true;
				}
			}

			ConnectedNode cld = (ConnectedNode)((cs instanceof ConnectedNode) ? cs : null);
			if (cld != null)
			{
				if (cld.getAxisId() == axis.getId())
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Used only by the extended branch of writePlotArea, so element names are requested with the
	 * extended flag fixed to true. Order: plotSurface, region content, then region extensions.
	 */
	private static void writePlotAreaRegion(Diagram plotArea, DocxWriter w) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement(ShadingSprmWriter.getElementName("plotAreaRegion", true));

		ShadingSprmWriter.writeSurface(ShadingSprmWriter.getElementName("plotSurface", true), plotArea.getPlotSurface(), w, true);

		OoxmlPartWriter.writeChart(plotArea.getRegionContent(), w);

		// extLst
		ExtensionWriter.writeExtensions(ShadingSprmWriter.getNamespacePrefix(true), plotArea.getRegionExtensions(), w);

		xw.writeEndElement(ShadingSprmWriter.getElementName("plotAreaRegion", true));
	}

	/**
	 * Writes nothing when the table is null or not visible. Otherwise the four border/key flags
	 * come in schema order, followed by spPr and txPr.
	 */
	private static void writeDataTable(Theme dataTable, DocxWriter w, boolean supports2010) throws Exception
	{
		if (dataTable == null || !dataTable.isVisible())
		{
			return;
		}

		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement(ShadingSprmWriter.getElementName("dTable", supports2010));

		xw.writeElement(ShadingSprmWriter.getElementName("showHorzBorder", supports2010), "val", dataTable.isShowHorizontalBorder());
		xw.writeElement(ShadingSprmWriter.getElementName("showVertBorder", supports2010), "val", dataTable.isShowVerticalBorder());

		xw.writeElement(ShadingSprmWriter.getElementName("showOutline", supports2010), "val", dataTable.isShowOutline());

		xw.writeElement(ShadingSprmWriter.getElementName("showKeys", supports2010), "val", dataTable.isShowKeys());

		ShadingSprmWriter.writeShapeProperties(dataTable.getShapeProperties(), w, supports2010, null);

		ShadingSprmWriter.writeTextProperties(dataTable.getTextProperties(), w, supports2010);

		xw.writeEndElement(ShadingSprmWriter.getElementName("dTable", supports2010));
	}

	/**
	 * Resolves a relationship id from one of two sources. Embedded data is stored as a new package
	 * part. Failing that, a non-empty external link is turned into a link target. The externalData
	 * element is written only if that yields a non-empty id.
	 */
	private static void writeExternalData(RenderState block, DocxWriter w) throws Exception
	{
		String externalDataID = null;

		boolean supports2010 = block.isExtendedChart();

		XmlStreamWriter xw = w.getCurrentWriter();

		if (block.getEmbeddedData() != null)
		{
			// ActiveXPart data is copied as raw bytes with its own content type. Any other
			// embedded object is cast to ShapeBinding at the save step below, so it must be one.
			ActiveXPart partExt = (ActiveXPart)((block.getEmbeddedData() instanceof ActiveXPart) ? block.getEmbeddedData() : null);
			boolean pexists = partExt != null;

			String contentType = pexists ? partExt.getContentType() : "application/vnd.openxmlformats-officedocument.oleObject";
			String type = pexists ? w.getRelationshipFactory().getPackageRelationshipType() : w.getRelationshipFactory().getOleObjectRelationshipType();
			// Both templates take the part index as {0} and a file extension as {1}.
			String path = pexists ? "/word/embeddings/Microsoft_Excel_Worksheet{0}{1}" : "/word/embeddings/OleObject{0}{1}";

			// The extension comes from the content type; the generic octet-stream type is mapped
			// to the spreadsheet content type's extension instead.
			String parts = NoteReferenceParser.getExtension(contentType);
			if ("application/octet-stream".equals(contentType))
			{
				parts = NoteReferenceParser.getExtension("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			}

			// With a part index of 3, the OLE template yields a name ending in OleObject3 followed
			// by the extension found above.
			path = StringUtils2.format(path, w.getPartIndex(type), parts);

			// externalDataID is still null here; createPart fills the reference with the new
			// relationship id, which is read back on the next line.
			ObjectRef<String> relationshipIdRef = new ObjectRef<String>(externalDataID);
			PackagePart pp = w.getPartFactory().createPart(xw.getPartUri(), path, contentType, type, relationshipIdRef);
			externalDataID = relationshipIdRef.get();
			if (pexists)
			{
				// The source stream is rewound to position 0, so the whole payload is copied no
				// matter where an earlier read left it.
				partExt.getData().setPosition(0L);
				TypeCaster.copyStream(partExt.getData(), pp.getStream());

			}
			else
			{
				// Non-ActiveXPart data is wrapped in an OleContainer and saved directly into the
				// new part's stream.
				OleContainer oleExt = new OleContainer(((ShapeBinding)block.getEmbeddedData()).getOleData());
				oleExt.save(pp.getStream());
			}
		}
		else
		{

			// The link branch runs only when no embedded data exists; an empty or null link leaves
			// the id null and suppresses the element.
			if (StringUtils.isNotEmpty(block.getExternalDataLink()))
			{
				String target = block.getExternalDataLink();
				externalDataID = w.formatLinkTarget(target);
			}
		}

		if (StringUtils.isNotEmpty(externalDataID))
		{
			xw.writeStartElement(ShadingSprmWriter.getElementName("externalData", supports2010));
			// Strict extended charts carry the id under a p5 prefix bound to the index-0 URI with
			// strictness forced off; all other cases use r:id.
			if (w.getCompliance() == 2 && supports2010)
			{
				xw.writeAttribute("xmlns:p5", FieldCodeChecker.getNamespaceUri(0, false));
				xw.writeAttribute("p5:id", externalDataID);

			}
			else
			{
				xw.writeAttribute("r:id", externalDataID);
			}

			// autoUpdate is only written when it is false.
			if (!block.isAutoUpdate())
			{
				// Both branches write the value false. The extended form uses writeBooleanElement,
				// and the classic form uses a val attribute.
				if (supports2010)
				{
					xw.writeBooleanElement(ShadingSprmWriter.getElementName("autoUpdate", true), block.isAutoUpdate());

				}
				else
				{
					xw.writeElement(ShadingSprmWriter.getElementName("autoUpdate", false), "val", block.isAutoUpdate());
				}
			}

			xw.writeEndElement(ShadingSprmWriter.getElementName("externalData", supports2010));
		}
	}

	/**
	 * Returns early when the shape has no child nodes, so no drawing part or userShapes reference
	 * is made. Otherwise it creates /word/drawings/drawing{n}.xml with the chartshapes content
	 * type and the relationship type for index 39.
	 */
	private static void writeDrawingPart(ShapeNode shape, DocxWriter w, boolean supports2010) throws Exception
	{
		if (shape.getChildNodes(0, false).getCount() == 0)
		{
			return;
		}

		String type = RelationshipTypes.getRelationshipType(39, w.getCompliance() == 2);
		int drawingCount = w.getPartIndex(type);
		String path = StringUtils2.format("/word/drawings/drawing{0}.xml", drawingCount);
		String contentType = "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml";

		ObjectRef<String> relationshipIdRef = new ObjectRef<String>(null);
		XmlStreamWriter partWriter = w.createPartWriter(w.getCurrentWriter().getPartUri(), path, contentType, type, relationshipIdRef);
		String relID = relationshipIdRef.get();

		// The userShapes reference is written through the chart writer before pushWriter. Moving
		// it after the push would put it into the drawing part instead.
		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeElement(ShadingSprmWriter.getElementName("userShapes", supports2010), "r:id", relID);
		w.pushWriter(partWriter);
		writeUserShapes(shape, w);
		w.popWriter();
	}

	/**
	 * Writes the drawing part's root, c:userShapes, declaring the c and a namespaces, then one
	 * anchor per direct child of the chart shape. Every child must be a ShapeNode for the cast to
	 * succeed.
	 */
	private static void writeUserShapes(ShapeNode shape, DocxWriter w) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		boolean strict = w.getCompliance() == 2;

		xw.writeStartDocument("c:userShapes");

		xw.writeAttribute("xmlns:c", FieldCodeChecker.getNamespaceUri(9, strict));
		xw.writeAttribute("xmlns:a", FieldCodeChecker.getNamespaceUri(6, strict));

		Iterator iterator = shape.getChildNodes(0, false).iterator();
		while (iterator.hasNext())
		{
			ShapeNode anchor = (ShapeNode)iterator.next();
			writeUserShapeAnchor(anchor, w);
		}

		xw.writeEndDocument();
	}

	/**
	 * Anchor type 0 gives an absolute-size anchor; any other value gives a relative-size anchor.
	 * The cdr namespace is declared on each anchor rather than on the root, followed by from, to
	 * and the anchored content.
	 */
	private static void writeUserShapeAnchor(ShapeNode shape, DocxWriter w) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		boolean strict = w.getCompliance() == 2;

		String elementName = shape.getAnchorType() == 0 ? "cdr:absSizeAnchor" : "cdr:relSizeAnchor";

		xw.writeStartElement(elementName);

		xw.writeAttribute("xmlns:cdr", FieldCodeChecker.getNamespaceUri(26, strict));

		writePoint("cdr:from", shape.getFromPoint(), xw);
		writePoint("cdr:to", shape.getToPoint(), xw);

		writeShapeAnchorContent(shape, w);

		xw.writeEndElement(elementName);
	}

	/**
	 * Dispatches on the fill object's shape type: 0 shape, 1 connector, 2 picture, 3 group. Any
	 * other type writes no content, so the enclosing anchor keeps only its from and to points.
	 */
	private static void writeShapeAnchorContent(ShapeNode shape, DocxWriter w) throws Exception
	{
		NodeCopy shapePart = shape.getFillObject();

		switch (shapePart.getShapeType())
		{
			case 0:
				writeShape((ChartSeriesInfo)shapePart, w);
				break;
			case 1:
				writeConnector((ChartSeriesInfo)shapePart, w);
				break;
			case 2:
				writePicture((ShapeData)shapePart, w);
				break;
			case 3:
				writeGroupShape(shape, w);
				break;
		}
	}

	/**
	 * Connector output is non-visual properties, spPr and style; unlike writeShape it never writes
	 * a text body.
	 */
	private static void writeConnector(ChartSeriesInfo shape, DocxWriter w) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement("cdr:cxnSp");

		BorderSprmWriter.writeNonVisualProperties("cdr", (NodeCopy)shape, w);
		BorderSprmWriter.writeShapeProperties("cdr", (FormattedShape)shape, w);
		ShadingSprmWriter.writeShapeStyle("cdr", shape.getStyle(), w);

		xw.writeEndElement("cdr:cxnSp");
	}

	/**
	 * Same sequence as a connector, plus a cdr:txBody when the shape has a text box.
	 */
	private static void writeShape(ChartSeriesInfo shape, DocxWriter w) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement("cdr:sp");

		BorderSprmWriter.writeNonVisualProperties("cdr", (NodeCopy)shape, w);
		BorderSprmWriter.writeShapeProperties("cdr", (FormattedShape)shape, w);
		ShadingSprmWriter.writeShapeStyle("cdr", shape.getStyle(), w);

		if (shape.getTextBox() != null)
		{
			BorderSprmWriter.writeTextBody("cdr:txBody", shape.getTextBox().getTextBody(), w);
		}

		xw.writeEndElement("cdr:sp");
	}

	/**
	 * Places blipFill between the non-visual properties and spPr.
	 */
	private static void writePicture(ShapeData shape, DocxWriter w) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement("cdr:pic");

		BorderSprmWriter.writeNonVisualProperties("cdr", (NodeCopy)shape, w);
		BorderSprmWriter.writeBlipFill("cdr", shape.getBlipFill(), w);
		BorderSprmWriter.writeShapeProperties("cdr", (FormattedShape)shape, w);
		ShadingSprmWriter.writeShapeStyle("cdr", shape.getStyle(), w);

		xw.writeEndElement("cdr:pic");
	}

	/**
	 * Recurses through writeShapeAnchorContent for each child, so nested groups are handled to any
	 * depth. Children are written without their own anchor elements or points. The fill object
	 * must implement GroupProperties for the cast to succeed.
	 */
	private static void writeGroupShape(ShapeNode shapeBase, DocxWriter w) throws Exception
	{
		NodeCopy shape = shapeBase.getFillObject();

		XmlStreamWriter xw = w.getCurrentWriter();
		xw.writeStartElement("cdr:grpSp");

		BorderSprmWriter.writeNonVisualProperties("cdr", shape, w);
		writeGroupShapeProperties("cdr", (GroupProperties)shape, w);

		Iterator iterator = shapeBase.getChildNodes(0, false).iterator();
		while (iterator.hasNext())
		{
			ShapeNode item = (ShapeNode)iterator.next();
			writeShapeAnchorContent(item, w);
		}

		xw.writeEndElement("cdr:grpSp");
	}

	/**
	 * x comes from the long's low 32 bits and y from PointPacker.getY. Both are formatted by
	 * StringConverter.format with argument 5. Example: low bits 0x3F800000 decode to x = 1.0.
	 */
	private static void writePoint(String tag, long point, XmlStreamWriter xw)
	{
		xw.writeStartElement(tag);

		// The low 32 bits hold x as float bits.
		float x = Float.intBitsToFloat((int) point);
		float y = PointPacker.getY(point);

		xw.writeElementString("cdr:x", StringConverter.format(x, 5));
		xw.writeElementString("cdr:y", StringConverter.format(y, 5));

		xw.writeEndElement(tag);
	}

	/**
	 * Extended-form data block. externalData comes first inside chartData, then one data entry per
	 * cached item, then the extensions attached to the chart-data collection itself.
	 */
	private static void writeChartData(RenderState chartSpace, DocxWriter w) throws Exception
	{
		XmlStreamWriter xw = w.getCurrentWriter();
		boolean supports2010 = chartSpace.isExtendedChart();

		xw.writeStartElement(ShadingSprmWriter.getElementName("chartData", supports2010));

		// externalData
		writeExternalData(chartSpace, w);

		for (IndexedItemList cacheData : chartSpace.getChartData())
		{
			ShadingSprmWriter.writeDataEntry(cacheData, w, supports2010);
		}

		// extLst
		ExtensionWriter.writeExtensions(ShadingSprmWriter.getNamespacePrefix(supports2010), chartSpace.getChartData().getExtensions(), w);

		xw.writeEndElement(ShadingSprmWriter.getElementName("chartData", supports2010));
	}

	/**
	 * An empty override list writes nothing, not even the fmtOvrs container.
	 */
	private static void writeFormatOverrides(RenderState chartSpace, DocxWriter w) throws Exception
	{
		if (chartSpace.getFormatOverrides().size() == 0)
		{
			return;
		}

		XmlStreamWriter xw = w.getCurrentWriter();
		boolean supports2010 = chartSpace.isExtendedChart();

		xw.writeStartElement(ShadingSprmWriter.getElementName("fmtOvrs", supports2010));

		for (FormatOverride fo : chartSpace.getFormatOverrides())
		{
			ShadingSprmWriter.writeFormatOverride(fo, w, supports2010);
		}

		xw.writeEndElement(ShadingSprmWriter.getElementName("fmtOvrs", supports2010));
	}

	/**
	 * Accepts only group types 3 and 9; any other type throws IllegalArgumentException. Type 9
	 * uses the name wgp with prefix wpg (wp when strict) and declares xmlns:wpg. Type 3 keeps
	 * a:grpSp unless its top group has type 10 or 9, which switches only the prefix. Example: type
	 * 3 under a type-9 top group, not strict, gives wpg:grpSp. The start tag is left open, so the
	 * caller must write the children and the matching end element.
	 */
	static void writeGroupShapeStart(ShapeNode shape, DocxWriter w) throws Exception
	{
		NodeCopy shapePrt = shape.getFillObject();
		int shapeType = shapePrt.getShapeType();

		if (shapeType != 3 && shapeType != 9)
		{
			throw new IllegalArgumentException("Unexpected group shape type.");
		}

		final String AGroupPrefix = "a";
		String prefix = AGroupPrefix;
		String name = "grpSp";

		DocxWriter dw = w;
		boolean strict = dw.getCompliance() == 2;

		int topType;
		// When the parent chain leaves group nodes, findTopGroup returns null and the shape's own
		// type stands in as the top type.
		ShapeNode topGroup = findTopGroup(shape);
		if (topGroup != null)
		{
			topType = topGroup.getFillObject().getShapeType();
		}
		else
		{
			topType = shapeType;
		}

		if (shapeType != 3)
		{
			prefix = strict ? "wp" : "wpg";
			name = "wgp";
		}

		if (topType == 10 || topType == 9)
		{
			prefix = strict ? "wp" : "wpg";
		}

		String tagName = StringUtils2.format("{0}:{1}", prefix, name);

		// Both accepted shape types must be GroupShapeNode instances for this cast to succeed.
		GroupShapeNode groupShape = (GroupShapeNode)shapePrt;

		XmlWriter xw = w.getCurrentWriter();

		xw.writeStartElement(tagName);

		if (shapeType == 9)
		{
			xw.writeAttribute("xmlns:wpg", NamespaceTable.getNamespaceUri(9, strict));
		}

		BorderSprmWriter.writeNonVisualProperties(prefix, groupShape, w);
		writeGroupShapeProperties(prefix, groupShape, w);
	}

	/**
	 * Climbs parent links until a top-level node is reached. It returns null as soon as a parent's
	 * node type is neither 18 nor 17. A shape that is already top level is returned as is.
	 */
	private static ShapeNode findTopGroup(ShapeNode shape)
	{
		ShapeNode topGroup = shape;
		while (!topGroup.isTopLevel())
		{
			// only group parents are followed
			if (topGroup.getParentNode().getNodeType() != 18 && topGroup.getParentNode().getNodeType() != 17)
			{
				return null;
			}

			topGroup = (ShapeNode)topGroup.getParentNode();
		}

		return topGroup;
	}

	/**
	 * Opens {prefix}:grpSpPr. For group types 9 and 3 it adds bwMode, but only when it differs
	 * from the formatted value of mode 1. It then writes transform, fill, outline, effects and the
	 * extension list in that order before closing the element.
	 */
	static void writeGroupShapeProperties(String prefix, GroupProperties prop, DocxWriter w) throws Exception
	{
		XmlWriter xw = w.getCurrentWriter();
		String tagName = StringUtils2.format("{0}:grpSpPr", prefix);

		xw.writeStartElement(tagName);

		if (prop.getShapeType() == 9 || prop.getShapeType() == 3)
		{
			GroupShapeNode gnp = (GroupShapeNode)prop;
			xw.writeAttributeIfNotDefault("bwMode", DrawingPresetTables.formatBlackWhiteMode(gnp.getBlackWhiteMode()), DrawingPresetTables.formatBlackWhiteMode(1));
		}

		BorderSprmWriter.writeTransform(prop.getTransform(), w);
		BorderSprmWriter.writeFill(prop.getFill(), w, false);
		BorderSprmWriter.writeOutline(prop.getOutline(), w, false);
		BorderSprmWriter.writeEffects(prop.getEffects(), w, false);
		ExtensionWriter.writeExtensionList(prop.getExtensions(), w);

		xw.writeEndElement(tagName);
	}

	/**
	 * Writes the info group first and the user-properties group second, both read from the same
	 * document context.
	 */
	static void writeDocumentInfo(RtfDocument doc) throws Exception
	{
		RtfWriter rw = doc.getWriter();

		writeInfoBlock(rw, doc.getContext().document);

		writeUserProperties(rw, doc.getContext().document);
	}

	/**
	 * Opens an info group between two newlines. Plain properties go out as string destinations,
	 * while hyperlink base, category, keywords and comments use text destinations with flag 0.
	 * Counts go out as control words, followed by three date groups, the legacy password group and
	 * the binary password hash.
	 */
	private static void writeInfoBlock(RtfWriter rw, DocumentContext context) throws Exception
	{
		rw.writeNewLine();
		rw.startGroup("\\info");

		rw.writeStringDestination("\\title", context.getBuiltInDocumentProperties().getTitle());
		rw.writeStringDestination("\\subject", context.getBuiltInDocumentProperties().getSubject());
		rw.writeStringDestination("\\author", context.getBuiltInDocumentProperties().getAuthor());
		rw.writeStringDestination("\\manager", context.getBuiltInDocumentProperties().getManager());
		rw.writeStringDestination("\\company", context.getBuiltInDocumentProperties().getCompany());
		rw.writeTextDestination("\\hlinkbase", context.getBuiltInDocumentProperties().getHyperlinkBase(), 0);
		rw.writeStringDestination("\\operator", context.getBuiltInDocumentProperties().getLastSavedBy());
		rw.writeTextDestination("\\category", context.getBuiltInDocumentProperties().getCategory(), 0);

		rw.writeTextDestination("\\keywords", context.getBuiltInDocumentProperties().getKeywords(), 0);
		rw.writeTextDestination("\\doccomm", context.getBuiltInDocumentProperties().getComments(), 0);

		rw.writeControlWord("\\version", context.getBuiltInDocumentProperties().getRevisionNumber());
		rw.writeControlWord("\\edmins", context.getBuiltInDocumentProperties().getTotalEditingTime());
		rw.writeControlWord("\\nofpages", context.getBuiltInDocumentProperties().getPages());
		rw.writeControlWord("\\nofwords", context.getBuiltInDocumentProperties().getWords());

		rw.writeControlWord("\\nofchars", context.getBuiltInDocumentProperties().getCharacters());
		rw.writeControlWord("\\nofcharsws", context.getBuiltInDocumentProperties().getCharactersWithSpaces());

		writeDateTime(rw, "\\creatim", context.getBuiltInDocumentProperties().getCreatedTime());
		writeDateTime(rw, "\\printim", context.getBuiltInDocumentProperties().getLastPrintedTime());
		writeDateTime(rw, "\\revtim", context.getBuiltInDocumentProperties().getLastSavedTime());

		writePasswordHash(rw, context);

		WriteProtection protection = context.getProtectionSettings().writeProtection;
		// The hash is refreshed by updateHash before getPasswordHash reads it for the binary
		// destination.
		protection.updateHash();
		BorderSprmWriter.writeBinaryDestination(rw, "\\*\\passwordhash", protection.getPasswordHash());

		rw.endGroup();
		rw.writeNewLine();
	}

	/**
	 * A legacy hash of 0 writes no password group; any other value is written as a number inside
	 * it.
	 */
	private static void writePasswordHash(RtfWriter rw, DocumentContext context) throws Exception
	{
		int passwordHash = context.getProtectionSettings().writeProtection.getLegacyPasswordHash();
		if (passwordHash != 0)
		{
			rw.startGroup("\\*\\password");
			rw.writeNumber(passwordHash);
			rw.endGroup();
		}
	}

	/**
	 * The whole userprops group is skipped when no property passes the writable check. Each
	 * writable property then gets propname and proptype, a linkval only when a link source is set,
	 * and a staticval.
	 */
	private static void writeUserProperties(RtfWriter rw, DocumentContext context) throws Exception
	{
		boolean nonEmptyUserProperties = BorderSprmWriter.hasWritableProperties(context.getCustomDocumentProperties());
		if (!nonEmptyUserProperties)
		{
			return;
		}

		rw.startGroup("\\*\\userprops");

		Iterator iterator = context.getCustomDocumentProperties().iterator();
		while (iterator.hasNext())
		{
			// Every element of the custom property collection must be an Attribute for this cast.
			Attribute prop = (Attribute)iterator.next();
			if (BorderSprmWriter.isWritableProperty(prop))
			{
				rw.writeTextDestination("\\propname", prop.getName(), 0);
				rw.writeControlWordValue("\\proptype", PropertyTypes.toRtfType(prop.getType()));
				if (StringUtils.isNotEmpty(prop.getLinkSource()))
				{
					rw.writeTextDestination("\\linkval", prop.getLinkSource(), 0);
				}

				rw.writeTextDestination("\\staticval", getStaticValue(prop), 0);
			}
		}

		rw.endGroup();
	}

	/**
	 * A value equal to LicenseDate.MIN_VALUE is treated as unset and writes nothing. Otherwise the
	 * group holds year, month, day, hour, minute and second as separate control words.
	 */
	private static void writeDateTime(RtfWriter rw, String controlWord, LicenseDate value) throws Exception
	{
		if (LicenseDate.areEqual(value, LicenseDate.MIN_VALUE))
		{
			return;
		}
		rw.startGroup(controlWord);

		rw.writeControlWord("\\yr", value.getYear());
		rw.writeControlWord("\\mo", value.getMonth());
		rw.writeControlWord("\\dy", value.getDay());
		rw.writeControlWord("\\hr", value.getHour());
		rw.writeControlWord("\\min", value.getMinute());
		rw.writeControlWord("\\sec", value.getSecond());

		rw.endGroup();
	}

	/**
	 * Type 0 values are written as "1" or "0"; for example, a true value yields "1". All other
	 * types use the property's toString.
	 */
	private static String getStaticValue(Attribute prop)
	{
		if (prop.getType() == 0)
		{
			return prop.toBool() ? "1" : "0";
		}

		return prop.toString();
	}

}
