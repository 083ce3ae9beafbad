/*
 * Reads drawing shapes from an ODF XML stream into a page's list of pending shapes, and later
 * turns that list into worksheet objects. readGroup and readShape walk the elements. They gather
 * each shape's attributes, geometry and text runs into a property map held by a ShapeBounds entry
 * on page.shapes. importShapes then anchors every entry to cells and builds an autoshape, form
 * control, picture or OLE object, applying styles through applyShapeStyle and applyGraphicStyle.
 * Per-shape state lives in fields that readShape resets for each shape. Package helpers load
 * embedded-object bytes and can repackage a folder with a manifest.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.shapes.core.util.NumberParser;
import com.belvovio.metadata.internal.security.streams.ResourceLoader;
import com.belvovio.metadata.internal.shapes.packaging.DataWriter;
import com.belvovio.metadata.internal.shapes.packaging.PackageEntry;
import com.belvovio.metadata.internal.shapes.packaging.PackageSource;
import com.belvovio.metadata.internal.shapes.packaging.PackageUtil;
import com.belvovio.metadata.internal.shapes.system.helpers.strings.AttributeLookup;
import com.belvovio.metadata.internal.shapes.system.lang.ColorRef;
import com.belvovio.metadata.internal.shapes.system.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.system.lang.StringHelper;
import com.belvovio.metadata.internal.shapes.system.lang.TypeCast;
import com.belvovio.metadata.internal.shapes.system.lang.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.system.lang.drawing.PointF;
import com.belvovio.metadata.internal.shapes.system.lang.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.system.lang.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.system.lang.io.MemoryStream;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stateful reader. Each readShape call rebinds the reader and resets currentGeometry and textRuns,
 * and the helpers read from that bound reader. So readShape must run before readObjectReference,
 * readImageFrame, readCustomGeometry or readParagraphs is used.
 */
class OdfShapeReader
{
	/**
	 * Reader bound by the most recent readShape call; it is null until then, so helpers that use
	 * it cannot run first.
	 */
	private OdfXmlReader reader;
	/**
	 * Import-wide settings: the scale for unit conversion, the style and font tables, the workbook
	 * and the document package.
	 */
	private ImportContext context;
	/**
	 * Geometry of the shape being read, where the first helper to set it wins. readCustomGeometry
	 * skips when it is already set, and readShape's mode cases fill it only while it is still
	 * null, falling back to a plain PathSink.
	 */
	private PathSink currentGeometry;
	/**
	 * Groups currently open, innermost last. readShape tags each shape with the last entry so
	 * importShapes can place it relative to that group.
	 */
	private ArrayList groupStack;
	/**
	 * Runs of the current shape's text body. Null means the body has not been read yet, which
	 * tells readShape whether it must call readTextBody itself.
	 */
	private ArrayList textRuns;
	/**
	 * Value of the enhanced-geometry type attribute seen while reading a custom shape; readShape
	 * reports it as the shape type name in place of the mode.
	 */
	private String adjustName;

	// element, attribute and value names; the switch cases below use their positions
	private static final AttributeLookup attributeIndex;

	static
	{
		// Positions in this list are the case labels of every switch below, from name at 0 to
		// horizontal at 79; inserting or reordering a name shifts all later case numbers.
		attributeIndex = new AttributeLookup(
				"name",
				"id",
				"g",
				"rect",
				"ellipse",
				"custom-shape",
				"frame",
				"connector",
				"line",
				"style-name",
				"text-style-name",
				"z-index",
				"x",
				"y",
				"width",
				"height",
				"transform",
				"end-cell-address",
				"end-x",
				"end-y",
				"caption-point-x",
				"caption-point-y",
				"control",
				"path",
				"caption",
				"text-box",
				"object",
				"object-ole",
				"image",
				"title",
				"desc",
				"class-id",
				"href",
				"show",
				"actuate",
				"notify-on-update-of-ranges",
				"p",
				"mime-type",
				"binary-data",
				"enhanced-geometry",
				"type",
				"viewBox",
				"enhanced-path",
				"modifiers",
				"mirror-vertical",
				"mirror-horizontal",
				"text-areas",
				"text-path",
				"extrusion",
				"extrusion-rotation-angle",
				"extrusion-color",
				"extrusion-depth",
				"extrusion-origin",
				"extrusion-skew",
				"extrusion-first-light-direction",
				"extrusion-second-light-direction",
				"extrusion-brightness",
				"extrusion-light-face",
				"extrusion-first-light-harsh",
				"extrusion-second-light-harsh",
				"extrusion-first-light-level",
				"extrusion-second-light-level",
				"handle-mirror-vertical",
				"handle-mirror-horizontal",
				"handle-switched",
				"handle-position",
				"handle-range-x-minimum",
				"handle-range-x-maximum",
				"handle-range-y-minimum",
				"handle-range-y-maximum",
				"handle-polar",
				"handle-radius-range-minimum",
				"handle-radius-range-maximum",
				"span",
				"stretch",
				"bitmap",
				"solid",
				"none",
				"vertical",
				"horizontal");
	}

	/**
	 * Only the group stack needs a list up front; reader and geometry are bound later by
	 * readShape.
	 */
	OdfShapeReader(ImportContext context)
	{
		groupStack = new ArrayList();
		textRuns = null;
		adjustName = null;
		this.context = context;
	}

	/**
	 * Pushes a new container that carries the given offsets and reads its name. It then dispatches
	 * child elements by lookup position: a nested g recurses, drawing elements go to readShape
	 * with the matching mode, and a frame goes with a null mode. The group is popped after its
	 * children, so shapes read after it are not tagged with it.
	 */
	void readGroup(PageContext page, String mode, int offset, int rowOffset, OdfXmlReader reader) throws Exception
	{
		ContainerNode group = new ContainerNode(page.worksheet.getShapeFactory());
		group.setOffsetX(offset);
		group.setOffsetY(rowOffset);
		groupStack.add(group);
		if (reader.hasAttributes())
		{
			while (reader.nextAttribute())
			{
				switch (attributeIndex.indexOf(reader.attributeName()))
				{
					case 0:
						group.setName(reader.attributeValue());
						break;
				}
			}
			reader.endAttributes();
		}
		reader.beginContent();
		page.worksheet.getShapeFactory().getCount();
		// Child names are matched exactly as the reader reports them, without the lower-casing
		// that frame children get in readShape.
		while (XmlReaderHelper.readNextElement(reader))
		{
			switch (attributeIndex.indexOf(reader.attributeName()))
			{
				case 2:
					readGroup(page, "group", offset, rowOffset, reader);
					break;

				case 3:
					readShape(page, "rect", offset, rowOffset, reader, null);
					break;

				case 4:
					readShape(page, "ellipse", offset, rowOffset, reader, null);
					break;

				case 5:
					readShape(page, "custom-shape", offset, rowOffset, reader, null);
					break;

				// A null mode sends readShape into its frame branch, which reads text boxes,
				// objects and images as children.
				case 6:
					readShape(page, null, offset, rowOffset, reader, null);
					break;

				case 7:
					readShape(page, "connector", offset, rowOffset, reader, null);
					break;

				case 8:
					readShape(page, "line", offset, rowOffset, reader, null);
					break;

				default:
					reader.skip();
					break;
			}
		}
		groupStack.remove(group);
	}

	void readShape(PageContext page, String mode, int offset, int rowOffset, OdfXmlReader reader, HashMap attribs) throws Exception
	{
		// Clears state left by the previous shape so its geometry and text runs are not carried
		// over.
		this.textRuns = null;
		this.currentGeometry = null;
		if (attribs == null)
		{
			attribs = new HashMap();
		}
		this.reader = reader;
		if (reader.hasAttributes())
		{
			while (reader.nextAttribute())
			{
				switch (attributeIndex.indexOf(reader.attributeName()))
				{
					case 0:
						attribs.put("name", reader.attributeValue());
						break;

					case 1:
						// Only the draw-prefixed id is kept; other id attributes with the same
						// local name are ignored.
						if ("draw:id".equals(reader.rawAttributeName()))
						{
							attribs.put("id", reader.readValue());
						}
						break;

					case 9:
						attribs.put("styleName", reader.attributeValue());
						break;

					case 10:
						attribs.put("textStyleName", reader.attributeValue());
						break;

					case 11:
						attribs.put("zIndex", reader.readValue());
						break;

					case 12:
						// Stored as pixels converted with context.scale, which is why later code
						// unboxes x, y, width and height as Integer.
						attribs.put("x", ValueConverter.toPixels(this.context.scale, reader.readValue()));
						break;

					case 13:
						attribs.put("y", ValueConverter.toPixels(this.context.scale, reader.readValue()));
						break;

					case 14:
						attribs.put("width", ValueConverter.toPixels(this.context.scale, reader.readValue()));
						break;

					case 15:
						attribs.put("height", ValueConverter.toPixels(this.context.scale, reader.readValue()));
						break;

					case 16:
						attribs.put("transform", reader.readValue());
						break;

					case 17:
						// End-point attributes stay raw strings here; resolveConnectorEnds
						// converts them once the cell layout is known.
						attribs.put("end-cell-address", reader.readValue());
						break;

					case 18:
						attribs.put("end-x", reader.readValue());
						break;

					case 19:
						attribs.put("end-y", reader.readValue());
						break;

					case 20:
						attribs.put("caption-point-x", reader.readValue());
						break;

					case 21:
						attribs.put("caption-point-y", reader.readValue());
						break;

					case 22:
						attribs.put("control", reader.readValue());
						break;
				}
			}
			reader.endAttributes();
		}
		// Position defaults to 0 when x or y is absent; the connector and line modes may replace
		// both below.
		int x = 0;
		int y = 0;
		if (attribs.get("y") != null)
		{
			y = (Integer) attribs.get("y");
		}
		if (attribs.get("x") != null)
		{
			x = (Integer) attribs.get("x");
		}
		if (mode != null)
		{
			String name = mode;
			// The mode is looked up in the same name table. rect and ellipse have no case here and
			// end with the plain PathSink fallback.
			switch (attributeIndex.indexOf(mode))
			{
				case 5:
					// Cleared so a type from an earlier custom shape is not reused; readTextBody
					// sets it through readCustomGeometry when an enhanced-geometry child appears.
					adjustName = null;
					readTextBody(attribs, reader);
					if (adjustName != null)
					{
						name = adjustName;
					}
					break;

				case 7:
					// Size is the distance between the two endpoints and the position is the end
					// point. Example: start (5, 40) and end (25, 10) give width 20, height 30, x
					// 25 and y 10.
					ConnectorGeometry connector = readConnector(reader);
					currentGeometry = connector;
					if (connector != null)
					{
						int width = (int) Math.abs(connector.getStart().getX() - connector.getEnd().getX());
						int height = (int) Math.abs(connector.getStart().getY() - connector.getEnd().getY());
						attribs.put("width", width);
						attribs.put("height", height);
						x = (int) connector.getEnd().getX();
						y = (int) connector.getEnd().getY();
					}
					else
					{
						// An empty connector element yields no geometry and a zero size;
						// currentGeometry stays null, so the PathSink fallback below applies.
						attribs.put("width", 0);
						attribs.put("height", 0);
					}
					break;

				case 8:
					if (currentGeometry == null)
					{
						// Builds the line from x1, y1, x2 and y2 converted at screen DPI, then
						// sizes the shape from the bounds of a path through both points.
						LineGeometry linePath = new LineGeometry();
						int screenDpi = UnitConverter.getScreenDpi();
						linePath.setPoint1(new PointF(ValueConverter.toPixels(screenDpi, reader.attribute("x1", null)),
								(float) ValueConverter.parseCoordinate(screenDpi, reader.attribute("y1", null))));
						linePath.setPoint2(new PointF(ValueConverter.toPixels(screenDpi, reader.attribute("x2", null)),
								(float) ValueConverter.parseCoordinate(screenDpi, reader.attribute("y2", null))));

						currentGeometry = linePath;
						// correct rectangle
						GraphicsPath gPath = new GraphicsPath();
						gPath.addLine(linePath.getPoint1(), linePath.getPoint2());
						RectangleF bounds = BoundsCalculator.calculate(gPath);
						// A horizontal or vertical line has a zero-extent side, which is forced to
						// 1 so the shape is never zero wide or high. Example: (10, 20) to (10, 50)
						// gives width 1, height 30, x 10 and y 20.
						if (bounds.getWidth() == 0)
						{
							bounds.setWidth(1);
						}
						if (bounds.getHeight() == 0)
						{
							bounds.setHeight(1);
						}
						// Adding 0.5 before the int cast rounds the non-negative extents to the
						// nearest pixel.
						attribs.put("width", (int) (bounds.getWidth() + 0.5f));
						attribs.put("height", (int) (bounds.getHeight() + 0.5f));
						x = (int) bounds.getX();
						y = (int) bounds.getY();
					}
					break;

				case 22:
					// Searches every page template for the custom shape whose id equals the
					// control attribute; a match supplies both the geometry and the type name. The
					// break ends only the inner loop, so a later template with the same id
					// replaces an earlier match.
					for (Iterator templateIterator = page.templates.iterator(); templateIterator.hasNext(); )
					{
						ShapeTemplate t = (ShapeTemplate) templateIterator.next();
						for (Iterator shapeIterator = t.customShapes.iterator(); shapeIterator.hasNext(); )
						{
							CustomShapeDef shape1 = (CustomShapeDef) shapeIterator.next();
							if (StringHelper.equalsText(shape1.id, (String) attribs.get("control")))
							{
								CustomShapeDef shape = shape1;
								name = shape1.name;
								this.currentGeometry = shape;
								break;
							}
						}
					}
					break;

				case 23:
					// Path data comes from the d attribute, and the id ties the geometry to its
					// shape.
					if (currentGeometry == null)
					{
						currentGeometry = new PathSink();
						currentGeometry.setId((String) attribs.get("id"));
						currentGeometry.setPathData(reader.attribute("d", null));
					}
					break;

				case 24:
					if (currentGeometry == null)
					{
						// The caption point attributes are raw strings and are converted here at
						// screen DPI.
						int screenDpi = UnitConverter.getScreenDpi();
						CaptionGeometry geometry = new CaptionGeometry();
						geometry.point = new PointF(ValueConverter.toPixels(screenDpi, (String) attribs.get("caption-point-x")), ValueConverter.toPixels(screenDpi, (String) attribs.get("caption-point-y")));
						currentGeometry = geometry;
					}
					break;
			}
			// Shapes without specific geometry still get an empty PathSink, so importShapes always
			// finds a geometry entry for typed shapes.
			if (currentGeometry == null)
			{
				currentGeometry = new PathSink();
				currentGeometry.setId((String) attribs.get("id"));
			}
			attribs.put("geometry", currentGeometry);
			attribs.put("autoShapeType", name);
			// Records the innermost open group, which importShapes uses to place the shape
			// relative to it.
			if (groupStack.size() > 0)
			{
				attribs.put("group", groupStack.get(groupStack.size() - 1));
			}
			// For custom shapes readTextBody already ran in the switch; every other mode reads the
			// body here, so the element content is consumed once.
			if (textRuns == null)
			{
				readTextBody(attribs, reader);
			}
			attribs.put("customShapeChs", textRuns);
			Object height = attribs.get("height");
			Object width = attribs.get("width");
			// In this branch a missing width or height counts as 0.
			ShapeBounds b = new ShapeBounds(offset, y, rowOffset, x, height != null ? (Integer) height : 0, width != null ? (Integer) width : 0);
			if (attribs.get("name") != null)
			{
				b.name = (String) attribs.get("name");
			}
			b.props = attribs;
			ListUtil.add(page.shapes, b);
		}
		else
		{
			// An empty frame is skipped, and no ShapeBounds is recorded for it.
			if (reader.isEmpty())
			{
				reader.skip();
				return;
			}
			// This branch expects both width and height attributes; unlike the branch above, it
			// does not default a missing one to 0.
			ShapeBounds b = new ShapeBounds(offset, y, rowOffset, x, (Integer) attribs.get("height"), (Integer) attribs.get("width"));
			if (attribs.get("name") != null)
			{
				b.name = (String) attribs.get("name");
			}
			b.props = attribs;
			ListUtil.add(page.shapes, b);
			reader.beginContent();

			// Frame child names are lower-cased before lookup, so mixed-case spellings still match
			// the list.
			while (XmlReaderHelper.readNextElement(reader))
			{
				switch (attributeIndex.indexOf(reader.attributeName().toLowerCase()))
				{
					case 25:
						// A text box is built at once as a sink with the frame's bounds, gets its
						// text and style, and then the entry just added for the frame is removed
						// from page.shapes, so importShapes never processes it.
						ShapeSink sh = page.worksheet.getShapeFactory().createSink(offset, y, rowOffset, x,
								(Integer) attribs.get("height"), (Integer) attribs.get("width"));
						textRuns = null;
						readTextBody(attribs, reader);
						attribs.put("customShapeChs", textRuns);
						applyShapeStyle(sh, attribs, currentGeometry);
						page.shapes.remove(page.shapes.size() - 1);
						break;

					// object and object-ole are parsed the same way, and a later one replaces an
					// earlier reference.
					case 26:
						b.objectRef = readObjectReference();
						break;

					case 27:
						b.objectRef = readObjectReference();
						break;

					case 28:
						b.imageFrame = readImageFrame();
						break;

					case 29:
						b.title = reader.readContentText();
						break;

					case 30:
						b.description = reader.readContentText();
						break;

					default:
						reader.skip();
						break;
				}
			}
		}
	}

	/**
	 * Moves a shape whose end-cell-address is set so that its end lands at end-x and end-y inside
	 * that cell. Left and top become the cell corner offset plus the end offset, minus the shape
	 * size. Resetting offsetX and offsetY to 0 makes importShapes resolve the cell anchor again
	 * from these pixel values. Shapes without the attribute are left unchanged.
	 */
	void resolveConnectorEnds(PageContext page, ShapeBounds b)
	{
		HashMap props = b.props;
		String position = (String) props.get("end-cell-address");
		if (StringHelper.isNullOrEmpty(position))
		{
			return;
		}
		// Only the text after the last dot is parsed, which drops a sheet prefix. Example:
		// "Sheet1.D5" becomes "D5".
		int separatorPos = position.lastIndexOf('.');
		if (separatorPos != -1)
		{
			position = position.substring(separatorPos + 1);
		}
		int column1 = 0;
		int row1 = 0;
		// One-element arrays serve as out parameters for CellAddress.parse.
		int[] column;
		column = new int[]{column1};
		int[] row;
		row = new int[]{row1};
		CellAddress.parse(position, row, column);
		column1 = column[0];
		row1 = row[0];
		String x = (String) props.get("end-x");
		String y = (String) props.get("end-y");
		int width = (Integer) props.get("width");
		int height = (Integer) props.get("height");
		int endX = ValueConverter.toPixels(this.context.scale, x);
		int endY = ValueConverter.toPixels(this.context.scale, y);
		// Offsets are measured from index 0 up to row1 - 1 and column1 - 1. Example: a column
		// offset of 300, an end-x of 100 px and a width of 40 give a left of 360.
		int rowEnd = page.worksheet.getCells().rows.getOffset(0, row1 - 1);
		int columnEnd = page.worksheet.getCells().getColumnModel().columns.getColumnOffset(0, column1 - 1);
		// b.left is computed from the column offset and b.top from the row offset.
		b.left = columnEnd + endX - width;
		b.top = rowEnd + endY - height;
		b.offsetX = 0;
		b.offsetY = 0;
	}

	/**
	 * Builds an ObjectReference from the current element's link attributes, then reads its
	 * children. Paragraphs are skipped. Any other child sets the media type to its raw name and
	 * the content path to its text, with empty text becoming null; with several such children the
	 * last one wins. Uses the reader bound by readShape.
	 */
	ObjectReference readObjectReference() throws Exception
	{
		ObjectReference info = new ObjectReference();
		if (reader.hasAttributes())
		{
			while (reader.nextAttribute())
			{
				// Attribute names are lower-cased first, so mixed-case spellings still match the
				// list.
				switch (attributeIndex.indexOf(reader.attributeName().toLowerCase()))
				{
					case 31:
						info.classId = reader.attributeValue();
						break;

					case 32:
						info.href = ValueConverter.normalizeUrl(reader.readValue());
						break;

					case 33:
						info.show = ShapeTypeMapper.parseSize(reader.readValue());
						break;

					case 34:
						info.actuate = ShapeTypeMapper.parseOffset(reader.readValue());
						break;

					case 35:
						info.notifyOnUpdate = reader.readValue();
						break;
				}
			}
			reader.endAttributes();
		}
		// An empty element has no children, so the reference keeps only its attributes.
		if (reader.isEmpty())
		{
			reader.skip();
			return info;
		}
		reader.beginContent();
		while (XmlReaderHelper.readNextElement(reader))
		{
			switch (attributeIndex.indexOf(reader.attributeName()))
			{
				case 36:
					reader.skip();
					break;

				default:
					info.mediaType = reader.rawAttributeName();
					info.contentPath = reader.readElementText();
					if ("".equals(info.contentPath))
					{
						info.contentPath = null;
					}
					break;
			}
		}
		return info;
	}

	/**
	 * Builds an ImageFrame from the image element's attributes and collects its text and inline
	 * binary data. The loop walks nodes until type 4. Type 3 nodes become plain runs, other nodes
	 * that are not type 1 are skipped, and type 1 elements are dispatched by lower-cased name.
	 */
	ImageFrame readImageFrame() throws Exception
	{
		ImageFrame frame = new ImageFrame();
		if (reader.hasAttributes())
		{
			while (reader.nextAttribute())
			{
				switch (attributeIndex.indexOf(reader.attributeName().toLowerCase()))
				{
					case 31:
						frame.setIdentifier(reader.attributeValue());
						break;

					case 32:
						frame.setHref(ValueConverter.normalizeUrl(reader.readValue()));
						break;

					case 33:
						frame.setShow(ShapeTypeMapper.parseSize(reader.readValue()));
						break;

					case 34:
						frame.setActuate(ShapeTypeMapper.parseOffset(reader.readValue()));
						break;

					case 37:
						frame.mimeType = reader.attributeValue();
						break;
				}
			}
			reader.endAttributes();
		}
		if (reader.isEmpty())
		{
			reader.skip();
			return frame;
		}
		reader.beginContent();
		context.book.getStyles().getFontTable().getFont(0);
		ArrayList paragraphs = new ArrayList();
		while (reader.nodeType() != 4)
		{
			reader.advance();
			if (reader.nodeType() != 1)
			{
				if (reader.nodeType() == 3)
				{
					TextRun2 run = new TextRun2();
					run.text = reader.attributeValue();
					ListUtil.add(paragraphs, run);
				}
				reader.skip();
				continue;
			}
			switch (attributeIndex.indexOf(reader.attributeName().toLowerCase()))
			{
				case 36:
					readParagraphs(paragraphs);
					break;

				case 38:
					// The inline payload is read through the reader's binary reader, after which
					// content reading resumes.
					frame.binaryData = reader.getBinaryReader().readBytes();
					reader.beginContent();
					break;

				default:
					reader.skip();
					break;
			}
		}
		reader.endContent();
		// Here paragraphs is always a list, possibly empty; the empty-element path above returns
		// before setting it.
		frame.paragraphs = paragraphs;
		return frame;
	}

	/**
	 * Reads a shape body: title and desc text go into attribs, paragraphs append to textRuns, and
	 * an enhanced-geometry child builds the custom geometry. textRuns is replaced by a new list
	 * first, so even an empty element marks the body as read.
	 */
	private void readTextBody(HashMap attribs, OdfXmlReader reader) throws Exception
	{
		textRuns = new ArrayList();
		if (reader.isEmpty())
		{
			reader.skip();
			return;
		}
		reader.beginContent();
		while (reader.nodeType() != 4)
		{
			reader.advance();
			if (reader.nodeType() != 1)
			{
				if (reader.nodeType() == 3)
				{
					TextRun2 run = new TextRun2();
					run.text = reader.attributeValue();
					ListUtil.add(textRuns, run);
				}
				reader.skip();
				continue;
			}
			switch (attributeIndex.indexOf(reader.attributeName().toLowerCase()))
			{
				// readText returns the text, and the skip that follows moves past the element.
				case 29:
					attribs.put("title", reader.readText());
					reader.skip();
					break;

				case 30:
					attribs.put("desc", reader.readText());
					reader.skip();
					break;

				case 36:
					readParagraphs(textRuns);
					break;

				case 39:
					readCustomGeometry();
					break;

				default:
					reader.skip();
					break;
			}
		}
		reader.endContent();
	}

	/**
	 * Returns the current geometry when it already is a connector. Otherwise it builds one from
	 * the element's attributes at screen DPI: endpoints, type, start and end shapes, path data and
	 * transform. An empty element, or one without attributes, gives null. Glue points are set only
	 * when present and non-empty.
	 */
	private ConnectorGeometry readConnector(OdfXmlReader reader)
	{
		ConnectorGeometry conn = TypeCast.castTo(this.currentGeometry, ConnectorGeometry.class);
		if (conn != null)
		{
			return (ConnectorGeometry) this.currentGeometry;
		}
		if (reader.isEmpty())
		{
			return null;
		}
		ConnectorGeometry geometry = null;
		if (reader.hasAttributes())
		{
			geometry = new ConnectorGeometry(reader.attribute("type", null));
			int screenDpi = UnitConverter.getScreenDpi();
			geometry.setStart(new PointF((float) ValueConverter.parseCoordinate(screenDpi, reader.attribute("x1", null)), (float) ValueConverter.parseCoordinate(screenDpi, reader.attribute("y1", null))));
			geometry.setEnd(new PointF((float) ValueConverter.parseCoordinate(screenDpi, reader.attribute("x2", null)),
					(float) ValueConverter.parseCoordinate(screenDpi, reader.attribute("y2", null))));
			geometry.setStartShape(reader.attribute("start-shape", null));
			geometry.setEndShape(reader.attribute("end-shape", null));
			if (!StringHelper.isNullOrEmpty(reader.attribute("start-glue-point", null)))
			{
				geometry.setStartGlue(NumberParser.parse(reader.attribute("start-glue-point", null)));
			}
			if (!StringHelper.isNullOrEmpty(reader.attribute("end-glue-point", null)))
			{
				geometry.setEndGlue(NumberParser.parse(reader.attribute("end-glue-point", null)));
			}
			geometry.setPathData(reader.attribute("d", null));
			geometry.transform = ValueConverter.parseTransform(this.currentGeometry, reader.attribute("transform", null), screenDpi);
		}
		return geometry;
	}

	/**
	 * Applies what props collected to an already created shape: graphic style, text style, names,
	 * z-order, text runs, transform, adjust values and 3-D format. Adjust values from a
	 * CustomGeometry are mapped by the shape's geometry type and, for filled geometry, rebuilt
	 * from its handles. Called by importShapes for autoshapes and by readShape for frames with
	 * text boxes.
	 */
	void applyShapeStyle(ViewContext shape, HashMap props, PathSink geometry)
			throws Exception
	{
		FontInfo2 defaultFont;
		// Without a style name both fills are set to type 1; a name that is not in graphicStyles
		// leaves the shape's fills as they are.
		if (props.get("styleName") != null)
		{
			GraphicStyle style = (GraphicStyle) this.context.graphicStyles.get(props.get("styleName"));
			if (style != null)
			{
				applyGraphicStyle(shape, this.context, style);
				if (geometry != null)
				{
					geometry.style = style;
				}
			}
		}
		else
		{
			shape.getFill().setFill(1);
			shape.getTextFill().setFill(1);
		}
		defaultFont = null;
		if (props.get("textStyleName") != null)
		{
			TextStyle textStyle = (TextStyle) this.context.textStyles.get(props.get("textStyleName"));
			if (textStyle != null)
			{
				defaultFont = textStyle.font;
				if (textStyle.languageInfo != null)
				{
					shape.setTextDirection(textStyle.languageInfo.code);
				}
			}
		}
		// Falls back to font 0 of the workbook font table when no text style supplied one, so
		// defaultFont is not null below.
		if (defaultFont == null)
		{
			defaultFont = this.context.book.getStyles().getFontTable().getFont(0);
		}
		if (props.get("name") != null)
		{
			shape.setName((String) props.get("name"));
		}
		if (props.get("title") != null)
		{
			shape.setTitle((String) props.get("title"));
		}
		if (props.get("desc") != null)
		{
			shape.setDescription((String) props.get("desc"));
		}
		if (props.get("zIndex") != null)
		{
			shape.setZIndex(NumberParser.parse((String) props.get("zIndex")));
		}
		if (props.get("customShapeChs") != null)
		{
			ArrayList runs = (ArrayList) props.get("customShapeChs");
			if (runs.size() != 0)
			{
				// sync autoshape text style
				ShapeFillApplier.apply(runs, shape.getProperties(), defaultFont);
			}
		}
		if (geometry != null)
		{
			if (props.get("transform") != null)
			{
				// The transform is parsed against this geometry at context.scale and overwrites
				// any transform set before.
				geometry.transform = ValueConverter.parseTransform(geometry, (String) props.get("transform"), (float) this.context.scale);
			}
			// apply adjust values
			CustomGeometry custom = TypeCast.castTo(geometry, CustomGeometry.class);
			Object adjust;

			if ((custom != null) && (custom.adjustValues.size() > 0))
			{
				adjust = custom.adjustValues.get(0);
				// For geometry type 2 the first adjust value is divided by 21600. Example: 5400
				// becomes 0.25.
				if (shape.getGeometryType() == 2)
				{
					shape.getGeometry().getAdjustValues().clear();
					shape.getGeometry().getAdjustValues().addAdjust("adj", (Float) adjust / 21600f);
				}
				else if (shape.getGeometryType() == 2064)
				{
					// For type 2064 the second adjust value becomes adj1 and the first becomes
					// adj2; this needs at least two values. Each is wrapped to 0..360 and scaled
					// by 0.6. Example: -90 wraps to 270 and becomes 162.
					float a1 = (Float) custom.adjustValues.get(1);
					float a2 = (Float) adjust;
					if (a1 < 0)
					{
						a1 += 360f;
					}
					if (a2 < 0)
					{
						a2 += 360f;
					}
					shape.getGeometry().getAdjustValues().addAdjust("adj1", a1 * 0.6);
					shape.getGeometry().getAdjustValues().addAdjust("adj2", a2 * 0.6);
				}
			}
			// Filled geometry copies the text, the default font name with quotes stripped, and its
			// size, italic and bold flags into the text body. It then clears the adjust values set
			// above and rebuilds them from the handles.
			if (geometry.isFilled())
			{
				shape.getTextBody().getCharacterProperties().setProperty(0xc0c0, 2, shape.getText());
				shape.getTextBody().getCharacterProperties().setProperty(0xc0c5, 2, StringHelper.replace(defaultFont.getName(), "'", ""));
				shape.getTextBody().getCharacterProperties().setFlag(195, (float) defaultFont.getSize());
				shape.getTextBody().getCharacterProperties().setFlag(255, 4, defaultFont.isItalic());
				shape.getTextBody().getCharacterProperties().setFlag(255, 5, defaultFont.isBold());
				if ((custom != null) && (custom.adjustValues.size() > 0))
				{
					adjust = custom.adjustValues.get(0);

					shape.getGeometry().getAdjustValues().clear();
					String formula = null;
					// With one handle, a non-polar handle maps the first adjust value as geometry
					// type 2 does. A polar handle on a shape without extrusion takes its angle
					// from the handle position instead.
					if (custom.handles.size() == 1)
					{
						GeometryHandle handle = (GeometryHandle) custom.handles.get(0);

						if (handle.polar == null)
						{
							shape.getGeometry().getAdjustValues().addAdjust("adj", (Float) adjust / 21600f);
						}
						else
						{
							float p1 = handle.getPosition()[0];
							float p2 = handle.getPosition()[1];

							if (!custom.getGeometryInfo().extrusion)
							{
								if (p2 < 0f)
								{
									p2 += 360f;
								}
								// The angle is wrapped to 0..360 and written as a formula of the
								// angle times 65536. Example: -45 wraps to 315 and gives "val
								// 20643840".
								formula = "val " + (int) ((p2 * 65536f));

								if (custom.adjustValues.size() == 1)
								{
									GuideFormula guide = new GuideFormula("adj", formula);
									shape.getGeometry().getAdjustValues().add(guide);
								}
								else if (custom.adjustValues.size() > 1)
								{
									GuideFormula guide = new GuideFormula("adj1", formula);
									shape.getGeometry().getAdjustValues().add(guide);
									// With more than one adjust value, the radius goes to adj2 as
									// p1 * 2 / 21600. Example: p1 of 5400 gives 0.5.
									shape.getGeometry().getAdjustValues().addAdjust("adj2", p1 * 2 / 21600);
								}
							}
						}
					}
					else if (custom.handles.size() == 2)
					{
						// With two handles the first value is divided by 21600, and a second value
						// is shifted by 10800 first. Example: 16200 gives (16200 - 10800) / 21600
						// = 0.25.
						shape.getGeometry().getAdjustValues().addAdjust((custom.adjustValues.size() == 1 ? "adj" : "adj1"), (Float) adjust / 21600f);
						if (custom.adjustValues.size() > 1)
						{
							adjust = custom.adjustValues.get(1);
							shape.getGeometry().getAdjustValues().addAdjust("adj2", ((Float) adjust - 10800) / 21600f);
						}
					}
				}
			}
			// Extruded custom geometry sets the depth and fixed rotation and light values. It then
			// derives rotation from the first light direction and camera angles from the view
			// vector.
			if (geometry.isExtruded() && (custom != null))
			{
				GeometryInfo info = custom.getGeometryInfo();
				ThreeDFormat f = shape.getStyleHolder().getThreeD();
				f.setDepth(info.depth);
				f.setRotationX(13500);
				f.setRotationY(13500);
				f.setRotationZ(1);

				f.setLightX(13500);
				f.setLightY(13500);
				f.setLightZ(1);

				if (info.firstLightDirection != null)
				{
					// Each light component is scaled by 180 / 50000 and wrapped to 0..360.
					// Example: 50000 gives 180, and -25000 gives -90, which wraps to 270.
					float x = info.firstLightDirection[0] / 50000f * 180;
					float y = info.firstLightDirection[1] / 50000f * 180;
					float z = info.firstLightDirection[2] / 50000f * 180;
					if (x < 0)
					{
						x += 360;
					}
					if (y < 0)
					{
						y += 360;
					}
					if (z < 0)
					{
						z += 360;
					}
					f.getRotation().setX(UnitConverter.fractionToPercent(x));
					f.getRotation().setY(UnitConverter.fractionToPercent(y));
					f.getRotation().setZ(UnitConverter.fractionToPercent(z));
				}
				// camera angles from the view vector
				float cameraRotX = 0f;
				float cameraRotY = 0f;
				float[] vv = info.viewVector;
				// The view vector is divided by its length and asin of each component gives
				// degrees. Example: (1, 0, 1) has a length of about 1.414, so cameraRotX is 45 and
				// cameraRotY is 0. An all-zero vector divides by zero and gives NaN angles.
				double vl = Math.sqrt(vv[0] * vv[0] + vv[1] * vv[1] + vv[2] * vv[2]);
				double Pi = Math.PI;
				cameraRotX = (float) ((180 * Math.asin(vv[0] / vl)) / Pi);
				cameraRotY = -(float) ((180 * Math.asin(vv[1] / vl)) / Pi);
				// The rotation angle pair adds its second entry to X and subtracts its first from
				// Y, before negative results are wrapped by one turn.
				if (info.rotationAngle != null)
				{
					cameraRotX += info.rotationAngle[1];
					cameraRotY += -info.rotationAngle[0];
				}
				if (cameraRotX < 0)
				{
					cameraRotX += 360;
				}
				if (cameraRotY < 0)
				{
					cameraRotY += 360;
				}
				f.setCameraRotationX(cameraRotX);
				f.setCameraRotationY(cameraRotY);
				f.setCameraZoom(0.0);
			}
		}
	}

	/**
	 * Parses an enhanced-geometry element into a new CustomGeometry and makes it the current
	 * geometry; if a geometry is already set, the element is skipped so the first geometry wins.
	 * Attributes fill the geometry and its GeometryInfo. Equation and handle children then add
	 * formulas and handles.
	 */
	private void readCustomGeometry() throws Exception
	{
		if (this.currentGeometry != null)
		{
			reader.skip();
			return;
		}
		CustomGeometry geometry = new CustomGeometry();
		this.currentGeometry = geometry;
		if (reader.hasAttributes())
		{
			while (reader.nextAttribute())
			{
				switch (attributeIndex.indexOf(reader.attributeName()))
				{
					case 40:
						// The type value becomes both the geometry id and, through adjustName, the
						// shape type name that readShape reports.
						adjustName = reader.readValue();
						geometry.id = adjustName;
						break;

					case 41:
						// Expects four space-separated numbers; fewer tokens make the array access
						// throw.
						String[] value = StringHelper.split(reader.readValue(), ' ');
						geometry.textRect = new RectangleF(NumberParser.parse(value[0]), NumberParser.parse(value[1]), NumberParser.parse(value[2]), NumberParser.parse(value[3]));
						break;

					case 42:
						geometry.setPathData(reader.readValue());
						break;

					case 43:
						geometry.setName(reader.readValue());
						break;

					case 44:
						geometry.hasFill = reader.readBoolean(false);
						break;

					case 45:
						geometry.stretchable = reader.readBoolean(false);
						break;

					case 46:
						geometry.type = reader.readValue();
						break;

					case 47:
						geometry.setStroked(reader.readBoolean(false));
						break;

					case 48:
						geometry.getGeometryInfo().extrusion = reader.readBoolean(false);
						break;

					case 49:
						{
							// Missing tokens leave the angle components at 0. Example: "30" gives
							// {30, 0}.
							String[] value1 = StringHelper.split(reader.readValue(), ' ');
							float x = 0f;
							float y = 0f;
							if (value1.length > 0)
							{
								x = (float) ValueConverter.parseNumber(value1[0]);
								if (value1.length > 1)
								{
									y = (float) ValueConverter.parseNumber(value1[1]);
								}
							}

							geometry.getGeometryInfo().rotationAngle = new float[]{x, y};
						}
						break;

					case 50:
						geometry.getGeometryInfo().extrusionColor = reader.readBoolean(false);
						break;

					case 51:
						String attr = reader.readValue();
						String[] value2 = StringHelper.split(attr, ' ');
						float depth = 0f;
						// Only the first token is used, converted to pixels at context.scale.
						if (value2.length > 0)
						{
							depth = ValueConverter.toPixels(context.scale, value2[0]);
						}
						geometry.getGeometryInfo().depth = depth;
						break;

					case 52:
						{
							String[] origin = StringHelper.split(reader.readValue(), ' ');
							float x = 0f;
							float y = 0f;
							if (origin.length > 0)
							{
								x = ValueConverter.toPixels(context.scale, origin[0]);
								if (origin.length > 1)
								{
									y = ValueConverter.toPixels(context.scale, origin[1]);
								}
							}

							geometry.getGeometryInfo().origin = new float[]{x, y};
						}
						break;

					case 53:
						{
							String[] skew = StringHelper.split(reader.readValue(), ' ');
							float x2 = 0f;
							float y2 = 0f;
							if (skew.length > 0)
							{
								x2 = ValueConverter.toPixels(context.scale, skew[0]);
								if (skew.length > 1)
								{
									y2 = ValueConverter.toPixels(context.scale, skew[1]);
								}
							}
							geometry.getGeometryInfo().skew = new float[]{x2, y2};
						}
						break;

					case 54:
					case 55:
						{
							// The value is split on spaces. The first token is taken after "(",
							// later ones before ")", and each is truncated to int; missing
							// components stay 0.
							String[] value3 = StringHelper.split(reader.readValue(), ' ');
							int x3 = 0;
							int y3 = 0;
							int z = 0;
							if (value3.length > 0)
							{
								double dpi = context.scale;
								x3 = (int) ValueConverter.parseNumber(StringHelper.substringAfter(value3[0], '('));
								if (value3.length > 1)
								{
									y3 = (int) ValueConverter.parseNumber(StringHelper.substringBefore(value3[1], ')'));
									if (value3.length > 2)
									{
										z = (int) ValueConverter.parseNumber(StringHelper.substringBefore(value3[2], ')'));
									}
								}
							}

							// Both light directions share this parsing, and the attribute name
							// picks which array receives the result.
							if ("extrusion-first-light-direction".equals(reader.attributeName()))
							{
								geometry.getGeometryInfo().firstLightDirection = new int[]{x3, y3, z};
							}
							else
							{
								geometry.getGeometryInfo().secondLightDirection = new int[]{x3, y3, z};
							}
						}
						break;

					case 56:
						{
							String value4 = reader.readValue();
							// Only percentages are accepted and stored as a fraction: "40%" gives
							// 0.4. A value without "%" leaves the field unchanged.
							if (value4.endsWith("%"))
							{
								value4 = value4.substring(0, 0 + (value4.length() - 1));
								geometry.getGeometryInfo().brightness = ((float) ValueConverter.parseNumber(value4)) / 100f;
							}
						}
						break;

					case 57:
						geometry.getGeometryInfo().lightFace = reader.readBoolean(false);
						break;

					case 58:
						geometry.getGeometryInfo().firstLightHarsh = reader.readBoolean(false);
						break;

					case 59:
						geometry.getGeometryInfo().secondLightHarsh = reader.readBoolean(false);
						break;

					case 60:
						{
							String value5 = reader.readValue();
							if (value5.endsWith("%"))
							{
								value5 = value5.substring(0, 0 + (value5.length() - 1));
								geometry.getGeometryInfo().firstLightLevel = ((float) ValueConverter.parseNumber(value5)) / 100f;
							}
						}
						break;

					case 61:
						{
							String value6 = reader.readValue();
							if (value6.endsWith("%"))
							{
								value6 = value6.substring(0, 0 + (value6.length() - 1));
								geometry.getGeometryInfo().secondLightLevel = ((float) ValueConverter.parseNumber(value6)) / 100f;
							}
						}
						break;
				}
			}
		}
		reader.beginContent();
		// An element without children ends here.
		if (reader.nodeType() == 4)
		{
			reader.endContent();
			return;
		}
		while (reader.nodeType() != 4)
		{
			reader.advance();
			// Only equation and handle children are read, and every element, read or not, is then
			// skipped.
			if (reader.nodeType() == 1)
			{
				if ("equation".equals(reader.attributeName()))
				{
					geometry.addEquation(reader.attribute("name", null), reader.attribute("formula", null));
				}
				else if ("handle".equals(reader.attributeName()))
				{
					// The handle is added to the geometry before its attributes are read.
					// Position, range and polar values are kept as raw attribute strings.
					GeometryHandle handle = new GeometryHandle(geometry);
					geometry.handles.add(handle);
					if (reader.hasAttributes())
					{
						while (reader.nextAttribute())
						{
							switch (attributeIndex.indexOf(reader.attributeName()))
							{
								case 65:
									handle.position = reader.attributeValue();
									break;

								case 66:
									handle.rangeXMinimum = reader.attributeValue();
									break;

								case 67:
									handle.rangeXMaximum = reader.attributeValue();
									break;

								case 68:
									handle.rangeYMinimum = reader.attributeValue();
									break;

								case 69:
									handle.rangeYMaximum = reader.attributeValue();
									break;

								case 70:
									handle.polar = reader.attributeValue();
									break;

								case 71:
									handle.radiusMinimum = reader.attributeValue();
									break;

								case 72:
									handle.radiusMaximum = reader.attributeValue();
									break;
							}
						}
					}
				}
				reader.skip();
			}
		}
		reader.endContent();
	}

	/**
	 * Reads one paragraph into the list. If the paragraph is not empty, a newline is first
	 * appended to the last run already in the list, so paragraphs are separated with no break
	 * before the first. Example: runs ending in "Hello" gain "Hello\n". Direct text takes the font
	 * of the paragraph's text style, and span children go to readParagraph.
	 */
	void readParagraphs(ArrayList list) throws Exception
	{
		if (reader.isEmpty())
		{
			reader.skip();
			return;
		}
		String style = null;
		// separator
		if (list.size() != 0)
		{
			TextRun2 separator = (TextRun2) list.get(list.size() - 1);
			separator.text += "\n";
			list.set(list.size() - 1, separator);
		}
		if (reader.hasAttributes())
		{
			while (reader.nextAttribute())
			{
				switch (attributeIndex.indexOf(reader.attributeName()))
				{
					case 9:
						style = reader.attributeValue();
						break;
				}
			}
		}
		reader.beginContent();

		FontInfo2 currentFont = null;
		// An unknown or missing style name leaves the font null for direct text.
		if (style != null)
		{
			TextStyle textStyle = (TextStyle) this.context.textStyles.get(style);
			if (textStyle != null)
			{
				currentFont = textStyle.font;
			}
		}
		while (reader.nodeType() != 4)
		{
			reader.advance();
			if (reader.nodeType() != 1)
			{
				if (reader.nodeType() == 3)
				{
					TextRun2 run = new TextRun2();
					run.text = reader.attributeValue();
					run.font = currentFont;
					ListUtil.add(list, run);
				}
				reader.skip();
				continue;
			}
			switch (attributeIndex.indexOf(reader.attributeName().toLowerCase()))
			{
				case 73:
					readParagraph(list, currentFont);
					break;

				default:
					reader.skip();
					break;
			}
		}
		reader.endContent();
	}

	/**
	 * Reads a span. Its style-name is looked up in context.fonts for the run font, and all nested
	 * text is flattened into one run. A span that is empty, either before or after its attributes,
	 * adds no run.
	 */
	void readParagraph(ArrayList list, FontInfo2 font) throws Exception
	{
		if (reader.isEmpty())
		{
			reader.skip();
			return;
		}
		TextRun2 run = new TextRun2();
		if (reader.hasAttributes())
		{
			while (reader.nextAttribute())
			{
				switch (attributeIndex.indexOf(reader.attributeName()))
				{
					case 9:
						// A name missing from the font table gives a null font.
						run.font = (FontInfo2) this.context.fonts.get(reader.attributeValue());
						break;

					default:
						break;
				}
			}
			reader.endAttributes();
		}
		if (reader.isEmpty())
		{
			reader.skip();
		}
		else
		{
			StringBuilder value = new StringBuilder();
			readTextContent(value, reader);
			run.text = StringBuilderUtil.build(value);
			ListUtil.add(list, run);
		}
	}

	/**
	 * Appends every text segment below the current element to value, in document order. It
	 * recurses into non-empty child elements and skips all other nodes.
	 */
	private void readTextContent(StringBuilder value, OdfXmlReader reader) throws Exception
	{
		if (reader.isEmpty())
		{
			reader.skip();
			return;
		}
		reader.beginContent();
		while (reader.nodeType() != 4)
		{
			reader.advance();
			if (reader.nodeType() == 3)
			{
				TextSegment segment = reader.textSegment();
				// Each segment is a slice of a larger buffer, so only the characters from start
				// for length are appended.
				value.append(segment.text, segment.start, segment.length);
				reader.skip();
			}
			else if (reader.nodeType() != 1)
			{
				reader.skip();
			}
			else if (reader.isEmpty())
			{
				reader.skip();
			}
			else
			{
				readTextContent(value, reader);
			}
		}
		reader.endContent();
	}

	/**
	 * Copies a graphic style onto a shape: fill colour, lock state, insets, line width and cap,
	 * fill type or shadow colour, image fill, dash and line settings, arrows, flip, shadow and an
	 * extrusion gradient. It is static so importShapes can also apply it to pictures.
	 */
	static void applyGraphicStyle(ViewContext shape, ImportContext context, GraphicStyle style)
			throws Exception
	{
		StyleProperties props = style.properties;
		if (props.colorText != null)
		{
			shape.setFillColor(ValueConverter.parseColor(props.colorText));
		}
		if (props.visibility != null)
		{
			// Only the value at lookup position 74 unlocks the shape; any other value leaves it
			// unchanged.
			switch (attributeIndex.indexOf(props.visibility))
			{
				case 74:
					shape.setLocked(false);
					break;

				default:
					break;
			}
		}
		// Any one inset present sets all four, passing the missing ones to parseCoordinate as
		// null, and turns off the line format's defaults.
		if ((props.insetLeft != null) || (props.insetTop != null) || (props.insetRight != null) || (props.insetBottom != null))
		{
			LineFormat lineFormat = shape.getProperties().getLineFormat();

			lineFormat.setLeftInset(ValueConverter.parseCoordinate(context.scale, props.insetLeft));
			lineFormat.setTopInset(ValueConverter.parseCoordinate(context.scale, props.insetTop));
			lineFormat.setRightInset(ValueConverter.parseCoordinate(context.scale, props.insetRight));
			lineFormat.setBottomInset(ValueConverter.parseCoordinate(context.scale, props.insetBottom));
			lineFormat.setUseDefault(false);
		}
		if (props.lineWidthText != null)
		{
			shape.getProperties().getLineFormat().setWidth(ValueConverter.parseLineWidth(props.lineWidthText));
		}
		if (props.lineCapText != null)
		{
			shape.getProperties().getLineFormat().setCap(ValueConverter.parseLineCap(props.lineCapText));
		}
		if (props.fillType != null)
		{
			// The fill type is chosen by lookup position: bitmap sets type 4, and none sets type
			// 1. solid sets type 2 with the style colour and a transparency of 1 minus the style
			// value, so 0.25 gives 0.75.
			switch (attributeIndex.indexOf(props.fillType))
			{
				case 75:
					shape.getFill().setFill(4);
					break;

				case 76:
					shape.getFill().setFill(2);
					shape.getFill().getColorFormat().setColor(props.color);
					shape.getFill().getColorFormat().setTransparency(1.0 - props.transparency);
					break;

				case 77:
					shape.getFill().setFill(1);
					break;

				default:
					break;
			}
		}
		else
		{
			// The shadow colour is set only when the style has no fill type and the shape's handle
			// is ShapeProperties.
			if (props.useShadow)
			{
				if (shape.shapeReference != null)
				{
					ShapeProperties agen = TypeCast.castTo(shape.shapeReference.handle, ShapeProperties.class);
					if (agen != null)
					{
						// Example: ARGB 0xFF112233 gives 0x332211, and the OR with 33554432
						// (0x02000000) gives 0x02332211; the alpha byte is dropped.
						int inner = props.color.toArgb();
						// swap the red and blue channels
						agen.setShadowColor(((((inner & 255) << 16) | (inner >> 8 & 255) << 8) | (inner >> 16 & 255)) | 33554432);
					}
				}
			}
		}
		// An image fill is looked up by adjustKey only when the context holds image fills.
		if (context.imageFills != null && context.imageFills.size() > 0)
		{
			if (props.adjustKey != null)
			{
				ImageFrame image = (ImageFrame) context.imageFills.get(props.adjustKey);

				if (image != null)
				{
					applyImageFill(shape, context, image);
				}
			}
		}
		LineStyle lineStyle = shape.getStyleHolder().getLineStyle();
		if (props.dashStyle != null)
		{
			// A dash style of "none" hides the line with fill type 1; any other value is parsed
			// with the current dash style as the fallback.
			if (!"none".equals(props.dashStyle))
			{
				lineStyle.setDashStyle(DashStyleMapper.parseDash(props.dashStyle, lineStyle.getDashStyle()));
			}
			else
			{
				lineStyle.setFill(1);
			}
		}
		else
		{
			// default border for every shape type but 25
			switch (shape.getShapeType())
			{
				case 25:
					break;

				default:
					shape.getStyleHolder().getLineStyle().setFill(2);
					break;
			}
		}
		// Line details are applied unless the line type is 1; the weight defaults to 1.0 when no
		// weight text is set.
		if (lineStyle.getType() != 1)
		{
			lineStyle.setFill(2);
			lineStyle.setWeight(props.weightText == null ? 1.0 : ValueConverter.toPixels(context.scale, props.weightText));
			if (props.hasTransparency)
			{
				lineStyle.getColorFormat().setColor(props.lineColor);
			}
			if (props.lineTransparencyText != null)
			{
				lineStyle.setTransparency(ValueConverter.parseOpacity(props.lineTransparencyText));
			}
			lineStyle.setJoin(DashStyleMapper.parseJoin(props.joinText));
			if (!StringHelper.isNullOrEmpty(props.beginArrowText))
			{
				lineStyle.setBeginArrow(DashStyleMapper.parseArrow(props.beginArrowText.toLowerCase()));
				// An arrow text that parses to 0 is replaced by 5, so a non-empty arrow text never
				// leaves arrow kind 0.
				if (lineStyle.getBeginArrow() == 0)
				{
					lineStyle.setBeginArrow(5);
				}
			}
			if (!StringHelper.isNullOrEmpty(props.endArrowText))
			{
				lineStyle.setEndArrow(DashStyleMapper.parseArrow(props.endArrowText.toLowerCase()));
				if (lineStyle.getEndArrow() == 0)
				{
					lineStyle.setEndArrow(5);
				}
			}
		}
		if (props.flip != null)
		{
			// Flip values other than the two listed names leave the shape unflipped.
			switch (attributeIndex.indexOf(props.flip))
			{
				case 78:
					shape.setFlipHorizontal(true);
					break;

				case 79:
					shape.setFlipVertical(true);
					break;

				default:
					break;
			}
		}
		if (props.hasShadow)
		{
			shape.getShadow().setVisible(true);
			shape.getShadow().setOffset(props.shadowOffset);
			// Without distance text the blur is 1.0, and without blur text the opacity is 0.
			shape.getShadow().setBlur(props.shadowDistanceText == null ? 1.0 : ValueConverter.parseCoordinate(context.scale, props.shadowDistanceText));
			shape.getShadow().setBlur(props.shadowDistanceText == null ? 1.0 : ValueConverter.parseCoordinate(context.scale, props.shadowDistanceText));
			if (StringHelper.isNullOrEmpty(props.blurText))
			{
				shape.getShadow().setOpacity(0.0);
			}
			else
			{
				shape.getShadow().setOpacity(ValueConverter.parseBlur(props.blurText));
			}
		}
		// The gradient is set only when the shape's linked geometry is extruded and the style asks
		// for a gradient.
		if (shape.pathSink != null)
		{
			if (shape.pathSink.isExtruded())
			{
				if (props.useGradient)
				{
					GradientStop2 stop2 = new GradientStop2(true, 2, props.gradientColor.toArgb());
					shape.getStyleHolder().getThreeD().gradient = stop2;
				}
			}
		}
	}

	/**
	 * Reads the image named by the frame's URL from the package and makes it a blip fill of type 4
	 * with mode 2, keeping the URL with the bytes.
	 */
	private static void applyImageFill(ViewContext shape, ImportContext cfg, ImageFrame image) throws Exception
	{
		byte[] imageData = PackageUtil.readEntry(cfg.packageSource, image.getUrl(), false);
		shape.getFill().setFill(4);
		BlipFill fill = shape.getFill().getBlipFill();
		fill.setData(imageData);
		fill.mode = 2;
		fill.url = image.getUrl();
	}

	/**
	 * Returns inline content text as bytes in the default encoding; otherwise returns the package
	 * entry or folder named by href. Returns null when neither is set.
	 */
	private byte[] loadObjectBytes(ObjectReference info) throws Exception
	{
		if (info.contentPath != null)
		{
			return TextEncoding.getDefault().getBytes(info.contentPath);
		}
		if (info.href == null)
		{
			return null;
		}
		// try from local package
		return loadPackageBytes(this.context.packageSource, info.href, false);
	}

	/**
	 * Returns the bytes of the package entry at href, ignoring one trailing slash. If no entry
	 * matches, strict mode returns null. Otherwise every entry under href plus "/" is copied into
	 * a new in-memory package with relative paths and a manifest, and its bytes are returned, or
	 * null when nothing lies under href.
	 */
	static byte[] loadPackageBytes(PackageSource packageSource, String href, boolean strict) throws Exception
	{
		if (href.endsWith("/"))
		{
			href = href.substring(0, 0 + (href.length() - 1));
		}

		PackageEntry entry = packageSource.findEntry(href);
		byte[] data = null;
		if (entry == null)
		{
			if (strict)
			{
				return null;
			}
			// no direct entry: pack the entries of the sub-folder into a new package
			MemoryStream memory = new MemoryStream();
			DataWriter packStream = new DataWriter(memory);
			packStream.setCompressionLevel(2);
			packStream.setMethod(0);
			ArrayList manifest = new ArrayList();
			int index = 0;
			// Example: for href "Object 1", the entry "Object 1/content.xml" is stored as
			// "content.xml", and "Object 1/" itself becomes the manifest root "/".
			for (PackageEntry item : (Iterable<PackageEntry>) packageSource)
			{
				String name = item.getName();
				if (name.startsWith(href + "/"))
				{
					// The manifest's own entry is listed once, on the first matching entry.
					if (index == 0)
					{
						// add manifest data for correct opening
						ListUtil.add(manifest, new ManifestEntry("text/xml", "META-INF/manifest.xml"));
					}
					index++;
					// The folder entry is recorded as the root of a text document and is not
					// copied.
					if (StringHelper.equalsText(name, href + "/"))
					{
						ListUtil.add(manifest, new ManifestEntry("application/vnd.oasis.opendocument.text", "/"));
						continue;
					}
					// Directory entries are created empty with the current time; file entries are
					// copied with their data.
					if (item.isDirectory())
					{
						packStream.createEntry(item.getName().substring(href.length() + 1)).setLastModified(CalendarDate.now());
						packStream.flush();
					}
					else
					{
						PackageUtil.writeEntry(packageSource, item, packStream, item.getName().substring(href.length() + 1));
					}
					ListUtil.add(manifest, new ManifestEntry("text/xml", item.getName().substring(href.length() + 1)));
				}
			}
			// The manifest is written last, after all the copied entries.
			if (manifest.size() > 0)
			{
				writeManifest(manifest, packStream);
			}
			// The writer is finished and closed even when nothing matched, but bytes are returned
			// only when the manifest has entries.
			packStream.finish();
			packStream.close();
			if (manifest.size() > 0)
			{
				data = memory.toArray();
			}
			memory.close();
		}
		else
		{
			data = PackageUtil.readEntryData(packageSource, entry);
		}
		return data;
	}

	/**
	 * Writes manifest.xml into the package stream: a manifest root with its namespace, then one
	 * file-entry per item, in list order, giving its media type and full path.
	 */
	static void writeManifest(ArrayList manifest, DataWriter stream) throws Exception
	{
		String prefix;
		String localName;
		XmlWriter writer = XmlWriterFactory.create("META-INF/manifest.xml", stream, null);
		writer.startDocument();
		prefix = "manifest";
		localName = "manifest";
		writer.startElement(prefix + ':' + localName);
		writer.writeAttribute("xmlns", "manifest", null, "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
		for (int i = 0; i < manifest.size(); i++)
		{
			ManifestEntry entry = (ManifestEntry) manifest.get(i);
			localName = "file-entry";
			writer.startElement(prefix + ':' + localName);
			writer.writeAttribute(prefix, "media-type", null, entry.getMediaType());
			writer.writeAttribute(prefix, "full-path", null, entry.getPath());
			writer.endElement();
		}
		writer.endElement();
		writer.endDocument();
		writer.setIndent(1);
		writer.close();
	}

	/**
	 * Turns each collected ShapeBounds into a worksheet object, in list order. Each entry first
	 * gets its connector end and cell anchor resolved. Entries with a shape type become
	 * autoshapes, form controls or preset pictures; the rest become embedded documents, OLE
	 * objects or pictures from their image frame. An exception for one entry is swallowed and the
	 * loop goes on to the next.
	 */
	void importShapes(PageContext page) throws Exception
	{
		Worksheet3 worksheet = page.worksheet;
		ImportContext context = page.context;
		// Default workbook font, used for text on pictures made from image frames.
		FontInfo2 currentFont = context.book.getSettings().getDefaultFont();
		for (int index = 0; index < page.shapes.size(); index++)
		{
			try
			{
				ShapeBounds b = (ShapeBounds) page.shapes.get(index);
				resolveConnectorEnds(page, b);
				ContainerNode group = (ContainerNode) b.props.get("group");
				// apply group levels and relative offset
				if (group != null && b.offsetX == 0 && b.offsetY == 0)
				{
					// Only entries not yet anchored, with both offsets 0, are resolved. The pixel
					// position is converted relative to the group's row and column range: offsetX
					// takes the row part and top the rounded remainder, and offsetY and left are
					// set the same way from the columns.
					double[] groupRows = group.getRowRange();
					double[] boundRows = GridMath.resolveRowRangeDouble(group, (int) groupRows[0], groupRows[1], b.top);
					b.offsetX = (int) boundRows[0];
					b.top = (int) (boundRows[1] + 0.5);
					double[] groupColumns = group.getColumnRange();
					double[] boundColumns = GridMath.resolveColumnRangeDouble(group, (int) groupColumns[0], groupColumns[1], b.left);
					b.offsetY = (int) boundColumns[0];
					b.left = (int) (boundColumns[1] + 0.5);
				}
				else if (b.offsetX == 0 && b.offsetY == 0)
				{
					// calculate offset levels
					ViewContext probe = new ViewContext(worksheet.getShapeFactory(), 29, worksheet.getShapeFactory());
					// Outside a group, a probe context resolves the position from row and column 0
					// of the sheet.
					double[] boundRows = GridMath.resolveRowRangeDouble(probe, 0, 0.0, b.top);
					b.offsetX = (int) boundRows[0];
					b.top = (int) (boundRows[1] + 0.5);
					double[] boundColumns = GridMath.resolveColumnRangeDouble(probe, 0, 0.0, b.left);
					b.offsetY = (int) boundColumns[0];
					b.left = (int) (boundColumns[1] + 0.5);
				}
				String type = (String) b.props.get("autoShapeType");
				if (type != null)
				{
					PathSink geometry = (PathSink) b.props.get("geometry");
					CustomShapeDef custom = TypeCast.castTo(geometry, CustomShapeDef.class);
					ViewContext shape;
					// Plain geometry maps its type name to a shape; a CustomShapeDef picks a form
					// control, a preset picture or a typed shape.
					if (custom == null)
					{
						shape = worksheet.getShapeFactory().createShape(ShapeTypeMapper.getShapeName(type), b.offsetX, (int) b.top, b.offsetY, (int) b.left, (int) b.width, (int) b.height);
					}
					else
					{
						int shapeType = ShapeTypeMapper.getShapeType(custom);
						// Custom type 17 builds a sized control whose properties take colours, a
						// linked value and a scale from the definition.
						if (shapeType == 17)
						{
							ViewContext template = worksheet.getShapeFactory().createSized(10, b.offsetX, (int) b.top, b.offsetY, (int) b.left, (int) b.height, (int) b.width);
							ShapeProperties shapeProperties = TypeCast.castTo(template.shapeReference.handle, ShapeProperties.class);
							if (shapeProperties != null)
							{
								if (NumberParserHelper.isValid(custom.highlightColor))
								{
									shapeProperties.setOuterColor(NumberFormats.parseHex(custom.highlightColor));
								}
								if (NumberParserHelper.isValid(custom.lineColor))
								{
									shapeProperties.setInnerColor(NumberFormats.parseHex(custom.lineColor));
								}
								// A fill colour sets the style index directly. Otherwise a cell
								// reference supplies it from the referenced cell's integer value,
								// and the reference is also stored as a formula.
								if (custom.fillColor != null)
								{
									if (NumberParserHelper.isValid(custom.fillColor))
									{
										shapeProperties.setStyleIndex(NumberFormats.parseHex(custom.fillColor));
									}
								}
								else if (custom.reference != null)
								{
									int pos = custom.reference.indexOf('.');
									if (pos > -1)
									{
										// Example: "'My Sheet'.b2" looks up sheet "My Sheet" and
										// cell "B2", and stores the formula "'My Sheet'!b2".
										String sheetName = custom.reference.substring(0, 0 + pos).replace('\'', ' ').trim();
										String addr0 = custom.reference.substring(pos + 1);
										Worksheet3 sheet1 = this.context.book.getStyles().getSheetByName(sheetName);
										if (sheet1 != null)
										{
											Cell cell1 = sheet1.getCells().findCell(addr0.toUpperCase());
											if (cell1 != null)
											{
												shapeProperties.setStyleIndex(cell1.getIntValue());
											}
										}
										shapeProperties.setFormula(custom.reference.replace('.', '!'));
									}
									else
									{
										Cell cell = worksheet.getCells().findCell(custom.reference.toUpperCase());
										if (cell != null)
										{
											shapeProperties.setStyleIndex(cell.getIntValue());
										}
										shapeProperties.setFormula(custom.reference);
									}
								}
								// The scale defaults to 50 and is replaced by a number read from
								// sizeCode, times 100. Example: "PT12S" gives "12" and a scale of
								// 1200, and "150S" gives "150" and 15000.
								shapeProperties.setScale(50);
								String size0 = null;
								int tPos = custom.sizeCode.length();
								if ((custom.sizeCode.startsWith("PT") && custom.sizeCode.endsWith("S")))
								{
									size0 = custom.sizeCode.substring(2, 2 + (tPos - 3));
								}
								else
								{
									if (custom.sizeCode.endsWith("PT"))
									{
										size0 = custom.sizeCode.substring(2, 2 + (tPos - 2));
									}
									else
									{
										if (custom.sizeCode.endsWith("S"))
										{
											size0 = custom.sizeCode.substring(0, 0 + (tPos - 1));
										}
									}
								}
								if (size0 != null && NumberParserHelper.isValid(size0))
								{
									shapeProperties.setScale((int) (NumberFormats.parseDouble(size0) * 100));
								}
							}
							shape = template;
						}
						else if (!StringHelper.isNullOrEmpty(custom.presetName))
						{
							PictureShape template2 = new PictureShape(worksheet.getShapeFactory());
							template2.setGeometry(worksheet.getShapeFactory().createGeometry(template2, ShapeTypeResolver.resolve(custom.presetName)));
							template2.setPlacement(b.offsetX, (int) b.top, b.offsetY, (int) b.left, (int) b.width, (int) b.height);
							shape = template2;
						}
						else
						{
							shape = worksheet.getShapeFactory().createTyped(shapeType, b.offsetX, (int) b.top, b.offsetY, (int) b.left, (int) b.width, (int) b.height);
						}
					}

					// update reference
					geometry.left = (int) b.left;
					// The geometry takes the final placement and is linked to the shape in both
					// directions before styling.
					geometry.top = (int) b.top;
					geometry.width = shape.getWidth();
					geometry.height = shape.getHeight();
					// store related shape
					geometry.slot = shape;
					shape.pathSink = geometry;
					applyShapeStyle(shape, b.props, geometry);
					if (custom != null)
					{
						ShapeTypeResolver.applyGeometry(shape, custom);
					}
					shape.setRotation(geometry.rotation);
				}
				else
				{
					// embedded object
					if (b.objectRef != null && b.objectRef.isValid())
					{
						ObjectReference info = b.objectRef;
						boolean embedded = info.isEmbedded(context);
						ContentReader ooxml = null;
						SeekableStream stream = null;
						// The embedded document is read from href plus "/content.xml", or href
						// plus "content.xml" when href already ends in a slash.
						if (embedded)
						{
							String url = info.href;
							String path;
							if (url != null && url.endsWith("/"))
							{
								path = url + "content.xml";
							}
							else
							{
								path = url + "/content.xml";
							}
							stream = this.context.openStream(path);
							if (stream != null)
							{
								ooxml = XmlReaderHelper.openXml(stream, null, false);
							}
						}
						// Packaged objects fall back to parsing their inline content path.
						if (ooxml == null && info.isPackaged(context))
						{
							ooxml = XmlReaderHelper.openPath(info.contentPath);
						}
						// A document with a root is written by ShapeWriter, and the continue skips
						// the OLE and picture paths for this entry.
						if (ooxml != null && ooxml.getRoot() != null)
						{
							ShapeWriter writer = new ShapeWriter(this.context, worksheet, b);
							writer.write(ooxml);
							continue;
						}
						if (stream != null)
						{
							stream.close();
						}
						try
						{
							// Failures inside this block are caught below and fall through to the
							// image-frame path.
							String link = null;
							byte[] objectData = null;

							// A file URL becomes an external reference: an external package
							// definition and sheet are added, and a name-table range is set for
							// the returned index. The link text points to that index. Example:
							// index 3 gives the link [3]!''''.
							if (info.href != null && info.href.startsWith("file:///"))
							{
								// create external sheet definition
								ExternalRef externalRef = new ExternalRef(4);
								String key = "Package";
								String packagePath = UriHelper.toPackagePath(info.href);
								if (packagePath.endsWith("/"))
								{
									packagePath = packagePath.substring(0, 0 + (packagePath.length() - 1));
								}
								externalRef.setDefinition(key, packagePath);
								ExternalSheet extSheet = new ExternalSheet(externalRef);
								extSheet.setExternal(true);
								extSheet.setLinked(true);
								ListUtil.add(externalRef.getEntries(), extSheet);

								int sheet2 = worksheet.getWorkbook().getStyles().getExternalRefs().add(externalRef);
								// add defined name (emulate reference)
								worksheet.getWorkbook().getStyles().getNameTable().setRange(sheet2 & 0xffff, 0xfffe, 0xfffe);
								link = "[" + sheet2 + "]!''''";
							}
							else
							{
								// get object streams from package
								objectData = loadObjectBytes(info);
							}
							// An OLE object needs object bytes or a link. Its preview image comes
							// from the frame's inline data, then from the exact package entry,
							// then from the bundled NoImage.png.
							if ((objectData != null && objectData.length > 0) || link != null)
							{
								byte[] imageData = b.imageFrame == null ? null : b.imageFrame.binaryData;
								if (imageData == null && b.imageFrame != null)
								{
									imageData = loadPackageBytes(this.context.packageSource, b.imageFrame.getUrl(), true);
								}
								if (imageData == null)
								{
									imageData = ResourceLoader.load("NoImage.png");
								}
								FormulaRecord ole = worksheet.getShapeFactory().createOle(b.offsetX, (int) b.top, b.offsetY, (int) b.left, (int) b.width, (int) b.height, imageData);
								// Unanchored objects are placed by absolute pixel position.
								if (b.offsetX == 0 && b.offsetY == 0)
								{
									// emulate ole placement at cell
									ole.setPlacement(0, false, (int) b.left, (int) b.top, (int) b.height, (int) b.width);
								}
								if (link != null)
								{
									ole.setFormulaText(link);
								}
								ole.setData(objectData);
								ole.setProgId("Word.OpenDocumentText.12");
								if (info.classId != null)
								{
									ole.setClassId(new ColorRef(info.classId));
								}
								continue;
							}
						}
						catch (Exception exc)
						{
						}
					}
					// frame binary data
					if (b.imageFrame != null)
					{
						// An image frame becomes a picture built from its inline data or the exact
						// package entry; without either, nothing is added.
						byte[] imageData = b.imageFrame.binaryData;
						if (imageData == null)
						{
							imageData = loadPackageBytes(this.context.packageSource, b.imageFrame.getUrl(), true);
						}
						if (imageData != null)
						{
							// The picture is created at 100 by 100 and then placed: by absolute
							// position when unanchored, otherwise from resolved row and column
							// ranges.
							PictureShape picture = page.worksheet.getShapeFactory().createPicture(b.offsetX, b.offsetY, new MemoryStream(imageData), 100, 100);
							if (picture != null)
							{
								picture.setName(b.name);
								picture.setTitle(b.title);
								picture.setDescription(b.description);
								if (b.offsetX == 0 && b.offsetY == 0)
								{
									picture.setPlacement(0, false, (int) b.left, (int) b.top, (int) b.height, (int) b.width);
								}
								else
								{
									int rowIndex = b.offsetX;
									int rowSpan = 0;
									int columnIndex = b.offsetY;
									int[] rowOffset = GridMath.resolveRowRange(picture.getWorksheet(), rowIndex, rowSpan, (int) b.top, picture.reverseRows);
									int[] columnOffset = GridMath.resolveColumnRange(picture.getWorksheet(), columnIndex, 0, (int) b.left);
									int horizontalSize = (int) b.width;
									int verticalSize = (int) b.height;
									// The collected size is used only when both size ratios
									// against the created picture stay within 10000; otherwise -1
									// is passed for width and height.
									if (horizontalSize / picture.getHeight() <= 10000 && verticalSize / picture.getWidth() <= 10000)
									{
										picture.setPlacement(rowOffset[0], rowOffset[1], columnOffset[0], columnOffset[1], (int) b.width, (int) b.height);
									}
									else
									{
										// extreme size ratio
										picture.setPlacement(rowOffset[0], rowOffset[1], columnOffset[0], columnOffset[1], -1, -1);
									}
								}
								if (b.imageFrame.paragraphs != null)
								{
									if (b.imageFrame.paragraphs.size() != 0)
									{
										// apply image text
										ShapeFillApplier.apply(b.imageFrame.paragraphs, picture.getProperties(), currentFont);
									}
								}
							}
							// Style, hyperlink and z-index from the frame's properties are applied
							// after placement.
							if (b.props.get("styleName") != null)
							{
								GraphicStyle style1 = (GraphicStyle) this.context.graphicStyles.get(b.props.get("styleName"));
								if (picture != null && style1 != null)
								{
									applyGraphicStyle(picture, this.context, style1);
								}
							}
							if (b.props.get("href") != null)
							{
								picture.setHyperlink((String) b.props.get("href"));
							}
							if (b.props.get("zIndex") != null)
							{
								picture.setZIndex(NumberParser.parse((String) b.props.get("zIndex")));
							}
						}
					}
				}
			}
			catch (Exception exc)
			{
			}
		}
	}
}
