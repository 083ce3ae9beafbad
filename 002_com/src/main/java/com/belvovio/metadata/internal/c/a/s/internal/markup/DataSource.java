/*
 * Reads an element with optional type, encoding and href attributes and at most one child, which
 * is kept as a CellStyleChild, and writes them back. Attributes go through skipUnmatched. Then,
 * unless the element is empty, a hand-written loop reads nodes until the matching end tag. The
 * first element child found is wrapped, and the constructor returns at once. Code can add more
 * items through addItem, and write emits every item in list order.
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

public final class DataSource extends ChartElementBase
{
	/**
	 Type attribute
	*/
	private String type;
	/**
	 Encoding attribute
	*/
	private String encoding;
	/**
	 Href attribute
	*/
	private String href;
	/**
	 * Initialized at declaration, so both constructors start with an empty list.
	 */
	private ItemList<CellStyleChild> items = new ItemList<CellStyleChild>();
	private static final AttributeNameTable attributeNames = new AttributeNameTable("type", "encoding", "href");
	public DataSource(XmlNodeReader reader)
	{
		this();
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						type = value;
						break;
					}

					case 1:
					{
						encoding = value;
						break;
					}

					case 2:
					{
						href = value;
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
		// An empty element has no children, so reading stops after the attributes.
		if (reader.isEmptyElement())
		{
			return;
		}
		boolean pending = false;
		// The start name is kept so the loop stops at this element's own end tag and not at one
		// with a different name.
		String startName = reader.getName();
		// node types: 1 element, 15 end element
		while ((pending && !reader.hasText()) || (reader.read()))
		{
			if (reader.getNodeType() == 15 && StringHelper.stringEquals(reader.getName(), startName))
			{
				break;
			}
			pending = false;
			switch (reader.getNodeType())
			{
				case 1:
				{
					// only the first child element is read
					switch (attributeNames.indexOf(reader.getName()))
					{
						default:
						{
							// Any child name is accepted: the switch has only a default, so the
							// lookup result does not matter.
							CellStyleChild item = new CellStyleChild(reader);
							items.addItem(item);
							return;
						}
					}
				}
			}
		}
	}

	public DataSource()
	{
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.startElement(prefix, name, null);
		if (this.type != null)
		{
			writer.writeAttribute("type", this.type);
		}
		if (this.encoding != null)
		{
			writer.writeAttribute("encoding", this.encoding);
		}
		if (this.href != null)
		{
			writer.writeAttribute("href", this.href);
		}
		Iterator<CellStyleChild> iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				CellStyleChild item = iterator.next();
				// Items are written with empty prefix and name arguments.
				item.write("", writer, "");
			}
		}
		finally
		{
			// Disposes the iterator if it is Disposable, even when an item write throws.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writer.endElement();

	}

	/**
	 * Appends to the end of the list; write emits items in this order.
	 */
	public final void addItem(CellStyleChild item)
	{
		items.addItem(item);
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String value)
	{
		type = value;
	}

	public final String getEncoding()
	{
		return encoding;
	}

	public final void setEncoding(String value)
	{
		encoding = value;
	}

	public final String getHref()
	{
		return href;
	}

	public final void setHref(String value)
	{
		href = value;
	}

	public final CellStyleChild[] getItems()
	{
		return items.toArray(new CellStyleChild[0]);
	}
}
