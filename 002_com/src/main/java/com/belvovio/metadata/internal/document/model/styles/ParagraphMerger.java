/*
 * Walks a target paragraph range, through the RunCursor callbacks, in step with a source
 * RunSource. It rebuilds the target's text runs so each run keeps the target's characters but
 * takes the source's current run properties. Characters go into textBuffer or nextBuffer, then
 * into pendingText. flushText writes them into a new TextRun inserted after the target run being
 * read. Target runs that have been passed are recorded and removed once the walk ends. At
 * paragraph breaks and tables the merge is suspended until both sides line up again. Tables are
 * merged row by row and cell by cell by calling merge again for each cell.
 */
package com.belvovio.metadata.internal.document.model.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.document.model.styles.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Iterator;

final class ParagraphMerger extends RunCursor {
    private RunSource source;
    /**
     * Target runs that have been left behind while reading. clearRuns deletes them after the loop,
     * once their text has been copied into new runs.
     */
    private ArrayList<TextRun> runs = new ArrayList<>();
    /**
     * Characters read but not yet moved to pendingText. onLookaheadAccepted swaps it with
     * nextBuffer.
     */
    private StringBuilder textBuffer = new StringBuilder();
    private StringBuilder nextBuffer = new StringBuilder();
    /**
     * Text for currentRun. finishPendingText writes it into the run and empties it.
     */
    private StringBuilder pendingText = new StringBuilder();
    /**
     * The newly inserted run being filled. Null means the next flushText must insert a new run.
     */
    private TextRun currentRun;
    /**
     * The target run that the last lookahead characters came from.
     */
    private TextRun pendingNode;
    /**
     * The target run being read. New runs are inserted directly after it.
     */
    private TextRun currentNode;
    private ParagraphNode target;
    /**
     * While true, the character and boundary callbacks ignore their input.
     */
    private boolean suspended;
    /**
     * Attribute keys that equalsIgnoring leaves out when the current run's properties are compared
     * with the source's.
     */
    private static int[] KEEP_ATTRS = {30, 40, 265};

    @Override // com.belvovio.metadata.internal.document.model.styles.RunCursor
    final boolean isStationary() {
        return false;
    }

    private ParagraphMerger(Iterable<Node2> iterable, ParagraphNode paragraphNode, ParagraphNode paragraphNode2, RunSource ny) {
        super(iterable, paragraphNode);
        // The source is started here, before any of its position queries are used.
        ny.begin();
        this.target = paragraphNode2;
        this.source = ny;
    }

    /**
     * The target paragraph gets the paragraph and run properties of the last argument once the
     * walk ends, unless that argument is null.
     */
    static void merge(Iterable<Node2> iterable, ParagraphNode paragraphNode, ParagraphNode paragraphNode2, RunSource ny, ParagraphNode paragraphNode3) throws Exception {
        new ParagraphMerger(iterable, paragraphNode, paragraphNode2, ny).process(paragraphNode3);
    }

    private void process(ParagraphNode paragraphNode) throws Exception {
        while (hasMore()) {
            if (isAtParagraphBreak()) {
                // The current target paragraph takes the source's current paragraph properties if
                // the source is also at a break, otherwise its previous one. Suspension then ends
                // and the source's break is consumed.
                emitRun(this.source.isAtParagraphBreak() ? this.source.getCurrentParagraph() : this.source.getPreviousParagraph());
                enterSuspendedEnd();
                this.source.consumeBreak();
            } else if (isAtTable()) {
                // Reached only when hasMore has moved both cursors to a table.
                copyRows(getCurrentTable(), this.source.getCurrentTable());
            } else if (!this.suspended) {
                flushText(this.source.getCurrentRunProperties(), false);
                // The source reached its break before the target. Text collection stops until the
                // target reaches its own break, which resumes it above.
                if (this.source.isAtParagraphBreak()) {
                    enterSuspended();
                    this.source.holdBreak();
                }
            }
        }
        // Closes the last open run before the recorded old runs are removed.
        finishRun();
        clearRuns();
        if (paragraphNode != null) {
            applyProps(this.target, paragraphNode.getParagraphProperties(), paragraphNode.getRunProperties());
        }
        // Also gives the previous target paragraph the source's previous paragraph properties,
        // unless that paragraph is the target that was just handled.
        if (getPreviousParagraph() != null && getPreviousParagraph() != this.target && this.source.getPreviousParagraph() != null) {
            applyProps(getPreviousParagraph(), this.source.getPreviousParagraph().getParagraphProperties(), null);
        }
    }

    private void emitRun(ParagraphNode paragraphNode) {
        if (getCurrentParagraph() == null) {
            return;
        }
        applyProps(getCurrentParagraph(), paragraphNode != null ? paragraphNode.getParagraphProperties() : null, this.source.getCurrentRunProperties());
    }

    /**
     * Advances the source first and then this cursor. Running out on either side ends the loop.
     */
    private boolean hasMore() throws Exception {
        if (!this.source.moveNext()) {
            return false;
        }
        if (!moveNext()) {
            return false;
        }
        // At a table on either side, the open paragraph is finished and text is suspended. Both
        // cursors are then pushed forward to a table; if either runs out first, the loop stops.
        if (this.source.isAtTable() || isAtTable()) {
            emitRun(this.source.getCurrentParagraph() != null ? this.source.getCurrentParagraph() : this.source.getPreviousParagraph());
            enterSuspended();
            // both cursors must reach a table before merging continues
            return isDone(this.source) && isDone(this);
        }
        return true;
    }

    private static boolean isDone(RunCursor runCursor) throws Exception {
        if (runCursor.isStationary()) {
            return runCursor.isAtTable();
        }
        while (!runCursor.isAtTable()) {
            if (!runCursor.moveNext()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the target table's row properties with a detached copy of the source's. Rows are
     * paired in order, and extra target rows reuse the last source row. For example, with 3 target
     * rows and 2 source rows, row 3 copies source row 2. A source with no rows copies nothing.
     */
    private static void copyRows(TextRun3 textRun3, TextRun3 textRun32) throws Exception {
        textRun3.getRowProperties().clear();
        cloneDetached(textRun32.getRowProperties(), true).copyTo((PropertyStore) textRun3.getRowProperties());
        Iterator iterator = textRun32.getRows().createIterator();
        BinaryWriter sourceRow = null;
        for (BinaryWriter binaryWriter : textRun3.getRows()) {
            if (iterator.hasNext()) {
                sourceRow = (BinaryWriter) iterator.next();
            } else if (sourceRow == null) {
                return;
            }
            copyRow(binaryWriter, sourceRow);
        }
    }

    /**
     * Cells are paired in order until either row runs out. Extra target cells keep their
     * properties.
     */
    private static void copyRow(BinaryWriter binaryWriter, BinaryWriter binaryWriter2) throws Exception {
        binaryWriter.setProps(cloneDetached(binaryWriter2.getProps(), true));
        Iterator iterator = binaryWriter.getCells().createIterator();
        Iterator iterator2 = binaryWriter2.getCells().createIterator();
        while (iterator.hasNext() && iterator2.hasNext()) {
            copyAxis((AxisElement) iterator.next(), (AxisElement) iterator2.next());
        }
    }

    private static void copyAxis(AxisElement axisElement, AxisElement axisElement2) throws Exception {
        axisElement.setCellProperties(cloneDetached(axisElement2.getCellProperties(), true));
        ParagraphRange range = new ParagraphRange(axisElement.getFirstParagraph(), axisElement.getLastParagraph());
        RunSource ny = new RunSource(new ParagraphRange(axisElement2.getFirstParagraph(), axisElement2.getLastParagraph()), axisElement2.getFirstParagraph());
        // The source cell's last paragraph is passed as the property donor only when the target
        // cell has more than one paragraph.
        merge(range, axisElement.getFirstParagraph(), axisElement.getLastParagraph(), ny, axisElement.getFirstParagraph() != axisElement.getLastParagraph() ? axisElement2.getLastParagraph() : null);
    }

    private void flushText(AttributeSink attributeSink, boolean z) {
        // A new output run is needed when there is none, when the properties differ outside
        // KEEP_ATTRS, or when differentKind separates the run from the node being read.
        if (this.currentRun == null || !this.currentRun.getProperties().equalsIgnoring(attributeSink, KEEP_ATTRS) || differentKind(this.currentRun, this.currentNode)) {
            finishPendingText();
            // With nothing buffered, no empty run is inserted, and the next flush starts fresh.
            if (this.textBuffer.length() == 0) {
                this.currentRun = null;
                return;
            }
            this.currentRun = new TextRun(this.currentNode.getDocument(), "", cloneMerged(attributeSink, this.currentNode.getProperties(), true));
            this.currentNode.insertAfter(this.currentRun);
            // When the parent has node type 28, that SectionList's mark properties also take the
            // source properties.
            if (this.currentNode.getParentNode().getNodeType() == 28) {
                SectionList sectionList = (SectionList) this.currentNode.getParentNode();
                sectionList.setMarkProperties(cloneMerged(attributeSink, sectionList.getMarkProperties(), true));
            }
        }
        if (this.textBuffer.length() != 0) {
            TypeCaster.append(this.pendingText, this.textBuffer);
            clearBuffer();
        }
        // z, or the end of the target run, closes the run, so later text starts a new one.
        if (z || isRunEnd()) {
            finishPendingText();
            this.currentRun = null;
        }
    }

    /**
     * Makes a copy of the first sink, then calls copyAttribute on the second sink for key 265 with
     * that copy.
     */
    private static AttributeSink cloneMerged(AttributeSink attributeSink, AttributeSink attributeSink2, boolean z) {
        AttributeSink sink = cloneDetached(attributeSink, z);
        attributeSink2.copyAttribute(sink, 265);
        return sink;
    }

    /**
     * A null argument leaves that kind of property on the paragraph unchanged.
     */
    private static void applyProps(ParagraphNode paragraphNode, ShapeProperties shapeProperties, AttributeSink attributeSink) {
        if (shapeProperties != null) {
            paragraphNode.setParagraphProperties(cloneDetached(shapeProperties, false));
        }
        if (attributeSink != null) {
            paragraphNode.setRunProperties(cloneMerged(attributeSink, paragraphNode.getRunProperties(), false));
        }
    }

    /**
     * Always works on a deep clone. With z set, keys 12 and 14 are removed and reset is called on
     * the clone.
     */
    private static <T extends ErrorInfo> T cloneDetached(T t, boolean z) {
        ErrorInfo copy = (ErrorInfo) t.deepClone();
        if (z) {
            copy.remove(12);
            copy.remove(14);
            copy.reset();
        }
        return (T) copy;
    }

    private void finishRun() {
        // isCurrent returns false only when pendingNode is already the current node, and only then
        // is that node trimmed. Otherwise the call records the old node and switches to
        // pendingNode.
        if (!isCurrent(this.pendingNode)) {
            trimCurrent();
        }
        this.currentNode = null;
        this.pendingNode = null;
        finishPendingText();
        this.currentRun = null;
        clearBuffer();
        this.nextBuffer.setLength(0);
    }

    private void finishPendingText() {
        if (this.currentRun == null) {
            return;
        }
        this.currentRun.setText(this.pendingText.toString());
        this.pendingText.setLength(0);
    }

    private void trimCurrent() {
        if (this.currentNode == null) {
            return;
        }
        // Keeps the text from the cursor's character index to the end. For example, "abcdef" at
        // index 2 becomes "cdef".
        this.currentNode.setText(this.currentNode.getText().substring(getCharIndex(), getCharIndex() + (this.currentNode.getText().length() - getCharIndex())));
    }

    /**
     * When suspension ends, the character under the cursor is fed into the lookahead buffer so it
     * is still merged.
     */
    private void replayChar() {
        if (hasCurrentChar()) {
            appendLookahead(getCurrentRun().getText().charAt(getCharIndex()));
        }
    }

    private void clearBuffer() {
        this.textBuffer.setLength(0);
    }

    private void clearRuns() {
        Iterator<TextRun> it = this.runs.iterator();
        while (it.hasNext()) {
            it.next().remove();
        }
    }

    private void enterSuspended() {
        if (this.suspended) {
            return;
        }
        // The open run is closed before collection stops, and repeated calls do nothing.
        finishRun();
        this.suspended = true;
    }

    private void enterSuspendedEnd() {
        if (!this.suspended) {
            return;
        }
        replayChar();
        this.suspended = false;
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.RunCursor
    protected final void onRunBoundary() {
        if (this.suspended) {
            return;
        }
        // A target run boundary always closes the current output run.
        flushText(this.source.getCurrentRunProperties(), true);
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.RunCursor
    protected final void onChar(char c) {
        if (this.suspended) {
            return;
        }
        // The result is ignored. The call records a switch of target run and may flush text first.
        isCurrent(getCurrentRun());
        this.textBuffer.append(c);
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.RunCursor
    protected final void onLookaheadChar(char c) {
        if (this.suspended) {
            return;
        }
        appendLookahead(c);
    }

    private void appendLookahead(char c) {
        this.nextBuffer.append(c);
        this.pendingNode = getCurrentRun();
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.RunCursor
    protected final void onLookaheadAccepted() {
        if (this.suspended) {
            return;
        }
        isCurrent(this.pendingNode);
        this.pendingNode = null;
        // The accepted lookahead text becomes the main buffer. The emptied old buffer is reused
        // for the next lookahead.
        clearBuffer();
        StringBuilder sb = this.textBuffer;
        this.textBuffer = this.nextBuffer;
        this.nextBuffer = sb;
    }

    /**
     * Returns true when it switches to a different run. Before switching, it flushes and closes
     * the output run if the style key or the kind changes.
     */
    private boolean isCurrent(TextRun textRun) {
        if (this.currentNode == textRun) {
            return false;
        }
        if (this.currentNode != null) {
            CollectionUtil.addAndGetIndex(this.runs, this.currentNode);
        }
        if (this.currentNode != null && textRun != null && (this.currentNode.getProperties().getStyleKey() != textRun.getProperties().getStyleKey() || differentKind(this.currentNode, textRun))) {
            flushText(this.source.getCurrentRunProperties(), true);
        }
        this.currentNode = textRun;
        return true;
    }

    private static boolean differentKind(Node2 node2, Node2 node22) {
        // True only when the parents differ and at least one of them has node type 28.
        return (node2.getParentNode() == node22.getParentNode() || (node2.getParentNode().getNodeType() != 28 && node22.getParentNode().getNodeType() != 28)) ? false : true;
    }
}
