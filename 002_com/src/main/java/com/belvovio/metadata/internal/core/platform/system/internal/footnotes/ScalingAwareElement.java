/*
 * Lays out a page sequence's main flow page by page, attaching footnote and before-float content
 * and their separators. The overridden hooks share state: layoutNodes and beginPage open a page
 * and reset the column state, collectNotes and collectNotesFrom pull nodes from the flow
 * controller, position footnote groups and build separators, and layoutPage, layoutWithBreaks and
 * finishRange place rows and size the footnote area. applyBreakAction turns break codes into new
 * pages, column moves or column suppression. The fields firstCall, pageOpen, breakPending and
 * columnsSuppressed carry decisions from one hook call to the next, so the order of these calls
 * matters.
 */
package com.belvovio.metadata.internal.core.platform.system.internal.footnotes;

import com.belvovio.metadata.internal.core.platform.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.platform.system.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.core.platform.system.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.core.platform.system.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.core.platform.system.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.platform.system.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.core.platform.system.internal.areas.Separator;
import com.belvovio.metadata.internal.core.platform.system.internal.areas.NoteArea;
import com.belvovio.metadata.internal.core.platform.system.internal.areas.LayoutSettings;
import com.belvovio.metadata.internal.core.platform.system.internal.styles.AxisElement;
import com.belvovio.metadata.internal.layout.regions.RegionBody;
import com.belvovio.metadata.internal.core.platform.system.internal.values.FixedValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.platform.system.internal.xml.XmlNode;

/// <summary>
/// Lays out page flows together with their footnote and before-float separators.
/// </summary>
public class ScalingAwareElement extends LayoutElementBase
{
    /**
     * Host through which every page, style, block and document lookup in this class is made.
     */
    private LayoutHost context;
    /**
     * Stays true until the first layoutNodes or beginPage call, so no break action is applied
     * before the very first page.
     */
    private boolean firstCall = true;
    /**
     * Set by layoutNodes and layoutWithBreaks right after they reset the column state; the next
     * beginPage sees it and skips a second reset and break action, then clears it.
     */
    private boolean pageOpen;
    /**
     * Set only by resolveBreak, for break kind 5 with target 48; layoutPage then routes through
     * layoutWithBreaks, which builds a DecodeResult instead of a PageLayout.
     */
    private boolean breakPending;
    /**
     * Navigator captured once in the constructor, whereas getNavigator asks the context again on
     * every call.
     */
    private PageNavigator columnState;

    /**
     * Stays null unless the separator style exists and a batch of notes needs it; finishRange
     * hands these to the note areas, null included.
     */
    private Separator footnoteSeparator = null;
    private Separator floatSeparator = null;

    /**
     * Set by break kind 5, cleared by kind 95, and passed to every columnState.reset, so
     * suppression persists across pages until kind 95 arrives.
     */
    private boolean columnsSuppressed;

    /**
     * Supplies the flow nodes; its isFinished result is what hasMorePages reports.
     */
    private FlowController flowController = null;
    /**
     * A non-null block marks a separator that was built; relayout rebuilds only those.
     */
    private LayoutBlock footnoteBlock = null;
    private LayoutBlock floatBlock = null;

    public ScalingAwareElement(LayoutHost context)
    {
        this.context = context;
        columnState = context.getNavigator();
        // The flow controller must exist before any collect call, since collectNotes and
        // collectNotesFrom use it unconditionally.
        this.flowController = context.getBlockFactory().createFlowController(context, context.getStyles().getFlowRules());
    }

    @Override
    protected void applyStyle(LayoutContext area)
    {
        area.setWidth(context.getDocument().getPageSettings().getContentWidth());
    }

    @Override
    protected LayoutItem getItem()
    {
        return context;
    }

    @Override
    protected PageNavigator getNavigator()
    {
        return context.getNavigator();
    }

    public final void restartAt(int start)
    {
        moveTo(start, false);
    }

    @Override
    protected PageHandler createCallback()
    {
        return new ScalingAwareElement.PageCallback(this);
    }

    @Override
    protected int resolveBreak(LayoutContext area, int rowIndex)
    {
        // Cleared on every call so an earlier qualifying break does not leak into later pages.
        // Example: kind 5 with target 48 returns 5 and sets the flag; kind 5 with another target
        // returns 5 with the flag false; kind 0 returns rowIndex unchanged.
        breakPending = false;
        if (area.getBreakKind() != 0)
        {
            rowIndex = area.getBreakKind();
            breakPending = (area.getBreakKind() == 5) && (area.getBreakTarget() == 48);
        }

        return rowIndex;
    }

    @Override
    protected int layoutFrom(LayoutContext area, int startRow)
    {
        return layoutNodes(area, startRow, null, null, null);
    }

    @Override
    protected int layoutNodes(LayoutContext area, int startRow, LayoutFragment resume, LayoutItem parent, ItemList<NodeEntry> carryForward)
    {
        // From the second call on, startRow is passed as the break action code, so it is
        // interpreted by the cases of applyBreakAction.
        if (!firstCall)
        {
            applyBreakAction(startRow);
        }

        firstCall = false;

        // Marks the page as already opened so the following beginPage does not reset the column
        // state again.
        pageOpen = true;
        columnState.reset(context.getPosition(), context.getDocument().getPageSettings().getColumnSpacing(),
            columnsSuppressed);


        return super.layoutNodes(area, startRow, resume, parent, carryForward);
    }

    /**
     * Returns true if any FootnoteGroup had first notes and reports second notes through
     * second[0]. A null list returns false with second[0] false; nodes that are not FootnoteGroup
     * are skipped.
     */
    private boolean layoutNotes(ItemList<NodeEntry> nodes, LayoutContext area, boolean[] second)
    {
        boolean first = false;
        second[0] = false;
        if (nodes != null)
        {
            NodeCursor it = new NodeEnumerator<NodeEntry>(nodes);
            while (it.moveNext())
            {
                LayoutNodeBase node = ((NodeEntry)it.getCurrent()).getNode();
                // The cast result is used only inside the isInstanceOf branch below.
                FootnoteGroup group = TypeConverter.<FootnoteGroup>castTo(node, FootnoteGroup.class);
                if (TypeConverter.<FootnoteGroup>isInstanceOf(node, FootnoteGroup.class))
                {
                    // Layout first notes
                    if (group.hasFirst())
                    {
                        first = true;
                        // Each note batch gets a copy of the area at the same origin but with the
                        // width of document area 58, not the current area width.
                        LayoutContext area2 = new LayoutContext(area);
                        area2.setOrigin(area.getOrigin());
                        area2.setWidth(context.getDocument().getArea(58).getWidth());
                        ItemList n1 = group.firstNodes();
                        NodeCursor it2 = new NodeEnumerator<LinePositioner>(n1);
                        while (it2.moveNext())
                        {
                            LinePositioner lp = (LinePositioner)it2.getCurrent();
                            // Each positioner gets the shared flow controller before finish, and
                            // its positioned result is added back into the same group.
                            lp.setFlowController(flowController);
                            lp.finish();
                            group.addFirst(lp.position(area2, rowOffset));
                        }
                    }

                    // Layout second notes
                    if (group.hasSecond())
                    {
                        second[0] = true;
                        LayoutContext area2 = new LayoutContext(area);
                        area2.setOrigin(area.getOrigin());
                        area2.setWidth(context.getDocument().getArea(58).getWidth());
                        ItemList n2 = group.secondNodes();
                        NodeCursor it2 = new NodeEnumerator<LineLayout>(n2);
                        while (it2.moveNext())
                        {
                            LineLayout improver = (LineLayout)it2.getCurrent();
                            improver.setFlowController(flowController);
                            improver.finish();
                            group.addSecond(improver.position(area2, rowOffset));
                        }
                    }
                }
            }
        }

        return first;
    }

    /**
     * Does nothing if the style is missing; otherwise builds the separator block and records its
     * height in footnoteValue. Called for every batch with first notes, so the previous separator
     * is replaced each time.
     */
    private void createFootnoteSeparator()
    {
        AxisElement separatorStyle = context.getStyles().findStyle("xsl-footnote-separator");
        if (separatorStyle != null)
        {
            footnoteSeparator = new Separator();
            footnoteSeparator.setWidth(context.getDocument().getArea(58).getWidth());
            footnoteBlock = context.getBlockFactory().createBlock(context, separatorStyle, footnoteSeparator);
            footnoteBlock.build();
            footnoteValue = FixedValue.of(footnoteSeparator.getHeight());
        }
    }

    /**
     * Returns without change when second is false, so callers can invoke it unconditionally.
     */
    private void createFloatSeparator(boolean second)
    {
        AxisElement separatorStyle;

        if (second)
        {
            separatorStyle = context.getStyles().findStyle("xsl-before-float-separator");
            if (separatorStyle != null)
            {
                floatSeparator = new Separator();
                floatSeparator.setWidth(context.getDocument().getArea(58).getWidth());
                floatBlock = context.getBlockFactory().createBlock(context, separatorStyle, floatSeparator);
                floatBlock.build();
                floatValue = FixedValue.of(floatSeparator.getHeight());
            }
        }
    }

    @Override
    protected ItemList<NodeEntry> collectNotes(LayoutContext area, int n)
    {
        ItemList nodes = null;
        // Loops until a non-null batch arrives or the controller finishes, so nodes may still be
        // null here; layoutNotes accepts null.
        while (!flowController.isFinished() && nodes == null)
        {
            nodes = flowController.collect(area, n);
        }

        boolean first;
        boolean[] second = new boolean[]{false};
        first = layoutNotes(nodes, area, second);

        if (first)
        {
            createFootnoteSeparator();
        }

        // Called regardless of the flag; the method itself checks second.
        createFloatSeparator(second[0]);
        return nodes;
    }

    @Override
    protected ItemList<NodeEntry> collectNotesFrom(LayoutContext area, int flowIndex, LayoutFragment resume, LayoutItem parent)
    {
        boolean first;
        ItemList nodes = null;
        do
        {
            // Unlike collectNotes, this do-while calls collectFrom at least once even when the
            // controller is already finished.
            nodes = flowController.collectFrom(area, flowIndex, resume, parent);
        }
        while (!flowController.isFinished() && nodes == null);

        boolean[] second = new boolean[]{false};
        first = layoutNotes(nodes, area, second);

        if (first)
        {
            createFootnoteSeparator();
        }

        createFloatSeparator(second[0]);
        return nodes;
    }

    @Override
    protected int getTotalCount()
    {
        // The count comes from region 58 of the current page master.
        return context.getPageLayout().getMaster().getRegion(58).getCount();
    }

    @Override
    protected boolean hasMorePages()
    {
        return !flowController.isFinished();
    }

    @Override
    protected void relayout(NodeStream<LayoutFragment> output, LayoutContext area)
    {
        // Rebuild the separators that were already created
        if (footnoteBlock != null)
        {
            AxisElement separatorStyle = context.getStyles().findStyle("xsl-footnote-separator");
            footnoteSeparator = new Separator();
            footnoteSeparator.setWidth(context.getDocument().getArea(58).getWidth());
            footnoteBlock = context.getBlockFactory().createBlock(context, separatorStyle, footnoteSeparator);
            footnoteBlock.build();
        }

        if (floatBlock != null)
        {
            AxisElement separatorStyle = context.getStyles().findStyle("xsl-before-float-separator");
            floatSeparator = new Separator();
            floatSeparator.setWidth(context.getDocument().getArea(58).getWidth());
            floatBlock = context.getBlockFactory().createBlock(context, separatorStyle, floatSeparator);
            floatBlock.build();
        }

        flowController.flush(output, area);
    }

    @Override
    protected void layoutPage(PageLayout document, int curr, LayoutSlot footnotes, LayoutSlot floats)
    {
        // A pending break, or an odd-only style with no more flow content, sends the page through
        // layoutWithBreaks; any other case continues normally.
        if (breakPending)
        {
            layoutWithBreaks(document, curr, footnotes, floats);
            return;
        }

        boolean oddOnly = context.getStyles().isOddOnly();
        if (!hasMorePages() && oddOnly)
        {
            layoutWithBreaks(document, curr, footnotes, floats);
            return;
        }

        continueLayout(document, curr, footnotes, floats);
    }

    /**
     * Lays out pages up to the span start found for curr, then restarts rows after the last range
     * before it. It rebuilds a page layout from that row and decides from the row count whether to
     * finish the range on a fresh page or continue.
     */
    private void layoutWithBreaks(PageLayout doc, int curr, LayoutSlot footnotes, LayoutSlot floats)
    {
        int start = 0;
        int mark = columnState.findSpanStart(curr);
        if (mark > 0)
        {
            continueLayout(doc, mark, footnotes, floats);
            // Example: if range mark-1 ends at index 7, rows restart at 8, and any positive start
            // applies break action 104 before the column state is reset.
            start = ((PageRange)doc.getRanges().get_Item(mark - 1)).getLastIndex() + 1;
            if (start > 0)
            {
                applyBreakAction(104);
            }
        }


        pageOpen = true;
        int pos = context.getPosition();
        columnState.reset(pos, context.getDocument().getPageSettings().getColumnSpacing(), columnsSuppressed);
        floats.startRow = start;
        boolean hasBreak;
        PageLayout pg = null;
        if (breakPending)
        {
            pg = new DecodeResult(
                getItem(),
                getNavigator(),
                createCallback(),
                rowOffset,
                135,
                footnoteValue,
                floatValue,
                getContainer(),
                context.getDocument().getLayoutSettings().getMode());
        }
        else
        {
            // The balance state is read from the page at pos before seekToPage and written back
            // onto the page at pos after seeking.
            LayoutSettings ls = columnState.getPage(false, pos).getState().getLayoutSettings();
            seekToPage(pos);
            columnState.getPage(false, pos).getState().getLayoutSettings().getColumns().setBalanceState(ls.getColumns().getBalanceState());
            pg = new PageLayout(getItem(), getNavigator(), createCallback(), doc.getStartOffset(), doc.getEndOffset(), footnoteValue, floatValue, getContainer(), false, false);
        }

        int nRow = pg.layoutRows(floats, start, 1.0, true, 0);
        // True when the laid-out row count fits within the column count; for 3 columns, nRow 2
        // gives true and nRow 4 gives false.
        hasBreak = nRow <= context.getDocument().getLayoutSettings().getColumns().getPageSettings().getColumnCount();
        if (!breakPending)
        {
            // Without a pending break, too many rows lays out the range from mark for curr-mark
            // pages, moves to pos+1 and starts a new page with flag true, skipping continueLayout.
            if (!hasBreak)
            {
                layoutRange(doc, mark, curr - mark, footnotes, floats);
                seekToPage(pos + 1);
                context.setCurrentPage(context.newPage(true));
                return;
            }

            context.setCurrentPage(columnState.getPage(false, pos));
        }

        continueLayout(pg, nRow, footnotes, floats);
    }

    private void seekToPage(int pos)
    {
        // The position is first resolved to a page index, because seek takes the index rather than
        // the position.
        int n = context.resolvePageIndex(pos);
        columnState.seek(n);
    }

    @Override
    protected void beginPage(LayoutSlot area, int page)
    {
        // Beginning a page requires a current page layout; without one an InvalidStateException is
        // thrown.
        if (context.getPageLayout() == null)
        {
            throw new InvalidStateException("curPage must not be null");
        }

        // Only when no earlier hook has opened the page: the page number serves as the break
        // action code (skipped on the first call), then the column state is reset.
        if (!pageOpen)
        {
            if (!firstCall)
            {
                applyBreakAction(page);
            }

            // Start column determination
            columnState.reset(context.getPosition(), context.getDocument().getPageSettings().getColumnSpacing(), columnsSuppressed);
        }

        pageOpen = false;
        firstCall = false;
    }

    @Override
    protected void endLayout()
    {
        context.getDocument().getSpread().finishPage();
    }

    @Override
    protected void finishRange(PageLayout doc, PageRange range)
    {
        // Before-float rows are laid out whole, items 0 to size-1; the before-float area then
        // receives floatSeparator, which may be null.
        if (range.beforeStart <= range.beforeEnd)
        {
            for (int ix = range.beforeStart; ix <= range.beforeEnd; ix++)
            {
                ItemList row = doc.getBeforeRow(ix);
                int from = 0;
                int to = row.size() - 1;
                MarkerRegistry.updateRange(row, from, to, -1);
                LayoutContext area = new LayoutContext(0);
                ListSegment page = new ListSegment<LayoutItem>(row, from, to + 1);
                FlowLayoutPass.layout(null, page, area);
            }

            context.getDocument().getLayoutSettings().getBeforeFloatArea().setSeparator(floatSeparator);
        }

        // Entered when several after rows exist or a single row has items. Example: afterStart 2,
        // afterEnd 3, afterFirstItem 4, afterLastItem 1 lays out row 2 from item 4 to its end and
        // row 3 from item 0 to 1.
        if (range.afterStart < range.afterEnd || (range.afterFirstItem <= range.afterLastItem))
        {
            for (int ix = range.afterStart; ix <= range.afterEnd; ix++)
            {
                ItemList row = doc.getAfterRow(ix);
                int from = (ix == range.afterStart ? range.afterFirstItem : 0);
                int to = (ix == range.afterEnd ? range.afterLastItem : row.size() - 1);
                MarkerRegistry.updateRange(row, from, to, -1);
                LayoutContext area = new LayoutContext(0);
                ListSegment page = new ListSegment<LayoutItem>(row, from, to + 1);
                FlowLayoutPass.layout(null, page, area);
            }
            NoteArea proxy = context.getDocument().getLayoutSettings().getFootnoteArea();
            // The footnote area gets whatever height remains. Example: layout height 700, footnote
            // area 100, before-float area 50 and separator 10 give 540.
            int df = context.getDocument().getLayoutSettings().getHeight() - proxy.getHeight() - context.getDocument().getLayoutSettings().getBeforeFloatArea().getHeight();
            if (footnoteSeparator != null)
            {
                df -= footnoteSeparator.getHeight();
            }

            proxy.setHeight(df);
            proxy.addSeparator(footnoteSeparator);
        }

        // Columns are balanced after both float and footnote areas have been sized.
        context.getDocument().getPageSettings().balanceColumns();
    }

    @Override
    protected LayoutItem getFlow()
    {
        return flowController;
    }

    /**
     * Codes -1, 9, 28 and 104 advance to the next column or page, 5 suppresses columns, 95
     * restores them, and any other code is tested by the odd and even page rules.
     */
    private void applyBreakAction(int breakAction)
    {
        LayoutPage current = context.getPageLayout();
        switch (breakAction)
        {
            case -1:
            case 9:
            case 28:
            case 104:
                {
                    PageState state = current.getState();
                    // True when region 58 of the master has several columns but the page currently
                    // uses one; a new page is then made with columns suppressed. Otherwise the
                    // next column is used if one exists, else a new page.
                    boolean isLeft = (((RegionBody)current.getMaster().getRegion(58)).getColumnCount() > 1)
                        && state.getPageSettings().getColumnCount() == 1;
                    if (isLeft)
                    {
                        context.newPage(false).getState().setColumnsSuppressed(true);
                    }
                    else if (state.getPageSettings().hasNextColumn())
                    {
                        state.getPageSettings().nextColumn();
                    }
                    else
                    {
                        context.newPage(false);
                    }

                    break;
                }

            case 5:
                {
                    PageState state = current.getState();
                    state.setColumnsSuppressed(true);

                    columnsSuppressed = true;
                    break;
                }

            case 95:
                {
                    PageState state = current.getState();
                    state.setColumnsSuppressed(false);

                    columnsSuppressed = false;
                    break;
                }

            default:
                {
                    // Both checks can succeed, creating two pages. On a single-sided spread
                    // isEvenPageBreak is always true, so every default action there makes at least
                    // a newPage(false).
                    if (isOddPageBreak(breakAction))
                    {
                        context.newPage(true);
                    }

                    if (isEvenPageBreak(breakAction))
                    {
                        context.newPage(false);
                    }

                    break;
                }
        }
    }

    /**
     * True only on single-sided spreads: at an even position for action 44, at an odd position for
     * action 100. Example: position 4 with action 44 gives true. Double-sided spreads and action
     * 104 always give false.
     */
    private boolean isOddPageBreak(int action)
    {
        boolean locationFlag;
        if ((action != 104) && !context.getPageLayout().getState().getSpread().isDoubleSided())
        {
            if (context.getPosition() % 2 == 0)
            {
                locationFlag = action == 44;
            }
            else
            {
                locationFlag = action == 100;
            }
        }
        else
        {
            locationFlag = false;
        }

        return locationFlag;
    }

    /**
     * On double-sided spreads, 104 gives false, an even position requires 100 and an odd position
     * 44; single-sided spreads always give true.
     */
    private boolean isEvenPageBreak(int action)
    {
        boolean locationFlag;
        if (context.getPageLayout().getState().getSpread().isDoubleSided())
        {
            if (action == 104)
            {
                locationFlag = false;
            }
            else
            {
                if (context.getPosition() % 2 == 0)
                {
                    locationFlag = action == 100;
                }
                else
                {
                    locationFlag = action == 44;
                }
            }
        }
        else
        {
            locationFlag = true;
        }

        return locationFlag;
    }

    /**
     * Holds its owner so it can reach the owner's column state when pages are visited.
     */
    private static class PageCallback implements PageHandler
    {
        private ScalingAwareElement owner;

        public PageCallback(ScalingAwareElement owner)
        {
            this.owner = owner;
        }

        @Override
        public final void visit(int row, int seq, XmlNode node)
        {
            // The renderer is chosen from region 58's render settings kind. Alignment 42 turns the
            // rule off, and alignments 57 and 42 both enable note layout.
            LayoutPage layout = owner.columnState.findPage(false, row, 1);
            RegionBody r = (RegionBody)layout.getMaster().getRegion(58);
            Renderer painter = RendererFactory.create(r.getRenderSettings().getKind());
            boolean createRule = r.getAlignment() != 42;
            boolean noteLayout = (r.getAlignment() == 57) || (r.getAlignment() == 42);
            painter.render(this, r.getExtent(), layout.getState().getNumberFormat(), seq, noteLayout, createRule, r.getOrientation());
        }
    }
}
