/*
 * Reads and writes a formula element made of an optional array attribute and its text content. The
 * text is read after the start tag unless the element is empty.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/** Formula element: text content with an optional array flag. **/
public class ColumnFormula extends ChartElementBase
{
	private boolean isArray;

	private String content;

	private static final AttributeNameTable arrayAttributeNames = new AttributeNameTable("array");

	public ColumnFormula(XmlNodeReader reader)
	{
		initDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (arrayAttributeNames.indexOf(name))
				{
					case 0:
						isArray = XmlBooleanParser.parseBoolean(value);
						return true;
				}

				return false;
			}
		});

		// An empty element has no text node, so content stays null and reading stops here.
		if (reader.isEmptyElement())
			return;

		// Moves off the start tag so that readText starts at the element's text.
		reader.read();
		content = reader.readText();
	}

	public ColumnFormula()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		isArray = false;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// Only a true flag is written, as "1". A false flag is left out rather than written as
		// "0".
		if (isArray)
			writer.writeAttribute("array", isArray ? "1" : "0");

		writer.writeContent(content);
		writer.writeEndElement();
	}
}
