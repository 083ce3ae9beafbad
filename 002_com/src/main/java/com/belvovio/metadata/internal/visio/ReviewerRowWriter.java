package com.belvovio.metadata.internal.visio;

class ReviewerRowWriter
{
	private Reviewer reviewer;
	private PropWriter writer;
	private FormatWriter formatter;

	ReviewerRowWriter(Reviewer reviewer, PropWriter writer)
	{
		this.reviewer = reviewer;
		this.writer = writer;
		formatter = new FormatWriter(writer);
	}

	void writeRow() throws Exception
	{
		// The five cells are written in a fixed order inside one Row element keyed by the
		// reviewer's IX index.
		writer.startElement("Row");
		writer.writeAttribute("IX", reviewer.getIndex());
		writeName();
		writeInitials();
		writeColor();
		writeReviewerId();
		writeCurrentIndex();
		writer.endElement();
	}

	void writeName() throws Exception
	{
		writer.writeCell("Name", reviewer.getName());
	}

	void writeInitials() throws Exception
	{
		writer.writeCell("Initials", reviewer.getInitials());
	}

	void writeColor() throws Exception
	{
		writer.writeCell("Color", reviewer.getColor());
	}

	void writeReviewerId() throws Exception
	{
		writer.writeCell("ReviewerID", reviewer.getReviewerID());
	}

	void writeCurrentIndex() throws Exception
	{
		writer.writeCell("CurrentIndex", reviewer.getCurrentIndex());
	}
}
