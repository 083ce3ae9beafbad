/*
 * Builds the region-body, which reads page layout metrics and column settings during styling and
 * later computes its rectangle as the page size minus margins and padding. applyStyles must run
 * before computeArea or the column getters, because it fills the fields they read. A body with
 * more than one column and flags equal to 126 is reported to the event handler. The writing mode
 * chooses which pair of margins sets the horizontal insets, while padding always sets the vertical
 * ones.
 */
package com.belvovio.metadata.internal.layout.regions;

import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.PageLayout;
import com.belvovio.metadata.internal.xml.node.FoNode;
import com.belvovio.metadata.internal.core.engine.shared.internal.node.Styles;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.AnnotationRef;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.ColumnSpanRef;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.RenderContext;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.Size;

public class RegionBody extends RegionBox {
    public RegionBody(FoNode node) {
        super(node);
    }

    @Override
    public int getRegionType() {
        return 58;
    }

    @Override
    public String getRegionName() {
        return "region-body";
    }

    @Override
    public String getElementName() {
        return "xsl-region-body";
    }

    @Override
    public void applyStyles(Styles styles) {
        super.applyStyles(styles);
        this.metrics = styles.getPageLayout();
        this.columnCount = styles.getProperty(74).asAnnotationRef();
        this.columnSpan = styles.getProperty(75).asColumnSpanRef();
        int count = this.getColumnCount();
        if (count > 1 && this.getFlags() == 126) this.getEventHandler().report(this, this.getQualifiedName(), this.getScope());

    }

    public final int getColumnCount() {
        int value = this.columnCount.getValue();
        return value;
    }

    public final int getColumnSpan() {
        int value = this.columnSpan.getValue();
        return value;
    }

    @Override
    public RectF computeArea(Size size) {
        RenderContext startContext = this.resolveStart(5);
        RenderContext endContext = this.resolveEnd(5);
        int startOffset;
        int endOffset;
        switch(this.getLayout().getWritingMode()) {
            case 121:
                startOffset = this.metrics.startMargin.measure(startContext);
                endOffset = this.metrics.endMargin.measure(startContext);
                break;
            case 140:
            case 205:
                startOffset = this.metrics.topMargin.measure(startContext);
                endOffset = this.metrics.bottomMargin.measure(startContext);
                break;
            default:
                // In any other writing mode the margins swap, so the end margin becomes the x
                // offset; for example, a start margin of 72 and an end margin of 36 give an x of
                // 36.
                startOffset = this.metrics.endMargin.measure(startContext);
                endOffset = this.metrics.startMargin.measure(startContext);
        }

        // Padding resolves to a column span reference before it is measured, and both padding
        // values use the end context, whereas the margins above use the start context.
        int topOffset = this.metrics.paddingStart.resolve(endContext).asColumnSpanRef().measure(endContext);
        int bottomOffset = this.metrics.paddingEnd.resolve(endContext).asColumnSpanRef().measure(endContext);
        // For example, a 600 by 800 page with offsets 72 and 36 and padding 10 and 20 gives x 72,
        // y 10, width 492 and height 770.
        RectF area = new RectF(startOffset, topOffset, size.width - startOffset - endOffset, size.height - topOffset - bottomOffset);
        RectF result = area;
        return result;
    }

    /**
     * Set by applyStyles; computeArea reads its margins and padding from here.
     */
    private PageLayout metrics;
    /**
     * Column count and span references, also filled by applyStyles and read through the final
     * getters.
     */
    private AnnotationRef columnCount;
    private ColumnSpanRef columnSpan;
}
