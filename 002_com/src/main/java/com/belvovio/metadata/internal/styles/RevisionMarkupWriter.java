/*
 * Reads tracked-change markup from the writer's current XML element and records it as revision
 * objects carrying the id and author. Insertions, deletions and moves either become wrappers
 * stored on an AttributeSink under fixed keys, or are opened on the writer's tracker around
 * content written by the ContentWriter. Property-change elements snapshot the current properties,
 * read the new ones through the paragraph, section, cell or table handlers, and attach the
 * snapshot as a Section format revision. Comment and custom-XML ranges become numbering entries or
 * the writer's current custom-XML revision.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;

final class RevisionMarkupWriter {
	private ParagraphHandler paragraphHandler;
	private ContentWriter contentWriter;
	private SectionReader runHandler;
	/**
	 * The position in this table is the case label used by the child-element switches: pPr 0,
	 * sectPr 1, rPr 2, t 3, tcPr 4, tblPr 5, tblPrEx 6, trPr 7.
	 */
	private static final NameTable elementNames = new NameTable("pPr", "sectPr", "rPr", "t", "tcPr", "tblPr", "tblPrEx", "trPr");
	
	RevisionMarkupWriter(ParagraphHandler paragraphHandler, ContentWriter contentWriter, SectionReader runHandler) {
		this.paragraphHandler = paragraphHandler;
		this.contentWriter = contentWriter;
		this.runHandler = runHandler;
	}
	
	final void writeIns(AbstractDocumentWriter writer) throws Exception {
		RevisionReader revision = new RevisionReader(writer.getCurrentRoot());
		IndexedTextRun wrapper = new IndexedTextRun(1, revision.getId(), revision.getAuthor());
		// Content written between open and close is attributed to this wrapper, and close receives
		// the same wrapper instance; writeIns uses type 1 and writeDel uses type 0.
		writer.tracker.open(wrapper);
		contentWriter.write(writer, null);
		writer.tracker.close(wrapper);
	}
	
	final void writeDel(AbstractDocumentWriter writer) throws Exception {
		RevisionReader revision = new RevisionReader(writer.getCurrentRoot());
		IndexedTextRun wrapper = new IndexedTextRun(0, revision.getId(), revision.getAuthor());
		writer.tracker.open(wrapper);
		contentWriter.write(writer, null);
		writer.tracker.close(wrapper);
	}
	
	static RevisionReader readInsRevision(XmlReader reader, AttributeSink destination) {
		RevisionReader revision = new RevisionReader(reader);
		// The inserted marker uses type 0 under key 14; deletions use type 1 under key 12,
		// move-from uses a BorderFormat of type 0 under 13, and move-to uses type 1 under 15.
		IndexedTextRun wrapper = new IndexedTextRun(0, revision.getId(), revision.getAuthor());
		destination.setAttribute(14, wrapper);
		return revision;
	}
	
	static RevisionReader readDelRevision(XmlReader reader, AttributeSink destination) {
		RevisionReader revision = new RevisionReader(reader);
		IndexedTextRun wrapper = new IndexedTextRun(1, revision.getId(), revision.getAuthor());
		destination.setAttribute(12, wrapper);
		return revision;
	}
	
	static RevisionReader readMoveFromRevision(XmlReader reader, AttributeSink destination) {
		RevisionReader revision = new RevisionReader(reader);
		BorderFormat wrapper = new BorderFormat(0, revision.getId(), revision.getAuthor());
		destination.setAttribute(13, wrapper);
		return revision;
	}
	
	static RevisionReader readMoveToRevision(XmlReader reader, AttributeSink destination) {
		RevisionReader revision = new RevisionReader(reader);
		BorderFormat wrapper = new BorderFormat(1, revision.getId(), revision.getAuthor());
		destination.setAttribute(15, wrapper);
		return revision;
	}

	final void writePPrChange(AbstractDocumentWriter writer, PropertySet style, AttributeSink destination) throws Exception {
		XmlReader reader = writer.getCurrentRoot();

		RevisionReader revision = new RevisionReader(reader);

		// Only a pPr child is read, together with the revision; every other child is skipped so
		// the reader still moves past it.
		while (reader.readNextChild("pPrChange")) {
			switch (elementNames.indexOf(reader.getLocalName())) {
			case 0: {
				paragraphHandler.readParagraphProperties(writer, style, destination, revision);
				break;
			}
			default: {
				reader.skipElement();
				break;
			}
			}
		}
	}
	
	final void writeSectPrChange(AbstractDocumentWriter writer, ParaProps props) throws Exception {
		XmlReader reader = writer.getCurrentRoot();

		RevisionReader revision = new RevisionReader(reader);

		while (reader.readNextChild("sectPrChange")) {
			switch (elementNames.indexOf(reader.getLocalName())) {
			case 1: {
				// The snapshot is taken before props is cleared, so it keeps the old section
				// formatting while props receives only what the sectPr child supplies.
				ParaProps previous = (ParaProps) props.createCopy();
				props.clear();

				// These copyAttribute calls on the snapshot for keys 2210, 2260 and 2030 run
				// before the new section properties are read.
				previous.copyAttribute(props, 2210);
				previous.copyAttribute(props, 2260);
				previous.copyAttribute(props, 2260);
				previous.copyAttribute(props, 2030);

				runHandler.readSectionProperties(writer, props);
				// The snapshot is compared with the freshly read props before it is stored as the
				// previous formatting of the revision.
				previous.removeUnchanged(props);
				props.setFormatRevision(new Section(previous, revision.getId(), revision.getAuthor()));
				break;
			}
			default: {
				reader.skipElement();
				break;
			}
			}
		}
	}

	final void writeInsDel(AbstractDocumentWriter writer, AttributeSink destination, boolean deleted) throws Exception {
		String scope = deleted ? "del" : "ins";
		XmlReader reader = writer.getCurrentRoot();
		// The element's own name, del or ins, is the scope whose children are read, and the
		// revision wrapper is stored on the destination before those children are processed.
		RevisionReader revision = deleted ? readDelRevision(reader, destination) : readInsRevision(reader, destination);
		handleRevision(writer, reader, scope, destination, revision);
		// Key 10010 is cleared only after all children have been handled.
		destination.remove(10010);
	}

	final void writeRPrChange(AbstractDocumentWriter writer, AttributeSink destination) throws Exception {
		XmlReader reader = writer.getCurrentRoot();
		RevisionReader revision = new RevisionReader(reader);
		handleRevision(writer, reader, "rPrChange", destination, revision);
	}

	private void handleRevision(AbstractDocumentWriter writer, XmlReader reader, String scope, AttributeSink destination, RevisionReader revision) throws Exception {
		// rPr children go to the run-property reader and t children to the text reader; all others
		// are skipped.
		while (reader.readNextChild(scope)) {
			switch (elementNames.indexOf(reader.getLocalName())) {
			case 2: {
				paragraphHandler.readRunProperties(writer, destination, revision);
				break;
			}
			case 3: {
				AttributeRegistry.getRunHandler().readText(writer, destination);
				break;
			}
			default: {
				reader.skipElement();
				break;
			}
			}
		}
	}
	
	static void writeCommentRangeStart(XmlReader reader, PropertySet props) {
		RevisionReader revision = new RevisionReader(reader);
		NumberingEntry numbering = new NumberingEntry();
		numbering.setId(revision.getId());
		numbering.setAuthor(revision.getAuthor());
		numbering.setRangeStart(true);
		props.add(numbering);
	}
	
	static void writeCommentRangeEnd(XmlReader reader, PropertySet props) {
		RevisionReader revision = new RevisionReader(reader);
		NumberingEntry numbering = new NumberingEntry();
		numbering.setId(revision.getId());
		numbering.setAuthor(revision.getAuthor());
		ParagraphHandler.applyDate(numbering, revision.getDate());
		numbering.setRangeEnd(true);
		props.add(numbering);
	}

	static void readMoveFromRange(AbstractDocumentWriter writer, FontInfo props) {
		// Both move range readers take the scope from the current element's name, so they read the
		// children of whichever element the writer is positioned on.
		String scope = writer.getCurrentRoot().getLocalName();
		readRevisionRange(writer, props, scope);
	}

	static void readMoveToRange(AbstractDocumentWriter writer, FontInfo props) {
		String scope = writer.getCurrentRoot().getLocalName();
		readRevisionRange(writer, props, scope);
	}

	/**
	 * A tcPr child replaces the cell's properties and records the old ones as a Section revision,
	 * following the same snapshot, clear, read and compare steps as sectPr.
	 */
	static void readTableCellChange(AbstractDocumentWriter writer, TableCell props) throws Exception {
		XmlReader reader = writer.getCurrentRoot();

		RevisionReader revision = new RevisionReader(reader);

		while (reader.readNextChild("tcPrChange")) {
			switch (elementNames.indexOf(reader.getLocalName())) {
			case 4: {
				ErrorInfo previous = (ErrorInfo) props.createCopy();
				props.clear();

				AttributeRegistry.getCellHandler().readCellProperties(writer, props);
				previous.removeUnchanged(props);
				props.setFormatRevision(new Section(previous, revision.getId(), revision.getAuthor()));
				break;
			}
			default: {
				reader.skipElement();
				break;
			}
			}
		}
	}

	static void applyParagraphChange(AbstractDocumentWriter writer, ErrorInfo props, int type) {
		XmlReader reader = writer.getCurrentRoot();
		RevisionReader revision = new RevisionReader(reader);
		// Type 0 stores the wrapper under key 14 and type 1 under key 12; any other type records
		// nothing.
		switch (type) {
		case 0: {
			IndexedTextRun wrapper = new IndexedTextRun(type, revision.getId(), revision.getAuthor());
			props.setAttribute(14, wrapper);
			break;
		}
		case 1: {
			IndexedTextRun wrapper = new IndexedTextRun(type, revision.getId(), revision.getAuthor());
			props.setAttribute(12, wrapper);
			break;
		}
		}
	}
	
	private static void readRevisionRange(AbstractDocumentWriter writer, FontInfo props, String scope) {
		XmlReader reader = writer.getCurrentRoot();
		RevisionReader revision = new RevisionReader(reader);
		while (reader.readNextChild(scope)) {
			switch (elementNames.indexOf(reader.getLocalName())) {
			// tblPr and tblPrEx are read as table properties, and trPr as row properties.
			case 5:
			case 6: {
				applyRunChange(writer, props, revision, true);
				break;
			}
			case 7: {
				applyRunChange(writer, props, revision, false);
				break;
			}
			default: {
				reader.skipElement();
				break;
			}
			}
		}
	}
	
	private static void applyRunChange(AbstractDocumentWriter writer, FontInfo props, RevisionReader revision, boolean tableProperties) {
		ErrorInfo previous = (ErrorInfo) props.createCopy();
		// A snapshot with loaded items is reset before props is modified.
		if (previous.hasLoadedItems()) {
			previous.reset();
		}
		// Key 10010 is removed from the live properties before the new table or row values are
		// read into them.
		props.remove(10010);
		if (tableProperties) {
			PresentationContext.readTableProperties(writer, props);
		} else {
			RevisionUtil.readRowProperties(writer, props);
		}
		previous.removeUnchanged(props);
		props.setFormatRevision(new Section(previous, revision.getId(), revision.getAuthor()));
	}
	
	static void writeRangeStart(AbstractDocumentWriter writer, boolean moveFrom) {
		XmlReader reader = writer.getCurrentRoot();
		RevisionReader revision = new RevisionReader(reader);
		// Without revision data, the method returns before any node is added or any move is opened
		// on the tracker.
		if (!revision.hasData()) {
			return;
		}
		RevisionElement r;
		if (moveFrom) {
			// moveFrom true builds an InsertElement; false builds a DeleteElement.
			r = new InsertElement(writer.getContext(), revision.getRange(), revision.getId(), revision.getStyle(), revision.getAuthor(), revision.getRevisionFlags());
		} else {
			r = new DeleteElement(writer.getContext(), revision.getRange(), revision.getId(), revision.getStyle(), revision.getAuthor(), revision.getRevisionFlags());
		}
		// The range is set only when both ends are non-negative; for example, a start of -1 leaves
		// both unset.
		if (revision.getRangeStart() >= 0 && revision.getRangeEnd() >= 0) {
			r.setRangeStart(revision.getRangeStart());
			r.setRangeEnd(revision.getRangeEnd());
		}
		writer.addNode(r);
		BorderFormat wrapper = new BorderFormat(moveFrom ? 0 : 1, revision.getId(), revision.getAuthor());
		// The move opens with true here, while writeRangeEnd opens with false around the content
		// it writes.
		writer.tracker.openMove(wrapper, true);
	}
	
	static void writeRangeWrapped(AbstractDocumentWriter writer, boolean moveFrom) {
		XmlReader reader = writer.getCurrentRoot();
		RevisionReader revision = new RevisionReader(reader);
		if (!revision.hasData()) {
			return;
		}
		MoveElement move;
		if (moveFrom) {
			// moveFrom true builds a MoveToElement, and its wrapper type is 0.
			move = new MoveToElement(writer.getContext(), revision.getRange(), revision.getRevisionFlags());
		} else {
			move = new MoveFromElement(writer.getContext(), revision.getRange(), revision.getRevisionFlags());
		}
		int type = moveFrom ? 0 : 1;
		BorderFormat wrapper = new BorderFormat(type, revision.getId(), revision.getAuthor());
		ListContext stack;
		// The node is added only when closing the matching wrapper returns a non-null context.
		if ((stack = writer.tracker.close(wrapper)) != null) {
			writer.addNode(move);
		}
	}

	final void writeRangeEnd(AbstractDocumentWriter writer, boolean moveTo) throws Exception {
		RevisionReader revision = new RevisionReader(writer.getCurrentRoot());
		// moveTo true gives wrapper type 1, the same type writeRangeWrapped uses when moveFrom is
		// false.
		BorderFormat wrapper = new BorderFormat(moveTo ? 1 : 0, revision.getId(), revision.getAuthor());
		writer.tracker.openMove(wrapper, false);
		contentWriter.write(writer, null);
		writer.tracker.close(wrapper);
	}
	
	static void flushPending(AbstractDocumentWriter writer) {
		XmlReader reader;
		// A customXmlDelRangeStart element gives type 1, and any other element name gives type 0.
		boolean b = "customXmlDelRangeStart".equals((reader = writer.getCurrentRoot()).getLocalName());
		RevisionReader revision = new RevisionReader(reader);
		writer.setCustomXmlRevision(new IndexedTextRun((b ? 1 : 0), revision.getId(), revision.getAuthor()));
	}
	
	static void writeCustomXmlDelRangeStart(AbstractDocumentWriter writer) {
		XmlReader reader;
		// A customXmlMoveFromRangeStart element gives BorderFormat type 0, and any other element
		// name gives type 1.
		boolean moveFrom = "customXmlMoveFromRangeStart".equals((reader = writer.getCurrentRoot()).getLocalName());
		RevisionReader revision = new RevisionReader(reader);
		writer.setCustomXmlRevision(new BorderFormat(moveFrom ? 0 : 1, revision.getId(), revision.getAuthor()));
	}
	
	static void clearCustomXmlRevision(AbstractDocumentWriter writer) {
		writer.setCustomXmlRevision((ListElement) null);
	}
}
