/*
 * Builds a document node tree from parser callbacks by keeping a stack of open containers whose
 * top, returned by currentContainer, is where new nodes go. Insertion goes through insertAtCursor,
 * which opens the CellNode, RowNode, TableNode, BinaryWriter row, CellBlock and Paragraph levels
 * that the node needs, and closeRow, finishCell and closeOpenContainers undo those levels in
 * reverse order. Field starts and separators are tracked on a separate scope stack and resolved in
 * finishRun. Nodes that can't be placed yet wait in deferredNodes or queuedItems and are flushed
 * on each push or pop of the container stack. Table nesting, row properties and cell state live in
 * the model's NodeState, which the start and finish methods push and pop in pairs.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ArrayUtils;
import com.belvovio.metadata.internal.core.office.words.internal.CharsetDetector;
import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.KeyedList;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.core.office.words.internal.ObjectStack;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.core.office.words.internal.StringHelper;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.ArrayList;
import java.util.Iterator;

final class DocumentTreeBuilder {
    ArrayList<BookmarkStart> pending = new ArrayList<BookmarkStart>();
    /**
     * Shared by every instance, because it is static: the same object is handed to each
     * FieldStart, FieldSeparator and empty DisplayNode built here.
     */
    private static AttributeSink defaultProps = new AttributeSink();
    private DocumentModel context;
    /**
     * Stack of open containers; pushScope pushes without attaching and popContainer pops, and both
     * first flush deferredNodes into the paragraph at or under the top.
     */
    private ObjectStack<CompositeNode> containerStack = new ObjectStack<CompositeNode>();
    /**
     * Holds the NodeScope entries that beginSpan and beginBlock push for a FieldStart and its
     * FieldSeparator; finishRun pops them. It is kept apart from containerStack because these
     * nodes don't receive children.
     */
    private ObjectStack<NodeScope> scopeStack = new ObjectStack<NodeScope>();
    /**
     * While true, closeOpenContainers won't create an empty paragraph just to close it, and
     * finishParagraph(false) won't turn the mark into break text inside a node of type 4.
     */
    private boolean pendingFlush;
    /**
     * Last non-empty row property set; createRowProps and appendToGroup fall back to a clone or a
     * cell-list copy of it when the current set is empty.
     */
    private NumberingProps lastRowProps;
    /**
     * Leaf nodes that arrived while the top container was not of type 8, 35 or 27;
     * flushDeferredNodes appends them in arrival order to the next paragraph it finds.
     */
    private ArrayList<DocNode> deferredNodes = new ArrayList<DocNode>();
    /**
     * Text runs held back with the container type and parser destination kind current when they
     * arrived; flushQueuedItems places them and finishCell drops those recorded under type 6.
     */
    private ArrayList<QueuedItem> queuedItems = new ArrayList<QueuedItem>();
    /**
     * Next index handed to a FootnoteRef; it starts at 0 and counts up once for each reference
     * added.
     */
    private int footnoteIndex;
    /**
     * Number of cells in the current row; beginRow resets it to 0 and beginCell stops adding cells
     * at 63.
     */
    private int cellCount;
    private KeyedList<BookmarkEnd> bookmarkMap = new KeyedList<BookmarkEnd>();
    /**
     * Charset values that needsEastAsianFont accepts: a font whose font table entry has one of
     * them is left unchanged.
     */
    private static ArrayList<Integer> eastAsianCodes = CollectionUtil.listOf(80, 128, 134, 136);
    /**
     * The two characters that count as a newline, both for TextClassifier and as the separators in
     * appendSplitText.
     */
    private static char[] lineBreaks = new char[]{'\r', '\n'};
    /**
     * Index lookup table for isKnownFont; its four entries decide which east Asian font
     * applyEastAsianFont picks.
     */
    private static final NameTable fontFamilies = new NameTable("Times New Roman", "Cambria", "Century", "Courier");

    /**
     * The document itself is pushed as the first container, so currentContainer has a value before
     * any callback, and the footnote counter starts at zero.
     */
    DocumentTreeBuilder(DocumentModel model) {
        TypeCaster.initialize(DocumentModel.class);
        context = model;
        pushScope(context.getDocument());
        footnoteIndex = 0;
    }

    static void ensureLoaded() {
        TypeCaster.initialize(DocumentRoot.class);
    }

    /**
     * Closes the last paragraph with pendingFlush set, so it is really closed instead of becoming
     * break text, and then styles the reference mark of every node of type 20 that the document
     * returns.
     */
    final void processFieldChildren() throws Exception {
        TypeCaster.initialize(DocumentRoot.class);
        if (currentContainer().getNodeType() == 8) {
            context.getDocument();
        }

        finishParagraph(true);

        Iterator iterator = context.getDocument().getChildNodes(20, true).iterator();
        while (iterator.hasNext()) {
            styleNoteReference((FormField) (DocNode) iterator.next());
        }
    }

    /**
     * The argument becomes the pendingFlush field for everything that prepareContainer calls while
     * it closes cells, tables and paragraphs. After that the CellNode on top, if there is one,
     * takes a deep clone of the current paragraph properties, so later parser changes don't reach
     * it.
     */
    final void finishParagraph(boolean pendingFlush) throws Exception {
        // Inside a node of type 4, such as the Property opened by startField, an unforced
        // paragraph end is kept as break text, and no container is closed.
        if (currentContainer().getNodeType() == 4 && !pendingFlush) {
            appendText(BreakType.BREAK_TEXT);
            return;
        }
        this.pendingFlush = pendingFlush;
        prepareContainer();
        if (currentContainer().getNodeType() == 2) {
            CellNode para = (CellNode) currentContainer();
            ParaProps paraProps = currentSession().getParaProps();
            para.setProps((ParaProps) paraProps.deepClone());
            if (context.getOptions().isFormatResetEnabled()) {
                para.getFormat().reset();
            }

            if (!para.isFinal()) {
                // Without a body of its own, the headers and footers move to the previous one.
                if (pendingFlush && para.getBody() == null) {
                    CellNode prev = (CellNode) para.getPreviousOfType(2);
                    for (int i = para.getHeadersFooters().getCount() - 1; i >= 0; i--) {
                        int tabIndex = para.getHeadersFooters().get(i).getKind();
                        if (prev.getHeadersFooters().getByKind(tabIndex) != null)
                            prev.getHeadersFooters().getByKind(tabIndex).remove();
                        prev.appendHeaderFooter(para.getHeadersFooters().getByKind(tabIndex));
                    }
                    para.remove();
                }
            } else {
                // The final node reads its properties from the model, and the section value is
                // copied only when key 2200 is present.
                ParaProps ppr = new ParaProps();
                context.loadFinalProps(ppr);
                if (ppr.has(2200))
                    para.getFormat().setSectionValue(ppr.getSectionValue());
            }

            // Popping the CellNode means the next content goes through beginParagraph again and
            // gets a fresh CellNode with the then-current properties.
            popContainer();
        }
    }

    /**
     * Opens a Property container for the field type and pushes node state, which endField pops
     * later. The Property is pushed before it is attached, and any Story of the matching story
     * type is removed first, so the new one takes its place.
     */
    final void startField(int fieldType) {
        this.pendingFlush = false;
        if (currentContainer().getNodeType() == 1) {
            beginParagraph();
        }

        // The Property is attached to the nearest CellNode: either the top container or its
        // ancestor of type 2.
        CellNode paragraph = (currentContainer().getNodeType() == 2)
                ? (CellNode) currentContainer()
                : (CellNode) currentContainer().getAncestor(2);

        Property field = new Property(context.getDocument(), fieldType);
        pushScope(field);

        context.getNodeState().pushState();

        Story story;
        if ((story = paragraph.findStory(BreakCodes.getStoryType(fieldType))) != null) {
            paragraph.removeStory(story);
        }

        paragraph.appendChild(field);
    }

    /**
     * Closes every open row through the closeRow loop, which stops on the first call that closes
     * no table. If the field is still on top, it is given a paragraph when it has none, unlinked,
     * and popped together with the node state that startField pushed.
     */
    final void endField() {
        this.pendingFlush = true;
        while (closeRow()) {
        }

        if (currentContainer().getNodeType() == 4) {
            Property field;
            if ((field = (Property) currentContainer()).getFirstParagraph() == null) {
                // pendingFlush is cleared so that closeOpenContainers inserts an empty paragraph,
                // and the field is never left without a first paragraph.
                this.pendingFlush = false;
                currentSession().getSprmList().addSprm(0);
                closeOpenContainers();
            }

            field.setLinked(false);

            context.getNodeState().popState();
            popContainer();
        }
        this.pendingFlush = false;
    }

    /**
     * Pushes the document and then the SpecialRun, so finishNode has to pop twice. The SpecialRun
     * is registered by position code but is not attached as a child, and canAttach refuses direct
     * insertion into it.
     */
    final void startSpecialRun(int positionCode) {
        pushScope(context.getDocument());

        SpecialRun textFlag = new SpecialRun(context.getDocument(), positionCode);

        context.getDocument().getSpecialRuns().register(positionCode, textFlag);
        pushScope(textFlag);
    }

    /**
     * Ends a paragraph left open in the special run, then pops the two containers that
     * startSpecialRun pushed, in reverse order.
     */
    final void finishNode() {
        if (currentContainer().getNodeType() == 8) {
            closeOpenContainers();
        }
        currentContainer();
        popContainer();

        currentContainer().getNodeType();
        popContainer();
    }

    /**
     * Ends the current paragraph. Outside a paragraph, with pendingFlush clear,
     * insertAtCursor(null) goes down its no-attach branch and appends a new empty Paragraph. That
     * paragraph becomes the top, so the mark still produces a paragraph that gets format and break
     * run properties before it is popped.
     */
    final void closeOpenContainers() {
        while (currentContainer().getNodeType() == 27) {
            skipMarker();
        }
        if ((currentContainer().getNodeType() != 8) && !this.pendingFlush) {
            insertAtCursor(null);
        }

        if (currentContainer().getNodeType() == 8) {
            Paragraph paragraph;
            BinaryWriter parentRow;
            paragraph = (Paragraph) currentContainer();
            parentRow = TypeCaster.as(paragraph.getAncestor(6), BinaryWriter.class);
            // The format is built with the table flag set when the paragraph has an ancestor of
            // type 6.
            paragraph.setParagraphFormat(currentSession().getParagraphFormat(parentRow != null));
            paragraph.setBreakRunProps(currentSession().getRunProps());
            popContainer();
        }
    }

    /**
     * A break text arriving while a TableNode is on top closes the open row first; any other text
     * skips that step.
     */
    final void appendText(String text) throws Exception {
        if (!StringHelper.areEqual(text, BreakType.BREAK_TEXT)
                || currentContainer().getNodeType() != 5) {
        }
        else {
            closeRow();
        }
        // Without escape decoding, only the sequence backslash-colon is rewritten: "a\:b" becomes
        // "a:b".
        String generatedText = context.decodeEscapes ? TextEscapes.unescape(text) : text.replace("\\:", ":");
        generatedText = context.escapeQuotes ? generatedText.replace("\"", "\\\"") : generatedText;
        // The repair runs after escaping, so it works on the text that will be stored.
        if (context.getOptions().isEncodingRepairEnabled())
            generatedText = encodeRunText(generatedText);
        AttributeSink sprms = currentSession().getRunProps();

        TextClassifier scanResult = new TextClassifier(generatedText);
        if (scanResult.hasSpecialChar) {
            // The east Asian font is applied only when the text holds a character that BreakCodes
            // classifies as 1 and the run's font needs it.
            if (needsEastAsianFont(sprms, context.getDocument().getFontTable())) {
                applyEastAsianFont(sprms);
            }
        }

        // Inside a fully built row or the special destination, text is queued with the container
        // type and destination kind instead of being appended, because appendNode would start a
        // new paragraph there.
        if (isInTableRow() || isInSpecialSection()) {
            ArrayList<QueuedItem> arrayItems = queuedItems;
            TextRun textRun = new TextRun(context.getDocument(), generatedText, sprms);
            CollectionUtil.add(arrayItems, new QueuedItem(textRun, currentContainer().getNodeType(), currentNodeKind()));
        } else {
            this.pendingFlush = false;
            // Text holding \r or \n is split so that each line break ends a paragraph.
            if (scanResult.hasNewline) {
                appendSplitText(generatedText, sprms);
            } else
                appendPlainText(generatedText, sprms);
        }
    }

    /**
     * True only when the current destination kind is 91.
     */
    private boolean isInSpecialSection() {
        if (context.getParser().getCurrentState().getDestination().getKind() == 91)
            return true;
        return false;
    }

    final void pushNode(Element node) {
        appendNode(node);
    }

    // Re-decodes the text when its bytes match the default encoding.
    private String encodeRunText(String encodeRunText) throws Exception {
        String text = encodeRunText;
        StringSource fromStyle;
        byte[] bytes;
        // The text is encoded with the document code page, and the detected charset decides
        // whether it is decoded again; any other detected charset returns the input unchanged.
        fromStyle = StringSource.forCodePage(context.getCodePage());
        bytes = fromStyle.getBytes(encodeRunText);
        StringSource charset;
        charset = CharsetDetector.detect(new ByteStream(bytes));
        if (charset.equals(StringSource.defaultEncoding())) {
            text = fromStyle.getString(StringSource.convert(charset, fromStyle, bytes));
        }
        return text;
    }

    /**
     * A text of exactly one space outside a paragraph, or a node of type 27 or 35, is queued and
     * not appended, since appendNode would build a new paragraph around it. flushQueuedItems
     * places it once a suitable container is on top.
     */
    private void appendPlainText(String allText, AttributeSink sprms) {
        if (" ".equals(allText) && !isInSpecialContainer()) {
            ArrayList<QueuedItem> arrayItems = queuedItems;
            TextRun textRun = new TextRun(context.getDocument(), allText, sprms);
            CollectionUtil.add(arrayItems, new QueuedItem(textRun, currentContainer().getNodeType(), currentNodeKind()));
        } else {
            appendNode(new TextRun(context.getDocument(), allText, sprms));
        }
    }

    /**
     * Each piece becomes its own run, and closeOpenContainers between pieces ends the paragraph:
     * "a\nb" gives a run "a", a closed paragraph, then "b" in a new paragraph created by
     * insertAtCursor.
     */
    private void appendSplitText(String allText, AttributeSink sprms) {
        String[] lines;
        lines = StringHelper.split(allText, lineBreaks);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            appendNode(new TextRun(context.getDocument(), line, sprms));
            if (i < lines.length - 1)
                closeOpenContainers();
        }
    }

    /**
     * Uses the current run properties of the parser state; the same goes for appendSymbol.
     */
    final void appendChar(char ch) {
        appendNode(new CharRun(context.getDocument(), ch, currentSession().getRunProps()));
    }

    final void appendSymbol(FormFieldOptions params) {
        appendNode(new TextFormField(context.getDocument(), params, currentSession().getRunProps()));
    }

    /**
     * The FieldStart is appended at the cursor but tracked on scopeStack rather than
     * containerStack, so later text becomes its sibling; it is returned so the caller can still
     * reach it before finishRun pops it.
     */
    final FieldStart beginSpan() {
        FieldStart fieldStart;
        fieldStart = new FieldStart(context.getDocument(), defaultProps, 0);
        appendNode(fieldStart);
        scopeStack.push(new NodeScope(fieldStart));
        return fieldStart;
    }

    /**
     * No second separator is opened while one of type 23 is already on top of scopeStack.
     */
    final void beginBlock(FormatRun style) {
        FieldSeparator state = null;
        if (scopeStack.size() > 0 && scopeStack.peek().getNode().getNodeType() == 23)
            return;

        state = new FieldSeparator(context.getDocument(), defaultProps, 0, style);
        appendNode(state);
        scopeStack.push(new NodeScope(state));
    }

    /**
     * Ends the open field with a new end node created by finishRun.
     */
    final DisplayNode readBlock() throws Exception {
        return finishRun(null);
    }

    final DisplayNode createEmptyRun() {
        return new DisplayNode(context.getDocument(), defaultProps, 0, false);
    }

    /**
     * Closes the field opened by beginSpan. It expects a FieldStart on scopeStack, with at most
     * one FieldSeparator above it, and returns the end node.
     */
    final DisplayNode finishRun(DisplayNode dummy) throws Exception {
        DisplayNode dropRun = null;
        // When the top container is of type 6, a detached empty node is returned and scopeStack is
        // left untouched.
        if (currentContainer().getNodeType() == 6)
            return createEmptyRun();
        dropRun = ensureRun(dummy);
        CompositeNode existing = currentContainer();
        // The end node is either new and appended at the cursor, an existing one moved to the
        // cursor when a separator is open, or left where it is; in that last case its parent
        // becomes the place where a missing separator will be inserted.
        if (dummy == null)
            appendNode(dropRun);
        else if (isTopOfType(23)) {
            dummy.remove();
            appendNode(dummy);
        } else
            existing = dummy.getParentNode();

        FieldSeparator containerState = isTopOfType(23) ? (FieldSeparator) scopeStack.pop().getNode() : null;
        isTopOfType(22);

        // The flag is read before the FieldStart is popped, because the type 88 check further down
        // needs it.
        boolean flagged = scopeStack.peek().isFlagged();
        FieldStart anchor = (FieldStart) scopeStack.pop().getNode();

        HyperlinkParts parts = new HyperlinkParts(anchor, containerState, dropRun);
        // The first text run after the start supplies the run properties; a deep clone goes to
        // start, end, separator and the first node of type 25 between start and separator, so none
        // of them share one object.
        TextRun holeRun = TypeCaster.as(parts.getFieldStart().getNextOfType(21), TextRun.class);
        if (holeRun != null) {
            parts.getFieldStart().setRunProps((AttributeSink) holeRun.getRunProps().deepClone());
            parts.getFieldEnd().setRunProps((AttributeSink) holeRun.getRunProps().deepClone());
            if (parts.getSeparator() != null)
                parts.getSeparator().setRunProps((AttributeSink) holeRun.getRunProps().deepClone());

            TextFormField textForm;
            if ((textForm = (TextFormField) findNodeOfType(parts.getFieldStart(), parts.getSeparator(), 25)) != null)
                textForm.setRunProps((AttributeSink) holeRun.getRunProps().deepClone());
        }
        parts.parseCode();

        // A nonzero separator kind means the field needs a separator: a missing one is inserted
        // before the end, and for field types that don't need one, the existing separator and
        // everything up to the end are removed.
        boolean willCalssify = FieldCodeUtil.getSeparatorKind(parts.getFieldType()) != 0;
        if (willCalssify && parts.getSeparator() == null) {
            parts.setSeparator(new FieldSeparator(context.getDocument(), defaultProps, parts.getFieldType()));
            existing.insertBefore(parts.getSeparator(), parts.getFieldEnd());
        } else if (!willCalssify && parts.getSeparator() != null) {

            RangeRemover.removeRange(parts.getSeparator(), parts.getFieldEnd());
            parts.setSeparator(null);
        }

        parts.getFieldEnd().setHasSeparator(parts.getSeparator() != null);
        // Field type 57 turns into a single symbol character; any other type gets its result
        // updated and applied to the node right after the separator.
        if (parts.getFieldType() == 57) {
            applyCharacterCode(parts);
        } else {
            parts.updateResult();
            BorderSprmWriter.applyField(parts, getResultNode(parts.getSeparator()), context.getOptions());
        }

        // An unflagged field of type 88 whose end directly follows its separator or start, and so
        // has no content, is unlinked.
        if (parts.getFieldType() == 88) {
            if (!flagged) {
                if ((parts.getFieldEnd().getPreviousSibling() == parts.getSeparator())
                        || (parts.getFieldEnd().getPreviousSibling() == parts.getFieldStart())) {
                    parts.getFieldEnd().getField().unlink();
                }
            }
        }

        return dropRun;
    }

    /**
     * Checks only the siblings strictly between first and last and returns the first of type 25,
     * or null when either bound is null or no match comes before last.
     */
    private static DocNode findNodeOfType(DocNode first, DocNode last, int type) {
        DocNode node;
        if (first != null
                && last != null) {
            node = first.getNextSibling();
            while (node != null
                    && node != last) {
                if (node.getNodeType() == 25) {
                    return node;
                }

                node = node.getNextSibling();
            }
            return null;
        } else {
            return null;
        }
    }

    private DisplayNode ensureRun(DisplayNode run) {
        if (run == null) {
            return createEmptyRun();
        }
        return run;
    }

    /**
     * Replaces the text of the first text run after the field start with the symbol character from
     * the marker, sets the symbol font when the marker names one, and removes the field code.
     * Without such a run the field is left unchanged.
     */
    private static void applyCharacterCode(HyperlinkParts hyperlink) {
        TextRun textRun;
        MarkerRun marker;
        if ((textRun = TypeCaster.as(hyperlink.getFieldStart().getNextOfType(21), TextRun.class)) != null) {
            hyperlink.getFieldStart().getNextOfType(21);
            hyperlink.getFieldEnd().getPreviousOfType(21);
            marker = MarkerRun.fromField(hyperlink);
            if (StringUtils.hasText(marker.getFontName())) {
                textRun.getRunProps().setFontSlot(AttributeSink.symbolSlot());
                textRun.getRunProps().setSymbolFont(marker.getFontName());
            }
            textRun.setText(Character.toString(TextUtil.toSymbolChar(marker.getCharCode())));
            hyperlink.removeCode();
        }
    }

    /**
     * Shapes that already have a parent are ignored. Inside a container of type 17, the shape is
     * appended and pushed directly without insertAtCursor; elsewhere it goes through appendNode.
     * Either way it then takes the current run properties.
     */
    final void appendNodeOrChild(ShapeNode shape) {
        if (shape.getParentNode() != null)
            return;

        if (currentContainer().getNodeType() != 17) {
            appendNode(shape);
        } else {
            appendContainer(shape);
        }
        shape.applyRunProps(currentSession().getRunProps());
        shape.setPlaceholder(false);
    }

    /**
     * After the pop, queued text whose kind matches is moved into the container now on top, if
     * that container is of type 8, 27 or 35.
     */
    final void finishParagraphEnd() {
        currentContainer();
        popContainer();

        flushQueuedItems();
    }

    final void resetTextState() {
        context.getNodeState().pushState();
    }

    /**
     * pendingFlush is held true while closing. Outside a table, when the top isn't a TableNode,
     * only the paragraph is closed; otherwise table levels are closed unless the top is of type
     * 18. Both paths pop node state and clear the flag.
     */
    final void finishContainerGroup() {
        this.pendingFlush = true;
        if (!context.getNodeState().isInTable()
                && currentContainer().getNodeType() != 5) {
            closeOpenContainers();
            context.getNodeState().popState();
            this.pendingFlush = false;
            return;
        }

        if (currentContainer().getNodeType() != 18)
            closeContainersUntilLeaf();
        else
            closeOpenContainers();

        context.getNodeState().popState();
        this.pendingFlush = false;
    }

    /**
     * Pushes node state before appending, so finishFieldMark can pop both the container and the
     * state.
     */
    final void addFieldMark(FormField field) {
        context.getNodeState().pushState();
        appendNode(field);
    }

    /**
     * The numbering rule is set to 1 when the footnote restart rule is 0 or 3 and left unchanged
     * for other values.
     */
    final void finishFieldMark(FormField field) {
        if (context.getDocument().getSettings().footnoteOptions.getRestartRule() != 0) {
            if (context.getDocument().getSettings().footnoteOptions.getRestartRule() == 3) {
                field.setNumberingRule(1);
            }
        } else {
            field.setNumberingRule(1);
        }

        // The paragraph closes first, then every open row, so that the container popped next is
        // the field mark itself.
        closeOpenContainers();
        while (closeRow()) {
        }
        currentContainer().getNodeType();
        popContainer();
        context.getNodeState().popState();
    }

    /**
     * Pushes node state and registers the bookmark under its id. When a TableNode is on top, the
     * bookmark goes into the last cell of its last row and is pushed without insertAtCursor, so no
     * new paragraph is built.
     */
    final void addBookmarkStart(BookmarkStart bookmark) {
        context.getNodeState().pushState();
        if (currentContainer().getNodeType() != 5) {
            insertAtCursor(bookmark);
            appendContainer(bookmark);
        } else {
            TableNode group;
            group = (TableNode) currentContainer();
            group.getLastRow().getLastCell().appendChild(bookmark);
            pushScope(bookmark);
        }
        bookmarkMap.put(bookmark.getId(), bookmark);
    }

    /**
     * Gives the bookmark a new id. If another entry holds the target id, it takes over the old id
     * and is stored under that key; otherwise the old key is dropped. Example: moving id 3 to 5
     * while 5 is taken turns the other entry into 3 under key 3, and key 5 is then removed.
     */
    final void moveBookmark(BookmarkStart bookmark, int targetIndex) {
        int sourceIndex = bookmark.getId();
        BookmarkEnd backup;
        if ((backup = bookmarkMap.get(targetIndex)) != null
                && targetIndex != sourceIndex) {
            backup.setId(sourceIndex);
            bookmarkMap.put(sourceIndex, backup);
        } else {
            bookmarkMap.remove(sourceIndex);
        }
        bookmark.setId(targetIndex);
        bookmarkMap.remove(targetIndex);
    }

    /**
     * Closes the paragraph, pops the section container and pops the node state its opening pushed.
     */
    final void finishSection() {
        closeOpenContainers();
        currentContainer().getNodeType();
        popContainer();

        context.getNodeState().popState();
    }

    /**
     * Once a row has all the cells in its list, content goes to the last paragraph of the last
     * cell; this needs that cell to end with a Paragraph.
     */
    final void addToCellContent(DocNode text) {
        if (isInTableRow()) {
            BinaryWriter cell;
            CellBlock realCell;
            Paragraph paragraph;
            cell = (BinaryWriter) currentContainer();
            realCell = cell.getLastCell();
            paragraph = (Paragraph) realCell.getLastParagraph();
            paragraph.appendChild(text);
        } else
            appendNode(text);
    }

    /**
     * The leaf adders below all go through appendLeafNode, so they are deferred when the top
     * container can't hold them.
     */
    final void addMarkup(NamedNode markup) {
        appendLeafNode(markup);
    }

    final void addLiteral(DocumentTypeNode run) {
        appendLeafNode(run);
    }

    /**
     * References are numbered in the order they arrive: 0, 1, 2 and so on.
     */
    final void addFootnoteRef(FootnoteRef note) {
        note.setIndex(footnoteIndex);
        footnoteIndex++;
        appendLeafNode(note);
    }

    final void addHyperlink(HyperlinkNode hyperlink) {
        appendLeafNode(hyperlink);
    }

    final void addTextBox(TextBox housing) {
        appendLeafNode(housing);
    }

    final void addFrame(Frame frame) {
        appendLeafNode(frame);
    }

    /**
     * Closes rows only in nested state, and stops once no row is open or a closeRow call returns
     * false, which keeps the loop from running forever when no table is on top.
     */
    final void drainPending() {
        if (context.getNodeState().isNested()) {
            boolean hasTerminal = true;
            while (true) {
                if (!(context.getNodeState().hasOpenRow() && hasTerminal)) {
                    break;
                }

                hasTerminal = closeRow();
            }
        }
    }

    /**
     * Closes, innermost first, a paragraph, a cell, a row and then a table. It returns true only
     * when a TableNode was popped, which is what the while(closeRow()) callers loop on.
     */
    final boolean closeRow() {
        boolean rowClosed = false;
        if (currentContainer().getNodeType() == 8)
            closeOpenContainers();

        if (currentContainer().getNodeType() == 7)
            popContainer();

        finishCell();
        if (currentContainer().getNodeType() == 5) {
            mergeTrailingCell();
            // The row properties are read before the state pop and read again after it when the
            // cell is marked closed; outside nesting, the current row properties are then merged
            // into them.
            NumberingProps rd = context.getNodeState().getRowProps();
            popContainer();

            context.getNodeState().popState();
            if (context.getNodeState().isCellClosed())
                rd = context.getNodeState().getRowProps();

            if (rd != null)
                if (!context.getNodeState().isNested())
                    rd.mergeFrom((PropertyBag) context.getNodeState().getRowProps());
            rowClosed = true;
        }
        return rowClosed;
    }

    /**
     * When the row isn't merged and no row is open, a last row with one cell in a table of more
     * than one row is dissolved: its content moves into the table and the row is removed. This is
     * skipped when that cell is the recorded last cell.
     */
    private void mergeTrailingCell() {
        if (!context.getNodeState().isRowMerged())
            if (!context.getNodeState().hasOpenRow()) {
                TableNode row;
                if ((row = TypeCaster.as(containerStack.peek(), TableNode.class)) != null)
                    if (row.getRows().getCount() > 1
                            && row.getLastRow().getCells().getCount() == 1) {
                        if (context.getNodeState().getLastCell() == row.getLastRow().getLastCell())
                            return;

                        row.moveContent(row.getLastRow().getLastCell().getFirstChild(), null);
                        row.getLastRow().remove();
                    }
            }
    }

    /**
     * Marks the first row with key 5112, then shifts every row's offset relative to the smallest
     * key-5102 value and shrinks its span by the change. Example: values 2 and 5 give a minimum of
     * 2, so the second row's offset goes from 0 to 3 and its span drops by 3. Key 5102 is then
     * removed from each row.
     */
    static void normalizeRowIndices(TableNode row) {
        int min = Integer.MAX_VALUE;
        BinaryWriter cell;
        Iterator iterator;
        NumberingProps cellProps;
        if (row.getFirstRow() != null) {
            row.getFirstRow().getRowProps().set(5112, Boolean.TRUE);
        }

        iterator = row.getRows().iterator();
        while (iterator.hasNext()) {
            cell = (BinaryWriter) iterator.next();
            int num;
            if ((num = (int) cell.getRowProps().get(5102)) < min) {
                min = num;
            }
        }

        iterator = row.getRows().iterator();
        while (iterator.hasNext()) {
            cell = (BinaryWriter) iterator.next();
            cellProps = cell.getRowProps();
            int octNum;
            if ((octNum = (int) cell.getRowProps().get(5102) - min) != 0
                    && octNum != cellProps.getOffset()) {
                int diff = octNum - cellProps.getOffset();
                cellProps.setOffset(octNum);
                cellProps.setSpan(cellProps.getSpan() - diff);
            }
            cellProps.remove(5102);
        }
    }

    /**
     * Trims surplus cells and completes the row property list, then finalises the row on top: its
     * properties, a possible move into the previous table, list style table properties, format
     * reset and table style from the previous parser state, before the row is popped.
     */
    final void finishCell() {
        trimRowCells();
        applyRowPropertyList();
        if (currentContainer().getNodeType() == 6) {
            BinaryWriter dbc;
            dbc = (BinaryWriter) currentContainer();
            applyRowProps(dbc);
            moveCellIntoRow();

            int styleID = dbc.getRowProps().getStyleIndex();
            ListStyle listStyle = TypeCaster.as(context.getDocument().getStyles().getByIndex(styleID, true), ListStyle.class);
            if (listStyle != null) {
                dbc.getRowProps().copyFrom(listStyle.getTableProps(), new int[]{4005});
            }

            if (dbc.getRowProps().needsReset())
                dbc.resetFormat();

            ParserState state;
            if ((state = context.getParser().getPreviousState()) != null && state.getSprmList() != null) {
                if (state.getSprmList().getTableStyle() != 0)
                    dbc.getRowProps().setTableStyle(state.getSprmList().getTableStyle());
            }
            popContainer();

            QueuedItem queuedTagert;
            // Indexing size - ii counts from the end, so removing one item doesn't make the loop
            // skip the next; each item recorded under container type 6 is dropped.
            for (int ii = queuedItems.size(); ii > 0; ii--) {
                if ((queuedTagert = queuedItems.get(queuedItems.size() - ii)).nodeType == 6) {
                    queuedItems.remove(queuedTagert);
                }
            }
        }
    }

    /**
     * Takes the cell property list of the current row. Without one, and with at least one cell at
     * a depth above 0, it borrows the list of the level above when that list has the same cell
     * count.
     */
    private void applyRowPropertyList() {
        TableRow template;
        template = context.getNodeState().getRowProps().getCellPropsList();
        int runOrd = context.getNodeState().getCellCount();
        int cellOrd = context.getParser().getTableDepth();
        if (template == null
                && runOrd > 0
                && cellOrd > 0) {
            NumberingProps run2 = context.getNodeState().getRowPropsAt(cellOrd - 1);
            if (run2.getCellPropsList() != null
                    && run2.getCellPropsList().getCellCount() == runOrd) {
                template = run2.getCellPropsList();
            }
        }
        if (template != null && template.getCellCount() != 0) {
            context.getNodeState().getRowProps().set(5100, template);
            // Pads the list with copies of its first cell until it covers every cell.
            while (true) {
                if (context.getNodeState().getCellCount() <= template.getCellCount()) {
                    return;
                }

                TableCell prototype;
                template.insert(0, (prototype = template.getCell(0)).deepClone());
            }
        }
    }

    /**
     * Moves the rows of the current table into the TableNode just before it, detaches the row and
     * its table, pops both, pushes the earlier table and re-appends the row to it as the new top.
     */
    private void moveCellIntoRow() {
        if (currentContainer().getNodeType() == 6) {
            TableNode grp;
            DocNode nodeTree;
            BinaryWriter dbc;
            TableNode dup;
            dbc = (BinaryWriter) currentContainer();
            grp = dbc.getParentTable();
            // A vertically merged first row continues the table right before it.
            if (hasVerticalMerge(dbc) && grp.getFirstRow() == dbc) {
                if ((nodeTree = grp.getPreviousNode()) != null
                        && nodeTree.getNodeType() == 5) {
                    dup = (TableNode) nodeTree;
                    dup.appendRows(dup.getNextSibling(), grp, dup.getLastChild());
                    dbc.remove();
                    popContainer();
                    grp.remove();
                    popContainer();

                    pushScope(dup);
                    appendContainer(dbc);
                }
            }
        }
    }

    /**
     * True when any cell's properties have vertical merge value 2; cells without properties are
     * skipped.
     */
    private static boolean hasVerticalMerge(BinaryWriter cell) {
        boolean merge = false;
        Iterator iterator;
        iterator = cell.getCells().iterator();
        while (iterator.hasNext()) {
            CellBlock cellGroup;
            TableCell props;
            if ((props = (cellGroup = (CellBlock) iterator.next()).getCellProps()) != null) {
                if (props.getVerticalMerge() == 2) {
                    merge = true;
                    break;
                }
            }
        }
        return merge;
    }

    /**
     * Runs the style change handling first, when asked, and then the usual close.
     */
    final void closeTrailingNodes(boolean styleChanged) {
        if (styleChanged) {
            handleStyleChange();
        }
        closeCurrentContainer();
    }

    /**
     * A paragraph directly inside a node of type 7 is unwrapped.
     */
    private void handleStyleChange() {
        if (currentContainer().getNodeType() == 8) {
            if (currentContainer().getParentNode().getNodeType() == 7) {
                unwrapField();
            }
        } else if (currentContainer().getNodeType() == 5) {
            NodeState docSession;
            docSession = context.getNodeState();
            docSession.setLevel(context.getNodeState().getLevel());
        }
    }

    /**
     * Closes nested rows at a TableNode, unwraps a paragraph outside a table, gives a RowNode
     * outside a table a new list block, and then closes the paragraph and any cell content.
     */
    final void closeCurrentContainer() {
        if (currentContainer().getNodeType() == 5)
            drainPending();

        if (currentContainer().getNodeType() == 8) {
            if (!context.getNodeState().isInTable()) {
                unwrapField();
            }
        }

        if (currentContainer().getNodeType() == 3) {
            if (!context.getNodeState().isInTable()) {
                beginListBlock();
            }
        }
        closeOpenContainers();
        closeFieldContent();
    }

    /**
     * Detaches the current paragraph and puts it back through appendToGroup. When a TableNode
     * comes right before it, that table is reopened and a new cell is made for the paragraph, and
     * then the paragraph takes the siblings from after the table up to its old next sibling.
     */
    final void unwrapField() {
        Paragraph paragraph;
        DocNode parent;
        TableNode tmpNode = null;
        paragraph = (Paragraph) currentContainer();
        if ((parent = paragraph.getPreviousNode()) != null
                && parent.getNodeType() == 5) {
            tmpNode = (TableNode) parent;
        }
        DocNode next = paragraph.getNextSibling();
        paragraph.remove();
        popContainer();

        appendToGroup(tmpNode, paragraph);
        if (tmpNode != null) {
            paragraph.takeRange(parent.getNextSibling(), next);
        }
    }

    /**
     * Like unwrapField, but the paragraph is placed after opening pending groups, never inside an
     * earlier table.
     */
    final void removeCurrent() {
        Paragraph paragraph = (Paragraph) currentContainer();
        paragraph.remove();
        popContainer();
        finishPendingGroups();
        appendToGroup(null, paragraph);
    }

    /**
     * A RowNode that ends with a TableNode continues that table; a new empty paragraph is placed
     * either way.
     */
    private void beginListBlock() {
        RowNode parentRow;
        TableNode tmpNode;
        Paragraph paragraph;
        parentRow = (RowNode) currentContainer();
        tmpNode = null;
        if (parentRow.getLastNode() != null
                && parentRow.getLastNode().getNodeType() == 5)
            tmpNode = (TableNode) parentRow.getLastNode();
        paragraph = new Paragraph(context.getDocument());
        appendToGroup(tmpNode, paragraph);
    }

    /**
     * With a table, it is pushed again one level deeper, and when its layout is uniform and no
     * cell list exists, it gets one with one TableCell per cell of its last row, or a copy of
     * lastRowProps' list. Without a table, the state closes down to the parser depth. Both paths
     * then open a cell and the paragraph.
     */
    private void appendToGroup(TableNode parent, Paragraph paragraph) {
        if (parent != null) {
            pushScope(parent);

            NodeState odeDoc;
            odeDoc = context.getNodeState();
            odeDoc.setLevel(context.getNodeState().getLevel() + 1);

            context.getNodeState().beginTable();
            if (context.getNodeState().getRowProps().getCellPropsList() == null) {
                if (parent.isUniform()) {
                    if (lastRowProps == null
                            || lastRowProps.getCellPropsList() == null) {
                        TableRow prototype = new TableRow();
                        context.getNodeState().getRowProps().set(5100, prototype);
                        for (int i = 0; i < parent.getLastRow().getCells().getCount(); i++) {
                            prototype.add(new TableCell());
                        }
                    } else {
                        context.getNodeState().getRowProps().set(5100, lastRowProps.getCellPropsList().copy());
                    }
                }
            }
        } else {
            context.getNodeState().closeToLevel(context.getParser().getTableDepth());
            finishPendingGroups();
        }
        beginCell();
        if (paragraph != null) {
            appendContainer(paragraph);
        }
    }

    /**
     * Pops the top container only when BorderSprmWriter reports it as skippable.
     */
    final void skipMarker() {
        if (BorderSprmWriter.isSkippable(currentContainer())) {
            popContainer();
        }
    }

    /**
     * insertAtCursor first makes sure a container that fits exists; composite nodes then become
     * the new top, and leaf nodes are just appended.
     */
    final void appendNode(DocNode node) {
        insertAtCursor(node);
        if (node.isComposite()) {
            appendContainer((CompositeNode) node);
        } else {
            currentContainer().appendChild(node);
        }
    }

    final void closeNodeLevel() {
        popContainer();
    }

    /**
     * Reads the properties at the smaller of the parser table depth and the stored row count, so
     * an index past the stored rows is never used.
     */
    private NumberingProps createRowProps(BinaryWriter row) {
        NumberingProps props = context.getNodeState().getRowPropsAt(
                Math.min(context.getParser().getTableDepth(), context.getNodeState().getRowCount()));
        // An empty set falls back to a copy of the last non-empty one.
        if (props.getCount() == 0 && lastRowProps != null) {
            props = (NumberingProps) lastRowProps.deepClone();
        } else {
            lastRowProps = (NumberingProps) props.deepClone();
        }

        RowPropsUtil.normalize(props);
        row.setRowProps(props);

        return props;
    }

    /**
     * A CellNode is opened only at a container of type 1, with a clone of the current paragraph
     * properties.
     */
    private void beginParagraph() {
        if (currentContainer().getNodeType() == 1) {
            CellNode paragraphs = new CellNode(context.getDocument(), (ParaProps) currentSession().getParaProps().deepClone());
            appendContainer(paragraphs);
        }
    }

    /**
     * Opens a RowNode under the CellNode, so a table or paragraph can follow.
     */
    private void beginRunGroup() {
        this.pendingFlush = false;
        beginParagraph();
        if (currentContainer().getNodeType() == 2) {
            RowNode row = new RowNode(context.getDocument());
            appendContainer(row);
        }
    }

    /**
     * Closes from the inside out: cell content, row, then either table levels or the open
     * paragraph, and finally a RowNode of type 3.
     */
    private void prepareContainer() {
        if (currentContainer().getNodeType() == 7) {
            closeFieldContent();
        }

        if (currentContainer().getNodeType() == 6) {
            finishCell();
        }

        if (context.getNodeState().isInTable()) {

            closeContainersUntilLeaf();
        } else if (currentContainer().getNodeType() != 5)
            closeOpenContainers();
        else
            closeContainersUntilLeaf();
        if (currentContainer().getNodeType() == 3) {
            popContainer();
        }
    }

    /**
     * Syncs the table level with the parser depth. A node the top accepts only triggers opening a
     * new table when state requires it; a node it doesn't accept, and null too, gets a cell or run
     * group and a fresh Paragraph built first.
     */
    private void insertAtCursor(DocNode node) {
        context.getNodeState().syncLevel(context.getParser().getTableDepth());

        if (currentContainer().getNodeType() == 5) {
            drainPending();
        }

        if (canAttach(node)) {
            if (context.getNodeState().needsNewTable()) {
                closeOpenContainers();
                finishPendingGroups();
                beginCell();

                appendContainer(new Paragraph(context.getDocument()));
            }
        } else {
            if (!context.getNodeState().isInTable()) {
                if (currentContainer().getNodeType() == 6) {
                    beginCell();
                } else if (currentContainer().getNodeType() == 5) {
                    closeContainersUntilLeaf();
                }
            }

            if (context.getNodeState().isInTable()) {
                finishPendingGroups();
                beginCell();
            } else {
                beginRunGroup();
            }

            appendContainer(new Paragraph(context.getDocument()));
        }
    }

    /**
     * A BookmarkEnd fits only a container of type 8, 35 or 27; any other node needs to be
     * non-null, accepted by canInsert, and not aimed at a SpecialRun.
     */
    private boolean canAttach(DocNode node) {
        if (node instanceof BookmarkEnd) {
            return isContainerType(currentContainer());
        }
        return node != null && currentContainer().canInsert(node) && !(currentContainer() instanceof SpecialRun);
    }

    /**
     * True only for an open BinaryWriter row whose child count equals the cell list count, for
     * example 3 children against a 3-cell list, meaning every cell already exists.
     */
    private boolean isInTableRow() {
        if (currentContainer().getNodeType() != 6)
            return false;
        if (context.getNodeState().isRowComplete())
            return false;
        BinaryWriter row;
        row = (BinaryWriter) currentContainer();
        if (context.getNodeState().getRowProps().getCellPropsList() != null) {
            int count = row.getChildNodes(0, false).getCount();
            if (count == context.getNodeState().getRowProps().getCellPropsList().getCellCount())
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * The label parts are built from a clone of the current run properties; the first part
     * positions the cursor, and the first five parts are appended in order.
     */
    final void appendNumbering(int nfc, String text) {
        AttributeSink newProps;
        ShapeContainer container;
        newProps = (AttributeSink) currentSession().getRunProps().deepClone();
        container = context.getDocument();
        DocNode[] preserve = BorderSprmWriter.createListLabel(container, newProps, nfc, text);
        insertAtCursor(preserve[0]);
        DocNode[] parts = preserve;
        for (int i = 0; i < 5; i++) {
            currentContainer().appendChild(parts[i]);
        }
    }

    /**
     * Each pass opens one table level through beginGroup, until node state no longer asks for one.
     */
    final void finishPendingGroups() {
        while (context.getNodeState().needsNewTable()) {
            beginGroup();
        }
    }

    private boolean isTopOfType(int typeCode) {
        if (scopeStack.size() == 0)
            return false;

        NodeBase container;
        if ((container = scopeStack.peek().getNode()).getNodeType() == typeCode)
            return true;

        return false;
    }

    /**
     * The result node is the sibling right after the separator, or null without a separator or
     * when that sibling isn't a FieldResultNode.
     */
    private static FieldResultNode getResultNode(FieldSeparator formatScope) {
        if (formatScope == null)
            return null;
        return TypeCaster.as(formatScope.getNextSibling(), FieldResultNode.class);
    }

    /**
     * Keeps closing while the top is a TableNode or lies inside one; any container other than
     * types 5 to 8 met there, such as a RowNode of type 3, throws IllegalStateException.
     */
    private void closeContainersUntilLeaf() {
        while (currentContainer().getAncestor(5) != null
                || currentContainer().getNodeType() == 5) {
            switch (currentContainer().getNodeType()) {
                case 5:
                    closeRow();
                    break;
                case 6:
                    finishCell();
                    break;
                case 7:
                    closeCurrentContainer();
                    break;
                case 8:
                    closeOpenContainers();
                    break;
                default:
                    throw new IllegalStateException(StringHelper.format("Unexpected container type: {0}",
                            new Object[]{currentContainer().getNodeType()}));
            }
        }
    }

    /**
     * Makes sure a cell or run group exists, appends a new TableNode as the top, remembers
     * non-empty row properties and marks the table as begun in node state.
     */
    private void beginGroup() {
        if (currentContainer().getNodeType() != 6) {
            if (currentContainer().getNodeType() != 5)
                beginRunGroup();
            else
                beginCell();
        } else
            beginCell();

        TableNode group = new TableNode(context.getDocument());
        appendContainer(group);
        if (context.getNodeState().getRowProps().getCount() > 0) {
            lastRowProps = context.getNodeState().getRowProps();
        }
        context.getNodeState().beginTable();
    }

    /**
     * A new row is opened only when none is on top; outside a TableNode, pending table levels open
     * first, and the cell counter restarts at 0.
     */
    private void beginRow() {
        if (currentContainer().getNodeType() != 6) {
            if (currentContainer().getNodeType() != 5) {
                finishPendingGroups();
            }

            BinaryWriter row = new BinaryWriter(context.getDocument(), null);
            appendContainer(row);
            cellCount = 0;
        }
    }

    /**
     * Cells take properties from the row's cell list when there is one, otherwise from the
     * previous row or fresh defaults; revisions are added before the final normalize.
     */
    private void applyRowProps(BinaryWriter row) {
        NumberingProps props = createRowProps(row);
        if (props.getCellPropsList() != null) {
            applyCellPropsList(row);
        } else {
            initCellProps(row);
        }

        applyRevision(row.getRowProps());
        applyRowRevision(row);
        row.getRowProps().normalize();
    }

    /**
     * Copies author and date of the session's revision at key 12 into a new entry at key 12 on the
     * row.
     */
    private void applyRevision(NumberingProps props) {
        IndexedTextRun source;
        if ((source = (IndexedTextRun) currentSession().getRevisions().get(12)) != null) {
            props.set(12, new IndexedTextRun(1, source.getAuthor(), source.getDate()));
        }
    }

    /**
     * With a cell list in force and a CellBlock on top, surplus cells are removed and containers
     * popped until the row is on top again.
     */
    private void trimRowCells() {
        if (currentContainer().getNodeType() != 5) {
            if (context.getNodeState().getRowProps().getCellPropsList() != null) {
                CellBlock cell = TypeCaster.as(currentContainer(), CellBlock.class);
                if (cell != null) {
                    BinaryWriter row;
                    row = cell.getParentRow();
                    trimExtraCells(row);
                    while (true) {
                        if (currentContainer().getNodeType() == 6) {
                            break;
                        }

                        popContainer();
                    }
                }
            }
        }
    }

    /**
     * Removes cells from the end down to the list size: 5 cells against a 3-entry list removes
     * indices 4 and 3.
     */
    private void trimExtraCells(BinaryWriter row) {
        int cellCount;
        cellCount = row.getCells().getCount();
        if (cellCount > context.getNodeState().getRowProps().getCellPropsList().getCellCount()) {
            int maxCount = context.getNodeState().getRowProps().getCellPropsList().getCellCount() - 1;
            CompositeNode need;
            for (int ord = row.getCells().getCount() - 1; ord > maxCount; ord--) {
                need = row.getCells().get(ord);
                need.removeAllChildren();
                need.remove();
            }
        }
    }

    /**
     * A previous row with the same cell count passes on its cell properties; otherwise each cell
     * gets a new default TableCell.
     */
    private static void initCellProps(BinaryWriter row) {
        CellCollection cells = row.getCells();
        BinaryWriter dup = (BinaryWriter) row.getPreviousRow();
        if (dup != null && dup.getCells().getCount() == cells.getCount()) {
            dup.copyCellPropsTo(cells);
        } else {
            Iterator iterator;
            iterator = row.getCells().iterator();
            while (iterator.hasNext()) {
                CellBlock cellGrp;
                (cellGrp = (CellBlock) iterator.next()).setCellProps(new TableCell());
            }
        }
    }

    /**
     * Applies only in an autofit table, to cells whose width is 0 or less, that have no fixed
     * width and no defined fixed preferred width at key 3020.
     */
    private static void applyAutoWidth(CellBlock cellGrp) {
        if (!cellGrp.getParentRow().getParentTable().isAutoFit()) {
            return;
        }
        TableCell prototype;
        if ((prototype = cellGrp.getCellProps()) != null && (prototype.getWidth() <= 0) && !prototype.hasFixedWidth()) {
            PreferredWidth sectionProps;
            if (!((sectionProps = (PreferredWidth) prototype.get(3020)) != null
                    && sectionProps.isDefined()
                    && sectionProps.isFixed())) {
                // Paddings and side borders plus a fixed 20.
                int avWidth = TypeCaster.roundToInt(prototype.getLeftPadding() + prototype.getRightPadding()) + 0;
                // Example: paddings of 108 and 108 with borders of 4 and 4 give 20 + 216 + 8 =
                // 244. The padding sum is rounded once, each border width separately.
                if (prototype.getLeftBorder() != null)
                    avWidth += TypeCaster.roundToInt(prototype.getLeftBorder().getLineWidth());
                if (prototype.getRightBorder() != null)
                    avWidth += TypeCaster.roundToInt(prototype.getRightBorder().getLineWidth());
                prototype.setWidth(20 + avWidth);
            }
        }
    }

    /**
     * Assigns list entries to cells by position; cells beyond the list length are removed together
     * with everything after them.
     */
    private static void applyCellPropsList(BinaryWriter row) {
        TableRow prototype;
        prototype = row.getRowProps().getCellPropsList();
        CellBlock cellGrp;
        cellGrp = row.getFirstCell();
        int offset = 0;
        while (cellGrp != null) {
            if (offset >= prototype.getCellCount()) {
                break;
            }

            applyDefaultBorders(row.getRowProps(), prototype.getCell(offset));
            cellGrp.setCellProps(prototype.getCell(offset));
            applyAutoWidth(cellGrp);
            cellGrp = cellGrp.getNextCell();
            offset++;
        }

        if (cellGrp != null) {
            RangeRemover.removeRange(cellGrp, null);
        }
    }

    /**
     * Each cell border key is paired with a row border key; a missing cell border gets a default
     * one when the row defines its partner.
     */
    private static void applyDefaultBorders(NumberingProps props, TableCell prototype) {
        if (prototype != null) {
            applyDefaultBorder(props, prototype, 3110, 4050);
            applyDefaultBorder(props, prototype, 3120, 4060);
            applyDefaultBorder(props, prototype, 3140, 4080);
            applyDefaultBorder(props, prototype, 3130, 4070);
        }
    }

    private static void applyDefaultBorder(NumberingProps props, TableCell prototype, int targetSprm, int sourceSprm) {
        if (!prototype.has(targetSprm)) {
            if (props.has(sourceSprm)) {
                prototype.set(targetSprm, BorderDescriptor.createDefault());
            }
        }
    }

    /**
     * When the row's revision has no cell list in its original properties, the revision at key
     * 10010 is dropped. Otherwise each cell gets a revision built from the list entry at its
     * position, and the count check runs only after all cells are done.
     */
    private static void applyRowRevision(BinaryWriter row) {
        if (!row.getRowProps().hasRevision()) {
            return;
        }

        CellBlock cell;
        Section source;
        NumberingProps props;
        TableCell prototype;
        TableRow template;
        int columnId;
        if ((template = (props = (NumberingProps) (source = row.getRowProps().getRevision()).getOriginalProps()).getCellPropsList()) == null) {
            row.getRowProps().remove(10010);
            return;
        }

        columnId = 0;

        cell = row.getFirstCell();
        while (cell != null) {
            prototype = template.getCell(columnId);
            Section clone;
            clone = new Section(prototype, source.getAuthor(), source.getDate());
            cell.getCellProps().setRevision(clone);
            cell = cell.getNextCell();
            columnId++;
        }

        if (columnId != template.getCellCount()) {
            throw new IllegalStateException("Number of cells does not match the number of cells properties.");
        }
    }

    /**
     * Nothing is opened while a cell of type 7 is on top. At 63 cells the last cell is pushed
     * again instead of a new one, so the content of a 64th cell ends up in the 63rd.
     */
    private void beginCell() {
        if (currentContainer().getNodeType() != 7) {
            beginRow();
            if (cellCount >= 63) {
                pushScope(((BinaryWriter) currentContainer()).getLastCell());
                context.warn(1,
                        "The number of cells in a row exceeds 63. The cell contents are merged with the last cell in the row.");
                return;
            }

            appendContainer(new CellBlock(context.getDocument(), null));
            cellCount++;
        }
    }

    /**
     * Kind 0 matches only when the current destination kind is outside 32 to 39; kinds 32 to 39
     * match only themselves; every other kind matches.
     */
    private boolean matchesType(int kind) {
        switch (kind) {
            case 0:
                if (currentNodeKind() != 32 && currentNodeKind() != 33 && currentNodeKind() != 37
                        && currentNodeKind() != 36 && currentNodeKind() != 34 && currentNodeKind() != 35
                        && currentNodeKind() != 39 && currentNodeKind() != 38) {
                    return true;
                }
                return false;
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                return kind == currentNodeKind();

            default:
                return true;
        }
    }

    /**
     * The target is the top paragraph or a paragraph that ends the top container; without one,
     * nodes stay deferred until a later push or pop.
     */
    private void flushDeferredNodes() {
        if (deferredNodes.size() == 0) {
            return;
        }
        Paragraph paragraph;

        if ((paragraph = currentContainer().getNodeType() == 8
                ? (Paragraph) currentContainer()
                : TypeCaster.as(currentContainer().getLastNode(), Paragraph.class)) != null) {
            for (DocNode deferredNode : deferredNodes) {
                paragraph.appendChild(deferredNode);
            }
            deferredNodes.clear();
        }
    }

    /**
     * Only into a container of type 8, 27 or 35; items whose kind doesn't match stay queued, and
     * the end-relative index keeps removals from skipping items.
     */
    private void flushQueuedItems() {
        if (queuedItems.size() != 0) {
            if (isInSpecialContainer()) {
                for (int ii = queuedItems.size(); ii > 0; ii--) {
                    QueuedItem queuedItem = queuedItems.get(queuedItems.size() - ii);
                    if (matchesType(queuedItem.kind)) {
                        currentContainer().appendChild(queuedItem.run);
                        queuedItems.remove(queuedItem);
                    }
                }
            }
        }
    }

    /**
     * Deferred nodes are flushed before the new one, so leaf order in the paragraph follows
     * arrival order.
     */
    private void appendLeafNode(DocNode node) {
        if (currentContainer().canInsert(node)
                && isContainerType(currentContainer())) {
            flushDeferredNodes();
            currentContainer().appendChild(node);
        } else
            CollectionUtil.add(deferredNodes, node);
    }

    private static boolean isContainerType(CompositeNode scope) {
        int type = scope.getNodeType();
        return (type == 8) || (type == 35) || (type == 27);
    }

    /**
     * Attaches before pushing, unlike pushScope, which pushes without attaching.
     */
    private void appendContainer(CompositeNode node) {
        currentContainer().appendChild(node);
        pushScope(node);
    }

    /**
     * The flushes run after the push, so waiting nodes land in or under the new top.
     */
    private void pushScope(CompositeNode node) {
        containerStack.push(node);
        flushDeferredNodes();
        flushQueuedItems();
    }

    /**
     * Flushing before the pop lets deferred nodes land in the paragraph that is closing.
     */
    private void popContainer() {
        flushDeferredNodes();
        containerStack.pop();
    }

    /**
     * True only when key 235 is set, the font reference differs from the table's and isn't a theme
     * font, and the named font is missing from the table or has a charset outside eastAsianCodes.
     */
    private static boolean needsEastAsianFont(AttributeSink ph, FontTable fonts) throws Exception {
        if (!ph.has(235)) {
            return false;
        }
        FontReference ff = ph.getFontReference();
        if (FontReference.equalFonts(fonts, ff)) {
            return false;
        }
        CatalogEntry ftd;
        if (ff.isThemeFont()) {
            return false;
        }
        return (ftd = fonts.find(ph.getFontName())) == null
                || !eastAsianCodes.contains(ftd.getCharset());
    }

    /**
     * The first name is chosen when the ASCII or other font is one of the four in fontFamilies;
     * otherwise the second.
     */
    private static void applyEastAsianFont(AttributeSink ph) {
        ph.setEastAsianFont(
                isKnownFont(ph.getAsciiFont()) || isKnownFont(ph.getOtherFont())
                        ? "MS Mincho"
                        : "MS Gothic");
    }

    private static boolean isKnownFont(String fontName) {
        switch (fontFamilies.indexOf(fontName)) {
            case 0: // Times New Roman
            case 1: // Cambria
            case 2: // Century
            case 3: // Courier
                return true;

            default:
                return false;
        }
    }

    final CompositeNode currentContainer() {
        return containerStack.peek();
    }

    final NodeState getDocumentState() {
        return context.getNodeState();
    }

    /**
     * Null when no field scope is open.
     */
    final NodeBase currentScope() {
        if (scopeStack.size() > 0) {
            return scopeStack.peek().getNode();
        }
        return null;
    }

    final NodeScope topScope() {
        return TypeCaster.peekOrNull(scopeStack);
    }

    /**
     * Pairs a field node with a flag that finishRun reads for field type 88.
     */
    static final class NodeScope {
        private NodeBase node;
        private boolean flagged;

        NodeScope(NodeBase node) {
            this.node = node;
        }

        final NodeBase getNode() {
            return node;
        }

        final boolean isFlagged() {
            return flagged;
        }

        final void setFlagged(boolean value) {
            flagged = true;
        }
    }

    /**
     * nodeType is the container type at queue time, which finishCell uses; kind is the destination
     * kind, which matchesType tests.
     */
    static final class QueuedItem {
        int nodeType;
        int kind;
        TextRun run;

        QueuedItem(TextRun run, int nodeType, int kind) {
            this.run = run;
            this.nodeType = nodeType;
            this.kind = kind;
        }
    }

    /**
     * Scans the text once and sets each flag on its first match: a character that BreakCodes
     * classifies as 1, or a \r or \n.
     */
    static final class TextClassifier {
        boolean hasSpecialChar;
        boolean hasNewline;

        TextClassifier(String text) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                hasSpecialChar |= BreakCodes.classify(ch) == 1;
                hasNewline |= ArrayUtils.indexOf(lineBreaks, ch, 0, lineBreaks.length) >= 0;
            }
        }
    }

    /**
     * Endnotes are the notes whose type is 1. After the direct runs are styled, the first child of
     * the note's first paragraph is split at the count they covered, or styled when it is a
     * CharRun holding the reference mark.
     */
    private void styleNoteReference(FormField openMark) {
        boolean forEndnote = openMark.getNoteType() == 1;
        int directContent = styleDirectRuns(openMark, forEndnote);
        Paragraph content = (Paragraph) openMark.getChild(8, 0, true);
        if (context.isReferenceStylingDisabled() || content == null || !content.hasChildNodes()) {
            return;
        }

        DocNode leading = content.getFirstChild();
        if (leading.getNodeType() == 21) {
            styleSplitRun((TextRun) leading, forEndnote, directContent);
        }

        if (leading.getNodeType() == 26) {
            CharRun symbol;
            symbol = (CharRun) leading;
            if (StringHelper.areEqual(symbol.getText(), BreakType.REFERENCE_MARK)) {
                applyReferenceStyle(symbol.getRunProps(), forEndnote);
            }
        }
    }

    // Styles the runs that follow the mark with the same formatting, up to the first space.
    private int styleDirectRuns(FormField openMark, boolean forEndnote) {
        // An automatic mark counts as one character, and a custom mark ending in a space styles
        // nothing and returns 0.
        if (openMark.isAuto()) {
            return 1;
        }
        String stopString = openMark.getCustomMark();
        if (stopString != null
                && CollectionUtil.isSpace(stopString.charAt(stopString.length() - 1))) {
            return 0;
        }

        AttributeSink startProperties = BorderSprmWriter.resolveRunProps(openMark, 0);
        applyReferenceStyle(openMark.getMarkRunProps(), forEndnote);
        // Example: after the mark, a run "ab" and a run "c d" with equal resolved properties give
        // 1 + 2 = 3, then "c d" is split at 1, for 4.
        int directCount = 1;
        DocNode run = openMark;
        do {
            TextRun textRun;
            if ((run = textRun = (TextRun) run.getNextOfType(21)) != null) {
                AttributeSink currentProperties = BorderSprmWriter.resolveRunProps(textRun, 0);
                if (!AttributeSink.areEqual(startProperties, currentProperties)) {
                    run = null;
                } else {
                    String text;
                    if (StringUtils.containsSpace(text = textRun.getText())) {
                        int splitAt = StringUtils.indexOfSpace(text);
                        styleSplitRun(textRun, forEndnote, splitAt);
                        directCount += splitAt;
                        run = null;
                    } else {
                        applyReferenceStyle(textRun.getRunProps(), forEndnote);
                        directCount += text.length();
                    }
                }
            }
        } while (run != null);

        return directCount;
    }

    /**
     * Splits only at an index strictly inside the text and styles the run that splitAt returns.
     */
    private void styleSplitRun(TextRun run, boolean forEndnote, int splitAt) {
        if (splitAt <= 0 || splitAt >= run.getText().length()) {
            return;
        }
        applyReferenceStyle(run.splitAt(splitAt).getRunProps(), forEndnote);
    }

    /**
     * Properties with style index 1 are left unchanged; others take the index of the named
     * reference style.
     */
    private void applyReferenceStyle(AttributeSink props, boolean forEndnote) {
        String str = forEndnote ? ("Endnote Reference") : ("Footnote Reference");
        if (props.getStyleIndex() != 1) {
            props.setStyleIndex(context.getDocument().getStyles().getByName(str).getIndex());
        }
    }

    /**
     * A closed cell is recorded as the last cell before it is popped; if a row is then on top, its
     * properties are rebuilt, which also updates lastRowProps.
     */
    private void closeFieldContent() {
        if (currentContainer().getNodeType() == 7) {
            if (context.getNodeState().isCellClosed()) {
                context.getNodeState().setLastCell((CellBlock) currentContainer());
            }
            context.getNodeState().setInCell(false);
            popContainer();
            if (currentContainer().getNodeType() == 6) {
                createRowProps((BinaryWriter) currentContainer());
            }
        }
    }

    /**
     * True for containers of type 8, 27 or 35.
     */
    private boolean isInSpecialContainer() {
        if ((currentContainer().getNodeType() == 8)
                || (currentContainer().getNodeType() == 27)
                || (currentContainer().getNodeType() == 35)) {
        } else
            return false;

        return true;
    }

    private ParserState currentSession() {
        return context.getParser().getCurrentState();
    }

    /**
     * The destination kind used when queuing text and matching it later.
     */
    private int currentNodeKind() {
        return context.getParser().getCurrentState().getDestination().getKind();
    }
}
