/*
 * Merges loose text lines, images and blocks of a TextLayoutBuilder into larger blocks through
 * repeated passes. runFitPasses drives the work. It runs fitClusters with a nearness of 1, then
 * joinLooseElements, absorbMatchingChildren and fitClusters with 2, pruning the builder after each
 * half, and repeats while any pass reports a change. fitClusters follows chains of connected
 * non-empty text lines, splits them into runs by the spacing of their x origins and wraps each run
 * that ends at a break in a new Block. Each pass copies origins before it changes anything.
 * Elements whose origin did not move are detached into a scratch builder and given back to the
 * group through collectAll after the pass.
 */
package com.aspose.tasks.private_.grouping;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.EmptyPageElement;
import com.aspose.tasks.private_.layout.GroupingView;
import com.aspose.tasks.private_.layout.ImageElement;
import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.TextLayoutBuilder;
import com.aspose.tasks.private_.layout.TextLine;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.analysis.Relations;
import com.aspose.tasks.private_.debug.Logger2;
import com.aspose.tasks.private_.collections.Cursor;

import java.util.LinkedList;
import java.util.List;

/**
 * Fits loose page elements into neighboring blocks. The passes repeat until
 * none of them changes the layout any more.
 */
public class LooseElementFitter
{
    /**
     * Ends only once a full round leaves every pass reporting false; a null group returns at once.
     */
    public static void runFitPasses(TextLayoutBuilder group) {
        if (group == null) {
            return;
        }
        boolean changed;
        do {
            changed = LooseElementFitter.fitClusters(group, 1.0f);
            group.prune();
            // The three calls are joined with the non-short-circuit |, so each of them runs on
            // every round even after an earlier one has reported a change.
            changed |= (LooseElementFitter.joinLooseElements(group) | LooseElementFitter.absorbMatchingChildren(group) | LooseElementFitter.fitClusters(group, 2.0f));
            group.prune();
        } while (changed);
    }
    
    /**
     * maxSize is passed on as the lineSize reach for findNearby when chains are gathered;
     * runFitPasses uses 1.0 and then 2.0. Returns true when splitGroupsByGap grouped something for
     * at least one starting cell.
     */
    public static boolean fitClusters(TextLayoutBuilder group, float maxSize) {
        boolean changed = false;
        if (group == null) {
            return false;
        }
        // Both lists are reused across cells. chain is cleared for each starting cell, while
        // newChain gathers the unmoved elements of every cell and is merged back once, after the
        // loop.
        final SortedNodeList chain = new SortedNodeList();
        final TextLayoutBuilder newChain = new TextLayoutBuilder();
        for (final Cell cell : group) {
            chain.clearItems();
            LooseElementFitter.collectChainNeighbors(chain, cell, group, maxSize);
            if (chain.isEmpty()) {
                continue;
            }
            // Origins are captured before the current cell is prepended, so index i of the list
            // matches chain item i + 1, as removeUnmovedElements reads it.
            final List<PointF2> notMovedOrigins = LooseElementFitter.collectElementBounds(chain);
            chain.addFirst(cell);
            final boolean suc = LooseElementFitter.splitGroupsByGap(chain);
            if (suc) {
                LooseElementFitter.removeUnmovedElements(newChain, notMovedOrigins, chain);
            }
            changed |= suc;
        }
        if (!newChain.isAllEmpty()) {
            group.collectAll(newChain);
        }
        return changed;
    }
    
    /**
     * Cells whose element is not an EmptyPageElement and still sits exactly at its recorded origin
     * are taken out of the chain, and their element is put into moved; a null origin list does
     * nothing.
     */
    public static void removeUnmovedElements(TextLayoutBuilder moved, List<PointF2> notMovedOrigins, SortedNodeList chain) {
        if (notMovedOrigins == null) {
            return;
        }
        for (int i = 0; i < notMovedOrigins.size(); ++i) {
            final Cell chainElem = chain.getItem(i + 1);
            if (!(chainElem.getElement() instanceof EmptyPageElement) && PointF2.isSamePoint(chainElem.getElement().getOrigin(), notMovedOrigins.get(i))) {
                moved.addElement(chainElem.getElement());
                chainElem.remove();
            }
        }
    }
    
    /**
     * Records only origins, copying each one so that later moves of an element cannot alter the
     * recorded value; a null chain gives null.
     */
    public static List<PointF2> collectElementBounds(SortedNodeList chain) {
        if (chain == null) {
            return null;
        }
        final List<PointF2> result = new LinkedList<PointF2>();
        for (int i = 0; i < chain.size(); ++i) {
            result.add(chain.getItem(i).getElement().getOrigin().copy());
        }
        return result;
    }
    
    /**
     * Only Block cells act as hosts. Every neighbor found at zero reach that
     * Relations.isAbsorbable accepts becomes a child of that block and its cell is removed. The
     * result counts absorptions only, not the moves into the scratch builder.
     */
    public static boolean joinLooseElements(TextLayoutBuilder group) {
        boolean changed = false;
        if (group == null) {
            return false;
        }
        final TextLayoutBuilder moved = new TextLayoutBuilder();
        for (final Cell cell : group) {
            if (!(cell.getElement() instanceof Block)) {
                continue;
            }
            final Block bg = (Block)cell.getElement();
            boolean suc = false;
            final Iterable<Cell> cells = group.findNeighborsAll(cell, 0.0f, 0.0f);
            final PointF2 origin = bg.getOrigin().copy();
            for (final Cell neigh : cells) {
                final TextGroupingBase chunk = neigh.getElement();
                if (Relations.isAbsorbable(chunk, bg)) {
                    bg.addChild(chunk);
                    neigh.remove();
                    suc = true;
                }
            }
            // The origin copy taken before absorbing shows whether the block's origin shifted; a
            // block whose origin stayed put is detached and later handed back through collectAll.
            if (PointF2.isSamePoint(origin, bg.getOrigin())) {
                moved.addElement(bg);
                cell.remove();
            }
            changed |= suc;
        }
        if (!moved.isAllEmpty()) {
            group.collectAll(moved);
        }
        return changed;
    }
    
    /**
     * Like joinLooseElements, but each touching neighbor is fitted with fitElementInto, which may
     * merge two blocks or add a single line or image to the host.
     */
    public static boolean absorbMatchingChildren(TextLayoutBuilder group) {
        boolean changed = false;
        if (group == null) {
            return false;
        }
        final TextLayoutBuilder moved = new TextLayoutBuilder();
        for (final Cell cell : group) {
            if (!(cell.getElement() instanceof Block)) {
                continue;
            }
            final Block bg = (Block)cell.getElement();
            final PointF2 point = bg.getOrigin().copy();
            boolean changedParent = false;
            for (final Cell neigh : group.findNeighborsAll(cell, 0.0f, 0.0f)) {
                // The neighbor's origin is copied before fitting, so a neighbor that fitting left
                // in place is detached into moved, while one that moved stays where it is.
                final PointF2 check = neigh.getElement().getOrigin().copy();
                if (Relations.touches(neigh.getElement(), bg)) {
                    changedParent = LooseElementFitter.fitElementInto(bg, neigh);
                }
                if (PointF2.isSamePoint(neigh.getElement().getOrigin(), check)) {
                    moved.addElement(neigh.getElement());
                    neigh.remove();
                }
            }
            if (PointF2.isSamePoint(cell.getElement().getOrigin(), point)) {
                moved.addElement(cell.getElement());
                cell.remove();
            }
            changed |= changedParent;
        }
        if (!moved.isAllEmpty()) {
            group.collectAll(moved);
        }
        return changed;
    }
    
    /**
     * Blocks go to mergeSmallerGroup. Any other neighbor must be a TextLine or ImageElement, or an
     * ArgumentNullException2 is thrown. The cell of a non-block neighbor is removed only after the
     * neighbor was actually added.
     */
    public static boolean fitElementInto(Block group, Cell neigh) {
        if (neigh == null) {
            return false;
        }
        boolean ableFit = false;
        if (neigh.getElement() instanceof Block) {
            ableFit = LooseElementFitter.mergeSmallerGroup(group, (Block)neigh.getElement());
        }
        else {
            if (!(neigh.getElement() instanceof TextLine) && !(neigh.getElement() instanceof ImageElement)) {
                throw new ArgumentNullException2("Please report exception. Unknown PageElement found in FitLoosePageElementsTogether method.");
            }
            final boolean suc = LooseElementFitter.fitItemIntoGroup(group, neigh.getElement());
            if (suc) {
                neigh.remove();
                ableFit = true;
            }
        }
        return ableFit;
    }
    
    /**
     * Compares areas (width times height) so that the larger block receives the smaller one's
     * elements, whichever argument it came from, and a tie keeps group as the receiver. Example:
     * group 10 by 5 (50) and smallBg 8 by 8 (64) make smallBg the receiver. The donor is pruned
     * only when at least one element moved.
     */
    public static boolean mergeSmallerGroup(Block group, Block smallBg) {
        if (group == null) {
            return false;
        }
        boolean changedFit = false;
        final double dimBig = group.getBounds().getWidth() * group.getBounds().getHeight();
        Block groupSmall;
        Block groupBig;
        if (smallBg.getBounds().getWidth() * smallBg.getBounds().getHeight() > dimBig) {
            groupSmall = group;
            groupBig = smallBg;
        }
        else {
            groupSmall = smallBg;
            groupBig = group;
        }
        // Elements of the smaller group are moved into the larger one.
        for (final Cell cell : groupSmall) {
            if (LooseElementFitter.fitItemIntoGroup(groupBig, cell.getElement())) {
                cell.remove();
                changedFit = true;
            }
        }
        if (changedFit) {
            groupSmall.prune();
        }
        return changedFit;
    }
    
    /**
     * The item is accepted when some child's x origin counts as the same under
     * Relations.isSameSize and Relations.isFittable approves it; the break adds it at most once,
     * and an empty group accepts nothing.
     */
    public static boolean fitItemIntoGroup(Block group, TextGroupingBase item) {
        if (group == null) {
            return false;
        }
        boolean removeElem = false;
        for (final Cell cell : group) {
            final TextGroupingBase pe = cell.getElement();
            if (Relations.isSameSize(item.getOrigin().getX(), pe.getOrigin().getX()) && Relations.isFittable(group, item)) {
                group.addChild(item);
                removeElem = true;
                break;
            }
        }
        return removeElem;
    }
    
    /**
     * Searches depth-first: each connected neighbor not yet in chainLine is appended and then
     * searched from in turn. Only a TextLine with at least one character starts a search, and only
     * TextLine neighbors that Holder.areConnected links are taken. The identity check keeps an
     * element from being appended twice, which also bounds the recursion.
     */
    public static void collectChainNeighbors(SortedNodeList chainLine, Cell elem, TextLayoutBuilder group, float lineSize) {
        if (elem == null) {
            return;
        }
        final TextLine snbg = (elem.getElement() instanceof TextLine) ? (TextLine)elem.getElement() : null;
        if (snbg == null) {
            return;
        }
        if (snbg.getCharCount() == 0) {
            return;
        }
        final Iterable<Cell> cells = group.findNearby(elem, lineSize, 1.0f);
        for (final Cell neigh : cells) {
            final TextLine snSnbg = (neigh.getElement() instanceof TextLine) ? (TextLine)neigh.getElement() : null;
            if (snSnbg == null) {
                continue;
            }
            if (!Holder.areConnected(snbg, snSnbg, group)) {
                continue;
            }
            boolean guardNeigh = true;
            for (final Cell org : chainLine) {
                if (org.getElement() == neigh.getElement()) {
                    guardNeigh = false;
                    break;
                }
            }
            if (!guardNeigh) {
                continue;
            }
            chainLine.appendItem(neigh);
            LooseElementFitter.collectChainNeighbors(chainLine, neigh, group, lineSize);
        }
    }
    
    /**
     * Walks the chain with a cursor alongside the gaps from computeGapSizes. Each outer round
     * takes gap i as its reference and extends the run while the next gap stays near it, advancing
     * i inside the do-while so that the for loop skips the gaps already used. When isGapBreak
     * accepts the run, its cells are emptied into a new Block that becomes the element of endLeft.
     */
    public static boolean splitGroupsByGap(SortedNodeList nodesIn) {
        if (nodesIn == null) {
            return false;
        }
        boolean splitSuccessful = false;
        final List<Float> nodeGaps = LooseElementFitter.computeGapSizes(nodesIn);
        final Cursor itCell = nodesIn.cursor();
        for (int i = 0; i < nodeGaps.size(); ++i) {
            final SortedNodeList lineElements = new SortedNodeList();
            Logger2.assertTrue(itCell.hasNext());
            lineElements.appendItem((Cell)itCell.next());
            final float cond = nodeGaps.get(i);
            final Cell endLeft = (Cell)itCell.next();
            int numGaps = 1;
            boolean isNearGap;
            do {
                isNearGap = LooseElementFitter.isNearGap(i, cond, nodeGaps);
                ++numGaps;
                itCell.hasNext();
                lineElements.appendItem((Cell)itCell.next());
                ++i;
            } while (isNearGap);
            final boolean largeGap = LooseElementFitter.isGapBreak(numGaps, i, cond, nodeGaps);
            if (largeGap) {
                final Block bg = new Block();
                final Cursor itCellLoop = lineElements.cursor();
                while (itCellLoop.hasNext()) {
                    final Cell loopCell = (Cell)itCellLoop.next();
                    bg.addChild(loopCell.getElement());
                    loopCell.remove();
                }
                endLeft.setElement(bg);
                splitSuccessful = true;
            }
        }
        return splitSuccessful;
    }
    
    /**
     * Each gap is an element's x origin minus that of the element read before it, so origins 0, 10
     * and 25 give gaps 10 and 15. The first group seeds currElem with its first element, and later
     * groups continue from leftMostElem, the last element read.
     */
    public static List<Float> computeGapSizes(SortedNodeList nodesIn) {
        if (nodesIn == null) {
            return null;
        }
        final List<Float> nodeGaps = new LinkedList<Float>();
        Cell leftMostElem = null;
        Cell currElem = null;
        final GroupingView itWrap = nodesIn.restart();
        while (itWrap.hasNextGroup()) {
            if (currElem == null) {
                itWrap.advance();
                currElem = itWrap.current();
                itWrap.hasNextGroup();
            }
            else {
                currElem = leftMostElem;
            }
            while (itWrap.advance()) {
                leftMostElem = itWrap.current();
                nodeGaps.add(leftMostElem.getElement().getOrigin().getX() - currElem.getElement().getOrigin().getX());
                currElem = leftMostElem;
            }
        }
        return nodeGaps;
    }
    
    /**
     * numGaps is at least 2 here because the caller's do-while runs once, and 3 or more always
     * breaks. Otherwise the run breaks when the following gap is larger than the reference
     * (reference 10, next 15) or when no gap follows.
     */
    public static boolean isGapBreak(int numGaps, int i, float cond, List<Float> elemGaps) {
        if (elemGaps == null) {
            return false;
        }
        boolean largeGap = false;
        if (numGaps >= 3) {
            largeGap = true;
        }
        else if (i + 1 < elemGaps.size()) {
            if (elemGaps.get(i + 1) > cond) {
                largeGap = true;
            }
        }
        else {
            largeGap = true;
        }
        return largeGap;
    }
    
    /**
     * A gap is near when it lies within 34% of the reference, measured relative to it. cond 10
     * with next 12 gives 0.2, which is near, and next 14 gives 0.4, which is not. A zero reference
     * makes the float ratio infinite or NaN, so it never counts as near.
     */
    public static boolean isNearGap(int i, float cond, List<Float> elemGaps) {
        if (elemGaps == null) {
            return false;
        }
        boolean isNearGap = false;
        if (i + 1 < elemGaps.size() && (MathUtil.abs(cond - elemGaps.get(i + 1)) / cond < 0.34f)) {
            isNearGap = true;
        }
        return isNearGap;
    }
}
