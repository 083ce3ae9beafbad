/*
 * Holds one numeric val attribute, divided by 60000 on read and multiplied by 60000 on write, and
 * exposed as a float through getMinutes and setMinutes. Content inside the element is ignored.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class MinutesOffsetElement extends ChartElementBase
{
	/**
	 * Stays NaN until a val attribute is read or setMinutes is called.
	 */
	private float minutes;

	public MinutesOffsetElement(final XmlNodeReader reader)
	{
		initFields();
		skipUnmatched(reader, new NameValueMatcher()
			{
					@Override
					public boolean matches(String attributeName, String attributeValue)
					{
						switch (attributeNames.indexOf(attributeName))
						{
							case 0:
							{
								// Divides by 60000, so val="90000" gives 1.5.
								minutes = (float)(XmlBooleanParser.parseFloat(attributeValue) / 60000f);
								return true;
							}
							default:
								return false;
						}
					}
			});
		// Anything inside the element is skipped, not read.
		skipElement(reader);
	}
	
	private void initFields()
	{
		minutes = Float.NaN;
	}

	public MinutesOffsetElement()
	{
		initFields();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Reverses the read scaling and rounds to a whole number: 1.5 becomes 90000, while 1.00001
		// gives about 60000.6 and is written as 60001.
		writer.writeAttribute("val", XmlBooleanParser.formatInt32(TypeConverter.toInt32(MathHelper.round(minutes * 60000f), 14)));
		writer.writeEndElement();
	}
	
	private static final AttributeNameTable attributeNames = new AttributeNameTable("val");
	
	public final float getMinutes()
	{
		return minutes;
	}
	public final void setMinutes(float value)
	{
		minutes = value;
	}
}
