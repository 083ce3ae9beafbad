/*
 * Reads and writes an element carrying an optional w:displacedByCustomXml value, converted through
 * DisplacedByCustomXml, and a w:id number. On write the displacement attribute is left out while
 * it is 0, the value initDefaults sets, whereas w:id is written every time.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class RangeMarkerBlock extends ChartElementBase
{
	private int displacedByCustomXml;
	/**
	 * Not reset by initDefaults, so it stays at Java's default 0 until a w:id attribute is read;
	 * an element read with no w:id is written back with w:id="0".
	 */
	private int bookmarkId;
	
	
	public RangeMarkerBlock(final XmlNodeReader reader)
	{
		initDefaults();
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				// Index 1 parses w:id with parseInt32; any other attribute returns false and is
				// left to skipUnmatched.
				switch (RangeMarkerBlock.ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						RangeMarkerBlock.this.displacedByCustomXml = DisplacedByCustomXml.fromString(value);
						return true;
					case 1:
						RangeMarkerBlock.this.bookmarkId = XmlBooleanParser.parseInt32(value);
						return true;
					default:
						return false;
				}
			}
		});
		this.skipElement(reader);
	}
	
	public RangeMarkerBlock()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		displacedByCustomXml = 0;
	}
	
	
	@Override
	public void write(String prefix, final MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (displacedByCustomXml != 0)
			writer.writeAttributeString("w:displacedByCustomXml", DisplacedByCustomXml.toXmlValue(displacedByCustomXml));
		writer.writeAttributeString("w:id", XmlBooleanParser.formatInt(bookmarkId));
		writer.writeEndElement();
	}
	
	
	/**
	 * Reading matches these names, which are the same ones that write emits.
	 */
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"w:displacedByCustomXml",
		"w:id");
}
