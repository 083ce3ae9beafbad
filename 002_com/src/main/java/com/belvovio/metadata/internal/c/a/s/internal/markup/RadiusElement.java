/*
 * Keeps a radius read from the rad attribute, stored after dividing by 12700 and written back
 * multiplied by 12700 and rounded to a whole number. A zero radius, whether never set or read as
 * 0, writes no attribute.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class RadiusElement extends ChartElementBase
{
	private double radius;
	
	
	public RadiusElement(final XmlNodeReader reader)
	{
		initDefaults();
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (RadiusElement.ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						// For example rad="25400" is stored as 2.0.
						RadiusElement.this.radius = XmlBooleanParser.toDouble(value) / 12700d;
						return true;
					default:
						return false;
				}
			}
		});
		this.skipElement(reader);
	}
	
	public RadiusElement()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		radius = 0d;
	}
	
	@Override
	public void write(String prefix, final MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// For example 2.0 becomes round(25400.0) = 25400; a tiny radius such as 0.00001 still
		// passes the zero test but rounds to rad="0".
		if (radius != 0d) writer.writeAttributeString("rad", XmlBooleanParser.formatLong(TypeConverter.toInt64(
			MathHelper.round(radius * 12700d), 14)));
		writer.writeEndElement();
	}
	
	
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"rad");
}
