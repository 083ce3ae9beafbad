/*
 * Joins the layout elements of successive source items into chained branches and emits them as
 * split lines. All work runs from the constructor. Each source item is wrapped in an
 * ElementSequence, and every open branch in activeItems is tested against the item's nodes. A
 * branch with one fitting overlap is paired with that node; a branch with several overlaps, or
 * with one it straddles, is finished, and its overlapping nodes start new branches. Each round
 * then commits groups chosen from the pairs, retargets the paired branches, merges new branches
 * into the active list and turns finished branches into lines in result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemBranch;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PathSegmentMerger
{
    /**
     * Position of the source item being processed. It starts at -1 so the first nextItem call
     * reads item 0.
     */
    private int index;
    /**
     * New branches waiting to join activeItems; mergeAdds moves them over at the end of each
     * round.
     */
    private ItemList addedItems;
    /**
     * Elements whose branches are closed; emitFinished turns them into output and then empties
     * this list.
     */
    private ItemList finishedItems;
    /**
     * Branches still open, matched against each new source item.
     */
    private ItemList activeItems;
    /**
     * Maps an active node to the single node it continues into for the current item. processItem
     * rebuilds it for each item, and the LinkedHashMap keeps iteration in active-list order.
     */
    private Map<ElementNode, ElementNode> pairs;
    private ItemList source;
    /**
     * Output: line groups and loose elements produced by emitFinished.
     */
    private ItemList result;

    /**
     * A null source throws ArgumentException2 before any list is created.
     */
    public PathSegmentMerger(ItemList source) {
        if (source == null) {
            throw new ArgumentException2();
        }
        this.addedItems = new ItemList();
        this.activeItems = new ItemList();
        this.finishedItems = new ItemList();
        this.source = source;
        this.result = new ItemList();
        this.index = -1;
        this.run();
    }

    public void run() {
        boolean more;
        // Each round reads one source item, then commits groups, retargets pairs, merges new
        // branches and emits finished branches, in that order. The exhausted round runs the same
        // steps once more, so the leftover active branches get emitted.
        do {
            more = true;
            ElementSequence nextItem = this.nextItem();
            if (nextItem == null) {
                // Source exhausted: everything still active is finished.
                this.finishedItems.addAll(this.activeItems);
                this.activeItems.clear();
                more = false;
            } else {
                this.processItem(nextItem);
                this.addUnvisited(nextItem);
            }
            this.commitAdds();
            this.applyPairs();
            this.mergeAdds();
            this.emitFinished();
        } while (more);
        this.source.clearItems();
        this.result.clearItems();
    }

    /**
     * Returns null once index passes the last source item; index still advances on that call.
     */
    public ElementSequence nextItem() {
        ElementSequence result = null;
        this.index++;
        if (this.index < this.source.size()) {
            result = new ElementSequence(this.source.get(this.index));
        }
        return result;
    }

    public void processItem(ElementSequence sequence) {
        this.pairs = new LinkedHashMap<ElementNode, ElementNode>();
        ItemList items = this.activeItems;
        // Each active branch is tested against the item's nodes. No overlap leaves the branch as
        // it is. Exactly one overlap that passes isNonOverlapping pairs the branch with that node.
        // Any other case finishes the branch and starts a new branch from every overlapping node.
        for (ElementNode activeItem : items) {
            CandidateList candidates = collectOverlaps(activeItem, sequence);
            if (candidates.isEmpty()) {
                continue;
            }
            if (candidates.size() == 1 && isNonOverlapping(activeItem, candidates)) {
                this.pairs.put(activeItem, candidates.get(0));
                markGroupDone(sequence, candidates);
                continue;
            }
            this.finishedItems.add(activeItem.getElement());
            activeItem.detach();

            CandidateList results = candidates;
            for (ElementNode result : results) {
                this.addedItems.add((LayoutElement) new ItemBranch(result));
            }
            markGroupDone(sequence, candidates);
        }
        // Commits any groups the pairs just recorded call for.
        this.finishLast();
    }

    public void addUnvisited(ElementSequence sequence) {
        if (sequence == null) {
            return;
        }
        // Each node for which isMarked is false starts a new branch of its own.
        for (int i = 0; i < sequence.getNodes().size(); ++i) {
            if (!sequence.isMarked(i)) {
                this.addedItems.add(new ItemBranch(sequence.getNodes().get(i)));
            }
        }
    }

    /**
     * Adds each candidate's node to the sequence; a null group does nothing.
     */
    public static void markGroupDone(ElementSequence sequence, CandidateList group) {
        if (group == null) {
            return;
        }
        for (ElementNode elementNode : group) {
            sequence.add(elementNode.getNode());
        }
    }

    public static CandidateList collectOverlaps(ElementNode item, ElementSequence sequence) {
        // A null item gives null rather than an empty list.
        if (item == null) {
            return null;
        }
        // For a branch, position checks use its last element.
        LayoutElement lastElement = item.getElement();
        if (item.getElement() instanceof ItemBranch) {
            ItemBranch branch = (ItemBranch) item.getElement();
            lastElement = branch.get(branch.size() - 1).getElement();
            // A trailing ContentMarker is regrouped by TextGrouper before the geometry tests read
            // it.
            if (lastElement instanceof ContentMarker) {
                TextGrouper.regroupBlock((ContentMarker) lastElement);
            }
        }
        CandidateList candidateList = new CandidateList();
        for (int i = 0; i < sequence.getNodes().size(); ++i) {
            if (!sequence.isMarked(i)) {
                ElementNode otherItem = sequence.getNodes().get(i);
                // Overlap is tested in both argument orders, so either direction counts. The
                // position test applies only when the settings are rotated: the branch's last x
                // must then not exceed the node's extent start. For example, x 50 passes against
                // start 60 and fails against start 40.
                if ((GeometryUtil.overlaps(item.getElement(), otherItem.getElement())
                        || GeometryUtil.overlaps(otherItem.getElement(), item.getElement()))
                        && (lastElement.getPosition().getX() <= otherItem.getElement().getExtent().getStart()
                        || !RenderContext2.getCurrent().getSettings().isRotated())) {
                    candidateList.add(otherItem);
                }
            }
        }
        return candidateList;
    }

    private static boolean isNonOverlapping(ElementNode template, CandidateList group) {
        RenderSettings settings = RenderContext2.getCurrent().getSettings();
        // Any non-zero align or order setting skips the straddle test and accepts the pairing.
        if (settings.getAlign() != 0 || settings.getOrder() != 0)
            return true;
        // Otherwise the template must hold an ItemBranch, since it is cast without a check.
        ItemBranch branch = (ItemBranch) template.getElement();
        ElementNode elementNode = branch.get(branch.size() - 1);
        Iterator<ElementNode> iterator = group.iterator();
        while (iterator.hasNext()) {
            ElementNode element = iterator.next();
            // Fails when the branch's last x lies strictly inside a candidate's extent. With an
            // extent of 10 to 30, x 20 fails, while x 10 or x 30 passes.
            if (element.getElement().getExtent().getStart() < elementNode.getElement().getPosition().getX()
                    && elementNode.getElement().getPosition().getX() < element.getElement().getExtent().getEnd())
                return false;
        }
        return true;
    }

    public void finishLast() {
        // Active branches are gathered with preview true and finished ones with preview false,
        // then committed as one group.
        CandidateList candidateList = this.collectMatches(this.activeItems, true);
        candidateList.addAll(this.collectMatches(this.finishedItems, false));
        this.commitGroup(candidateList);
        // When the current source item is connected to the next one, pairs matching the next item
        // are committed as well, with preview false.
        if (this.index + 1 < this.source.size() &&
                GeometryUtil.isConnected(this.source.get(this.index), this.source.get(this.index + 1))) {
            this.commitGroup(this.collectMatches(this.source.get(this.index + 1), false));
        }
    }

    public void commitAdds() {
        // Runs before applyPairs in each round, so any pairs it commits are removed before
        // retargeting.
        this.commitGroup(this.collectMatches(this.addedItems, true));
    }

    public void applyPairs() {
        // Null only before the first item has been processed.
        if (this.pairs == null)
            return;
        ItemList elementNodes = new ItemList();
        java.util.Set<ElementNode> keys = this.pairs.keySet();
        for (ElementNode key : keys) {
            ItemBranch itemBranch = (ItemBranch) key.getElement();
            // The position is copied before setTarget so the old and new positions can be
            // compared. Only branches whose position is unchanged by setTarget are kept active.
            PointF2 point = itemBranch.getPosition().copy();
            itemBranch.setTarget(this.pairs.get(key));
            if (PointF2.isEqual(point, itemBranch.getPosition())) {
                elementNodes.add(itemBranch);
                key.detach();
            }
        }
        this.pairs.clear();
        // After clearItems, activeItems is refilled with only the branches kept above.
        this.activeItems.clearItems();
        if (elementNodes.getCount() == 0)
            return;
        this.activeItems.addAll(elementNodes);
    }

    public void mergeAdds() {
        // New branches join after applyPairs, so they are not retargeted in the round that created
        // them.
        this.activeItems.addAll(this.addedItems);
        this.addedItems.clear();
    }

    public void emitFinished() {
        ItemList list1 = this.finishedItems;
        for (ElementNode list1Item : list1) {
            // Non-branch elements and branches failing shouldProcess are left out of result;
            // finishedItems is emptied either way.
            ItemBranch branch = ValueConverter.castTo(list1Item.getElement(), ItemBranch.class);
            if (branch != null && this.shouldProcess(branch)) {
                SegmentGroup segmentGroup = new SegmentGroup();

                Iterator<ElementNode> iterator = branch.iterator();
                while (iterator.hasNext()) {
                    ElementNode elementNode = iterator.next();
                    segmentGroup.add(elementNode.getElement());
                }
                // Nodes are detached in a second pass, after every element has been copied into
                // the group.
                iterator = branch.iterator();
                while (iterator.hasNext()) {
                    ElementNode current = iterator.next();
                    current.detach();
                }

                Iterator<SegmentGroup> segmentGroupIterator = LineSplitter.splitIntoLines(segmentGroup).iterator();
                while (segmentGroupIterator.hasNext()) {
                    SegmentGroup current = segmentGroupIterator.next();
                    // Very short two-part lines are emitted as their separate elements.
                    if (current.size() == 2 && current.length() < (double) 0.2f) {
                        for (ElementNode node : current) {
                            this.result.add(node.getElement());
                        }
                        continue;
                    }
                    this.result.add(current);
                }
            }
        }
        finishedItems.clear();
    }

    public boolean shouldProcess(ItemBranch branch) {
        return GeometryUtil.isValid(branch);
    }

    /**
     * For each pair not yet collected, the union of both extents decides the outcome. An empty
     * union collects the key and its partner directly. Otherwise, each other node in elementNodes
     * whose direction changes against the union adds the key, and with preview true the node
     * itself as well. Pairs are left in place here; commitGroup removes them.
     */
    public CandidateList collectMatches(ItemCollection<ElementNode> elementNodes, boolean preview) {
        CandidateList candidateList = new CandidateList();
        // Before the first item there are no pairs, so the result is empty.
        if (this.pairs == null)
            return candidateList;
        java.util.Set<ElementNode> keys = this.pairs.keySet();
        for (ElementNode elementNode : keys) {
            if (candidateList.contains(elementNode))
                continue;
            ElementNode otherItem = this.pairs.get(elementNode);
            RectangleF2 rectangle = RectangleF2.union(elementNode.getElement().getExtent().getBounds(), otherItem
                    .getElement().getExtent().getBounds()).getBounds();
            if (rectangle.isEmpty()) {
                candidateList.add(elementNode);
                candidateList.add(otherItem);
            } else {
                Iterator<ElementNode> iterator = elementNodes.iterator();
                while (iterator.hasNext()) {
                    ElementNode current = iterator.next();
                    if (ElementNode.isSame(current, elementNode) || candidateList.contains(current) || !isDirectionChanged
                            (rectangle.getBounds(), current.getElement()))
                        continue;
                    if (preview)
                        candidateList.add(current);
                    candidateList.add(elementNode);
                }
            }
        }
        return candidateList;
    }

    public void commitGroup(CandidateList group) {
        if (group == null) {
            return;
        }

        ItemList itemBranches = new ItemList();
        ItemList elements = new ItemList();

        // A pair key in the group hands its partner to a new branch and loses its pair, so
        // applyPairs no longer sees it. Every node's element is finished and the node is detached.
        for (ElementNode node : group) {
            ElementNode element2;
            if (this.pairs.containsKey(node)) {
                element2 = this.pairs.get(node);
                itemBranches.add(new ItemBranch(element2));
                this.pairs.remove(node);
            }

            elements.add(node.getElement());
            node.detach();
        }

        this.addedItems.addAll(itemBranches);
        this.finishedItems.addAll(elements);
    }

    public static boolean isDirectionChanged(RectangleF2 current, LayoutElement other) {
        if (other == null) {
            return false;
        }
        // The non-short-circuit | evaluates both sameDirection calls; a mismatch in either order
        // counts as a change.
        return !GeometryUtil.sameDirection(other.getExtent().getBounds(), current.getBounds()) |
                !GeometryUtil.sameDirection(current.getBounds(), other.getExtent().getBounds());
    }

    public ItemList getResult() {
        return this.result;
    }

    /**
     * The value of 0.2f widened to double, the same threshold emitFinished writes inline.
     */
    private static final double MIN_RATIO = 0.20000000298023224;
}
