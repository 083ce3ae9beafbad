/*
 * Parses a diagram data element by handing each child element to a handler that builds the
 * matching object for ptLst, cxnLst, bg, whole or extLst, and serializes them back in that fixed
 * order. Each child kind has one field, so a repeated child replaces the earlier one. write calls
 * the point list without a null check and writes every other child only when it is non-null; the
 * no-argument constructor creates an empty point list that write can emit.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlNodeReader;

public class DiagramDataModel extends ChartElementBase
{
	private ShapeNodeSource pointList;
	private ConnectionList connectionList;
	private BackgroundElement background;
	private WholeElement whole;
	private ExtensionList3 extensionList;
	private static final AttributeNameTable ATTRIBUTES = new AttributeNameTable(
			"ptLst", 
			"cxnLst", 
			"bg", 
			"whole", 
			"extLst");
	
	public DiagramDataModel(final XmlNodeReader reader)
	{
		this.readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				// The switch index is the name's position in ATTRIBUTES, so 0 is "ptLst" and 4 is
				// "extLst"; returning false reports to readChildren that this element was not
				// handled here.
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						pointList = new ShapeNodeSource(reader);
						break;
					}
					case 1:
					{
						connectionList = new ConnectionList(reader);
						break;
					}
					case 2:
					{
						background = new BackgroundElement(reader);
						break;
					}
					case 3:
					{
						whole = new WholeElement(reader);
						break;
					}
					case 4:
					{
						extensionList = new ExtensionList3(reader);
						break;
					}
					default:
					{
						return false;
					}
				}
				return true;
			}
		});
	}

	public DiagramDataModel()
	{
		pointList = new ShapeNodeSource();
	}

	@Override
	public void write(final String prefix, final MarkupWriter writer, final String name)
	{
		// The outer element takes the caller's prefix and name, while every child is written under
		// "dgm" with its fixed tag.
		writer.writeStart(prefix, name, null);
		pointList.write("dgm", writer, "ptLst");
		if (connectionList != null)
		{
			connectionList.write("dgm", writer, "cxnLst");
		}
		if (background != null)
		{
			background.write("dgm", writer, "bg");
		}
		if (whole != null)
		{
			whole.write("dgm", writer, "whole");
		}
		if (extensionList != null)
		{
			extensionList.write("dgm", writer, "extLst");
		}
		writer.writeEnd();
	}
}
