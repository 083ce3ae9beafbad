/*
 * Keeps one style name taken from the chart:style-name attribute and writes it back on an element
 * whose only possible attribute is that one. The reading constructor matches attributes first and
 * then hands the reader to skipElement; only the attribute value is kept.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ChartStyle extends ChartElementBase
{
	private String styleName;
	
	
	public ChartStyle(final XmlNodeReader reader)
	{
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				// Index 0 of the table is chart:style-name; any other attribute returns false and
				// stays unmatched.
				switch (ChartStyle.ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						ChartStyle.this.styleName = value;
						return true;
					default:
						return false;
				}
			}
		});
		this.skipElement(reader);
	}
	
	public ChartStyle()
	{
	}
	
	public String getStyleName()
	{
		return styleName;
	}
	
	
	@Override
	public void write(String prefix, final MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Without a style name the element is written with no attributes at all.
		if (styleName != null)
			writer.writeAttributeString("chart:style-name", styleName);
		writer.writeEndElement();
	}
	
	
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"chart:style-name");
}
