/*
 * Lays out the main flow of a page sequence onto pages. The constructor builds a flow layout
 * (textQuoteTrie), and nextBoxes and nextBoxesFrom pull boxes from it, lay out the footnotes and
 * floats attached to those boxes, and build separator boxes when any appear. The base class drives
 * breaking: resolveBreakType decides whether breaking is suppressed, breakLines picks plain
 * breaking or a second pass in layoutWithBreaker, and placeLines puts the chosen float and
 * footnote lines into their areas. Page changes go through handleBreak. The firstPass and
 * processing flags stop the first onPageStart after layout from repeating its break and beginPage
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.areas.BodyRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.FloatRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.fo.PageStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.fo.StyleDef;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.NodeList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Extensions;

public class PageContentLayout extends BlockContainerBase{
    /**
     * Shared layout state: page settings, styles, engine, renderer, current page and section.
     */
    private LayoutState state;
    /**
     * True until the first layout or page start, and handleBreak is skipped while it is true, so
     * no break is applied before the first page.
     */
    private boolean firstPass;
    /**
     * Set after layout or layoutWithBreaker has called beginPage, so the next onPageStart skips
     * its own break and beginPage and clears the flag.
     */
    private boolean processing;
    /**
     * Set only when the context's break type is 5 with break value 48. It sends breakLines
     * straight to layoutWithBreaker, and makes that method use a SimpleList breaker.
     */
    private boolean suppressBreak;
    private SetFFunction positionTracker;
    private ContentNode footnoteNode;
    private ContentNode floatNode;
    /**
     * Set true by break type 5 and false by break type 95 in handleBreak, and passed to every
     * beginPage call.
     */
    private boolean mathQuoteMap;
    /**
     * The flow layout for the main flow. It is the only source of boxes, and its finished state
     * decides hasMoreContent.
     */
    private mathMode textQuoteTrie;
    /**
     * Non-null once a separator has been built, which is what makes restart rebuild it.
     */
    private FootnoteSeparatorBox footnoteSeparatorBox;
    private FootnoteSeparatorBox floatSeparatorBox;

    public PageContentLayout(LayoutState state) {
        this.firstPass = true;
        this.footnoteNode = null;
        this.floatNode = null;
        this.textQuoteTrie = null;
        this.footnoteSeparatorBox = null;
        this.floatSeparatorBox = null;
        this.state = state;
        this.positionTracker = state.getPositionTracker();
        this.textQuoteTrie = state.getEngine().createFlowLayout(state, state.getPageSettings().getMainFlow());
    }

    @Override
    protected void initContext(LayoutContext context) {
        context.setReference(this.state.getStyles().getLayoutOptions().getRootHandler());
    }

    @Override
    protected LayoutNode getLayoutNode() {
        return this.state;
    }

    @Override
    protected SetFFunction getPositionTracker() {
        return this.state.getPositionTracker();
    }

    /**
     * Public entry for one page; pageNum and the context go straight to the base doLayoutPage.
     */
    public void layoutPage(int pageNum, LayoutContext ic) {
        doLayoutPage(pageNum, false, ic);
    }

    @Override
    protected LineBreaker.LineBreakListener createBreakListener() {
        return new BreakListener(this);
    }

    @Override
    protected int resolveBreakType(LayoutContext ic, int breakType) {
        this.suppressBreak = false;
        if (ic.getBreakType() != 0) {
            breakType = ic.getBreakType();
            this.suppressBreak = (ic.getBreakType() == 5) && (ic.getBreakValue() == 48);
        }
        return breakType;
    }

    @Override
    protected int layoutAll(LayoutContext ic, int breakType) {
        return layout(ic, breakType, null, null, null);
    }

    @Override
    protected int layout(LayoutContext ic, int breakType, LayoutPositionRef startPos, LayoutNode startLeaf, GenericList<LayoutBox> boxes) {
        // On every call after the first, the pending break is applied through handleBreak before
        // the new page is begun with the tracker.
        if (!this.firstPass) {
            handleBreak(breakType);
        }
        this.firstPass = false;
        this.processing = true;
        this.positionTracker.beginPage(this.state.getCurrentPage(), this.state.getStyles().getLayoutOptions().getLineWidthValue(), this.mathQuoteMap);
        return super.layout(ic, breakType, startPos, startLeaf, boxes);
    }

    /**
     * Only boxes whose item is a FloatSpec are looked at. Their footnotes and floats are laid out
     * against the main flow, and each result is stored back on the spec. Returns whether any
     * footnotes were seen and writes whether any floats were seen into hasFloats[0]; null boxes
     * give false for both.
     */
    private boolean processLists(GenericList<LayoutBox> boxes, LayoutContext ic, boolean[] hasFloats) {
        boolean hasFootnotes = false;
        hasFloats[0] = false;
        if (boxes != null) {
            for (NodeList2 enumerator = new ListEnumerator<>(boxes); enumerator.moveNext(); ) {
                LayoutItem item = ((LayoutBox) enumerator.getCurrent()).getItem();
                FloatSpec spec = Extensions.asType(item, FloatSpec.class);
                if (Extensions.isType(item, FloatSpec.class)) {
                    if (spec.hasFootnotes()) {
                        hasFootnotes = true;
                        // A new context built from ic keeps its indent and takes its reference
                        // from style property 58, so the reference change is made on it and not on
                        // ic.
                        LayoutContext context = new LayoutContext(ic);
                        context.setIndent(ic.getIndent());
                        context.setReference(this.state.getStyles().getProperty(58).getValue());
                        GenericList list = spec.getFootnotes();
                        for (NodeList2 listEnum = new ListEnumerator<>(list); listEnum.moveNext(); ) {
                            FootnoteSpec footnoteSpec = (FootnoteSpec)listEnum.getCurrent();
                            // Each footnote is tied to the main flow and reset before it is laid
                            // out, so its result is computed against that flow.
                            footnoteSpec.setFlow(this.textQuoteTrie);
                            footnoteSpec.reset();
                            spec.addFootnoteResult(footnoteSpec.layout(context, this.formulaParser));
                        }
                    }
                    if (spec.hasFloats()) {
                        hasFloats[0] = true;
                        LayoutContext context = new LayoutContext(ic);
                        context.setIndent(ic.getIndent());
                        context.setReference(this.state.getStyles().getProperty(58).getValue());
                        GenericList list = spec.getFloats();
                        for (NodeList2 listEnum2 = new ListEnumerator<>(list); listEnum2.moveNext(); ) {
                            SkipSpec skipSpec = (SkipSpec)listEnum2.getCurrent();
                            skipSpec.setFlow(this.textQuoteTrie);
                            skipSpec.reset();
                            spec.addFloatResult(skipSpec.layout(context, this.formulaParser));
                        }
                    }
                }
            }
        }
        return hasFootnotes;
    }

    /**
     * Builds the separator only when the static content "xsl-footnote-separator" exists. It is
     * laid out into a fresh node at the width of property 58, and the node's height becomes
     * footnoteLength; when the content is absent, footnoteLength and the node keep their earlier
     * values.
     */
    private void addFootnoteSeparator() {
        StyleDef footnoteSeparatorDef = this.state.getPageSettings().findStaticContent("xsl-footnote-separator");
        if (footnoteSeparatorDef != null) {
            this.footnoteNode = new ContentNode();
            this.footnoteNode.setWidth(this.state.getStyles().getProperty(58).getValue());
            this.footnoteSeparatorBox = this.state.getEngine().createSeparatorLayout(this.state, footnoteSeparatorDef, this.footnoteNode);
            this.footnoteSeparatorBox.layout((LayoutContext)null);
            this.footnoteLength = LayoutLength.fromValue(this.footnoteNode.getHeight());
        }
    }

    /**
     * Same as addFootnoteSeparator for "xsl-before-float-separator", but only when the caller saw
     * floats; the height goes to floatLength.
     */
    private void addFloatSeparator(boolean addSeparator) {
        if (addSeparator) {
            StyleDef floatSeparator = this.state.getPageSettings().findStaticContent("xsl-before-float-separator");
            if (floatSeparator != null) {
                this.floatNode = new ContentNode();
                this.floatNode.setWidth(this.state.getStyles().getProperty(58).getValue());
                this.floatSeparatorBox = this.state.getEngine().createSeparatorLayout(this.state, floatSeparator, this.floatNode);
                this.floatSeparatorBox.layout((LayoutContext)null);
                this.floatLength = LayoutLength.fromValue(this.floatNode.getHeight());
            }
        }
    }

    @Override
    protected GenericList<LayoutBox> nextBoxes(LayoutContext ic, int breakType) {
        GenericList<LayoutBox> boxes;
        // pull from the flow until it yields boxes or runs out of content
        for (boxes = null; !this.textQuoteTrie.isFinished() && boxes == null; boxes = this.textQuoteTrie.nextBoxes(ic, breakType)) {
        }
        // A one-element array carries the float flag out of processLists next to its footnote
        // result.
        final boolean[] hasFloatSpecs = {false};
        final boolean hasFootnotes = this.processLists(boxes, ic, hasFloatSpecs);
        final boolean hasFloats = hasFloatSpecs[0];
        // Each call whose boxes carry footnotes builds a fresh separator, so footnoteLength always
        // matches the latest separator layout.
        if (hasFootnotes) {
            this.addFootnoteSeparator();
        }
        this.addFloatSeparator(hasFloats);
        return boxes;
    }

    @Override
    protected GenericList<LayoutBox> nextBoxesFrom(LayoutContext ic, int breakType, LayoutPositionRef startPos, LayoutNode startNode) {
        // Unlike nextBoxes, the flow is asked at least once before its finished state is checked,
        // each time with the same start position and node.
        GenericList<LayoutBox> boxes = null;
        while (true) {
            boxes = this.textQuoteTrie.nextBoxesFrom(ic, breakType, startPos, startNode);
            if (this.textQuoteTrie.isFinished() || boxes != null) {
                break;
            }
        }
        final boolean[] hasFloatSpecs = {false};
        final boolean hasFootnotes = this.processLists(boxes, ic, hasFloatSpecs);
        final boolean hasFloats = hasFloatSpecs[0];
        if (hasFootnotes) {
            this.addFootnoteSeparator();
        }
        this.addFloatSeparator(hasFloats);
        return boxes;
    }

    @Override
    protected int getAvailableWidth() {
        // Width comes from element 58 of the current section's master, not from the styles used
        // for the separators.
        return this.state.getCurrentSection().getMaster().getElement(58).getIntValue();
    }

    @Override
    protected boolean hasMoreContent() {
        return !this.textQuoteTrie.isFinished();
    }

    @Override
    protected <T> void restart(NodeEnumerator<T> startEnum, LayoutContext amnt) {
        if (this.footnoteSeparatorBox != null) {
            StyleDef footnoteSeparatorDef = this.state.getPageSettings().findStaticContent("xsl-footnote-separator");
            this.footnoteNode = new ContentNode();
            this.footnoteNode.setWidth(this.state.getStyles().getProperty(58).getValue());
            this.footnoteSeparatorBox = this.state.getEngine().createSeparatorLayout(this.state, footnoteSeparatorDef, this.footnoteNode);
            this.footnoteSeparatorBox.layout(amnt);
        }
        if (this.floatSeparatorBox != null) {
            StyleDef floatSeparatorDef = this.state.getPageSettings().findStaticContent("xsl-before-float-separator");
            this.floatNode = new ContentNode();
            this.floatNode.setWidth(this.state.getStyles().getProperty(58).getValue());
            this.floatSeparatorBox = this.state.getEngine().createSeparatorLayout(this.state, floatSeparatorDef, this.floatNode);
            this.floatSeparatorBox.layout(amnt);
        }
        this.textQuoteTrie.restart(startEnum, amnt);
    }

    @Override
    protected void breakLines(LineBreaker mainBreaker, int lineWidth, BlockContainerBase.BreakProgress widowOrphanListener, BlockContainerBase.BreakProgress lineBreakListener) {
        if (this.suppressBreak) {
            this.layoutWithBreaker(mainBreaker, lineWidth, widowOrphanListener, lineBreakListener);
            return;
        }
        final boolean columnBalance = this.state.getPageSettings().isColumnBalancing();
        if (this.hasMoreContent() || !columnBalance) {
            this.applyBreaks(mainBreaker, lineWidth, widowOrphanListener, lineBreakListener);
            return;
        }
        this.layoutWithBreaker(mainBreaker, lineWidth, widowOrphanListener, lineBreakListener);
    }

    private void layoutWithBreaker(LineBreaker mainBreaker, int lineWidth, BlockContainerBase.BreakProgress widowOrphanListener, BlockContainerBase.BreakProgress lineBreakListener) {
        int startIndex = 0;
        int targetPage = this.positionTracker.findBreakIndex(lineWidth);
        if (targetPage > 0) {
            this.applyBreaks(mainBreaker, targetPage, widowOrphanListener, lineBreakListener);
            startIndex = ((BlockContainerBase.BreakPosition) mainBreaker.getBreakPositions().get_Item(targetPage - 1)).getLastLineIndex() + 1;
            // Breaking type 104 is applied only when kept lines exist, so that the remaining lines
            // go onto the next column or page.
            if (startIndex > 0) {
                this.handleBreak(104);
            }
        }
        this.processing = true;
        final int pageNum = this.state.getCurrentPage();
        this.positionTracker.beginPage(pageNum, this.state.getStyles().getLayoutOptions().getLineWidthValue(), this.mathQuoteMap);
        // The listener begins at startIndex so lines already placed by the kept breaks are not
        // revisited.
        lineBreakListener.startIndex = startIndex;
        final LineBreaker breaker;
        if (this.suppressBreak) {
            breaker = new SimpleList(this.getLayoutNode(), this.getPositionTracker(), this.createBreakListener(), this.formulaParser, 73, this.footnoteLength, this.floatLength, this.getLineOptions(), this.state.getStyles().getLineBreakRules().getRules());
        } else {
            // keep the body extent of the page across the offset restore
            final BodyRegion body = this.positionTracker.getPage(false, pageNum).getSection().getBody();
            // Moves the tracker back to the index of pageNum before the new breaker works on that
            // page.
            this.restoreOffset(pageNum);
            this.positionTracker.getPage(false, pageNum).getSection().getBody().getExtent().setValue(body.getExtent().getValue());
            breaker = new LineBreaker(this.getLayoutNode(), this.getPositionTracker(), this.createBreakListener(), mainBreaker.getLineWidth(), mainBreaker.getTolerance(), this.footnoteLength, this.floatLength, this.getLineOptions(), false, false);
        }
        // Counts the break points the second breaker finds from startIndex on.
        final int breakPoints = breaker.findBreaks(lineBreakListener, startIndex, 1.0, true, elementBuilder.DEFAULT);
        // The count must not exceed the limit of the line break rules' extent. Example: limit 2
        // and 3 break points means the lines do not fit.
        final boolean fits = breakPoints <= this.state.getStyles().getLineBreakRules().getExtent().getLimit().getValue();
        if (!this.suppressBreak) {
            if (!fits) {
                // When the lines do not fit, only partial breaks of mainBreaker are applied, the
                // tracker moves to the page after pageNum, and a newly added page becomes active
                // before returning.
                this.applyPartialBreaks(mainBreaker, targetPage, lineWidth - targetPage, widowOrphanListener, lineBreakListener);
                this.restoreOffset(pageNum + 1);
                this.state.activatePage(this.state.addPage(true));
                return;
            }
            // When they fit, pageNum's page is made active again so applyBreaks below places the
            // lines on it; with suppressBreak no page is activated.
            this.state.activatePage(this.positionTracker.getPage(false, pageNum));
        }
        this.applyBreaks(breaker, breakPoints, widowOrphanListener, lineBreakListener);
    }

    /**
     * Converts a page number to the state's page index and hands it to the tracker.
     */
    private void restoreOffset(int pageNum) {
        int pageIndex = this.state.getPageIndex(pageNum);
        this.positionTracker.setPageIndex(pageIndex);
    }

    @Override
    protected void onPageStart(BlockContainerBase.BreakProgress listener, int breakType) {
        // A current section is required because handleBreak and beginPage both read it.
        if (this.state.getCurrentSection() == null) {
            throw new InvalidOperationException2("curPage must not be null");
        }
        // When layout already began this page, the break and beginPage are skipped here; both
        // flags are cleared in every case afterwards.
        if (!this.processing) {
            if (!this.firstPass) {
                this.handleBreak(breakType);
            }
            this.positionTracker.beginPage(this.state.getCurrentPage(), this.state.getStyles().getLayoutOptions().getLineWidthValue(), this.mathQuoteMap);
        }
        this.processing = false;
        this.firstPass = false;
    }

    @Override
    protected void onLayoutComplete() {
        // Resets the styles' break state once layout completes.
        this.state.getStyles().getBreakState().reset();
    }

    @Override
    protected void placeLines(LineBreaker lineBreaker, BlockContainerBase.BreakPosition pi) {
        // Before-float lines are placed whole, from index 0 to the row's end. Each row is adjusted
        // with -1 and placed with a fresh context, and then the float separator node joins the
        // before-float area.
        if (pi.firstFloatLine <= pi.lastFloatLine) {
            for (int i = pi.firstFloatLine; i <= pi.lastFloatLine; ++i) {
                final GenericList row = lineBreaker.getBeforeFloatLine(i);
                int startIndex = 0;
                final int endIndex = row.size() - 1;
                SpanUtil.adjust(row, startIndex, endIndex, -1);
                final LayoutContext lc = new LayoutContext(0, null);
                // Segment takes an exclusive end, hence endIndex + 1.
                BoxPlacer.place(null, new Segment<>(row, startIndex, endIndex + 1), lc);
            }
            this.state.getStyles().getLineBreakRules().getBeforeFloatArea().add(this.floatNode);
        }
        if (pi.firstFootnoteLine < pi.lastFootnoteLine || pi.firstFootnoteStart <= pi.lastFootnoteEnd) {
            for (int i = pi.firstFootnoteLine; i <= pi.lastFootnoteLine; ++i) {
                final GenericList row = lineBreaker.getFootnoteLine(i);
                final int startIndex = (i == pi.firstFootnoteLine) ? pi.firstFootnoteStart : 0;
                final int endIndex = (i == pi.lastFootnoteLine) ? pi.lastFootnoteEnd : (row.size() - 1);
                SpanUtil.adjust(row, startIndex, endIndex, -1);
                final LayoutContext lc = new LayoutContext(0, null);
                BoxPlacer.place(null, new Segment<>(row, startIndex, endIndex + 1), lc);
            }
            final FloatRegistry floats = this.state.getStyles().getLineBreakRules().getFootnoteArea();
            // The footnote area's offset is the rules' height less the footnote area, the
            // before-float area and the separator. Example: 700 - 120 - 50 - 10 = 520.
            int depth = this.state.getStyles().getLineBreakRules().getHeight() - floats.getHeight() - this.state.getStyles().getLineBreakRules().getBeforeFloatArea().getHeight();
            if (this.footnoteNode != null) {
                depth -= this.footnoteNode.getHeight();
            }
            floats.setOffset(depth);
            floats.add(this.footnoteNode);
        }
        // Layout options are committed after both areas are filled, whether or not anything was
        // placed.
        this.state.getStyles().getLayoutOptions().commit();
    }

    @Override
    protected LayoutNode getFlowNode() {
        return this.textQuoteTrie;
    }

    @Override
    protected void traceBoxes(GenericList<LayoutBox> boxes) {
        // Boxes are traced under the label "breaker" with the renderer's trace settings.
        fontManager.trace(boxes, "breaker", this.state.getRenderer().getTraceSettings());
    }

    /**
     * Break types 104, 28, 9 and -1 stay on the page when the section counter can advance. When
     * element 58 has more than one column and the counter is at 1, a page is added and its section
     * locked. Types 5 and 95 lock or unlock the section and set mathQuoteMap. Other types go
     * through needsBlankPage and then needsNewPage. Example: counter at 2 with a next value
     * advances to 3 and adds no page.
     */
    private void handleBreak(int breakType) {
        final PageState curPage = this.state.getCurrentSection();
        switch (breakType) {
            case 104:
            case 28:
            case 9:
            case -1: {
                final PageSection section = curPage.getSection();
                final PageStyle style = (PageStyle)curPage.getMaster().getElement(58);
                final boolean onFirstPage = style.getColumnCount() > 1 && section.getCounter().getValue() == 1;
                if (onFirstPage) {
                    this.state.addPage(false).getSection().setLocked(true);
                    break;
                }
                if (section.getCounter().hasNext()) {
                    section.getCounter().advance();
                    break;
                }
                this.state.addPage(false);
                break;
            }
            case 5: {
                final PageSection section = curPage.getSection();
                section.setLocked(true);
                this.mathQuoteMap = true;
                break;
            }
            case 95: {
                final PageSection section = curPage.getSection();
                section.setLocked(false);
                this.mathQuoteMap = false;
                break;
            }
            default: {
                if (this.needsBlankPage(breakType)) {
                    this.state.addPage(true);
                }
                if (this.needsNewPage(breakType)) {
                    this.state.addPage(false);
                    break;
                }
                break;
            }
        }
    }

    private boolean needsBlankPage(final int breakType) {
        // Returns false for type 104 or swapped parity. Otherwise an even current page needs a
        // blank page only for type 44, and an odd page only for type 100. Example: page 4 with
        // type 44 returns true.
        if (breakType == 104 || this.state.getCurrentSection().getSection().getParity().isSwapped()) {
            return false;
        }
        if (this.state.getCurrentPage() % 2 == 0) {
            return breakType == 44;
        }
        return breakType == 100;
    }

    private boolean needsNewPage(final int breakType) {
        // Without swapped parity every type gets a new page. With it, type 104 gets none, an even
        // page needs type 100, and an odd page needs type 44, mirroring needsBlankPage.
        final PageSection section = this.state.getCurrentSection().getSection();
        if (section.getParity().isSwapped()) {
            if (breakType == 104) {
                return false;
            }
            if (this.state.getCurrentPage() % 2 == 0) {
                return breakType == 100;
            }
            return breakType == 44;
        }
        return true;
    }

    /**
     * Holds the owning layout to reach its positionTracker, which is private to the outer class.
     */
    private static class BreakListener implements LineBreaker.LineBreakListener
    {
        private PageContentLayout owner;

        public BreakListener(PageContentLayout owner) {
            this.owner = owner;
        }

        @Override
        public void accept(int pageNum, int columnNum, StyleProperty exitProperty) {
            final PageState pageState = this.owner.positionTracker.findPage(false, pageNum, SetFFunction.LOOKUP_MODE);
            final PageStyle pageStyle = (PageStyle)pageState.getMaster().getElement(58);
            final parseListener listener = NotifierFactory.forSequence(pageStyle.getSequence().getId());
            final boolean removeUnderline = pageStyle.getForceMode() == 57 || pageStyle.getBlankMode() == 57;
            listener.notifyPageBreak(this, pageStyle.getName(), pageState.getSection().getNumber(), columnNum, removeUnderline, true, pageStyle.getRegions());
        }
    }
}
