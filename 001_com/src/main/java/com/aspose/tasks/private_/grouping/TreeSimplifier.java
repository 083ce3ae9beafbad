/*
 * Rearranges a tree of layout nodes in place. FloatingImage nodes act as groups whose rows are
 * Cell wrappers, and the passes move, wrap, merge or flatten the nodes held by those cells.
 * simplify and mergeAll first recurse into visible nested groups. They then repeat their passes on
 * the current group, pruning after each round that changed something, until a round changes
 * nothing, and finish with absorbLeaves and mergeGroups. The passes skip cells found in a shared
 * SortedNodeList of processed cells and find candidates through the group's spatial queries.
 * normalize runs a separate two-pass NodeRewriter cycle and returns the root it ends with.
 */
package com.aspose.tasks.private_.grouping;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.geometry.Relations;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.CompositeTextGrouping;
import com.aspose.tasks.private_.layout.EmptyNode;
import com.aspose.tasks.private_.layout.FloatingImage;
import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.TextLine;
import com.aspose.tasks.private_.settings.Config;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TreeSimplifier {

    /**
     * Starts the recursive simplification with an empty processed list, so no cell is skipped on
     * the first level.
     */
    public static void simplify(FloatingImage group) {
        simplifyWith(group, new SortedNodeList());
    }

    /**
     * Works bottom-up: nested groups are simplified before the passes run on this group, so the
     * passes see children that are already reduced. Each nested group is entered through simplify,
     * so it gets its own fresh processed list rather than the one passed here. A null group is
     * ignored.
     */
    public static void simplifyWith(FloatingImage group, SortedNodeList processed) {
        if (group == null) {
            return;
        }

        for (Cell row : group) {
            if (processed.containsItem(row)) {
                continue;
            }

            // Hidden child groups are not descended into.
            if (!row.getNode().isVisible()) {
                continue;
            }

            if (row.getNode() instanceof FloatingImage) {
                simplify((FloatingImage) row.getNode());
            }
        }

        // An invisible group still has its visible children simplified above; only its own passes
        // are skipped.
        if (!group.isVisible()) {
            return;
        }
        mergeInner(group, processed);
    }

    /**
     * Like simplify, but the repeated step is only the strict form of mergeCandidates. This form
     * also requires comparable heights before it attaches a neighbour. A null group is ignored,
     * and each recursion level builds its own processed list.
     */
    public static void mergeAll(FloatingImage group) {
        if (group == null) {
            return;
        }

        SortedNodeList processed = new SortedNodeList();
        for (Cell row : group) {
            if (processed.containsItem(row)) {
                continue;
            }

            if (!row.getNode().isVisible()) {
                continue;
            }

            if (row.getNode() instanceof FloatingImage) {
                mergeAll((FloatingImage) row.getNode());
            }
        }

        if (!group.isVisible()) {
            return;
        }

        boolean done;
        do {
            done = false;
            // strict is true here, so mergeCandidates rejects pairs whose height ratio is 2.5 or
            // more.
            done |= mergeCandidates(group, processed, true);
            if (done) {
                // Pruning only after a changing round keeps the group's rows consistent before the
                // next search for candidates.
                group.prune();
            }
        } while (done);
        // These two passes run once, after the loop has settled.
        absorbLeaves(group, processed);
        mergeGroups(group, processed);
    }

    /**
     * Walks up the parent chain until it finds a FloatingImage, which may be the node itself.
     * isRoot is a one-element array used as an out-parameter. It is set to true when a group is
     * found and to false when the chain ends at null without one.
     */
    public static TextGroupingBase findFirstGroup(TextGroupingBase node, boolean[] isRoot) {
        if (node == null) {
            isRoot[0] = false;
            return null;
        }

        if (node instanceof FloatingImage) {
            isRoot[0] = true;
            return node;
        }

        return findFirstGroup(node.getParent(), isRoot);
    }

    /**
     * Builds a Block tree that mirrors the group. Each nested FloatingImage becomes a nested Block
     * built by the same recursion, and every other node is added to the copy as it is. A null
     * group gives null.
     */
    public static Block copyToList(FloatingImage group) {
        if (group == null) {
            return null;
        }

        Block copy = new Block();
        for (Cell row : group) {
            if (row.getNode() instanceof FloatingImage) {
                copy.add((TextGroupingBase) copyToList(((FloatingImage) row.getNode())));
            } else {
                copy.add(row.getNode());
            }
        }

        return copy;
    }

    /**
     * Runs six passes in every round. |= does not short-circuit, so later passes still run after
     * an earlier one reports a change. The loop ends only when a whole round changes nothing.
     */
    private static void mergeInner(FloatingImage group, SortedNodeList processed) {
        boolean done;
        do {
            done = false;

            done |= expandGroups(group, processed);
            done |= mergeCandidates(group, processed, false);
            done |= flattenSingles(group, processed);
            done |= collapseEdges(group, processed);
            done |= joinNodes(group, processed);
            done |= attachMatches(group, processed);
            if (done) {
                group.prune();
            }
        } while (done);
        absorbLeaves(group, processed);
        mergeGroups(group, processed);
    }

    /**
     * Attaches to a CompositeTextGrouping the single node found just below it, when several
     * spatial tests pass. The neighbour is then moved into it and its cell is removed. Returns
     * whether at least one node was moved.
     */
    private static boolean mergeCandidates(FloatingImage group, SortedNodeList processed, boolean strict) {
        boolean changed = false;

        for (Cell row : group) {
            if (processed.containsItem(row)) {
                continue;
            }

            if (row.getNode() instanceof FloatingImage) {
                continue;
            }

            if (!row.getNode().isVisible()) {
                continue;
            }

            CompositeTextGrouping parent;
            // Only composite groupings can receive children. Any other leaf yields a null parent
            // and is skipped.
            if (row.getNode() instanceof CompositeTextGrouping) {
                parent = (CompositeTextGrouping) row.getNode();
            } else {
                parent = null;
            }
            if (parent == null) {
                continue;
            }

            // Exactly one visible neighbour below is required. It may not be a group or a single
            // TextLine; ambiguous or line-only neighbours are left alone.
            SortedNodeList neighbours = group.findBelow(row, Config.getInstance().getOptions().getTolerance(), 0);
            if (neighbours.size() != 1 || neighbours.getItem(0).getNode() instanceof FloatingImage ||
                    neighbours.getItem(0).getNode() instanceof TextLine ||
                    !neighbours.getItem(0).getNode().isVisible()) {
                continue;
            }

            // The neighbour's top may lie at most 10 units below the candidate's top. For example,
            // tops at 100 and 112 give 12 and are rejected.
            if (neighbours.unionBounds().getTop()
                    - parent.getRect().getTop() > 10) {
                continue;
            }

            // More than two nodes inside the combined rectangle of the pair means something else
            // lies between or over them, so the pair is not merged.
            SortedNodeList zones = group.findIntersecting(Bounds.union(
                    parent.getRect().toBounds(), neighbours.getItem(0).getNode().getRect().toBounds()
            ).toBounds());
            if (zones.size() > 2) {
                continue;
            }

            // Ratio of the taller to the shorter height of the two intersecting nodes. For
            // example, heights 30 and 12 give 2.5. In strict mode that is rejected, because only
            // ratios below 2.5 pass.
            float heightRatio = MathUtil.max(zones.getItem(0).getNode().getRect().getHeight(), zones.getItem(1).getNode().getRect().getHeight()) /
                    MathUtil.min(zones.getItem(0).getNode().getRect().getHeight(), zones.getItem(1).getNode().getRect().getHeight());
            if (strict && !(heightRatio < 2.5)) {
                continue;
            }

            SortedNodeList same = group.findAbove(row, Config.getInstance().getOptions().getTolerance(), 0);
            // && binds tighter than ||, so there are two separate reasons to skip. The first is a
            // node above sharing this node's left edge within 1 unit while this node sits at least
            // 10 units right of the neighbour. The second is a neighbour more than four times as
            // wide, for example 250 against 50.
            if (same.size() > 0 &&
                    Math.abs(same.getItem(0).getNode().getRect().getLeft() - row.getNode().getRect().getLeft()) < 1 &&
                    row.getNode().getRect().getLeft() - neighbours.getItem(0).getNode().getRect().getLeft() >= 10 ||
                    (neighbours.getItem(0).getNode().getRect().getWidth() / row.getNode().getRect().getWidth()) > 4) {
                continue;
            }

            // A block of more than two lines indented over 10 units past the neighbour's left edge
            // is not extended.
            if (row.getNode() instanceof Block) {
                Block block = (Block) row.getNode();
                if (block.getLineCount() > 2 && block.getRect().getLeft() - neighbours.getItem(0).getNode().getRect().getLeft() > 10) {
                    continue;
                }
            }

            // A TextLine cannot hold the neighbour directly, so it is first wrapped in a Block
            // that takes its place in the row. The neighbour is then added to that Block.
            if (parent instanceof TextLine) {
                parent = wrapInList(parent, row, group);
            }

            changed = true;
            parent.addChild(neighbours.getItem(0).getNode());
            // Removing the neighbour's cell keeps the node from staying in the group alongside its
            // new parent.
            neighbours.getItem(0).remove();
        }

        return changed;
    }

    /**
     * Puts the line inside a new Block parented to the group and stores the Block in the row.
     * Returns the row's new node, so the caller adds further children to the Block rather than to
     * the line.
     */
    private static CompositeTextGrouping wrapInList(CompositeTextGrouping line, Cell row, FloatingImage group) {
        CompositeTextGrouping line_ = line;

        Block block = new Block();
        block.setParent(group);
        block.add((TextGroupingBase) line_);
        row.setNode(block);

        line_ = (CompositeTextGrouping) row.getNode();

        return line_;
    }

    /**
     * Tries to move a neighbour into a nested group it lines up with. Tables look left and right
     * and test vertical alignment; other groups look above and below and test horizontal
     * alignment. Each column stops at its first successful move.
     */
    private static boolean collapseEdges(FloatingImage group, SortedNodeList processed) {
        // Prunes before building rows so they are derived from the current children.
        group.prune();

        boolean changed = false;

        Iterable<Cell> columns;
        if (group.isTable()) {
            // The first argument of buildRows is 3 for tables and 1 otherwise. The same split is
            // used in joinNodes.
            columns = group.buildRows(3, false);
        } else {
            columns = group.buildRows(1, false);
        }

        for (Cell column : columns) {
            if (!column.getNode().isVisible()) {
                continue;
            }

            if (processed.containsItem(column)) {
                continue;
            }

            SortedNodeList neighbours;
            if (group.isTable()) {
                // The search distance is the full width (or height) of the group, so any node on
                // that side can be a candidate. addMissing merges the second direction into the
                // first list.
                neighbours = group.findLeft(column, group.getRect().getWidth(), 0);
                neighbours.addMissing(group.findRight(column, group.getRect().getWidth(), 0));
            } else {
                neighbours = group.findAbove(column, 0, group.getRect().getHeight());
                neighbours.addMissing(group.findBelow(column, 0, group.getRect().getHeight()));
            }

            // The processed list is merged into the candidates through addAllReversed, so
            // processed cells are also tested here.
            neighbours.addAllReversed(processed);
            for (Cell neighbour : neighbours) {
                if (!neighbour.getNode().isVisible()) {
                    continue;
                }

                boolean found = matchesRelation(neighbour, column, group.isTable());
                if (found) {
                    changed = true;
                    break;
                }
            }
        }

        return changed;
    }

    /**
     * Moves child's node into parent's node only when the parent is a FloatingImage aligned with
     * it on the requested axis, then removes child's cell. Returns whether the move happened.
     */
    private static boolean matchesRelation(Cell child, Cell parent, boolean vertical) {
        boolean matchFound = false;

        if (parent.getNode() instanceof FloatingImage && (
                vertical ? Relations.isAlignedVertically(parent.getNode(), child.getNode()) :
                        Relations.isAlignedHorizontally(parent.getNode(), child.getNode()))) {
            ((FloatingImage) parent.getNode()).addChild(child.getNode());
            child.remove();
            matchFound = true;
        }

        return matchFound;
    }

    /**
     * Moves each visible Block found to the left of a table group into that table group. Non-table
     * columns and non-Block siblings are skipped. Nothing reports whether anything moved.
     */
    private static void absorbLeaves(FloatingImage group, SortedNodeList processed) {
        for (Cell column : group.buildRows(1, false)) {
            if (processed.containsItem(column)) {
                continue;
            }

            if (!column.getNode().isVisible()) {
                continue;
            }

            SortedNodeList siblings = group.findLeft(column, 0, group.getRect().getWidth());
            siblings.addAllReversed(processed);
            for (Cell sibling : siblings) {
                if (!sibling.getNode().isVisible()) {
                    continue;
                }

                if (!(column.getNode() instanceof FloatingImage) || !(sibling.getNode() instanceof Block)) {
                    continue;
                }

                FloatingImage parent = (FloatingImage) column.getNode();
                if (!parent.isTable()) {
                    continue;
                }

                parent.addChild(sibling.getNode());
                sibling.remove();
            }
        }
    }

    /**
     * Merges a table group with table groups found to its right. Every child of the right-hand
     * group is moved into the left-hand one, and the emptied sibling cell is removed.
     */
    private static void mergeGroups(FloatingImage group, SortedNodeList processed) {
        for (Cell column : group.buildRows(3, false)) {
            if (processed.containsItem(column)) {
                continue;
            }

            if (!column.getNode().isVisible()) {
                continue;
            }

            SortedNodeList siblings = group.findRight(column, 0, group.getRect().getWidth());
            siblings.addAllReversed(processed);
            for (Cell sibling : siblings) {
                if (!sibling.getNode().isVisible()) {
                    continue;
                }

                if (!(column.getNode() instanceof FloatingImage) || !(sibling.getNode() instanceof FloatingImage)) {
                    continue;
                }

                FloatingImage columnParent = (FloatingImage) column.getNode();
                FloatingImage siblingParent = (FloatingImage) sibling.getNode();
                if (!columnParent.isTable() || !siblingParent.isTable()) {
                    continue;
                }

                // The children are moved one by one, each followed by removal of its cell, before
                // the sibling's own cell goes.
                for (Cell child : siblingParent) {
                    columnParent.addChild(child.getNode());
                    child.remove();
                }
                sibling.remove();
            }
        }
    }

    /**
     * Joins each column with the siblings to its right (tables) or below (other groups). Two
     * nested groups go to mergeParallel. Two plain nodes in a non-table group are joined into a
     * Block when Relations.canJoin or isMergeable agrees. Returns whether any join or merge
     * happened.
     */
    private static boolean joinNodes(FloatingImage group, SortedNodeList processed) {
        boolean changed = false;

        Iterable<Cell> columns;
        if (group.isTable()) {
            columns = group.buildRows(3, false);
        } else {
            columns = group.buildRows(1, false);
        }

        for (Cell column : columns) {
            if (processed.containsItem(column)) {
                continue;
            }

            if (!column.getNode().isVisible()) {
                continue;
            }

            SortedNodeList siblings;
            if (group.isTable()) {
                siblings = group.findRight(column, 0, group.getRect().getWidth());
            } else {
                siblings = group.findBelow(column, group.getRect().getHeight(), 0);
            }

            siblings.addAllReversed(processed);
            for (Cell sibling : siblings) {
                if (!sibling.getNode().isVisible()) {
                    continue;
                }

                boolean isJoin = false;

                if (column.getNode() instanceof FloatingImage &&
                        sibling.getNode() instanceof FloatingImage) {
                    // The result of mergeParallel is counted here directly, so isJoin stays false
                    // and joinPair is not called for groups.
                    changed |= mergeParallel(column, sibling, group);
                } else if (!(column.getNode() instanceof FloatingImage) &&
                        !(sibling.getNode() instanceof FloatingImage) &&
                        !group.isTable()) {
                    if (Relations.canJoin(column.getNode(), sibling.getNode())) {
                        isJoin = true;
                    } else if (isMergeable(column.getNode(), sibling.getNode())) {
                        isJoin = true;
                    }
                }

                if (isJoin) {
                    changed |= joinPair(column, sibling);
                }
            }
        }

        return changed;
    }

    /**
     * For each nested group that has exactly one node just below it, and that node is a Block,
     * finds the first child of the group vertically aligned with the Block. Parts of the Block
     * that belong to that child are moved into it. Visibility is not checked in this pass.
     */
    private static boolean attachMatches(FloatingImage group, SortedNodeList processed) {
        boolean changed = false;

        for (Cell row : group) {
            if (processed.containsItem(row)) {
                continue;
            }

            if (!(row.getNode() instanceof FloatingImage)) {
                continue;
            }

            CompositeTextGrouping parent = null;

            // 0.5 is the search tolerance passed to findBelow.
            SortedNodeList siblings = group.findBelow(row, 0.5F, 0);
            // 2 - 1 is a count of exactly one.
            if (siblings.size() == 2 - 1 &&
                    siblings.getItem(0).getNode() instanceof Block) {
                for (Cell child : (FloatingImage) row.getNode()) {
                    boolean match = Relations.isAlignedVertically(child.getNode(), siblings.getItem(0).getNode());
                    if (match) {
                        // Only the first aligned child is considered. If it is not a composite
                        // grouping, parent becomes null and the row is skipped.
                        if (child.getNode() instanceof CompositeTextGrouping) {
                            parent = (CompositeTextGrouping) child.getNode();
                        } else {
                            parent = null;
                        }

                        break;
                    }
                }
            }

            if (parent == null) {
                continue;
            }

            for (Cell part : (Block) siblings.getItem(0).getNode()) {
                if (Relations.belongsTo(part.getNode(), parent)) {
                    parent.addChild(part.getNode());
                    part.remove();
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Decides whether two plain nodes may be joined when the second is a Block. A Block first
     * needs nonzero line spacing of the second at least as large as their distance, tops at most
     * 10 apart, and a width ratio below 4. For example: spacing 14, distance 12, tops 100 and 108,
     * widths 200 and 300, ratio 1.5. A TextLine first needs the spacing check and adjacency.
     */
    private static boolean isMergeable(TextGroupingBase first, TextGroupingBase second) {
        boolean isMergeable = false;

        Block secondAsBlock;
        if (second instanceof Block) {
            secondAsBlock = (Block) second;
        } else {
            secondAsBlock = null;
        }

        if (secondAsBlock != null) {
            if (first instanceof Block) {
                float hConfidence = secondAsBlock.getLineSpacing();

                if (hConfidence != 0 &&
                        hConfidence >= Relations.distance(first, second) &&
                        second.getRect().getTop() - first.getRect().getTop() <= 10) {
                    float sizeRatio = second.getRect().getWidth() / first.getRect().getWidth();
                    if (sizeRatio < 4) {
                        isMergeable = true;
                    }
                }
            } else if (first instanceof TextLine && secondAsBlock != null) {
                float hConfidence = secondAsBlock.getLineSpacing();
                if (hConfidence >= Relations.distance(first, second) &&
                        Relations.isAdjacent(first, second)) {
                    isMergeable = true;
                }
            }
        }

        // Whatever the geometry says, matching colour is required as well. getColor results are
        // compared with ==.
        boolean colorIsRight = second.getColor() == first.getColor();
        isMergeable &= colorIsRight;

        return isMergeable;
    }

    /**
     * Replaces each nested group that has exactly one child with that child's node, reparented to
     * this group, removing one level of nesting. Returns whether any row was replaced.
     */
    private static boolean flattenSingles(FloatingImage group, SortedNodeList processed) {
        boolean changed = false;

        for (Cell row : group) {
            if (processed.containsItem(row)) {
                continue;
            }

            if (!(row.getNode() instanceof FloatingImage)) {
                continue;
            }

            FloatingImage subgroup = (FloatingImage) row.getNode();

            if (subgroup.getChildCount() == 1) {
                row.setNode(subgroup.getRow(0).getNodeAt(0));
                row.getNode().setParent(group);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Gathers the group's lines into Blocks by text height. A line is a TextLine, or a Block whose
     * single child is a TextLine. Snapshot iterators are used because cells are removed while the
     * rows are walked.
     */
    private static void regroup(FloatingImage group) {
        List<Cell> lines = new LinkedList<>();
        List<Cell> notLines = new LinkedList<>();
        Iterator rows = group.snapshotIterator();
        while (rows.hasNext()) {
            Cell row = (Cell) rows.next();
            if (row.getNode() instanceof TextLine) {
                lines.add(row);
            } else {
                Block block;
                if (row.getNode() instanceof Block) {
                    block = (Block) row.getNode();
                } else {
                    block = null;
                }

                if (block != null && block.getChildCount() == 1) {
                    boolean hasLineChild = false;
                    Iterator children = block.snapshotIterator();
                    while (children.hasNext()) {
                        Cell child = (Cell) children.next();
                        if (child.getNode() instanceof TextLine) {
                            lines.add(row);
                            hasLineChild = true;
                            break;
                        }
                    }
                    if (hasLineChild) {
                        continue;
                    }
                }

                notLines.add(row);
            }
        }

        List<List<Cell>> columns = new LinkedList<>();
        // Each line joins the first cluster whose first member has a nearly equal text height;
        // otherwise it opens a new cluster. The first line always opens one.
        for (int li = 0; li < lines.size(); li++) {
            Cell line = lines.get(li);

            if (li != 0) {
                boolean addedToColumn = false;
                for (List<Cell> column : columns) {
                    TextGroupingBase cmp = column.get(0).getNode();
                    TextGroupingBase test = line.getNode();

                    if (Relations.nearlyEqual(cmp.getTextRect().getHeight(), test.getTextRect().getHeight())) {
                        addedToColumn = true;
                        column.add(line);
                        break;
                    }
                }

                if (!addedToColumn) {
                    List<Cell> newColumn = new LinkedList<>();
                    newColumn.add(line);
                    columns.add(newColumn);
                }
            } else {
                List<Cell> newColumn = new LinkedList<>();
                newColumn.add(line);
                columns.add(newColumn);
            }
        }

        List<Block> newBlocks = new LinkedList<>();
        for (List<Cell> column : columns) {
            // A single line keeps its place in the group; only clusters of two or more are turned
            // into Blocks.
            if (column.size() < 2) continue;

            Block blk = new Block();
            for (int i = 0; i < column.size(); i++) {
                Cell item = column.get(i);

                if (i != 0) {
                    Bounds combined;
                    // The combined rectangle spans the block built so far plus the next line. A
                    // non-line node overlapping it sits between the lines.
                    combined = Bounds.union(
                            blk.getRect().toBounds(),
                            item.getNode().getRect().toBounds()
                    ).toBounds();

                    boolean addAfter = false;

                    for (Cell part : notLines) {
                        if (combined.intersectsWith(part.getNode().getRect().toBounds())) {
                            addAfter = true;
                            break;
                        }
                    }

                    // a non-line node lies between the joined lines, so the current block is closed here
                    if (addAfter) {
                        group.addChild((TextGroupingBase) blk);
                        blk = new Block();
                    }
                }


                // The line's node is moved into the block, and its old cell is removed from the
                // group.
                blk.add(item.getNode());
                item.remove();
            }

            if (blk.getChildCount() > 0) {
                newBlocks.add(blk);
            }
        }

        // Blocks closed mid-cluster were added at once. The last block of each cluster is added
        // here, after all clusters are built.
        for (Block blk : newBlocks) {
            group.addChild((TextGroupingBase) blk);
        }
    }

    /**
     * Nested groups that shouldCollapse approves are turned into a Block holding all their
     * children, placed in the same row. The rest are regrouped by line height. Only the collapses
     * count toward the result; changes made by regroup do not.
     */
    private static boolean expandGroups(FloatingImage group, SortedNodeList processed) {
        boolean result = false;

        for (Cell row : group) {
            if (processed.containsItem(row)) {
                continue;
            }

            if (!(row.getNode() instanceof FloatingImage)) {
                continue;
            }

            if (!row.getNode().isVisible()) {
                continue;
            }

            FloatingImage subgroup = (FloatingImage) row.getNode();

            if (shouldCollapse(subgroup)) {
                Block block = new Block();
                // The Block takes over the subgroup's parent, since it replaces the subgroup in
                // the row.
                block.setParent(subgroup.getParent());

                for (Cell child : subgroup) {
                    block.add(child.getNode());
                    child.remove();
                }

                row.setNode(block);
                result = true;
            } else {
                regroup(subgroup);
            }
        }

        return result;
    }

    /**
     * True when every child is an EmptyNode, or a non-empty Block containing only EmptyNode
     * children. A Block with no children, or any other node, gives false; an empty group gives
     * true.
     */
    private static boolean allEmptyLeaves(FloatingImage group) {
        for (Cell item : group) {
            if (item.getNode() instanceof EmptyNode) {
                continue;
            }

            Block block;
            if (item.getNode() instanceof Block) {
                block = (Block) item.getNode();
            } else {
                block = null;
            }

            if (block == null || block.getChildCount() <= 0) {
                return false;
            }

            for (Cell blockChild : block) {
                if (!(blockChild.getNode() instanceof EmptyNode)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * First tests for a list: a table whose first node is a list marker, with uniform rows. Any
     * child that is a Block or group, or whose aspect ratio is not below 3.5, cancels that.
     * Otherwise the group collapses when it has at least two children with aligned rows and not
     * all of them are empty leaves.
     */
    private static boolean shouldCollapse(FloatingImage group) {
        boolean isList = group.isTable() && Relations.isListMarker(group.getRow(0).getNodeAt(0)) &&
                group.hasUniformRows();

        for (Cell item : group) {
            if (item.getNode() instanceof Block || item.getNode() instanceof FloatingImage) {
                isList = false;
                break;
            }

            // The negated test also treats an aspect ratio that is not a number as failing.
            if (!(Relations.getAspectRatio(item.getNode()) >= 3.5)) {
                continue;
            }

            isList = false;
            break;
        }

        if (!isList) {
            isList = group.getChildCount() >= 2 &&
                    group.hasAlignedRows() &&
                    !allEmptyLeaves(group);
        }

        return isList;
    }

    /**
     * Prepares the tree with a NodeRewriter and then repeats its first and second passes until
     * neither reports a change. holder is a one-element out-parameter through which each step
     * hands back the root it ends with. A new rewriter is made for each pass so that it works on
     * the latest root.
     */
    public static FloatingImage normalize(FloatingImage group) {
        FloatingImage rootGroup = null;
        NodeRewriter fixer = new NodeRewriter(group);
        FloatingImage[] holder = {rootGroup};
        fixer.prepare(false, holder);
        rootGroup = holder[0];

        boolean changed;
        do {
            changed = false;
            fixer = new NodeRewriter(rootGroup);
            holder[0] = rootGroup;
            changed |= fixer.runFirstPass(holder);
            rootGroup = holder[0];
            fixer = new NodeRewriter(rootGroup);
            holder[0] = rootGroup;
            changed |= fixer.runSecondPass(holder);
            rootGroup = holder[0];
        } while (changed);

        return rootGroup;
    }

    /**
     * Adds the node of the i-th row of the group to the i-th column. The caller must supply at
     * least as many columns as the group yields rows.
     */
    private static void fillLists(FloatingImage group, List<FloatingImage> columns) {
        int columnIndex = -1;
        Iterator iterator = group.buildRows(3, false).snapshotIterator();
        while (iterator.hasNext()) {
            Cell column = (Cell) iterator.next();
            columns.get(++columnIndex).addChild(column.getNode());
        }
    }

    /**
     * Compares the rows of both groups position by position with Relations.isSameShape and stops
     * at the first mismatch. Rows of second are read by index, so second must have at least as
     * many rows as first.
     */
    private static boolean sameShape(FloatingImage first, FloatingImage second) {
        boolean ok = true;

        Iterable<Cell> rows = first.buildRows(3, false);
        SortedNodeList rowsB = second.buildRows(3, false);
        int rowIndex = -1;
        for (Cell row : rows) {
            rowIndex++;

            TextGroupingBase item = rowsB.getItem(rowIndex).getNode();

            boolean sameShape = Relations.isSameShape(row.getNode(), item);
            if (!sameShape) {
                ok = false;
                break;
            }
        }

        return ok;
    }

    /**
     * Joins two table groups with equal child counts and matching row shapes into one table.
     * Column i receives row i of the first group, then row i of the second. The combined table
     * replaces the first cell and the second cell is removed, unless hasDuplicate or isValidMerge
     * returns true.
     */
    private static boolean mergeParallel(Cell first, Cell second, FloatingImage group) {
        boolean changed = false;

        FloatingImage firstGroup = (FloatingImage) first.getNode();
        FloatingImage secondGroup = (FloatingImage) second.getNode();

        if (!firstGroup.isTable() ||
                !secondGroup.isTable() ||
                firstGroup.getChildCount() != secondGroup.getChildCount()) {
            return changed;
        }

        if (!sameShape(firstGroup, secondGroup)) {
            return changed;
        }

        // FloatingImage(true) is used for the combined group, and FloatingImage(false) for each of
        // its columns.
        FloatingImage result = new FloatingImage(true);

        List<FloatingImage> columns = new LinkedList<>();
        for (int i = 0; i < firstGroup.getChildCount(); i++) {
            columns.add(new FloatingImage(false));
        }

        fillLists(firstGroup, columns);
        fillLists(secondGroup, columns);

        for (FloatingImage column : columns) {
            result.addChild((TextGroupingBase) column);
        }

        boolean merge = true;
        if (hasDuplicate(result)) {
            merge = false;
        } else if (isValidMerge(result, group, first, second)) {
            merge = false;
        }

        if (merge) {
            second.remove();
            first.setNode(result);
            changed = true;
        }

        return changed;
    }

    /**
     * previous is assigned only once, so each later row is compared with the first row alone.
     */
    private static boolean hasDuplicate(FloatingImage group) {
        boolean duplicate = false;

        Cell previous = null;
        for (Cell column : group.buildRows(3, false)) {
            if (previous == null) {
                previous = column;
            } else {
                if (Relations.isDuplicate(previous.getNode(), column.getNode())) {
                    duplicate = true;
                    break;
                }
            }
        }

        return duplicate;
    }

    /**
     * Looks for other nodes in top whose area meets the combined group's bounds. The two source
     * cells are removed from the matches first, so only other nodes count. True means something
     * else overlaps.
     */
    private static boolean isValidMerge(FloatingImage group, FloatingImage top, Cell first, Cell second) {
        SortedNodeList matches = top.findIntersecting(group.getRect().toBounds());
        matches.removeItem(first);
        matches.removeItem(second);

        return !matches.isEmpty();
    }

    /**
     * Wraps row1's node in a new Block, keeping its parent, when it is not already a Block, and
     * then adds row2's node to that Block. Returns true if either step succeeded.
     */
    private static boolean joinPair(Cell row1, Cell row2) {
        boolean isJoin = false;

        Block prevBlock;
        if (row1.getNode() instanceof Block) {
            prevBlock = (Block) row1.getNode();
        } else {
            prevBlock = null;
        }

        if (prevBlock == null) {
            prevBlock = new Block();

            TextGroupingBase parentBlock = row1.getNode().getParent();
            if (prevBlock.add(row1.getNode())) {
                row1.setNode(prevBlock);
                prevBlock.setParent(parentBlock);
                isJoin = true;
            }
        }

        // The identity check stops row2 from being added when wrapping row1 failed, because row1
        // then still holds its original node.
        if (row1.getNode() == prevBlock && prevBlock.add(row2.getNode())) {
            row2.remove();
            isJoin = true;
        }

        return isJoin;
    }
}
