/*
 * Positions finished rows vertically and decides how much of each row's footnote text fits with
 * it. composeNodes feeds boxes to placeNode, which ends rows through finishLine and addLine.
 * addLine measures each row's spacing and queues it: main-text rows go to pendingLines, and
 * footnote rows go to deferredLines and to the last child group of currentLine. flushPending then
 * walks pendingLines and asks checkFit whether a row's footnote rows fit within style.getVSize();
 * the row is accepted, has its footnote tail deferred, or closes the run through flushPendingLines
 * into a block on formatter.listItem. The formatter's current position, page row, line height and
 * line depth are mutable state that these methods share.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.IndentableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EmptyBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Footnote;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineBreakElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NoteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fontcache.Guard;
import com.belvovio.metadata.internal.c.a.pd.internal.text.BoxMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class VerticalComposer
{
    /**
     * Main-text rows queued by addLine. flushPending positions them, and flushPendingLines clears
     * and wraps them into blocks.
     */
    private List<PageRow> pendingLines = new LinkedList<>();
    /**
     * Footnote rows queued by addLine or moved here by checkFit on overflow. flushPendingLines
     * re-queues them as the child group of a new pending row, and flushPending empties the list at
     * its end.
     */
    private List<PageRow> deferredLines = new LinkedList<>();
    /**
     * Counts rows accepted since the last flushPendingLines. While it is 0, flushPending keeps its
     * first row even when checkFit returns DontFit.
     */
    private int                     pendingCount = 0;
    /**
     * Marker boxes and footnote row boxes gathered during a composeNodes call, stripped from
     * nodeList once its loop ends.
     */
    private List<Box>       footnoteMarks = new LinkedList<>();
    /**
     * Filled by formatter.addNodeTracked. Each value list is inserted into nodeList right after
     * its key box, and keys no longer in nodeList are skipped.
     */
    private Map<Box, List<Box>> pendingInserts = new HashMap<>();
    /**
     * Set to 1 when the last flushPendingLines re-queued deferred rows, otherwise 0. addLine
     * multiplies the line height by it when offsetting new footnote rows.
     */
    private int                     deferredCount = 0;
    private final ParagraphLayout   formatter;
    private final DocumentStyle     style;

    /**
     * Footnote groups and rows are attached to this object, the page row read in the constructor,
     * and not to whatever getPageRow returns later.
     */
    private PageRow                 currentLine;
    private final LineAligner aligner;

    VerticalComposer(ParagraphLayout formatter, DocumentStyle style, LineAligner aligner)
    {
        Guard.checkNotNull(formatter, "formatter");
        Guard.checkNotNull(style, "style");
        Guard.checkNotNull(aligner, "aligner");

        this.style = style;
        this.formatter = formatter;
        this.aligner = aligner;
        this.currentLine = this.formatter.getPageRow();
    }

    /**
     * Places a batch of boxes into rows, then flushes the queued rows. With updateLink false it
     * only moves the current x to the batch's right edge. Otherwise it prepends the unfinished
     * page row's boxes, places each unplaced box, merges pending inserts and calls flushPending.
     * It then aligns the remaining row, marks its boxes placed and removes them from nodeList.
     * nodeList is changed in place, so it must be mutable.
     */
    void composeNodes(List<Box> nodeList, boolean updateLink)
    {
        Guard.checkNotNull(nodeList, "nodeList");

        if (!updateLink)
        {
            if (nodeList.size() > 0)
                formatter.getCurrentPosition().x = BoxMetrics.getExtent(nodeList, BoxMetrics.Direction.RightLogical);

            return;
        }

        // Computed before nodeList grows, so it reflects only the caller's batch; a lone
        // TextElement skips the final x and Anchor update.
        boolean isTextElement = nodeList.size() == 1 && nodeList.get(0) instanceof TextElement;
        boolean nextLineStartWithTabInPrevFlow = false;

        PageRow lineNode = formatter.getPageRow();
        int offset = 0;

        // An empty page row means a fresh line, so pending vertical space is applied first;
        // otherwise the row's boxes are prepended in order so the whole row is placed again.
        if (lineNode.isEmpty())
            formatter.applyPendingY();
        else
            for (Box existing : lineNode.getNodes())
                nodeList.add(offset++, existing);

        // Closing the row lets addLine act on it, since addLine returns at once for an open row.
        lineNode.setOpen(false);

        for (int r = 0; r < nodeList.size(); r++)
        {
            if (nodeList.get(r) instanceof MarkerElement)
            {
                footnoteMarks.add(nodeList.get(r));
                continue;
            }

            // A box directly after a marker is not a line start, so canFitNode accepts it whatever
            // its width.
            boolean isStartLine = r <= 0 || !(nodeList.get(r - 1) instanceof MarkerElement);
            Box node = nodeList.get(r);
            // afterNodes is a view of a copy holding the same box objects. Removing markers or
            // line breaks from it leaves nodeList as it is, while shifting its boxes moves the
            // boxes of nodeList too.
            List<Box> afterNodes = new LinkedList<>(nodeList).subList(r, nodeList.size());
            BoxMetrics.removeNodesOfType(afterNodes, MarkerElement.class);

            if (!node.isPlaced())
            {
                // A line break ends the row instead of joining it. For other boxes, the tab flag
                // returned for a note block is handed to the next placeNode call, so canFitNode
                // can judge a note block that follows another.
                if (node instanceof LineBreakElement)
                    trimTrailing(afterNodes);
                else
                    nextLineStartWithTabInPrevFlow = placeNode(updateLink, node, afterNodes, nextLineStartWithTabInPrevFlow, isStartLine);
            }
            else
            {
                // For boxes already placed, only text, or boxes inside text, of a secondary list
                // item with a marker matter.
                if (!(node instanceof TextElement) && !(node.getParent() instanceof TextElement))
                    continue;

                if (!formatter.listItem.isSecondary() || formatter.listItem.getMarker() == null)
                    continue;

                // In a description item the placed text takes room on the row, so its width is
                // subtracted from the row width.
                if (formatter.listItem.getType() == ListItem.ListItemType.DESCRIPTION)
                {
                    float descriptionLength = BoxMetrics.getWidth(node);
                    lineNode.setWidth(lineNode.getWidth() - descriptionLength);
                }
            }
        }

        // Markers and the footnote row boxes recorded by addLine are removed so they are not
        // treated as main text.
        if (footnoteMarks.size() > 0)
        {
            for (Box n : footnoteMarks)
                nodeList.remove(n);

            footnoteMarks.clear();
        }

        // With several keys, insertion follows HashMap iteration order.
        if (pendingInserts.size() > 0)
        {
            for (Map.Entry<Box, List<Box>> p : pendingInserts.entrySet())
                if (nodeList.contains(p.getKey()))
                    nodeList.addAll(nodeList.indexOf(p.getKey()) + 1, p.getValue());

            pendingInserts.clear();
        }

        // updateLink is false here, so the boxes of accepted rows are not appended to nodeList.
        flushPending(nodeList, false);

        if (lineNode.isEmpty())
            return;

        // A fully justified row is not aligned here; prepareLine aligns it only when addLine runs
        // with updateLink false.
        if (!aligner.isFullyJustified())
            appendLine(lineNode);

        // Remaining row boxes leave nodeList. A later composeNodes reaches them again only through
        // the prepend step, where they take the already-placed branch.
        for (Box n : lineNode.getNodes())
        {
            n.setPlaced(true);
            nodeList.remove(n);
        }

        if (!isTextElement)
        {
            // The current x moves to the row's right edge, and an Anchor ending the row receives
            // the formatter's current position.
            formatter.getCurrentPosition().x = lineNode.measureExtent(BoxMetrics.Direction.RightLogical);
            Box last = lineNode.getNodes().get(lineNode.getNodes().size() - 1);

            if (last instanceof Anchor)
                ((Anchor) last).setPosition(formatter.getCurrentPosition());
        }

    }

    /**
     * Walks pendingLines from the front and tests each row with checkFit. An accepted row is
     * shifted down by its space before, y advances by its space after, and its footnote boxes are
     * appended to nodeList. A DontFit row that is not the first of the run closes the run through
     * flushPendingLines. At the end the page row is shifted to the current y, both queues are
     * cleared and pending y is applied.
     */
    void flushPending(List<Box> nodeList, boolean updateLink)
    {
        // Nothing queued means no vertical work, and pending y is not applied either.
        if (pendingLines.size() == 0 && deferredLines.size() == 0)
            return;

        List<Box> after = new LinkedList<>();
        // save already typeset line with properly aligned SpaceABefore/SpaceBefore

        int n = 0;
        while (n < pendingLines.size())
        {
            PageRow lineNode = pendingLines.get(n);

            // NaN marks an empty row from addLine; such a row gets no space before and skips the
            // DontFit branch.
            float spaceBefore = 0;
            // Example: y 120 and spacing before 12 give spaceBefore 108.
            if (!Float.isNaN(lineNode.getSpacingBefore()))
                spaceBefore = formatter.getCurrentPosition().y - lineNode.getSpacingBefore();

            float lineHeight = 0;
            // An empty row has no boxes to measure, so its height is the current y plus its space
            // after.
            if (!lineNode.isEmpty())
                lineHeight = BoxMetrics.getExtent(lineNode.getNodes(), BoxMetrics.Direction.DownLogical);
            else
                lineHeight = formatter.getCurrentPosition().y + lineNode.getSpacingAfter();
            lineHeight += spaceBefore;

            FitResult result = checkFit(lineNode, lineHeight);

            // The first row of a run (pendingCount 0, n 0) passes this test, so a DontFit first
            // row is accepted anyway.
            if (!(pendingCount == 0 && n == 0) && !Float.isNaN(lineNode.getSpacingBefore()) &&
                    (result != FitResult.AllFit && result != FitResult.FootnoteFitPartialy))
            {
                if (result == FitResult.DontFit)
                {
                    // Rows before n are flushed and the current row's footnote rows are moved into
                    // fresh footnotes; the flushed rows are then removed and n restarts at 0, so
                    // the loop re-tests the same row as the first of the run.
                    flushPendingLines(n, nodeList);
                    for (List<PageRow> l : pendingLines.get(n).getChildRows())
                    {
                        // Each footnote group of the row that did not fit starts its own footnote
                        // holding every box of the group's rows.
                        formatter.listItem.getFootnotes().addFootnote();
                        Footnote footnote = formatter.listItem.getFootnotes().getCurrent();

                        for (PageRow line : l)
                            footnote.getBoxes().addAll(line.getNodes());
                    }
                    pendingLines.subList(0, n).clear();
                    n = 0;
                }

                // Without incrementing n the loop re-tests the row, which is now the first one
                // of the run and so is kept.
                continue;
            }

            // setLineWidth receives the measured row height including space before.
            formatter.setLineWidth(lineHeight);
            BoxMetrics.shiftDown(lineNode.getNodes(), spaceBefore);
            // Advancing y by the space after makes the next row's space before measured from below
            // this one.
            formatter.getCurrentPosition().y += lineNode.getSpacingAfter();

            // On a partial fit the run closes after this row, including it. checkFit has already
            // moved the overflowing footnote rows to deferredLines, and flushPendingLines
            // re-queues them.
            if (result == FitResult.FootnoteFitPartialy)
                flushPendingLines(n + 1, nodeList);

            // Footnote row boxes of the accepted row rejoin nodeList. collectLineNodes then shifts
            // them down by their right indent, and the collected list is discarded.
            addAllNodes(nodeList, lineNode.getChildRows());
            collectLineNodes(n, after);
            after.clear();

            // Counted even with updateLink false, so after one accepted row the first-row
            // exemption no longer applies.
            pendingCount++;
            if (updateLink)
            {
                nodeList.addAll(lineNode.getNodes());
                pendingCount++;
            }

            n++;

            // The exception is thrown once n passes 100, that is on the 101st row accepted since n
            // was last reset; n resets to 0 after each DontFit.
            if (n > 100)
                throw new LayoutException("Too many iterations for document's vertical composing.");
        }

        // force 'flush' last line
        if (pendingLines.size() > 0)
        {
            // The unfinished page row is shifted down by the current y minus its extent without
            // descent: y 300 and extent 10 shift it by 290.
            List<Box> lastLine = formatter.getPageRow().getNodes();

            if (lastLine.size() > 0)
            {
                float ascent = BoxMetrics.getExtent(lastLine, BoxMetrics.Direction.DownWithOutDescentLogical);
                float lineHeight = formatter.getCurrentPosition().y - ascent;
                BoxMetrics.shiftDown(lastLine, lineHeight);
            }

            pendingLines.clear();
        }

        deferredLines.clear();        // remove items from deferred lines
        formatter.applyPendingY();       // apply pending SpaceBefore/SpaceAfter
    }

    /**
     * Closes the run of rows before lastlineNumToFlush. Their boxes leave nodeList, and their main
     * and footnote boxes, without line breaks or EmptyBoxes, become one block on the list item.
     * The item's trailing boxes are wrapped in a container, and the item then starts its next line
     * with the page row's boxes and open flag restored. Finally pendingCount is reset, and any
     * deferred rows become the child group of a new pending row.
     */
    private void flushPendingLines(int lastlineNumToFlush, List<Box> nodeList)
    {
        if (pendingLines.size() == 0)
            return;

        List<Box> after = new LinkedList<>();
        List<Box> footnoteNodes = new LinkedList<>();

        Object last = null;

        // lastlineNumToFlush must not exceed pendingLines.size(). The rows are cleared but left in
        // pendingLines.
        for (int n = 0; n < lastlineNumToFlush; n++)
        {
            PageRow line = pendingLines.get(n);
            after.addAll(line.getNodes());

            for (Box node : line.getNodes())
                nodeList.remove(node);

            addAllNodes(after, line.getChildRows());

            // The height of the row's last footnote row, or the formatter's line height if it has
            // none, becomes the new line height.
            float lineHeight = collectLineNodes(n, footnoteNodes);
            formatter.setLineHeight(lineHeight);
            footnoteNodes.clear();
            line.clear();
        }

        // Footnote spacing is applied after collectLineNodes has shifted every flushed footnote
        // row.
        adjustFootnotes();
        BoxMetrics.removeNodesOfType(after, LineBreakElement.class);
        BoxMetrics.removeNodesOfType(after, EmptyBox.class);

        if (after.size() != 0)    // add cleared lines to the item's boxes
        {
            BlockElement formattedtext = FontFactory.getInstance().getBoxFactory().createBlock(after.toArray(new Box[0]));
            formatter.listItem.addBox(formattedtext);
        }

        after.clear();

        // The boxes returned by extractTrailingNodes are wrapped in a container added after the
        // block.
        List<Box> nextLine = BoxMetrics.extractTrailingNodes(formatter.listItem.getBoxes());
        Box trailingContainer = formatter.listItem.createContainer(nextLine);
        formatter.listItem.addBox(trailingContainer);

        // The page row's boxes and open flag are held in a new row across startNextLine and then
        // added back to the page row.
        PageRow separated = new PageRow(formatter.getPageRow());
        separated.setOpen(formatter.getPageRow().isOpen());

        formatter.listItem.startNextLine();
        // After this reset, the next row flushPending tests counts as the first of a new run.
        pendingCount = 0;

        // Deferred footnote rows go into a new footnote and are re-queued as the child group of a
        // fresh pending row, so flushPending tests them again in the next run.
        if (deferredLines.size() > 0)
        {
            formatter.listItem.getFootnotes().addFootnote(false);
            Footnote footnote = formatter.listItem.getFootnotes().getCurrent();

            for (PageRow line : deferredLines)
                footnote.getBoxes().addAll(line.getNodes());

            PageRow left = new PageRow();
            List<PageRow> left1 = new LinkedList<>();
            left1.addAll(deferredLines);
            left.getChildRows().add(left1);
            pendingLines.add(left);
        }

        // This is 1 or 0, not the number of deferred rows.
        deferredCount = deferredLines.size() > 0 ? 1 : 0;
        formatter.getPageRow().setOpen(separated.isOpen());
        formatter.getPageRow().getNodes().addAll(separated.getNodes());
    }

    /**
     * If any footnote lacks a separator, exactly one separator is added to the list item. Then
     * each footnote's boxes are shifted down by the vertical size minus the formatter's line
     * height, for example 700 − 12 = 688.
     */
    void adjustFootnotes()
    {
        List<Footnote> footnotes = formatter.listItem.getFootnotes().getAll();

        if (footnotes.size() == 0)
            return;

        // draw separating line
        for (Footnote f : footnotes)
        {
            if (!f.hasSeparator())
            {
                formatter.listItem.addSeparator();
                break;
            }
        }

        // space around footnotes
        for (Footnote f : footnotes)
            BoxMetrics.shiftDown(f.getBoxes(), style.getVSize() - formatter.getLineHeight());
    }

    /**
     * Shifts each footnote row of pending row n down by its right indent and collects the rows'
     * boxes into footnoteNodes. Returns the down extent of the last footnote row, or the
     * formatter's line height when there are none. The shift happens even when the caller discards
     * the list.
     */
    private float collectLineNodes(int n, List<Box> footnoteNodes)
    {
        float lineHeight = formatter.getLineHeight();
        for (int g = 0; g < pendingLines.get(n).getChildRows().size(); g++)
        {
            List<PageRow> group = pendingLines.get(n).getChildRows().get(g);
            for (int c = 0; c < group.size(); c++)
            {
                BoxMetrics.shiftDown(group.get(c).getNodes(), group.get(c).getRightIndent());    // lineNode real long
                footnoteNodes.addAll(group.get(c).getNodes());

                // save line long for main text div
                if (g == pendingLines.get(n).getChildRows().size() - 1 && c == group.size() - 1)
                    lineHeight = BoxMetrics.getExtent(group.get(c).getNodes(), BoxMetrics.Direction.DownLogical);
            }
        }
        return lineHeight;
    }

    /**
     * Tests whether lineNode's footnote rows fit below offset, the height the row already uses.
     * Walking the groups in order, a row fits while its left indent plus its adjusted space before
     * stays within style.getVSize(), and each fitting row updates the formatter's line height. A
     * break at a group's first row or before the last group gives DontFit. A break inside the last
     * group defers that group's remaining rows and gives FootnoteFitPartialy.
     */
    private FitResult checkFit(PageRow lineNode, float offset)
    {
        FitResult result = FitResult.AllFit;
        // The line height before this call's updates; the DontFit branch uses it, while the
        // deferral loop reads the updated value.
        float lineHeight = formatter.getLineHeight();
        float realIndent = offset + formatter.getLineHeight();
        int g = 0, c = 0;
        boolean breaked = false;
        List<List<PageRow>> groups = lineNode.getChildRows();
        for (g = 0; g < groups.size(); ++g)
        {
            List<PageRow> group = groups.get(g);
            for (c = 0; c < group.size(); ++c)
            {
                PageRow line = group.get(c);

                float offset2 = 0;
                if (!Float.isNaN(line.getSpacingBefore()))
                    offset2 = (realIndent - line.getSpacingBefore()) * Math.abs(Math.signum(line.getSpacingBefore()));

                // addLine stores a footnote row's down extent, or an empty row's depth plus space
                // after, in its left indent.
                float lineHeight2 = line.getLeftIndent();
                realIndent += line.getSpacingAfter();

                // Example: with offset 650 and line height 12, a left indent of 20 plus offset2
                // 652 totals 672, within 700, so the line height becomes 672 − 650 = 22.
                if (lineHeight2 + offset2 <= style.getVSize())
                    formatter.setLineHeight(lineHeight2 + offset2 - offset);
                else
                {
                    breaked = true;
                    break;
                }
            }
            if (breaked)
                break;
        }

        // A row without footnote rows fails only when offset reaches the vertical size less one
        // line height: 690 fails against 700 − 12 = 688.
        if (groups.size() == 0 && offset >= style.getVSize() - formatter.getLineHeight())
            breaked = true;

        if (!breaked)
            return result;

        // With no footnote groups c stays 0, so that case also returns DontFit.
        if (breaked)
            if (c == 0 || g < lineNode.getChildRows().size() - 1)
            {
                List<Footnote> footnotes = formatter.listItem.getFootnotes().getAll();

                for (int g2 = 0; g2 < lineNode.getChildRows().size(); ++g2)        // shift 'doc' lines and footnote boxes down
                    for (PageRow line1 : lineNode.getChildRows().get(g2))
                    {
                        line1.setRightIndent(line1.getRightIndent() - lineHeight);
                        for (Box footnoteNode : line1.getNodes())        // erase 'doc' boxes from footnotes
                            for (Footnote f : footnotes)
                            {
                                // A footnote holding any of the row's boxes is emptied entirely,
                                // not just of that box.
                                if (f.getBoxes().contains(footnoteNode))
                                {
                                    f.getBoxes().clear();
                                    break;
                                }
                            }
                    }
                return FitResult.DontFit;
            }

        // Here the break lies at row c > 0 of the last group. Rows from c on are removed from the
        // group, so the loop ends when the group is cut to c rows.
        List<PageRow> group = groups.get(g);
        Footnote footnote = formatter.listItem.getFootnotes().getCurrent();

        while (c < group.size())
        {
            group.get(c).setRightIndent(group.get(c).getRightIndent() - formatter.getLineHeight());
            deferredLines.add(group.get(c)); // place 'doc' lines to deferredLines

            for (Box b : group.get(c).getNodes())
                footnote.getBoxes().remove(b);

            group.remove(c);
        }

        return FitResult.FootnoteFitPartialy;
    }

    /**
     * Appends the boxes of every footnote row, group by group, to nodeList; an empty group list
     * adds nothing.
     */
    private static void addAllNodes(List<Box> nodeList, List<List<PageRow>> childs)
    {
        if (childs.size() == 0)
            return;

        for (List<PageRow> l : childs)
            for (PageRow line : l)
                nodeList.addAll(line.getNodes());
    }

    // check current collection of nodes contains footnote's node
    private boolean isFootnoteNode(Box node)
    {
        // Only EmptyBox counts, and placeNode adds such a box only to a non-empty row.
        return node instanceof EmptyBox;
    }

    // remove trailing white spaces and finish with current line
    private void trimTrailing(List<Box> node)
    {
        // there is no sense to trim trailing if current line is empty
        if (formatter.isAtLineBreak())
            return;

        // removeAll with a one-box list drops every occurrence of the line-break instance, and
        // EmptyBoxes go too. The list is composeNodes' afterNodes, so nodeList itself is
        // unchanged.
        node.removeAll(BoxMetrics.toNodeList(LineBreakElement.getInstance()));
        BoxMetrics.removeNodesOfType(node, EmptyBox.class);

        // With nothing after the break, the row is closed and the formatter finishes the line.
        if (node.size() == 0)
        {
            addLine(true);
            formatter.finishLine();
        }
        else
        {
            addLine(true);
            // The remaining boxes move so their left edge lands at left indent plus paragraph
            // indent: left extent 130 with indents 20 and 15 shifts them by −95, to 35.
            BoxMetrics.shiftRight(node, -(BoxMetrics.getExtent(node, BoxMetrics.Direction.LeftLogical) -
                    style.getLeftIndent() - style.getParIndent()));
            formatter.getCurrentPosition().x = style.getLeftIndent() + style.getParIndent();
        }
    }

    /**
     * Applies an indentable box's indent to the boxes after it. It ends the current row when an
     * anchored block meets a collapsed row, or, with updateLink, when the box is not at a line
     * break and the row is collapsed or the box does not fit. Then it adds the box through
     * addNodeTracked. Returns whether a note block ends with a tab, and false for any other box.
     */
    private boolean placeNode(boolean updateLink, Box node, List<Box> afterNodes, boolean nextLineStartWithTabInPrevFlow, boolean isStartLine)
    {
        float indent = 0;
        // Block and note-block boxes are excluded, so only other indentable boxes shift their
        // followers.
        if (!isContainer(node) && !isNoteBlock(node) && node instanceof IndentableElement)
        {
            IndentableElement indentedNode = (IndentableElement) node;
            indent = indentedNode.getIndent();
            offsetNodes(afterNodes, indent);
        }

        // An anchored block ends the row only when the row is collapsed, without any width test.
        if (hasAnchor(node))
        {
            adjustLineHeight();
            if (formatter.getPageRow().isCollapsed())
                finishLine(afterNodes, false);
        }
        else
        {
            if (updateLink && !hasAnchor(node))
            {
                adjustLineHeight();

                if (!formatter.isAtLineBreak())
                    if (formatter.getPageRow().isCollapsed() || !canFitNode(node, indent, nextLineStartWithTabInPrevFlow, isStartLine))
                    {
                        finishLine(afterNodes, false);
                        // After the row is ended, the new row gets its width set if it is empty.
                        adjustLineHeight();
                    }
            }
        }

        // An EmptyBox is added only when the row already holds boxes, so this method does not
        // start a row with one.
        if (!isFootnoteNode(node))
            formatter.addNodeTracked(node, pendingInserts);
        else if (!formatter.getPageRow().isEmpty())
        {
            formatter.addNodeTracked(node, pendingInserts);
        }

        if (isNoteBlock(node))
            return ((NoteBlock.BoxGroup) node).endsWithTab();

        return false;
    }

    private boolean isNoteBlock(Box node)
    {
        return node instanceof NoteBlock.BoxGroup;
    }

    private static boolean isContainer(Box node)
    {
        return node instanceof BlockElement;
    }

    // check node contain Anchor mark
    private boolean hasAnchor(Box node)
    {
        return isContainer(node) && ((BlockElement) node).getAnchor() != null;
    }

    // indent on left side all nodes except the first one
    //    indent - indentning
    private float offsetNodes(List<Box> nodeList, float indent)
    {
        // Stops at the first line break and does nothing when the list item disables indenting. It
        // needs at least one box before that break, since subList(1, 0) throws; from placeNode,
        // the first box is the indented one itself.
        if (formatter.listItem.isIndentDisabled())
            return indent;

        List<Box> nodesBeforeND = nodesBeforeFootnote(nodeList);

        BoxMetrics.shiftRight(nodesBeforeND.subList(1, nodesBeforeND.size()), indent);

        return indent;
    }

    // set the width of an empty line, reduced by the paragraph indent if the line starts at the indent position
    private void adjustLineHeight()
    {
        if (!formatter.getPageRow().isEmpty())
            return;

        // Only an empty row is resized. Example: hsize 400 and paragraph indent 15 give 385 at the
        // indent position, clamped at 0.
        if (FloatHelper.areEqual(formatter.getCurrentPosition().x, style.getLeftIndent() + style.getParIndent()))
        {
            formatter.getPageRow().setWidth(Math.max(style.getHSize() - style.getParIndent(), 0));
        }
        else
        {
            formatter.getPageRow().setWidth(style.getHSize());
        }
    }

    /**
     * Returns the boxes before the first LineBreakElement instance as a view of nodeList, or
     * nodeList itself when there is none.
     */
    private List<Box> nodesBeforeFootnote(List<Box> nodeList)
    {
        List<Box> nodesBeforeND = nodeList;

        if (nodeList.indexOf(LineBreakElement.getInstance()) != -1)
            nodesBeforeND = nodeList.subList(0, nodeList.indexOf(LineBreakElement.getInstance()));

        return nodesBeforeND;
    }

    /**
     * A note block after another note block fits unless the previous one ended with a tab and the
     * content height exceeds the row width. Otherwise the box fits if the item allows overflow, if
     * it follows a marker, or if content height plus indent plus logical width is strictly below
     * the width: 300 + 10 + 75 against 385 does not fit.
     */
    private boolean canFitNode(Box node, float indent, boolean prevTab, boolean isStartLine)
    {
        adjustLineHeight();

        PageRow currentLine = formatter.getPageRow();
        float lineLen = currentLine.getContentHeight();
        float lineWidth = currentLine.getWidth();
        float nodeWidth = BoxMetrics.getLogicalWidth(node);

        if (isNoteBlock(node)
                && !currentLine.isEmpty()
                && isNoteBlock(currentLine.getNodes().get(currentLine.getNodes().size() - 1)))
        {
            return !prevTab || lineLen <= lineWidth;
        }

        return formatter.listItem.allowsOverflow() || !isStartLine || lineLen + indent + nodeWidth < lineWidth;
    }

    /**
     * After queuing the row and marking the line start, boxes before the first line break are
     * shifted so their left edge meets the current x, e.g. from 210 to 35 by −175.
     */
    private void finishLine(List<Box> nodeList, boolean updateLink)
    {
        // add current line in pending structures
        addLine(updateLink);

        formatter.setLineStart(updateLink);
        List<Box> affectedNodes = nodesBeforeFootnote(nodeList);
        BoxMetrics.shiftRight(affectedNodes, -(BoxMetrics.getExtent(affectedNodes, BoxMetrics.Direction.LeftLogical) - formatter.getCurrentPosition().x));
    }

    /**
     * Aligns a non-empty page row unless it is fully justified and updateLink is set; addLine
     * calls it before measuring the row.
     */
    private void prepareLine(boolean updateLink)
    {
        if (formatter.getPageRow().isEmpty())
            return;

        if (!aligner.isFullyJustified() || !updateLink)
            appendLine(formatter.getPageRow());
    }

    // adds lineNode pointed with current to the lines collection and change current
    // in: updateLink - indicates that offsets should be updated for the next lineNode
    public void addLine(boolean updateLink)
    {
        // An open row is left alone; not even line spacing is applied.
        if (formatter.getPageRow().isOpen())
            return;

        float spaceBefore, spaceAfter;

        if (!formatter.getPageRow().isEmpty())
        {
            prepareLine(updateLink);

            PageRow line = formatter.getPageRow();

            // apply pending Space after for current lineNode
            float prevDepth = BoxMetrics.getLogicalHeight(line.getNodes(), false);
            // A row with no depth takes the main font depth as space after and the current y less
            // that depth as space before: y 100 and depth 3 give 97 and 3.
            if (prevDepth == 0)
            {
                spaceBefore = formatter.getCurrentPosition().y - style.getMainFont().getDepth();
                spaceAfter = style.getMainFont().getDepth();
            }
            else
            {
                spaceBefore = BoxMetrics.getExtent(line.getNodes(), BoxMetrics.Direction.UpLogical);
                spaceAfter = Math.max(prevDepth, style.getMainFont().getDepth());
            }
            line.setSpacingBefore(spaceBefore);
            line.setSpacingAfter(spaceAfter);

            // At y 0 none of the extra adjustments are made. Each one lowers space before and
            // raises space after by the same amount: offset y first, then the paragraph skip for
            // main-text rows with updateLink, then the float stack space when no row is queued.
            if (!FloatHelper.areEqual(formatter.getCurrentPosition().y, 0))
            {
                line.setSpacingBefore(line.getSpacingBefore() - style.getOffsetY());
                line.setSpacingAfter(line.getSpacingAfter() + style.getOffsetY());

                if (updateLink && !formatter.getContextPosition().isFootnote())
                {
                    line.setSpacingBefore(line.getSpacingBefore() - style.getParSkip());
                    line.setSpacingAfter(line.getSpacingAfter() + style.getParSkip());
                }

                if (pendingLines.size() == 0)
                {
                    float len = formatter.getFloatStack().getSpace();
                    line.setSpacingBefore(line.getSpacingBefore() - len);
                    line.setSpacingAfter(line.getSpacingAfter() + len);
                }
            }

            // The float stack is reset after each non-empty row, whether or not its space was
            // applied.
            formatter.getFloatStack().reset();

            if (!formatter.getContextPosition().isFootnote()) // line of the main text
                pendingLines.add(new PageRow(line));
            else
            {
                // A footnote row keeps its vertical position in right indent (line depth, less
                // space before, plus one line height when deferredCount is 1) and its height in
                // left indent; checkFit and collectLineNodes read both.
                line.setRightIndent(formatter.getLineDepth() - line.getSpacingBefore() + formatter.getLineHeight() * deferredCount);
                line.setLeftIndent(BoxMetrics.getExtent(line.getNodes(), BoxMetrics.Direction.DownLogical));
                formatter.setLineDepth(formatter.getLineDepth() + line.getSpacingAfter());
                PageRow saved = new PageRow(line);
                deferredLines.add(saved);
                // Needs a group from startFootnoteGroup; with no child groups on currentLine,
                // get(-1) throws.
                List<PageRow> r = currentLine.getChildRows().get(currentLine.getChildRows().size() - 1);
                formatter.listItem.getFootnotes().getCurrent().getBoxes().addAll(saved.getNodes());

                // The first row of a group starts with the footnote's mark, inserted after the
                // row's boxes were handed to the footnote.
                if (r.size() == 0)
                    saved.getNodes().add(0, formatter.listItem.getFootnotes().getCurrent().getMark());

                r.add(saved);
                // fill separators
                footnoteMarks.addAll(saved.getNodes());
            }

            line.clear();
        }
        else    // line is empty
            if (updateLink)
                // paragraph is empty
                if (!formatter.listItem.isSecondary() || formatter.listItem.getMarker() != null)
                {
                    // With updateLink, an empty row is queued only for a non-secondary item or an
                    // item with a marker, with NaN spacing before.
                    PageRow line = formatter.getPageRow();

                    // item don't have anything except Space after
                    line.setSpacingBefore(Float.NaN);    // (empty lineNode) don't influence to pendingY

                    if (!formatter.getContextPosition().isFootnote())// line of the main text
                        pendingLines.add(new PageRow(line));
                    else
                    {
                        // An empty footnote row's right indent holds only the deferred offset,
                        // with no depth term.
                        line.setRightIndent(formatter.getLineHeight() * deferredCount);
                        line.setLeftIndent(formatter.getLineDepth() + line.getSpacingAfter());        // actually is long of space
                        formatter.setLineDepth(formatter.getLineDepth() + line.getSpacingAfter());
                        PageRow saved = new PageRow(line);
                        deferredLines.add(saved);
                        formatter.listItem.getFootnotes().getCurrent().getBoxes().addAll(saved.getNodes());
                        List<PageRow> r = currentLine.getChildRows().get(currentLine.getChildRows().size() - 1);

                        if (r.size() == 0)
                            saved.getNodes().add(0, formatter.listItem.getFootnotes().getCurrent().getMark());

                        r.add(saved);
                        // fill separators
                        footnoteMarks.addAll(saved.getNodes());
                    }
                }

        {
            // The condition reduces to: secondary, no marker, and rows queued in either list; the
            // item then stops being secondary.
            if (formatter.listItem.isSecondary()    // is not primary
                    &&
                    (formatter.listItem.getMarker() != null
                            || pendingLines.size() > 0
                            || deferredLines.size() > 0)
                    &&
                    formatter.listItem.getMarker() == null
            )

                formatter.listItem.setSecondary(false);
        }

        // Line spacing is applied and the pending flag cleared for every row that is not open,
        // empty or not.
        style.applyLineSpacing();

        formatter.getPageRow().setPending(false);
    }

    /**
     * addLine appends footnote rows to the last group on currentLine, so a group must be opened
     * here before footnote rows arrive.
     */
    void startFootnoteGroup()
    {
        currentLine.getChildRows().add(new LinkedList<>());
    }

    /**
     * Reads the justification mode from the aligner.
     */
    FormulaBuilder.Justification getGroups()
    {
        return aligner.getMode();
    }

    public final void setGroups(FormulaBuilder.Justification justification)
    {
        aligner.setMode(justification);
    }

    /**
     * Empty rows are skipped and others are handed to the aligner.
     */
    void appendLine(PageRow horizontalLine)
    {
        if (!horizontalLine.isEmpty())
            aligner.align(horizontalLine);
    }

    /**
     * Outcome of checkFit: AllFit when every footnote row fits, FootnoteFitPartialy when the tail
     * of the last group was deferred, DontFit when the row must close the current run.
     */
    enum FitResult
    {
        AllFit,
        FootnoteFitPartialy,
        DontFit
    }
}
