/*
 * Deletes the nodes inside a field range and then, if asked, joins the pieces left on either side
 * of it. The walk calls collectRangeNodes, collectNode and collectBookmarkEnd, which only record
 * nodes: inner nodes go to nodesToRemove and range-end composites go to rangeEnds. performRemoval
 * deletes the recorded nodes after the walk, then applyJoinMode merges each recorded end into
 * whatever now comes before it. Join mode 1 moves content backward into the preceding node, and
 * join mode 2 moves the preceding node's content forward into the end node. The static helpers are
 * the usual entry points and create one remover per call.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import java.util.ArrayList;
import java.util.Iterator;

class RangeRemover extends BaseWalker {
    private int joinMode;
    private ArrayList<DocNode> nodesToRemove = new ArrayList<DocNode>();
    private ArrayList<CompositeNode> rangeEnds = new ArrayList<CompositeNode>();
    private boolean includeBoundary;
    private boolean suspended;

    /**
     * Throws for column ranges before any state is set, so such a remover is never built.
     */
    RangeRemover(FieldRange range, int joinMode, boolean includeBoundary) {
        super(range);
        if (range.isColumnRange())
            throw new IllegalArgumentException("Table column bookmark range removal is not supported.\r\nParameter name: range");

        this.joinMode = joinMode;
        this.includeBoundary = includeBoundary;
    }

    /**
     * Removes startNode and each following sibling up to but not including endNode; a null endNode
     * removes through the last sibling. The next sibling is read before each remove because the
     * removed node's links can no longer be used.
     */
    static void removeRange(DocNode startNode, DocNode endNode) {
        if (endNode != null && endNode.getParentNode() != startNode.getParentNode())
            throw new IllegalArgumentException("Start and end nodes must have the same parent.");

        DocNode curNode = startNode;
        while (curNode != endNode) {
            DocNode nextNode = curNode.getNextSibling();
            curNode.remove();
            curNode = nextNode;
        }
    }

    /**
     * Both ends are included, and join mode 1 is used through removeBetween.
     */
    static void removeRangeInclusive(DocNode startNode, DocNode endNode) throws Exception {
        removeBetween(startNode, true, endNode, true);
    }

    static void removeBetween(DocNode startNode, boolean fSpan, DocNode endNode, boolean fSpot) throws Exception {
        removeBetweenMode(startNode, fSpan, endNode, fSpot, 1);
    }

    /**
     * The two flags go into the FieldRange, which decides whether the start and end nodes
     * themselves are in the range.
     */
    static void removeBetweenMode(DocNode startNode, boolean fSpan, DocNode endNode, boolean fSpot, int joinMode) throws Exception {
        FieldRange fieldRange = new FieldRange(startNode, fSpan, endNode, fSpot);
        execute(fieldRange, joinMode, false);
    }

    static void execute(FieldRange range, int joinMode, boolean includeBoundary) throws Exception {
        // The boundary flag is not passed on; the remover is always created without it.
        RangeRemover remover = new RangeRemover(range, joinMode, false);
        try {
            remover.performRemoval();
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Removal waits until the walk has finished. Joining comes last so that the previous sibling
     * of each range end is the surviving node just before the deleted span.
     */
    final void performRemoval() throws Exception {
        walk();

        removeCollected();
        applyJoinMode(this.joinMode);
    }

    protected void removeCollected() {
        for (DocNode node : nodesToRemove) {
            node.remove();
        }
    }

    /**
     * Mode 0 leaves the fragments apart. Any mode other than 0, 1 or 2 throws, but only after the
     * collected nodes have already been removed.
     */
    final void applyJoinMode(int joinMode) {
        switch (joinMode) {
            case 0:
                return;
            case 1:
                mergeComposites();
                return;
            case 2:
                mergeCells();
                return;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: joinMode");
        }
    }

    /**
     * Ends that are already detached are skipped, because their parent was among the removed
     * nodes. The node before an end is found as its previous sibling, or as its previous node in
     * document order when its level is 6. Ends with node type 5, and neighbours with type 5 or 28,
     * are left alone.
     */
    private void mergeComposites() {
        for (CompositeNode node : rangeEnds) {
            CompositeNode compositeNode = node;
            if (compositeNode.getParentNode() != null) {
                DocNode insertAfter = compositeNode.getNodeLevel() != 6 ? compositeNode.getPreviousSibling() : compositeNode.getPreviousNode();
                if (insertAfter != null && insertAfter.getNodeType() != 5 && compositeNode.getNodeType() != 5 && insertAfter.getNodeType() != 28) {
                    // curNode is the point after which moved children are placed: the last child
                    // of a composite neighbour, or the neighbour itself. insertAfter then becomes
                    // the container that receives them.
                    DocNode curNode = insertAfter.isComposite() ? (DocNode) ((CompositeNode) insertAfter).getLastChild() : (DocNode) insertAfter;
                    insertAfter = insertAfter.isComposite() ? (DocNode) insertAfter : (DocNode) insertAfter.getParentNode();
                    if (compositeNode.getNodeType() == 2) {
                        CellNode destCell = (CellNode) insertAfter;
                        CellNode srcCell = (CellNode) compositeNode;
                        RowNode destRow = destCell.getParentRow();
                        RowNode srcRow = srcCell.getParentRow();
                        // For cells, the whole source row's children are appended after the
                        // destination row's last child, not just the cell's content.
                        destRow.insertRangeAfter(srcRow.getFirstChild(), null, destRow.getLastChild());

                        // Properties go to the cell after the source cell and only fill keys that
                        // are missing or at default there.
                        if (srcCell.getNextSibling() != null)
                            copyProperties(srcCell, (CellNode) srcCell.getNextSibling());
                    } else {
                        CompositeNode compositeInsertAfter = (CompositeNode) insertAfter;
                        compositeInsertAfter.insertRangeAfter(compositeNode.getFirstChild(), null, curNode);
                        if (compositeNode.getNodeLevel() != 6)
                            compositeInsertAfter.insertRangeAfter(compositeNode.getPreviousSibling().getNextSibling(), compositeNode, curNode);
                    }

                    // The emptied end node is removed after its content has moved.
                    compositeNode.remove();
                }
            }
        }
    }

    /**
     * Unlike mergeComposites, the end node itself must also not have type 28 or 35 here, and a
     * neighbour that is composite is used directly as the destination.
     */
    private void mergeCells() {
        for (CompositeNode node : rangeEnds) {
            CompositeNode compositeNode = node;
            DocNode insertAfter = compositeNode.getNodeLevel() != 6 ? compositeNode.getPreviousSibling() : compositeNode.getPreviousNode();
            if (compositeNode.getParentNode() != null && insertAfter != null && compositeNode.getNodeType() != 5 && insertAfter.getNodeType() != 5 && compositeNode.getNodeType() != 28 && compositeNode.getNodeType() != 35) {
                insertAfter = !insertAfter.isComposite() ? (DocNode) insertAfter.getParentNode() : (DocNode) insertAfter;
                if (compositeNode.getNodeType() == 2)
                    mergeRows((CellNode) insertAfter, (CellNode) compositeNode);
                else
                    removeOrMergeNode((CompositeNode) insertAfter, compositeNode);
            }
        }
    }

    /**
     * At the call site srcCell is the neighbour and destCell is the range end. The neighbour row's
     * children go in front of the end row's first child, the neighbour's properties fill gaps in
     * the end cell, and the neighbour cell is removed.
     */
    private static void mergeRows(CellNode srcCell, CellNode destCell) {
        RowNode srcRow = srcCell.getParentRow();
        RowNode destRow = destCell.getParentRow();

        destRow.insertRangeBefore(srcRow.getFirstChild(), null, destRow.getFirstChild());
        copyProperties(srcCell, destCell);
        srcCell.remove();
    }

    /**
     * First the siblings between destNode and srcNode are moved to the front of srcNode. For type
     * 27 directly inside destNode, srcNode's children are lifted into destNode in its place; all
     * other cases go to removeOrMergeSection.
     */
    private static void removeOrMergeNode(CompositeNode destNode, CompositeNode srcNode) {
        if (srcNode.getNodeLevel() != 6)
            srcNode.insertRangeBefore(destNode.getNextSibling(), srcNode, srcNode.getFirstChild());

        if (srcNode.getNodeType() == 27 && destNode == srcNode.getParentNode()) {
            UndoScope undoScope = new UndoScope(srcNode.getOwnerContext());
            try {
                destNode.insertRangeBefore(srcNode.getFirstChild(), null, srcNode);
            } finally {
                undoScope.dispose();
            }

            srcNode.remove();
        } else
            removeOrMergeSection(destNode, srcNode);
    }

    /**
     * When revisions are tracked and the destination is a Table, the table is marked deleted and
     * stays in the tree. In every other case its children move to the front of srcNode and the
     * emptied destination is removed.
     */
    private static void removeOrMergeSection(CompositeNode destNode, CompositeNode srcNode) {
        DocumentContext docContext = destNode.getDocumentContext();
        boolean preserve = docContext.isTrackingRevisions() && destNode instanceof Table;
        if (!preserve) {
            UndoScope undoScope = new UndoScope(docContext);
            try {
                srcNode.insertRangeBefore(destNode.getFirstChild(), null, srcNode.getFirstChild());
            } finally {
                undoScope.dispose();
            }

            destNode.remove();
        } else {
            BorderSprmWriter.markDeleted((Table) destNode, docContext.getRevisionOptions());
        }
    }

    private static void copyProperties(CellNode srcCell, CellNode destCell) {
        // A destination property is replaced only when it is absent or default. The default one is
        // removed first so the key does not appear twice.
        for (Property property : srcCell.getProperties().toArray()) {
            Property cellProperty = destCell.getProperties().findByKey(property.getKey());
            if (cellProperty == null || cellProperty.isDefault()) {
                if (cellProperty != null)
                    cellProperty.remove();

                destCell.getProperties().add(property);
            }
        }
    }

    /**
     * While suspended, collectRangeNodes and collectNode record nothing, but collectBookmarkEnd
     * still records range ends.
     */
    protected final void suspendCollection() {
        this.suspended = true;
    }

    protected final void resumeCollection() {
        this.suspended = false;
    }

    @Override
    protected final void collectRangeNodes() {
        if (this.suspended)
            return;

        if (isSpanningRowEnd(getCurrentNode())) {
            CompositeNode srcRow = (CompositeNode) getCurrentNode();
            DocNode insertAfter;
            // Goes down the chain of first content children while they are composite and not at
            // level 6. At each level every later sibling is recorded, so only the first-child
            // chain survives. The deepest node's own children are then all recorded.
            while ((insertAfter = srcRow.getFirstContentChild()) != null && insertAfter.isComposite() && insertAfter.getNodeLevel() != 6) {
                srcRow = (CompositeNode) insertAfter;
                for (DocNode childNode = insertAfter.getNextSibling(); childNode != null; childNode = childNode.getNextSibling())
                    addToRemoveList(childNode);
            }
            Iterator iterator = srcRow.iterator();
            while (iterator.hasNext())
                addToRemoveList((DocNode) iterator.next());
        } else {
            addToRemoveList(getCurrentNode());
        }
    }

    /**
     * Every node recorded for deletion passes through here.
     */
    protected void addToRemoveList(DocNode node) {
        CollectionUtil.add(nodesToRemove, node);
    }

    private boolean isSpanningRowEnd(DocNode node) {
        DocNode spanningRowEnd = getRange().getEndPosition().getNode();
        // This can only be true when includeBoundary is set; a remover built by execute always
        // answers false.
        if (this.includeBoundary) {
            DocNode nodeEnd = spanningRowEnd;
            return BorderSprmWriter.isRangeNodeType(spanningRowEnd.getNodeType()) && spanningRowEnd.getEnclosingNode() == node && spanningRowEnd.getNodeLevel() != 6;
        }
        return false;
    }

    @Override
    protected final void collectBookmarkEnd() {
        // A node that is the spanning row end is not recorded as a range end. Every other current
        // node is cast to CompositeNode, so the walk must only call this for composite nodes.
        if (!isSpanningRowEnd(getCurrentNode()))
            CollectionUtil.add(rangeEnds, (CompositeNode) getCurrentNode());
    }

    @Override
    protected void collectNode() {
        if (this.suspended)
            return;

        addToRemoveList(getCurrentNode());
    }
}
