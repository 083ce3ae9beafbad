/*
 * Flows a list of page elements (text blocks, block and inline elements, tables, form fields,
 * shapes, graphs and text boxes) down a rectangular box on a page, appending PDF content operators
 * to a shared operator list. layoutContent walks the list by itemIndex, hands each element to its
 * layout routine and moves a cursor (currentX, currentY) across and down the box. It returns false
 * when an element does not fit or a break is met after the first element. Operators of
 * keep-with-next text are held in pendingOperators until a later element is placed. When layout
 * stops early, the finally block trims placed elements from the list, so the list keeps what is
 * left. Note labels and note text are measured with nested measure-only instances that share the
 * page's FloatingBoxState, and the static floatingBoxes map and deferredItems list are shared by
 * every instance.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.drawing.GraphElement;
import com.belvovio.metadata.internal.c.a.pd.drawing.GraphLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.common.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LoggerProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ICloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int32;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.text.TextState;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cursor model: currentY decreases as content moves down the box, and bottomLimit gives the lowest
 * y that content may reach.
 */
class BlockFlowLayout implements ICloneable {

    private static final Logger logger = LoggerProvider.getLogger(BlockFlowLayout.class.getName());
    // Annotations waiting for their target element, keyed by structure id
    static Dictionary<Integer, List<Annotation>> floatingBoxes;
    /**
     * Text blocks whose "$P" placeholder prepareText left unresolved; each entry keeps the block
     * with its rectangle and alignment settings so it can be laid out apart from this pass.
     */
    static List<DeferredTextBlock> deferredItems;
    /**
     * Raw starting y given to the constructor, before the top margin is subtracted; the footer
     * rule in layoutContent is drawn at bottomY + 1.
     */
    private double bottomY;
    /**
     * Layout cursor. currentY is the top of the next element and drops as elements are placed.
     */
    private double currentY;
    private double currentX;
    /**
     * Left edge of the content area (start x plus left margin); the cursor returns here whenever
     * an element does not continue on the same line.
     */
    private double leftX;
    /**
     * Right-most x reached by placed text, including right margins and the trailing note label
     * width; layoutOverflow sets it to rightX once text wraps over several lines. layoutNote reads
     * it through getExtentY to size the note columns.
     */
    private double extentY;
    /**
     * Right boundary for text; currentRect never lets a line's right edge pass it.
     */
    private double rightX;
    private double boxWidth;
    private double boxHeight;
    /**
     * boxWidth minus the left and right margins; block elements, tables and note spans get it as
     * the usable width.
     */
    private double innerWidth;
    /**
     * limitHeight plus the bottom margin; one input of bottomLimit, where a negative value takes
     * precedence.
     */
    private double maxHeight;
    /**
     * Operators of keep-with-next text held back by appendOperators and shared with text boxes;
     * flushPending moves them into operators once a later element does not keep with next.
     */
    private List<ContentOperator> pendingOperators;
    private List<NoteSpan> pendingSpans;
    /**
     * Number of held-back elements; rollbackTo keeps this many elements at the head of the list so
     * they are laid out again.
     */
    private int pendingCount;
    /**
     * When true, elements are measured and the cursor moves, but nothing is written, added to page
     * content or removed from the element list.
     */
    private boolean measureOnly;
    private boolean lastSegment;
    /**
     * Set for each element from whether the following element isContinued; when true the cursor
     * stays on the current line instead of going back to leftX.
     */
    private boolean nextStartsLine;
    private boolean isContinuation;
    private boolean hasBorder;
    private boolean fitToWidth;
    /**
     * Height of the last text block placed when the next element continues the same line; text
     * boxes also read and update it.
     */
    private double lastBlockHeight;
    /**
     * Lower y bound used by getLimitedY inside tables; -10000.0 marks it as not set.
     */
    private double limitY;
    private Page page;
    private TableLayout parentBox;
    private Margins margins;
    private VerticalAlignment verticalAlign;
    private HorizontalAlignment horizontalAlign;
    private TextState textState;
    private boolean needsRotation;
    private ElementList elements;
    /**
     * Set when the element at index 0 fails to fit, so not even the first element could be placed
     * in this box.
     */
    private boolean overflowed;
    /**
     * Index of the element being laid out; after an early stop it tells rollbackTo where the
     * unplaced remainder starts.
     */
    private int itemIndex;
    private List<ContentOperator> operators;
    /**
     * Value that layoutNote raises to reserve room for notes; bottomLimit uses it unless maxHeight
     * is larger or negative.
     */
    private double maxX;
    private static final StringSwitchMap elementTypeNames;

    /**
     * Rectangle for the next line: left and top at the cursor, right at currentX + boxWidth minus
     * both margins but capped at rightX, bottom at bottomLimit. Example: currentX 82, boxWidth
     * 400, margins 10 and 10 and rightX 500 give a right edge of 462; with rightX 450 it is 450.
     */
    private Rectangle2 currentRect() {
        return new Rectangle2(this.currentX, this.currentY, (this.currentX + this.boxWidth - this.margins.getRight() - this.margins.getLeft() > this.rightX) ? this.rightX : (this.currentX + this.boxWidth - this.margins.getRight() - this.margins.getLeft()), bottomLimit());
    }

    /**
     * Picks maxHeight when it is negative or larger than maxX, otherwise maxX: maxHeight 50 with
     * maxX 80 gives 80, maxHeight 90 gives 90, and maxHeight -5 gives -5.
     */
    private double bottomLimit() {
        return (this.maxHeight > this.getMaxX() || this.maxHeight < 0.0) ? this.maxHeight : this.getMaxX();
    }

    ElementList getElements() {
        return this.elements;
    }

    void setElements(final ElementList value) {
        this.elements = value;
    }

    double getExtentY() {
        return this.extentY;
    }

    /**
     * Returns currentY, or limitY when a limit has been set and is lower. While the -10000.0
     * sentinel is in place the cursor comes back unchanged; currentY 300 with limitY 260 gives
     * 260. layoutNote subtracts this from a line bottom to get the height the notes used.
     */
    double getLimitedY() {
        if (DoubleComparer.areEqual(this.limitY, -10000.0)) {
            return this.currentY;
        }
        return (this.currentY < this.limitY) ? this.currentY : this.limitY;
    }

    void setCurrentY(final double value) {
        this.currentY = value;
    }

    boolean isOverflowed() {
        return this.overflowed;
    }

    private void setOverflowed(final boolean value) {
        this.overflowed = value;
    }

    int getItemIndex() {
        return this.itemIndex;
    }

    private void setItemIndex(final int value) {
        this.itemIndex = value;
    }

    List<ContentOperator> getOperators() {
        return this.operators;
    }

    void setOperators(final List<ContentOperator> value) {
        this.operators = value;
    }

    /**
     * Both frame checks need hasBorder; the footer check looks at the page's FloatingBoxState,
     * which layoutNote creates on first use.
     */
    private boolean hasHeaderFrame() {
        return this.hasBorder && this.page.getHeaderFrame() != null;
    }

    private boolean hasFooterFrame() {
        return this.hasBorder && this.page.getFloatingBoxState() != null;
    }

    double getMaxX() {
        return this.maxX;
    }

    final void setMaxX(final double value) {
        this.maxX = value;
    }

    /**
     * Puts an annotation with a zero-width border over bounds, adds it to the page content, then
     * gives it a target chosen by the runtime type of floatProps: a URI action, a structure
     * element, or a path action. A structure reference without an element yet parks the annotation
     * in floatingBoxes under its structure id. It is also added to the parent's floating list when
     * the parent has one.
     */
    static void placeFloat(final Page page, final Rectangle2 bounds, final Renderer floatProps) {
        final Annotation float1 = new Annotation(page, bounds);
        float1.apply(new AnnotationSetup(float1));
        float1.getBorder().setWidth(0);
        page.getContentList().add(float1);
        if (CastHelper.isOfType(floatProps, UriSource.class)) {
            final Annotation annotation2 = float1;
            final UriAction uriAction = new UriAction(CastHelper.cast(floatProps, UriSource.class).getUrl());
            annotation2.add(uriAction);
        }
        else if (CastHelper.isOfType(floatProps, StructRef.class)) {
            final PageElement ownerElement = CastHelper.cast(floatProps, StructRef.class).getElement();
            if (ownerElement == null) {
                final int structId = CastHelper.cast(floatProps, StructRef.class).getStructId();
                // The list for a structure id is made on first use, so several annotations can
                // wait under the same id.
                if (!BlockFlowLayout.floatingBoxes.containsKey(structId)) {
                    BlockFlowLayout.floatingBoxes.addItem(Integer.valueOf(structId), new List<Annotation>());
                }
                BlockFlowLayout.floatingBoxes.get_Item(structId).addItem(float1);
            }
            else {
                ownerElement.attachAnnotation(float1);
                // A text target with a destination name also gets an extension anchored at the
                // text's right and top edges.
                if (CastHelper.isOfType(ownerElement, TextBlock.class) && CastHelper.cast(ownerElement, TextBlock.class).getDestName() != null) {
                    final TextBlock text = CastHelper.cast(ownerElement, TextBlock.class);
                    final ExtensionList extensionList = new ExtensionList(new BinaryWriter(text.getDestName(), text.getBounds().getRight(), text.getBounds().getTop(), 0.0));
                    ownerElement.getExtensions().add(extensionList);
                }
            }
        }
        else if (CastHelper.isOfType(floatProps, PathSource.class)) {
            final Annotation annotation3 = float1;
            final PathAction pathAction = new PathAction(CastHelper.cast(floatProps, PathSource.class).getPath());
            annotation3.add(pathAction);
        }
        if (floatProps.getParent() != null && floatProps.getParent().getFloatingList() != null) {
            floatProps.getParent().getFloatingList().addItem(float1);
        }
    }

    // Lays out a note label and its note text; returns the width of the last label portion.
    private double layoutNote(final LineLayout[] row, final PortionWriter writer, final Note note, final boolean rightSide, final boolean[] mergeWithNext) {
        mergeWithNext[0] = false;
        // Nothing is laid out when there is no note, the row is empty, or the row already
        // overflowed; the 0.0 returned then adds nothing to the caller's right edge.
        if (note == null || row[0].getPortions().size() == 0 || row[0].getOverflow().size() > 0) {
            return 0.0;
        }
        final TextPortion portion = row[0].getLastPortion();
        // The label defaults to the 1-based item position, so an element at itemIndex 2 is
        // labelled "3".
        final TextBlock labelText = new TextBlock((note.getText() == null) ? Int32.toString(this.getItemIndex() + 1) : note.getText());
        if (note.getFormat() != null) {
            labelText.getStyle().applyDefaults(note.getFormat());
        }
        // The label font is half the size of the last text portion's font, so 12 becomes 6.
        labelText.getStyle().setFontSize(portion.getFormat().getFontSize() / 2.0f);
        // The page's FloatingBoxState is made lazily with the page's left and right margins; later
        // calls on the same page reuse it.
        if (this.page.getFloatingBoxState() == null) {
            this.page.setFloatingBoxState(new FloatingBoxState());
            this.page.getFloatingBoxState().getMargins().setLeft(this.page.getSettings().getMargins().getLeft());
            this.page.getFloatingBoxState().getMargins().setRight(this.page.getSettings().getMargins().getRight());
        }
        // rightSide picks the alternate element list, otherwise the primary one.
        final ElementList lineList = rightSide ? this.page.getFloatingBoxState().getAltElements() : this.page.getFloatingBoxState().getPrimaryElements();
        // Outside measuring, the label and then the note's elements are appended, and the first
        // note element is marked as first.
        if (!this.measureOnly) {
            lineList.add(labelText);
            for (int i = 0; i < note.getElements().getCount(); ++i) {
                if (i == 0) {
                    note.getElements().getElement(0).markFirst(true);
                }
                lineList.add(note.getElements().getElement(i));
            }
        }
        double notesOffset = 0.0;
        // Outside a table the box width is used; inside one, notes span the whole page width.
        final double boxWidth = (this.parentBox == null) ? this.boxWidth : this.page.getBounds().getWidth();
        // Existing note elements are measured first with a measure-only layout starting at the
        // last portion's bottom; the drop from that bottom to where the layout ended becomes the
        // offset for the new notes. Example: bottom 200 and limited y 170 give an offset of 30.
        if (this.page.getFloatingBoxState().getNoteElements().getCount() > 0) {
            final BlockFlowLayout notesLayout = new BlockFlowLayout(this.page, this.page.getFloatingBoxState().getNoteElements(), this.getOperators(), boxWidth, this.boxHeight, new Margins(), 0.0, row[0].getLastPortion().getBounds().getBottom(), true, true, true, true, HorizontalAlignment.Left, false, VerticalAlignment.Top, 0.0, null);
            notesLayout.layout();
            notesOffset = row[0].getLastPortion().getBounds().getBottom() - notesLayout.getLimitedY();
            this.page.getFloatingBoxState().setNoteOffset(notesOffset);
        }
        // The note lines are measured the same way with the floating box margins and the offset as
        // limit height; a false result from layout is stored as overflow on the state.
        final BlockFlowLayout flowLayout = new BlockFlowLayout(this.page, lineList, this.getOperators(), boxWidth, this.boxHeight, this.page.getFloatingBoxState().getMargins(), 0.0, row[0].getLastPortion().getBounds().getBottom(), true, true, true, true, HorizontalAlignment.Left, false, VerticalAlignment.Top, notesOffset, null);
        this.page.getFloatingBoxState().setOverflow(!flowLayout.layout());
        // Each side keeps the largest extent seen: notes with rightSide raise the left height, and
        // the others raise the right height.
        if (rightSide) {
            if (flowLayout.getExtentY() > this.page.getFloatingBoxState().getLeftHeight()) {
                this.page.getFloatingBoxState().setLeftHeight(flowLayout.getExtentY());
            }
        }
        else if (flowLayout.getExtentY() > this.page.getFloatingBoxState().getRightHeight()) {
            this.page.getFloatingBoxState().setRightHeight(flowLayout.getExtentY());
        }
        // In side-by-side mode the reserved bound is set just below the text line, at its bottom
        // minus 5.
        if (this.page.getFloatingBoxState().isSideBySide()) {
            this.setMaxX(row[0].getLastPortion().getBounds().getBottom() - 5.0);
        }
        // The label rectangle starts at the last portion's right edge, shares its top and is one
        // label font size tall, so the label sits beside the text.
        final Rectangle2 rect = this.currentRect();
        rect.setLeft(portion.getBounds().getRight());
        rect.setTop(portion.getBounds().getTop());
        rect.setBottom(rect.getTop() - labelText.getStyle().getFontSize());
        LineLayout labelLine = this.layoutLine(labelText, rect);
        writer.write(labelLine);
        this.page.getFloatingBoxState().getLines().add(labelLine.getBounds());
        // When the label does not fit beside the text, the cursor drops by the label height plus
        // the line spacing, the rest of the label is laid out from leftX on the next line, and
        // mergeWithNext tells updateLineState to keep the cursor x set here.
        if (labelLine.getOverflow().size() > 0) {
            this.currentY -= labelLine.getBounds().getHeight() + row[0].getPortions().get(1).getStyle().getLineSpacing();
            mergeWithNext[0] = true;
            rect.setTop(row[0].getPortions().get(1).getBounds().getBottom() - row[0].getPortions().get(1).getStyle().getLineSpacing());
            rect.setBottom(this.maxHeight);
            rect.setLeft(this.leftX);
            labelLine = this.layoutLine(labelLine.getOverflow().get(1), rect);
            this.currentX = rect.getLeft() + labelLine.getBounds().getWidth();
            this.currentY -= labelLine.getBounds().getHeight();
            writer.write(labelLine);
        }
        // Space the notes take below the text: the offset plus the drop from the last portion's
        // bottom to where note layout ended. Outside side-by-side mode maxX is raised to it and
        // never lowered, and maxX is then saved as the state's content bottom.
        final double usedHeight = notesOffset + (row[0].getLastPortion().getBounds().getBottom() - flowLayout.getLimitedY());
        if (!this.page.getFloatingBoxState().isSideBySide()) {
            if (this.getMaxX() < usedHeight) {
                this.setMaxX((usedHeight > this.getMaxX()) ? usedHeight : this.getMaxX());
            }
        }
        this.page.getFloatingBoxState().setContentBottom(this.getMaxX());
        // layoutTextBlock adds this width to the text's right edge for the trailing note.
        return labelLine.getLastPortion().getBounds().getWidth();
    }

    /**
     * Replaces "$P" with the number of pages in page.getPages(), "$p" with the page number and
     * "$D" with the current date as dd/MM/yyyy, "$P" first. For example "Page $p of $P" on page 2
     * of 5 becomes "Page 2 of 5".
     */
    static String replacePlaceholders(final String text, final Page page) {
        final String newText = StringExtensions.replace(text, "$P", Int32.toString(page.getPages().size()));
        return StringExtensions.replace(StringExtensions.replace(newText, "$p", Int32.toString(page.getPageNumber())), "$D", DateTime.now().toString("dd/MM/yyyy"));
    }

    /**
     * Lays out one text block at the cursor: placeholders are prepared, the text is laid out (also
     * across a line it continues), note spans and leading and trailing notes follow, and the
     * result is written. If the height fits above bottomLimit, operators are appended and the
     * cursor moves; otherwise finishBlock decides. A null result value tells layoutContent to go
     * on; any other value ends layoutContent with that value.
     */
    private LayoutResult layoutTextBlock(final TextBlock textBlock) {
        textBlock.setPage(this.page);
        final OperatorBuffer buffer = new OperatorBuffer();
        final boolean[] needsListSplit = { false };
        final TextBlock block = this.prepareText(textBlock, needsListSplit);
        final boolean deferLayout = needsListSplit[0];
        final PortionWriter writer = new PortionWriter(this.page, buffer);
        // Runs before any writing so the writer begins in the font left by the previous text
        // block.
        this.restoreTextRange(block, writer);
        // An explicit location overrides the cursor; y is raised by the block height, so the
        // location gives the bottom and currentY the top.
        if (block.hasLocation()) {
            final Point2 position = block.getLocation();
            this.currentX = position.getX();
            this.setCurrentY(position.getY() + block.getBounds().getHeight());
        }
        block.applyBounds(new Rectangle2(this.currentX, this.currentY, 0.0, 0.0));
        // A block whose "$P" is still unresolved is queued with its current rectangle and
        // settings, and it is not written here further down.
        if (deferLayout) {
            BlockFlowLayout.deferredItems.addItem(new DeferredTextBlock(block, this.currentRect(), this.page, this.lastSegment, this.horizontalAlign, this.verticalAlign, this.fitToWidth));
        }
        final LineLayout[] rows = { null };
        final TextBlock pendingItem = this.layoutOverflow(block, writer, rows);
        // A note span that cannot place itself ends this box with false.
        final boolean shouldStop = !this.placeSpan(CastHelper.cast(pendingItem, NoteSpan.class), rows);
        if (shouldStop) {
            return new LayoutResult(false);
        }
        final boolean[] mergeWithNext = { false };
        // The leading note's returned width is ignored; only the trailing note's width widens the
        // right edge. Both calls share mergeWithNext, so the later call decides it.
        this.layoutNote(rows, writer, pendingItem.getLeadingNote(), false, mergeWithNext);
        final double n3 = this.layoutNote(rows, writer, pendingItem.getTrailingNote(), true, mergeWithNext);
        final LineLayout row = rows[0];
        final boolean enabled2 = mergeWithNext[0];
        // When measuring, nothing is written or bound to the page, but the cursor still moves
        // below.
        if (!this.measureOnly) {
            if (!deferLayout) {
                writer.write(row);
            }
            pendingItem.setRect(this.page, row.getBounds());
            this.flushNotes();
        }
        this.bindLines(row);
        this.syncTextState(writer);
        final Rectangle2 bounds = row.getBounds();
        // Fit test: the block plus its top and bottom margins must not go below bottomLimit.
        // Example: currentY 100, height 30 and margins 5 and 5 give 60; with bottomLimit 72 the
        // block does not fit and finishBlock runs. A zero height also goes to finishBlock.
        if (bounds.getHeight() != 0.0 && !(this.currentY - (bounds.getHeight() + pendingItem.getMargins().getTop() + pendingItem.getMargins().getBottom()) < this.bottomLimit())) {
            // Keep-with-next blocks have their operators held back instead of appended.
            this.appendOperators(buffer, pendingItem.isKeepWithNext());
            // Wrapped text left over becomes new elements after this one, and this box stops with
            // false.
            if (!this.addOverflowLines(row.getOverflow())) {
                return new LayoutResult(false);
            }
            final TextPortion lastRow = row.getLastPortion();
            final Rectangle2 lastBounds = lastRow.getBounds();
            // Right edge of the last line including the block's right margin and the trailing note
            // label width; extentY keeps the maximum.
            final double right = lastBounds.getRight() + pendingItem.getMargins().getRight() + n3;
            if (right > this.extentY) {
                this.extentY = right;
            }
            this.updateLineState(pendingItem, enabled2, right, bounds, lastBounds, lastRow);
            return new LayoutResult();
        }
        return this.finishBlock(pendingItem, bounds, row);
    }

    /**
     * Moves the cursor after a fitted text block. When the next element continues the line, x goes
     * to the end of this text (unless a wrapped note label already set it) and y is set from the
     * last line's bottom plus its line height; inside a table y drops by the block height less one
     * line, and limitY is set that height and the bottom margin lower still. Otherwise y drops by
     * the height plus top margin and x returns to leftX. Example in a table: currentY 700, height
     * 36 and line height 12 give 676.
     */
    private void updateLineState(final TextBlock pendingSpans, final boolean enabled, final double right, final Rectangle2 bounds, final Rectangle2 lastBounds, final TextPortion lastRow) {
        if (this.nextStartsLine) {
            if (!enabled) {
                this.currentX = right;
            }
            this.lastBlockHeight = bounds.getHeight();
            if (this.parentBox == null) {
                this.currentY = lastBounds.getBottom() + lastRow.getLineHeight();
            }
            else {
                this.currentY -= bounds.getHeight() - lastRow.getLineHeight();
                this.limitY = this.currentY - bounds.getHeight() - this.margins.getBottom();
            }
        }
        else {
            this.currentY -= bounds.getHeight() + pendingSpans.getMargins().getTop();
            this.currentX = this.leftX;
        }
    }

    /**
     * Returns true when nothing overflowed. Otherwise, outside measuring, each overflow fragment
     * is inserted after the current element in order, note spans among them are hidden, and
     * itemIndex moves to the first inserted fragment so rollbackTo removes the current element but
     * keeps the fragments. The cursor is pushed to bottomLimit to mark the box full, and false
     * stops layout.
     */
    private boolean addOverflowLines(final FragmentCollection overflowRows) {
        if (overflowRows.size() == 0) {
            return true;
        }
        if (!this.measureOnly) {
            int index = 0;
            for (final TextBlock overflowRow : overflowRows) {
                ++index;
                this.getElements().insert(this.getItemIndex() + index, overflowRow);
                final NoteSpan span = CastHelper.cast(overflowRow, NoteSpan.class);
                if (span == null) {
                    continue;
                }
                span.setVisible(false);
            }
            this.setItemIndex(this.getItemIndex() + 1);
        }
        this.currentY = this.bottomLimit();
        return false;
    }

    /**
     * Keep-with-next output goes to pendingOperators and counts one more held element. Other
     * output is appended directly, and on a rotated page it is wrapped in save state, the page's
     * rotation matrix and restore state so the matrix applies only to this text.
     */
    private void appendOperators(final OperatorBuffer source, final boolean markForLaterFlush) {
        if (markForLaterFlush) {
            this.pendingOperators.addRange(source.getOperators());
            ++this.pendingCount;
        }
        else {
            if (this.page.getRotation() != 0) {
                this.getOperators().addItem(new SaveGraphicsState());
                this.getOperators().addItem(new ConcatMatrix(this.page.getRotationMatrix()));
            }
            this.getOperators().addRange(source.getOperators());
            if (this.page.getRotation() != 0) {
                this.getOperators().addItem(new RestoreGraphicsState());
            }
        }
    }

    /**
     * Handles a text block that did not fit. A failure at index 0 marks the box overflowed. A
     * zero-height block opening a continuation box returns true, so layoutContent reports success
     * with nothing placed. Every other path returns false, which stops layout; for a note span
     * with no footnote state and no overflow, the note's last element is removed first when the
     * note has elements.
     */
    private LayoutResult finishBlock(final TextBlock pendingItem, final Rectangle2 bounds, final LineLayout overflowRows) {
        if (this.getItemIndex() == 0) {
            this.setOverflowed(true);
        }
        if (this.isContinuation && bounds.getHeight() == 0.0) {
            if (this.getItemIndex() == 0) {
                return new LayoutResult(true);
            }
        }
        final NoteSpan span = CastHelper.cast(pendingItem, NoteSpan.class);
        if (span != null && this.page.getFootnoteState() == null && overflowRows.getOverflow().size() == 0) {
            if (span.getNote() == null) {
                return new LayoutResult(false);
            }
            final ElementList sourceElements = span.getNote().getElements();
            if (sourceElements.getCount() > 0) {
                if (this.page.getFootnoteState() == null) {
                    sourceElements.remove(sourceElements.getElement(sourceElements.getCount() - 1));
                }
                return new LayoutResult(false);
            }
        }
        return new LayoutResult(false);
    }

    /**
     * Saves the writer's final font into textState so restoreTextRange can seed the next text
     * block. Nothing is saved when the name is null or the index is Integer.MIN_VALUE.
     */
    private void syncTextState(final PortionWriter writer) {
        if (writer.getState().getFont().getName() == null || writer.getState().getFont().getIndex() == Integer.MIN_VALUE) {
            return;
        }
        this.textState.setFontName(writer.getState().getFont().getName());
        this.textState.setFontIndex(writer.getState().getFont().getIndex());
        if (writer.getState().getFont().getSubstitution() != null) {
            // The substitution index is stored relative to the operator count: substitution value
            // 3 with 10 operators gives 12.
            this.textState.setSubFontIndex(writer.getState().getFont().getSubstitution().getValue() - 1 + this.getOperators().size());
        }
    }

    /**
     * Draws each portion of the line's fragment at position 1 onto the page; an empty line draws
     * nothing.
     */
    private void bindLines(final LineLayout row) {
        final FragmentCollection rows = row.getPortions();
        if (rows.size() == 0) {
            return;
        }
        for (final TextPortion portion : rows.get(1).getPortions()) {
            portion.draw(this.page);
        }
    }

    /**
     * Turns the first recorded note label rectangle into an annotation with a zero-width border
     * and an extension anchored at the current rectangle's right and top, then drops that
     * rectangle, so each call handles one label. It runs only with a footer frame and at least one
     * recorded rectangle.
     */
    private void flushNotes() {
        if (!this.hasFooterFrame() || this.page.getFloatingBoxState().getLines().size() == 0) {
            return;
        }
        final Rectangle2 bounds = (Rectangle2) this.page.getFloatingBoxState().getLines().get(0);
        final Annotation note = new Annotation(this.page, bounds);
        note.apply(new AnnotationSetup(note));
        note.getBorder().setWidth(0);
        this.page.getContentList().add(note);
        final ExtensionList extensionList = new ExtensionList(new BinaryWriter(this.page, this.currentRect().getRight(), this.currentRect().getTop(), 0.0));
        note.add(extensionList);
        this.page.getFloatingBoxState().getLines().remove(bounds);
    }

    /**
     * Elements that are not note spans pass with true. A note span on a non-empty row lays itself
     * out from the cursor, updating currentY through the array and replacing the row; a null row
     * means it could not be placed.
     */
    private boolean placeSpan(final NoteSpan note, final LineLayout[] row) {
        if (note == null) {
            return true;
        }
        if (row[0].getPortions().size() > 0) {
            final double[] currentRow = { this.currentY };
            row[0] = note.layoutSpan(this.currentX, currentRow, this.currentRect(), this.margins, this.boxWidth, this.innerWidth, this.pendingSpans, this.page);
            this.currentY = currentRow[0];
        }
        return row[0] != null;
    }

    /**
     * Lays the block out in the current rectangle. An empty result, or one no taller than one
     * line, is returned as is. For several lines extentY jumps to rightX, and a continued block
     * starting mid-line is laid out again from the cursor; if that leaves overflow, the first line
     * is written, the cursor moves to leftX and one line down, the overflow is laid out across the
     * full width, and its fragment at position 1 becomes the block the caller goes on with.
     */
    private TextBlock layoutOverflow(final TextBlock textBlock, final PortionWriter writer, final LineLayout[] row) {
        TextBlock pendingItem = textBlock;
        row[0] = this.layoutLine(pendingItem, this.currentRect());
        final Rectangle2 bounds = row[0].getBounds();
        if (row[0].getPortions().size() == 0 || bounds.getHeight() <= row[0].getLastPortion().getLineHeight()) {
            return pendingItem;
        }
        this.extentY = this.rightX;
        if (pendingItem.isContinued() && this.currentX != this.leftX) {
            row[0] = this.layoutLine(pendingItem, new Rectangle2(this.currentX, this.currentY, this.rightX, this.currentY - row[0].getHeightLimit()));
            pendingItem.setRect(this.page, bounds);
            final FragmentCollection overflow = row[0].getOverflow();
            if (overflow.size() == 0) {
                return pendingItem;
            }
            this.currentX = this.leftX;
            if (!this.measureOnly) {
                writer.write(row[0]);
            }
            if (row[0].getPortions().size() > 0) {
                this.currentY -= row[0].getLastPortion().getLineHeight();
            }
            row[0] = this.layoutLine(overflow.get(1), new Rectangle2(this.currentX, this.currentY, this.rightX, this.bottomLimit()));
            final FragmentCollection rows = row[0].getPortions();
            if (rows.size() > 0) {
                pendingItem = rows.get(1);
            }
        }
        return pendingItem;
    }

    /**
     * Seeds the writer with the font saved by syncTextState. When the block's first portion names
     * the same segment text and index, the operator at the saved remove index is taken out of the
     * shared list, which relies on that index still pointing at the same operator.
     */
    private void restoreTextRange(final TextBlock pendingItem, final PortionWriter writer) {
        if (this.textState != null && this.textState.getFontName() != null && this.textState.getFontIndex() != Integer.MIN_VALUE) {
            writer.getState().getFont().setName(this.textState.getFontName());
            writer.getState().getFont().setIndex(this.textState.getFontIndex());
            if (pendingItem.getPortions() != null && pendingItem.getPortions().size() > 0 && StringExtensions.equals(pendingItem.getPortions().get(1).getSegmentText(), this.textState.getFontName()) && pendingItem.getPortions().get(1).getSegmentIndex() == this.textState.getFontIndex()) {
                this.getOperators().removeAt(this.textState.getRemoveIndex());
            }
        }
    }

    /**
     * Returns the block to lay out and sets needsListSplit when it must be deferred. Blocks with a
     * font override come back untouched. Placeholders are replaced in a deep clone, leaving the
     * element in the list unchanged, when there is a footer frame, when "$P" is absent, or when
     * measuring; only "$P" in a real pass without a footer frame sets the flag and returns the
     * original.
     */
    private TextBlock prepareText(final TextBlock textBlock, final boolean[] needsListSplit) {
        needsListSplit[0] = false;
        if (textBlock.getStyle().getFontOverride() != null) {
            return textBlock;
        }
        final String text = textBlock.getText();
        final boolean hasBigPageTag = StringExtensions.contains(text, "$P");
        if (hasBigPageTag || StringExtensions.contains(text, "$p") || StringExtensions.contains(text, "$D")) {
            if (this.hasFooterFrame() || !hasBigPageTag || this.measureOnly) {
                final TextBlock normalized = (TextBlock) textBlock.deepClone();
                normalized.setText(replacePlaceholders(text, this.page));
                return normalized;
            }
            needsListSplit[0] = true;
        }
        return textBlock;
    }

    /**
     * Places a shape at the cursor. A ScaledShape uses its content bounds for width and height and
     * the distance between its top and bottom points as the cursor step; other shapes use their
     * layout width, layout height and height. The cursor drops by that step and returns to leftX
     * unless the next element continues the line.
     */
    private void layoutShape(final PageContext shape) {
        final ScaledShape stub = CastHelper.cast(shape, ScaledShape.class);
        final double shapeWidth = (stub == null) ? shape.getLayoutWidth() : stub.getContent().getBounds().getWidth();
        final double layoutHeight = (stub == null) ? shape.getLayoutHeight() : stub.getContent().getBounds().getHeight();
        final double stubHeight = (stub == null) ? shape.getHeight() : MathExtensions.abs(stub.getTop().getY() - stub.getBottom().getY());
        final Rectangle2 bounds = new Rectangle2(this.currentX, this.currentY, this.currentX + shapeWidth, this.currentY - layoutHeight);
        shape.placeOnPage(this.page, bounds);
        shape.layoutOnPage(this.page, bounds);
        if (!this.measureOnly) {
            this.page.getContentList().add(shape);
        }
        this.currentY -= stubHeight;
        if (!this.nextStartsLine) {
            this.currentX = this.leftX;
        }
    }

    /**
     * Places a form field at the cursor; unlocked fields are cloned first. Non-text fields without
     * a partial name get "Field_" plus a new GUID, which keeps generated names distinct. Text
     * fields register their terminal once per partial name and may carry a label laid out 5 units
     * right of the field, centred vertically; other fields are registered directly. Registration
     * is skipped when measuring, and the caller moves the cursor down by the field height.
     */
    private void layoutFormField(final AcroFormField field) {
        AcroFormField clone = field;
        if (!clone.isLocked()) {
            clone = clone.cloneField();
        }
        final Rectangle2 bounds = new Rectangle2(this.currentX, this.currentY, this.currentX + clone.getLayoutWidth(), this.currentY - clone.getLayoutHeight());
        if (!CastHelper.isOfType(clone, AcroFormTextField.class)) {
            if (clone.getPartialName() == null) {
                clone.setPartialName(StringExtensions.concat(new Object[] { "Field_", CastHelper.box(Guid.newGuid()) }));
            }
        }
        clone.placeOnPage(this.page, bounds);
        clone.refreshWidgets();
        if (CastHelper.isOfType(clone, AcroFormTextField.class)) {
            final AcroFormTextField text = CastHelper.cast(clone, AcroFormTextField.class);
            final AcroFormTerminal terminal = text.terminal;
            if (!this.measureOnly && this.page.acroForm.getFields().findField(terminal.getPartialName()) == null) {
                this.page.acroForm.getFields().addField(terminal, this.page.getPageNumber());
            }
            clone.refreshWidgets();
            if (text.getContent() != null) {
                final int space = 5;
                final TextBlock textBlock = text.getContent();
                final OperatorBuffer buffer = new OperatorBuffer();
                final PortionWriter writer = new PortionWriter(this.page, buffer);
                final LineLayout row = this.layoutLine(textBlock, new Rectangle2(this.currentX + text.getWidth() + 5.0, this.currentY, this.currentX + this.boxWidth, this.currentY - text.getHeight()));
                row.setHorizontalAlign(this.horizontalAlign);
                row.setVerticalAlign(VerticalAlignment.Center);
                if (!this.measureOnly) {
                    writer.write(row);
                }
                this.getOperators().addRange(buffer.getOperators());
            }
        }
        else if (!this.measureOnly) {
            this.page.acroForm.getFields().addField(clone, this.page.getPageNumber());
        }
    }

    /**
     * Removes placed elements after an early stop, keeping the held-back keep-with-next ones. When
     * startIndex is past the end the list is cleared; otherwise the first startIndex -
     * pendingCount elements are removed from the highest index down so positions still to remove
     * do not shift. Example: startIndex 5 and pendingCount 2 remove elements 2, 1 and 0. Then
     * among the first pendingCount elements, empty marked placeholders are hidden and non-empty
     * ones flush the held operators.
     */
    private void rollbackTo(final int startIndex) {
        if (this.measureOnly) {
            return;
        }
        if (startIndex > this.getElements().getCount()) {
            this.getElements().clear();
        }
        else {
            final int removeCount = startIndex - this.pendingCount;
            if (removeCount > 0) {
                for (int i = removeCount - 1; i >= 0; --i) {
                    this.getElements().remove(this.getElements().getElement(i));
                }
            }
        }
        for (int j = 0; j < this.pendingCount; ++j) {
            if (CastHelper.isOfType(this.getElements().getElement(j), MarkedPlaceholder.class)) {
                final MarkedPlaceholder placeholder = CastHelper.cast(this.getElements().getElement(j), MarkedPlaceholder.class);
                if (placeholder.getItems().size() == 0) {
                    placeholder.setVisible(false);
                }
                else {
                    this.flushPending();
                }
            }
        }
    }

    /**
     * Appends the held operators after those already in the main list and resets the held spans
     * and count.
     */
    private void flushPending() {
        this.getOperators().addRange(this.pendingOperators);
        this.pendingOperators.clear();
        this.pendingSpans.clear();
        this.pendingCount = 0;
    }

    public boolean layout() {
        return this.layoutContent(false);
    }

    /**
     * Main loop. It prepares the text state and page rotation, then lays out elements from index 0
     * until the list ends or one stops the box. It returns true after the last element, and false
     * on a break after the first element, a failed element or text that does not fit; a
     * zero-height continuation text block or a failed table that is not broken can also return
     * true early. The finally block settles held operators, note spans, the footer rule, the
     * bottom margin and the element list.
     */
    public boolean layoutContent(final boolean hasMoreColumns) {
        this.textState = TextState.create(this.page.getDocument().getOptions());
        this.textState.begin();
        this.textState.reset();
        // Rotation values 1 and 3 add a matrix only when needsRotation is set; value 2 adds a flip
        // of y about the page height and then a flip of x about the page width.
        switch (this.page.getRotation()) {
            case 1: {
                if (this.needsRotation) {
                    this.getOperators().addItem(new ConcatMatrix(0.0, 1.0, -1.0, 0.0, this.page.getBounds().getWidth(), 0.0));
                    break;
                }
                break;
            }
            case 2: {
                this.getOperators().addItem(new ConcatMatrix(1.0, 0.0, 0.0, -1.0, 0.0, this.page.getBounds().getHeight()));
                this.getOperators().addItem(new ConcatMatrix(-1.0, 0.0, 0.0, 1.0, this.page.getBounds().getWidth(), 0.0));
                break;
            }
            case 3: {
                if (this.needsRotation) {
                    this.getOperators().addItem(new ConcatMatrix(0.0, -1.0, 1.0, 0.0, 0.0, this.page.getBounds().getHeight()));
                    break;
                }
                break;
            }
            default:
                break;
        }
        boolean fullSplit = false;
        boolean completed = false;
        // A skipped page returns false before any element is touched.
        if (this.page.isSkipped()) {
            return completed;
        }
        int startCount = 0;
        int blockCount = 0;
        try {
            this.setItemIndex(0);
            while (this.getItemIndex() < this.getElements().getCount()) {
                // Operator count before this element; finally compares against it to see whether
                // this element appended anything.
                startCount = this.getOperators().size();
                final PageElement element = this.getElements().getElement(this.getItemIndex());
                if (element != null) {
                    // Each element gets an extension recording where the cursor stood when its
                    // layout began.
                    if (element.getExtensions() != null) {
                        element.getExtensions().add(new ExtensionList(new BinaryWriter(this.page, this.currentX, this.currentY, 0.0)));
                    }
                    this.nextStartsLine = false;
                    if (this.getItemIndex() < this.getElements().getCount() - 1) {
                        this.nextStartsLine = this.getElements().getElement(this.getItemIndex() + 1).isContinued();
                    }
                    // A break ends the box unless it is the first element, so it opens the next
                    // box instead of leaving an empty one.
                    if ((element.isPageBreak() || element.isColumnBreak()) && this.getItemIndex() > 0) {
                        return false;
                    }
                    if (element instanceof BlockElement) {
                        final BlockElement blockSegment = CastHelper.cast(element, BlockElement.class);
                        // A block's continuation goes right after it so the loop reaches it next.
                        if (blockSegment.getContinuation() != null) {
                            this.getElements().insert(this.getItemIndex() + 1, blockSegment.getContinuation());
                        }
                        final double[] point = { this.currentX };
                        final double[] dim = { this.extentY };
                        final double[] position = { this.currentY };
                        final ElementList[] newlines = { null };
                        boolean failed;
                        try {
                            // Cursor values go in and come back through one-element arrays. The
                            // continuation flag is true only for the first block element of a
                            // continuation box, because blockCount is only incremented when
                            // isContinuation holds and after the test.
                            failed = !blockSegment.layoutBlock(point, dim, position, this.isContinuation && blockCount++ == 0, this.margins, this.innerWidth, this.boxHeight, this.page, this.getOperators(), this.measureOnly, this.nextStartsLine, this.hasFooterFrame(), newlines, this.getMaxX(), this.maxHeight, this.getItemIndex(), this.leftX);
                        }
                        catch (Exception e) {
                            // An exception is logged and counted as success, and the cursor is
                            // read back from whatever the arrays hold.
                            failed = false;
                            logger.log(Level.INFO, "Exception occur", e);
                        }
                        this.currentX = point[0];
                        this.extentY = dim[0];
                        this.currentY = position[0];
                        final ElementList expandedList = newlines[0];
                        if (failed) {
                            return false;
                        }
                        // Parts produced by the block are inserted after it in order, so the loop
                        // lays them out next.
                        if (expandedList != null) {
                            for (int i = 0; i < expandedList.getCount(); ++i) {
                                final BlockElement part = CastHelper.cast(expandedList.getElement(i), BlockElement.class);
                                this.getElements().insert(this.getItemIndex() + i + 1, part);
                            }
                        }
                        if (!this.nextStartsLine) {
                            this.currentX = this.leftX;
                        }
                    }
                    else if (element instanceof InlineElement) {
                        final InlineElement inlineSegment = CastHelper.cast(element, InlineElement.class);
                        final double[] point = { this.currentX };
                        final double[] position = { this.currentY };
                        final boolean failed = !inlineSegment.layoutInline(point, position, this.boxHeight, this.boxWidth, this.margins, this.page, this.bottomLimit(), this.getOperators(), hasMoreColumns);
                        this.currentX = point[0];
                        this.currentY = position[0];
                        if (failed) {
                            return false;
                        }
                    }
                    else if (element instanceof TextBlock) {
                        // A non-null result ends layout with that value; null means the text was
                        // placed.
                        final LayoutResult result = this.layoutTextBlock((TextBlock) element);
                        if (result.getValue() != null) {
                            return result.getValue();
                        }
                    }
                    else if (element instanceof TableLayout) {
                        final TableLayout table = CastHelper.cast(element, TableLayout.class);
                        // Tables get their parent table; on failure the box stops, returning true
                        // when the table is not broken. On success x returns to where the table
                        // started.
                        table.setParentTable(this.parentBox);
                        final double savedX = this.currentX;
                        final double[] point = { this.currentX };
                        final double[] position = { this.currentY };
                        final boolean failed = !table.layoutTable(point, position, this.measureOnly, this.innerWidth, this.bottomLimit(), this.page, this.hasBorder, this.getOperators());
                        this.currentX = point[0];
                        this.currentY = position[0];
                        if (failed) {
                            return !table.isBroken();
                        }
                        this.currentX = savedX;
                    }
                    else if (CastHelper.isOfType(element, AcroFormField.class)) {
                        final AcroFormField field = CastHelper.cast(element, AcroFormField.class);
                        this.layoutFormField(field);
                        this.currentY -= field.getHeight();
                    }
                    else if (CastHelper.isOfType(element, PageContext.class)) {
                        this.layoutShape(CastHelper.cast(element, PageContext.class));
                    }
                    else if (element instanceof GraphElement) {
                        final GraphElement graph = CastHelper.cast(element, GraphElement.class);
                        // A graph's continuation is inserted right after it, as for block
                        // elements.
                        if (graph.getContinuation() != null) {
                            this.getElements().insert(this.getItemIndex() + 1, graph.getContinuation());
                        }
                        final double[] point = { this.currentX };
                        final double[] position = { this.currentY };
                        final boolean failed = !GraphLayout.layout(graph, point, position, this.nextStartsLine, this.getOperators(), this.page);
                        this.currentX = point[0];
                        this.currentY = position[0];
                        if (failed) {
                            return false;
                        }
                    }
                    else if (element instanceof TextBox) {
                        final TextBox textBox = CastHelper.cast(element, TextBox.class);
                        final double[] point = { this.currentX };
                        final double[] position = { this.currentY };
                        // Text boxes share pendingOperators and may change pendingCount and
                        // lastBlockHeight, read back through arrays.
                        final int[] count = { this.pendingCount };
                        final double[] height = { this.lastBlockHeight };
                        final boolean failed = !textBox.layoutTextBox(point, position, this.measureOnly, this.boxWidth, this.bottomLimit(), this.getOperators(), this.pendingOperators, count, this.page, this.margins, this.parentBox, height, this.nextStartsLine, this.hasHeaderFrame() || this.hasFooterFrame());
                        this.currentX = point[0];
                        this.currentY = position[0];
                        this.pendingCount = count[0];
                        this.lastBlockHeight = height[0];
                        if (failed) {
                            return false;
                        }
                    }
                    // The bottom margin of each non-null element is applied after it, whatever its
                    // type.
                    this.currentY -= element.getMargins().getBottom();
                    // Held operators are released once an element that does not keep with next has
                    // been placed.
                    if (this.pendingCount > 0 && !element.isKeepWithNext()) {
                        this.flushPending();
                    }
                }
                // Null entries are skipped without moving the cursor.
                this.setItemIndex(this.getItemIndex() + 1);
            }
            // Both flags are set only after the loop runs past the last element.
            fullSplit = true;
            completed = true;
            return completed;
        }
        finally {
            // Held operators are flushed when this element appended operators of its own while
            // some are held, or when itemIndex equals pendingCount; && binds tighter than ||.
            if (this.pendingOperators.size() > 0 && this.getOperators().size() > startCount || this.getItemIndex() == this.pendingCount) {
                this.flushPending();
            }
            // Unfinished layout: detach note spans that were placed but not flushed
            if (!completed && this.pendingSpans.size() > 0) {
                for (int k = 0; k < this.pendingSpans.size(); ++k) {
                    final NoteSpan ns2 = this.pendingSpans.get_Item(k);
                    // Spans are removed from their notes only while elements are still held back.
                    if (ns2.getNote() != null && this.pendingCount > 0) {
                        ns2.getNote().getElements().remove(ns2);
                    }
                }
            }
            // With a footer frame in a top-level real pass, a rule is drawn from the page's left
            // margin to x equal to the state's left height, one unit above bottomY. The raw-bits
            // test skips it when the left height is positive zero.
            if (this.hasFooterFrame() && !this.measureOnly && Double.doubleToRawLongBits(this.page.getFloatingBoxState().getLeftHeight()) != 0L && this.parentBox == null) {
                TableLayout.appendBorderLine(this.getOperators(), this.page.getResources(), new BorderPoint(this.page.getSettings().getMargins().getLeft(), this.bottomY + 1.0), new BorderPoint(this.page.getFloatingBoxState().getLeftHeight(), this.bottomY + 1.0));
            }
            // The box's bottom margin is taken only after a full pass.
            if (fullSplit) {
                this.currentY -= this.margins.getBottom();
            }
            // After an early stop in a real pass, placed elements are removed so the list holds
            // what remains.
            if (!this.measureOnly && !completed) {
                this.rollbackTo(this.getItemIndex());
            }
            // end runs on every exit from the try block, pairing with begin above.
            this.textState.end();
        }
    }

    /**
     * Builds a line with this layout's settings; lastSegment fills buildLine's measureOnly
     * parameter.
     */
    private LineLayout layoutLine(final TextBlock textBlock, final Rectangle2 bounds) {
        return buildLine(textBlock, bounds, this.page, this.lastSegment, this.horizontalAlign, this.verticalAlign, this.fitToWidth);
    }

    /**
     * Builds a LineLayout for a text block within bounds. Portions without a format take the
     * page's default font when one is set. A note span's label width is added to the right margin
     * so the label fits after the text. Wrap mode 3 on the style's wrap object is changed in place
     * to 2 when fitToWidth is set, else 0, and the same default is used when the style has no wrap
     * settings. splitIntoLines then caps the line, and close runs in finally on whichever row is
     * held, even if building throws.
     */
    static LineLayout buildLine(final TextBlock textBlock, final Rectangle2 bounds, final Page page, final boolean measureOnly, final HorizontalAlignment horizontalAlign, final VerticalAlignment verticalAlign, final boolean fitToWidth) {
        LineLayout row = new LineLayout();
        try {
            if (!page.getSettings().getDefaultFont().isEmpty()) {
                for (final TextPortion portion : textBlock.getPortions()) {
                    if (portion.getFormat().isEmpty()) {
                        portion.getFormat().applyDefaults(page.getSettings().getDefaultFont());
                    }
                }
            }
            row.open();
            // measureOnly true takes the given alignment; false takes the block's own.
            row.setHorizontalAlign(measureOnly ? horizontalAlign : textBlock.getHorizontalAlign());
            row.setVerticalAlign(verticalAlign);
            row.setBounds(bounds);
            final NoteSpan span = CastHelper.cast(textBlock, NoteSpan.class);
            final double noteWidth = (span != null) ? textBlock.getStyle().measureWidth(span.getLabel().getText()) : 0.0;
            row.setMargins(new Margins(textBlock.getMargins().getLeft(), textBlock.getMargins().getBottom(), textBlock.getMargins().getRight() + noteWidth, textBlock.getMargins().getTop()));
            row.setFontName(StringExtensions.EMPTY);
            final Rectangle2 rect = row.getBounds();
            row.setAutoHeight(true);
            final int defaultMode = fitToWidth ? 2 : 0;
            if (textBlock.getStyle() != null && textBlock.getStyle().getWrapSettings() != null) {
                final WrapSettings wrap = textBlock.getStyle().getWrapSettings().getWrap();
                if (wrap.getWrapMode() == 3) {
                    wrap.setWrapMode(defaultMode);
                }
                row.setFontName(textBlock.getStyle().getWrapSettings().getFontName());
                row.setWrap(wrap);
            }
            else {
                row.setWrap(new WrapSettings(defaultMode));
            }
            row.setSource(textBlock);
            row = splitIntoLines(textBlock, row, bounds, page, measureOnly, horizontalAlign, verticalAlign, fitToWidth);
        }
        finally {
            row.close();
        }
        return row;
    }

    /**
     * Caps a line at textBlock's maxLines; 0 or less means no cap. The line count is the row
     * height over the font size, converted to int: height 48 at size 12 gives 4. With maxLines 2
     * the bounds bottom moves to top - 24, which also changes the caller's rectangle, a deep clone
     * is laid out in that shorter box, and its overflow entries at positions size down to 1 are
     * removed from the end so the text beyond the cap is not carried on.
     */
    private static LineLayout splitIntoLines(final TextBlock textBlock, final LineLayout row, final Rectangle2 bounds, final Page page, final boolean measureOnly, final HorizontalAlignment horizontalAlign, final VerticalAlignment verticalAlign, final boolean fitToWidth) {
        if (textBlock.getMaxLines() <= 0) {
            return row;
        }
        final int newHeight = Convert.toInt32(Double.valueOf(row.getBounds().getHeight() / textBlock.getStyle().getFontSize()));
        if (textBlock.getMaxLines() >= newHeight) {
            return row;
        }
        bounds.setBottom(bounds.getTop() - textBlock.getStyle().getFontSize() * textBlock.getMaxLines());
        final TextBlock clone = CastHelper.cast(textBlock.deepClone(), TextBlock.class);
        final LineLayout newRow = buildLine(clone, bounds, page, measureOnly, horizontalAlign, verticalAlign, fitToWidth);
        final FragmentCollection overflow = newRow.getOverflow();
        for (int size = overflow.size(); size >= 1; --size) {
            overflow.removeAt(size);
        }
        return newRow;
    }

    @Override
    public Object deepClone() {
        return new BlockFlowLayout(this.page, CastHelper.cast(this.getElements().deepClone(), ElementList.class), new List<ContentOperator>(), this.boxWidth, this.boxHeight, this.margins, this.currentX - this.margins.getLeft(), this.currentY + this.margins.getTop(), this.fitToWidth, this.measureOnly, this.isContinuation, this.hasBorder, this.horizontalAlign, this.lastSegment, this.verticalAlign, 0.0, this.parentBox);
    }

    /**
     * currentX and currentY are given outside the margins: the cursor is moved in by the left and
     * top margins, bottomY keeps the raw y, innerWidth is boxWidth less both side margins and
     * maxHeight is limitHeight plus the bottom margin. A null margins argument becomes an empty
     * Margins.
     */
    public BlockFlowLayout(final Page page, final ElementList elements, final List<ContentOperator> operators, final double boxWidth, final double boxHeight, final Margins margins, final double currentX, final double currentY, final boolean fitToWidth, final boolean measureOnly, final boolean isContinuation, final boolean hasBorder, final HorizontalAlignment horizontalAlign, final boolean lastSegment, final VerticalAlignment verticalAlign, final double limitHeight, final TableLayout parentTable) {
        this.verticalAlign = VerticalAlignment.None;
        this.limitY = -10000.0;
        this.pendingOperators = new List<ContentOperator>();
        this.pendingSpans = new List<NoteSpan>();
        this.setElements(elements);
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        if (margins == null) {
            this.margins = new Margins();
        }
        else {
            this.margins = margins;
        }
        this.page = page;
        this.setOperators(operators);
        this.isContinuation = isContinuation;
        this.hasBorder = hasBorder;
        this.currentY = currentY - this.margins.getTop();
        this.bottomY = currentY;
        this.currentX = currentX + this.margins.getLeft();
        this.leftX = this.currentX;
        this.fitToWidth = fitToWidth;
        this.measureOnly = measureOnly;
        this.horizontalAlign = horizontalAlign;
        this.lastSegment = lastSegment;
        this.verticalAlign = verticalAlign;
        this.innerWidth = boxWidth - (this.margins.getLeft() + this.margins.getRight());
        this.maxHeight = limitHeight + this.margins.getBottom();
        this.parentBox = parentTable;
        // layoutContent rotates only a top-level box whose first element is not a table; an empty
        // list counts as not a table.
        this.needsRotation = ((elements.getCount() <= 0 || !CastHelper.isOfType(elements.getElement(0), TableLayout.class)) && parentTable == null);
        if (parentTable == null) {
            // A top-level box ends at content width minus its own right margin; in a table the
            // box's own right edge is used, capped at content width minus the page's right margin.
            // Example: content width 595, page right margin 36, currentX 450 and boxWidth 200 give
            // min(650, 559) = 559.
            this.rightX = page.getContentBox().getWidth() - this.margins.getRight();
        }
        else {
            this.rightX = ((boxWidth + currentX > page.getContentBox().getWidth() - page.getSettings().getMargins().getRight()) ? (page.getContentBox().getWidth() - page.getSettings().getMargins().getRight()) : (boxWidth + currentX));
        }
    }

    static {
        // Static state shared by every instance, including the nested note layouts; nothing in
        // this class clears it.
        floatingBoxes = new Dictionary<Integer, List<Annotation>>();
        deferredItems = new List<DeferredTextBlock>();
        elementTypeNames = new StringSwitchMap(new String[] { "FloatingBox", "TextFragment", "HtmlFragment", "LatexFragment", "Heading", "Table", "Image", "Graph", "Arc", "Circle", "Curve", "Ellipse", "Line", "Path", "Rectangle" });
    }

    /**
     * Result of layoutTextBlock: a null value means go on with the next element, while true or
     * false becomes layoutContent's own result.
     */
    private static class LayoutResult
    {
        Boolean value;

        LayoutResult() {
            this.value = null;
        }

        LayoutResult(final boolean value) {
            this.value = value;
        }

        Boolean getValue() {
            return this.value;
        }
    }
}
