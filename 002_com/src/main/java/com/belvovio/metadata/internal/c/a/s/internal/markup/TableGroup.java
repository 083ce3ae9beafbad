/*
 * Reads a table row group: a display flag attribute and a list of name-tagged children, which are
 * nested row groups, rows, single rows, header rows and soft page breaks. write emits them back in
 * list order. Children are matched by local name, and a nested table-row-group recurses into
 * TableGroup. write uses each stored name to choose the cast and the prefix.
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

public class TableGroup extends ChartElementBase
{

	private boolean display;

	private ItemList<VmlChild> items;

	/**
	 * Index 0 is the only attribute; indexes 1 to 5 are child names, and the switches in the
	 * constructor and write depend on these positions.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("table:display", "table-row-group", "table-rows", "table-row", "table-header-rows", "soft-page-break");

	public TableGroup(final XmlNodeReader reader)
	{
		// The true default is set first, so a missing table:display attribute leaves the group
		// displayed.
		this.initialize();
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (TableGroup.attributeNames.indexOf(name))
				{
					case 0:
					{
						TableGroup.this.display = XmlBooleanParser.parseBoolean(value);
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
				switch (TableGroup.attributeNames.indexOf(reader.getLocalName()))
				{
					case 1:
					{
						TableGroup item = new TableGroup(reader);
						TableGroup.this.items.addItem(new VmlChild("table-row-group", item));
						return true;
					}
					case 2:
					{
						TableRows item2 = new TableRows(reader);
						TableGroup.this.items.addItem(new VmlChild("table-rows", item2));
						return true;
					}
					case 3:
					{
						TableRow item3 = new TableRow(reader);
						TableGroup.this.items.addItem(new VmlChild("table-row", item3));
						return true;
					}
					case 4:
					{
						TableHeaderRows item4 = new TableHeaderRows(reader);
						TableGroup.this.items.addItem(new VmlChild("table-header-rows", item4));
						return true;
					}
					case 5:
					{
						SoftPageBreakElement item5 = new SoftPageBreakElement(reader);
						TableGroup.this.items.addItem(new VmlChild("soft-page-break", item5));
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

	public TableGroup()
	{
		this.initialize();
	}

	private void initialize()
	{
		this.display = true;
		this.items = new ItemList<VmlChild>();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Only the non-default value is written, so the attribute always appears as false when
		// present.
		if (!this.display)
		{
			writer.writeAttribute("table:display", this.display ? "true" : "false");
		}
		Iterator<VmlChild> iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				VmlChild child = iterator.next();
				// Names outside indexes 1 to 5 match no case and are not written.
				switch (TableGroup.attributeNames.indexOf(child.getName()))
				{
					case 1:
					{
						TableGroup item = (TableGroup)child.getElement();
						item.write("table", writer, child.getName());
						break;
					}
					case 2:
					{
						TableRows item2 = (TableRows)child.getElement();
						item2.write("table", writer, child.getName());
						break;
					}
					case 3:
					{
						TableRow item3 = (TableRow)child.getElement();
						item3.write("table", writer, child.getName());
						break;
					}
					case 4:
					{
						TableHeaderRows item4 = (TableHeaderRows)child.getElement();
						item4.write("table", writer, child.getName());
						break;
					}
					case 5:
					{
						SoftPageBreakElement item5 = (SoftPageBreakElement)child.getElement();
						// Soft page breaks take the text prefix; every other child is written with
						// the table prefix.
						item5.write("text", writer, child.getName());
						break;
					}
				}
			}
		}
		finally
		{
			// A Disposable iterator is disposed in finally, even when the write of a child throws.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Returns the live list, not a copy; an entry added by a caller must pair its name with the
	 * matching element type, or the cast in write fails with ClassCastException.
	 */
	public final ItemList<VmlChild> getItems()
	{
		return this.items;
	}
}
