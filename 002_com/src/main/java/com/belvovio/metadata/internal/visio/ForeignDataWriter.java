/*
 * Writes a ForeignData element from a ForeignData object, with its attributes, its cells and an
 * optional Rel child. The element is skipped entirely when the object carries neither image nor
 * OLE data.
 */
package com.belvovio.metadata.internal.visio;

class ForeignDataWriter
{
	private ForeignData foreignData;
	private PropWriter writer;

	ForeignDataWriter(ForeignData vi, PropWriter vr)
	{
		this.foreignData = vi;
		this.writer = vr;
	}

	void write() throws Exception
	{
		// Nothing, not even an empty element, is written unless at least one of the two payloads
		// is present.
		if (this.foreignData.getImageData() == null && this.foreignData.getOleData() == null)
		{
			return;
		}

		this.writer.startElement("ForeignData");
		writeProperties();

		writeRelationship();

		this.writer.endElement();
	}

	protected void writeProperties() throws Exception
	{
		this.writer.writeAttribute("ForeignType", FormulaText.formatFlags(this.foreignData.getLeft()));
		this.writer.writeAttribute("ObjectType", this.foreignData.getTop());
		this.writer.writeCell("ShowAsIcon", this.foreignData.getFlags());
		this.writer.writeCell("ObjectWidth", this.foreignData.getScaleX());
		this.writer.writeCell("ObjectHeight", this.foreignData.getScaleY());
		this.writer.writeAttribute("MappingMode", this.foreignData.getAngle());
		this.writer.writeCell("ExtentX", this.foreignData.getOffsetX());
		this.writer.writeCell("ExtentY", this.foreignData.getOffsetY());

		// A compression type of zero omits the attribute; any other value is formatted through
		// formatImageKind.
		if (this.foreignData.getCompressionType() != 0)
		{
			this.writer.writeAttribute("CompressionType", FormulaText.formatImageKind(this.foreignData.getCompressionType()));
		}

		this.writer.writeCell("CompressionLevel", this.foreignData.getWeight());
	}

	private void writeRelationship() throws Exception
	{
		// The label supplies the r:id value, and a null label leaves out the Rel child.
		if (this.foreignData.getLabel() == null)
		{
			return;
		}

		this.writer.startElement("Rel");
		this.writer.writeAttribute("r:id", this.foreignData.getLabel());
		this.writer.endElement();
	}
}
