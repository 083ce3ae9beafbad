/*
 * Reads and writes an element with one unsigned integer val attribute. The attribute defaults to
 * 100 and is omitted on output while the value still equals 100.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/** Element with an unsigned integer <b>val</b> attribute that defaults to 100. **/
public class IntValueElement extends ChartElementBase
{
	private long value;

	private static final AttributeNameTable valueAttributeNames = new AttributeNameTable("val");

	public IntValueElement(XmlNodeReader reader)
	{
		initDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (valueAttributeNames.indexOf(name))
				{
					case 0:
						// The qualified name is needed because the lambda parameter value shadows
						// the field.
						IntValueElement.this.value = parseUnsignedInt(value);
						return true;
				}

				return false;
			}
		});

		skipElement(reader);
	}

	public IntValueElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		value = 100L;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// Only the low 32 bits are compared. For example, 0x100000064 (4294967396) masks to 100,
		// counts as the default and is not written.
		if ((value & 0xffffffffL) != 100L)
			writer.writeAttribute("val", XmlBooleanParser.formatLong(value));

		writer.writeEndElement();
	}

	public final long getValue()
	{
		return value;
	}
	public final void setValue(long value)
	{
		this.value = value;
	}
}
