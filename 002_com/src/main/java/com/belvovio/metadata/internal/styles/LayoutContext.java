/*
 * Bundles one DocumentSource and one RestrictedChartElement with the layout helpers built from
 * them, so each helper reaches the others through this shared object. Most getters delegate
 * straight to the parent element or to the source. The helpers are created once, in the
 * constructor.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

/**
 * Shared state and helper objects for one layout pass.
 */
final class LayoutContext {

    private DocumentSource source;
    private RestrictedChartElement parent;
    private NodeFactory nodeFactory;
    private LineBreaker lineBreaker;
    private TransitionGraph textSource;
    private FlowHandler flowHandler;
    private ClippableShape styles;
    private EditHistory history;
    private LayoutBox layoutBox;
    private CursorState cursor;
    private RenderState2 state;

    /**
     * Several helpers receive this before construction finishes, so their constructors run against
     * a partly filled context. lineBreaker must follow textSource, which it is built from, and
     * styles is built on the same document that getFormat returns.
     */
    public LayoutContext(final DocumentSource source, final RestrictedChartElement parent) {
        this.source = source;
        this.parent = parent;
        nodeFactory = new NodeFactory(this);
        textSource = new TransitionGraph(parent.getChartModel());
        lineBreaker = new LineBreaker(textSource);
        flowHandler = new FlowHandler(this);
        styles = new ClippableShape(parent.getHost().getDocument(), (byte) 0);
        layoutBox = new LayoutBox(this);
        cursor = new CursorState(this);
        state = new RenderState2(this);
        history = new EditHistory();
    }

    public final DocumentSource getSource() {
        return source;
    }

    /**
     * The (int) cast keeps the low 32 bits of the raw size, which are read as a float for the
     * first dimension. BidiChar.rawToFloat derives the second, and both are normalized and packed
     * back into one long.
     */
    public final long getPageWidth() {
        return BidiChar.combineDimensions(TypeCaster.normalizeFloat(Float.intBitsToFloat((int) source.getRawSize())), TypeCaster.normalizeFloat(BidiChar.rawToFloat(source.getRawSize())));
    }

    // Same size as getPageWidth, converted from points to millimetres.
    public final long getPageHeight() {
        // 2.834645669291339 is 72 / 25.4 points per millimetre, so a 595-point side becomes about
        // 209.9.
        return BidiChar.combineDimensions((float) (Float.intBitsToFloat((int) source.getRawSize()) / 2.834645669291339), (float) (BidiChar.rawToFloat(source.getRawSize()) / 2.834645669291339));
    }

    public final RenderContext getSourceInfo() {
        return source.getRenderContext();
    }

    public final ChartType getFormat() {
        return parent.getHost().getDocument();
    }

    public final RestrictedChartElement getContext() {
        return parent;
    }

    public final DataModel getMeasurer() {
        return parent.getChartModel();
    }

    public final PlotArea getFontMetrics() {
        return parent.getPlotArea();
    }

    public final Legend getLayoutSettings() {
        return parent.getLegend();
    }

    public final TitleElement getRenderer() {
        return parent.getTitleElement();
    }

    public final NodeFactory getNodeFactory() {
        return nodeFactory;
    }

    public final LineBreaker getLineBreaker() {
        return lineBreaker;
    }

    public final TransitionGraph getTextSource() {
        return textSource;
    }

    public final FlowHandler getFlowHandler() {
        return flowHandler;
    }

    public final ClippableShape getStyles() {
        return styles;
    }

    public final EditHistory getHistory() {
        return history;
    }

    public final LayoutBox getLayoutBox() {
        return layoutBox;
    }

    public final CursorState getCursor() {
        return cursor;
    }

    public final RenderState2 getState() {
        return state;
    }

    /**
     * The name comes from the plot area, not from the source.
     */
    public final String getDocumentName() {
        return getFontMetrics().getName();
    }
}
