package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfaction;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.BaseWriter;

/**
 * Represents a URI action.
 */
public class UriAction extends PdfAction {
	private final String uri;

	/**
	 * Initializes a new instance of the UriAction class.
	 * @param uri The URI.
	 */
	public UriAction(String uri) {
		this.uri = uri;
	}

	/**
	 * Transforms the instance data into the PDF specification string.
	 * @param writer The writer.
	 */
	@Override
	public void writeTo(BaseWriter writer) {
		writer.writeKey("/A");
		writer.beginDictionary();
		writer.writeEntry("/Type", "/Action");
		writer.writeEntry("/S", "/URI");
		// The URI goes through writeStringEntry with the flag set, unlike /Type and /S, which are
		// written as raw name entries.
		writer.writeStringEntry("/URI", this.uri, true);
		writer.endDictionary();
	}
}
