/*
 * Builds a nested tree of FloatingImage nodes from the segments of a TextLayoutBuilder. buildRoute
 * stores the builder in the segments field, which findAlternatives, collectCandidates and
 * computeCandidate then query, so those searches only see real data after buildRoute has run. When
 * nested routing is enabled, appendSegments groups each segment with the neighbours found by
 * findAlternatives into a child node whose orientation flag flips at every level, and recurses
 * into those neighbours. compactRoute then rebuilds every level depth-first through mergeAdjacent.
 */
package com.aspose.tasks.private_.grouping;

import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.FloatingImage;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.TextLayoutBuilder;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.EmptyNode;
import com.aspose.tasks.private_.layout.EmptyPageElement;
import com.aspose.tasks.private_.font2.RectangleF;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.config.Config;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.analysis.Relations;

import java.util.Iterator;
import java.util.List;

public class RouteBuilder
{
    /**
     * Starts as an empty builder and is replaced on each buildRoute call; the neighbour searches
     * read whatever builder was stored last.
     */
    private TextLayoutBuilder segments = new TextLayoutBuilder();

    public FloatingImage buildRoute(TextLayoutBuilder textLayoutBuilder)
    {
        if (textLayoutBuilder == null)
        {
            // A null builder yields null rather than an empty route, and the stored segments are
            // left unchanged.
            return null;
        }

        this.segments = textLayoutBuilder;

        FloatingImage route = new FloatingImage(false);
        // The top level is built with horizontal set to false, so the child nodes directly under
        // it are created with the flag set to true.
        appendSegments(route, this.segments.getSortedNodes(0, false), false);
        route.compact();
        compactRoute(route);
        return route;
    }

    public void appendSegments(FloatingImage targetRoute, SortedNodeList currentSegments, boolean horizontal)
    {
        if (currentSegments == null)
        {
            return;
        }

        // Flat mode adds every segment's element in enumeration order and does not modify the
        // list.
        if (!Config.getInstance().getOptions().isNestedRouting())
        {
            Iterator iterator = currentSegments.enumerate();
            try
            {
                while (iterator.hasNext())
                {
                    Cell segment = (Cell) iterator.next();
                    targetRoute.add(segment.getElement());
                }
            }
            finally
            {
                // the enumerator may hold resources that have to be released
                if (iterator instanceof Copyable)
                {
                    ((Copyable) iterator).release();
                }
            }
        }
        else
        {
            Iterator iterator = currentSegments.enumerate();
            try
            {
                while (iterator.hasNext())
                {
                    Cell segment = (Cell) iterator.next();
                    FloatingImage node = null;
                    // Neighbours are searched with the current orientation and limited to cells
                    // still present in currentSegments, which is why placed segments are removed
                    // from the list below.
                    SortedNodeList adjacentSegments = findAlternatives(segment, currentSegments, horizontal);
                    // A segment with no neighbours, or an EmptyNode for which d() is true, goes
                    // straight into the target. It is then removed from the list so that later
                    // searches in this loop no longer return it.
                    if (adjacentSegments.isEmpty() || segment.getElement() instanceof EmptyNode && ((EmptyNode)segment.getElement()).d())
                    {
                        targetRoute.add(segment.getElement());
                        segment.remove();
                    }
                    else
                    {
                        // Otherwise the neighbours form a child node of the opposite orientation,
                        // which is filled recursively before it is added to the target.
                        node = new FloatingImage(!horizontal);
                        appendSegments(node, adjacentSegments, !horizontal);
                        targetRoute.add((TextGroupingBase) node);
                    }

                    // node is non-null only after the child branch. Here the segment itself,
                    // unless it is an EmptyPageElement, is appended to its child after the
                    // neighbours and then removed from the list.
                    if (!(segment.getElement() instanceof EmptyPageElement) && node != null)
                    {
                        node.add(segment.getElement());
                        segment.remove();
                    }
                }
            }
            finally
            {
                if (iterator instanceof Copyable)
                {
                    ((Copyable) iterator).release();
                }
            }
        }
    }

    /**
     * Children are compacted before their parent, so mergeAdjacent rebuilds each level only after
     * all the nested FloatingImages below it.
     */
    public void compactRoute(FloatingImage route)
    {
        if (route == null)
        {
            return;
        }

        for (Cell _route : route)
        {
            Cell rs = _route;
            if (rs.getElement() instanceof FloatingImage)
            {
                compactRoute((FloatingImage)rs.getElement());
            }
        }

        mergeAdjacent(route);
    }

    public void mergeAdjacent(FloatingImage route)
    {
        if (route == null)
        {
            return;
        }

        // Every element is lifted into a plain list and its cell removed. After compact, the same
        // elements are added back in their enumeration order, which gives the level a fresh set of
        // cells.
        ItemList items = new ItemList();
        for (Cell _item : route)
        {
            Cell item = _item;
            items.addItem(item.getElement());
            item.remove();
        }

        route.compact();
        route.addAll((List) items);
    }

    /**
     * Vertical searches return the direct candidates. Horizontal searches widen the set
     * repeatedly: the union of the candidates' bounds and the parent's bounds is intersected
     * against all segments, and the result is limited to usedElements. It is accepted only if it
     * is strictly larger than the current set and strictly smaller than usedElements. With 5 used
     * elements and 2 candidates, an expansion to 4 is taken, the next expansion to 5 is rejected,
     * and the 4 are returned. Because the size is bounded, the loop always ends.
     */
    public SortedNodeList findAlternatives(Cell parent, SortedNodeList usedElements, boolean vertical)
    {
        SortedNodeList alternatives = collectCandidates(parent, usedElements, vertical);
        if (vertical)
        {
            return alternatives;
        }

        boolean haveNeighbors;
        if (!alternatives.isEmpty())
        {
            do
            {
                haveNeighbors = false;

                RectangleF allNeighboringRect = alternatives.unionBounds().copy();
                RectangleF.union(allNeighboringRect.copy(), parent.getElement().getBounds().copy()).copyTo(allNeighboringRect);
                SortedNodeList expandedAlternatives = segments.findIntersecting(allNeighboringRect.copy());
                if (expandedAlternatives == null)
                {
                    // With no intersecting segments, the last accepted set is kept.
                    return alternatives;
                }

                expandedAlternatives.removeNotIn(usedElements);

                if (alternatives.size() < expandedAlternatives.size() &&
                    expandedAlternatives.size() < usedElements.size())
                {
                    haveNeighbors = true;
                    alternatives = expandedAlternatives;
                }
            } while (haveNeighbors);
        }

        return alternatives;
    }

    /**
     * Runs 0 and 1 search before and after the parent. The orientation is inverted, so a vertical
     * request searches horizontally and a horizontal one searches vertically.
     */
    public SortedNodeList collectCandidates(Cell parent, SortedNodeList usedElements, boolean vertical)
    {
        SortedNodeList candidatesFound = new SortedNodeList();
        for (int i = 0; i < 2; i++)
        {
            candidatesFound.addMissing(computeCandidate(parent, usedElements, !vertical, i));
        }

        return candidatesFound;
    }

    public void applyDirection(SortedNodeList candidates, boolean vertical, int run)
    {
        if (candidates == null)
        {
            return;
        }

        // Run 0 sorts in reverse order and run 1 sorts forward. For example, a vertical run 0
        // calls setSort(4, true) and a horizontal run 1 calls setSort(1, false).
        boolean reversed = run == 0;
        int direction;

        // sort codes: 4/3 for the vertical runs, 2/1 for the horizontal ones
        if (vertical)
        {
            direction = run == 0 ? 4 : 3;
        }
        else
        {
            direction = run == 0 ? 2 : 1;
        }

        candidates.setSort(direction, reversed);
    }

    /**
     * Returns null when either argument is null. Otherwise it returns the found cells, limited to
     * usedElements and sorted by applyDirection when any remain.
     */
    public SortedNodeList computeCandidate(Cell parent, SortedNodeList usedElements, boolean vertical, int run)
    {
        if (usedElements == null || parent == null)
        {
            return null;
        }

        SortedNodeList candidates;
        if (vertical)
        {
            if (run == 0)
            {
                // Vertical searches use zero for the first limit and the full height of the stored
                // layout's bounds for the second, so their reach does not depend on usedElements.
                candidates = segments.findVerticalBefore(parent, 0.0f, segments.getBounds().getHeight());
            }
            else
            {
                candidates = segments.findVerticalAfter(parent, 0.0f, segments.getBounds().getHeight());
            }
        }
        else
        {
            // The horizontal reach is the distance from the parent's edge to the far edge of all
            // used elements in the search direction.
            RectangleF allCandidatesRect = usedElements.unionBounds().copy();
            // Example: a parent spanning x 100 to 150, among used elements spanning 20 to 300,
            // gets a reach of |150 - 20| = 130 before it and |100 - 300| = 200 after it.
            if (run == 0)
            {
                candidates = segments.findHorizontalBefore(parent, MathUtil.abs(parent.getElement().getBounds().getRight() - allCandidatesRect.getLeft()), 0.0f);
            }
            else
            {
                candidates = segments.findHorizontalAfter(parent, MathUtil.abs(parent.getElement().getBounds().getLeft() - allCandidatesRect.getRight()), 0.0f);
            }
        }

        // The cells kept by filterByOverlap are passed to addAllReversed on the same list.
        // removeNotIn then drops any cell not in usedElements, such as segments that were already
        // placed.
        candidates.addAllReversed(filterByOverlap(parent, vertical, candidates));

        candidates.removeNotIn(usedElements);
        if (!candidates.isEmpty())
        {
            applyDirection(candidates, vertical, run);
        }

        return candidates;
    }

    /**
     * Despite the variable name, the result holds the elements that do not overlap the parent
     * along the chosen axis, in input order. It is empty, not null, when none qualify, and null
     * only for a null input list.
     */
    public static SortedNodeList filterByOverlap(Cell parent, boolean vertical, SortedNodeList elementsToFilter)
    {
        if (elementsToFilter == null)
        {
            return null;
        }

        SortedNodeList overlappingElements = new SortedNodeList();

        for (Cell _elem : elementsToFilter)
        {
            Cell elem = _elem;
            boolean overlapCheck;
            if (vertical)
            {
                overlapCheck = !Relations.overlapsVertically(elem.getElement(), parent.getElement());
            }
            else
            {
                overlapCheck = !Relations.overlapsHorizontally(elem.getElement(), parent.getElement());
            }

            if (overlapCheck)
            {
                overlappingElements.appendItem(elem);
            }
        }

        return overlappingElements;
    }
}
