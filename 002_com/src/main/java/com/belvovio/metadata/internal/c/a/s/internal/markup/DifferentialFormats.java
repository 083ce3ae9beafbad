/*
 * Reads and writes a container element with an optional unsigned count and a list of "dxf"
 * children, each parsed as a DifferentialFormat. Construction from a reader resets the defaults
 * first, then routes attributes through skipUnmatched and child elements through readChildren,
 * both keyed by one name table. write reproduces the element with the count attribute, when set,
 * followed by every stored format in the order it was read or added.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Disposable;
import com.belvovio.metadata.internal.core.formats.office.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class DifferentialFormats extends ChartElementBase
{
	/**
	 * Held as a long so the full unsigned 32-bit range fits; 0xffffffff is the unset marker that
	 * write checks.
	 */
	private long count;
	private ItemList<DifferentialFormat> dxfList;
	private static final AttributeNameTable attributeNames = new AttributeNameTable("count", "dxf");

	public DifferentialFormats(final XmlNodeReader reader)
	{
		// The list must exist before readChildren runs, since each parsed dxf is appended to it.
		resetDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{

			@Override
			public boolean matches(String value, String value1)
			{
				switch (attributeNames.indexOf(value))
				{
				// "count" sits at index 0 of the table; returning false for other names leaves
				// them unmatched.
				case 0:
					count = ChartElementBase.parseUnsignedInt(value1);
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
				// Index 1, "dxf", is the only child name this handler accepts.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
				case 1:
					DifferentialFormat dxf = new DifferentialFormat(reader);
					dxfList.addItem(dxf);
					return true;

				default:
					return false;
				}
			}
		});
	}

	public DifferentialFormats()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		count = 0xffffffffl;
		dxfList = new ItemList<DifferentialFormat>();
	}

	@Override
	public void write(String tag, MarkupWriter writer, String nodeName)
	{
		writer.writeStartElement(tag, nodeName, null);
		// The mask keeps the comparison to 32 bits; for example 2 writes count="2", while the
		// default adds no attribute.
		if ((count & 0xffffffffl) != 0xffffffffl)
		{
			writer.writeAttribute("count", XmlBooleanParser.formatUnsigned(count));
		}

		Iterator<DifferentialFormat> i = dxfList.getEnumerator();
		try
		{
			while (i.hasNext())
			{
				i.next().write("ssml", writer, "dxf");
			}

		}
		finally
		{
			// Disposal happens only when the enumerator implements Disposable, and the finally
			// block ensures it even after a failed child write.
			if (TypeConverter.isIterator(i, Disposable.class))
			{
				((Disposable)i).dispose();
			}
		}

		writer.writeEndElement();
	}
}
