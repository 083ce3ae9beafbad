/*
 * Writes a fixed set of document property cells from DocProps through a PropWriter, in the order
 * writeProps calls them. Enumerated cells pass their info and value to writeValue, plain cells go
 * to writeCell, and the language id is written as a name string.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Writes the cells of DocProps.
 */
class DocPropsWriter {
	private DocProps props;
	private PropWriter writer;

	DocPropsWriter(DocProps props, PropWriter writer) {
		this.props =props;
		this.writer = writer;
	}

	void writeProps() throws Exception {
		writeOutputFormat();
		writeLockPreview();
		writeAddMarkup();
		writeViewMarkup();
		writePreviewQuality();
		writePreviewScope();
		writeDocLangId();
	}

	void writeOutputFormat() throws Exception {
		this.writer.writeValue("OutputFormat", this.props.getOutputFormat().getInfo(), this.props.getOutputFormat().getValue());
	}

	void writeLockPreview() throws Exception {
		this.writer.writeCell("LockPreview", this.props.getLockPreview());
	}

	void writeAddMarkup() throws Exception {
		this.writer.writeCell("AddMarkup", this.props.getAddMarkup());
	}

	void writeViewMarkup() throws Exception {
		this.writer.writeCell("ViewMarkup", this.props.getViewMarkup());
	}

	void writePreviewQuality() throws Exception {
		this.writer.writeCell("PreviewQuality", this.props.getPreviewQuality());
	}

	void writePreviewScope() throws Exception {
		this.writer.writeValue("PreviewScope", this.props.getPreviewScope().getInfo(), this.props.getPreviewScope().getValue());
	}

	void writeDocLangId() throws Exception {
		// The language id is not written as a number: ValueUtil.toName turns its value into a
		// name, and writeString writes that name.
		this.writer.writeString("DocLangID"
				, ValueUtil.toName(this.props.getDocLangID().getValue()));
	}
}
