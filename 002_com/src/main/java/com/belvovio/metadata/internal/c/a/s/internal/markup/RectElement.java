/*
 * Models a rectangle drawing element: the reading constructor first copies up to 22 known
 * attributes into fields, then reads title, description, event listeners, glue points and "p" or
 * "list" text children. String attributes use null for absent, while numeric and enum-like ones
 * use sentinels set in initialize, and write emits an attribute only when its field differs from
 * that absent value. Text paragraphs and lists share one tagged list so their mutual order is
 * kept; glue points have their own list and are always written before them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.presentation.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlNodeReader;

public class RectElement extends ChartElementBase
{
	private String cornerRadius;
	private String svgX;
	private String svgY;
	private String svgWidth;
	private String svgHeight;
	private long zIndex;
	private String drawId;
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
	private byte tableBackground;
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String description;
	private EventListenersElement eventListeners;
	private ItemList<DrawingPosition> gluePoints;
	private ItemList<VmlChild> children;
	/**
	 * Positions 0 to 21 are attribute names and 22 to 27 child element names; the attribute
	 * callback handles only 0 to 21, the element handler only 22 to 27, and write and addChild
	 * reuse 26 and 27, so the order here must not change.
	 */
	private static final AttributeNameTable ATTRIBUTES = new AttributeNameTable(
			"draw:corner-radius", 
			"svg:x", 
			"svg:y", 
			"svg:width", 
			"svg:height", 
			"draw:z-index", 
			"draw:id", 
			"draw:layer", 
			"draw:style-name", 
			"draw:class-names", 
			"presentation:style-name", 
			"presentation:class-names", 
			"draw:transform", 
			"draw:name", 
			"table:end-cell-address", 
			"table:end-x", 
			"table:end-y", 
			"table:table-background", 
			"text:anchor-type", 
			"text:anchor-page-number", 
			"draw:text-style-name", 
			"draw:caption-id", 
			"title", 
			"desc", 
			"event-listeners", 
			"glue-point", 
			"p", 
			"list");
	
	public RectElement(final XmlNodeReader reader)
	{
		initialize();
		this.skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
					{
						cornerRadius = value;
						return true;
					}
					case 1:
					{
						svgX = value;
						return true;
					}
					case 2:
					{
						svgY = value;
						return true;
					}
					case 3:
					{
						svgWidth = value;
						return true;
					}
					case 4:
					{
						svgHeight = value;
						return true;
					}
					case 5:
					{
						// The unsigned 32-bit z-index is held in a long so its whole range fits; a
						// parsed value of 4294967295 equals the unset sentinel and is therefore
						// not written back.
						zIndex = ChartElementBase.parseUnsignedInt(value);
						return true;
					}
					case 6:
					{
						drawId = value;
						return true;
					}
					case 7:
					{
						layer = value;
						return true;
					}
					case 8:
					{
						styleName = value;
						return true;
					}
					case 9:
					{
						classNames = value;
						return true;
					}
					case 10:
					{
						presentationStyleName = value;
						return true;
					}
					case 11:
					{
						presentationClassNames = value;
						return true;
					}
					case 12:
					{
						transform = value;
						return true;
					}
					case 13:
					{
						RectElement.this.name = value;
						return true;
					}
					case 14:
					{
						endCellAddress = value;
						return true;
					}
					case 15:
					{
						endX = value;
						return true;
					}
					case 16:
					{
						endY = value;
						return true;
					}
					case 17:
					{
						// write treats 1 as "true", -1 as absent and any other value as "false".
						tableBackground = ChartElementBase.parseTriState(value);
						return true;
					}
					case 18:
					{
						// Zero is the unset anchor type, and write skips it.
						anchorType = AnchorTypeConverter.parse(value);
						return true;
					}
					case 19:
					{
						// Uses the same 4294967295 unset sentinel as the z-index.
						anchorPageNumber = ChartElementBase.parseUnsignedInt(value);
						return true;
					}
					case 20:
					{
						textStyleName = value;
						return true;
					}
					case 21:
					{
						captionId = value;
						return true;
					}
				}
				return false;
			}
		});
		this.readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 22:
					{
						// An empty title element stops after this first read; otherwise the loop
						// moves node by node and appends each node's content until the end tag, so
						// title text split over several nodes is joined into one string.
						title = reader.readContent();
						if (reader.isEmptyElement())
						{
							break;
						}
						// 15 is the end element node type
						while (reader.getNodeType() != 15)
						{
							reader.moveToNext();
							title = StringHelper.append(title, reader.readContent());
						}
						break;
					}
					case 23:
					{
						// Collected the same way as the title, into its own field for "desc".
						description = reader.readContent();
						if (reader.isEmptyElement())
						{
							break;
						}
						while (reader.getNodeType() != 15)
						{
							reader.moveToNext();
							description = StringHelper.append(description, reader.readContent());
						}
						break;
					}
					case 24:
					{
						// A repeated event-listeners element replaces the earlier one, whereas
						// glue points accumulate in their list.
						eventListeners = new EventListenersElement(reader);
						break;
					}
					case 25:
					{
						DrawingPosition glue = new DrawingPosition(reader);
						gluePoints.addItem(glue);
						break;
					}
					case 26:
					{
						// Paragraphs and lists go into one list tagged "p" or "list" so write can
						// restore their interleaved order.
						OdfTextContent odfTextContent = new OdfTextContent(reader);
						children.addItem(new VmlChild("p", odfTextContent));
						break;
					}
					case 27:
					{
						ListElement list = new ListElement(reader);
						children.addItem(new VmlChild("list", list));
						break;
					}
					default:
					{
						return false;
					}
				}
				return true;
			}
		});
	}

	public RectElement()
	{
		initialize();
	}

	private void initialize()
	{
		// 4294967295 is the largest unsigned 32-bit value and marks both the z-index and the
		// anchor page number as unset; tableBackground -1 and anchorType 0 likewise mean absent.
		zIndex = 4294967295l;
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 4294967295l;
		gluePoints = new ItemList<DrawingPosition>();
		children = new ItemList<VmlChild>();
	}

	@Override
	public void write(final String prefix, final MarkupWriter writer, final String name)
	{
		writer.writeStart(prefix, name, null);
		if (cornerRadius != null)
		{
			writer.writeAttribute("draw:corner-radius", cornerRadius);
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
		// Only the low 32 bits are compared, so a z-index of 3 is written as "3" while 4294967295
		// is skipped.
		if ((zIndex & 0xffffffffl) != 0xffffffffl)
		{
			writer.writeAttribute("draw:z-index", XmlBooleanParser.formatUnsigned(zIndex));
		}
		if (drawId != null)
		{
			writer.writeAttribute("draw:id", drawId);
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
		if (this.name != null)
		{
			writer.writeAttribute("draw:name", this.name);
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
			writer.writeAttribute("table:table-background", tableBackground == 1? "true" : "false");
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
		// Title and description come after every attribute because they are written as svg child
		// elements, and all attributes must be written before the first child.
		if (title != null)
		{
			this.writeTextElement("svg", writer, "title", title, false);
		}
		if (description != null)
		{
			this.writeTextElement("svg", writer, "desc", description, false);
		}
		if (eventListeners != null)
		{
			eventListeners.write("office", writer, "event-listeners");
		}
		// Children go out in a fixed order: title, description, event listeners, glue points, then
		// paragraphs and lists.
		Iterator glueIterator = gluePoints.getEnumerator();
		try
		{
			while (glueIterator.hasNext())
			{
				DrawingPosition glue = (DrawingPosition)glueIterator.next();
				glue.write("draw", writer, "glue-point");
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(glueIterator, Disposable.class))
			{
				((Disposable)glueIterator).dispose();
			}
		}
		Iterator childIterator = children.getEnumerator();
		try
		{
			while (childIterator.hasNext())
			{
				VmlChild child = (VmlChild)childIterator.next();
				// The tag picks the cast, matching the pairs built by the reading constructor and
				// addChild; a tag other than "p" or "list" writes nothing.
				switch (ATTRIBUTES.indexOf(child.getName()))
				{
					case 26:
					{										
						OdfTextContent odfTextContent = (OdfTextContent)child.getValue(); 
						odfTextContent.write("text", writer, child.getName());
						break;
					}
					case 27:
					{										
						ListElement list = (ListElement)child.getValue();
						list.write("text", writer, child.getName());
						break;
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(childIterator, Disposable.class))
			{
				((Disposable)childIterator).dispose();
			}
		}
		writer.writeEnd();
	}

	/**
	 * Only "p" and "list" can be created: addChild("list") maps to 27 and appends an empty
	 * ListElement, while "title" maps to 22 and throws like an unknown name.
	 */
	public final VmlChild addChild(final String name)
	{
		VmlChild item;
		switch (ATTRIBUTES.indexOf(name))
		{
			case 26:
			{					
				item = new VmlChild("p", new OdfTextContent());
				break;
			}
			case 27:
			{					
				item = new VmlChild("list", new ListElement());
				break;
			}
			default:
			{
				throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
			}
		}
		children.addItem(item);
		return item;
	}

	public final String getSvgX()
	{
		return svgX;
	}

	public final void setSvgX(String value)
	{
		svgX = value;
	}

	public final String getSvgY()
	{
		return svgY;
	}

	public final void setSvgY(String value)
	{
		svgY = value;
	}

	public final String getSvgWidth()
	{
		return svgWidth;
	}

	public final void setSvgWidth(String value)
	{
		svgWidth = value;
	}

	public final String getSvgHeight()
	{
		return svgHeight;
	}

	public final void setSvgHeight(String value)
	{
		svgHeight = value;
	}

	public final String getDrawId()
	{
		return drawId;
	}

	public final String getLayer()
	{
		return layer;
	}

	public final String getStyleName()
	{
		return styleName;
	}

	public final void setStyleName(String value)
	{
		styleName = value;
	}

	public final String getPresentationStyleName()
	{
		return presentationStyleName;
	}

	public final String getTransform()
	{
		return transform;
	}

	public final void setTransform(String value)
	{
		transform = value;
	}

	public final String getTextStyleName()
	{
		return textStyleName;
	}

	/**
	 * Returns the list field itself, so changes made through it reach write.
	 */
	public final ItemList<VmlChild> getChildren()
	{
		return children;
	}
}
