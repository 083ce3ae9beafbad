/*
 * Reads the text:fixed tri-state attribute of an element and its character content, skipping any
 * child elements, and writes them back as the attribute plus one text node.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class FixedText extends ChartElementBase
{

	private byte fixedValue;

	private String textContent;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("text:fixed");

	public FixedText(final XmlNodeReader reader)
	{
		this.initialize();
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (FixedText.attributeNames.indexOf(name))
				{
					case 0:
					{
						FixedText.this.fixedValue = ChartElementBase.parseTriState(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// An empty element has no content, so textContent stays null and write emits no text.
		if (reader.isEmptyElement())
		{
			return;
		}
		// The start name lets the loop stop only at the end element with the same name.
		String startName = reader.getName();
		// After reader.skip() the reader already stands on the next node, so this flag makes the
		// next pass test isAtEnd instead of calling read(), which would lose that node.
		boolean processed = false;
		// read until the matching end element (node type 15)
		while ((processed && !reader.isAtEnd() || reader.read()) && ((reader.getNodeType() != 15) || !StringHelper.isEqual(reader.getName(), startName)))
		{
			processed = false;
			if (reader.getNodeType() == 1)
			{
				// The switch has only a default branch, so every child element is skipped whatever
				// its name.
				switch (FixedText.attributeNames.indexOf(reader.getName()))
				{
					default:
					{
						reader.skip();
						processed = true;
						continue;
					}
				}
			}
			// collect text, whitespace and significant whitespace nodes
			if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				this.textContent = StringHelper.concat(this.textContent, reader.getValue());
			}
		}
	}

	public FixedText()
	{
		this.initialize();
	}

	private void initialize()
	{
		this.fixedValue = -1;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (this.fixedValue != -1)
		{
			writer.writeAttribute("text:fixed", this.fixedValue == 1 ? "true" : "false");
		}
		if (this.textContent != null)
		{
			writer.writeText(this.textContent);
		}
		writer.writeEndElement();
	}
}
