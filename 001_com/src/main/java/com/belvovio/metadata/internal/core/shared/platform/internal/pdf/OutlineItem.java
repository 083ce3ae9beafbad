/*
 * Builds a PDF outline tree: addChild links each child to its parent and to its siblings through
 * prev and next, and keeps first and last pointing at the ends of the child list. writeObject
 * writes one item's dictionary and then recurses through its children in order, so a single call
 * writes a whole subtree depth first.
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

public class OutlineItem extends PdfElement {

	public String title;
	public int level;
	public PageDestination destination;
	public OutlineItem parent;
	public OutlineItem prev;
	public OutlineItem next;
	public OutlineItem first;
	public OutlineItem last;

	public OutlineItem(PdfDocument document, String title, int level, PageDestination destination) {
		super(document);
		this.title = title;
		this.level = level;
		this.destination = destination;
	}

	@Override
	public void writeObject(PdfWriter writer) {
		writer.registerObject(getObjectId());
		writer.beginObject(this);
		writer.beginDictionary();
		writer.writeKeyString("/Title", title);
		// parent is set only by addChild, so an item must be attached before it is written.
		writer.writeKeyValue("/Parent", parent.getReference());
		if (prev != null)
			writer.writeKeyValue("/Prev", prev.getReference());
		if (next != null)
			writer.writeKeyValue("/Next", next.getReference());
		if (first != null)
			writer.writeKeyValue("/First", first.getReference());
		if (last != null)
			writer.writeKeyValue("/Last", last.getReference());
		if (first != null) {
			int i = countChildren();
			// A negative /Count marks an item as closed in PDF. It happens when level is at or
			// above the options' getImageResolution value; for example, level 2 against 2 with
			// three children writes -3.
			if (level >= document.getOptions().getImageResolution())
				i = -i;
			writer.writeKeyNumber("/Count", i);
		}
		writer.write("/Dest");
		destination.writeTo(writer);
		writer.endDictionary();
		writer.endObject();

		OutlineItem child = first;
		while (child != null) {
			child.writeObject(writer);
			child = child.next;
		}
	}

	/**
	 * Appends at the end of the child list: adding A then B gives first = A, last = B, A.next = B
	 * and B.prev = A.
	 */
	public void addChild(OutlineItem child) {
		if (first == null)
			first = child;
		else {
			last.next = child;
			child.prev = last;
		}
		last = child;
		child.parent = this;
	}

	private int countChildren() {
		int count = 0;
		OutlineItem child = first;
		while (child != null) {
			count++;
			child = child.next;
		}
		return count;
	}

}
