/*
 * Holds an ordered list of line property elements: the reading constructor appends one
 * LineProperties per "ln" child in document order, addLine appends an empty one, and write emits
 * them all as "a:ln" inside the caller's element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlNodeReader;

public class LineList extends ChartElementBase
{
	private ItemList<LineProperties> lines;
	private static final AttributeNameTable ATTRIBUTES = new AttributeNameTable("ln");
	
	public LineList(final XmlNodeReader reader)
	{
		// The list must exist before readChildren runs, because the handler adds to it for each
		// "ln" child.
		initialize();
		this.readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						LineProperties line = new LineProperties(reader);
						lines.addItem(line);
						return true;
					}
				}
				return false;
			}
		});
	}

	public LineList()
	{
		initialize();
	}

	private void initialize()
	{
		lines = new ItemList<LineProperties>();
	}

	@Override
	public void write(final String prefix, final MarkupWriter writer, final String name)
	{
		writer.writeStart(prefix, name, null);
		// The iterator is disposed in finally when it implements Disposable, so it is released
		// even if writing a line throws.
		Iterator iterator = lines.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				LineProperties line = (LineProperties)iterator.next();
				line.write("a", writer, "ln");
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeEnd();
	}

	public final LineProperties addLine()
	{
		LineProperties lineProperties = new LineProperties();
		// The new line is already in the list before it is returned, so the caller fills it in
		// place.
		lines.addItem(lineProperties);
		return lineProperties;
	}

	public final LineProperties[] getLines()
	{
		return lines.toArray(new LineProperties[0]);
	}
}
