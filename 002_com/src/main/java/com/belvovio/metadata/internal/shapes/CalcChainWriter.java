/*
 * Writes a calculation-chain XML part with exactly one c entry, for the cell at the block's row
 * and column. The constructor only stores the index, block and workbook. write then uses the
 * workbook's schema for the root namespace and the block for the entry's attributes.
 */
package com.belvovio.metadata.internal.shapes;

// -------------------------------------------------------------------------
// CalcChainWriter
// -------------------------------------------------------------------------

class CalcChainWriter extends XmlPartWriter
{
	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------

	private int index;
	private BasicBlock range;
	private WorkbookContext workbook;

	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------

	CalcChainWriter( int index, BasicBlock range, WorkbookContext workbook)
	{
		this.index = index;
		this.range = range;
		this.workbook = workbook;
	}

	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------

	@Override
	void write(XmlWriter stream) throws Exception
	{
		stream.writeStartDocument();

		// The root element is written as raw text, so the writer never tracks it as an open
		// element; the raw close tag at the end must stay paired with it and come before
		// writeEndDocument.
		stream.writeRaw(
"<calcChain xmlns=\"" + workbook.schema.getMainNamespace() + "\">" );

		stream.writeStartElement("c");
			stream.writeAttribute( "r", CellAddressFormatter.formatCell( range.row, range.column));
			stream.writeAttribute( "i", NumberParser.format(index));
			// l is always 1, and a is added only for array blocks rather than being written as 0
			// for the others.
			stream.writeAttribute( "l",	"1");
			if ( range.isArray() )
				stream.writeAttribute("a", "1");
		stream.writeEndElement();

		stream.writeRaw("</calcChain>");
		stream.writeEndDocument();
	}
}
