/*
 * Base for layout items that sit among siblings in a series layout and paint inside their parent's
 * rectangle. The parent must be a SeriesLayout: getChart casts to it, and getIndex locates this
 * item in its points list to fetch siblings for z-order checks. Painting and stroke layout both
 * clip to the parent bounds through a LayoutScope that is closed in finally. Subclasses supply the
 * label and value anchor points.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;

abstract class ZOrderedShape extends LayoutItem {
    public ZOrderedShape( ShapeStyleResolver styleResolver) {
        super( styleResolver);
    }

    /**
     * Returns false as soon as any sibling has a higher z-index, so ties and an empty sibling
     * array count as topmost.
     */
    protected final boolean isTopmost() {
        LayoutItem[] siblings = this.getChart().getContext().getSiblings( this.getIndex());
        for (int i = 0; i < siblings.length; i++) {
            LayoutItem sibling = siblings[i];
            if ( sibling.getZIndex() > this.getZIndex()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The mirror of isTopmost: any sibling with a lower z-index makes this false.
     */
    protected final boolean isBottommost() {
        LayoutItem[] siblings = this.getChart().getContext().getSiblings( this.getIndex());
        for (int i = 0; i < siblings.length; i++) {
            LayoutItem sibling = siblings[i];
            if ( sibling.getZIndex() < this.getZIndex()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void applyStyle(RenderContext context) {
    }

    @Override
    protected void paint() {
        // Zero width or height draws nothing and skips creating the clip scope.
        if (this.getWidth() == 0.0f || this.getHeight() == 0.0f) {
            return;
        }
        ChartModel chart = this.getStyleResolver().getShape().getModel();
        RectF container = new RectF(this.getParent().getX(), this.getParent().getY(), this.getParent().getWidth(), this
                .getParent().getHeight());
        LayoutScope scope = new LayoutScope(chart);
        scope.clipTo(container.toRectangle());
        try {
            RectF bounds = new RectF(this.getX(), this.getY(), this.getWidth(), this.getHeight());
            // fillShape and drawLine run only when fillPathFromStream reports false.
            if (!this.getStyleResolver().fillPathFromStream(bounds.toRectangle())) {
                this.getStyleResolver().fillShape(bounds.toRectangle());
                this.getStyleResolver().drawLine(bounds.toRectangle());
            }
        } finally {
            // close runs even when drawing throws.
            scope.close();
        }
    }

    @Override
    void layoutChildren() {
        // A stroke is drawn only for drawable items with a resolver whose effective fill is not
        // no-fill.
        if (!this.isDrawable()) {
            return;
        }
        if (this.getStyleResolver() == null || this.getStyleResolver().getEffectiveFill().isNoFill()) {
            return;
        }
        ChartModel chart = this.getStyleResolver().getShape().getModel();
        RectF container = new RectF(this.getParent().getX(), this.getParent().getY(), this.getParent().getWidth(), this
                .getParent().getHeight());
        LayoutScope scope = new LayoutScope(chart);
        scope.clipTo(container.toRectangle());
        try {
            RectF bounds = new RectF(this.getX(), this.getY(), this.getWidth(), this.getHeight());
            this.getStyleResolver().drawStrokeWithTarget(bounds.toRectangle());
        } finally {
            scope.close();
        }
    }

    abstract PointF measureLabel();

    abstract PointF measureValue();

    /**
     * This item's position in the parent's points list, used as the key for getSiblings.
     */
    protected final int getIndex() {
        return this.getChart().points.indexOf(this);
    }

    protected final SeriesLayout getChart() {
        return (SeriesLayout) this.getParent();
    }
}
