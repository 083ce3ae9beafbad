/*
 * Writes the rich-value structures part. The rvStructures root carries the structure count, and
 * each structure becomes an s element named by t, with one k child per key giving its name n and
 * its type name t.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class RichValueStructuresWriter extends XmlPartWriter
{

	private RichData richData;

	RichValueStructuresWriter(WorkbookContext context)
	{
		this.richData = context.version.getWorkbook().customViews;
	}

	@Override
	void write(XmlWriter writer) throws Exception
	{
		writer.startDocument();
		writer.startElement("rvStructures");
		writer.writeAttribute("xmlns", "http://schemas.microsoft.com/office/spreadsheetml/2017/richdata");
		writer.writeIntAttribute("count", this.richData.structures.size());
		for (RichStructure structure : (ArrayList<RichStructure>) this.richData.structures)
		{
			writer.startElement("s");
			writer.writeNamedAttribute("t", structure.name);
			// A structure with null keys is written as an empty s element.
			if (structure.keys != null)
			{
				for (RichStructureKey key : (ArrayList<RichStructureKey>) structure.keys)
				{
					writer.startElement("k");
					writer.writeNamedAttribute("n", key.name);
					// typeName turns the numeric key type into the attribute text.
					writer.writeAttribute("t", RichStructureKey.typeName(key.type));
					writer.endElement();
				}
			}
			writer.endElement();
		}
		writer.endElement();
		writer.endDocument();
	}
}
