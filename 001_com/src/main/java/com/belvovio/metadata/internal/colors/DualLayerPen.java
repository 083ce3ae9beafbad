/*
 * Paints or measures a string through up to four text layers. initOutline and initFromPattern give
 * the primary and outline layers identical settings. initShadow adds a shadow layer and a
 * highlight layer, and stores the offset. drawLayers paints the shadow, then the outline, then the
 * primary, shifting the first two by the stored offset. measureLayers combines the bounds of the
 * primary and shadow layers.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.base.util.drawing.FloatPoint;
import com.belvovio.metadata.internal.colors.base.util.drawing.ImageSource;
import com.belvovio.metadata.internal.colors.base.util.drawing.PatternSpec;
import com.belvovio.metadata.internal.colors.base.util.drawing.RenderAdapter;
import com.belvovio.metadata.internal.colors.base.util.drawing.TextFormat;

class DualLayerPen {
    protected Layer primaryLayer = null;
    protected Layer shadowLayer = null;
    protected Layer highlightLayer = null;
    protected Layer outlineLayer;
    /**
     * Set only by initShadow, and added to the draw location of both the shadow layer and the
     * outline layer.
     */
    protected FloatPoint offset;
    protected Color color;
    protected ImageSource effect = null;
    /**
     * The shadow is drawn and measured only when this flag is true and shadowLayer is set, so
     * setShadow(true) alone does nothing before initShadow.
     */
    protected boolean hasShadow;
    protected boolean initialized;
    protected boolean hasOutline;
    protected int mode;
    protected boolean ready;

    /**
     * Defaults are a black colour, no shadow and mode 2; there are no layers until an init method
     * runs.
     */
    public DualLayerPen() {
        this.color = Color.fromRgb(0, 0, 0);
        this.hasShadow = false;
        this.initialized = false;
        this.mode = 2;
    }

    public void initOutline(Color highlightColor, Color borderColor, int wrappedMode) {
        ShadowLayer shadowLayr = new ShadowLayer();
        shadowLayr.setColors(highlightColor, borderColor, wrappedMode);
        this.primaryLayer = shadowLayr;
        GlowLayer glowLayr = new GlowLayer();
        glowLayr.setColors(highlightColor, borderColor, wrappedMode);
        this.outlineLayer = glowLayr;
    }

    public void initFromPattern(PatternSpec resourceSpec, Color clr, int wrappedMode) {
        ShadowLayer shadowLayr = new ShadowLayer();
        shadowLayr.setPattern(resourceSpec, clr, wrappedMode);
        this.primaryLayer = shadowLayr;
        GlowLayer glowLayr = new GlowLayer();
        glowLayr.setPattern(resourceSpec, clr, wrappedMode);
        this.outlineLayer = glowLayr;
    }

    /**
     * Keeps the primary and outline layers. Afterwards drawLayers skips the shadow even if
     * hasShadow is still true.
     */
    public void clearLayers() {
        this.highlightLayer = null;
        this.shadowLayer = null;
    }

    public void setShadow(boolean hasShadowLayer) {
        this.hasShadow = hasShadowLayer;
    }

    /**
     * The shadow layer uses clr for both of its colours. The highlight layer is white at clr's
     * alpha, with a fully transparent second colour and mode 0. Both layers get the same offset.
     */
    public void initShadow(Color clr, int wrappedMode, FloatPoint offsetPosition) {
        LayerPaint shadowLayr = new LayerPaint();
        shadowLayr.configure(clr, clr, wrappedMode, offsetPosition.getX(), offsetPosition.getY());
        this.color = clr;
        LayerPaint highlightLayr = new LayerPaint();
        highlightLayr.configure(Color.fromArgb(clr.getA() & 255, 255, 255, 255), Color.fromArgb(0, 0, 0, 0), 0, offsetPosition.getX(), offsetPosition.getY());
        this.highlightLayer = highlightLayr;
        this.offset = offsetPosition;
        this.shadowLayer = shadowLayr;
        this.ready = true;
        this.initialized = false;
        this.mode = wrappedMode;
    }

    /**
     * Returns false whenever no primary layer is set, even if the shadow or outline layer was
     * drawn.
     */
    public boolean drawLayers(GraphicsCanvas g, RenderAdapter adapter, int x, int y, String text, FloatPoint location, TextFormat textFormat) {
        if (this.hasShadow && this.shadowLayer != null) {
            FloatPoint offsetLocation = new FloatPoint(location.getX() + this.offset.getX(), location.getY() + this.offset.getY());
            this.shadowLayer.draw(g, adapter, x, y, text, offsetLocation, textFormat);
        }
        if (this.hasOutline) {
            FloatPoint offsetLocation2 = new FloatPoint(location.getX() + this.offset.getX(), location.getY() + this.offset.getY());
            this.outlineLayer.draw(g, adapter, x, y, text, offsetLocation2, textFormat);
        }
        if (this.primaryLayer != null) {
            return this.primaryLayer.draw(g, adapter, x, y, text, location, textFormat);
        }
        return false;
    }

    /**
     * primaryLayer must already be set by initOutline or initFromPattern. Both outputs come from
     * one layer, not a per-axis maximum: if the primary is wider or taller than the shadow, the
     * primary's bounds are returned, otherwise the shadow's.
     */
    public boolean measureLayers(GraphicsCanvas g, RenderAdapter adapter, int x, int y, String text, FloatPoint location, TextFormat textFormat, float[] boundsWidth, float[] boundsHeight) {
        float[] layerBoundsWidth = {0.0f};
        float[] layerBoundsHeight = {0.0f};
        boolean lhas = this.primaryLayer.measure(g, adapter, x, y, text, location, textFormat, layerBoundsWidth, layerBoundsHeight);
        float w0 = layerBoundsWidth[0];
        float h0 = layerBoundsHeight[0];
        if (!lhas) {
            return false;
        }
        float w1 = 0.0f;
        float h1 = 0.0f;
        if (this.hasShadow && this.shadowLayer != null) {
            float[] layerBoundsWidth2 = {0.0f};
            float[] layerBoundsHeight2 = {0.0f};
            boolean lhas2 = this.shadowLayer.measure(g, adapter, x, y, text, location, textFormat, layerBoundsWidth2, layerBoundsHeight2);
            w1 = layerBoundsWidth2[0];
            h1 = layerBoundsHeight2[0];
            if (!lhas2) {
                return false;
            }
            float w2 = 0.0f;
            float h2 = 0.0f;
            float[] offsetW = {0.0f};
            float[] offsetH = {0.0f};
            // The offset is turned into a size by TextMeasurer2, and that size is added to the
            // shadow bounds only when the call succeeds.
            boolean lhas3 = TextMeasurer2.measureOffset(g, this.offset.getX(), this.offset.getY(), offsetW, offsetH);
            float offsetWidht = offsetW[0];
            float offsetHeight = offsetH[0];
            if (lhas3) {
                w1 += offsetWidht;
                h1 += offsetHeight;
            }
        }
        // Primary 100x25 against shadow 101x21 gives 100x25, because 25 > 21. Primary 100x20
        // against 101x21 gives 101x21. With no shadow, w1 and h1 stay 0, so the primary's bounds
        // are returned.
        if (w0 > w1 || h0 > h1) {
            boundsWidth[0] = w0;
            boundsHeight[0] = h0;
        } else {
            boundsWidth[0] = w1;
            boundsHeight[0] = h1;
        }
        return true;
    }
}
