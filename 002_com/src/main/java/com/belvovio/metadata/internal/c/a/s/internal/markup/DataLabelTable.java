/*
 * Collects dlblFTEntry child elements into a list while reading, and writes them back in read
 * order inside a c15-prefixed element. The write pass also binds the c prefix when needed, because
 * every entry is written with that prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.office.formats.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.bundled.office.formats.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.office.formats.internal.common.TypeConverter;
import com.belvovio.metadata.internal.bundled.office.formats.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Disposable;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class DataLabelTable extends ChartElementBase
{
	private ItemList<DataLabelEntry> entries;
	private static final AttributeNameTable attributeNames = new AttributeNameTable("dlblFTEntry");
	public DataLabelTable(XmlNodeReader reader)
	{
		initFields();
		// Any child other than dlblFTEntry returns false and is left to readChildren to handle.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 0:
					{
						DataLabelEntry entry = new DataLabelEntry(reader);
						entries.addItem(entry);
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

	private void initFields()
	{
		this.entries = new ItemList<DataLabelEntry>();
	}

	public DataLabelTable()
	{
		initFields();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		// The element always uses prefix c15 under the 2012 chart namespace URI. The prefix argument
		// is not used.
		writer.startElement("c15", name, "http://schemas.microsoft.com/office/drawing/2012/chart");
		// The c namespace is declared only when the writer reports nothing for its URI, so it is
		// not declared twice on this writer.
		if (writer.getNamespace("http://schemas.openxmlformats.org/drawingml/2006/chart") == null)
		{
			writer.addNamespace("xmlns", "c", null, "http://schemas.openxmlformats.org/drawingml/2006/chart");
		}
		Iterator<DataLabelEntry> iterator = this.entries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DataLabelEntry entry = iterator.next();
				entry.write("c", writer, "dlblFTEntry");
			}
		}
		finally
		{
			// Disposes the iterator if it is Disposable, even when an entry write throws.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writer.endElement();

	}

	/**
	 * Returns the entries as an array, in read order.
	 */
	public final DataLabelEntry[] getEntries()
	{
		return entries.toArray(new DataLabelEntry[0]);
	}
}
