/*
 * Reads a font collection element: an unsigned count attribute and a list of font children, each
 * parsed by FontProperties2. write emits them back with every font named font under the ssml
 * prefix. Font children are matched by their full element name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class TextFontSet extends ChartElementBase
{

	/**
	 * Stored and written independently of the number of fonts in items.
	 */
	private long count;

	private ItemList<FontProperties2> items;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("count", "font");

	public TextFontSet(final XmlNodeReader reader)
	{
		this.initialize();
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (TextFontSet.attributeNames.indexOf(name))
				{
					case 0:
					{
						TextFontSet.this.count = ChartElementBase.parseUnsignedInt(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader element)
			{
				// Index 0 names the attribute, so only index 1 counts here and every other child
				// element returns false.
				switch (TextFontSet.attributeNames.indexOf(reader.getName()))
				{
					case 1:
					{
						FontProperties2 font = new FontProperties2(reader);
						TextFontSet.this.items.addItem(font);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
	}

	public TextFontSet()
	{
		this.initialize();
	}

	private void initialize()
	{
		// 0xFFFFFFFF marks the count as unset
		this.count = 4294967295L;
		this.items = new ItemList<FontProperties2>();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Masked to its low 32 bits before the comparison with the sentinel; for example, a parsed
		// count of 2 passes and is written through formatUnsigned.
		if ((this.count & 0xffffffffL) != 4294967295L)
		{
			writer.writeAttribute("count", XmlBooleanParser.formatUnsigned(this.count));
		}

		Iterator<FontProperties2> iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				FontProperties2 item = iterator.next();
				// Output prefix and name are fixed, whatever prefix the source element used.
				item.write("ssml", writer, "font");
			}
		}
		finally
		{
			// Disposing in finally releases a Disposable iterator even if a font fails to write.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}
}
