/*
 * Writes one Field as a Row element. The field index goes in the IX attribute, and the child cells
 * always come in the same order. Plain cells go through writeCell. Type, Calendar and ObjectKind
 * go through writeFormulaCell, which passes the cell's formula and its value separately.
 */
package com.belvovio.metadata.internal.visio;

class FieldRowWriter
{
	private Field field;
	private PropWriter writer;

	FieldRowWriter(Field field, PropWriter writer)
	{
		this.field = field;
		this.writer = writer;
	}

	void writeRow() throws Exception
	{
		writer.startElement("Row");
		// IX has to be written before the first cell, because it is an attribute of the Row
		// element that was just started.
		writer.writeAttribute("IX", field.getIndex());
		writeValue();
		writeFormat();
		writeType();
		writeUiCategory();
		writeUiCode();
		writeUiFormat();
		writeCalendar();
		writeObjectKind();
		writer.endElement();
	}

	void writeValue() throws Exception
	{
		writer.writeCell("Value", field.getValueCell());
	}

	void writeFormat() throws Exception
	{
		writer.writeCell("Format", field.getFormat());
	}

	void writeType() throws Exception
	{
		// Type, Calendar and ObjectKind write the formula and the value as two arguments, unlike
		// the single-object writeCell calls.
		writer.writeFormulaCell("Type", field.getType().getFormula(), field.getType().getValue());
	}

	void writeUiCategory() throws Exception
	{
		writer.writeCell("UICat", field.getUICategory());
	}

	void writeUiCode() throws Exception
	{
		writer.writeCell("UICod", field.getUICode());
	}

	void writeUiFormat() throws Exception
	{
		writer.writeCell("UIFmt", field.getUIFormat());
	}

	void writeCalendar() throws Exception
	{
		writer.writeFormulaCell("Calendar", field.getCalendar().getFormula(), field.getCalendar().getValue());
	}

	void writeObjectKind() throws Exception
	{
		writer.writeFormulaCell("ObjectKind", field.getObjectKind().getFormula(), field.getObjectKind().getValue());
	}
}
