/*
 * Holds one double taken from a "val" attribute and writes it back as an element carrying only
 * that attribute; the value stays NaN until the attribute is read or setValue is called.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlNodeReader;

public class NumericValue extends ChartElementBase
{
	private double value;
	private static final AttributeNameTable ATTRIBUTES = new AttributeNameTable("val");
	
	public NumericValue(XmlNodeReader reader)
	{
		initialize();
		this.skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
					{
						// The field is qualified because the callback's parameter, also named
						// value, shadows it.
						NumericValue.this.value = ChartElementBase.parseDouble(value);
						return true;
					}
				}
				return false;
			}
		});
		// Children are not read; skipElement moves past the rest of this element once its
		// attributes are taken.
		this.skipElement(reader);
	}

	public NumericValue()
	{
		initialize();
	}

	private void initialize()
	{
		value = Double.NaN;
	}

	@Override
	public void write(final String prefix, final MarkupWriter writer, final String name)
	{
		writer.writeStart(prefix, name, null);
		writer.writeAttribute("val", XmlBooleanParser.formatDouble(value));
		writer.writeEnd();
	}

	public final double getValue()
	{
		return value;
	}

	public final void setValue(double value)
	{
		this.value = value;
	}
}
