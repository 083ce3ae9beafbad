/*
 * Holds a form field status text made of a type code and a value, both read only from attributes,
 * with any content skipped. write leaves out the type when it is 0, the initial code, and leaves
 * out the value when it is null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.office.formats.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.office.formats.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlNodeReader;

public class FormFieldStatusText extends ChartElementBase
{
	/**
	 The status text type
	*/
	private int type;
	/**
	 The status text value
	*/
	private String value;
	private static final AttributeNameTable attributeNames = new AttributeNameTable("w:type", "w:val");
	public FormFieldStatusText(XmlNodeReader reader)
	{
		initFields();
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						FormFieldStatusText.this.type = WordTypeConverter.parse(value);
						return true;
					}

					case 1:
					{
						// The outer-class qualifier is needed here, because the parameter named
						// value would otherwise shadow the field.
						FormFieldStatusText.this.value = value;
						return true;
					}

					default:
					{
						return false;
					}
				}
			}
		});
		// Any children are passed over without being kept.
		skipElement(reader);

	}

	private void initFields()
	{
		this.type = 0;
	}

	public FormFieldStatusText()
	{
		initFields();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.startElement(prefix, name, null);
		if (this.type != 0)
		{
			writer.writeAttribute("w:type", WordTypeConverter.format(this.type));
		}
		if (this.value != null)
		{
			writer.writeAttribute("w:val", this.value);
		}
		writer.endElement();

	}

}
