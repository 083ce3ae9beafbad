/*
 * Walks the nodes of a field range once, matching accepted field starts (type 22) with their ends
 * (type 23) or leaf nodes (type 24) on a stack, and then deletes what the walk recorded. Unmatched
 * ends and leaves are removed outright, and each outermost start-to-end or start-to-leaf pair is
 * removed as a range. Starts still open at the end are removed up to the last node visited. Nodes
 * of other types seen while no field is open become the returned range.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.Stack2;

final class ResultFinalizer {

    private Stack2<ChildNode> stack = new Stack2<ChildNode>();
    private ArrayList<Node2> toRemove = new ArrayList<Node2>();
    private ArrayList<NodePair> toReplace = new ArrayList<NodePair>();

    private ResultFinalizer() {
    }

    /**
     * Returns a range from the first to the last node seen outside any open field, or null when no
     * such node was seen; deletions are only queued during the loop and carried out after it.
     */
    static FieldRange collectMatching(FieldRange fieldRange, TraversalMode fieldType) throws Exception {
        // Make sure the range has a start position before iterating.
        if (!fieldRange.getStart().isPositioned())
            fieldRange.getStart().moveToFirst();

        AreaSeriesBuilder nodeSourceBuilder = new AreaSeriesBuilder(fieldRange);
        try {
            Node2 lastNode = null;
            Node2 startNode = null;
            Node2 endNode = null;

            // A fresh instance per call, so the stack and both pending lists start empty.
            ResultFinalizer rem = new ResultFinalizer();
            while (nodeSourceBuilder.moveNext(true, true)) {
                lastNode = nodeSourceBuilder.getCurrentNode();

                switch (lastNode.getNodeType()) {
                    case 22: {
                        FieldStart fs = (FieldStart)lastNode;
                        if (fieldType.accepts(fs))
                            rem.pushStart(fs);

                        break;
                    }

                    case 23: {
                        ElementNode2 end = (ElementNode2)lastNode;
                        if (fieldType.accepts(end))
                            rem.handleEnd(end);
                        break;
                    }

                    case 24: {
                        DisplayNode child = (DisplayNode)lastNode;
                        if (fieldType.accepts(child))
                            rem.handleLeaf(child);
                        break;
                    }

                    default: {
                        // Only track nodes that lie outside any open field.
                        if (!rem.hasOpenNodes()) {
                            if (startNode == null)
                                startNode = lastNode;

                            endNode = lastNode;
                        }
                        break;
                    }
                }
            }

            // Queued removals run before the leftover stack is flushed; lastNode is the final node
            // returned, or null if none was, in which case nothing was pushed and flushStack does
            // nothing.
            rem.applyChanges();
            rem.flushStack(lastNode);

            return (startNode != null) ? new FieldRange(startNode, endNode) : null;
        } finally {
        }
    }

    private void pushStart(FieldStart start) {
        stack.push(start);
    }

    /**
     * With no open field the end is orphaned and queued for removal; otherwise it closes the start
     * on top of the stack, and only an outermost pair is queued unless FieldUtils asks to keep the
     * start open.
     */
    private void handleEnd(ElementNode2 accessor) {
        if (hasOpenNodes()) {
            ChildNode field = stack.pop();
            if (field.getNodeType() != 22) {
                // Not the current, correct item. Just put it back...
                stack.push(field);
                return;
            }

            // A nested field keeps its end node on the stack; only the outermost one is recorded.
            if (hasOpenNodes())
                stack.push(accessor);
            else if (FieldUtils.shouldKeepOpen((FieldStart)field, accessor))
                stack.push(field);
            else
                CollectionUtil.addAndGetIndex(toReplace, new NodePair(field, accessor));
        } else
            CollectionUtil.addAndGetIndex(toRemove, accessor);
    }

    /**
     * A leaf pops whatever is on top; only when that was a start and the stack is then empty is
     * the start-to-leaf pair queued, otherwise the popped item is simply dropped.
     */
    private void handleLeaf(DisplayNode accessor) {
        if (hasOpenNodes()) {
            ChildNode field = stack.pop();
            if ((field.getNodeType() == 22) && !hasOpenNodes())
                CollectionUtil.addAndGetIndex(toReplace, new NodePair(field, accessor));
        } else
            CollectionUtil.addAndGetIndex(toRemove, accessor);
    }

    /**
     * Pops down to the bottom item, the earliest still open, and removes everything from it
     * through the last visited node in one inclusive range.
     */
    private void flushStack(Node2 currentNode) throws Exception {
        if (hasOpenNodes()) {
            ChildNode firstItem;
            do {
                firstItem = stack.pop();
            }
            while (stack.size() > 0);

            RangeRemover.removeRangeInclusive(firstItem, currentNode);
        }
    }

    /**
     * Single removals go first, then each recorded pair is removed with both ends included.
     */
    private void applyChanges() throws Exception {
        for (Node2 child : toRemove)
            child.remove();

        for (NodePair pair : toReplace)
            RangeRemover.removeBetweenMode(pair.first, true, pair.second, true, 2);
    }

    private boolean hasOpenNodes() {
        return (stack.size() > 0);
    }

    /**
     * A start node paired with the end or leaf that closes it.
     */
    final static class NodePair {
        NodePair(Node2 first, Node2 second) {
            this.first = first;
            this.second = second;
        }

        Node2 first;
        Node2 second;
    }
}
