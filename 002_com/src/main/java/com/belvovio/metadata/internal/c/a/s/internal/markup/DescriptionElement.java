/*
 * Reads an element with a text:description attribute and its text content from an XmlNodeReader,
 * and writes both back through a MarkupWriter. The reading constructor takes the attribute first.
 * It then walks the element's nodes, joining text nodes into one string and passing over child
 * elements with skipCurrent. write emits the attribute only when it is set, and the text only when
 * some was collected.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

public class DescriptionElement extends ChartElementBase
{
	private String description;
	private String text;
	private static final AttributeNameTable elementName = new AttributeNameTable(
		"text:description"
	);
	public DescriptionElement(XmlNodeReader reader)
	{
		skipUnmatched(reader, new NameValueMatcher()
				{
					@Override
					public boolean matches(String name, String value)
					{
						switch (elementName.indexOf(name))
						{
							case 0:
							{
								description = value;
								
								return true;
							}
							default:
								return false;
						}
					}
				});
		// An empty element has no content, so the attribute read above is all it holds.
		if (reader.isEmptyElement())
		{
			return;
		}
		String startName = reader.getName();
		boolean skip = false;
		// Collect the text content up to the matching end element, skipping child elements
		while ((skip && (!reader.isAtEnd())) || (reader.moveNext()))
		{
			// After a skipped child, the loop re-tests the current node instead of calling
			// moveNext, unless the reader is at its end. Clearing skip here makes the next pass
			// advance again.
			skip = false;
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), startName))
			{
				break;
			}
			// Every child element falls to the default case whatever its name, so it is passed
			// over with skipCurrent and its text is never collected.
			if (reader.getNodeType() == 1)
			{
				switch (elementName.indexOf(reader.getName()))
				{
					default:
					{
						reader.skipCurrent();
						skip = true;
						
						break;
					}
				}
				if (skip)
				{
					continue;
				}
			}
			if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				text = StringHelper.concat(text, reader.getValue());
			}
		}
	}
	public DescriptionElement()
	{
	}
	
	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (description != null)
		{
			writer.writeAttribute("text:description", description);
		}
		if (text != null)
		{
			writer.writeString(text);
		}
		writer.writeEndElement();
	}
}
