/*
 * Copies the nodes of a FieldRange into a document next to a target node, rebuilding container
 * nodes and splitting the target's paragraph or row where the copied content does not fit there.
 * The static apply overloads trim the range end, build one rewriter and call run. run first
 * locates a split boundary and rebuilds a nested chain of container copies, then walks the range
 * through the BaseWalker callbacks. Each copy is placed by replaceNode: appended to currentParent
 * while one is open, otherwise inserted relative to cursor. Paragraph properties read from the
 * target's paragraph are merged into copied paragraphs, and each structural edit made through the
 * DocumentBuilder2 writer is skipped once modified is set.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BitFlagSet;
import java.util.ArrayList;
import java.util.Iterator;

final class ComposeRewriter extends BaseWalker {
    /**
     * Target node; copies are placed around it and the writer is moved to it before any split.
     */
    private DocNode sourceNode;
    /**
     * Non-null only when the target's paragraph has a primary key or every paragraph in the range
     * agrees; while null, buildNode merges nothing and syncProperties clones instead of merging.
     */
    private PropertyBag2 sourceProps;

    private ChangeTracker changeTracker;
    private NodeFilter nodeFilter;
    private DocumentBuilder2 writer;
    /**
     * Bit masks: 1 enables property sync, 2 lets acceptsNode take inline nodes, 4 is passed to
     * copyNode, 8 enables inline handling, 0x10 enables copying cell items. The default 6 is 2|4,
     * so sync, inline handling and cell copying are off.
     */
    private int flags;

    /**
     * Outermost rebuilt container; leaving it in onNodeExit closes the nesting by clearing
     * currentParent.
     */
    private DocNode splitNode;
    /**
     * Innermost rebuilt copy; while non-null, every copy is appended to it and prepareNode and
     * onStateChanged do nothing.
     */
    private CompositeNode currentParent;
    /**
     * Insertion anchor used when no currentParent is open.
     */
    private DocNode cursor;
    /**
     * Set by handleBoundary; from then on replaceNode inserts as a child rather than as a next
     * sibling, and resolveCursor searches upward from sourceNode instead of from cursor.
     */
    private boolean cursorSet;
    /**
     * Set once the writer has split the target, so later calls of markWritten, wrapSource and
     * writeOpening make no second edit.
     */
    private boolean modified;
    /**
     * Set only by markWritten; afterwards emitNode drops paragraphs that report isSuppressed.
     */
    private boolean suppressNodes;
    private boolean inlineMode;

    /**
     * Union of primary and secondary keys, computed once when the class loads.
     */
    private static int[] propertyKeys = buildPropertyKeys();

    private ComposeRewriter(FieldRange range, DocNode node, ChangeTracker tracker, NodeFilter filter, int flagBits) {
        super(range);

        this.sourceNode = node;
        this.changeTracker = tracker;
        this.nodeFilter = filter;
        this.flags = flagBits;

        DocNode startNode = range.getStart().getNode();
        // True only when flag 8 is set, the target has category 6 and the range starts on a
        // category-3 inline node; processChildren clears it the first time that case is handled.
        inlineMode = isInlineFlag() && node.getCategory() == 6 && startNode.getCategory() == 3
                && BorderSprmWriter.isInlineNodeType(startNode.getNodeType());

        // Starts as the target's previous sibling; it is null when the target is the first child,
        // and then the first top-level copy goes through appendReplace.
        cursor = node.getPreviousSibling();
        writer = new DocumentBuilder2(node.getDocument());

        // sourceNode.getAncestor(8) may be null, in which case readProperties returns an empty set
        // that passes only through allChildrenMatch.
        PropertyBag2 props = readProperties((Paragraph) sourceNode.getAncestor(8));
        if (props.hasAny(PropertySet.PRIMARY_KEYS) || allChildrenMatch(range)) {
            sourceProps = props;
        }
    }

    /**
     * Reads para's keys before overwriting them, then writes those old values back over the clone,
     * so para keeps its own primary keys, and its secondary keys too whenever either side has a
     * primary key.
     */
    static void copyProperties(Paragraph para, PropertySet props) {
        PropertyBag2 original = readProperties(para);
        para.setProperties((PropertySet) props.deepClone());
        mergeProperties(original, para.getProperties());
    }

    /**
     * True when every paragraph that counts has a primary key and equals the one before it; an
     * empty list yields true. The start's enclosing paragraph is checked first.
     */
    private static boolean allChildrenMatch(FieldRange range) {
        PropertyBag2 previous = null;
        ArrayList list = NodeCollector.collect(range, 8);
        CompositeNode wrapper = range.getStart().getNode().getAncestor(8);
        if (wrapper != null) {
            list.add(0, wrapper);
        }

        for (int i = 0; i < list.size(); i++) {
            DocNode paragraph = (DocNode) list.get(i);
            // The last entry is skipped only when the range end node contains it and has no
            // content, so an empty trailing paragraph the range merely ends in does not decide the
            // result.
            if (i != list.size() - 1 || !range.getEnd().getNode().contains(paragraph) || !range.getEnd().getNode().hasNoContent()) {
                PropertyBag2 current = readProperties((Paragraph) paragraph);
                if (!current.hasAny(PropertySet.PRIMARY_KEYS)) {
                    return false;
                }
                if (previous != null) {
                    if (!current.sameAs(previous)) {
                        return false;
                    }
                }
                previous = current;
            }
        }
        return true;
    }

    /**
     * Returns explicit values plus inherited values that differ from the default; for example a
     * key set only in a style to a non-default value is included, while one left at its default is
     * not.
     */
    private static PropertyBag2 readProperties(Paragraph para) {
        PropertySet props = new PropertySet();
        if (para == null) {
            return props;
        }

        para.getProperties().copyTo(props, propertyKeys);
        for (int i : propertyKeys) {
            if (props.containsKey(i)) continue;
            Object value = para.getEffectiveProperty(i);
            if (!value.equals(PropertySet.getDefault(i))) {
                props.set(i, value);
            }
        }
        return props;
    }

    /**
     * Copies from the first bag into the second. Primary keys are always copied; secondary keys
     * only if either bag holds a primary key.
     */
    private static void mergeProperties(PropertyBag2 target, PropertyBag2 source) {
        if (target.hasAny(PropertySet.PRIMARY_KEYS) || source.hasAny(PropertySet.PRIMARY_KEYS)) {
            target.copyTo(source, PropertySet.SECONDARY_KEYS);
        }
        target.copyTo(source, PropertySet.PRIMARY_KEYS);
    }

    static void apply(FieldRange range, DocNode node) throws Exception {
        apply(range, node, null, null);
    }

    static void apply(FieldRange range, DocNode node, ChangeTracker tracker) throws Exception {
        apply(range, node, tracker, null);
    }

    private static void apply(FieldRange range, DocNode node, ChangeTracker tracker, NodeFilter filter) throws Exception {
        apply(range, node, tracker, filter, 6);
    }

    /**
     * An empty range changes nothing. The end is adjusted before the rewriter is built, since the
     * constructor reads properties and inline state from that range.
     */
    static void apply(FieldRange range, DocNode node, ChangeTracker tracker, NodeFilter filter, int flags) throws Exception {
        if (range.isEmpty()) {
            return;
        }

        FieldRange modifiedRange = range;
        // When the range ends at the end of a composite node, the end cursor is normalized on a
        // copy, inside the wrapper found by findWrapper when the end sits in a StructuredNode.
        boolean needsCopy = range.getEnd().getNode().isComposite() && range.getEnd().isAtEnd();
        if (needsCopy) {
            NodeCursor cursor = range.getEnd().copy();
            DocNode wrapper = null;
            if (range.getEnd().getNode().getContainer() instanceof StructuredNode) {
                wrapper = findWrapper(range.getEnd().getNode());
            }
            cursor.normalize(wrapper, true, false, false, false, false);
            modifiedRange = new FieldRange(range.getStart(), cursor);
        }

        ComposeRewriter rewriter = new ComposeRewriter(modifiedRange, node, tracker, filter, flags);
        rewriter.run();
    }

    /**
     * Returns the first node, starting with node itself, whose parent has type 32; null if the
     * root is reached first.
     */
    private static DocNode findWrapper(DocNode node) {
        for (DocNode cur = node; cur.getParentNode() != null; cur = cur.getParentNode()) {
            if (cur.getParentNode().getNodeType() == 32) {
                return cur;
            }
        }
        return null;
    }

    static FieldRange apply(FieldRange range, DocNode node, ChangeTracker tracker, RangeListener listener, boolean forward) throws Exception {
        return apply(range, node, tracker, listener,
                forward ? (TraversalMode) ForwardDirection.INSTANCE : (TraversalMode) BackwardDirection.INSTANCE);
    }

    static FieldRange apply(FieldRange range, DocNode node, ChangeTracker tracker, RangeListener listener, boolean forward, int flags) throws Exception {
        return apply(range, node, tracker, listener,
                forward ? (TraversalMode) ForwardDirection.INSTANCE : (TraversalMode) BackwardDirection.INSTANCE, flags);
    }

    static FieldRange apply(FieldRange range, DocNode node, ChangeTracker tracker, RangeListener listener, TraversalMode mode) throws Exception {
        return apply(range, node, tracker, listener, mode, 6);
    }

    /**
     * A cursor is taken at node before the insertion and another after it, so the returned range
     * spans what was inserted in front of node; the listener receives both the input range and
     * this one.
     */
    private static FieldRange apply(FieldRange range, DocNode node, ChangeTracker tracker, RangeListener listener, TraversalMode mode, int flags) throws Exception {
        NodeCursor cursor = NodeCursor.create(node);
        cursor.normalize(null, false, false, false, false, false);

        apply(range, node, tracker, listener, flags);

        NodeCursor endCursor = NodeCursor.create(node);
        FieldRange _range = new FieldRange(cursor, endCursor);
        if (listener != null) {
            listener.onApplied(range, _range);
        }
        return ResultFinalizer.finish(_range, mode);
    }

    /**
     * locateSplitNode must run first because it sets currentParent and splitNode, which every walk
     * callback reads.
     */
    private void run() throws Exception {
        locateSplitNode();
        walk();
    }

    /**
     * Only runs when some ancestor of the range start is a boundary node.
     */
    private void locateSplitNode() throws Exception {
        if (!hasSplitTarget()) return;

        NodeScanner scanner = new NodeScanner(getRange());
        // match is overwritten on every exit, so the scanner yields the last node whose exit it
        // saw.
        DocNode found = scanner.findFirstMatch();

        if (found == null) {
            return;
        }

        DocNode root = getRange().getStart().getNode();
        // Steps from found one level down toward root each time, stopping at the first boundary
        // node; reaching root means no split is needed.
        for (; found != root && !isBoundary(found); found = previousSibling(root, found)) {
            // linear scan to find split boundary
        }

        if (found == root) {
            return;
        }

        // Climbs past containers of a different category than the target, and past unclosed
        // breaks, so the rebuild starts above them.
        for (; needsWrap(found); found = found.getParentNode()) {
            // advance to wrap boundary
        }

        // Each rewritten level becomes currentParent, so the next level down is appended into it,
        // giving a nested chain of shells.
        for (DocNode probe = found; probe != root && canSplit(probe); probe = previousSibling(root, probe)) {
            rewriteNode(probe);
        }

        splitNode = found;
    }

    private boolean hasSplitTarget() {
        DocNode node = getRange().getStart().getNode();
        for (; node != null; node = node.getParentNode()) {
            if (isBoundary(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types 5, 18 and 35, or range start or end markers whose type is not inline.
     */
    private static boolean isBoundary(DocNode node) {
        switch (node.getNodeType()) {
            case 5:
            case 18:
            case 35:
                return true;
            default:
                return (BorderSprmWriter.isRangeStart(node) || BorderSprmWriter.isRangeEnd(node))
                        && !BorderSprmWriter.isInlineNodeType(node.getNodeType());
        }
    }

    private boolean needsWrap(DocNode node) {
        if (node.getCategory() == 4 && sourceNode.getCategory() != 4) {
            return true;
        }
        if (node.getCategory() == 5 && sourceNode.getCategory() != 5) {
            return true;
        }
        return node.getNodeType() == 35
                && !((BreakNode) node).isClosed();
    }

    // Walks up from start and returns the ancestor whose parent is target.
    private static DocNode previousSibling(DocNode start, DocNode target) {
        // target must be a proper ancestor of start, since the loop only stops on reaching it.
        DocNode prev = start;
        while (prev.getParentNode() != target) {
            prev = prev.getParentNode();
        }
        return prev;
    }

    /**
     * prepareNode runs before the shell is inserted so any split of the target happens first; the
     * shell then becomes the parent for later copies.
     */
    private void rewriteNode(DocNode node) throws Exception {
        DocNode built = buildNode(node, false);
        prepareNode(node);
        replaceNode(node, built);
        currentParent = (CompositeNode) built;
    }

    /**
     * Paragraph copies take sourceProps over their own values, using the key rules of
     * mergeProperties.
     */
    private DocNode buildNode(DocNode node, boolean arg) throws Exception {
        DocNode built = copyNode(node, changeTracker, nodeFilter, shouldReplaceTail(), arg);
        if (sourceProps != null && built != null && built.getNodeType() == 8) {
            mergeProperties(sourceProps, ((Paragraph) built).getProperties());
        }
        return built;
    }

    /**
     * Only top-level nodes can split the target. For types 5, 8 and 28, a row is opened when the
     * range holds no type-2 node and the node has children or the target is not composite; a range
     * containing type 2 splits the paragraph instead.
     */
    private void prepareNode(DocNode node) {
        if (hasParent()) {
            return;
        }

        switch (node.getNodeType()) {
            case 5:
            case 8:
            case 28:
                if (!getRange().containsNodeType(2)) {
                    if (node.getFirstChild() != null || !sourceNode.isComposite()) {
                        writeOpening();
                        return;
                    }
                    break;
                }
                wrapSource(node);
                return;
            case 2:
                writeOpening();
                break;
        }
    }

    /**
     * At top level with flag 8 set, leaving the node right after an inline range end triggers
     * handleBoundary. Inside a rebuilt chain, the finished shell becomes cursor and currentParent
     * moves to its parent, or to null when leaving splitNode.
     */
    @Override
    protected final void onNodeExit() {
        if (!isInRange()) return;

        if (!hasParent()) {
            if (isInlineFlag() && BorderSprmWriter.isInlineNodeType(getRange().getEnd().getNode().getNodeType())
                    && getRange().getEnd().getNode().getNextSibling() == getCurrentNode()) {
                handleBoundary(getCurrentNode());
            }
            return;
        }

        cursor = currentParent;
        currentParent = getCurrentNode() != splitNode ? currentParent.getParentNode() : null;
    }

    /**
     * In the inline case the node's children are copied one by one instead of the node itself,
     * followed by a single boundary step.
     */
    @Override
    protected final void processChildren() throws Exception {
        if (!isInRange()) return;

        if (isInlineCase()) {
            inlineMode = false;
            Iterator iterator = ((CompositeNode) getCurrentNode()).getChildNodes(0, false).iterator();
            while (iterator.hasNext()) {
                DocNode child = (DocNode) iterator.next();
                if (child.isComposite()) {
                    processComposite(child);
                } else {
                    emitNode(child);
                }
            }
            handleBoundary(getCurrentNode());
        } else {
            processComposite(getCurrentNode());
        }
    }

    private void processComposite(DocNode node) throws Exception {
        prepareNode(node);
        emitNode(node);
    }

    /**
     * Falls back to sourceNode while cursor is still null.
     */
    private boolean isInlineCase() {
        DocNode node = cursor != null ? cursor : sourceNode;
        return inlineMode && getCurrentNode().getCategory() == 3 && node.getCategory() == 6;
    }

    /**
     * Nodes outside the range are skipped whole. Inside a chain, and for boundary nodes, only a
     * shell is copied and children follow through the walk.
     */
    @Override
    protected final void onNodeStart() throws Exception {
        if (!isInRange()) {
            skipChildren();
            return;
        }

        if (hasParent() || isBoundary(getCurrentNode())) {
            rewriteNode(getCurrentNode());
            return;
        }

        // The first child of an inline category-3 start node is not treated as a boundary.
        DocNode node = getRange().getStart().getNode();
        if (isInlineFlag() && BorderSprmWriter.isInlineNodeType(node.getNodeType())
                && node.getCategory() == 3 && node.getFirstChild() == getCurrentNode()) {
            return;
        }

        handleBoundary(getCurrentNode());
    }

    /**
     * Setting cursor to sourceNode first makes currentCursor resolve from the target rather than
     * from the previous anchor; only types 8 and 2 do anything.
     */
    private void handleBoundary(DocNode node) {
        switch (node.getNodeType()) {
            case 8:
                wrapSource(node);
                cursor = sourceNode;
                cursor = currentCursor();
                cursorSet = true;
                return;
            case 2:
                writeOpening();
                cursor = sourceNode;
                cursor = currentCursor();
                cursorSet = true;
                return;
        }
    }

    @Override
    protected final void processNode() throws Exception {
        emitNode(getCurrentNode());
    }

    /**
     * Suppression applies only after markWritten has run.
     */
    private void emitNode(DocNode node) throws Exception {
        if (suppressNodes && hasSkipFlag(node)) {
            return;
        }
        replaceNode(node, buildNode(node, true));
    }

    /**
     * With the default flags 6, bit 2 is set, so inline nodes are accepted.
     */
    @Override
    protected final boolean acceptsNode(DocNode node) {
        return (flags & 2) != 0 && BorderSprmWriter.isInlineNodeType(node.getNodeType());
    }

    /**
     * A null copy is dropped. Order of preference: open parent, then sibling chain after cursor,
     * then child insertion.
     */
    private void replaceNode(DocNode node, DocNode replacement) {
        if (replacement == null) {
            return;
        }

        if (hasParent()) {
            addToParent(replacement);
        } else if (cursor != null && !cursorSet) {
            chainReplace(node, replacement);
        } else {
            appendReplace(node, replacement);
        }
    }

    private void addToParent(DocNode node) {
        currentParent.appendChild(node);
    }

    /**
     * cursor advances to the value insertNext returns, so consecutive copies keep their order.
     */
    private void chainReplace(DocNode node, DocNode replacement) {
        cursor = resolveCursor(node);
        cursor = cursor.insertNext(replacement);
    }

    /**
     * wasNull is read before resolveCursor, which replaces a null cursor with sourceNode; only in
     * that case does the inserted copy become the new anchor.
     */
    private void appendReplace(DocNode node, DocNode replacement) {
        boolean wasNull = cursor == null;
        cursor = resolveCursor(node);
        cursor.insertChild(replacement);
        if (wasNull) {
            cursor = replacement;
        }
    }

    /**
     * States 4 and 5 re-anchor cursor on the current node when no chain is open.
     */
    @Override
    protected final void onStateChanged(int state) {
        if (hasParent()) {
            return;
        }
        switch (state) {
            case 4:
            case 5:
                cursor = currentCursor();
                break;
        }
    }

    /**
     * With trailing set a paragraph is inserted at the target before the break is written.
     */
    private void markWritten(boolean trailing) {
        if (modified) {
            return;
        }

        writer.moveTo(sourceNode);
        if (trailing) {
            writer.insertParagraph();
        }
        writer.write(BreakType.BREAK);
        modified = true;
        suppressNodes = true;
    }

    /**
     * Skipped when already modified, when the target shares the node's category, or when the
     * target is a collapsed type-21 node.
     */
    private void wrapSource(DocNode node) {
        if (modified || sourceNode.getCategory() == node.getCategory()) {
            return;
        }
        if (sourceNode.getNodeType() == 21 && sourceNode.isCollapsed()) {
            return;
        }

        writer.moveTo(sourceNode);
        AttributeSink attrs = writer.getCurrentParagraph().getAttributes();
        // The attributes are cloned before insertParagraph and applied afterwards, so the
        // paragraph the writer lands in keeps the target's attributes.
        AttributeSink saved = (AttributeSink) attrs.deepClone();
        writer.insertParagraph();
        writer.getCurrentParagraph().setAttributes(saved);
        syncProperties(writer.getCurrentParagraph().getNextSibling());
        modified = true;
    }

    /**
     * Needs flag 1 and a paragraph; it copies the formatting of the paragraph at the range start
     * onto node.
     */
    private void syncProperties(DocNode node) {
        if (!isSyncEnabled()) return;
        if (node == null || node.getNodeType() != 8) return;

        Paragraph para = (Paragraph) node;
        DocNode first = getRange().getStart().getNode();
        DocNode probe = first;
        // An inline start outside category 6 is resolved with findParagraph, anything else through
        // its type-8 ancestor.
        if (BorderSprmWriter.isInlineNodeType(first.getNodeType()) && probe.getCategory() != 6) {
            probe = BorderSprmWriter.findParagraph(probe);
        } else {
            probe = BorderSprmWriter.findAncestor(probe, 8);
        }

        DocNode other = probe;
        if (other != null && other.getNodeType() == 8) {
            Paragraph otherPara = (Paragraph) other;
            // With sourceProps set, node keeps its own primary keys via copyProperties; otherwise
            // the other paragraph's properties replace them entirely.
            if (sourceProps != null) {
                copyProperties(para, otherPara.getProperties());
            } else {
                para.setProperties((PropertySet) otherPara.getProperties().deepClone());
            }
            para.setAttributes((AttributeSink) otherPara.getAttributes().deepClone());
        }
    }

    /**
     * Nothing happens unless the target lies under a type-3 ancestor. A type-20 ancestor is
     * checked before type 18, so a target under both gets the trailing paragraph.
     */
    private void writeOpening() {
        if (sourceNode.getAncestor(3) == null) return;

        if (sourceNode.getAncestor(20) != null) {
            markWritten(true);
            return;
        }
        if (sourceNode.getAncestor(18) != null) {
            markWritten(false);
            return;
        }
        if (modified) return;

        writer.moveTo(sourceNode);
        // Uses the type-2 cell around the range end. With no such ancestor, no row is opened.
        CellNode cell = (CellNode) BorderSprmWriter.findAncestor(getRange().getEnd().getNode(), 2);
        if (cell == null) return;
        int styleId = cell.getFormat().getId();
        writer.applyFormat(styleId);

        // Only with flag 0x10 and when the range starts in a different cell: the end cell's items
        // go to the writer's current row, then the start cell's items, except empty runs, are
        // cloned into the end cell.
        if (isCopyProperties()) {
            CellNode otherCell = (CellNode) BorderSprmWriter.findAncestor(getRange().getStart().getNode(), 2);
            if (cell != otherCell) {
                for (Property item : cell.getCells().toArray()) {
                    writer.getCurrentRow().getCells().add(item);
                }
                for (Property item : otherCell.getCells().toArray()) {
                    if (!isEmptyRun(item)) {
                        cell.getCells().add(item.cloneNode(true));
                    }
                }
            }
        }

        // A paragraph target is moved to the front of the new row's first cell.
        if (sourceNode.getNodeType() == 8) {
            writer.getCurrentRow().getFirstCell().prependChild(sourceNode);
        }
        applyTrailingProps();
        // A paragraph left empty by the writer is removed.
        if (!writer.getCurrentParagraph().hasChildNodes()) {
            writer.getCurrentParagraph().remove();
        }
        modified = true;
    }

    /**
     * True only for an item with exactly one entry whose first paragraph has no children; an item
     * without children is not counted as empty.
     */
    private static boolean isEmptyRun(Property item) {
        if (!item.hasChildNodes()) return false;
        if (item.getCount() != 1) return false;
        Paragraph para = item.getFirstParagraph();
        if (para == null) return false;
        return !para.hasChildNodes();
    }

    /**
     * Gives the row before the writer's current row a clone of the start cell's row format, then
     * syncs its first block.
     */
    private void applyTrailingProps() {
        if (!isSyncEnabled()) return;
        CellNode cell = (CellNode) writer.getCurrentRow().getPreviousSibling();
        if (cell == null) return;

        cell.setRowFormat((ParaProps) ((CellNode) BorderSprmWriter.findAncestor(getRange().getStart().getNode(), 2)).getRowFormat().deepClone());
        syncProperties(cell.getFirstCell().getFirstBlock());
    }

    private DocNode currentCursor() {
        return resolveCursor(getCurrentNode() != null ? getCurrentNode() : getRange().getStart().getNode());
    }

    /**
     * Returns cursor when categories already match; before cursorSet it searches up from cursor,
     * then down its last children; afterwards it searches up from sourceNode.
     */
    private DocNode resolveCursor(DocNode node) {
        // This side effect also leaves cursor non-null for the caller.
        if (cursor == null) {
            cursor = sourceNode;
        }
        if (node.getCategory() == cursor.getCategory()) {
            return cursor;
        }
        if (isInlineTarget(node)) {
            return cursor;
        }
        if (!cursorSet) {
            DocNode found = findMatching(node, cursor);
            return found != null ? found : findCompositeMatch(node, cursor);
        }
        return findMatching(node, sourceNode);
    }

    private boolean isInlineTarget(DocNode node) {
        return inlineMode && node.getCategory() == 3
                && BorderSprmWriter.isInlineNodeType(node.getNodeType())
                && cursor.getCategory() == 6;
    }

    /**
     * Climbs until the category matches, returning null past the root. A category-7 node stops the
     * climb at the first node whose parent contains it.
     */
    private static DocNode findMatching(DocNode node, DocNode cur) {
        while (cur != null && cur.getCategory() != node.getCategory()) {
            if (node.getCategory() == 7 && cur.getParentNode().containsNode(node)) {
                return cur;
            }
            cur = ascendToComposite(cur.getParentNode());
        }
        return cur;
    }

    /**
     * Descends through last children while they are composite and mismatched; the result may be a
     * non-composite node or null.
     */
    private static DocNode findCompositeMatch(DocNode node, DocNode cur) {
        while (cur != null && cur.isComposite() && cur.getCategory() != node.getCategory()) {
            cur = descendToComposite(((CompositeNode) cur).getLastChild());
        }
        return cur;
    }

    private boolean hasParent() {
        return currentParent != null;
    }

    /**
     * Only paragraphs can be skipped.
     */
    private static boolean hasSkipFlag(DocNode node) {
        if (node.getNodeType() != 8) {
            return false;
        }
        return ((Paragraph) node).isSuppressed();
    }

    private boolean isSyncEnabled() {
        return (flags & 1) != 0;
    }

    private boolean isCopyProperties() {
        return (flags & 0x10) != 0;
    }

    private boolean shouldReplaceTail() {
        return (flags & 4) != 0;
    }

    private boolean isInlineFlag() {
        return (flags & 8) != 0;
    }

    private static int[] buildPropertyKeys() {
        BitFlagSet flagSet = new BitFlagSet();
        flagSet.addAll(PropertySet.PRIMARY_KEYS);
        flagSet.addAll(PropertySet.SECONDARY_KEYS);
        return flagSet.toArray();
    }

    /**
     * Walks the range without entering any children, to find a single node for locateSplitNode.
     */
    static final class NodeScanner extends BaseWalker {
        private DocNode match;

        NodeScanner(FieldRange range) {
            super(range);
        }

        final DocNode findFirstMatch() throws Exception {
            walk();
            return match;
        }

        @Override
        protected final void onNodeExit() {
            match = getCurrentNode();
        }

        @Override
        protected final void onNodeStart() {
            skipChildren();
        }
    }
}
