/*
 * Builds a tree of BranchNodes over a segment list. buildTree stores the list in the segments
 * field, which findSplitSegments and computeSplit use for their spatial queries; until then those
 * methods query the empty list created at construction. expand looks for split neighbours on both
 * sides of each segment, groups them under a new BranchNode of flipped orientation, recurses into
 * that group and then appends the segment itself. The finished tree is pruned and then compacted
 * bottom-up by flattenNodes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.EmptyItem;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SegmentList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.shared.engine.net.system.collections.Generic.List;

import java.util.Iterator;

public class PathTreeBuilder {
    /**
     * Replaced by buildTree and queried by findSplitSegments and computeSplit.
     */
    private SegmentList segments = new SegmentList();

    /**
     * Returns null for a null list. The root node and the first expand call use false, and each
     * nested level flips it.
     */
    public BranchNode buildTree(SegmentList segs) {
        if (segs == null) {
            return null;
        }
        this.segments = segs;
        BranchNode root = new BranchNode(false);
        SortedItemList items = this.segments.rebuildIndex(0, false);
        expand(root, items, false);
        root.pruneEmpty();
        flattenNodes(root);
        return root;
    }

    public void expand(BranchNode parent, SortedItemList segs, boolean vertical) {
        // Stop if no segments
        if (segs == null) {
            return;
        }
        // If grouping is disabled, attach directly
        if (!EnvironmentConfig.getInstance().getSettings().isGroupingEnabled()) {
            Iterator<LayoutCursor> flat = segs.iterator();
            try {
                while (flat.hasNext()) {
                    parent.addChild(flat.next().getItem());
                }
            } finally {
                // Iterators that implement Disposable are released even if adding a child throws.
                if (flat instanceof Disposable) {
                    ((Disposable) flat).dispose();
                }
            }
            return;
        }
        // Expand each segment
        Iterator<LayoutCursor> iterator = segs.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutCursor cursor = iterator.next();
                BranchNode child = null;
                SortedItemList splits = findSplitSegments(cursor, segs, vertical);
                // A segment with no split neighbours, or a locked picture, is attached as a leaf
                // and detached from the list.
                if (splits.isEmpty() || (cursor.getItem() instanceof PictureElement && ((PictureElement) cursor.getItem()).isLocked())) {
                    parent.addChild(cursor.getItem());
                    cursor.detach();
                } else {
                    // The child flips orientation, and recursion places the split neighbours in it
                    // before the anchor is appended.
                    child = new BranchNode(!vertical);
                    expand(child, splits, !vertical);
                    parent.addChild((LayoutElement) child);
                }
                if (cursor.getItem() instanceof EmptyItem) {
                    continue;
                }
                // The anchor joins its child group after the recursion, unless its item is an
                // EmptyItem.
                if (child != null) {
                    child.addChild(cursor.getItem());
                    cursor.detach();
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Post-order: children are compacted before their parent.
     */
    public void flattenNodes(BranchNode tree) {
        if (tree == null) {
            return;
        }
        for (LayoutCursor part : tree) {
            if (part.getItem() instanceof BranchNode) {
                flattenNodes((BranchNode) part.getItem());
            }
        }
        compactNodes(tree);
    }

    public void compactNodes(BranchNode tree) {
        // Return if not provided source
        if (tree == null) {
            return;
        }
        // Rebuild the child list from the current children
        List<LayoutElement> elements = new List<>();
        for (LayoutCursor item : tree) {
            elements.addItem(item.getItem());
            item.detach();
        }
        // pruneEmpty runs while the node is emptied, and addRange then restores the copied items
        // in their original order.
        tree.pruneEmpty();
        tree.addRange((java.util.List) elements);
    }

    /**
     * Horizontal lookups are widened repeatedly. The union of the splits and the anchor selects
     * segments within it, limited to active ones, and the larger set is kept only if it has
     * strictly more items than the current splits and strictly fewer than active. Example: with 10
     * active, growing from 3 splits to 5 is kept and the loop repeats, while reaching all 10 stops
     * it. The count rises each round and stays below active.count(), so the loop ends.
     */
    public SortedItemList findSplitSegments(LayoutCursor anchor, SortedItemList active, boolean vertical) {
        SortedItemList splits = collectSplits(anchor, active, vertical);
        if (vertical) {
            return splits;
        }
        if (splits.isEmpty()) {
            return splits;
        }
        boolean progress;
        do {
            progress = false;
            FloatRectangle area = splits.unionBounds().copy();
            FloatRectangle.union(area.copy(), anchor.getItem().getBounds().copy())
                    .copyTo(area);
            SortedItemList ortho = segments.selectWithin(area.copy());
            if (ortho == null) {
                return splits;
            }
            ortho.retainAll(active);
            if (splits.count() < ortho.count() && ortho.count() < active.count()) {
                progress = true;
                splits = ortho;
            }
        } while (progress);
        return splits;
    }

    /**
     * Sorts by a mode chosen from orientation and side (4 or 3 when vertical, 2 or 1 when
     * horizontal); the ordering flag is true only for side 0.
     */
    public void setEdgeMode(SortedItemList segments, boolean vertical, int side) {
        if (segments == null) {
            return;
        }
        boolean ordering = side == 0;
        int axisMode;
        if (vertical) {
            axisMode = side == 0 ? 4 : 3;
        } else {
            axisMode = side == 0 ? 2 : 1;
        }
        segments.sortBy(axisMode, ordering);
    }

    /**
     * Returns null when anchor or rivals is null.
     */
    public SortedItemList computeSplit(LayoutCursor anchor, SortedItemList rivals, boolean vertical, int side) {
        if (rivals == null || anchor == null) {
            return null;
        }
        SortedItemList splits;
        // Find split segments
        if (vertical) {
            // Vertical searches reach down (side 0) or up across the full height of the segments'
            // bounds.
            if (side == 0) {
                splits = segments.findBelowWithin(anchor, 0, segments.getBounds().getHeight());
            } else {
                splits = segments.findAboveWithin(anchor, 0, segments.getBounds().getHeight());
            }
        } else {
            // Horizontal reach is the gap from the anchor's bottom to the rivals' top (side 0), or
            // from its top to their bottom.
            FloatRectangle area = rivals.unionBounds().copy();
            if (side == 0) {
                splits = segments.findRightWithin(anchor, MathUtils.abs(anchor.getItem().getBounds().getBottom()
                                                                                  - area.getTop()), 0);
            } else {
                splits = segments.findLeftWithin(anchor,
                        MathUtils.abs(anchor.getItem().getBounds().getTop() - area.getBottom()),
                        0);
            }
        }
        // Exclude overlapping neighbours
        SortedItemList neighbors = filterByOrientation(anchor, vertical, splits);
        splits.removeAllFrom(neighbors);
        // Select from active segments
        splits.retainAll(rivals);
        if (!splits.isEmpty()) {
            setEdgeMode(splits, vertical, side);
        }
        return splits;
    }

    /**
     * Both sides are searched with orientation flipped, so a horizontal expand level looks above
     * and below the anchor.
     */
    public SortedItemList collectSplits(LayoutCursor start, SortedItemList active, boolean vertical) {
        SortedItemList splits = new SortedItemList();
        for (int side = 0; side < 2; side++) {
            splits.unionWith(computeSplit(start, active, !vertical, side));
        }
        return splits;
    }

    /**
     * Returns the neighbours that are not disjoint from segment along the chosen axis, which the
     * caller then removes. A null list gives null.
     */
    public static SortedItemList filterByOrientation(LayoutCursor segment, boolean vertical, SortedItemList neighbors) {
        if (neighbors == null) {
            return null;
        }
        SortedItemList excluded = new SortedItemList();
        for (LayoutCursor neighbor : neighbors) {
            boolean exclude;
            if (vertical) {
                exclude = !TextLayoutMetrics.isVerticallyDisjoint(neighbor.getItem(), segment.getItem());
            } else {
                exclude = !TextLayoutMetrics.isHorizontallyDisjoint(neighbor.getItem(), segment.getItem());
            }
            if (exclude) {
                excluded.addItem(neighbor);
            }
        }
        return excluded;
    }
}
