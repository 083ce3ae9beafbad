/*
 * Writes the rich-value data part. The rvData root carries the entry count, and each value becomes
 * an rv element with its structure index in s and one v child per stored string. The data comes
 * from the workbook's customViews at construction.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class RichValueDataWriter extends XmlPartWriter
{

	private RichData richData;

	RichValueDataWriter(WorkbookContext context)
	{
		this.richData = context.version.getWorkbook().customViews;
	}

	@Override
	void write(XmlWriter writer) throws Exception
	{
		writer.startDocument();
		writer.startElement("rvData");
		writer.writeAttribute("xmlns", "http://schemas.microsoft.com/office/spreadsheetml/2017/richdata");
		// count is the size of the same list that the loop below writes out.
		writer.writeIntAttribute("count", this.richData.values.size());

		for (RichValue value : (ArrayList<RichValue>) this.richData.values)
		{
			writer.startElement("rv");
			writer.writeIntAttribute("s", value.structureIndex);
			for (String v : value.values)
			{
				writer.writeElement("v", v);
			}
			writer.endElement();
		}
		writer.endElement();
		writer.endDocument();
	}
}
