/*
 * Reads and writes a line-width element with an optional "w" attribute and an optional "extLst"
 * child. The reading constructor divides the attribute value by 12700 and stores the result as a
 * double, with NaN meaning unset. write multiplies by 12700 and rounds to turn the stored width
 * back into an integer attribute. The extension child is kept as an ExtensionList3, and the
 * accessors expose it through the ExtensionBase type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.formats.office.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class LineWidth extends ChartElementBase
{
	/**
	 * Stored already divided by 12700; NaN means no width was set.
	 */
	private double width;
	private ExtensionList3 extensionList;
	private static final AttributeNameTable attributeNames = new AttributeNameTable("w", "extLst");

	public LineWidth(final XmlNodeReader reader)
	{
		resetDefaults();
		skipUnmatched(reader, new NameValueMatcher()
		{

			@Override
			public boolean matches(String value, String value1)
			{
				switch (attributeNames.indexOf(value))
				{
				case 0:
					// For example "6350" gives a stored width of 0.5.
					width = XmlBooleanParser.parseNumber(value1) / 12700.0;
					return true;

				default:
					return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{

			@Override
			public boolean handle(XmlNodeReader reader1)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
				case 1:
					// A repeated extLst child replaces the earlier one.
					extensionList = new ExtensionList3(reader);
					return true;

				default:
					return false;
				}
			}
		});
	}

	public LineWidth()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// NaN is used as the unset marker because every real width is a valid double.
		width = Double.NaN;
	}

	@Override
	public void write(String tag, MarkupWriter writer, String nodeName)
	{
		writer.writeStartElement(tag, nodeName, null);
		// The width is written only when set, and is converted back by multiplying by
		// 12700 and rounding; 2.0 gives "25400".
		if (!Double.isNaN(width))
		{
			writer.writeAttribute("w", XmlBooleanParser.format(TypeConverter.toInt64(MathHelper.round(width * 12700.0), 14)));
		}

		if (extensionList != null)
		{
			// Written after the width attribute, so the child always follows the attributes.
			extensionList.write("a", writer, "extLst");
		}

		writer.writeEndElement();
	}

	public final void setExtensionList(ExtensionBase value)
	{
		// The cast means any ExtensionBase that is not an ExtensionList3 throws
		// ClassCastException, while null is accepted.
		extensionList = (ExtensionList3)value;
	}

	public final double getWidth()
	{
		return width;
	}

	public final void setWidth(double value)
	{
		// Expects the divided unit that the reader produces; passing NaN makes write omit the
		// attribute.
		width = value;
	}

	public final ExtensionBase getExtensionList()
	{
		return extensionList;
	}
}
