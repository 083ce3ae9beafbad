/*
 * Holds a single choice between a number child and a percent child, kept in one VmlChild slot
 * tagged with its name. While reading, a later match replaces an earlier one. write looks the tag
 * up in the same name table and writes the child under the cx prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.office.formats.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.office.formats.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlNodeReader;

public class ValueFormat extends ChartElementBase
{
	private VmlChild value;
	private static final AttributeNameTable attributeNames = new AttributeNameTable("number", "percent");
	public ValueFormat(XmlNodeReader reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 0:
					{
						// The tag string must match the table entry, because write dispatches on
						// it.
						value = new VmlChild("number", new DoubleValue(reader));
						break;
					}

					case 1:
					{
						value = new VmlChild("percent", new PercentElement(reader));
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

	public ValueFormat()
	{
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.startElement(prefix, name, null);
		// When no child was read, only the empty element is written.
		if (this.value != null)
		{
			switch (attributeNames.indexOf(this.value.getName()))
			{
				case 0:
				{
					((DoubleValue) this.value.getValue()).write("cx", writer, this.value.getName());
					break;
				}

				case 1:
				{
					((PercentElement) this.value.getValue()).write("cx", writer, this.value.getName());
					break;
				}
			}
		}
		writer.endElement();

	}

}
