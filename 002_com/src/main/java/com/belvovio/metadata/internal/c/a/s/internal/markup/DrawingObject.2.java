/*
 * Models a drawing object with many optional string attributes, a few numeric or enumerated ones,
 * and child elements for title, description, event listeners, glue points, text bodies and
 * enhanced geometry. One name table drives the reading constructor's attribute matcher, its child
 * handler, write and createTextBody. Attributes are stored as they appear in the source. Unset
 * fields keep null or a marker value, and write skips them. Child elements are written back in a
 * fixed order, whatever order they were read in.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Disposable;
import com.belvovio.metadata.internal.core.formats.office.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.formats.office.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.formats.office.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class DrawingObject extends ChartElementBase
{
	private String engine;
	private String data;
	private String svgX;
	private String svgY;
	private String svgWidth;
	private String svgHeight;
	/**
	 * Unsigned 32-bit value; 0xffffffff marks it unset.
	 */
	private long zIndex;
	private String id;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	private String name;
	private String endCellAddress;
	private String endX;
	private String endY;
	/**
	 * Three states: -1 unset, 1 true, and any other value written as false.
	 */
	private byte tableBackground;
	/**
	 * 0 means no anchor type; write omits the attribute in that case.
	 */
	private int anchorType;
	/**
	 * Uses the same 0xffffffff unset marker as zIndex.
	 */
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String svgTitle;
	private String description;
	private EventListenersElement eventListeners;
	/**
	 * Filled in document order from glue-point children and written back in that order.
	 */
	private ItemList<DrawingPosition> gluePoints;
	/**
	 * Paragraphs and lists share one list, each wrapped in a VmlChild that carries its element
	 * name, so their relative order survives a round trip.
	 */
	private ItemList<VmlChild> textBodies;
	private DrawingShapeStyle enhancedGeometry;

	/**
	 * Indexes 0 to 22 are attribute names and 23 to 29 are child element names; the switches
	 * below, write and createTextBody all depend on these positions, so inserting a name shifts
	 * every case after it.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("draw:engine", "draw:data", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list", "enhanced-geometry");

	public DrawingObject(final XmlNodeReader reader)
	{
		resetDefaults();
		skipUnmatched(reader, new NameValueMatcher()
		{

			@Override
			public boolean matches(String value, String value1)
			{
				// Each recognised case breaks to the shared return true; only the default reports
				// an attribute as unmatched.
				switch (attributeNames.indexOf(value))
				{
				case 0:
					engine = value1;
					break;
				case 1:
					data = value1;
					break;
				case 2:
					svgX = value1;
					break;
				case 3:
					svgY = value1;
					break;
				case 4:
					svgWidth = value1;
					break;
				case 5:
					svgHeight = value1;
					break;
				case 6:
					// Parsed as unsigned; a value that is never seen keeps the unset marker from
					// resetDefaults.
					zIndex = ChartElementBase.parseUnsignedInt(value1);
					break;
				case 7:
					id = value1;
					break;
				case 8:
					layer = value1;
					break;
				case 9:
					styleName = value1;
					break;
				case 10:
					classNames = value1;
					break;
				case 11:
					presentationStyleName = value1;
					break;
				case 12:
					presentationClassNames = value1;
					break;
				case 13:
					transform = value1;
					break;
				case 14:
					name = value1;
					break;
				case 15:
					endCellAddress = value1;
					break;
				case 16:
					endX = value1;
					break;
				case 17:
					endY = value1;
					break;
				case 18:
					// The parsed tri-state byte follows the -1, 1, other scheme that write uses.
					tableBackground = ChartElementBase.parseTriState(value1);
					break;
				case 19:
					anchorType = AnchorTypeConverter.parse(value1);
					break;
				case 20:
					anchorPageNumber = ChartElementBase.parseUnsignedInt(value1);
					break;
				case 21:
					textStyleName = value1;
					break;
				case 22:
					captionId = value1;
					break;
				default:
					return false;
				}

				return true;
			}
		});

		readChildren(reader, new ElementHandler()
		{

			@Override
			public boolean handle(XmlNodeReader reader1)
			{
				// Child names are looked up in the same table, so only indexes 23 to 29 are
				// handled here.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
				case 23:
					// Takes the text read first, and for a non-empty element keeps reading and
					// appending until the node type reaches 15, so text split across several nodes
					// is joined into one string.
					svgTitle = reader.readString();
					if (!reader.isEmptyElement())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							svgTitle = StringHelper.append(svgTitle, reader.readString());
						}
					}
					break;

				case 24:
					// Collects the description text the same way as the title above.
					description = reader.readString();
					if (!reader.isEmptyElement())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							description = StringHelper.append(description, reader.readString());
						}
					}
					break;

				case 25:
					eventListeners = new EventListenersElement(reader);
					break;

				case 26:
					// Glue points are appended, so a repeated element adds another entry rather
					// than replacing one.
					DrawingPosition position = new DrawingPosition(reader);
					gluePoints.addItem(position);
					break;

				case 27:
					// The paragraph is stored under the name "p" so that write can later pick the
					// matching cast by looking that name up in the table.
					OdfTextContent text = new OdfTextContent(reader);
					textBodies.addItem(new VmlChild("p", text));
					break;

				case 28:
					ListElement list = new ListElement(reader);
					textBodies.addItem(new VmlChild("list", list));
					break;

				case 29:
					// A later enhanced-geometry child replaces an earlier one while reading; only
					// createEnhancedGeometry refuses a second one.
					enhancedGeometry = new DrawingShapeStyle(reader);
					break;

				default:
					return false;
				}
				return true;
			}
		});
	}

	public DrawingObject()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// These markers let write tell a value that was never set apart from a real one.
		zIndex = 0xffffffffl;
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 0xffffffffl;
		gluePoints = new ItemList<DrawingPosition>();
		textBodies = new ItemList<VmlChild>();
	}

	@Override
	public void write(String tag, MarkupWriter writer, String nodeName)
	{
		writer.writeStartElement(tag, nodeName, null);

		// Attributes are written in table order, and each is added only when it is non-null or
		// differs from its unset marker.
		if (engine != null)
		{
			writer.writeAttribute("draw:engine", engine);
		}

		if (data != null)
		{
			writer.writeAttribute("draw:data", data);
		}

		if (svgX != null)
		{
			writer.writeAttribute("svg:x", svgX);
		}

		if (svgY != null)
		{
			writer.writeAttribute("svg:y", svgY);
		}

		if (svgWidth != null)
		{
			writer.writeAttribute("svg:width", svgWidth);
		}

		if (svgHeight != null)
		{
			writer.writeAttribute("svg:height", svgHeight);
		}

		// Only the low 32 bits are compared, so a parsed z-index of 3 writes "3" and the default
		// writes nothing.
		if ((zIndex & 0xffffffffl) != 0xffffffffl)
		{
			writer.writeAttribute("draw:z-index", XmlBooleanParser.formatUnsigned(zIndex));
		}
		if (id != null)
		{
			writer.writeAttribute("draw:id", id);
		}

		if (layer != null)
		{
			writer.writeAttribute("draw:layer", layer);
		}

		if (styleName != null)
		{
			writer.writeAttribute("draw:style-name", styleName);
		}

		if (classNames != null)
		{
			writer.writeAttribute("draw:class-names", classNames);
		}

		if (presentationStyleName != null)
		{
			writer.writeAttribute("presentation:style-name", presentationStyleName);
		}

		if (presentationClassNames != null)
		{
			writer.writeAttribute("presentation:class-names", presentationClassNames);
		}

		if (transform != null)
		{
			writer.writeAttribute("draw:transform", transform);
		}

		if (name != null)
		{
			writer.writeAttribute("draw:name", name);
		}

		if (endCellAddress != null)
		{
			writer.writeAttribute("table:end-cell-address", endCellAddress);
		}

		if (endX != null)
		{
			writer.writeAttribute("table:end-x", endX);
		}

		if (endY != null)
		{
			writer.writeAttribute("table:end-y", endY);
		}

		if (tableBackground != -1)
		{
			// A stored 1 writes "true"; any other value that is not -1, for example 0, writes
			// "false".
			writer.writeAttribute("table:table-background", (tableBackground == 1) ? "true" : "false");
		}

		if (anchorType != 0)
		{
			writer.writeAttribute("text:anchor-type", AnchorTypeConverter.format(anchorType));
		}
		if ((anchorPageNumber & 0xffffffffl) != 0xffffffffl)
		{
			writer.writeAttribute("text:anchor-page-number", XmlBooleanParser.formatUnsigned(anchorPageNumber));
		}
		if (textStyleName != null)
		{
			writer.writeAttribute("draw:text-style-name", textStyleName);
		}

		if (captionId != null)
		{
			writer.writeAttribute("draw:caption-id", captionId);
		}

		if (svgTitle != null)
		{
			// Child elements follow all attributes, in the order title, description, event
			// listeners, glue points, text bodies and enhanced geometry.
			writeTextElement("svg", writer, "title", svgTitle, false);
		}

		if (description != null)
		{
			writeTextElement("svg", writer, "desc", description, false);
		}

		if (eventListeners != null)
		{
			eventListeners.write("office", writer, "event-listeners");
		}

		Iterator<DrawingPosition> i = gluePoints.getEnumerator();
		try
		{
			while (i.hasNext())
			{
				i.next().write("draw", writer, "glue-point");
			}

		}
		finally
		{
			if (TypeConverter.isIterator(i, Disposable.class))
			{
				((Disposable)i).dispose();
			}
		}

		Iterator<VmlChild> i2 = textBodies.getEnumerator();
		try
		{
			while (i2.hasNext())
			{
				VmlChild vmlChild = i2.next();
				// The stored name is mapped back to table index 27 or 28 to choose the cast; an
				// entry with any other name matches no case and is not written.
				switch (attributeNames.indexOf(vmlChild.getName()))
				{
				case 27:
					OdfTextContent p = (OdfTextContent)vmlChild.getValue();
					p.write("text", writer, vmlChild.getName());
					break;

				case 28:
					ListElement list = (ListElement)vmlChild.getValue();
					list.write("text", writer, vmlChild.getName());
					break;

				}

			}

		}
		finally
		{
			if (TypeConverter.isIterator(i2, Disposable.class))
			{
				((Disposable)i2).dispose();
			}
		}

		if (enhancedGeometry != null)
		{
			enhancedGeometry.write("draw", writer, "enhanced-geometry");
		}

		writer.writeEndElement();
	}

	/**
	 * Creates and stores an empty geometry; a second call throws because the field is already set.
	 */
	public final DrawingShapeStyle createEnhancedGeometry()
	{
		if (enhancedGeometry != null)
		{
			throw new DuplicateElementException("Only one <enhanced_geometry> element can be added.");
		}

		enhancedGeometry = new DrawingShapeStyle();
		return enhancedGeometry;
	}

	/**
	 * Geometry of the shape.
	 * 
	 * @param value enhancedGeometry
	 */
	public final void setEnhancedGeometry(DrawingShapeStyle value)
	{
		// Replaces the geometry directly, including with null, without the check that
		// createEnhancedGeometry makes.
		enhancedGeometry = value;
	}

	/**
	 * Looks up the tag in the shared table: "p" gives index 27 and a new empty paragraph, "list"
	 * gives 28 and a new empty list, and anything else, even a known name such as "title" at 23,
	 * throws.
	 */
	public final VmlChild createTextBody(String tag)
	{
		VmlChild vmlChild;
		switch (attributeNames.indexOf(tag))
		{
		case 27:
			vmlChild = new VmlChild("p", new OdfTextContent());
			break;
		case 28:
			vmlChild = new VmlChild("list", new ListElement());
			break;
		default:
			throw new DuplicateElementException(StringHelper.concat("Wrong element: ", tag));
		}

		// Appended at the end, so the new body is written after all existing ones.
		textBodies.addItem(vmlChild);
		return vmlChild;
	}

	/**
	 * Gets a x-coordinate of the shape.
	 * 
	 * @return svgX
	 */
	public final String getSvgX()
	{
		return svgX;
	}

	/**
	 * Sets a x-coordinate of the shape.
	 * 
	 * @param value svgX
	 */
	public final void setSvgX(String value)
	{
		svgX = value;
	}

	/**
	 * Gets a y-coordinate of the shape.
	 * 
	 * @return svgY
	 */
	public final String getSvgY()
	{
		return svgY;
	}

	/**
	 * Sets a y-coordinate of the shape.
	 * 
	 * @param value svgY
	 */
	public final void setSvgY(String value)
	{
		svgY = value;
	}

	/**
	 * Gets a width of the shape.
	 * 
	 * @return svgWidth
	 */
	public final String getSvgWidth()
	{
		return svgWidth;
	}

	/**
	 * Sets a width of the shape.
	 * 
	 * @param value svgWidth
	 */
	public final void setSvgWidth(String value)
	{
		svgWidth = value;
	}

	/**
	 * Gets a height of the shape.
	 * 
	 * @return svgHeight
	 */
	public final String getSvgHeight()
	{
		return svgHeight;
	}

	/**
	 * Sets a height of the shape.
	 * 
	 * @param value svgHeight
	 */
	public final void setSvgHeight(String value)
	{
		svgHeight = value;
	}

	/**
	 * Gets an identifier for the graphics object.
	 * 
	 * @return id
	 */
	public final String getId()
	{
		return id;
	}

	/**
	 * Gets a name of the layer to which the graphics object belongs.
	 * 
	 * @return layer
	 */
	public final String getLayer()
	{
		return layer;
	}

	/**
	 * Gets a name of the style associated with this graphics object.
	 * 
	 * @return styleName
	 */
	public final String getStyleName()
	{
		return styleName;
	}

	/**
	 * Sets a name of the style associated with this graphics object.
	 * 
	 * @param value styleName
	 */
	public final void setStyleName(String value)
	{
		styleName = value;
	}

	/**
	 * Gets a name of the style associated with this graphics object that is used for presentation graphics objects.
	 * 
	 * @return presentationStyleName
	 */
	public final String getPresentationStyleName()
	{
		return presentationStyleName;
	}

	/**
	 * Gets a translation and transformation operations that are performed on the graphics object.
	 * 
	 * @return transform
	 */
	public final String getTransform()
	{
		return transform;
	}

	/**
	 * Sets a translation and transformation operations that are performed on the graphics object.
	 * 
	 * @param value transform
	 */
	public final void setTransform(String value)
	{
		transform = value;
	}

	/**
	 * Gets a name for a graphics object.
	 * 
	 * @return name
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Gets a name of the text style for the graphics object.
	 * 
	 * @return textStyleName
	 */
	public final String getTextStyleName()
	{
		return textStyleName;
	}

	/**
	 * Gets the text bodies.
	 * 
	 * @return textBodies
	 */
	public final ItemList<VmlChild> getTextBodies()
	{
		// Returns the stored list itself, so items added through it are written by write.
		return textBodies;
	}

	/**
	 * Geometry of the shape.
	 * 
	 * @return enhancedGeometry
	 */
	public final DrawingShapeStyle getEnhancedGeometry()
	{
		return enhancedGeometry;
	}
}
