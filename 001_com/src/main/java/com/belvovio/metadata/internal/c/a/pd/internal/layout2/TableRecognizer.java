/*
 * Runs layout passes over an ItemList page: text grouping at a chosen scale, path-segment merging
 * with loose-element fitting, and a table-recognition pipeline. recognizeTables calls its steps in
 * a fixed order. When the render settings need reflow, groupAlignedCells runs first, followed by
 * repeated ItemDictionary checks. Then mergeCloseRows and wrapNonTextItems run, the checks repeat
 * under reflow, and joinAdjacentLines runs last. nextLine and nextTextRun keep their scan position
 * in one-element int arrays that they update in place, so a caller can resume scanning after the
 * previous match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;

import java.util.Iterator;

public class TableRecognizer
{
    
    /**
     * Groups the page using the line height of the current RenderContext2, so a current context
     * must be set before this is called.
     */
    public static void applyDefaultScale(ItemList page)
    {
        TextGrouper.groupPageScaled(page, RenderContext2.getCurrent().getLineHeight());
    }
    
    /**
     * Groups the page using its own scale, narrowed to float. A null page is ignored.
     */
    public static void applyPageScale(ItemList page)
    {
        if (page == null)
            return;
        TextGrouper.groupPageScaled(page, (float)page.getPageScale());
    }
    
    public static void markElements(ItemList page)
    {
        // The page contents are replaced with the merger's result before fitting, so
        // LooseElementFitter works on the merged paths.
        PathSegmentMerger pathProcessor = new PathSegmentMerger(page);
        page.replaceWith(pathProcessor.getResult());
        LooseElementFitter.fitAllElements(page);
    }
    
    public static void recognizeTables(ItemList page)
    {
        // Settings are read once and decide both reflow blocks and whether the final join runs.
        RenderSettings settings = RenderContext2.getCurrent().getSettings();
        if (settings.needsReflow())
        {
            groupAlignedCells(page);
            // Runs at most ItemDictionary.items() times. The page is invalidated each time
            // isClosed reports true, and the loop stops at the first false.
            for (int i = 0; i < ItemDictionary.items(); i++)
                if (false | ItemDictionary.isClosed(page))
                    page.invalidate();
                else
                    break;
        }
        // These two passes run whatever the settings are, and mergeCloseRows' result is ignored.
        mergeCloseRows(page);
        wrapNonTextItems(page);
        if (settings.needsReflow())
        {
            // Repeats the checks while they report work, up to the item limit
            for (int i = 0; i < ItemDictionary.items(); i++)
            {
                // The non-short-circuit | evaluates both hasChanges and isClosed on every pass,
                // even when the first already returned true.
                if (false | ItemDictionary.hasChanges(page) |
                    ItemDictionary.isClosed(page))
                    ;
                else
                    break;
            }
        }
        
        // Lines are joined only when alignment and order are both 0 and strike is off.
        if (settings.getAlign() == 0 &&
            settings.getOrder() == 0 &&
            !settings.isStrike())
            joinAdjacentLines(page);
    }
    
    /**
     * Finds the next segment group at or after the line/item cursor and moves the cursor to it.
     */
    private static SegmentGroup nextLine(ItemList page, int[] line, int[] item)
    {
        // When the cursor is past the end of its line, it moves to item 0 of the next line. The
        // cursor is left unchanged when it is already past the last line.
        if (line[0] >= page.size())
            return null;
        else if (item[0] >= page.getLine(line[0]).size())
        {
            line[0]++;
            item[0] = 0;
        }
        // The same group keeps being returned until the caller moves item[0] past it, which
        // joinAdjacentLines does after each group.
        for (int l = line[0]; l < page.size(); l++)
        {
            // Get current line
            LineSegment pageLine = page.getLine(l);
            // Iterate elements on current line
            for (int t = (l == line[0]) ? item[0] : 0; t < pageLine.size(); t++)
            {
                LayoutElement marker = pageLine.getItem(t);
                SegmentGroup group = ValueConverter.castTo(marker, SegmentGroup.class);
                if (group != null)
                {
                    // Only the first line scanned starts at item[0]; later lines start at zero.
                    line[0] = l;
                    item[0] = t;
                    return group;
                }
            }
        }
        return null;
    }
    
    /**
     * Uses the same in-place cursor scheme as nextLine, but scans the lines of one SegmentGroup
     * for ContentMarker items.
     */
    private static ContentMarker nextTextRun(SegmentGroup group, int[] line, int[] item)
    {
        if (line[0] >= group.size())
            return null;
        else if (item[0] >= group.getLine(line[0]).size())
        {
            line[0]++;
            item[0] = 0;
        }
        for (int l = line[0]; l < group.size(); l++)
        {
            // Get current line
            LineSegment pageLine = group.getLine(l);
            // Iterate elements on current line
            for (int t = (l == line[0]) ? item[0] : 0; t < pageLine.size(); t++)
            {
                LayoutElement marker = pageLine.getItem(t);
                ContentMarker text = ValueConverter.castTo(marker, ContentMarker.class);
                if (text != null)
                {
                    line[0] = l;
                    item[0] = t;
                    return text;
                }
            }
        }
        return null;
    }
    
    /**
     * Moves text runs of single-line groups into following multi-line groups they line up with.
     */
    private static void joinAdjacentLines(ItemList page)
    {
        if (page == null)
            return;
        
        int nullCount = 0;
        SegmentGroup group0;
        int leftBound = 0;
        int[] line = { 0 };
        int[] item = { 0 };
        while ((group0 = nextLine(page, line, item)) != null)
        {
            // Saves the donor's position, so receivers are searched from the page line after it.
            int nl = line[0];
            int ni = item[0];
            // Only single-line groups give away their text runs.
            if (group0.size() == 1)
            {
                int last = 0;
                int k = 0;
                int[] line1 = { 0 };
                int[] item1 = { 0 };
                ContentMarker text0;
                while (last == 0 &&
                       (text0 = nextTextRun(group0, line1, item1)) != null)
                {
                    last = line1[0];
                    k = item1[0];
                    int n = nl + 1;
                    int[] line2 = { n };
                    int[] item2 = { 0 };
                    SegmentGroup group1;
                    while ((group1 = nextLine(page, line2, item2)) != null)
                    {
                        n = line2[0];
                        int t = item2[0];
                        // d is the horizontal gap from the run's right edge to the candidate's
                        // left edge, and it is negative when they overlap.
                        float d = group1.getBounds().getLeft() - text0.getBounds().getRight();
                        // The scan ends at the first group too far to the right. For example, with
                        // spacing 4, a run ending at 100 and a group starting at 105, d is 5 and
                        // the scan breaks.
                        if (d <= text0.getBounds().getSpacing())
                        {
                            // The receiver must have more than one line. The overlap may be at
                            // most half the spacing. The run's top must lie between the receiver's
                            // top and half of top plus size. The height ratio must be in [0.5,
                            // 1.2): with a receiver 12 high, a run 10 high gives 0.83 and passes.
                            // Finally, the receiver's first line distance must match the vertical
                            // offset to the run within 0.5.
                            if (group1.size() > 1 && d > -text0.getBounds().getSpacing() / 2f &&
                                text0.getBounds().getTop() >= group1.getBounds().getTop() &&
                                text0.getBounds().getTop() <=
                                (group1.getBounds().getTop() +
                                group1.getBounds().getSize()) / 2f &&
                                text0.getBounds().getHeight() / group1.getBounds().getHeight() >=
                                0.5f &&
                                text0.getBounds().getHeight() / group1.getBounds().getHeight() <
                                1.2f &&
                                Math.abs(group1.getDistances().get(0) -
                                         (group1.getLine(0).getPosition().getY() -
                                          text0.getPosition().getY())) <= 0.5)
                            {
                                // The run is moved rather than copied, and the receiver, the donor
                                // and the page are all invalidated.
                                group1.add(text0);
                                group1.invalidate();
                                group0.remove(text0);
                                page.invalidate();
                            }
                            // Steps past this group so that nextLine returns the next one.
                            t++;
                            item2[0] = t;
                        }
                        else
                            break;
                    }
                    // Advances past this run, so nextTextRun looks for the next run in the donor.
                    k++;
                    item1[0] = k;
                }
            }
            // Advances past group0, so nextLine does not return it again.
            ni++;
            item[0] = ni;
        }
    }
    
    public static boolean mergeCloseRows(ItemList page)
    {
        boolean finishedNow = false;
        if (page == null)
            return finishedNow;
        ItemList newPage = new ItemList();
        for (ElementNode element : page)
        {
            SegmentGroup paragraph = ValueConverter.castTo(element.getItem(), SegmentGroup.class);
            boolean mergeRows = false;
            // Only two-line groups are candidates. The line distance sets both the neighbour
            // search range and the numerator of the ratio.
            if (paragraph != null && paragraph.size() == 2)
            {
                float interval = (float)GeometryUtil.distance(paragraph.getLine(0),
                                                              paragraph.getLine(1));
                CandidateList before = page.candidatesBefore(element, interval, 0f);
                // The group is split when its line interval is more than twice the neighbours'
                // span. With interval 30, a span of 12 gives 2.5 and splits the group, while a
                // span of 15 gives exactly 2 and keeps it.
                mergeRows = !before.isEmpty() && (interval / before.spanOf(paragraph)) > 2d;
                if (!mergeRows)
                {
                    // The neighbours after the group are tried only when those before it did not
                    // qualify.
                    CandidateList after = page.candidatesAfter(element, interval, 0f);
                    mergeRows = !after.isEmpty() && (interval / after.spanOf(paragraph)) > 2d;
                }
            }
            if (mergeRows)
            {
                Iterator iterator = paragraph.iterator();
                while (iterator.hasNext())
                {
                    newPage.add(((ElementNode) iterator.next()).getItem());
                }
                element.remove();
            }
        }
        // The return value is true when at least one paragraph was split. The split-off items are
        // added back to the page.
        finishedNow = !newPage.isEmpty();
        // The freed items are added after the loop, so this pass does not visit them.
        page.addAll(newPage);
        return finishedNow;
    }
    
    public static boolean groupAlignedCells(ItemList page)
    {
        if (page == null)
            return false;
        boolean changesMade = false;
        ItemList newPage = new ItemList();
        for (int l = 0; l < page.size(); ++l)
        {
            LineSegment pageLine = page.getLine(l);
            CandidateList markers = new CandidateList();
            boolean checked = false;
            // Starts at index 1, so the first item of a line is never a candidate.
            for (int t = 1; t < pageLine.itemCount(); ++t)
            {
                if (pageLine.getItem(t) instanceof TextLine ||
                    pageLine.getItem(t) instanceof ContentMarker)
                {
                    // A node that markers does not accept starts a new run, which clears the
                    // collected markers and the flag.
                    if (!markers.accepts(page.getNode(l, t)))
                    {
                        markers.clear();
                        checked = false;
                    }
                    if (t != 1)
                    {
                        // After the first candidate on a line, a right-side alignment check is
                        // ANDed into the flag.
                        checked &= checkAlignment(t, l, markers, page, true);
                    }
                    // Because ?: binds looser than ||, this reads as ((checked & leftCheck) ||
                    // isLastItem) ? true : false, so the flag is always true on a line's last
                    // item.
                    checked = (checked &
                               checkAlignment(t, l, markers, page, false)) ||
                               (t == pageLine.itemCount() - 1) ? true : false;
                    if (!markers.isEmpty())
                        markers.add(page.getNode(l, t));
                }
                // Collected markers are turned into a group as soon as the flag is set, and new
                // groups reach the page only after all lines are scanned.
                if (checked && !markers.isEmpty())
                {
                    addGroupToPage(markers, newPage, page);
                }
            }
        }
        page.addAll(newPage);
        return changesMade;
    }
    
    public static boolean checkAlignment(int t, int l, CandidateList markers, ItemList page, boolean useRight)
    {
        if (page == null)
            return false;
        // Neighbours are taken to the right or left of node (l, t), depending on useRight.
        CandidateList candidates = useRight ?
                            page.candidatesRight(page.getNode(l, t), 0f, 1f) :
                            page.candidatesLeft(page.getNode(l, t), 0f, 1f);
        // Iterating backwards keeps removeAt from shifting indexes not yet visited.
        for (int k = candidates.size() - 1; k >= 0; --k)
        {
            if (candidates.get(k).getItem() instanceof SegmentGroup &&
                GeometryUtil.isPlaceholder(candidates.get(k).getItem()))
                candidates.removeAt(k);
        }
        LayoutElement o = page.getNode(l, t).getItem();
        for (int k = candidates.size() - 1; k >= 0; --k)
        {
            LayoutElement second = candidates.get(k).getItem();
            // Right edges are compared in both directions. With the node's right edge at 200, a
            // neighbour at 202 is kept and one at 203 is dropped.
            if (Math.abs(o.getBounds().getRight() - second.getBounds().getRight()) >= 3)
                candidates.removeAt(k);
        }
        // Returns true when markers does not cover every remaining aligned neighbour.
        return !markers.covers(candidates);
    }
    
    public static void addGroupToPage(CandidateList markers, ItemList newPage,
                                      ItemList originalPage)
    {
        if (markers == null || originalPage == null)
            return;
        // markers must be non-empty, because getFirst is called on it; the caller checks this.
        CandidateList group0 = originalPage.findGroup(markers.getFirst().getKey());
        if (group0 == null)
            return;
        // Markers are added to the existing group before the placeholder test, so this happens
        // even when the method returns early.
        group0.addAll(markers);
        boolean containsPlaceHolder = false;
        for (ElementNode element : group0)
        {
            if (element.getItem() instanceof SegmentGroup &&
                GeometryUtil.isPlaceholder(element.getItem()))
            {
                containsPlaceHolder = true;
                break;
            }
        }
        if (containsPlaceHolder)
            return;
        SegmentGroup group = new SegmentGroup();
        // Each marker's item moves into the new group, and its node is removed from the original
        // page.
        for (ElementNode element : markers)
        {
            group.add(element.getItem());
            element.remove();
        }
        newPage.add(group);
    }
    
    public static void wrapNonTextItems(ItemList page)
    {
        if (page == null)
            return;
        for (ElementNode element : page)
        {
            // True for any SegmentGroup, not only placeholders.
            boolean isPlaceholder = element.getItem() instanceof SegmentGroup;
            boolean isSimpleText = element.getItem() instanceof TextBlockElement;
            if (isPlaceholder || isSimpleText)
                continue;
            // Every other item is replaced in place by a finished one-item group. Afterwards each
            // item is a SegmentGroup or a TextBlockElement.
            SegmentGroup wrapper = new SegmentGroup();
            wrapper.add(element.getItem());
            wrapper.finish();
            element.setItem(wrapper);
        }
    }
}
