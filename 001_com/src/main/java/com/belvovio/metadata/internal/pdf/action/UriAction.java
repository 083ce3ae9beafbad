/*
 * Writes an external link as an /A action dictionary of type URI that holds the target string.
 */
package com.belvovio.metadata.internal.pdf.action;

import com.belvovio.metadata.internal.core.api.engine.internal.pdf.PdfWriter;

public class UriAction extends Action {

	private final String uri;

	public UriAction(String uri) {
		super();
		this.uri = uri;
	}

	@Override
	public void write(PdfWriter writer) {
		// Unlike destinations, a URI action needs no resolve step, and each call writes the full
		// dictionary.
		writer.writeName("/A");
		writer.beginDictionary();
		writer.writeNameEntry("/Type", "/Action");
		writer.writeNameEntry("/S", "/URI");
		writer.writeStringEntry("/URI", uri, true);
		writer.endDictionary();
	}
}
