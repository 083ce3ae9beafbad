/*
 * Holds a user field reference made of a text:name, an optional display code and data style name,
 * and the element's text content. After the attributes, a hand-written node loop collects text
 * until this element's end tag and passes over nested elements. write puts back the attributes and
 * the collected text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.office.formats.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.office.formats.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.StringHelper;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlNodeReader;

public class UserFieldGetElement extends ChartElementBase
{
	private String name;
	private int display;
	private String dataStyleName;
	/**
	 * Joins every text and whitespace node inside the element, in document order.
	 */
	private String text;
	private static final AttributeNameTable attributeNames = new AttributeNameTable("text:name", "text:display", "style:data-style-name");
	public UserFieldGetElement(XmlNodeReader reader)
	{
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
						UserFieldGetElement.this.name = value;
						return true;
					}

					case 1:
					{
						display = DisplayConverter.parse(value);
						return true;
					}

					case 2:
					{
						dataStyleName = value;
						return true;
					}

					default:
					{
						return false;
					}
				}
			}
		});
		if (reader.isEmptyElement())
		{
			return;
		}
		String startName = reader.getName();
		// pending is set after skipNode, which already moves the reader. It lets the loop test the
		// current node without another read().
		boolean pending = false;
		// node types: 1 element, 3 text, 13 and 14 whitespace, 15 end element
		while (pending || (reader.read()))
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
					// Every nested element takes the default branch: it is skipped whole, and its
					// text is not collected.
					switch (attributeNames.indexOf(reader.getName()))
					{
						default:
						{
							reader.skipNode();
							pending = true;
						}
					}
					break;
				}

				case 3:
				case 13:
				case 14:
				{
					text = StringHelper.concat(text, reader.getValue());
					break;
				}
			}
		}
	}

	private void initFields()
	{
		this.display = 0;
	}

	public UserFieldGetElement()
	{
		initFields();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.startElement(prefix, name, null);
		// text:name is written even when no value was read, unlike the optional attributes below
		// it.
		writer.writeAttribute("text:name", this.name);
		// Display code 0 is the initial value and is left out.
		if (this.display != 0)
		{
			writer.writeAttribute("text:display", DisplayConverter.format(this.display));
		}
		if (this.dataStyleName != null)
		{
			writer.writeAttribute("style:data-style-name", this.dataStyleName);
		}
		// Text is written only when some was collected.
		if (this.text != null)
		{
			writer.writeText(this.text);
		}
		writer.endElement();

	}

}
