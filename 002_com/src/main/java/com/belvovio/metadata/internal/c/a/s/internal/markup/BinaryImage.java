/*
 * Holds one image element whose attributes are a filter name, an XLink target and three XLink
 * codes, plus optional inline binary data and an ordered list of paragraph and list children. The
 * reading constructor first fills the attributes through skipUnmatched, then walks the child
 * elements through readChildren. write emits the same shape back and leaves out any attribute that
 * still has its default. Both passes share one name table, so attribute cases and child cases are
 * told apart only by their index.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.office.formats.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.bundled.office.formats.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.office.formats.internal.common.TypeConverter;
import com.belvovio.metadata.internal.bundled.office.formats.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Disposable;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.StringHelper;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class BinaryImage extends ChartElementBase
{
	/**
	 Filter name
	*/
	private String filterName;
	/**
	 Link target
	*/
	private String href;
	/**
	 XLink type
	*/
	private int type;
	/**
	 XLink show
	*/
	private int show;
	/**
	 XLink actuate
	*/
	private int actuate;
	/**
	 Binary data text
	*/
	private String binaryData;
	/**
	 * Paragraph and list children in the order they were read, each tagged with the element name
	 * that write later uses to choose the cast.
	 */
	private ItemList<VmlChild> children;
	/**
	 * Type code for "simple"; it is the initial type and the one value write leaves out.
	 */
	public static final int DEFAULT_TYPE = LinkTypeCodes.parse("simple");
	/**
	 * Indices 0 to 4 are attribute names matched in the constructor, and 5 to 7 are child element
	 * names; 6 and 7 are also the keys stored in VmlChild, so write can dispatch on them.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("draw:filter-name", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "binary-data", "p", "list");
	public BinaryImage(XmlNodeReader reader)
	{
		// Defaults must be set before parsing, because matched attributes overwrite them and
		// absent ones keep them.
		initFields();
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						filterName = value;
						return true;
					}

					case 1:
					{
						href = value;
						return true;
					}

					case 2:
					{
						type = LinkTypeCodes.parse(value);
						return true;
					}

					case 3:
					{
						show = ShowConverter.parse(value);
						return true;
					}

					case 4:
					{
						actuate = ActuateConverter.parse(value);
						return true;
					}

					default:
					{
						return false;
					}
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 5:
					{
						// The text is read first. For a non-empty element, more text is appended
						// one read at a time until the end-element node is reached, so data split
						// across several nodes ends up in one string.
						binaryData = reader.readText();
						if (reader.isEmptyElement())
						{
							break;
						}
						// 15 = end element
						while (reader.getNodeType() != 15)
						{
							reader.read();
							binaryData = StringHelper.concat(binaryData, reader.readText());
						}
						break;
					}

					case 6:
					{
						OdfTextContent c = new OdfTextContent(reader);
						children.addItem(new VmlChild("p", c));
						break;
					}

					case 7:
					{
						ListElement c = new ListElement(reader);
						children.addItem(new VmlChild("list", c));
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

	private void initFields()
	{
		this.type = DEFAULT_TYPE;
		this.show = 0;
		this.actuate = 0;
		this.children = new ItemList<VmlChild>();
	}

	public BinaryImage()
	{
		initFields();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.startElement(prefix, name, null);
		if (this.filterName != null)
		{
			writer.writeAttribute("draw:filter-name", this.filterName);
		}
		if (this.href != null)
		{
			writer.writeAttribute("xlink:href", this.href);
		}
		// Example: a parsed xlink:type of "simple" gives DEFAULT_TYPE and is not written, while
		// any other code is formatted back to text.
		if (this.type != DEFAULT_TYPE)
		{
			writer.writeAttribute("xlink:type", LinkTypeCodes.format(this.type));
		}
		if (this.show != 0)
		{
			writer.writeAttribute("xlink:show", ShowConverter.format(this.show));
		}
		if (this.actuate != 0)
		{
			writer.writeAttribute("xlink:actuate", ActuateConverter.format(this.actuate));
		}
		// Binary data is always written before the children, whatever order they had in the input.
		if (this.binaryData != null)
		{
			writeTextElement("office", writer, "binary-data", this.binaryData, false);
		}
		Iterator<VmlChild> iterator = this.children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				VmlChild child = iterator.next();
				switch (attributeNames.indexOf(child.getName()))
				{
					case 6:
					{
						((OdfTextContent) child.getValue()).write("text", writer, child.getName());
						break;
					}

					case 7:
					{
						((ListElement) child.getValue()).write("text", writer, child.getName());
						break;
					}
				}
			}
		}
		finally
		{
			// Disposes the iterator when it also implements Disposable, even if a child write
			// throws.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writer.endElement();

	}

	public final String getHref()
	{
		return href;
	}

	public final void setHref(String value)
	{
		href = value;
	}

	public final void setShow(int value)
	{
		show = value;
	}

	public final void setActuate(int value)
	{
		actuate = value;
	}

	public final String getBinaryData()
	{
		return binaryData;
	}

	public final void setBinaryData(String value)
	{
		binaryData = value;
	}
}
