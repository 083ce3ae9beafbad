/*
 * Stores a value and an id read from attributes, ignores the element's content, and writes them
 * back as w:val and w:id.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

public class ValueIdElement extends ChartElementBase
{
	private long value;
	private int id;
	private static final AttributeNameTable attributeNames = new AttributeNameTable(
		"w_Val",
		"w_Id"
	);
	public ValueIdElement(XmlNodeReader reader)
	{
		resetFields();
		
		skipUnmatched(reader, new NameValueMatcher()
				{
					@Override
					public boolean matches(String name, String value)
					{
						switch (attributeNames.indexOf(name))
						{
							case 0:
							{
								// ValueIdElement.this is needed because the parameter named value
								// hides the field.
								ValueIdElement.this.value = ChartElementBase.parseUnsignedInt(value);
								
								return true;
							}
							case 1:
							{
								ValueIdElement.this.id = XmlBooleanParser.parseInt(value);
								
								return true;
							}
							default:
								return false;
						}
					}
				});
		// Nothing inside the element is stored; skipElement is called only after the attributes
		// are taken.
		skipElement(reader);
	}
	public ValueIdElement()
	{
		resetFields();
	}
	
	private void resetFields()
	{
		id = 0;
	}
	
	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// w:val is always written, formatted by formatLong. w:id is written only when id is not 0,
		// so an id of 0 and a missing w_Id give the same output.
		writer.writeAttribute("w:val", XmlBooleanParser.formatLong(value));
		if (id != 0)
		{
			writer.writeAttribute("w:id", XmlBooleanParser.formatInt(id));
		}
		writer.writeEndElement();
	}
}
