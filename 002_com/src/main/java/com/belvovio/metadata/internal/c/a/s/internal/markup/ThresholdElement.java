/*
 * Reads and writes a threshold attribute that comes in two forms: a percentage ending in % or a
 * plain number in thousandths. Both forms are stored as the same percentage float. The writer's
 * usePercent flag picks which form write emits.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 Threshold value, read either as a percentage or in thousandths.
 **/
public class ThresholdElement extends ChartElementBase
{
	private float threshold;

	private static final AttributeNameTable thresholdAttributeNames = new AttributeNameTable("thresh");

	public ThresholdElement(XmlNodeReader reader)
	{
		initDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (thresholdAttributeNames.indexOf(name))
				{
					case 0:
						// The last character decides the form. "50%" drops the sign and gives
						// 50.0, while "50000" is divided by 1000 and also gives 50.0.
						threshold = value.charAt(value.length() - 1) == '%' ?
							(float) XmlBooleanParser.parseDouble(StringHelper.substringRange(value, 0, value.length() - 1)) :
							XmlBooleanParser.parseFloat(value) / 1000.0f;
						return true;
				}

				return false;
			}
		});
		skipElement(reader);
	}

	public ThresholdElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// NaN marks a threshold that has not yet been read or set.
		threshold = Float .NaN;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// With usePercent false, 50.0 is multiplied back to 50000 and rounded to an integer before
		// it is written.
		if (writer.usePercent)
			writer.writeAttribute("thresh", StringHelper.concatAll(
				XmlBooleanParser.formatFloat(threshold),
				"%"
			));
		else
			writer.writeAttribute("thresh",
				XmlBooleanParser.formatInt(
					TypeConverter.toInt32(MathHelper.round(threshold * 1000.0f), 14)));

		writer.writeEndElement();
	}

	public final float getThreshold()
	{
		return threshold;
	}

	public final void setThreshold(float threshold)
	{
		this.threshold = threshold;
	}
}
