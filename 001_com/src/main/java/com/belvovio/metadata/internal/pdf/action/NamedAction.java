/*
 * Writes a named viewer command such as NextPage as an /A action dictionary; the static factories
 * create the instances that Action.read returns.
 */
package com.belvovio.metadata.internal.pdf.action;

import com.belvovio.metadata.internal.core.api.engine.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.api.engine.ms.System.Strings;

public class NamedAction extends Action {

	private final String name;

	public NamedAction(String name) {
		super();
		this.name = name;
	}

	@Override
	public void write(PdfWriter writer) {
		// /A is written as a key, and the action dictionary that follows is its value.
		writer.writeName("/A");
		writer.beginDictionary();
		writer.writeNameEntry("/Type", "/Action");
		writer.writeNameEntry("/S", "/Named");
		// The stored name has no slash, so one is prepended to form a PDF name, e.g. NextPage
		// becomes /NextPage.
		writer.writeNameEntry("/N", Strings.concat("/", name));
		writer.endDictionary();
	}

	public static NamedAction nextPage() {
		return new NamedAction("NextPage");
	}

	public static NamedAction prevPage() {
		return new NamedAction("PrevPage");
	}

	public static NamedAction firstPage() {
		return new NamedAction("FirstPage");
	}

	public static NamedAction lastPage() {
		return new NamedAction("LastPage");
	}

	public static NamedAction goBack() {
		return new NamedAction("GoBack");
	}
}
