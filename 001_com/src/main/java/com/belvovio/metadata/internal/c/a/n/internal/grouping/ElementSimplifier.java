/*
 * Rewrites a tree of layout elements in place, where BranchNode containers hold LineSequence rows,
 * TextLine items, PictureElement items and nested nodes, by merging, wrapping, absorbing and
 * flattening neighbours according to their bounds. simplify and simplifyWith work bottom-up and
 * then run simplifyPass on a node. simplifyPass repeats six rewriting passes until a whole round
 * reports no change, then flattens columns and rows once. simplifyFully follows the same shape but
 * loops only the strict neighbour merge. Every pass and both flatten steps skip cursors found in
 * the shared visited list, and they change the tree only through cursor setItem and
 * replaceWithEmpty calls. normalize drives SegmentMerger separately, and copyTree and
 * findContainer are standalone helpers.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.CompositeElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ElementSimplifier {
    /**
     * Entry point that starts the recursive simplification with a new, empty visited list.
     */
    public static void simplify(BranchNode root) {
        SortedItemList visited = new SortedItemList();
        simplifyWith(root, visited);
    }

    public static void simplifyWith(BranchNode root, SortedItemList visited) {
        if (root == null) {
            return;
        }
        // Children are handled before the node itself, so the node's own passes run over subtrees
        // that are already simplified.
        for (LayoutCursor cursor : root) {
            if (!visited.contains(cursor) && cursor.getItem().isEmpty() && cursor.getItem() instanceof BranchNode) {
                // The recursion goes through simplify rather than simplifyWith, so each child
                // subtree gets its own new visited list instead of the one passed in.
                simplify((BranchNode) cursor.getItem());
            }
        }
        // The node's own passes run only when root.isEmpty() returns true; otherwise only its
        // qualifying children are processed.
        if (root.isEmpty()) {
            simplifyPass(root, visited);
        }
    }

    /**
     * Same bottom-up walk as simplifyWith, but the fixed-point loop here runs only mergeNeighbors
     * in strict mode, which also requires the two merged heights to be within a 2.5 ratio.
     */
    public static void simplifyFully(BranchNode root) {
        if (root == null) {
            return;
        }
        SortedItemList visited = new SortedItemList();
        for (LayoutCursor cursor : root) {
            if (!visited.contains(cursor) && cursor.getItem().isEmpty() && cursor.getItem() instanceof BranchNode) {
                simplifyFully((BranchNode) cursor.getItem());
            }
        }
        if (root.isEmpty()) {
            boolean changed;
            do {
                // Repeats until a round merges nothing. pruneEmpty runs only after a round that
                // changed something, so the next round works on the pruned node.
                changed = false | mergeNeighbors(root, visited, true);
                if (changed) {
                    root.pruneEmpty();
                }
            } while (changed);
            // The two flatten steps run once, after the loop ends, and report no change, so they
            // never start another round.
            flattenColumns(root, visited);
            flattenRows(root, visited);
        }
    }

    /**
     * Walks up the parent chain from element and returns the first BranchNode, which may be
     * element itself. found must have at least one slot: found[0] is set true on a hit and false
     * when the chain ends in null, in which case null is returned.
     */
    public static LayoutElement findContainer(LayoutElement element, boolean[] found) {
        if (element == null) {
            found[0] = false;
            return null;
        } else if (element instanceof BranchNode) {
            found[0] = true;
            return element;
        } else {
            return findContainer(element.getParent(), found);
        }
    }

    /**
     * Rebuilds the structure with LineSequence nodes, and returns null for a null input. Every
     * BranchNode at any depth becomes a new LineSequence, while non-branch items are passed to
     * addChild as they are rather than copied here.
     */
    public static LineSequence copyTree(BranchNode node) {
        if (node == null) {
            return null;
        }
        LineSequence newNode = new LineSequence();
        for (LayoutCursor cursor : node) {
            if (cursor.getItem() instanceof BranchNode) {
                // Recursion turns nested branches into nested LineSequence copies before they are
                // added to the new parent.
                newNode.addChild((LayoutElement) copyTree((BranchNode) cursor.getItem()));
            } else {
                newNode.addChild(cursor.getItem());
            }
        }
        return newNode;
    }

    /**
     * Fixed-point driver for one node: each round runs all six passes, and it stops only after a
     * round in which none of them changed the tree.
     */
    private static void simplifyPass(BranchNode root, SortedItemList visited) {
        boolean changed;
        do {
            // The non-short-circuit | makes every pass run in every round, even after an earlier
            // pass in the same round has already reported a change; || would skip the later
            // passes.
            changed = false
                    | simplifyChildren(root, visited) //converts branch node to line sequence if it is a text block
                    | mergeNeighbors(root, visited, false) //add the left neighbour to the composite element
                    | collapseSingleChild(root, visited) //collapse branch node if it has 1 child
                    | absorbLooseItems(root, visited) //absorb items in branchnode
                    | groupAligned(root, visited) //merge aligned items into rows
                    | absorbLabels(root, visited); //add lines of the left line sequence to overlapping elements


            // The tree is pruned only after a changing round, before the next round iterates it
            // again; absorbLooseItems also prunes at its own start.
            if (changed) {
                root.pruneEmpty();
            }
        } while (changed);
        // Columns are flattened before rows, and both steps run once after the loop has settled.
        flattenColumns(root, visited);
        flattenRows(root, visited);
    }

    /**
     * For each non-branch CompositeElement whose isEmpty() is true, tries to pull its single left
     * neighbour into it. Returns true if any merge happened. strict adds a limit on the ratio of
     * the two heights.
     */
    private static boolean mergeNeighbors(BranchNode root, SortedItemList visited, boolean strict) {
        boolean changed = false;
        for (LayoutCursor cursor : root) {
            if (!visited.contains(cursor) && !(cursor.getItem() instanceof BranchNode) && cursor.getItem().isEmpty()) {
                CompositeElement current = cursor.getItem() instanceof CompositeElement ? ((CompositeElement) cursor.getItem()) : null;

                if (current != null) {
                    // Looks to the left within the configured layout spacing horizontally and 0
                    // vertically.
                    SortedItemList leftItems = root.findLeftWithin(cursor, EnvironmentConfig.getSettings().getLayout().getSpacing(), 0);
                    // Skips the merge unless exactly one left neighbour is found, that neighbour
                    // is neither a BranchNode nor a TextLine, its isEmpty() is true, and the union
                    // of the left bounds starts no more than 10 units right of the current
                    // element's x.
                    if (leftItems.count() != 1 || leftItems.itemAt(0).getItem() instanceof BranchNode ||
                            leftItems.itemAt(0).getItem() instanceof TextLine ||
                            !leftItems.itemAt(0).getItem().isEmpty() ||
                            (leftItems.unionBounds().getX() - current.getBounds().getX() > 10)) {
                        continue;
                    }

                    // Calculate the union of the two bounds
                    FloatRectangle unionRect = FloatRectangle.union(
                            current.getBounds().copy(), leftItems.itemAt(0).getItem().getBounds().copy()
                    ).copy();

                    // Collects everything inside the combined rectangle. More than two hits means
                    // a third item lies between or over the pair, so the merge is skipped.
                    SortedItemList displacedItems = root.selectWithin(unionRect);
                    if (displacedItems.count() > 2) { // one of those items would be left element and right element
                        continue;
                    }

                    // Compares the heights of the first two items found in the union rectangle;
                    // this step needs at least two of them to be present.
                    float maxLength4Merger = MathUtils.max(displacedItems.itemAt(0).getItem().getBounds().getHeight(), displacedItems.itemAt(1).getItem().getBounds().getHeight());
                    float minLength4Merger = MathUtils.min(displacedItems.itemAt(0).getItem().getBounds().getHeight(), displacedItems.itemAt(1).getItem().getBounds().getHeight());
                    // In strict mode the taller height must be less than 2.5 times the shorter
                    // one. For example, heights 12 and 24 give 2.0 and pass, while 10 and 30 give
                    // 3.0 and skip.
                    if (strict && !(maxLength4Merger / minLength4Merger < 2.5)) {
                        continue;
                    }

                    SortedItemList rightItems = root.findRightWithin(cursor, EnvironmentConfig.getSettings().getLayout().getSpacing(), 0);
                    // Because || binds looser than &&, this skips either when a right neighbour is
                    // left-aligned with the current item (within 1) while the left item starts at
                    // least 10 units further left, or on its own when the left item is more than 4
                    // times as wide as the current one (for example 200 / 40 = 5).
                    if (rightItems.count() > 0 &&
                            Math.abs(rightItems.itemAt(0).getItem().getBounds().getLeft() - cursor.getItem().getBounds().getLeft()) < 1
                            && cursor.getItem().getBounds().getLeft() - leftItems.itemAt(0).getItem().getBounds().getLeft() >= 10
                            || leftItems.itemAt(0).getItem().getBounds().getWidth() / cursor.getItem().getBounds().getWidth() > 4) {
                        continue;
                    }

                    if (cursor.getItem() instanceof LineSequence) {
                        LineSequence ls = (LineSequence) cursor.getItem();
                        // A current LineSequence with more than two rows refuses a left item that
                        // starts more than 10 units to its left.
                        if (ls.rowCount() > 2 && (ls.getBounds().getLeft() - leftItems.itemAt(0).getItem().getBounds().getLeft()) > 10) {
                            continue;
                        }
                    }

                    // Handle the case where `current` is a `TextLine`
                    if (current instanceof TextLine) {
                        // A TextLine cannot take the left item directly, so it is first wrapped in
                        // a new LineSequence that replaces it at the cursor, and the merge targets
                        // that sequence.
                        current = wrapInGroup(current, cursor, root);
                    }

                    // Add the left item to the current element
                    changed = true;
                    // The left item moves into current, and its old slot is emptied so that the
                    // next pruneEmpty can drop it.
                    current.addChild(leftItems.itemAt(0).getItem());
                    leftItems.itemAt(0).replaceWithEmpty();
                }

            }
        }
        return changed;
    }

    /**
     * Puts element inside a new LineSequence whose parent is root, stores that sequence at the
     * cursor in element's place, and returns it for further additions.
     */
    private static CompositeElement wrapInGroup(CompositeElement element, LayoutCursor cursor,
                                                BranchNode root) {
        CompositeElement current = element;

        LineSequence ls_new = new LineSequence();
        ls_new.setParent(root);
        ls_new.addChild(current);
        cursor.setItem(ls_new);

        // Reads the new sequence back from the cursor so the returned element is the one now
        // stored in the tree.
        current = (CompositeElement) cursor.getItem();
        return current;
    }

    /**
     * Moves loose neighbours into a qualifying BranchNode next to them, searching vertically when
     * root.computeOffset() is true and horizontally otherwise.
     */
    private static boolean absorbLooseItems(BranchNode root, SortedItemList visited) {
        // Pruning first keeps slots emptied by earlier passes out of the cursorsOf iteration and
        // the neighbour searches.
        root.pruneEmpty();
        boolean changed = false;
        for (LayoutCursor cursor : root.cursorsOf(root.computeOffset() ? 3 : 1, false)) {
            if (cursor.getItem().isEmpty()) {
                if (!visited.contains(cursor)) {
                    SortedItemList items;

                    // In offset mode the search reaches across the full root width above and
                    // below; otherwise it reaches across the full root height to the right and
                    // left.
                    if (root.computeOffset()) {
                        items = root.findUpper(cursor, (root.getBounds().getWidth()), 0);
                        items.unionWith(root.findLower(cursor, root.getBounds().getWidth(), 0));
                    } else {
                        items = root.findRightWithin(cursor, 0, root.getBounds().getHeight());
                        items.unionWith(root.findLeftWithin(cursor, 0, root.getBounds().getHeight()));
                    }

                    // Visited cursors are taken out of the candidates, so they are never absorbed.
                    items.removeAllFrom(visited);
                    for (LayoutCursor cursor2 : items) {
                        // At most one neighbour is absorbed per cursor in each call: the loop
                        // stops after the first success.
                        if (cursor2.getItem().isEmpty() && absorbInto(cursor2, cursor, root.computeOffset())) {
                            changed = true;
                            break;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Moves the item into the group only if the group is a BranchNode and, depending on f,
     * isStrictlyBelow(group, item) or isRightOf(group, item) holds; the item's slot is then
     * emptied.
     */
    private static boolean absorbInto(LayoutCursor itemCursor, LayoutCursor groupCursor, boolean f) {
        boolean changed = false;
        if (groupCursor.getItem() instanceof BranchNode) {
            if (f ? TextLayoutMetrics.isStrictlyBelow(groupCursor.getItem(), itemCursor.getItem()) : TextLayoutMetrics.isRightOf(groupCursor.getItem(), itemCursor.getItem())) {
                (((BranchNode) groupCursor.getItem())).addChild(itemCursor.getItem());
                itemCursor.replaceWithEmpty();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * For each cursor from cursorsOf(1, false) that holds a BranchNode with computeOffset() true,
     * pulls in every LineSequence found above it across the root width. Changes are not reported
     * to the caller.
     */
    private static void flattenColumns(BranchNode root, SortedItemList visited) {
        for (LayoutCursor cursor : root.cursorsOf(1, false)) {
            if (!visited.contains(cursor)) {
                if (cursor.getItem().isEmpty()) {
                    SortedItemList items = root.findUpper(cursor, 0, root.getBounds().getWidth());
                    items.removeAllFrom(visited);
                    for (LayoutCursor cursor2 : items) {
                        if (cursor2.getItem().isEmpty() && cursor.getItem() instanceof BranchNode && cursor2.getItem() instanceof LineSequence) {
                            BranchNode group = (BranchNode) cursor.getItem();
                            // Only groups whose computeOffset() is true accept the sequence; other
                            // pairs are left as found.
                            if (group.computeOffset()) {
                                group.addChild(cursor2.getItem());
                                cursor2.replaceWithEmpty();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each cursor from cursorsOf(3, false) that holds a BranchNode, merges every BranchNode
     * below it into it when both have computeOffset() true, moving the lower group's children and
     * then emptying its slot.
     */
    private static void flattenRows(BranchNode root, SortedItemList visited) {
        for (LayoutCursor cursor : root.cursorsOf(3, false)) {
            if (!visited.contains(cursor)) {
                if (cursor.getItem().isEmpty()) {
                    SortedItemList items = root.findLower(cursor, 0, root.getBounds().getWidth());
                    items.removeAllFrom(visited);
                    for (LayoutCursor cursor2 : items) {
                        if (cursor2.getItem().isEmpty() && cursor.getItem() instanceof BranchNode && cursor2.getItem() instanceof BranchNode) {
                            BranchNode group = (BranchNode) cursor.getItem();
                            BranchNode group2 = (BranchNode) cursor2.getItem();
                            if (group.computeOffset() && group2.computeOffset()) {
                                // Children are moved one at a time, and each source slot is
                                // emptied so the lower group ends up with no live children.
                                for (LayoutCursor childCursor : group2) {
                                    group.addChild(childCursor.getItem());
                                    childCursor.replaceWithEmpty();
                                }
                                // The lower group's own slot is emptied after its children have
                                // moved, which leaves only the upper group in the root.
                                cursor2.replaceWithEmpty();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs each item with its neighbours below (offset mode) or to its left (otherwise), merging
     * branch pairs into a grid and non-branch pairs into a row.
     */
    private static boolean groupAligned(BranchNode root, SortedItemList visited) {
        boolean changed = false;
        for (LayoutCursor cursor : root.cursorsOf(root.computeOffset() ? 3 : 1, false)) {
            if (!visited.contains(cursor)) {
                if (cursor.getItem().isEmpty()) {
                    // Offset mode looks below across the full root width; otherwise it looks left
                    // across the full root height.
                    SortedItemList items = root.computeOffset() ? root.findLower(cursor, 0, root.getBounds().getWidth()) : root.findLeftWithin(cursor, root.getBounds().getHeight(), 0);
                    items.removeAllFrom(visited);
                    for (LayoutCursor cursor2 : items) {
                        boolean f = false;
                        if (cursor2.getItem().isEmpty()) {
                            if (cursor.getItem() instanceof BranchNode && cursor2.getItem() instanceof BranchNode) {
                                // Two branches are combined column-wise by mergeGroupPair, which
                                // has its own acceptance checks.
                                changed |= mergeGroupPair(cursor, cursor2, root);
                            } else if (!(cursor.getItem() instanceof BranchNode) && !(cursor2.getItem() instanceof BranchNode) && !root.computeOffset()) {
                                // Non-branch pairs are joined only outside offset mode, when they
                                // overlap horizontally or pass isCompatible. f is reset for each
                                // candidate so a result never carries over.
                                f = TextLayoutMetrics.hasHorizontalOverlap(cursor.getItem(), cursor2.getItem()) || isCompatible(cursor.getItem(), cursor2.getItem());
                            }
                            if (f) {
                                changed |= mergeIntoRow(cursor, cursor2);
                            }
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * For each BranchNode child that has exactly one LineSequence directly to its left (within 0.5
     * horizontally), finds a composite child of the branch and moves into it the lines of that
     * sequence that fully overlap it.
     */
    private static boolean absorbLabels(BranchNode root, SortedItemList visited) {
        boolean changed = false;
        for (LayoutCursor lineCursor : root) {
            if (!visited.contains(lineCursor) && lineCursor.getItem() instanceof BranchNode) {
                CompositeElement lineItem = null;
                SortedItemList lines = root.findLeftWithin(lineCursor, 0.5f, 0);
                if (lines.count() == 1 && lines.itemAt(0).getItem() instanceof LineSequence) {
                    for (LayoutCursor itemCursor : ((BranchNode) lineCursor.getItem())) {
                        // Takes the first child for which isStrictlyBelow(child, sequence) holds.
                        // If that child is not a CompositeElement, lineItem stays null and nothing
                        // moves.
                        if (TextLayoutMetrics.isStrictlyBelow(itemCursor.getItem(), lines.itemAt(0).getItem())) {
                            lineItem = itemCursor.getItem() instanceof CompositeElement ? ((CompositeElement) itemCursor.getItem()) : null;
                            break;
                        }
                    }
                }
                if (lineItem != null) {
                    for (LayoutCursor lineCursor2 : (LineSequence) lines.itemAt(0).getItem()) {
                        // Each fully overlapping line is added to the target and its slot in the
                        // sequence is emptied; the other lines stay where they are.
                        if (TextLayoutMetrics.isFullyOverlapping(lineCursor2.getItem(), lineItem)) {
                            lineItem.addChild(lineCursor2.getItem());
                            lineCursor2.replaceWithEmpty();
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Pairs the children of both groups by index in cursorsOf(3, false) order and requires
     * isMutuallyRight for every pair. The caller checks first that both groups have the same
     * countChildren().
     */
    private static boolean canMergeGroups(BranchNode groupA, BranchNode groupB) {
        boolean canMerge = true;
        SortedItemList cursorsA = groupA.cursorsOf(3, false);
        SortedItemList cursorsB = groupB.cursorsOf(3, false);
        int index = 0;
        for (LayoutCursor cursor : cursorsA) {
            // index advances in step with the loop over groupA, so child i of A is always compared
            // with child i of B.
            if (!TextLayoutMetrics.isMutuallyRight(cursor.getItem(), cursorsB.itemAt(index++).getItem())) {
                canMerge = false;
                break;
            }
        }
        return canMerge;
    }

    /**
     * Replaces two offset-mode branches that have the same number of children with one grid, where
     * column i holds child i of the first group and then child i of the second. For example, rows
     * a0,a1 and b0,b1 become columns [a0,b0] and [a1,b1].
     */
    private static boolean mergeGroupPair(LayoutCursor groupCursor, LayoutCursor visitedCursor, BranchNode root) {
        boolean changed = false;
        BranchNode groupA = (BranchNode) groupCursor.getItem();
        BranchNode groupB = (BranchNode) visitedCursor.getItem();
        if (groupA.computeOffset() && groupB.computeOffset() && groupA.countChildren() == groupB.countChildren() && canMergeGroups(groupA, groupB)) {
            // One column node is created for each child of groupA, which distributeRows then fills
            // by index.
            BranchNode merged = new BranchNode(true);
            List<BranchNode> cols = new LinkedList<BranchNode>();
            for (int i = 0; i < groupA.countChildren(); i++) {
                cols.add(new BranchNode(false));
            }
            // groupA is distributed first, so in each column its item comes before groupB's item.
            distributeRows(groupA, cols);
            distributeRows(groupB, cols);
            Iterator<BranchNode> it = cols.iterator();
            while (it.hasNext()) {
                BranchNode col = it.next();
                merged.addChild(col);
            }
            // The grid is rejected when consecutive columns overlap vertically, or when
            // isMergeSafe finds another root item inside the grid bounds. On acceptance, groupB's
            // slot is emptied and groupA's slot takes the grid.
            boolean rejected = hasOverlap(merged) || isMergeSafe(merged, root, groupCursor, visitedCursor);
            if (!rejected) {
                visitedCursor.replaceWithEmpty();
                groupCursor.setItem(merged);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Adds the i-th item of group (in cursorsOf(3, false) order) to cols[i]. x starts at -1 and is
     * incremented first, so the first item goes to index 0; cols needs at least as many entries as
     * the group has items.
     */
    private static void distributeRows(BranchNode group, List<BranchNode> cols) {
        int x = -1;
        for (LayoutCursor cursor : group.cursorsOf(3, false)) {
            x++;
            cols.get(x).addChild(cursor.getItem());
        }
    }

    /**
     * Tests vertical overlap between each cursor and the one before it.
     */
    private static boolean hasOverlap(BranchNode group) {
        // The first cursor only seeds prevCursor; comparisons start with the second one, so groups
        // with fewer than two items never overlap.
        boolean overlaps = false;
        Iterator<LayoutCursor> it2 = group.cursorsOf(3, false).iterator();
        LayoutCursor prevCursor = null;
        while (it2.hasNext()) {
            LayoutCursor thisCursor = it2.next();
            if (prevCursor == null) {
                prevCursor = thisCursor;
                continue;
            } else if (TextLayoutMetrics.hasVerticalOverlap(prevCursor.getItem(), thisCursor.getItem())) {
                overlaps = true;
                break;
            }
            prevCursor = thisCursor;
        }
        return overlaps;
    }

    /**
     * Selects every root item inside the merged bounds, leaving out the two source cursors, and
     * returns true when any other item remains; mergeGroupPair treats true as grounds to reject
     * the merge.
     */
    private static boolean isMergeSafe(BranchNode merged, BranchNode root, LayoutCursor groupCursor, LayoutCursor visitedCursor) {
        SortedItemList displacedItems = root.selectWithin(merged.getBounds().copy());
        displacedItems.removeItem(groupCursor);
        displacedItems.removeItem(visitedCursor);
        return !displacedItems.isEmpty();
    }

    /**
     * Makes sure the item's cursor holds a LineSequence, wrapping the item in a new one if needed,
     * then adds the linked item to that row and empties the linked slot.
     */
    private static boolean mergeIntoRow(LayoutCursor itemCursor, LayoutCursor linkCursor) {
        boolean changed = false;
        LineSequence row;
        if (itemCursor.getItem() instanceof LineSequence) {
            row = (LineSequence) itemCursor.getItem();
        } else {
            row = new LineSequence();
            // The parent is read before the item goes into the row, so that the row can be given
            // the item's former parent.
            LayoutElement parentElement = itemCursor.getItem().getParent();
            // The cursor is switched to the new row only if addChild accepts the item; otherwise
            // the cursor keeps the original item.
            if (row.addChild(itemCursor.getItem())) {
                itemCursor.setItem(row);
                row.setParent(parentElement);
                changed = true;
            }
        }
        // The identity check fails when the wrap above was refused, so in that case nothing more
        // moves and the linked item stays in place.
        if (itemCursor.getItem() == row && row.addChild(linkCursor.getItem())) {
            linkCursor.replaceWithEmpty();
            changed = true;
        }
        return changed;
    }

    /**
     * Replaces each BranchNode that has exactly one child with that child, found through row 0,
     * and re-parents the child to root.
     */
    private static boolean collapseSingleChild(BranchNode root, SortedItemList visited) {
        boolean changed = false;
        for (LayoutCursor cursor : root) {
            if (!visited.contains(cursor) && cursor.getItem() instanceof BranchNode) {
                BranchNode node = (BranchNode) cursor.getItem();
                if (node.countChildren() == 1) {
                    // re-parent single section element to its parent
                    cursor.setItem(node.getRow(0).childAt(0));
                    // After replacing the branch with its child, the child's parent is set to
                    // root, because the branch that held it is no longer in the tree.
                    cursor.getItem().setParent(root);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Decides whether two non-branch elements may share a row. second must be a LineSequence,
     * first must be a LineSequence or a TextLine, and both baselines must be exactly equal.
     */
    private static boolean isCompatible(LayoutElement first, LayoutElement second) {

        boolean caseResult = false;
        boolean result = true;
        LineSequence cnd1 = second instanceof LineSequence ? (LineSequence) second : null;

        if (cnd1 != null) { //That occurs when both elements are not BranchNode

            if (first instanceof LineSequence) {
                float likeness = cnd1.update();
                // For two sequences, second.update() must be non-zero and at least the bottom-edge
                // distance ratio of the pair.
                caseResult = (likeness != 0.0f) && (likeness >= TextLayoutMetrics.bottomEdgeDistanceRatio(first, second));
                // The x offset must be at most 10 and the width ratio below 4. For example, x 100
                // and 108 with widths 50 and 150 pass, while widths 50 and 250 give 5 and fail.
                caseResult = caseResult && (second.getBounds().getX() - first.getBounds().getX() <= 10);
                caseResult = caseResult && (second.getBounds().getWidth() / first.getBounds().getWidth() < 4);
            } else if (first instanceof TextLine) {
                if (cnd1 != null) {
                    // For a TextLine followed by a sequence, the update() ratio test applies
                    // without the non-zero check, and isMutuallyBelow must also hold.
                    caseResult = cnd1.update() >= TextLayoutMetrics.bottomEdgeDistanceRatio(first, second);
                    caseResult = caseResult && TextLayoutMetrics.isMutuallyBelow(first, second);
                }
            }
        }

        result = result & caseResult;
        // The baseline test is applied last with &, so it is always evaluated, but it can only
        // confirm a pair that already passed the checks above.
        result = result & (second.getBaseline() == first.getBaseline());
        return result;
    }

    /**
     * Turns each qualifying child BranchNode into a LineSequence when isTextBlock accepts it, and
     * otherwise regroups its text runs in place.
     */
    private static boolean simplifyChildren(BranchNode root, SortedItemList visited) {
        boolean changed = false;
        for (LayoutCursor cursor : root) {
            if (!visited.contains(cursor) && cursor.getItem() instanceof BranchNode && cursor.getItem().isEmpty()) {
                BranchNode node = (BranchNode) cursor.getItem();
                // A text block's children all move into a new LineSequence that takes the node's
                // parent, and that sequence replaces the node at the cursor.
                if (isTextBlock(node)) {
                    LineSequence lineSequence = new LineSequence();
                    lineSequence.setParent(node.getParent());

                    for (LayoutCursor childCursor : node) {
                        // append all children to the line sequence
                        lineSequence.addChild(childCursor.getItem());
                        // remove child from the node
                        childCursor.replaceWithEmpty();
                    }
                    cursor.setItem(lineSequence);
                    changed = true;
                } else {
                    // Regrouping changes the node's contents, but it is not counted as a change,
                    // so it does not start another round on its own.
                    regroupTextRuns(node);
                }
            }
        }
        return changed;
    }


    /**
     * Returns true when every non-picture child is a non-empty LineSequence made only of
     * PictureElement items. A group with no children also returns true.
     */
    private static boolean allBlank(BranchNode group) {
        for (LayoutCursor m : group) {
            if (m.getItem() instanceof PictureElement) continue;
            LineSequence cnd1 = m.getItem() instanceof LineSequence ? (LineSequence) m.getItem() : null;
            if (cnd1 == null || cnd1.countChildren() <= 0) return false;
            for (LayoutCursor c : cnd1) {
                if (!(c.getItem() instanceof PictureElement)) return false;
            }
        }
        return true;
    }

    /**
     * First test: computeOffset(), a very wide first item (read only if the first check passed),
     * computeAverageSize(), and no child that is a sequence, a branch or has an aspect ratio of
     * 3.5 or more. If that fails, the fallback needs at least two children, computeOrigin() true,
     * and not allBlank.
     */
    private static boolean isTextBlock(BranchNode node) {
        boolean result = node.computeOffset();
        result = result && TextLayoutMetrics.isVeryWide(node.getRow(0).childAt(0));
        result = result && node.computeAverageSize();
        for (LayoutCursor cursor : node) {
            // One sequence, branch or elongated child (aspect ratio of 3.5 or more) is enough to
            // fail the first test.
            if (cursor.getItem() instanceof LineSequence || cursor.getItem() instanceof BranchNode || (TextLayoutMetrics.aspectRatio(cursor.getItem()) >= 3.5)) {
                result = false;
                break;
            }
        }

        if (!result) {
            // The fallback applies whenever the first test fails, so a block can still qualify
            // with mixed children.
            result = node.countChildren() >= 2 && node.computeOrigin() && !allBlank(node);
        }
        return result;
    }


    /**
     * Runs SegmentMerger.mergeRuns once, then alternates mergeColumns and mergeRows until a round
     * in which neither returns true, and returns the resulting tree.
     */
    public static BranchNode normalize(BranchNode source) {
        BranchNode[] normalized = {null};
        SegmentMerger m = new SegmentMerger(source);
        boolean hasElements;
        // The one-element array works as an output slot, and normalized[0] is read afterwards as
        // the tree to keep merging.
        m.mergeRuns(false, normalized);
        do {
            // Java evaluates the receiver before the argument, so each merger is built on the
            // current tree before the assignment creates a fresh one-element array that holds the
            // same tree.
            hasElements = false | (new SegmentMerger(normalized[0])).mergeColumns(normalized = new BranchNode[]{normalized[0]});
            hasElements = hasElements | (new SegmentMerger(normalized[0])).mergeRows(normalized = new BranchNode[]{normalized[0]});
        } while (hasElements);
        return normalized[0];
    }

    /**
     * Collects the container's text items, groups them by approximately equal y position, and
     * moves each group of two or more into new LineSequence runs. A run is split wherever its
     * growing bounds would cross a non-text child.
     */
    private static void regroupTextRuns(BranchNode container) {
        // find text-only and non-text-only children
        List<LayoutCursor> textOnly = new LinkedList<LayoutCursor>();
        List<LayoutCursor> noneText = new LinkedList<LayoutCursor>();
        // Text items are bare TextLine children or single-child sequences whose child is a
        // TextLine; everything else counts as non-text, and only non-text bounds can split a run.
        for (LayoutCursor cur : container) {
            LineSequence sequence = cur.getItem() instanceof LineSequence ? (LineSequence) cur.getItem() : null;
            if (cur.getItem() instanceof TextLine) {
                textOnly.add(cur);
            } else if (sequence != null && sequence.countChildren() == 1) {
                // special case, line sequence with 1 text line
                boolean hasText1 = false;
                for (LayoutCursor cur2 : sequence) {
                    if (cur2.getItem() instanceof TextLine) {
                        hasText1 = true;
                        break;
                    }
                }
                // A single-child sequence without a TextLine is classed as non-text, so it can
                // split runs.
                if (hasText1) {
                    textOnly.add(cur);
                } else {
                    noneText.add(cur);
                }
            } else {
                noneText.add(cur);
            }
        }
        // find groupings based on matching y position alignment
        List<List<LayoutCursor>> lines = new LinkedList<List<LayoutCursor>>();
        // Each text item joins the first existing line whose first member has approximately the
        // same y; otherwise it starts a new line. Order follows the container's iteration order.
        for (int i = 0; i < textOnly.size(); i++) {
            LayoutCursor textCursor = textOnly.get(i);
            if (i == 0) {
                List<LayoutCursor> newline = new LinkedList<LayoutCursor>();
                newline.add(textCursor);
                lines.add(newline);
            } else {
                boolean added = false;
                for (List<LayoutCursor> currentline : lines) {
                    LayoutElement currLine = currentline.get(0).getItem();
                    LayoutElement textElement = textCursor.getItem();
                    if (TextLayoutMetrics.approximatelyEqual(currLine.getPosition().getY(), textElement.getPosition().getY())) {
                        currentline.add(textCursor);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    List<LayoutCursor> newline = new LinkedList<LayoutCursor>();
                    newline.add(textCursor);
                    lines.add(newline);
                }
            }
        }
        // build text runs
        List<LineSequence> children = new LinkedList<LineSequence>();
        for (List<LayoutCursor> line : lines) {
            // Single-item lines are left untouched in the container, and their slots are not
            // emptied.
            if (line.size() < 2) {
                // ignore lines with a single item
                continue;
            }
            // collect the line's text items into runs
            LineSequence singleLine = new LineSequence();
            for (int i = 0; i < line.size(); i++) {
                LayoutCursor textCursor = line.get(i);
                if (i != 0) {
                    // determine intermediate bounds
                    LayoutElement last = singleLine;
                    // Union of the run built so far and the next item. For example, items at x
                    // 0–10 and 20–30 with a picture at x 12–18 on the same y give a union that
                    // hits the picture, so the run is cut before the second item.
                    FloatRectangle interRect = FloatRectangle.union(last.getBounds().copy(), textCursor.getItem().getBounds().copy()).copy();
                    boolean crossBoundary = false;
                    for (LayoutCursor c2 : noneText) {
                        if (interRect.intersects(c2.getItem().getBounds().copy())) {
                            // text run split by non-text item, end current sequence
                            crossBoundary = true;
                            break;
                        }
                    }
                    // The finished part of the run is added to the container right away, and a new
                    // run starts with the current item.
                    if (crossBoundary) {
                        // split by non-text item
                        container.addChild(singleLine);
                        singleLine = new LineSequence();
                    }
                    singleLine.addChild(textCursor.getItem());
                    textCursor.replaceWithEmpty();
                } else {
                    singleLine.addChild(textCursor.getItem());
                    textCursor.replaceWithEmpty();
                }
            }
            // The last run of each line is kept only if it has children, and it is added after all
            // lines have been processed.
            if (singleLine.countChildren() > 0) {
                children.add(singleLine);
            }
        }
        // Runs that were not split off are appended to the container at the end, after any
        // split-off runs.
        for (LineSequence elem : children) {
            container.addChild(elem);
        }
    }
}
