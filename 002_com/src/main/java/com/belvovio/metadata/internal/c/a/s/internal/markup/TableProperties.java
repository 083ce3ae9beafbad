/*
 * Represents a list of table styles with a default-style GUID, read from the def attribute and
 * tblStyle children. It is written as an a-prefixed element in the DrawingML main namespace.
 * Styles keep the order in which they were read or added, and write emits all of them after def.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;

public class TableProperties extends ChartElementBase
{
	/**
	 * Created with the object and passed to Guid.EMPTY.copyTo in initialize; no path in this class
	 * assigns it null.
	 */
	private Guid styleDefaults = new Guid();
	private ItemList<TableStyle> tableStyles;
	private static final AttributeNameTable tableStyleNames = new AttributeNameTable(
		"def",
		"tblStyle"
	);
	public TableProperties(XmlNodeReader reader)
	{
		initialize();
		
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (tableStyleNames.indexOf(name))
				{
					case 0:
						{
							// Replaces the object set up by initialize with a new Guid built from
							// the attribute text.
							styleDefaults = new Guid(value);
							
							return true;
						}
					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler()
				{
					@Override
					public boolean handle(XmlNodeReader node)
					{
						switch (tableStyleNames.indexOf(reader.getName()))
						{
							case 1:
							{
								TableStyle tableStyle = new TableStyle(reader);
								tableStyles.addItem(tableStyle);
								
								return true;
							}
							default:
								return false;
						}
					}
				});
	}
	public TableProperties()
	{
		initialize();
	}
	
	private void initialize()
	{
		Guid.EMPTY.copyTo(this.styleDefaults);
		tableStyles = new ItemList<TableStyle>();
	}
	
	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		// The prefix argument is ignored. r is declared only when no prefix for the relationships
		// namespace is already in scope.
		writer.writeStartElement("a", name, "http://schemas.openxmlformats.org/drawingml/2006/main");
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
			writer.writeAttributeNs("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		// def is always written, even when no def attribute was read. The formatted GUID is
		// uppercased and wrapped in braces.
		writer.writeAttribute("def", StringHelper.concat("{", StringHelper.toUpperCase(XmlBooleanParser.formatGuid(styleDefaults.getValue())), "}"));
		Iterator<TableStyle> iterator = tableStyles.iterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().write("a", writer, "tblStyle");
			}
		}
		finally
		{
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}
	
	/**
	 * Each call appends a new empty style, so repeated calls give several tblStyle elements in
	 * call order.
	 */
	public final TableStyle addTableStyle()
	{
		TableStyle tableStyle = new TableStyle();
		tableStyles.addItem(tableStyle);
		
		return tableStyle;
	}
	
	public final Guid getStyleDefaults()
	{
		return styleDefaults;
	}
	/**
	 * Writes into the existing styleDefaults object through copyTo instead of storing value, so
	 * the field keeps referring to the same object.
	 */
	public final void setStyleDefaults(Guid value)
	{
		value.copyTo(this.styleDefaults);
	}
	
	public final TableStyle[] getTableStyles()
	{
		return tableStyles.toArray(new TableStyle[0]);
	}
}
