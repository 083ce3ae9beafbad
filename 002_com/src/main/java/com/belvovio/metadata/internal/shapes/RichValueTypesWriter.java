/*
 * Writes the rich-value types part with its namespace and markup-compatibility declarations. Each
 * unnamed type becomes a global element, and named types become type elements inside a single
 * types wrapper. The wrapper opens at the first named type and closes after the loop, and each
 * type's content goes through writeRaw.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class RichValueTypesWriter extends XmlPartWriter
{
	

	private RichData richData;

	RichValueTypesWriter(WorkbookContext context)
	{
		this.richData = context.version.getWorkbook().customViews;
	}

	@Override
	void write(XmlWriter writer) throws Exception
	{
		writer.startDocument();
		writer.startElement("rvTypesInfo");
		writer.writeAttribute("xmlns", "http://schemas.microsoft.com/office/spreadsheetml/2017/richdata2");
		writer.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
		// Marks the x prefix as ignorable for readers that do not understand it.
		writer.writeAttribute("mc:Ignorable", "x");
		writer.writeAttribute("xmlns:x", XmlNamespaces.spreadsheet);
		boolean isFirst = true;
		for (RichValueType type : (ArrayList<RichValueType>) this.richData.types)
		{
			if (type.name == null)
			{
				// An unnamed type that comes after a named one is written inside the still-open
				// types element.
				writer.startElement("global");
			}
			else
			{
				if (isFirst)
				{
					writer.startElement("types");
					isFirst = false;
				}
				writer.startElement("type");
				writer.writeNamedAttribute("name", type.name);
			}
			writer.writeRaw(type.content);
			writer.endElement();
		}
		// isFirst is false only when the types wrapper was opened, so it must be closed before the
		// root.
		if (!isFirst)
		{
			writer.endElement();
		}
		writer.endElement();
		writer.endDocument();
	}
}
