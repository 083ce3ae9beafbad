/*
 * Walks a document node tree as a visitor and emits WordprocessingML markup into package parts,
 * leaving createMainPart and initializeParts to a subclass. writeDocument sets the order: main
 * part and note counters, preparation, a push of the main part's writer, the subclass's
 * initializeParts, then deferred drawings, styles, people, the comment flush, the note finish and
 * a final pop. Visit methods write through one current writer that pushWriter and popWriter swap
 * while header and footer parts are written. Start and end visits share id maps for bookmarks and
 * ranges, and shape visits share run and alternate-content state, so the pairs must be visited in
 * order.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as the ContentSink and WriterContext that the helper writers receive as an argument and
 * call back into; subclasses supply the main part and fill the parts in initializeParts.
 */
abstract class DocxWriter extends NodeVisitorBase implements ContentSink, WriterContext
{
	private ExportContext context;
	private chartSettings document;
	private LayoutHost listener;
	/**
	 * Maps a key from BookmarkKeys to the w:id chosen at the first bookmark start, so the matching
	 * bookmarkEnd, and any repeated start with the same key, reuse that id.
	 */
	private com.belvovio.metadata.internal.arabic.internal.ExtraCultureMap bookmarkIds = new com.belvovio.metadata.internal.arabic.internal.ExtraCultureMap(false);
	/**
	 * Maps source ids of permissions, comments, move ranges and range ends to output ids; filled
	 * and read only through remapId.
	 */
	private com.belvovio.metadata.internal.arabic.internal.IntAliasMap revisionIdMap = new com.belvovio.metadata.internal.arabic.internal.IntAliasMap();
	/**
	 * Holds the writers displaced by pushWriter; the first entry is whatever writer was current
	 * before writeDocument pushed the main part's writer.
	 */
	private com.belvovio.metadata.internal.arabic.internal.Stack2<PartXmlWriter> writerStack = new com.belvovio.metadata.internal.arabic.internal.Stack2<PartXmlWriter>();
	/**
	 * Current writer used by the visit methods; it stays null until writeDocument pushes the main
	 * part's writer.
	 */
	private PartXmlWriter writer;
	private com.belvovio.metadata.internal.arabic.internal.PackagePart mainPart;
	private CommentWriter commentWriter;
	/**
	 * Note counters for kind 0 (footnotes) and kind 1 (endnotes); they are created in
	 * writeDocument and finished at its end.
	 */
	private NoteCounter footnoteWriter;
	private NoteCounter endnoteWriter;
	/**
	 * Number of mc:Fallback sections open right now; while it is above zero, shapes that do not
	 * start their own alternate content write no run wrapper.
	 */
	private int alternateDepth;
	/**
	 * Shape of type code 6 or 13 whose drawing is open; set in writeShapeNode and cleared again in
	 * writeDrawingEnd.
	 */
	private ShapeNode pendingShape;
	private ChartSeries indexNames;
	private WordRunWriter contentWriter;
	private FieldHandler recordHandler;
	/**
	 * Next value handed out by nextIdValue, starting at 0 and shared by bookmark ids and remapped
	 * ids, so the two never collide.
	 */
	private int idCounter;
	/**
	 * Paragraph taken from the current block's container in writeBlocks; only this paragraph
	 * receives the block's properties in writeParagraphProperties.
	 */
	private ParagraphNode currentParagraph;
	private SectionNode currentBlock;
	/**
	 * Header and footer parts are numbered by separate counters, so names run header1, header2 and
	 * footer1 independently.
	 */
	private int headerCounter;
	private int footerCounter;
	/**
	 * Built lazily on the first getStyleName call and never rebuilt afterwards.
	 */
	private com.belvovio.metadata.internal.arabic.internal.ConnectorMap<String> styleNames;
	/**
	 * Paragraphs with an assigned w14:paraId; an entry here overrides the ids stored on the
	 * paragraph node itself.
	 */
	private com.belvovio.metadata.internal.arabic.internal.OrderedMap<ParagraphNode> paragraphIds = new com.belvovio.metadata.internal.arabic.internal.OrderedMap<ParagraphNode>();
	
	/**
	 * Copies of picture shapes written as DrawingML in visitShapeStart; visitShapeEnd pops one and
	 * closes its drawing.
	 */
	private com.belvovio.metadata.internal.arabic.internal.Stack2<ClippableShape> pendingTextBoxes = new com.belvovio.metadata.internal.arabic.internal.Stack2<ClippableShape>();
	/**
	 * Per paragraph, a stack of element names that visitParagraphEnd closes, last pushed first,
	 * before w:p itself is closed; filled through getBookmarkNames.
	 */
	private HashMap<ParagraphNode, com.belvovio.metadata.internal.arabic.internal.Stack2<String>> paragraphBookmarks = new HashMap<ParagraphNode, com.belvovio.metadata.internal.arabic.internal.Stack2<String>>();
	/**
	 * Optional callback run right after each w:p is closed; when null, nothing extra runs.
	 */
	protected EndParagraphHandler endParagraphHandler;
	/**
	 * Section records keyed by id, stored by visitSectionRecord and looked up by visitSectionEntry
	 * with the entry's own id.
	 */
	private com.belvovio.metadata.internal.arabic.internal.ConnectorMap<SectionRecord> pendingMoves = new com.belvovio.metadata.internal.arabic.internal.ConnectorMap<SectionRecord>();

	/**
	 * The writer stays null here until writeDocument runs; contentWriter is built before
	 * recordHandler because the handler takes it as an argument.
	 */
	protected DocxWriter(ExportContext context, chartSettings document, LayoutHost listener)
	{
		this.context = context;
		this.document = document;
		// indexNames wraps the document's series source and answers getIndexName.
		this.indexNames = new ChartSeries(this.document.getSeriesSource());
		this.contentWriter = new WordRunWriter(this);
		this.recordHandler = new FieldHandler(this, this.contentWriter);
		this.listener = listener;
	}

	/**
	 * Returns a positive id not yet present in the model's id set for the given type, and adds it
	 * to that set so later calls with the same type skip it.
	 */
	final int allocateId(int type)
	{
		int id;

		// Picks a random non-zero id that is not yet used in the id set of the given type.
		do
		{
			// The mask clears the sign bit: a hash code of -5 (0xFFFFFFFB) becomes 0x7FFFFFFB,
			// that is 2147483643; a result of 0 makes the loop draw again.
			id = com.belvovio.metadata.internal.arabic.internal.NumberFormatter.nextValue().hashCode() & 0x7FFFFFFF;
		}
		while (id == 0 || ((com.belvovio.metadata.internal.arabic.internal.IntSet) context.getModel().idSets[type]).contains(id));

		((com.belvovio.metadata.internal.arabic.internal.IntSet) context.getModel().idSets[type]).add(id);
		return id;
	}

	/**
	 * Runs the whole export in a fixed order; each later step writes through the writer pushed
	 * here, and the single pop at the end restores the writer that was current before the call.
	 */
	final void writeDocument() throws Exception
	{
		this.mainPart = createMainPart();
		// The note counters must exist before initializeParts runs, since footnote visits and
		// writeNoteProperties call into them.
		this.footnoteWriter = new NoteCounter(0, this);
		this.endnoteWriter = new NoteCounter(1, this);
		ReaderSetup.attach(this);
		PropertyHelper.bindProperties(this, context.getModel().rootSettings);
		ExportPreparer.prepare(this);
		// From here on the main part's writer is current; pushWriter also starts capture in
		// recordHandler when the part's content type is a comments, header or footer type.
		this.pushWriter(new PartXmlWriter(mainPart, getOptions().getSettingsValue(), this.getMode(), getDocumentVersion(), this.listener));
		initializeParts();
		DrawingMlWriter.writeDeferred(this);
		OoxmlPartWriter.writeStyles(this);
		BibliographySources.PartWriter.writePeople(this);

		// The comment writer is created by the first inline comment, so a document without one
		// leaves it null.
		if (this.commentWriter != null)
		{
			this.commentWriter.flush();
		}

		this.footnoteWriter.finish();
		this.endnoteWriter.finish();
		// Restores the writer that was current before the main part's writer was pushed.
		popWriter();
	}

	protected abstract com.belvovio.metadata.internal.arabic.internal.PackagePart createMainPart() throws Exception;

	protected abstract void initializeParts() throws Exception;

	/**
	 * Each child of the segment must be a SectionNode, or the cast throws ClassCastException.
	 * currentBlock and currentParagraph are set before the container is visited so
	 * writeParagraphProperties can tell which paragraph carries the block's properties.
	 */
	protected final void writeBlocks(Segment segment) throws Exception
	{
		for (Node2 node = segment.getFirstChild(); node != null; node = node.getNextSibling())
		{
			SectionNode block = (SectionNode) node;
			this.currentBlock = block;
			this.currentParagraph = this.currentBlock.getContainer().getChildren();
			this.currentBlock.getContainer().accept(this);
		}
	}

	/**
	 * Passes the warning on with source 13 through emitEvent; without a listener the warning is
	 * dropped.
	 */
	@Override
	public final void reportWarning(int warningId, String message)
	{
		emitEvent(warningId, 13, message);
	}

	public final void emitEvent(int id, int source, String message)
	{
		if (this.listener != null)
		{
			this.listener.report(new WarningEvent(id, source, message));
		}
	}

	/**
	 * Opens w:tbl and writes table-wide properties taken from the first cell's properties before
	 * the rows are visited; visitTableEnd closes the element.
	 */
	@Override
	@Deprecated
	public int visitTableStart(ElementNode3 elementNode3) throws Exception
	{
		writer.startElement("w:tbl");
		TableWriter.writeRows(elementNode3.getFirstCell().getProps(), true, false, this);
		elementNode3.updateBoundaries();
		ElementWriter.finishTable(writer, elementNode3);
		return 0;
	}

	@Override
	@Deprecated
	public int visitTableEnd(ElementNode3 elementNode3)
	{
		writer.endElement("w:tbl");
		return 0;
	}

	/**
	 * Reduces a row's copied properties to what differs from the table's first cell, border by
	 * border. A border missing on the child while the parent has one with non-zero style and no
	 * parent gets the key's default value set explicitly; a border equal to the parent's is
	 * removed. Example: a parent top border of style 1 and no top border on the child gives the
	 * child the default top border, while identical bottom borders drop the bottom key from the
	 * child.
	 */
	private static void mergeCellProperties(FontInfo parent, FontInfo child)
	{
		for (Integer key : FontInfo.borderKeyByIndex.getKeys())
		{
			BorderDescriptor childBorder = (BorderDescriptor) child.getAttribute(key);
			BorderDescriptor parentBorder = (BorderDescriptor) parent.getAttribute(key);

			if (childBorder == null && parentBorder != null && parentBorder.getStyle() != 0 && !parentBorder.hasParent())
			{
				child.putAttribute(key, FontInfo.getDefaultValue(key));
			}
			else if (com.belvovio.metadata.internal.arabic.internal.TypeCaster.areEqual(childBorder, parentBorder))
			{
				child.remove(key);
			}
		}
	}

	/**
	 * Opens w:tr and adds w14 ids only when the mode is non-zero and comments are stored; a sort
	 * key or depth of 0 or less writes no attribute.
	 */
	@Override
	@Deprecated
	public int visitRowStart(RowNode rowNode) throws Exception
	{
		writer.startElement("w:tr");

		if (getMode() != 0 && getOptions().isStoreComments())
		{
			if (rowNode.getSortKey() > 0)
			{
				writer.setAttribute("w14:paraId", IntValueParser.formatHexId(rowNode.getSortKey()));
			}

			if (rowNode.getDepth() > 0)
			{
				writer.setAttribute("w14:textId", IntValueParser.formatHexId(rowNode.getDepth()));
			}
		}

		FontInfo props1 = rowNode.getProps();
		// Works on a copy so the merge leaves the row node's own properties unchanged.
		FontInfo props2 = (FontInfo) props1.copy();

		// The first row keeps its full properties; every later row is reduced against the table's
		// first cell.
		if (!rowNode.isFirstRow())
		{
			DocxWriter.mergeCellProperties(rowNode.getTable().getFirstCell().getProps(), props2);
		}

		TableWriter.writeRows(props2, false, false, this);
		return 0;
	}

	@Override
	@Deprecated
	public int visitRowEnd(RowNode rowNode)
	{
		writer.endElement("w:tr");
		return 0;
	}

	@Override
	@Deprecated
	public int visitCellStart(CellNode cellNode) throws Exception
	{
		writer.startElement("w:tc");
		PropertyHelper.writeProperties(cellNode.getCellProps(), this);
		return 0;
	}

	@Override
	@Deprecated
	public int visitCellEnd(CellNode cellNode)
	{
		writer.endElement("w:tc");
		return 0;
	}

	/**
	 * Opens w:p, sets the rsid root from run property 40 before w:rsidR is written from
	 * writer.getRevision(), adds the other rsid values from run property 30 and paragraph property
	 * 1580, then the w14 ids and the paragraph properties.
	 */
	@Override
	@Deprecated
	public int visitParagraphStart(ParagraphNode paraNode) throws Exception
	{
		writer.startElement("w:p");
		writer.setRsidRoot(IntValueParser.formatValue(paraNode.getRunProps().get(40)));
		writer.setAttribute("w:rsidR", writer.getRevision());
		writer.setAttribute("w:rsidRPr", IntValueParser.formatValue(paraNode.getRunProps().get(30)));
		writer.setAttribute("w:rsidP", IntValueParser.formatValue(paraNode.getParaProps().get(1580)));

		if (getMode() != 0)
		{
			// An id assigned in paragraphIds wins; the node's own paraId and textId are used only
			// when none is assigned and comments are stored, and values of 0 or less are omitted.
			boolean hasId = this.paragraphIds.contains(paraNode);

			if (hasId)
			{
				writer.setAttribute("w14:paraId", IntValueParser.formatHexId(this.paragraphIds.get(paraNode)));
			}
			else if (getOptions().isStoreComments())
			{
				if (paraNode.getParaId() > 0)
				{
					writer.setAttribute("w14:paraId", IntValueParser.formatHexId(paraNode.getParaId()));
				}

				if (paraNode.getTextId() > 0)
				{
					writer.setAttribute("w14:textId", IntValueParser.formatHexId(paraNode.getTextId()));
				}
			}
		}

		writeParagraphProperties(paraNode);
		return 0;
	}

	/**
	 * Closes the elements queued for this paragraph in reverse order of pushing, then w:p, then
	 * runs the end handler. Popping empties the stack, so each queued name is closed only once.
	 */
	@Override
	@Deprecated
	public int visitParagraphEnd(ParagraphNode paraNode) throws Exception
	{
		com.belvovio.metadata.internal.arabic.internal.Stack2<String> bookmarks = com.belvovio.metadata.internal.arabic.internal.TypeCaster.getValue(this.paragraphBookmarks, paraNode);

		if (bookmarks != null)
		{
			while (bookmarks.size() > 0)
			{
				writer.endElement(bookmarks.pop());
			}
		}

		writer.endElement("w:p");

		if (this.endParagraphHandler != null)
		{
			this.endParagraphHandler.onParagraphEnd();
		}

		return 0;
	}

	@Override
	@Deprecated
	public int visitTagStart(ID3V2Header headerNode)
	{
		// Properties go straight to the writer; visitTagEnd closes the open tag with closeTag.
		PropertyHelper.writeProperties(headerNode, writer);
		return 0;
	}

	@Override
	@Deprecated
	public int visitTagEnd(ID3V2Header headerNode)
	{
		writer.closeTag();
		return 0;
	}

	@Override
	@Deprecated
	public int visitSectionListStart(SectionList section) throws Exception
	{
		PropertyHelper.writeProperties(section, this);
		return 0;
	}

	/**
	 * Writes the list's properties and keeps the record for visitSectionEntry, only when both list
	 * and entry are present and SectionList.matches accepts them.
	 */
	@Override
	public int visitSectionRecord(SectionRecord section) throws Exception
	{
		SectionList sectionList = section.getSectionList();
		SectionEntry sectionEntry = section.getSectionEntry();

		if(com.belvovio.metadata.internal.arabic.internal.TypeCaster.allNotNull(sectionList, sectionEntry) && SectionList.matches(section, sectionEntry))
		{
			PropertyHelper.writeProperties(sectionList, this);
			this.pendingMoves.put(section.getId(), section);	
		}

		return 0;
	}

	/**
	 * Binds the list's properties when a record stored under the entry's id still matches; an
	 * unknown id leaves section null and nothing is written.
	 */
	@Override
	public int visitSectionEntry(SectionEntry sectionEntry) throws Exception
	{
		int id = sectionEntry.getId();
		SectionRecord section = this.pendingMoves.get(id);
		SectionList sectionList = section != null ? section.getSectionList() : null;
			
		if(com.belvovio.metadata.internal.arabic.internal.TypeCaster.allNotNull(sectionList, section) && SectionList.matches(section, sectionEntry))	{
			PropertyHelper.bindProperties(sectionList, this);
		}

		return 0;
	}

	/**
	 * The list end binds properties, while the list start writes them.
	 */
	@Override
	@Deprecated
	public int visitSectionListEnd(SectionList section) throws Exception
	{
		PropertyHelper.bindProperties(section, this);
		return 0;
	}

	@Override
	@Deprecated
	public int visitEffectProviderStart(EffectProvider wrapper) throws Exception
	{
		PropertyHelper.writeProperties(wrapper.getValueA(), wrapper.getValueB(), this);
		return 0;
	}

	@Override
	@Deprecated
	public int visitEffectProviderEnd(EffectProvider wrapper)
	{
		PropertyHelper.clearProperties(writer);
		return 0;
	}

	/**
	 * Writes nothing while recordHandler reports suppression; otherwise contentWriter writes the
	 * run.
	 */
	@Override
	@Deprecated
	public int visitRun(TextRun textNode) throws Exception
	{
		if (this.recordHandler.isSuppressed())
		{
			return 0;
		}

		this.contentWriter.writeElement(textNode);
		return 0;
	}

	/**
	 * Text containing BreakType.DATE_MARKER becomes a DATE field only when the options report
	 * isEncrypted; otherwise the group is written as ordinary content.
	 */
	@Override
	@Deprecated
	public int visitGroupContainer(GroupContainer groupNode) throws Exception
	{
		if (getOptions().isEncrypted() && com.belvovio.metadata.internal.arabic.internal.StringUtils2.contains(groupNode.getText(), BreakType.DATE_MARKER))
		{
			this.writeDateField(groupNode);
		}
		else
		{
			this.contentWriter.writeElement(groupNode);
		}

		return 0;
	}

	/**
	 * Writes a positional tab inside its own run; OoxmlValues turns the three enum values into
	 * attribute values.
	 */
	@Override
	public int visitPositionalTab(AngleRange tabNode)
	{
		writer.startElement("w:r");
		writer.startElement("w:ptab");
		writer.setAttribute("w:relativeTo", OoxmlValues.relativeToName(tabNode.getRelativeTo()));
		writer.setAttribute("w:alignment", OoxmlValues.alignmentName(tabNode.getAlignment()));
		writer.setAttribute("w:leader", OoxmlValues.leaderName(tabNode.getLeader()));
		writer.endElement("w:ptab");
		writer.endElement("w:r");
		return 0;
	}

	/**
	 * Start, separator and end of a field are each passed to recordHandler.handleField in the
	 * order they are visited.
	 */
	@Override
	@Deprecated
	public int visitFieldStart(FieldStart fieldStart) throws Exception
	{
		this.recordHandler.handleField(fieldStart);
		return 0;
	}

	@Override
	@Deprecated
	public int visitFieldSeparator(ElementNode2 de) throws Exception
	{
		this.recordHandler.handleField(de);
		return 0;
	}

	@Override
	@Deprecated
	public int visitFieldEnd(DisplayNode fieldSep) throws Exception
	{
		this.recordHandler.handleField(fieldSep);
		return 0;
	}

	/**
	 * Gives each bookmark key one id: the first start takes it from nextIdValue and later starts
	 * or the end reuse it. Example: with idCounter at 4, a new key gets 4 and the counter moves on
	 * to 5.
	 */
	@Override
	@Deprecated
	public int visitBookmarkStart(NamedNode bookmarkStart)
	{
		String bookmarkKey = BookmarkKeys.getKey(bookmarkStart);

		int id;

		if (this.bookmarkIds.containsKey(bookmarkKey))
		{
			id = this.bookmarkIds.get(bookmarkKey);
		}
		else
		{
			id = this.nextIdValue();
			this.bookmarkIds.put(bookmarkKey, id);
		}

		writer.startElement("w:bookmarkStart");
		writer.setIntAttribute("w:id", id);
		writer.setStringAttribute("w:name", bookmarkStart.getName());

		// Column bounds are written only for indexed bookmarks, with getIndex as the first column
		// and getParentIndex as the last.
		if (bookmarkStart.isIndexed())
		{
			writer.setIntAttribute("w:colFirst", bookmarkStart.getIndex());
			writer.setIntAttribute("w:colLast", bookmarkStart.getParentIndex());
		}

		this.writeDisplacement(bookmarkStart);
		writer.endElement("w:bookmarkStart");
		return 0;
	}

	/**
	 * The end must follow a start with the same key; otherwise the lookup yields an id that
	 * ExtraCultureMap.isInvalid rejects and IllegalStateException is thrown.
	 */
	@Override
	@Deprecated
	public int visitBookmarkEnd(DocumentTypeNode bookmarkEnd)
	{
		String bookmarkKey = BookmarkKeys.getKey(bookmarkEnd);
		int id = this.bookmarkIds.get(bookmarkKey);

		if (com.belvovio.metadata.internal.arabic.internal.ExtraCultureMap.isInvalid(id))
		{
			throw new IllegalStateException();
		}

		writer.startElement("w:bookmarkEnd");
		writer.setIntAttribute("w:id", id);
		this.writeDisplacement(bookmarkEnd);
		writer.endElement("w:bookmarkEnd");
		return 0;
	}

	/**
	 * The permission id is remapped, so the matching permEnd, which passes the same source id
	 * through remapId, gets the same output id.
	 */
	@Override
	@Deprecated
	public int visitPermStart(RangeStartNode rangeStart)
	{
		writer.startElement("w:permStart");
		writer.setIntAttribute("w:id", this.remapId(rangeStart.getPermissionId()));
		this.writeDisplacement(rangeStart);

		if (rangeStart.isColumnRange())
		{
			writer.setIntAttribute("w:colFirst", rangeStart.getColumnFirst());
			writer.setIntAttribute("w:colLast", rangeStart.getColumnLast());
		}

		writer.setAttribute("w:ed", rangeStart.getEditor());
		writer.setAttribute("w:edGrp", RangeValues.editorGroupName(rangeStart.getEditorGroup()));
		writer.endElement("w:permStart");
		return 0;
	}

	@Override
	@Deprecated
	public int visitPermEnd(RangeEndNode rangeEnd)
	{
		this.writeRangeElement(rangeEnd, "w:permEnd");
		return 0;
	}

	/**
	 * A comment counts as inline unless its parent node has node type 7.
	 */
	private static boolean isInlineComment(CommentNode node)
	{
		return node.getParentNode().getNodeType() != 7;
	}

	/**
	 * Returns 1 without writing anything for comments that are not inline. For inline ones it
	 * writes a run holding w:commentReference with the remapped id, then hands the comment to a
	 * CommentWriter created on first use.
	 */
	@Override
	@Deprecated
	public int visitCommentStart(CommentNode comment) throws Exception
	{
		if (!DocxWriter.isInlineComment(comment))
		{
			return 1;
		}

		int id = this.remapId(comment.getCommentId());
		this.contentWriter.writeRun(comment.getRange(), comment.getRange(), true);
		this.writeIdElement("w:commentReference", id);
		this.contentWriter.endRun(comment.getRange());

		if (this.commentWriter == null)
		{
			this.commentWriter = new CommentWriter(this);
		}

		commentWriter.writeComment(comment, id);
		return 0;
	}

	/**
	 * Relies on visitCommentStart having already created the comment writer.
	 */
	@Override
	@Deprecated
	public int visitCommentEnd(CommentNode node)
	{
		this.commentWriter.endComment();
		return 0;
	}

	@Override
	@Deprecated
	public int visitCommentRangeStart(CommentRangeStart rangeStart)
	{
		// Comment range markers remap their node id through the same map that comment ids use.
		this.writeRangeElement(rangeStart, "w:commentRangeStart");
		return 0;
	}

	@Override
	@Deprecated
	public int visitCommentRangeEnd(CommentRangeEnd rangeEnd)
	{
		this.writeRangeElement(rangeEnd, "w:commentRangeEnd");
		return 0;
	}

	/**
	 * Move-from and move-to range starts share writeRangeAttributes and their ends share
	 * writeRangeElement; both paths use remapId, so a start and its end with one source id get one
	 * output id.
	 */
	@Override
	@Deprecated
	final int visitMoveFromRangeStart(MoveRange rangeStart)
	{
		writer.startElement("w:moveFromRangeStart");
		this.writeRangeAttributes(rangeStart);
		writer.endElement("w:moveFromRangeStart");
		return 0;
	}

	@Override
	@Deprecated
	final int visitMoveFromRangeEnd(MoveRangeEnd rangeEnd)
	{
		this.writeRangeElement(rangeEnd, "w:moveFromRangeEnd");
		return 0;
	}

	@Override
	@Deprecated
	final int visitMoveToRangeStart(MoveRange rangeStart)
	{
		writer.startElement("w:moveToRangeStart");
		this.writeRangeAttributes(rangeStart);
		writer.endElement("w:moveToRangeStart");
		return 0;
	}

	@Override
	@Deprecated
	final int visitMoveToRangeEnd(MoveRangeEnd rangeEnd)
	{
		this.writeRangeElement(rangeEnd, "w:moveToRangeEnd");
		return 0;
	}

	/**
	 * Writes id, author, date, name and displacement; the date call receives 0L as its last
	 * argument. Column bounds follow only when the node has a column range.
	 */
	private void writeRangeAttributes(MoveRange node)
	{
		writer.setIntAttribute("w:id", this.remapId(node.getMoveId()));
		writer.setAttribute("w:author", node.getAuthor());
		writer.setDateAttribute("w:date", node.getDate(), 0L);
		writer.setAttribute("w:name", node.getName());
		this.writeDisplacement(node);

		if (node.hasColumnRange())
		{
			writer.setIntAttribute("w:colFirst", node.getFirstColumn());
			writer.setIntAttribute("w:colLast", node.getLastColumn());
		}
	}

	/**
	 * The subdocument relationship is added to the part found from the root path, not to the
	 * current writer's part, and is marked external; w:subDoc refers to it by the returned id.
	 */
	@Override
	@Deprecated
	public int visitSubDocument(SubDocNode subDocument)
	{
		com.belvovio.metadata.internal.arabic.internal.PartFactory partFactory = context.getParts();
		com.belvovio.metadata.internal.arabic.internal.PackagePart part = partFactory.getRelatedPart(null, context.getPaths().getRootPath());
		com.belvovio.metadata.internal.arabic.internal.RelationshipCollection rels = part.getRelationships();
		String r1 = rels.addTarget(context.getPaths().getBasePath(), com.belvovio.metadata.internal.arabic.internal.UriUtils.escapeUri(subDocument.getReference()), true);
		writer.writeRelationship("w:subDoc", r1);
		return 0;
	}

	/**
	 * Returns the output id for a source id, allocating one from nextIdValue the first time it is
	 * seen. Example: remapId(7) with idCounter at 3 returns 3 and stores 7 to 3; a second
	 * remapId(7) returns 3 again and leaves the counter at 4.
	 */
	private int remapId(int sourceId)
	{
		int id = this.revisionIdMap.get(sourceId);

		if (!com.belvovio.metadata.internal.arabic.internal.IntAliasMap.isInvalid(id))
		{
			return id;
		}

		id = this.nextIdValue();
		this.revisionIdMap.put(sourceId, id);
		return id;
	}

	/**
	 * Opens the run that visitFootnoteEnd closes, tells contentWriter which note kind follows, and
	 * calls setStart(-1) on the matching counter. Kinds other than 0 and 1 throw
	 * IllegalStateException.
	 */
	@Override
	@Deprecated
	public int visitFootnoteStart(FootnoteNode footnoteNode) throws Exception
	{
		this.contentWriter.writeRun(footnoteNode.getRange(), footnoteNode.getRange(), false);

		switch (footnoteNode.getKind())
		{
		case 0:
			this.contentWriter.setNoteKind(0);
			this.footnoteWriter.setStart(-1);
			break;
		case 1:
			this.contentWriter.setNoteKind(1);
			this.endnoteWriter.setStart(-1);
			break;
		default:
			throw new IllegalStateException("Unknown footnote type.");
		}

		return 0;
	}

	/**
	 * Takes the next id from the counter for the node's kind and writes the reference;
	 * customMarkFollows is true for notes that are not automatic, whose mark text is then written
	 * inside the same run before it closes.
	 */
	@Override
	@Deprecated
	public int visitFootnoteEnd(FootnoteNode footnoteNode) throws Exception
	{
		NoteCounter noteCounter = null;
		String tagName = null;

		switch (footnoteNode.getKind())
		{
		case 0:
			noteCounter = this.footnoteWriter;
			tagName = "w:footnoteReference";
			break;
		case 1:
			noteCounter = this.endnoteWriter;
			tagName = "w:endnoteReference";
			break;
		default:
			throw new IllegalStateException("Unknown footnote type.");
		}

		int id = noteCounter.next();

		writer.startElement(tagName);
		writer.setBoolAttribute("w:customMarkFollows", !footnoteNode.isAuto());
		writer.setIntAttribute("w:id", id);
		writer.endElement(tagName);

		if (!footnoteNode.isAuto())
		{
			DocxWriter.writeFootnoteText(writer, footnoteNode);
		}

		this.contentWriter.endRun(footnoteNode.getRange());
		return 0;
	}

	/**
	 * Writes a custom note mark. A single-character mark of char 11 writes w:br, char 9 writes
	 * w:tab, and a character accepted by isSymbolChar writes w:sym with the run's font and the
	 * character in hex. Any other mark, for example the two characters ab, goes into w:t, or into
	 * w:delText or w:instrText when the note says so, with xml:space preserve.
	 */
	static void writeFootnoteText(XmlWriter writer, FootnoteNode footnote)
	{
		boolean special = false;

		if (footnote.getText().length() == 1)
		{
			char ch = footnote.getText().charAt(0);

			if (ch == 11)
			{
				special = true;
				writer.writeElementValue("w:br", footnote.getText());
			}

			if (ch == 9)
			{
				special = true;
				writer.writeEmptyElement("w:tab");
			}
			else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isSymbolChar(ch))
			{
				special = true;
				writer.writeSymbolElement("w:sym", "w:font", footnote.getRange().getFontName(), "w:char", com.belvovio.metadata.internal.arabic.internal.StringConverter.charToHex(ch));
			}
		}

		if (!special)
		{
			String tagName = "w:t";

			if (footnote.isDelText())
			{
				tagName = "w:delText";
			}
			else if (footnote.isInstrText())
			{
				tagName = "w:instrText";
			}

			writer.writeAttributeElement(tagName, "xml:space", "preserve");
			writer.writeText(footnote.getText());
			writer.closeTag();
		}
	}

	/**
	 * Mode 0 nodes take the DrawingML path in writeShapeNode; others are written as VML, with a
	 * run and w:pict or w:object opened for group containers before the properties.
	 */
	@Override
	@Deprecated
	public int visitGroupShapeStart(ImageElement imageNode) throws Exception
	{
		if (imageNode.getNodeMode() == 0)
		{
			return this.writeShapeNode(imageNode);
		}

		if (imageNode.isGroupContainer())
		{
			this.writeShapeStart(imageNode);
		}

		PropertyHelper.writeProperties(imageNode, false, this.writer, this);
		return 0;
	}

	/**
	 * Mirrors visitGroupShapeStart: DrawingML nodes end in writeDrawingEnd, while VML groups close
	 * v:group and then whatever writeShapeStart opened.
	 */
	@Override
	@Deprecated
	public int visitGroupShapeEnd(ImageElement imageNode) throws Exception
	{
		if (imageNode.getNodeMode() == 0)
		{
			return this.writeDrawingEnd(imageNode);
		}

		PropertyHelper.writeProperties(imageNode, writer);
		writer.endElement("v:group");

		if (imageNode.isGroupContainer())
		{
			this.writeShapeEnd(imageNode);
		}

		return 0;
	}

	/**
	 * Picks one of three paths. Mode 0 shapes go to DrawingML, first replaced by recordHandler
	 * when it is active, the shape has no description and canReplace agrees. Unmodified picture
	 * shapes with image data in a group container are copied and written as DrawingML when the
	 * feature flag is on and the mode is non-zero. Any other shape is written as VML.
	 */
	@Override
	@Deprecated
	public int visitShapeStart(ClippableShape shapeNode) throws Exception
	{
		if (shapeNode.getNodeMode() == 0)
		{
			ClippableShape clipNode = shapeNode;

			if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(shapeNode.getDescription()) && this.recordHandler.isActive() && this.recordHandler.canReplace(shapeNode))
			{
				clipNode = this.recordHandler.replaceNode(shapeNode);
			}

			return this.writeShapeNode(clipNode);
		}

		boolean isFlagSet = this.document.getFeatureSettings().featureFlags.isEnabledFlag();
		boolean shouldSplit = isFlagSet & this.getMode() != 0;

		if(shapeNode.isGroupContainer() && shapeNode.isPictureType() && shapeNode.hasImageData() && !shapeNode.isDirty() && shouldSplit )
		{	
			ClippableShape nodeCopy = (ClippableShape) NodeFactory.copyNode(shapeNode, false, false, context.getModel());
			// The copy is pushed so visitShapeEnd can close the same drawing that was opened here.
			pendingTextBoxes.push(nodeCopy);
			return this.writeShapeNode(nodeCopy);
		}

		if (shapeNode.isPlaceholderText())
		{
			this.recordHandler.handleDrawing(shapeNode);
		}

		if (shapeNode.isGroupContainer())
		{
			this.writeShapeStart(shapeNode);
		}

		PropertyHelper.writeProperties(shapeNode, false, this.writer, this);
		return 0;
	}

	/**
	 * A pending copy from visitShapeStart is popped and closed first, which ends the visit.
	 * Otherwise DrawingML shapes end in writeDrawingEnd, and VML shapes close the text box around
	 * child nodes, the shape element, any OLE object or control, the run wrapper and the field
	 * capture, in that order.
	 */
	@Override
	@Deprecated
	public int visitShapeEnd(ClippableShape shapeNode) throws Exception
	{
		if (pendingTextBoxes.size() > 0)
		{
			ClippableShape textShape = pendingTextBoxes.pop();
			return this.writeDrawingEnd(textShape);
		}

		if(shapeNode.getNodeMode() == 0)
				return this.writeDrawingEnd(shapeNode);

		if (shapeNode.hasChildNodes())
		{
			writer.endElement("w:txbxContent");
			writer.endElement("v:textbox");
		}

		PropertyHelper.writeProperties(shapeNode, writer);
		writer.closeTag();


		// Only special shape types write an OLE object or ActiveX control after the shape element.
		if (shapeNode.isTypeSpecial())
			this.writeObjectOrControl(shapeNode);

		if (shapeNode.isGroupContainer())
		{
			this.writeShapeEnd(shapeNode);
		}

		if (shapeNode.isPlaceholderText())
		{
			this.recordHandler.flushCapture();
		}

		return 0;
	}

	/**
	 * Returns 1 without writing while another shape of type code 6 or 13 is open, unless this node
	 * is that shape's parent and PropertyHelper.isPropertySet accepts the pending shape. Group
	 * containers get a run, wrapped in mc:AlternateContent when hasProperties holds for the mode;
	 * inside a fallback, without their own alternate content, they get no run.
	 */
	@Deprecated
	private int writeShapeNode(ShapeNode shapeNode) throws Exception
	{
		if (this.pendingShape != null && (shapeNode != pendingShape.getParentShapeNode() || !PropertyHelper.isPropertySet(pendingShape)))
		{
			return 1;
		}

		// Type codes 6 and 13 become the pending shape until writeDrawingEnd clears it.
		if (shapeNode.getShapeType().getTypeCode() == 6 || shapeNode.getShapeType().getTypeCode() == 13)
		{
			pendingShape = shapeNode;
		}

		if (shapeNode.isGroupContainer())
		{
			if (PropertyHelper.hasProperties(shapeNode, getMode()))
			{
				this.contentWriter.writeRun(shapeNode.getStyleStore(), shapeNode, true);
				this.writeAlternateContentStart(shapeNode);
			}
			else if (this.alternateDepth == 0)
			{
				this.contentWriter.writeRun(shapeNode.getStyleStore(), shapeNode, true);
			}
		}

		DrawingMlWriter.writeStart(shapeNode, this);
		return 0;
	}

	/**
	 * Closes what writeShapeNode opened in reverse order: the drawing, then the fallback and run,
	 * then the pending-shape mark. The hasProperties test has to give the same answer as at the
	 * start, or the AlternateContent and run elements would not pair up.
	 */
	@Deprecated
	private int writeDrawingEnd(ShapeNode shapeNode) throws Exception
	{
		DrawingMlWriter.writeEnd(shapeNode, this);

		if (shapeNode.isGroupContainer())
		{
			if (PropertyHelper.hasProperties(shapeNode, getMode()))
			{
				this.writeFallback(shapeNode);
				this.contentWriter.endRun(shapeNode.getStyleStore());
			}
			else if (this.alternateDepth == 0)
			{
				this.contentWriter.endRun(shapeNode.getStyleStore());
			}
		}

		if (shapeNode.getShapeType().getTypeCode() == 6 || shapeNode.getShapeType().getTypeCode() == 13)
		{
			pendingShape = null;
		}

		return 0;
	}

	/**
	 * Leaves mc:AlternateContent and mc:Choice open for writeFallback to close. The Requires value
	 * comes from getDrawingPrefix, which throws for unknown DrawingML types.
	 */
	final void writeAlternateContentStart(ShapeNode shapeNode)
	{
		this.writer.startElement("mc:AlternateContent");
		this.writer.startElement("mc:Choice");
		String requires = DocxWriter.getDrawingPrefix(shapeNode);
		this.writer.setAttribute("Requires", requires);
	}

	/**
	 * Closes mc:Choice and writes the fallback by visiting the parent shape node, or, for mode 0
	 * shapes, a fallback built by PropertyHelper.createFallback when one is returned.
	 * alternateDepth stays raised during that visit so nested shapes skip their own run wrapper.
	 */
	final void writeFallback(ShapeNode shapeNode) throws Exception
	{
		this.writer.endElement("mc:Choice");
		this.writer.startElement("mc:Fallback");
		this.alternateDepth++;

		if (shapeNode.getParentShapeNode() != null)
		{
			shapeNode.getParentShapeNode().accept(this);
		}
		else if (shapeNode.getNodeMode() == 0)
		{
			ShapeNode fallback = PropertyHelper.createFallback(shapeNode, context.getModel(), true);

			if (fallback != null)
			{
				fallback.accept(this);
			}
		}

		this.writer.endElement("mc:Fallback");
		this.alternateDepth--;
		this.writer.endElement("mc:AlternateContent");
	}

	/**
	 * Node kind -2 writes an OLE object and 201 an ActiveX control; any other kind writes nothing.
	 */
	private void writeObjectOrControl(ClippableShape shape) throws Exception
	{
		shape.isTypeSpecial();

		switch (shape.getNodeKind())
		{
		case -2:
			this.writeOleObject(shape);
			break;
		case 201:
			this.writeActiveX(shape);
			break;
		}
	}

	/**
	 * Writes o:OLEObject: objects with a package become Embed with an ObjectID and a part holding
	 * the storage or the package, others become Link with an external relationship and field-code
	 * details. A preview selects the Icon draw aspect, otherwise Content.
	 */
	private void writeOleObject(ClippableShape shape) throws Exception
	{
		shape.isTypeMinus2();

		OleEntryInfo ole = shape.getOleObject();
		writer.startElement("o:OLEObject");
		writer.setAttribute("Type", ole.hasPackage() ? "Embed" : "Link");
		writer.setAttribute("ProgID", ole.getName());
		writer.setAttribute("ShapeID", DrawingUtils.getShapeKey(shape));
		writer.setAttribute("DrawAspect", ole.hasPreview() ? "Icon" : "Content");

		if (!ole.hasPackage())
		{
			String target = null;

			if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(ole.getTitle()))
			{
				// Example: file name report.xlsx and title Sheet1 give the link target
				// report.xlsx!Sheet1.
				target = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("{0}!{1}", ole.getFileNameValue(), ole.getTitle());
			}
			else
			{
				target = ole.getFileNameValue();
			}

			com.belvovio.metadata.internal.arabic.internal.RelationshipCollection rels = writer.getPart().getRelationships();
			String r1 = rels.addTarget(context.getPaths().getHyperlinkBase(), target, true);
			writer.setAttribute("r:id", r1);
			writer.setAttribute("UpdateMode", ole.isHidden() ? "Always" : "OnCall");
			writer.writeElementValue("o:LinkType", OleLinkTypes.toName(ole.getSortIndex()));
			writer.writeBoolElement("o:LockedField", ole.isLocked());
			writer.writeElementValue("o:FieldCodes", "\\f " + ole.getFlags());
		}
		else
		{
			writer.setAttribute("ObjectID", OleNaming.toHiddenName(ole.getStorageEntry()));

			// Storage data takes priority over a directory; with neither, no embedding part is
			// created.
			if (ole.getStorage() != null)
			{
				this.writeEmbeddedObject(ole);
			}
			else if (ole.getDirectory() != null)
			{
				this.writeOoxmlPackage(ole);
			}
		}

		writer.endElement("o:OLEObject");
	}

	/**
	 * The storage bytes are wrapped in an OleContainer, which writes them into the new part's
	 * stream.
	 */
	private void writeEmbeddedObject(OleEntryInfo ole) throws Exception
	{
		com.belvovio.metadata.internal.arabic.internal.PackagePart part = this.createEmbeddingPart(ole, "oleObject", context.getPaths().getHyperlinkBase());
		com.belvovio.metadata.internal.arabic.internal.OleContainer container = new com.belvovio.metadata.internal.arabic.internal.OleContainer(ole.getStorage().getBytes());
		container.copyTo(part.getStream());
	}

	/**
	 * The source stream is rewound before copying so the whole package is copied whatever its
	 * earlier position, and the part's stream is rewound afterwards.
	 */
	private void writeOoxmlPackage(OleEntryInfo ole) throws Exception
	{
		com.belvovio.metadata.internal.arabic.internal.PackagePart part = this.createEmbeddingPart(ole, "ooxmlPackage", context.getPaths().getPackageBase());
		ole.getDirectory().getContentStream().seek(0L);
		com.belvovio.metadata.internal.arabic.internal.TypeCaster.copyStream(ole.getDirectory().getContentStream(), part.getStream());
		part.getStream().seek(0L);
	}

	/**
	 * Returns a content type: the directory's own content type when it is set, else one looked up
	 * from the ProgID.
	 */
	private static String getOleFileName(OleEntryInfo ole)
	{
		ActiveXPart part = ole.getDirectory();

		if (part != null && com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(part.getContentType()))
		{
			return part.getContentType();
		}

		return OleNaming.getContentTypeForProgId(ole.getName());
	}

	/**
	 * Builds the name from /word/embeddings/, the given prefix, an index and the extension for the
	 * content type, for example oleObject3 followed by that extension. The third argument is both
	 * the relationship type and the key of the index counter. The new relationship id is written
	 * as r:id on the element open at the time, o:OLEObject.
	 */
	private com.belvovio.metadata.internal.arabic.internal.PackagePart createEmbeddingPart(OleEntryInfo ole, String partName, String relationshipType) throws Exception
	{
		String fileName = DocxWriter.getOleFileName(ole);
		partName = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("/word/embeddings/{0}{1}{2}", partName, getPartIndex(relationshipType), OoxmlValues.extensionFor(fileName));
		com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String> partId = new com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String>(null);
		com.belvovio.metadata.internal.arabic.internal.PackagePart part = context.getParts().createPart(writer.getPart(), partName, fileName, relationshipType, partId);
		writer.setAttribute("r:id", partId.get());
		return part;
	}

	/**
	 * Creates /word/activeX/activeXN.xml related from the current writer's part and writes
	 * w:control with its r:id, name and shape id. Inline controls copy their existing XML and
	 * name; others get generated XML plus a binary part numbered with the same N.
	 */
	private void writeActiveX(ClippableShape shape) throws Exception
	{
		shape.isType201();
		shape.getActiveXControl();
		writer.startElement("w:control");

		// The index is drawn once and reused for the .bin part name and its relationship target,
		// so the XML and binary parts share a number.
		int partIndex = getPartIndex(context.getPaths().getActiveXBase());
		com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String> partId = new com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String>(null);
		com.belvovio.metadata.internal.arabic.internal.PartFactory partFactory = context.getParts();
		com.belvovio.metadata.internal.arabic.internal.PackagePart ocxPart = partFactory.createPart(writer.getPart(), com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("/word/activeX/activeX{0}.xml", partIndex), "application/vnd.ms-office.activeX+xml", context.getPaths().getActiveXBase(), partId);
		String name;

		if (shape.isInlineControl())
		{
			name = writeControlName(shape, ocxPart);
		}
		else
		{
			name = this.writeActiveXBinary(shape, ocxPart, partIndex);
		}

		writer.setAttribute("r:id", partId.get());
		writer.setStringAttribute("w:name", name);
		writer.setStringAttribute("w:shapeid", IntValueParser.getShapeId(shape));
		writer.endElement("w:control");
	}

	/**
	 * Rewinds the control's stream so the full XML is copied, and returns the control's own name.
	 */
	private static String writeControlName(ShapeNode shape, com.belvovio.metadata.internal.arabic.internal.PackagePart part) throws Exception
	{
		ActiveXPart activeX = com.belvovio.metadata.internal.arabic.internal.TypeCaster.castTo(shape.getActiveXControl(), ActiveXPart.class);
		activeX.getContentStream().seek(0L);
		com.belvovio.metadata.internal.arabic.internal.TypeCaster.copyStream(activeX.getContentStream(), part.getStream());
		return activeX.getName();
	}

	/**
	 * Writes a minimal ocx document that refers by rId1 to activeXN.bin, then stores the control
	 * bytes in that binary part. The name falls back from the shape's name to the OLE object's
	 * name to OleControl followed by the style flags.
	 */
	private String writeActiveXBinary(ShapeNode shape, com.belvovio.metadata.internal.arabic.internal.PackagePart ocxPart, int partIndex) throws Exception
	{
		OleObjectRef ole = shape.getActiveXControl();
		ShapeBinding activeXData = ole.getBinding();
		com.belvovio.metadata.internal.arabic.internal.OleContainer container = new com.belvovio.metadata.internal.arabic.internal.OleContainer(activeXData.getBytes());
		com.belvovio.metadata.internal.arabic.internal.RelationshipCollection rels = ocxPart.getRelationships();
		// The fixed id rId1 matches the r:id written into the generated XML below.
		rels.addWithId("rId1", context.getPaths().getBinaryBase(), com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("activeX{0}.bin", partIndex), false);
		String text = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><ax:ocx ax:classid=\"{{{0}}}\" ax:persistence=\"persistStorage\" r:id=\"rId1\" xmlns:ax=\"{1}\" xmlns:r=\"{2}\"/>",
		container.getClassId().getGuid().toString().toUpperCase(), context.getFormats().getAxNamespace(), context.getFormats().getRNamespace());
		byte[] buffer = com.belvovio.metadata.internal.arabic.internal.StringSource.utf8().encode(text);
		ocxPart.getStream().write(buffer, 0, buffer.length);
		com.belvovio.metadata.internal.arabic.internal.PartFactory partFactory = context.getParts();
		com.belvovio.metadata.internal.arabic.internal.PackagePart part2 = partFactory.createPart(ocxPart, com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("/word/activeX/activeX{0}.bin", partIndex), "application/vnd.ms-office.activeX", context.getPaths().getBinaryBase());
		container.copyTo(part2.getStream());
		part2.getStream().seek(0L);
		String name = com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(shape.getName()) ? shape.getName() : ole.getName();

		if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(name))
		{
			name = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("OleControl {0}", shape.getStyleFlags());
		}

		return name;
	}

	/**
	 * Binds paragraph properties, then writes the paragraph mark, telling it whether the paragraph
	 * properties produced nothing. Only the paragraph chosen in writeBlocks, and only when its
	 * block is not empty, also carries the block's properties, and it opens w:pPr itself when
	 * neither writer did.
	 */
	private void writeParagraphProperties(ParagraphNode paraNode) throws Exception
	{
		boolean hasParaProps = PropertyHelper.bindProperties(paraNode.getParaProps(), this);
		boolean hasParagraphMark = ParagraphMarkWriter.getInstance().write(paraNode.getRunProps(), paraNode, !hasParaProps, this);
		// An open w:pPr element is left for this method to close when either writer produced output.
		boolean hasPending = hasParaProps || hasParagraphMark;

		if (paraNode == this.currentParagraph && !this.currentBlock.isEmpty())
		{
			if (!hasPending)
			{
				writer.startElement("w:pPr");
				hasPending = true;
			}

			PropertyHelper.writeProperties(this.currentBlock, this);
		}

		if (hasPending)
		{
			writer.endElement("w:pPr");
		}
	}

	/**
	 * Starts a VML shape: a run with alternate content for mode-2 group containers that have a
	 * parent shape node, a plain run at top level, and no run inside a fallback. Objects with
	 * empty fill of the special types use w:object; all others use w:pict.
	 */
	private void writeShapeStart(ShapeNode shapeNode) throws Exception
	{
		if (this.isAlternateContent(shapeNode))
		{
			this.contentWriter.writeRun(shapeNode.getStyleStore(), shapeNode, true);
			this.writeAlternateContentStart(shapeNode);
		}
		else if (this.alternateDepth == 0)
		{
			this.contentWriter.writeRun(shapeNode.getStyleStore(), shapeNode, false);
		}

		if (shapeNode.isEmptyFill() && (shapeNode.isType201() || shapeNode.isTypeMinus2()))
		{
			writer.startElement("w:object");
		}
		else
		{
			writer.startElement("w:pict");
		}
	}

	/**
	 * closeTag ends the w:pict or w:object from writeShapeStart before the fallback and the run
	 * are closed.
	 */
	private void writeShapeEnd(ShapeNode shapeNode) throws Exception
	{
		writer.closeTag();

		if (this.isAlternateContent(shapeNode))
		{
			this.writeFallback(shapeNode);
			this.contentWriter.endRun(shapeNode.getStyleStore());
		}
		else if (this.alternateDepth == 0)
		{
			this.contentWriter.endRun(shapeNode.getStyleStore());
		}
	}

	/**
	 * Alternate content is used only in mode 2 and only when a parent shape node exists to be
	 * visited as the fallback.
	 */
	private boolean isAlternateContent(ShapeNode shapeNode)
	{
		return shapeNode.isGroupContainer() && shapeNode.getParentShapeNode() != null && this.getMode() == 2;
	}

	/**
	 * Gives the Requires value for mc:Choice: v for mode 1, else a prefix chosen by DrawingML type
	 * code, so type 9 gives wpg. Any code other than 8 to 11 or 13 throws
	 * IllegalArgumentException.
	 */
	static String getDrawingPrefix(ShapeNode shape)
	{
		if (shape.getNodeMode() == 1)
		{
			return "v";
		}

		switch (shape.getShapeType().getTypeCode())
		{
		case 8:
			return "wps";
		case 9:
			return "wpg";
		case 10:
			return "wpc";
		case 11:
			return "wpi";
		case 13:
			return "cx1";
		default:
			throw new IllegalArgumentException("Unexpected DrawingML type.");
		}
	}

	/**
	 * Returns a relationship id from the current part to an image part, reusing the part name
	 * already registered for the same bytes. New data is typed, inflated and treated as type 7
	 * when undetected but compressed, or converted when type 4, then stored as /word/media/imageN
	 * plus extension and registered under the resulting bytes.
	 */
	@Override
	@Deprecated
	public final String addImage(byte[] imageData) throws Exception
	{
		String imageName = context.resolveImageName(imageData);

		if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(imageName))
		{
			int imageType = com.belvovio.metadata.internal.arabic.internal.ImageUtils.detectType(imageData);

			if (imageType == 0 && com.belvovio.metadata.internal.arabic.internal.ImageUtils.isCompressed(imageData))
			{
				com.belvovio.metadata.internal.arabic.internal.ByteReader reader = new com.belvovio.metadata.internal.arabic.internal.ByteReader(new com.belvovio.metadata.internal.arabic.internal.ByteStream(imageData));
				imageData = com.belvovio.metadata.internal.arabic.internal.ImageUtils.decompress(reader, imageData.length);
				imageType = 7;
			}
			else if (imageType == 4)
			{
				imageData = DrawingUtils.convertImage(imageData);
			}

			int index = this.getPartIndex(context.getPaths().getImageBase());
			com.belvovio.metadata.internal.arabic.internal.PackagePart part = DocxWriter.createImagePart(imageType, imageData, new StringBuilder("/word/media/image").append(index).toString());
			context.getParts().getPartStore().addPart(part);
			imageName = part.getUri();
			context.registerImage(imageData, imageName);
		}

		com.belvovio.metadata.internal.arabic.internal.RelationshipCollection relations = writer.getPart().getRelationships();
		String targetRel = relations.addTarget(context.getPaths().getImageBase(), imageName, false);
		return targetRel;
	}

	/**
	 * Maps the image type to a MIME type and extension, falling back to image/unknown and bin.
	 * Only the listed types are accepted: type 4 is forced to image/x-pcz and pcz, and unlisted
	 * types throw. Example: type 4 with name /word/media/image2 gives the part
	 * /word/media/image2.pcz.
	 */
	static com.belvovio.metadata.internal.arabic.internal.PackagePart createImagePart(int imageType, byte[] imageData, String partName) throws Exception
	{
		String mime = com.belvovio.metadata.internal.arabic.internal.ImageFormat.getMimeType(imageType);

		if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(mime))
		{
			mime = "image/unknown";
		}

		String extension = com.belvovio.metadata.internal.arabic.internal.ImageFormat.getExtension(imageType);

		if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(extension))
		{
			extension = "bin";
		}

		switch (imageType)
		{
		case 0:
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 11:
		case 36:
		case 39:
		case 45:
		case 46:
			break;
		case 4:
			mime = "image/x-pcz";
			extension = "pcz";
			break;
		default:
			throw new IllegalStateException("Unrecognized image type encountered during DOCX export.");
		}

		String target = partName + "." + extension;
		com.belvovio.metadata.internal.arabic.internal.PackagePart part = new com.belvovio.metadata.internal.arabic.internal.PackagePart(target, mime);
		part.getStream().write(imageData, 0, imageData.length);
		return part;
	}

	/**
	 * Escapes the URL with UriUtils.escapeUri and adds it as an external relationship from the
	 * current part, returning the new id.
	 */
	@Override
	@Deprecated
	public final String formatUrl(String url)
	{
		com.belvovio.metadata.internal.arabic.internal.RelationshipCollection relations = writer.getPart().getRelationships();
		String unescapedUrl = com.belvovio.metadata.internal.arabic.internal.UriUtils.escapeUri(url);
		String targetRel = relations.addTarget(context.getPaths().getImageBase(), unescapedUrl, true);
		return targetRel;
	}

	/**
	 * Returns the color's name, or null when it has none; in that case warning 256 is also
	 * reported with a hex value built from the color.
	 */
	@Override
	public final String formatColor(com.belvovio.metadata.internal.arabic.internal.ColorValue color)
	{
		String nameValue = Group.findColorName(color);

		if (nameValue == null)
		{
			int brightness = (255 & ~color.getRgb());
			com.belvovio.metadata.internal.arabic.internal.ColorValue c = new com.belvovio.metadata.internal.arabic.internal.ColorValue(brightness, color);
			String rgb = com.belvovio.metadata.internal.arabic.internal.StringConverter.intToHex(c.getArgb());
			this.reportWarning(256, com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("Unsupported color type encountered during {0} export: {1}.", "DOCX", "0x" + rgb));
		}

		return nameValue;
	}

	/**
	 * Builds the map once from all type-18 child nodes whose names end in _s, keyed by
	 * DrawingUtils.decodeName; nodes added after the first call are not picked up.
	 */
	@Override
	public final String getStyleName(int key)
	{
		if (this.styleNames == null)
		{
			this.styleNames = new com.belvovio.metadata.internal.arabic.internal.ConnectorMap<String>();
			Iterator enumerator = getDocument().getChildNodes(18, true).iterator();

			while (enumerator.hasNext())
			{
				ShapeNode sn = (ShapeNode) enumerator.next();
				String name = sn.getName();

				if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.endsWith(name, "_s", com.belvovio.metadata.internal.arabic.internal.ProductKind.ORDINAL))
					this.styleNames.add(DrawingUtils.decodeName(name), name);
			}
		}

		return this.styleNames.get(key);
	}

	@Override
	public final String getRelationshipIdAttr()
	{
		return "r:id";
	}

	@Override
	public final String getHrefAttr()
	{
		return "r:href";
	}

	@Override
	public final ArrayList<String> getNames()
	{
		return writer.getNames();
	}

	@Override
	public final boolean isSupported()
	{
		return true;
	}

	@Override
	@Deprecated
	public final WriterContext2 getWriterContext()
	{
		return context.getModel();
	}

	@Override
	@Deprecated
	public final String getIndexName(int index)
	{
		return indexNames.getName(index);
	}

	@Override
	@Deprecated
	public final XmlWriter getWriter()
	{
		return writer;
	}

	@Override
	public final String getNamespaceUri()
	{
		return null;
	}

	@Override
	public final String getAlternateNamespaceUri()
	{
		return null;
	}

	/**
	 * Worked out from the root node and the options on each call, not cached.
	 */
	@Override
	public final int getMode()
	{
		return ContextInfo.resolveMode(this.context.getModel().modelInfo.getRootNode(), this.getOptions());
	}

	/**
	 * Post-increment, so the first call returns 0.
	 */
	@Override
	@Deprecated
	public final int nextIdValue()
	{
		return this.idCounter++;
	}

	@Override
	@Deprecated
	public chartSettings getDocument()
	{
		return this.document;
	}

	@Override
	public final boolean hasTracking()
	{
		return recordHandler.isActive();
	}

	final PartXmlWriter getCurrentWriter()
	{
		return writer;
	}

	final com.belvovio.metadata.internal.arabic.internal.PackagePart getMainPart()
	{
		return mainPart;
	}

	final boolean hasPendingTable()
	{
		return this.recordHandler.hasPending();
	}

	/**
	 * Writes an empty element whose only attribute is w:id.
	 */
	final void writeIdElement(String element, int id)
	{
		writer.startElement(element);
		writer.setIntAttribute("w:id", id);
		writer.endElement(element);
	}

	/**
	 * Headers and footers linked to the previous section write nothing. Others get a new part,
	 * numbered separately for headers and footers, whose content is visited with its writer
	 * pushed; the reference element is written only after the pop, so it lands in the outer part.
	 * Example: the second header part of an export is header2.xml.
	 */
	@Override
	public final void writeHeaderFooter(Property header) throws Exception
	{
		if (!header.isLinkedToPrevious())
		{
			boolean isHeader = header.isHeader();
			String name = isHeader ? com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("header{0}.xml", nextHeaderIndex()) : com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("footer{0}.xml", nextFooterIndex());
			String targetType = isHeader ? "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml" : "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml";
			String partLink = isHeader ? "w:hdr" : "w:ftr";
			String typeAttr = isHeader ? "w:headerReference" : "w:footerReference";
			String type = isHeader ? context.getPaths().getHeaderBase() : context.getPaths().getFooterBase();
			com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String> partId = new com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String>(null);
			PartXmlWriter headerWriter = this.createPartRef(name, targetType, type, partId);
			headerWriter.startTag(partLink);
			this.pushWriter(headerWriter);
			header.accept(this);
			this.popWriter();
			// The part is finished after the pop, which has already ended recordHandler's capture
			// for it.
			headerWriter.finishPart();
			writer.startElement(typeAttr);
			writer.setStringAttribute("w:type", HeaderFooterTypes.toName(header.getHeaderFooterType(), true));
			writer.setStringAttribute("r:id", partId.get());
			writer.closeTag();
		}
	}

	private int nextHeaderIndex()
	{
		headerCounter++;
		return headerCounter;
	}

	private int nextFooterIndex()
	{
		footerCounter++;
		return footerCounter;
	}

	/**
	 * The same formatting goes to both the footnote counter and the endnote counter.
	 */
	@Override
	@Deprecated
	public final void writeNoteProperties(FormattingSource source, boolean useFormatting) throws Exception
	{
		this.footnoteWriter.applyProps(source, useFormatting);
		this.endnoteWriter.applyProps(source, useFormatting);
	}

	/**
	 * Writes the w14 run effects only for a non-zero mode, using the context argument as the
	 * writer and casting it to DocxWriter. Keys 810 to 840 are skipped when null or NoValue, keys
	 * 850 to 865 only when null, and 870 when absent; the elements come out in key order.
	 */
	@Override
	@Deprecated
	public final void writeRunProperties(WriterContext context, AttributeSink node) throws Exception
	{
		DocxWriter w = (DocxWriter) context;

		if (w.getMode() == 0)
		{
			return;
		}

		// This local writer belongs to the context argument and shadows the field of the same
		// name.
		XmlWriter writer = context.getWriter();
		Object value;

		if (!DocxWriter.isEmptyValue(value = node.getAttribute(810)))
		{
			PropertyHelper.writeProperties((ShapeFill) value, w, true);
		}

		if (!DocxWriter.isEmptyValue(value = node.getAttribute(815)))
		{
			PropertyHelper.writeProperties((BlurEffect) value, w, true);
		}

		if (!DocxWriter.isEmptyValue(value = node.getAttribute(820)))
		{
			PropertyHelper.writeProperties((GlowEffect) value, w, true);
		}

		if (!DocxWriter.isEmptyValue(value = node.getAttribute(825)))
		{
			PropertyHelper.writeProperties("w14:textOutline", (TextPaint) value, w);
		}

		if (!DocxWriter.isEmptyValue(value = node.getAttribute(830)))
		{
			writer.startElement("w14:textFill");
			PropertyHelper.writeProperties((PaintStyle) value, w, true);
			writer.endElement("w14:textFill");
		}

		if (!DocxWriter.isEmptyValue(value = node.getAttribute(835)))
		{
			PropertyHelper.writeProperties((TextStyle) value, w, true);
		}

		if (!DocxWriter.isEmptyValue(value = node.getAttribute(840)))
		{
			PropertyHelper.writeProperties((FontCriteria) value, w, true);
		}

		if ((value = node.getAttribute(850)) != null)
		{
			writer.writeValueElement("w14:ligatures", OoxmlValues.ligaturesName((Integer) value));
		}

		if ((value = node.getAttribute(855)) != null)
		{
			writer.writeValueElement("w14:numForm", OoxmlValues.numFormName((Integer) value));
		}

		if ((value = node.getAttribute(860)) != null)
		{
			writer.writeValueElement("w14:numSpacing", OoxmlValues.numSpacingName((Integer) value));
		}

		if ((value = node.getAttribute(865)) != null)
		{
			DocxWriter.writeStylisticSets(writer, (Integer) value);
		}

		if (node.hasAttribute(870))
		{
			writer.writeOnOffElement("w14:cntxtAlts", (Boolean) node.getAttribute(870));
		}
	}

	/**
	 * NoValue counts as empty, the same as null.
	 */
	private static boolean isEmptyValue(Object obj)
	{
		return obj == null || obj instanceof NoValue;
	}

	/**
	 * The index comes from the context's counter for that relationship type.
	 */
	final int getPartIndex(String relationshipType)
	{
		return context.getNextPartIndex(relationshipType);
	}

	/**
	 * Relative targets become internal relationships, absolute ones external.
	 */
	final String getLinkRelationshipId(String target)
	{
		com.belvovio.metadata.internal.arabic.internal.RelationshipCollection relations = writer.getPart().getRelationships();
		return relations.addTarget(context.getPaths().getLinkBase(), target, !com.belvovio.metadata.internal.arabic.internal.UriUtils.isRelativeUri(target));
	}

	final String getHyperlinkRelationshipId(String target)
	{
		com.belvovio.metadata.internal.arabic.internal.RelationshipCollection relations = writer.getPart().getRelationships();
		return relations.addTarget(context.getPaths().getHyperlinkBase(), target, true);
	}

	/**
	 * Creates a part related to the main part and returns its writer; the relationship id is not
	 * handed back.
	 */
	final PartXmlWriter createPart(String contentType, String relationshipType, String relationshipRootPath) throws Exception
	{
		com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String> ref = new com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String>(null);
		PartXmlWriter result = this.createPartRef(contentType, relationshipType, relationshipRootPath, ref);
		ref.get();
		return result;
	}

	/**
	 * Always relates the new part to the main part, whichever writer is current.
	 */
	private PartXmlWriter createPartRef(String contentType, String relationshipType, String relationshipRootPath, com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String> outId) throws Exception
	{
		return createPartFromPackage(this.mainPart, contentType, relationshipType, relationshipRootPath, outId);
	}

	/**
	 * Creates the part through the context's part factory from the given source part and gives it
	 * a writer with the same options, mode, version and listener as the main writer.
	 */
	final PartXmlWriter createPartFromPackage(com.belvovio.metadata.internal.arabic.internal.PackagePart newPkg, String contentType, String relationshipType, String relationshipRootPath, com.belvovio.metadata.internal.c.a.w.ref.ObjectRef<String> outId) throws Exception
	{
		com.belvovio.metadata.internal.arabic.internal.PackagePart part = context.getParts().createPart(newPkg, contentType, relationshipType, relationshipRootPath, outId);
		return new PartXmlWriter(part, getOptions().getSettingsValue(), this.getMode(), this.getDocumentVersion(), this.listener);
	}

	/**
	 * Saves the current writer and makes the new one current; the special-part test runs after the
	 * switch, so it checks the new part.
	 */
	final void pushWriter(PartXmlWriter newWriter)
	{
		writerStack.push(this.writer);
		this.writer = newWriter;

		if (this.isSpecialPart())
		{
			this.recordHandler.beginCapture();
		}
	}

	/**
	 * The special-part test runs before restoring, on the part being left, so each beginCapture
	 * from pushWriter is matched by an endCapture.
	 */
	final void popWriter()
	{
		if (this.isSpecialPart())
		{
			this.recordHandler.endCapture();
		}

		this.writer = writerStack.pop();
	}

	/**
	 * Comments, header and footer parts are recognised by their content type alone.
	 */
	private boolean isSpecialPart()
	{
		String contentType = this.writer.getPart().getContentType();
		return "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml".equals(contentType) || "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml".equals(contentType) || "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml".equals(contentType);
	}

	/**
	 * Copies the relationships of src onto dest, keeping each relationship id. External
	 * relationships are copied as they are; internal ones get a copied part from partMap under the
	 * resolved name, renamed when that name is taken. A relationship id missing from partMap is
	 * still added, with the target NULL and no part.
	 */
	static void copyParts(com.belvovio.metadata.internal.arabic.internal.PackagePart src, HashMap<String, com.belvovio.metadata.internal.arabic.internal.PackagePart> partMap, com.belvovio.metadata.internal.arabic.internal.PackagePart dest, DocxWriter writer) throws Exception
	{
		for (com.belvovio.metadata.internal.arabic.internal.Relationship relation : src.getRelationships())
		{
			com.belvovio.metadata.internal.arabic.internal.Relationship current = relation;

			if (current.isExternal())
			{
				dest.getRelationships().addWithId(current.getId(), current.getType(), current.getTarget(), current.isExternal());
				continue;
			}

			String uri = dest.resolveTarget(current);

			// A part with this name already exists, so the copy gets a unique file name.
			if (writer.context.getParts().findPart(uri) != null)
			{
				String name = uri;
				String id = com.belvovio.metadata.internal.arabic.internal.FlagChecker.newValue().toString() + com.belvovio.metadata.internal.arabic.internal.PathUtils.getExtension(name);
				uri = com.belvovio.metadata.internal.arabic.internal.PathUtils.replaceFileName(name, id);
			}

			com.belvovio.metadata.internal.arabic.internal.PackagePart p = com.belvovio.metadata.internal.arabic.internal.TypeCaster.getValue(partMap, current.getId());
			String target = com.belvovio.metadata.internal.arabic.internal.PartFactory.resolvePath(dest.getUri(), uri);

			if (p != null)
			{
				com.belvovio.metadata.internal.arabic.internal.PackagePart newPart = new com.belvovio.metadata.internal.arabic.internal.PackagePart(uri, p.getContentType());
				newPart.copyStreamFrom(p.getStream());
				writer.context.getParts().getPartStore().addPart(newPart);
			}
			else
			{
				target = "NULL";
			}

			dest.getRelationships().addWithId(current.getId(), current.getType(), target, current.isExternal());
		}
	}

	/**
	 * Creates the stack for the paragraph on first request, so callers can push names that
	 * visitParagraphEnd will close.
	 */
	final com.belvovio.metadata.internal.arabic.internal.Stack2<String> getBookmarkNames(ParagraphNode pn)
	{
		com.belvovio.metadata.internal.arabic.internal.Stack2<String> bookmarks = com.belvovio.metadata.internal.arabic.internal.TypeCaster.getValue(this.paragraphBookmarks, pn);

		if (bookmarks == null)
		{
			bookmarks = new com.belvovio.metadata.internal.arabic.internal.Stack2<String>();
			this.paragraphBookmarks.put(pn, bookmarks);
		}

		return bookmarks;
	}

	final SectionNode getCurrentBlock()
	{
		return currentBlock;
	}

	final com.belvovio.metadata.internal.arabic.internal.PartFactory getPartFactory()
	{
		return context.getParts();
	}

	final ArchiveSaveOptions getOptions()
	{
		return (ArchiveSaveOptions) this.context.getModel().settingsNode;
	}

	final PathSettings getRelationshipFactory()
	{
		return context.getPaths();
	}

	final XmlNamespaces getContentTypes()
	{
		return context.getFormats();
	}

	protected final ExportContext getContext()
	{
		return context;
	}

	final com.belvovio.metadata.internal.arabic.internal.OrderedMap<ParagraphNode> getParagraphIds()
	{
		return this.paragraphIds;
	}

	/**
	 * 0 when the model has no root node.
	 */
	final int getDocumentVersion()
	{
		ModelInfo modelInfo = context.getModel().modelInfo;
		return modelInfo.getRootNode() != null ? modelInfo.getRootNode().getCount() : 0;
	}

	// Writes the text as a DATE field: field start, field code, separator and field end.
	private void writeDateField(GroupContainer groupNode) throws Exception
	{
		if (groupNode != null)
		{
			com.belvovio.metadata.internal.arabic.internal.StringUtils2.contains(groupNode.getText(), BreakType.DATE_MARKER);
		}

		FormattingSource source = groupNode.getRunFormatting();
		this.visitFieldStart(new FieldStart(this.getDocument(), (AttributeSink) source.copy(), 31));
		String format = com.belvovio.metadata.internal.arabic.internal.StringConverter.getDateFormat();
		this.contentWriter.writeElement(new TextRun(this.getDocument(), "date \\@ \"" + format + "\"", (AttributeSink) source.copy()));
		this.visitFieldSeparator(new ElementNode2(this.getDocument(), (AttributeSink) groupNode.getRunFormatting().copy(), 31));
		this.visitFieldEnd(new DisplayNode(this.getDocument(), (AttributeSink) source.copy(), 31, true));
	}

	/**
	 * A displacedBy value of 2 writes no attribute; any other value is written by name.
	 */
	private void writeDisplacement(DisplacedNode displacedRangeStart)
	{
		if (displacedRangeStart.getDisplacedBy() != 2)
		{
			this.writer.setAttribute("w:displacedByCustomXml", RangeValues.displacedByName(displacedRangeStart.getDisplacedBy()));
		}
	}

	/**
	 * The node has to implement IdentifiedNode and DisplacedNode, or the casts throw; its id goes
	 * through remapId so it matches the start with the same source id.
	 */
	private void writeRangeElement(Node2 rangeEndNode, String tagName)
	{
		this.writer.startElement(tagName);
		this.writer.setIntAttribute("w:id", this.remapId(((IdentifiedNode) rangeEndNode).getNodeId()));
		this.writeDisplacement((DisplacedNode) rangeEndNode);
		this.writer.endElement(tagName);
	}

	// Each set bit selects one stylistic set; no bits writes an empty element.
	private static void writeStylisticSets(XmlWriter writer, int sets)
	{
		if (sets == 0)
		{
			// The raw form declares the w14 namespace on the element itself.
			writer.writeRaw("<w14:stylisticSets xmlns:w14=\"http://schemas.microsoft.com/office/word/2010/wordml\" />");
		}
		else
		{
			writer.startElement("w14:stylisticSets");

			// Checks the 20 bits from 1 to 524288 in ascending order. Example: sets 5 has bits 1
			// and 4 set, so two w14:styleSet elements are written with ids from styleSetName(1)
			// and styleSetName(4).
			for (int mask = 1; mask <= 524288; mask <<= 1)
			{
				int current = mask;

				if ((sets & current) != 0)
				{
					writer.writeSymbolElement("w14:styleSet", "w14:id", OoxmlValues.styleSetName(current));
				}
			}

			writer.endElement("w14:stylisticSets");
		}
	}

}
