/*
 * Merges the page elements of a CompositeTextGrouping in two ways. joinPageElementsExcept takes
 * each row cell and looks for neighbors on one side, then on the other. When canAttachToGroup
 * accepts them, it builds a chain of pieces that share a line and are spaced evenly, and adds that
 * chain to the host block. mergeCompatibleGroupsExcept looks at each placed, non-floating cell
 * together with the groupings that intersect it, and when attachMatchingNested reports a change it
 * queues the elements involved in a scratch builder. Both skip exception cells, gather elements
 * into a TextLayoutBuilder, and finish with addAllChildren and prune on the group.
 */
package com.aspose.tasks.private_.grouping;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.CompositeTextGrouping;
import com.aspose.tasks.private_.layout.EmptyNode;
import com.aspose.tasks.private_.layout.EmptyPageElement;
import com.aspose.tasks.private_.layout.FloatingImage;
import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.TextLayoutBuilder;
import com.aspose.tasks.private_.layout.TextLine;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.analysis.Relations;
import com.aspose.tasks.private_.analysis.Statistics;
import com.aspose.tasks.private_.util.ColorRounding;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Joins page elements with their neighbors into blocks and merges groups
 * that overlap nested groupings.
 */
public class PageElementMerger
{
    /**
     * Runs the join with an empty exception list, so every row cell is a candidate.
     */
    public static boolean joinPageElements(CompositeTextGrouping group) {
        return PageElementMerger.joinPageElementsExcept(group, new SortedNodeList());
    }
    
    /**
     * Cells come from buildRows(1, false). The attempt with goRight false runs first, and the
     * other side is tried only if it fails, so a cell joins on at most one side per call. moved is
     * added back and the group pruned even when nothing joined.
     */
    public static boolean joinPageElementsExcept(CompositeTextGrouping group, SortedNodeList exceptions) {
        boolean repositioned = false;
        if (group == null) {
            return false;
        }
        final TextLayoutBuilder moved = new TextLayoutBuilder();
        for (final Cell cellItem : group.buildRows(1, false)) {
            if (exceptions.containsItem(cellItem)) {
                continue;
            }
            final PointF2 originBefore = cellItem.getElement().getOrigin().copy();
            final boolean joinedBefore = PageElementMerger.tryJoinElement(cellItem, group, moved, exceptions, false);
            final boolean joinedAfter = !joinedBefore && PageElementMerger.tryJoinElement(cellItem, group, moved, exceptions, true);
            // An element whose origin is unchanged after the attempts is detached into moved and
            // re-added at the end.
            if (PointF2.isSamePoint(originBefore, cellItem.getElement().getOrigin())) {
                moved.addElement(cellItem.getElement());
                cellItem.remove();
            }
            repositioned |= (joinedBefore || joinedAfter);
        }
        group.addAllChildren(moved);
        group.prune();
        return repositioned;
    }
    
    /**
     * Runs the merge with an empty exception list.
     */
    public static boolean mergeCompatibleGroups(CompositeTextGrouping group) {
        return PageElementMerger.mergeCompatibleGroupsExcept(group, new SortedNodeList());
    }
    
    /**
     * Cells come from buildRows(9, true). Floating images, exceptions, unplaced cells and cells
     * with empty bounds are skipped.
     */
    public static boolean mergeCompatibleGroupsExcept(CompositeTextGrouping group, SortedNodeList exceptions) {
        boolean changed = false;
        if (group == null) {
            return false;
        }
        final Iterable<Cell> cells = group.buildRows(9, true);
        final TextLayoutBuilder moved = new TextLayoutBuilder();
        for (final Cell cell : cells) {
            if (!(cell.getElement() instanceof FloatingImage) && !exceptions.containsItem(cell) && cell.getElement().isPlaced() && !cell.getElement().getBounds().isEmpty()) {
                // The candidates are the groupings intersecting the cell's bounds plus the cell
                // itself. The FloatingImage cells and then the exceptions are passed to the list's
                // addAllReversed.
                final SortedNodeList candidates = group.findIntersectingFiltered(cell.getElement().getBounds().copyBounds(), false);
                candidates.includeItem(cell);
                discardMarkerElements(candidates);
                candidates.addAllReversed(exceptions);
                final boolean nestedChanged = attachMatchingNested(cell, candidates);
                if (nestedChanged) {
                    // cellMoved keeps the current cell's element from being queued in moved more
                    // than once while its neighbors are handled.
                    boolean cellMoved = false;
                    for (final Cell neighbor : candidates) {
                        // A neighbor that is a TextLine with no segments has its floats moved out
                        // by dropEmptyChildren and is not queued itself. Every other neighbor is
                        // pruned and, unless it is the cell itself or an EmptyPageElement, queued
                        // in moved.
                        if (!PageElementMerger.dropEmptyChildren(neighbor, moved)) {
                            if (neighbor.getElement() instanceof CompositeTextGrouping) {
                                ((CompositeTextGrouping)neighbor.getElement()).prune();
                            }
                            if (neighbor != cell && !(neighbor.getElement() instanceof EmptyPageElement)) {
                                moved.addElement(neighbor.getElement());
                            }
                            if (cell.getElement() instanceof CompositeTextGrouping) {
                                ((CompositeTextGrouping)cell.getElement()).prune();
                            }
                            if (!cellMoved && !(cell.getElement() instanceof EmptyPageElement)) {
                                moved.addElement(cell.getElement());
                                cellMoved = true;
                            }
                        }
                        // Both cells are detached whether or not their element was queued above.
                        neighbor.remove();
                        cell.remove();
                    }
                }
                changed |= nestedChanged;
            }
        }
        group.addAllChildren(moved);
        group.prune();
        return changed;
    }
    
    /**
     * Only a TextLine with zero segments is emptied: each cell from extractFloats has its element
     * put into moved and the cell removed. Returns true when at least one float was moved.
     */
    private static boolean dropEmptyChildren(Cell cell, TextLayoutBuilder moved) {
        boolean removed = false;
        final TextLine asInstance = ColorRounding.asInstance((Object)cell.getElement(), TextLine.class);
        if (asInstance != null && asInstance.getSegmentCount() == 0) {
            for (final Cell flt : asInstance.extractFloats()) {
                removed = true;
                moved.addElement(flt.getElement());
                flt.remove();
            }
        }
        return removed;
    }
    
    /**
     * Takes the first cell of row rowIndex in fromBlock and adds its element to toBlock; without
     * removeFirst the source cell is left in place.
     */
    public static void moveChildElement(Block fromBlock, int rowIndex, Block toBlock, boolean removeFirst) {
        final Cell parent = fromBlock.getRow(rowIndex).getCell(0);
        toBlock.addChild(parent.getElement());
        if (removeFirst) {
            parent.remove();
        }
    }
    
    public static void moveChildElementAndRemove(Block fromBlock, int firstRemoved, Block toBlock) {
        PageElementMerger.moveChildElement(fromBlock, firstRemoved, toBlock, true);
    }
    
    /**
     * goRight true searches with findNeighborsBefore and starts the chain at the first element of
     * row 0, while false uses findNeighborsAfter and the last row. Both use a reach of 0.3 with 0
     * for the second argument, and the exception cells are passed to addAllReversed before
     * canAttachToGroup checks the list.
     */
    private static boolean tryJoinElement(Cell cellElem, CompositeTextGrouping host, TextLayoutBuilder originElems, SortedNodeList acceptableElems, boolean goRight) {
        boolean joined = false;
        final SortedNodeList neighbors = goRight ? host.findNeighborsBefore(cellElem, 0.3f, 0.0f) : host.findNeighborsAfter(cellElem, 0.3f, 0.0f);
        discardMarkerElements(neighbors);
        neighbors.addAllReversed(acceptableElems);
        if (canAttachToGroup(neighbors, cellElem)) {
            final Block asInstance = ColorRounding.asInstance((Object)cellElem.getElement(), Block.class);
            // canAttachToGroup already requires the element to be a Block, so this throw is not
            // reached from that branch.
            if (asInstance == null) {
                throw new ArgumentNullException2("Please report exception.");
            }
            // A one-element array serves as an out parameter for the chain that findJoinChain
            // builds.
            final Block[] firstClean = { null };
            final TextGroupingBase startPiece = goRight ? asInstance.getRow(0).getElementAt(0) : asInstance.getRow(asInstance.getRowCount() - 1).getElementAt(0);
            final boolean isJoined = findJoinChain(startPiece, neighbors, firstClean, host, goRight);
            final Block possibleChain = firstClean[0];
            // matchFound is set only in the round that also creates the chain block, so
            // possibleChain is non-null here. All remaining neighbor elements are then moved to
            // originElems and their cells removed.
            if (isJoined) {
                asInstance.addChild(possibleChain);
                joined = true;
                for (final Cell original : neighbors) {
                    originElems.addElement(original.getElement());
                    original.remove();
                }
            }
        }
        return joined;
    }
    
    /**
     * Collects the FloatingImage cells of the list and passes them to that list's addAllReversed.
     */
    private static void discardMarkerElements(SortedNodeList ntc) {
        final SortedNodeList valids = new SortedNodeList();
        for (final Cell cnt : ntc) {
            if (cnt.getElement() instanceof FloatingImage) {
                valids.appendItem(cnt);
            }
        }
        ntc.addAllReversed(valids);
    }
    
    /**
     * Grows the chain step by step. Each round takes the edge pieces of the candidate blocks
     * (candLeft) and the pieces one row further in (candRight). On success the candidates are
     * detached from their blocks, become the next test line and are added to the chain, and
     * emptied blocks are pruned. The loop stops on the first failing round or when no candidates
     * remain.
     */
    private static boolean findJoinChain(TextGroupingBase startElement, SortedNodeList allElem, Block[] bestChain, CompositeTextGrouping mainHost, boolean directionRight) {
        boolean matchFound = false;
        bestChain[0] = null;
        final List<TextGroupingBase> testLine = new LinkedList<TextGroupingBase>();
        testLine.add(startElement);
        boolean notFinished;
        do {
            final SortedNodeList candLeft = PageElementMerger.collectJoinCandidates(allElem, directionRight, false);
            final SortedNodeList candRight = PageElementMerger.collectJoinCandidates(allElem, directionRight, true);
            // This evaluates as allPairsMatch & ((hasRegularSpacing & isClearOfContainers) |
            // hasConsistentGap), because & binds tighter than |, and all four calls run since
            // neither operator short-circuits.
            final boolean verStats = PageElementMerger.allPairsMatch(testLine, candLeft) & (PageElementMerger.hasRegularSpacing(testLine, candLeft) & PageElementMerger.isClearOfContainers(startElement, candLeft, mainHost) | PageElementMerger.hasConsistentGap(candLeft, candRight, startElement));
            if (notFinished = verStats) {
                matchFound = true;
                if (bestChain[0] == null) {
                    bestChain[0] = new Block();
                }
                testLine.clear();
                for (final Cell cnt : candLeft) {
                    testLine.add(cnt.getElement());
                    cnt.remove();
                }
                bestChain[0].addChildren(testLine);
                PageElementMerger.pruneEmptyGroups(allElem);
            }
        } while (notFinished & !allElem.isEmpty());
        // testLine is cleared before anything is added, so startElement is in the chain only if it
        // was among the candidates; removeChild drops it in that case.
        if (bestChain[0] != null) {
            bestChain[0].removeChild(startElement);
        }
        return matchFound;
    }
    
    /**
     * rightAvg is the mean distance over every pair of a left and a right candidate, and leftAvg
     * is the mean distance from each left candidate to the starting piece. Example: left distances
     * 2 and 4 give 3 and pair distances 5 and 7 give 6, so the result is true. An empty list gives
     * 0/0, which is NaN, and the result is false.
     */
    private static boolean hasConsistentGap(SortedNodeList trueLeft, SortedNodeList trueRight, TextGroupingBase startingPoint) {
        float packedRate = 0.0f;
        int contCount = 0;
        float leftDistSum = 0.0f;
        for (int i = 0; i < trueLeft.size(); ++i) {
            for (int j = 0; j < trueRight.size(); ++j) {
                ++contCount;
                packedRate += (float)Relations.distanceBetween(trueLeft.getItem(i).getElement(), trueRight.getItem(j).getElement());
            }
            leftDistSum += (float)Relations.distanceBetween(trueLeft.getItem(i).getElement(), startingPoint);
        }
        final float leftAvg = leftDistSum / trueLeft.size();
        final float rightAvg = packedRate / contCount;
        return rightAvg > 1.0f && leftAvg < rightAvg;
    }
    
    /**
     * The zone is the starting piece's bounds grown by the parent bounds of every candidate. Any
     * CompositeTextGrouping near it within 0.001 makes the result false if it is columnar with at
     * least two elements or non-columnar with at least three rows. Smaller groupings are skipped.
     */
    private static boolean isClearOfContainers(TextGroupingBase startElement, SortedNodeList candLeft, CompositeTextGrouping mainHost) {
        boolean ok = true;
        final Bounds clearZone = startElement.getBounds().copyBounds();
        for (final Cell candidate : candLeft) {
            Bounds.union(clearZone.copyBounds(), candidate.getElement().getParent().getBounds().copyBounds()).addTo(clearZone);
        }
        for (final Cell possBlock : mainHost.findNear(clearZone.copyBounds(), 0.001f)) {
            if (!(possBlock.getElement() instanceof CompositeTextGrouping)) {
                continue;
            }
            final CompositeTextGrouping asInstance = (CompositeTextGrouping)possBlock.getElement();
            if (Relations.isColumnar(possBlock.getElement())) {
                if (asInstance.getElementCount() < 2) {
                    continue;
                }
                ok = false;
            }
            else {
                if (asInstance.getRowCount() < 3) {
                    continue;
                }
                ok = false;
            }
            break;
        }
        return ok;
    }
    
    /**
     * True only when candRight is non-empty and every element of testLine is on the same line as
     * every candidate under Relations.isSameLine; the inner break just stops checking one test
     * element after a mismatch.
     */
    private static boolean allPairsMatch(List<TextGroupingBase> testLine, SortedNodeList candRight) {
        boolean ok = !candRight.isEmpty();
        for (final TextGroupingBase pe : testLine) {
            final Iterator<Cell> i = candRight.iterator();
            while (i.hasNext()) {
                if (!Relations.isSameLine(pe, i.next().getElement())) {
                    ok = false;
                    break;
                }
            }
        }
        return ok;
    }
    
    /**
     * Averages the gaps between consecutive candidates and accepts an average of at most 2.5 times
     * 0.3 (0.3f widened to double), about 0.75. Gaps 0.5 and 0.9 average 0.7 and pass. A single
     * candidate gives no gaps and passes, and an empty list on either side fails.
     */
    private static boolean hasRegularSpacing(List<TextGroupingBase> testLine, SortedNodeList candRight) {
        boolean ok = !candRight.isEmpty() && testLine.size() != 0;
        if (ok) {
            Cell tempCell = null;
            final List<Double> gapSizes = new LinkedList<Double>();
            for (final Cell fee : candRight) {
                if (tempCell != null) {
                    gapSizes.add(Relations.gapBetween(fee.getElement(), tempCell.getElement()));
                }
                tempCell = fee;
            }
            if (gapSizes.size() != 0) {
                final double gapAvg = Statistics.average(gapSizes);
                ok = (gapAvg == 0.0 || gapAvg / 0.30000001192092896 <= 2.5);
            }
        }
        return ok;
    }
    
    /**
     * Prunes each Block in the list, and the blocks left entirely empty are removed and collected,
     * then passed to the list's addAllReversed. Non-block cells are left as they are.
     */
    private static void pruneEmptyGroups(SortedNodeList trueAllCells) {
        final SortedNodeList valids = new SortedNodeList();
        for (final Cell cell : trueAllCells) {
            final Block asInstance = ColorRounding.asInstance((Object)cell.getElement(), Block.class);
            if (asInstance != null) {
                asInstance.prune();
                if (!asInstance.isAllEmpty()) {
                    continue;
                }
                cell.remove();
                valids.appendItem(cell);
            }
        }
        trueAllCells.addAllReversed(valids);
    }
    
    /**
     * For each non-empty Block, takeEmptyGroup false picks the first cell of its edge row: the
     * last row when directionRight, else row 0. takeEmptyGroup true picks the row one step inward
     * (second to last, or row 1) and skips blocks too short to have one. Blocks with no elements
     * are removed from allElem, and EmptyNode cells are taken as they are.
     */
    private static SortedNodeList collectJoinCandidates(SortedNodeList allElem, boolean directionRight, boolean takeEmptyGroup) {
        final SortedNodeList trueAllCells = new SortedNodeList();
        for (final Cell cell : allElem) {
            final Block rowCount = ColorRounding.asInstance((Object)cell.getElement(), Block.class);
            if (rowCount != null) {
                if (rowCount.getElementCount() == 0) {
                    cell.remove();
                    continue;
                }
                else if (takeEmptyGroup) {
                    if (directionRight) {
                        if (rowCount.getRowCount() - 2 >= 0) {
                            trueAllCells.appendItem(rowCount.getRow(rowCount.getRowCount() - 2).getCell(0));
                        }
                    }
                    else if (rowCount.getRowCount() > 1) {
                        trueAllCells.appendItem(rowCount.getRow(1).getCell(0));
                    }
                }
                else if (directionRight) {
                    trueAllCells.appendItem(rowCount.getRow(rowCount.getRowCount() - 1).getCell(0));
                }
                else {
                    trueAllCells.appendItem(rowCount.getRow(0).getCell(0));
                }
            }
            final EmptyNode asInstance = ColorRounding.asInstance((Object)cell.getElement(), EmptyNode.class);
            if (asInstance != null) {
                trueAllCells.appendItem(cell);
            }
        }
        return trueAllCells;
    }
    
    /**
     * False when any candidate is columnar or has a Relations.aspectRatio above 1. Otherwise the
     * new child must be a Block whose bounds either nest within the union of the candidates'
     * bounds or contain it.
     */
    private static boolean canAttachToGroup(SortedNodeList allElems, Cell newChild) {
        boolean attachable = true;
        final Bounds allElems2 = allElems.unionBounds().copyBounds();
        for (final Cell cell : allElems) {
            if (Relations.isColumnar(cell.getElement()) || Relations.aspectRatio(cell.getElement()) > 1.0f) {
                attachable = false;
                break;
            }
        }
        return attachable && newChild.getElement() instanceof Block && (Relations.isNestedIn(newChild.getElement().getBounds().copyBounds(), allElems2.copyBounds()) || Relations.isNestedIn(allElems2.copyBounds(), newChild.getElement().getBounds().copyBounds()));
    }
    
    /**
     * Recurses into each placed CompositeTextGrouping that overlaps heavyBlock, passing those of
     * its children that intersect the overlap. When the nested call reports true, the grouping is
     * pruned and set back on its cell.
     */
    private static boolean attachMatchingNested(Cell heavyBlock, SortedNodeList trueAllCells) {
        boolean attachable = false;
        for (final Cell cell : trueAllCells) {
            if (!cell.getElement().isPlaced()) {
                continue;
            }
            final Bounds inter = Bounds.intersection(heavyBlock.getElement().getBounds().copyBounds(), cell.getElement().getBounds().copyBounds()).copyBounds();
            if (!inter.isEmpty() && ColorRounding.isInstance(cell.getElement(), CompositeTextGrouping.class)) {
                final CompositeTextGrouping asInstance = (CompositeTextGrouping)cell.getElement();
                final SortedNodeList attachableElements = asInstance.findIntersecting(inter.copyBounds());
                attachable = PageElementMerger.attachMatchingNested(heavyBlock, attachableElements);
                if (attachable) {
                    asInstance.prune();
                    cell.setElement(asInstance);
                }
            }
        }
        return attachable;
    }
    
    public static int getDefaultPassCount() {
        return 5;
    }
}
