/*
 * Reads and writes an element that holds an optional unsigned count attribute and a list of
 * "border" child elements, each parsed as an ExternalBook. The reading constructor resets the
 * defaults first, so parsing always fills a fresh list. It then passes each attribute to the
 * matcher given to skipUnmatched, and each child element to the handler given to readChildren.
 * write emits the element back with the count first, then each border in list order.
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

public class Borders extends ChartElementBase
{
	/**
	 * Unsigned 32-bit value kept in a long; 0xffffffff means unset, and write then leaves the
	 * attribute out.
	 */
	private long count;
	private ItemList<ExternalBook> borderList;
	private static final AttributeNameTable attributeNames = new AttributeNameTable("count", "border");

	public Borders(final XmlNodeReader reader)
	{
		// Must run before parsing, because the child handler below adds to the list this creates.
		resetDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{

			@Override
			public boolean matches(String value, String value1)
			{
				switch (attributeNames.indexOf(value))
				{
				// Index 0 of the shared name table is "count"; any other attribute name returns
				// false and is reported as unmatched.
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

				// The same table serves child names, where only index 1, "border", is accepted;
				// any other child reports false.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
				case 1:
					ExternalBook border = new ExternalBook(reader);
					borderList.addItem(border);
					return true;

				default:
					return false;
				}

			}
		});
	}

	public Borders()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		count = 0xffffffffl;
		borderList = new ItemList<ExternalBook>();
	}

	@Override
	public void write(String tag, MarkupWriter writer, String nodeName)
	{
		writer.writeStartElement(tag, nodeName, null);
		// Only the low 32 bits are compared, so a count of 5 writes "5" and the 0xffffffff default
		// writes nothing.
		if ((count & 0xffffffffl) != 0xffffffffl)
		{
			writer.writeAttribute("count", XmlBooleanParser.formatUnsigned(count));
		}

		Iterator<ExternalBook> i = borderList.getEnumerator();
		try
		{
			while (i.hasNext())
			{
				i.next().write("ssml", writer, "border");
			}

		}
		finally
		{
			// Runs even if writing a border throws, and disposes the enumerator only when it
			// implements Disposable.
			if (TypeConverter.isIterator(i, Disposable.class))
			{
				((Disposable)i).dispose();
			}
		}

		writer.writeEndElement();
	}
}
