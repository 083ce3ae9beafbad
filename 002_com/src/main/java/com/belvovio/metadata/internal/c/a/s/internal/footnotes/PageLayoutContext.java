/*
 * Drives layout of a whole page sequence. It creates the first PageBox and hands it to the output
 * sink, then lays out the page's separator regions before the inherited flow layout. Page creation
 * is delegated to a PageNavigator built from the same render context and measurer. nextSpace keeps
 * advancing until a page's main-flow region matches the main flow name. finishPage records the
 * page range and closes the sequence. adjustForParity bumps a page number by one based on its
 * parity and the measurer's force-page-count value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.areas.FloatBox;
import com.belvovio.metadata.internal.c.a.s.internal.areas.OutputSink;
import com.belvovio.metadata.internal.c.a.s.internal.areas.PageBox;
import com.belvovio.metadata.internal.c.a.s.internal.areas.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.debug.LayoutDebug;
import com.belvovio.metadata.internal.c.a.s.internal.fo.SectionSettings;
import com.belvovio.metadata.internal.c.a.s.internal.fo.SeparatorSettings;
import com.belvovio.metadata.internal.c.a.s.internal.fo.StyleRule;
import com.belvovio.metadata.internal.c.a.s.internal.fo.TextMeasurer2;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class PageLayoutContext extends ChartShape {
    private PageNavigator layoutState;

    public PageLayoutContext(RenderContext renderContext, TextMeasurer2 measurer) {
        super(renderContext, measurer);
        this.layoutState = new PageNavigator(renderContext, measurer);
    }

    public final PageNavigator getLayoutState() {
        return this.layoutState;
    }

    public final TextMeasurer2 getMeasurer() {
        return (TextMeasurer2) this.measurement;
    }

    @Override
    public PageLayoutContext getSequence() {
        return this;
    }

    /**
     * Steps run in this order. Init comes first, then the optional debug dump. Next the background
     * float box is taken from the page-flow area, when a page flow exists. Then the page is
     * created, sized and added to the sink. Finally the first space is fetched, footnote numbering
     * restarts at the runtime's initial page number, and everything is laid out.
     */
    public void layoutPageSequence() {
        initLayout();
        if (this.outputBox.isDebugEnabled()) {
            LayoutDebug.dump(getMeasurer());
        }
        FloatBox background = null;
        if (getMeasurer().getPageFlow() != null) {
            try {
                background = (FloatBox) getPageFactory().createArea(this, getMeasurer().getPageFlow()).getSeparator(null);
            } catch (InvalidOperationException2 ignored) {
                // the page is laid out without this area
            }
        }
        OutputSink sink = this.outputBox.getSink();
        // The background stays null when there is no page flow or when creating its area fails.
        PageBox page = new PageBox(background);
        appendElement(page);
        page.setPageWidth(getMeasurer().getPageWidth());
        page.setPageHeight(getMeasurer().getPageHeight());
        sink.addPage(page);
        this.currentPage = nextSpace(false);
        new FootnoteLayout(this).restartAt(getPageContext().getRuntime().getInitialPageNumber());
        layoutAll();
    }

    /**
     * The page count is lastIndex minus firstIndex plus one; for firstIndex 3 and lastIndex 7 that
     * gives 5. The range is stored in the document info and then passed to finishSequence. After
     * the measurer finishes, the style rule named by its next style name is applied, but only if
     * one is found.
     */
    @Override
    public void finishPage() {
        if (this.measurement.hasTrackedValue()) {
            this.tracker.track(this.measurement.getTrackedValue());
        }
        this.measurement.getDocumentInfo().setPageRange(this.lastIndex, (this.lastIndex - this.firstIndex) + 1);
        this.outputBox.finishSequence(this.measurement, (this.lastIndex - this.firstIndex) + 1);
        getMeasurer().finish();
        String styleName = getMeasurer().getNextStyleName();
        StyleRule rule = this.measurement.getDocumentInfo().getStyleRules().findRule(styleName);
        if (rule != null) {
            rule.apply();
        }
    }

    @Override
    protected LayoutPage createSpace(int index, boolean ignoreFlow) {
        return this.layoutState.createPage(ignoreFlow, index, 0);
    }

    /**
     * With ignoreFlow true, the first page from the superclass is returned as is. Otherwise pages
     * are skipped, each one fetched through the superclass.
     */
    @Override
    public LayoutPage nextSpace(boolean ignoreFlow) {
        LayoutPage page = super.nextSpace(ignoreFlow);
        if (!ignoreFlow) {
            // advance until region 58 of the page carries the main flow
            for (; !StringHelper.stringEquals(getMeasurer().getMainFlow().getFlowName(), page.getRegions().getRegion(0x3a).getKey()); page = super.nextSpace(ignoreFlow)) {
            }
        }
        return page;
    }

    /**
     * Does nothing when the page has no region at this index or the measurer has no section for
     * the region's key. The region itself is read as SeparatorSettings.
     */
    private void layoutBlockAt(int index) {
        SeparatorSettings settings = (SeparatorSettings) this.currentPage.getRegions().getRegion(index);
        if (settings != null) {
            SectionSettings section = getMeasurer().findSection(settings.getKey());
            if (section != null) {
                getPageFactory().createSeparatorArea(this, section, settings).layoutFootnote();
            }
        }
    }

    /**
     * The four separator regions are laid out in this fixed order before the superclass lays out
     * the rest.
     */
    @Override
    protected void layoutAll() {
        layoutBlockAt(0x39);
        layoutBlockAt(0x38);
        layoutBlockAt(0x3d);
        layoutBlockAt(0x3b);
        super.layoutAll();
    }

    /**
     * An odd number moves up one when the force count is 43 or 40. An even number moves up one
     * when it is 0x63 or 0x29. For example, 7 with 43 gives 8, 8 with 0x29 gives 9, and 8 with 43
     * stays 8.
     */
    public final int adjustForParity(int pageNumber) {
        int adjusted = pageNumber;
        if (pageNumber % 2 != 0 && (getMeasurer().getForcePageCount() == 43 || getMeasurer().getForcePageCount() == 40)) {
            adjusted++;
        } else if (pageNumber % 2 == 0 && (getMeasurer().getForcePageCount() == 0x63 || getMeasurer().getForcePageCount() == 0x29)) {
            adjusted++;
        }
        return adjusted;
    }
}
