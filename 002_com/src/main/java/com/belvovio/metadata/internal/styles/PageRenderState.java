/*
 * Holds the render state of one page shape. The constructor eagerly builds the transform, layout
 * list, text metrics and renderer, while the text state, glyph state, both painters and the scale
 * are built lazily on first access. clearState and resetCache drop the lazy parts so later getters
 * rebuild them. Building the text state pulls in both painters, and those read the page, scale,
 * settings, metrics, compact flag and the text state itself.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ColorRamp;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.GroupSource;
import com.belvovio.metadata.internal.arabic.internal.OutlineSource;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.RenderResult;
import com.belvovio.metadata.internal.arabic.internal.TextureSource;

final class PageRenderState {
    private ClippableShape page;
    private PageTransform settings;
    private PathList layout;
    private TextRunData metrics;
    private PageRenderer renderer;
    private ContourShape textState;
    private ColorRamp glyphState;
    private OutlineSource primaryPainter;
    private Object scaleCache;
    private TextureSource secondaryPainter;
    private long offset = 0;
    private CoordinateFlags window;
    private boolean dirty;
    private RenderResult rendered;
    private ShapeContext options;
    private LayoutHost context;
    private boolean compact;

    /**
     * Size and packed bounds come from the current node, unless the context carries a size
     * override; then both the size and the bounds overrides replace them together.
     */
    PageRenderState(ShapeContext opts, TransformOptions opts2, LayoutHost ctx) {
        opts.currentNode();
        this.options = opts;
        this.context = ctx;
        page = (ClippableShape) opts.currentNode();
        long size = opts.currentNode().getSizeBits();
        long bounds = opts.currentNode().getTransformedBounds().toPacked();
        if (!BidiChar.isUnset(opts.getSizeOverride())) {
            size = opts.getSizeOverride();
            bounds = opts.getBoundsOverride();
        }
        settings = new PageTransform(page, size, opts2);
        layout = new PathList();
        metrics = BorderSprmWriter.createMetrics(page, size, bounds, settings);
        renderer = new PageRenderer(page, settings, metrics);
    }

    /**
     * Rebuilds the renderer from the page, settings and metrics fixed at construction, so any
     * renderer-held state is discarded.
     */
    final void resetRenderer() {
        renderer = new PageRenderer(page, settings, metrics);
    }

    /**
     * textState is assigned before the painters are requested, so initSecondaryPainter passes this
     * new shape to createTexture rather than null.
     */
    private void initTextState() throws Exception {
        textState = new ContourShape();
        textState.setOutline(getPrimaryPainter());
        textState.setTexture(getSecondaryPainter());
        layout.add(textState);
    }

    /**
     * Reading the text state's store creates the text state and its painters first if they are
     * absent.
     */
    private void initGlyphState() throws Exception {
        glyphState = new ColorRamp();
        glyphState.setInverted(false);
        CollectionUtil.bind(getTextState().getStore().getItems(), glyphState);
    }

    /**
     * A page without an outline leaves the painter null, so the getter reruns this check on every
     * call.
     */
    private void initPrimaryPainter() throws Exception {
        if (!page.hasOutline()) {
            primaryPainter = null;
            return;
        }
        primaryPainter = BorderSprmWriter.createOutline(page.getOutlineSource(), getScale(), context);
    }

    private void initSecondaryPainter() throws Exception {
        FillSpec fill = page.getFill();
        // A texture is built only when the fill is active, the page is not clipped, no placeholder
        // is needed and there is no border; otherwise the null result is recomputed on each
        // access.
        if (fill.isActive() && !page.isClipped() && !isPlaceholderRequired() && !BorderSprmWriter.hasBorder(page)) {
            float radians = page.hasRotation() ? (float) page.getRotation() : 0;
            secondaryPainter = BorderSprmWriter.createTexture(fill, metrics.getEnd(), radians, settings, compact, textState);
            return;
        }
        secondaryPainter = null;
    }

    /**
     * True only when all four hold: special type, a non-empty fill pattern, no value for attribute
     * 443, and bounds present.
     */
    private boolean isPlaceholderRequired() throws Exception {
        ClippableShape shape = page;
        Object offset = shape.getAttributeValue(443);

        boolean isPublishedAsPicture = page.getFillInfo() != null &&
                page.getFillInfo().getPattern() != null &&
                !page.getFillInfo().getPattern().isEmpty();

        if (page.isSpecialType() && isPublishedAsPicture && offset == null && page.hasBounds())
            return true;

        return false;
    }

    /**
     * Drops the text state, primary painter and cached scale along with the cache fields; the
     * secondary painter, layout, settings and renderer are kept.
     */
    final void clearState() {
        textState = null;
        primaryPainter = null;
        scaleCache = null;
        resetCache();
    }

    /**
     * Clears glyph state, offset, dirty flag and result, but leaves the window as it was.
     */
    final void resetCache() {
        glyphState = null;
        offset = 0;
        dirty = false;
        rendered = null;
    }

    final PageTransform getSettings() {
        return settings;
    }

    final PathList getLayout() {
        return layout;
    }

    final void setLayout(PathList value) {
        layout = value;
    }

    final ContourShape getTextState() throws Exception {
        if (textState == null) {
            initTextState();
        }
        return textState;
    }

    final ColorRamp getGlyphState() throws Exception {
        if (glyphState == null) {
            initGlyphState();
        }
        return glyphState;
    }

    final OutlineSource getPrimaryPainter() throws Exception {
        if (primaryPainter == null) {
            initPrimaryPainter();
        }
        return primaryPainter;
    }

    final TextureSource getSecondaryPainter() throws Exception {
        // A group source is rebuilt on every access
        if (secondaryPainter == null || secondaryPainter instanceof GroupSource) {
            initSecondaryPainter();
        }
        return secondaryPainter;

    }

    final long getOffset() {
        return offset;
    }

    final CoordinateFlags getWindow() {
        return window;
    }

    /**
     * Offset and window are set together as one pair.
     */
    final void setOffsetAndWindow(long offset, CoordinateFlags viewport) {
        this.offset = offset;
        window = viewport;
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }

    final RenderResult getRendered() {
        return rendered;
    }

    final void setRendered(RenderResult value) {
        rendered = value;
    }

    /**
     * The scale factor is floored at 0.14 (0.05 becomes 0.14, 1.5 stays 1.5) and cached as a boxed
     * Float until clearState.
     */
    private float getScale() {
        if (scaleCache == null)
            scaleCache = (float) Math.max(options.getScaleFactor(), 0.14);

        return (Float) scaleCache;
    }

    public final ClippableShape getPage() {
        return page;
    }

    final LayoutHost getContext() {
        return context;
    }

    /**
     * Only takes effect when the secondary painter is next created.
     */
    final void setCompact(boolean value) {
        compact = value;
    }

    public final TextRunData getMetrics() {
        return metrics;
    }

    public final PageRenderer getRenderer() {
        return renderer;
    }
}
