/*
 * Collects page references as strings and writes the /Pages node with its count, its kids array
 * and an inline resources dictionary. The resource objects themselves follow once the node is
 * closed. PdfPage reads getKidCount to number the page being built.
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

/**
 * Represents PDF document pages.
 */
public class PdfPages extends PdfElement {

	private final PdfResources resources;
	private final PdfArray kids = new PdfArray();

	public PdfPages(PdfDocument document) {
		super(document);
		resources = new PdfResources(document);
	}

	public void addKid(String value) {
		kids.add(value);
	}

	@Override
	public void writeObject(PdfWriter writer) {
		writer.beginObject(this);
		writer.beginDictionary();
		writer.writeKeyValue("/Type", "/Pages");
		// /Count is the number of reference strings added, with no check for duplicates.
		writer.writeKeyNumber("/Count", kids.size());
		writer.write("/Kids");
		this.kids.writeTo(writer);
		writer.write("/Resources");
		writer.beginDictionary();
		this.resources.writeEntries(writer);
		writer.endDictionary();
		writer.endDictionary();
		writer.endObject();
		this.resources.writeObjects(writer);
	}

	public int getKidCount() {
		return kids.size();
	}

	public PdfResources getResources() {
		return this.resources;
	}

}
