/*
 * Reads the rgb attribute of one element as a 32-bit hexadecimal color and writes the element back
 * with that attribute, leaving the attribute out while the color is unset.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.NumberHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ColorAttribute extends ChartElementBase
{

	/**
	 * Unsigned 32-bit value held in a long, so the full range fits without a sign.
	 */
	private long color;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("rgb");

	public ColorAttribute(final XmlNodeReader reader)
	{
		this.initialize();
		// Only the name rgb returns true, so the sentinel set by initialize stays in place when
		// the attribute is missing.
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (ColorAttribute.attributeNames.indexOf(name))
				{
					case 0:
					{
						// 515: hexadecimal number style allowing surrounding white space
						ColorAttribute.this.color = NumberHelper.parse(value, 515);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		skipElement(reader);
	}

	public ColorAttribute()
	{
		this.initialize();
	}

	private void initialize()
	{
		// 0xFFFFFFFF marks the color as unset
		this.color = 4294967295L;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// The mask keeps the low 32 bits, so a parsed FFFFFFFF equals the sentinel and is omitted
		// just like an unset color.
		if ((this.color & 0xffffffffL) != 4294967295L)
		{
			writer.writeAttribute("rgb", NumberHelper.format(this.color & 0xffffffffL & 0xffffffffL, "X8"));
		}
		writer.writeEndElement();
	}
}
