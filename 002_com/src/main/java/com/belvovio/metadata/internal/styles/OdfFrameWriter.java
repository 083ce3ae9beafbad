/*
 * Writes document paragraphs as ODF XML, wrapping framed paragraphs in draw:frame/draw:text-box
 * and list paragraphs in nested text:list/text:list-item elements. Each paragraph goes through
 * export, which calls exportNode to open elements and then writeElement to close them in reverse
 * order. The context selects the pass: in the style pass exportNode only collects frame and
 * paragraph styles, and in the content pass it writes elements under the same conditions. State
 * carried between paragraphs is the frameNode field, set when a frame opens and read when it
 * closes, and the context's list-paragraph list, which closeListLevels appends to and which
 * lastListNode and findListId read.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.api.words.internal.StringFormatter;
import com.belvovio.metadata.internal.core.api.words.internal.StringHelper;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.Iterator;

final class OdfFrameWriter
{
	private OdfWriterContext context;
	private StyleSheet styles;
	private ParagraphRenderer paragraphRenderer;

	/**
	 * Wrapper paragraph found by findFrameAncestor before a frame is opened; writeElement reads it
	 * to close the wrapper of a list-item node. It is null when the previous node is a framed
	 * paragraph and this one is not an empty frame.
	 */
	private Paragraph frameNode;

	/**
	 * True only while exportNode runs; the finally block resets it even when writing throws.
	 */
	private boolean writing;

	OdfFrameWriter(OdfWriterContext context, StyleSheet styles, ParagraphRenderer paragraphRenderer)
	{
		this.context = context;
		this.styles = styles;
		this.paragraphRenderer = paragraphRenderer;
	}

	/**
	 * Opens an optional wrapper element, then draw:frame and draw:text-box, and leaves all of them
	 * open for writeElement to close. Width goes to svg:width only when attribute 1310 is set and
	 * nonzero; otherwise fo:min-width gets the context default, so exactly one width form is
	 * written.
	 */
	private void writeFrame(Paragraph paragraph) throws Exception
	{
		OdfXmlWriter writer = this.context.getXmlWriter();
		PropertySet props = paragraph.getFrameProperties();
		frameNode = findFrameAncestor(paragraph);
		if (frameNode != null)
		{
			writer.startElement(this.context.getElementName(frameNode));
			writer.writeAttribute("text:style-name", styles.getFrameParagraphStyleName());
		}
		writer.startElement("draw:frame");
		writer.writeAttribute("svg:x", this.context.formatLength(props.getX()));
		writer.writeAttribute("svg:y", this.context.formatLength(props.getY()));
		if (props.hasAttribute(1310) && props.getWidth() != 0)
		{
			writer.writeAttribute("svg:width", this.context.formatLength(props.getWidth()));
		}
		// Height cases: with attribute 1430 and height rule 1, svg:height; with 1430 and any other
		// rule, fo:min-height below; without 1430, svg:height of formatLength(1440) unless the
		// rule is 2, which writes no height at all.
		if (props.hasAttribute(1430))
		{
			if (props.getHeightRule() == 1)
			{
				writer.writeAttribute("svg:height", this.context.formatLength(props.getHeight()));
			}
		} else if (props.getHeightRule() != 2)
		{
			writer.writeAttribute("svg:height", this.context.formatLength(1440));
		}
		writer.writeAttribute("draw:style-name", styles.getFrameStyleName());
		// Page anchoring needs both the vertical and the horizontal anchor to equal 1; every other
		// combination anchors to the character.
		writer.writeAttribute("text:anchor-type", isPageAnchored(props) ? "page" : "char");
		writer.writeAttribute("draw:z-index", "0");
		writer.startElement("draw:text-box");
		if (props.hasAttribute(1430) && props.getHeightRule() != 1)
		{
			writer.writeAttribute("fo:min-height", this.context.formatLength(props.getHeight()));
		}
		if (!props.hasAttribute(1310) || props.getWidth() == 0)
		{
			writer.writeAttribute("fo:min-width", this.context.getDefaultMinWidth());
		}
	}

	private static boolean isPageAnchored(PropertySet props)
	{
		if (props.getVerticalAnchor() == 1 && props.getHorizontalAnchor() == 1)
			return true;
		return false;
	}

	/**
	 * Also true when the previous paragraph ends with the marker but does not start with it, so a
	 * marker at the end of one paragraph is counted for the paragraph after it.
	 */
	private boolean hasMarkerChar(Paragraph paragraph, char markerChar)
	{
		if (isMarkerAtStart(paragraph, markerChar)) {
			return true;
		}
		if (isMarkerAtEnd(this.context.getLastParagraph(), markerChar) && !isMarkerAtStart(this.context.getLastParagraph(), markerChar)) {
			return true;
		}
		return false;
	}

    /**
     * A null paragraph yields '\0' from firstCharOf, which never equals the '\f' or '\016' markers
     * callers pass, so getFirstChild is not reached on null. The first child must be the first
     * run, so a marker in a run preceded by another node does not count.
     */
    private boolean isMarkerAtStart(Paragraph paragraph, char markerChar)
	{
		char c = firstCharOf(paragraph);
		if (c == markerChar && !this.context.isBreakCharsIgnored() && paragraph.getFirstChild() == paragraph.getFirstRun()) {
			return true;
		}
		return false;
	}

    /**
     * Mirrors isMarkerAtStart at the end: the last child must be the last run and break characters
     * must not be ignored.
     */
    private boolean isMarkerAtEnd(Paragraph paragraph, char markerChar)
	{
		char c = lastCharOf(paragraph);
		if (c == markerChar && !this.context.isBreakCharsIgnored())
		{
			if (paragraph.getLastChild() == paragraph.getLastRun(false))
				return true;
		}
		return false;
	}

	/**
	 * The noTextbox flag is exportNode's setMinHeight; when set, an empty paragraph element is
	 * written and closed before anything else. List elements are opened next, then the paragraph
	 * start, which stays open for writeElement.
	 */
	private void writeTextNode(Paragraph paragraph, boolean noTextbox, OdfXmlWriter writer) throws Exception
	{
		if (isInlineContent(paragraph)) {
			// Advances the paragraph style before the element name is read, so the name reflects
			// the advanced style.
			this.styles.advanceParagraphStyle();
		}
		String styleName = this.context.getElementName(paragraph);
		if (noTextbox)
		{
			this.context.writeParagraphStart(paragraph, styleName);
			writer.endElement(styleName);
		}
		if (hasVisibleDrawing(paragraph)) {
			writeListStart(paragraph);
		}
		if (isInlineContent(paragraph)) {
			this.context.writeParagraphStart(paragraph, styleName);
		}
	}

	/**
	 * When setMinHeight is true, an extra style is collected with both padding flags false,
	 * alongside the empty paragraph writeTextNode writes in the content pass under the same flag.
	 */
	private void applyStyle(Paragraph paragraph, boolean setMinHeight, boolean paddingBeforeSet, boolean paddingAfterSet)
	{
		if (setMinHeight) {
			this.paragraphRenderer.collectParagraphStyle(paragraph, false, false);
		}
		this.paragraphRenderer.collectParagraphStyle(paragraph, paddingBeforeSet, paddingAfterSet);
	}

	/**
	 * True only for a marker paragraph with no node before it in the context, for example the
	 * first output paragraph starting with '\f'.
	 */
	private boolean needsParagraphWrap(boolean paddingBeforeSet, boolean paddingAfterSet)
	{
		if ((paddingBeforeSet || paddingAfterSet) && this.context.getLastNode() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the previous node is a framed paragraph and this paragraph is not an empty
	 * frame. Otherwise scans following paragraphs past framed ones to the first unframed one,
	 * returning it, or the paragraph itself if that one is an empty section end or the scan runs
	 * out. Example: framed A, framed B, plain C; called on A it returns C.
	 */
	private Paragraph findFrameAncestor(Paragraph paragraph)
	{
		Paragraph frame = TypeCaster.safeCast(this.context.getLastNode(), Paragraph.class);
		boolean inTextbox = (frame != null) && (OdfWriterContext.hasFrame(frame));
		if (inTextbox && !isEmptyFrame(paragraph)) {
			return null;
		}
		for (frame = TypeCaster.safeCast(paragraph.getNextNode(), Paragraph.class); frame != null; frame = TypeCaster.safeCast(frame.getNextNode(), Paragraph.class)) {
			if (!OdfWriterContext.hasFrame(frame))
			{
				if (isEmptyNode(frame))
					return paragraph;
				return frame;
			}
		}
		return paragraph;
	}

	/**
	 * False only for a paragraph outside any ClippableShape container and textbox, with no frame
	 * of its own, that follows a framed paragraph.
	 */
	private boolean isInlineContent(Paragraph paragraph)
	{
		Paragraph headerFooter = TypeCaster.safeCast(this.context.getLastNode(), Paragraph.class);
		if (!(paragraph.getParentContainer() instanceof ClippableShape) && !paragraph.isInTextBox() && !OdfWriterContext.hasFrame(paragraph) && headerFooter != null && OdfWriterContext.hasFrame(headerFooter))
		{
			return false;
		}
		return true;
	}

	/**
	 * True when a framed paragraph's neighbour does not share its frame: neighbour missing,
	 * unframed, with different frame properties, or an empty section end. exportNode passes the
	 * previous node and writeElement the next, so a run of paragraphs with one frame opens it at
	 * the first and closes it at the last.
	 */
	private static boolean isDuplicateFrame(Paragraph paragraph, Paragraph frame)
	{
		if (OdfWriterContext.hasFrame(paragraph))
        {
            return frame == null || !OdfWriterContext.hasFrame(frame) || !paragraph.getFrameProperties().isSameFrame(frame.getFrameProperties()) || isEmptyNode(frame);
        }

		return false;
	}

	/**
	 * Opening half of a paragraph's export; it always returns 0.
	 */
	final int exportNode(Paragraph paragraph) throws Exception
	{
		this.writing = true;
		try
		{
			DocNode nodeRestriction = this.context.getLastNode();
			// A wrapper node type is stepped over so frame and split decisions look at the node
			// before it.
			if (nodeRestriction != null && BorderSprmWriter.isWrapperNodeType(nodeRestriction.getNodeType()))
            {
                nodeRestriction = nodeRestriction.getPreviousNode();
            }

			if (!shouldSkipNode(paragraph, nodeRestriction) && !isIgnorable(paragraph))
			{
				OdfXmlWriter writer = this.context.getXmlWriter();
				// Each flag covers a marker at this paragraph's start or at the previous
				// paragraph's end, as hasMarkerChar decides.
				boolean paddingBeforeSet = hasMarkerChar(paragraph, '\f');
				boolean paddingAfterSet = hasMarkerChar(paragraph, '\016');
				boolean setMinHeight = needsParagraphWrap(paddingBeforeSet, paddingAfterSet);

				boolean duplicateFrame = isDuplicateFrame(paragraph, TypeCaster.safeCast(nodeRestriction, Paragraph.class));
				// Both branches test duplicateFrame and the same flags, so styles collected in the
				// style pass match the elements written in the content pass.
				if (this.context.isCollectingStyles())
				{
					if (duplicateFrame)
					{
						frameNode = findFrameAncestor(paragraph);
						if (frameNode != null)
						{
							applyStyle(frameNode, setMinHeight, paddingBeforeSet, paddingAfterSet);
						}

						this.paragraphRenderer.collectFrameStyle(paragraph);
					}
					if (isInlineContent(paragraph))
					{
						applyStyle(paragraph, setMinHeight, paddingBeforeSet, paddingAfterSet);
					}
				} else if (this.context.isWritingContent())
				{
					if (duplicateFrame)
					{
						writeFrame(paragraph);
					}
					writeTextNode(paragraph, setMinHeight, writer);
				}
			}
		}
		finally
		{
			this.writing = false;
		}
		return 0;
	}

	/**
	 * Closing half: closes the paragraph element, then the list levels, then draw:text-box and
	 * draw:frame, and then the wrapper. onParagraphWritten and writeParagraphEnd run in every
	 * pass, even when nothing is closed.
	 */
	final int writeElement(Paragraph paragraph) throws Exception
	{
		if (this.context.isWritingContent())
		{
			boolean isTextBox = OdfWriterContext.hasFrame(paragraph);
			boolean duplicateFrame = isDuplicateFrame(paragraph, TypeCaster.safeCast(paragraph.getNextNode(), Paragraph.class));
			// A skipped node is still closed when it is a framed paragraph that isSplitFrame
			// accepts, matching the elements exportNode opened for it.
			if (!shouldSkipNode(paragraph, paragraph) || (isTextBox && isSplitFrame(paragraph, paragraph)))
			{
				this.context.getXmlWriter().endElement(this.context.getElementName(paragraph));
				if (hasVisibleDrawing(paragraph))
					closeListLevels(paragraph);
				if (duplicateFrame)
				{
					this.context.getXmlWriter().endElement("draw:text-box");
					this.context.getXmlWriter().endElement("draw:frame");
					Paragraph frame = findFrameAncestor(paragraph);
					// The wrapper is the paragraph itself when findFrameAncestor returns it;
					// otherwise, for a list-item node, frameNode from the opening half is closed.
					if (frame == paragraph)
						this.context.getXmlWriter().endElement(this.context.getElementName(paragraph));
					else if (isListItemNode(paragraph) && this.frameNode != null)
						this.context.getXmlWriter().endElement(this.context.getElementName(this.frameNode));
				}
			}
		}
		this.context.onParagraphWritten(paragraph);
		this.context.writeParagraphEnd(paragraph, paragraph.getEndMarker());
		return 0;
	}

	/**
	 * True for a section end, or when the next node has type 8 and is an empty node.
	 */
	private static boolean isListItemNode(Paragraph paragraph)
	{
		if (paragraph.isSectionEnd() || (paragraph.getNextNode().getNodeType() == 8 && isEmptyNode(TypeCaster.safeCast(paragraph.getNextNode(), Paragraph.class))))
		{
			return true;
		}
		return false;
	}

	/**
	 * List elements are written only for a list item whose direct parent is not a ShapeBase, and
	 * only while list export is enabled.
	 */
	private boolean hasVisibleDrawing(Paragraph paragraph)
	{
		if (paragraph.isListItem() && !(paragraph.getParentNode() instanceof ShapeBase) && !this.context.isListExportDisabled())
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order: export mode 6 skips every paragraph, then empty text containers, hidden
	 * paragraphs when hidden content is skipped, empty nodes, and finally split frames against
	 * nodeRestriction.
	 */
	private boolean shouldSkipNode(Paragraph paragraph, DocNode nodeRestriction)
	{
		if (this.context.getExportMode() == 6)
		{
			return true;
		}
		if (isEmptyTextContainer(paragraph))
		{
			return true;
		}
		if (!paragraph.isVisible() && this.context.isHiddenContentSkipped())
		{
			return true;
		}
		if (isEmptyNode(paragraph))
		{
			return true;
		}
		return isSplitFrame(paragraph, nodeRestriction);
	}

	/**
	 * Matches a paragraph that is the only child of a ClippableShape inside an ImageElement and
	 * whose single child is an inline ClippableShape.
	 */
	private static boolean isEmptyTextContainer(Paragraph paragraph)
	{
		ClippableShape shape = TypeCaster.safeCast(paragraph.getParentNode(), ClippableShape.class);
		if (shape != null && shape.getParentNode() instanceof ImageElement && paragraph.getPreviousNode() == null && paragraph.getNextNode() == null)
		{
			if (hasSingleTextChild(paragraph) && hasSingleTextChild(paragraph))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts children of type 0; exactly one, and it must be an inline ClippableShape.
	 */
	private static boolean hasSingleTextChild(Paragraph paragraph)
	{
		NodeCollection textChildren = paragraph.getChildNodes(0, false);
		if (textChildren.getCount() == 1 && textChildren.item(0) instanceof ClippableShape && ((ClippableShape) textChildren.item(0)).isInline())
		{
			return true;
		}
		return false;
	}

	/**
	 * export uses the same test to skip writeElement, so an ignorable paragraph gets neither its
	 * start nor its end, nor the paragraph-written notifications.
	 */
	private static boolean isIgnorable(Paragraph paragraph)
	{
		if ((startsWithBookmark(paragraph)) || (hasBookmarkChild(paragraph)))
		{
			return true;
		}
		return false;
	}

	/**
	 * For each child of type 24, true when NodeFilter excludes it and it is either the last but
	 * not the first, or the paragraph has exactly one child of type 0.
	 */
	private static boolean hasBookmarkChild(Paragraph paragraph)
	{
		Iterator iterator = paragraph.getChildNodes(24, false).iterator();

		while (iterator.hasNext())
		{
			DisplayNode node = (DisplayNode) iterator.next();
			if (NodeFilter.isExcluded(node) && (!node.isFirst() && node.isLast() || paragraph.getChildNodes(0, false).getCount() == 1))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the first child has type 22 and NodeFilter excludes it as a FieldStart.
	 */
	private static boolean startsWithBookmark(Paragraph paragraph)
	{
		DocNode firstChild = paragraph.getFirstChild();
		if (firstChild != null && firstChild.getNodeType() == 22 && NodeFilter.isExcluded((FieldStart) firstChild))
		{
			return true;
		}
		return false;
	}

	/**
	 * An empty node is a section end with no children, no hidden content and an unformatted
	 * paragraph mark.
	 */
	private static boolean isEmptyNode(Paragraph paragraph)
	{
		if (paragraph.isSectionEnd() && !paragraph.hasChildNodes() && !paragraph.hasHiddenContent() && !paragraph.getParagraphMark().hasFormatting())
		{
			return true;
		}
		return false;
	}

	/**
	 * Opens a new text:list plus item, or only an item when continuing the same list at the same
	 * or a shallower level, then one list/item pair per level the target exceeds the current
	 * level. Example: target level 2, current 0, new list: list, item, then two nested pairs.
	 */
	private void writeListStart(Paragraph paragraph)
	{
		OdfXmlWriter writer = this.context.getXmlWriter();
		int targetListLevel = paragraph.getListFormat().getListLevel();
		int currentListLevel = computeListLevel(paragraph, this.context.getLastParagraph(), lastListNode());
		if (needsNewList(paragraph))
		{
			boolean continueNumbering = this.context.getOptions().isLegacyListContinuation();
			writer.startElement("text:list");
			writer.writeAttribute("text:style-name", StringFormatter.format("LS{0}", paragraph.getListFormat().getList().getStyleIndex()));
			if (!continueNumbering)
			{
				// The id uses the list-paragraph count before closeListLevels appends this
				// paragraph, so "listN" names the paragraph stored at index N, the same index
				// findListId turns into an id.
				writer.writeAttribute("xml:id", listId(this.context.getListParagraphs().size()));
			}
			String listId = findListId(paragraph);
			if (StringHelper.hasText(listId))
			{
				// Legacy continuation marks numbering as continued; otherwise the id of the
				// earlier list is referenced.
				if (continueNumbering)
					writer.writeAttribute("text:continue-numbering", "true");
				else
					writer.writeAttribute("text:continue-list", listId);
			}
			writer.startElement("text:list-item");
		}
		if (needsListItem(paragraph))
		{
			writer.startElement("text:list-item");
		}
		while (targetListLevel > currentListLevel)
		{
			writer.startElement("text:list");
			writer.startElement("text:list-item");
			targetListLevel--;
		}
	}

	/**
	 * False when the other paragraph is not empty and this one is not a section end, or when the
	 * context's current node has no next sibling.
	 */
	private boolean canWriteListItem(Paragraph paragraph, Paragraph other)
	{
		if ((!isEmptyNode(other) && !paragraph.isSectionEnd()) || this.context.getCurrentNode().getNextSibling() == null)
			return false;
		return true;
	}

	/**
	 * Maps -1 to null and any other index to "list" plus the index, e.g. 3 to "list3".
	 */
	private static String listId(int index)
	{
		if (index != -1)
		{
			return StringFormatter.format("list{0}", index);
		}
		return null;
	}

	private String findListId(Paragraph paragraph)
	{
		// Number style 23 has no list to continue
		if (paragraph.getListLevelFormat(false).getNumberStyle() == 23)
			return null;

		// Without legacy continuation the first recorded list item with the same list id wins;
		// with it, only a match at the last recorded index is returned.
		ParagraphList paraList = this.context.getListParagraphs();

		// Find the list for this paragraph
		for (int index = 0; index < paraList.size(); index++)
		{
			Paragraph p = paraList.get(index);
			if (p.isListItem() && paragraph.getListFormat().getListId() == p.getListFormat().getListId())
			{
				if (!this.context.getOptions().isLegacyListContinuation())
					return listId(index);

				if (index == paraList.size() - 1)
					return listId(index);
			}
		}
		return null;
	}

	/**
	 * Mirrors writeListStart: closes item and list when the list ends, only the item when the next
	 * paragraph continues it, then one pair per extra depth. Appending the paragraph last keeps it
	 * out of findListId until its own elements are closed.
	 */
	private void closeListLevels(Paragraph paragraph)
	{
		OdfXmlWriter writer = this.context.getXmlWriter();
		int targetListDepth = paragraph.getListFormat().getListDepth();
		int currentListDepth = computeListDepth(paragraph, TypeCaster.safeCast(paragraph.getNextNode(), Paragraph.class), findPreviousList(paragraph));
		if (needsListClose(paragraph))
		{
			writer.closeElement();
			writer.closeElement();
		}
		if (needsListOpen(paragraph))
		{
			writer.closeElement();
		}
		while (targetListDepth > currentListDepth)
		{
			writer.closeElement();
			writer.closeElement();
			targetListDepth--;
		}
		this.context.getListParagraphs().add(paragraph);
	}

	/**
	 * False only when the previous node is a list item, the last recorded list paragraph has the
	 * same list id, and no new list is forced. A new list is forced for the first node of a
	 * textbox or of a FormField parent.
	 */
	private boolean needsNewList(Paragraph paragraph)
	{
		int paraListId = paragraph.getListFormat().getListId();
		Paragraph lastParagraph = TypeCaster.safeCast(this.context.getLastNode(), Paragraph.class);
		Paragraph lastList = lastListNode();
		int lastParaListId = lastList == null ? -1 : lastList.getListFormat().getListId();
		boolean forceNewlist = (paragraph.isInTextBox() || (paragraph.getParentNode() instanceof FormField))
				&& paragraph.getPreviousNode() == null;

		if (lastParagraph != null && lastParagraph.isListItem() && lastParaListId == paraListId && !forceNewlist)
		{
			return false;
		}
		return true;
	}

	/**
	 * Uses needsNewList's conditions plus target level not above the current level, so the two
	 * never both return true.
	 */
	private boolean needsListItem(Paragraph paragraph)
	{
		int paraListId = paragraph.getListFormat().getListId();
		int targetListDepth = paragraph.getListFormat().getListLevel();
		Paragraph lastParagraph = TypeCaster.safeCast(this.context.getLastNode(), Paragraph.class);
		Paragraph lastList = lastListNode();
		int lastParaListId = lastList == null ? -1 : lastList.getListFormat().getListId();
		int currentListDepth = computeListLevel(paragraph, lastParagraph, lastList);
		boolean forceNewlist = (paragraph.isInTextBox() || (paragraph.getParentNode() instanceof FormField))
				&& paragraph.getPreviousNode() == null;

		if (lastParagraph != null && lastParagraph.isListItem() && lastParaListId == paraListId && targetListDepth <= currentListDepth && !forceNewlist)
		{
			return true;
		}
		return false;
	}

	/**
	 * Level 0 on reset; otherwise the level of the last recorded list paragraph.
	 */
	private int computeListLevel(Paragraph paragraph, Paragraph lastParagraph, Paragraph lastList)
	{
		if (isLevelReset(paragraph, lastParagraph, lastList))
			return 0;

		return lastList.getListFormat().getListLevel();
	}

	private boolean isLevelReset(Paragraph paragraph, Paragraph lastParagraph, Paragraph lastList)
	{
		// With no recorded list paragraph computeListLevel has no level to read, so it resets; a
		// null last paragraph keeps the recorded level.
		if (lastList == null)
			return true;

		if (lastParagraph == null)
			return false;

		if (!lastParagraph.isListItem() || lastParagraph.isNumberingRestarted() || isSameListContext(lastParagraph, paragraph) || isListBoundary(lastParagraph) || isFrameOnly(paragraph))
		{
			return true;
		}

		return false;
	}

	/**
	 * True for the first node directly under a FormField.
	 */
	private static boolean isFrameOnly(Paragraph paragraph)
	{
		if (paragraph.getParentNode() instanceof FormField && paragraph.getPreviousNode() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Forward-looking counterpart of computeListLevel, used when closing; the check runs against
	 * the next paragraph.
	 */
	private int computeListDepth(Paragraph paragraph, Paragraph nextParagraph, Paragraph lastList)
	{
		if (isDepthReset(paragraph, nextParagraph, lastList))
			return 0;

		return lastList.getListFormat().getListLevel();
	}

	private boolean isDepthReset(Paragraph paragraph, Paragraph nextParagraph, Paragraph lastList)
	{
		if (lastList == null)
			return true;

		if (nextParagraph == null)
			return false;

		if (!nextParagraph.isListItem() || isSameListContext(paragraph, nextParagraph) || isListBoundary(paragraph) || isFrameOnly(paragraph))
		{
			return true;
		}

		return false;
	}

	/**
	 * True at a cell boundary: the first paragraph starts a cell, the other ends one, or the first
	 * is a section end.
	 */
	private static boolean isSameListContext(Paragraph paragraph, Paragraph other)
	{
		if (paragraph.isFirstInCell() || other.isLastInCell() || paragraph.isSectionEnd())
		{
			return true;
		}
		return false;
	}

	/**
	 * Same test as canWriteListItem, applied to a single paragraph.
	 */
	private boolean isListBoundary(Paragraph paragraph)
	{
		if ((!isEmptyNode(paragraph) && !paragraph.isSectionEnd()) || this.context.getCurrentNode().getNextSibling() == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns true when the paragraph is last, the next one is not a list item of the same list, a
	 * SeparatorNode precedes it, or it sits at a list boundary.
	 */
	private boolean needsListClose(Paragraph paragraph)
	{
		int paraListId = paragraph.getListFormat().getListId();
		Paragraph nextParagraph = TypeCaster.safeCast(paragraph.getNextNode(), Paragraph.class);
		Paragraph lastList = findPreviousList(paragraph);
		int lastParaListId = lastList == null ? -1 : lastList.getListFormat().getListId();

		if (nextParagraph == null)
			return true;

		if (!nextParagraph.isListItem() || lastParaListId != paraListId || paragraph.getPreviousSibling() instanceof SeparatorNode)
			return true;

		if (isFloatingNode(paragraph) || canWriteListItem(paragraph, nextParagraph))
			return true;

		return false;
	}

	/**
	 * True only when the next paragraph continues the same list at a level not below the current
	 * depth, so only the item closes and the list stays open for it.
	 */
	private boolean needsListOpen(Paragraph paragraph)
	{
		int paraListId = paragraph.getListFormat().getListId();
		int targetListDepth = paragraph.getListFormat().getListLevel();
		Paragraph nextParagraph = TypeCaster.safeCast(paragraph.getNextNode(), Paragraph.class);
		Paragraph lastList = findPreviousList(paragraph);
		int lastParaListId = lastList == null ? -1 : lastList.getListFormat().getListId();
		int currentListDepth = computeListDepth(paragraph, nextParagraph, lastList);

		if (nextParagraph == null)
			return false;

		if (!nextParagraph.isListItem() || lastParaListId != paraListId || targetListDepth < currentListDepth)
			return false;

		if (isFloatingNode(paragraph) || canWriteListItem(paragraph, nextParagraph))
			return false;

		return true;
	}

	/**
	 * True for the last node inside a textbox.
	 */
	private static boolean isFloatingNode(Paragraph paragraph)
	{
		if (paragraph.isInTextBox() && paragraph.getNextNode() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the most recently recorded list paragraph, or null when none is recorded yet.
	 */
	private Paragraph lastListNode()
	{
		return this.context.getListParagraphs().size() > 0 ? this.context.getListParagraphs().get(this.context.getListParagraphs().size() - 1) : null;
	}

	/**
	 * Starts from the previous sibling, or from the parent cell's previous sibling for the first
	 * paragraph in a cell. After the first step it walks back only through paragraphs, stopping at
	 * a SeparatorNode or when the cast yields null.
	 */
	private static Paragraph findPreviousList(Paragraph paragraph)
	{
		if (isBlockBreak(paragraph))
		{
			return null;
		}
		DocNode previous = paragraph.isFirstInCell() ? paragraph.getParentCell().getPreviousSibling() : paragraph.getPreviousSibling();
		while (previous != null && !(previous instanceof SeparatorNode))
		{
			Paragraph para = TypeCaster.safeCast(previous, Paragraph.class);
			if (para != null && para.isListItem())
			{
				return para;
			}
			previous = TypeCaster.safeCast(previous.getPreviousSibling(), Paragraph.class);
		}
		return null;
	}

	/**
	 * True for the first paragraph, or when the previous sibling is an empty node paragraph; a
	 * non-paragraph previous sibling of a non-first paragraph gives false.
	 */
	private static boolean isBlockBreak(Paragraph paragraph)
	{
		Paragraph previousParagraph = TypeCaster.safeCast(paragraph.getPreviousSibling(), Paragraph.class);
		if (!paragraph.isFirst() && (previousParagraph == null || !isEmptyNode(previousParagraph)))
		{
			return false;
		}
		return true;
	}

	final void export(Paragraph paragraph) throws Exception
	{
		// The paragraph is opened before its closing is written.
		this.context.setExportingParagraph(true);
		exportNode(paragraph);
		if (!isIgnorable(paragraph))
		{
			writeElement(paragraph);
		}
		this.context.setExportingParagraph(false);
	}

	/**
	 * '\0' stands for no paragraph, no first run or empty text.
	 */
	private static char firstCharOf(Paragraph paragraph)
	{
		if (paragraph == null || paragraph.getFirstRun() == null)
		{
			return '\0';
		}
		String text = paragraph.getFirstRun().getText();
		if (StringHelper.hasText(text))
		{
			return text.charAt(0);
		}
		return '\0';
	}

	/**
	 * Same '\0' convention for the last character of the last run.
	 */
	private static char lastCharOf(Paragraph paragraph)
	{
		if (paragraph == null || paragraph.getRuns().getCount() <= 0)
		{
			return '\0';
		}
		TextRun node = paragraph.getLastRun(false);
		if (node == null)
		{
			return '\0';
		}
		String text = node.getText();
		if (!StringHelper.hasText(text))
		{
			return '\0';
		}
		return text.charAt(text.length() - 1);
	}

	/**
	 * True when the paragraph has no frame and the target paragraph is not an empty frame, is
	 * followed by a paragraph, is not in a textbox, and owns attributes 1450 and 1440 itself.
	 */
	private static boolean isSplitFrame(Paragraph paragraph, DocNode targetNode)
	{
		if (targetNode != null && targetNode instanceof Paragraph)
        {
            Paragraph nodeRestriction = (Paragraph) targetNode;
            boolean hasStyleAttributes = nodeRestriction.getFrameProperties().hasOwnAttribute(1450) && nodeRestriction.getFrameProperties().hasOwnAttribute(1440);
            boolean isInTextbox = nodeRestriction.isInTextBox() || (paragraph.getParentContainer() instanceof ClippableShape);

            if (!OdfWriterContext.hasFrame(paragraph) && !isEmptyFrame(nodeRestriction) && nodeRestriction.getNextNode() instanceof Paragraph && !isInTextbox && hasStyleAttributes)
            {
                return true;
            }

            return false;
        }

		return false;
	}

	/**
	 * True when the single child is a ClippableShape.
	 */
	private static boolean isEmptyFrame(Paragraph paragraph)
	{
		if (paragraph.getFirstChild() instanceof ClippableShape && paragraph.getFirstChild().getNextSibling() == null)
		{
			return true;
		}
		return false;
	}

    /**
     * Tests the paragraph against itself, as writeElement does.
     */
    static boolean shouldSplitFrame(Paragraph paragraph)
    {
        return isSplitFrame(paragraph, paragraph);
    }
}
