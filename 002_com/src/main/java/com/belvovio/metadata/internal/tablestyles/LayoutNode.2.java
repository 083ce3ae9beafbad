package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.graphics.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

/**
 * An element that keeps a value range and draws itself through three handle collections.
 */
abstract class LayoutNode extends ShapeElement {
    private double minBound;
    private double maxBound;
    private LayoutItem context;
    /// <summary>
    /// A primary interactable handles.
    /// </summary>
    protected HandleCollection primaryHandles = new HandleCollection();
    /// <summary>
    /// A secondary interactable handles.
    /// </summary>
    protected HandleCollection secondaryHandles = new HandleCollection();
    /// <summary>
    /// A tertiary interactable handles.
    /// </summary>
    protected HandleCollection tertiaryHandles = new HandleCollection();

    /// <summary>
    /// Gets the minimum boundary.
    /// </summary>
    /// <value>
    /// The minimum bound.
    /// </value>
    final double getMinBound() {
        return this.minBound;
    }

    /// <summary>
    /// Sets the minimum boundary.
    /// </summary>
    /// <value>
    /// The new minimum bound.
    /// </value>
    final void setMinBound(double value) {
        this.minBound = value;
    }

    /// <summary>
    /// Gets the maximum boundary.
    /// </summary>
    /// <value>
    /// The maximum bound.
    /// </value>
    final double getMaxBound() {
        return this.maxBound;
    }

    /// <summary>
    /// Sets the maximum boundary.
    /// </summary>
    /// <value>
    /// The new maximum bound.
    /// </value>
    final void setMaxBound(double value) {
        this.maxBound = value;
    }

    /// <summary>
    /// Gets the context.
    /// </summary>
    /// <value>
    /// The context.
    /// </value>
    final LayoutItem getContext() {
        return this.context;
    }

    /// <summary>
    /// Draws the element body.
    /// </summary>
    protected abstract void drawBody();

    /// <summary>
    /// Initializes the layers.
    /// </summary>
    protected abstract void initLayers();

    /// <summary>
    /// Builds the layers.
    /// </summary>
    /// <param name="ja">The context.</param>
    protected abstract void buildLayers(LayoutItem ja);

    /// <summary>
    /// Applies the bounds by absolute values.
    /// </summary>
    /// <param name="center">The center position.</param>
    protected final void applyAbsoluteRange(double center) {
        // With a width of 5 and a center of 10, the bounds are 5 to 15.
        this.setMinBound(center - this.getStyle().getWidth().getValue());
        this.setMaxBound(center + this.getStyle().getWidth().getValue());
    }

    /// <summary>
    /// Applies the bounds by percent values.
    /// </summary>
    /// <param name="center">The value.</param>
    protected final void applyPercentRange(double center) {
        // Width is taken as a percent of center: width 20 at center 50 gives 40 to 60. A negative
        // center makes the minimum larger than the maximum.
        this.setMinBound(center - this.getStyle().getWidth().getValue() * center / 100);
        this.setMaxBound(center + this.getStyle().getWidth().getValue() * center / 100);
    }

    /// <summary>
    /// Applies bounds symmetrical to the center.
    /// </summary>
    protected final void applyCenteredRange(double center) {
        // The center argument is ignored and getCenter is used instead. Width is a fraction of the
        // extent: extent 10 with width 0.5 gives ±5.
        double middle = this.getCenter();
        double half = this.getExtent() * this.getStyle().getWidth().getValue();

        this.setMinBound(middle - half);
        this.setMaxBound(middle + half);
    }

    /// <summary>
    /// Applies the bounds by the extent divided by the number of points.
    /// </summary>
    /// <param name="center">The center position.</param>
    protected final void applyDividedRange(double center) {
        // The context's chart must be a SeriesLayout. An extent of 12 over 4 points gives ±3; with
        // 0 points the division yields infinite bounds.
        int point = Operators.as(this.getContext().getChart(), SeriesLayout.class).points.size();
        double extent = this.getExtent();

        this.setMinBound(center - extent / MathHelper.intToDouble(point));
        this.setMaxBound(center + extent / MathHelper.intToDouble(point));
    }

    /// <summary>
    /// Draws the body when the context is active and not hidden.
    /// </summary>
    @Override
    protected void drawLayers() {

        // Nothing is drawn while the context is inactive or its format is hidden.
        if (this.getContext().isActive() == false || this.getContext().getFormat().isHidden()) {
            return;
        }

        ChartModel4 model = Operators.as(this.getChart(), SeriesLayout.class).getModel().getRenderModel();
        RectF bounds = new RectF(this.getChart().getLeft(), this.getChart().getTop(), this.getChart().getWidth(), this.getChart().getHeight());

        LayoutScope scope = new LayoutScope(model);
        scope.applyLayout(bounds.toRectF());
        // The finally block releases the scope state even if drawBody throws.
        try {
            this.drawBody();
        } finally {
            scope.releaseState();
        }

    }

    /// <summary>
    /// Draws the handles.
    /// </summary>
    @Override
    protected void applyContext(RenderContext cz) {
        // The handle collections are drawn in a fixed order: primary, secondary, then tertiary.
        this.primaryHandles.draw(cz);
        this.secondaryHandles.draw(cz);
        this.tertiaryHandles.draw(cz);
    }

    /// <summary>
    /// Gets the style.
    /// </summary>
    protected abstract AxisLayout getStyle();

    /// <summary>
    /// Refreshes the child elements.
    /// </summary>
    @Override
    protected void refreshChildren(RenderContext cz) {
        for (ShapeElement child : this.getChildren()) {
            child.refresh();
        }

    }

    /// <summary>
    /// Links the context.
    /// </summary>
    /// <param name="ja">The context.</param>
    protected final void bindContext(LayoutItem ja) {
        // The context is set before initLayers, so subclasses can use getContext there.
        this.context = ja;

        this.initLayers();

        // Each bind replaces the primary handles with a new collection, but adds the same
        // secondary and tertiary collections again.
        this.primaryHandles = new HandleCollection();
        this.addHandles(this.primaryHandles);

        this.addHandles(this.secondaryHandles);
        this.addHandles(this.tertiaryHandles);
    }

    protected abstract double getExtent();

    protected abstract double getCenter();

    /// <summary>
    /// Gets the identifier of the group.
    /// </summary>
    /// <value>
    /// The identifier of the group.
    /// </value>
    @Override
    public int getGroupIndex() {
        // Every LayoutNode reports group 3.
        return 3;
    }
}
