/*
 * Switches a canvas or a chart's renderer to a given layout for a time and later undoes it:
 * bindState pairs with restoreState on a caller's canvas, and applyLayout pairs with releaseState
 * on the chart. A PageRenderer is swapped for a copy, and the original is kept in savedState. On
 * restore, the copy's default layer is added to the original's and the original is put back. Other
 * canvases have their transform changed in place and later reset to the snapshot's transform.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.NodeGroup;

class LayoutScope {
    private ChartModel4 chart;
    private RectF stateSnapshot = new RectF();
    /**
     * A single saved renderer is kept, so a scope holds one outstanding bind at a time.
     */
    private PageRenderer savedState;

    LayoutScope(ChartModel4 chart) {
        this.chart = chart;
    }

    LayoutScope() {
    }

    final void bindState(BaseCanvas[] target, RectF layout) {
        if (TypeConverter.isInstanceOf(target[0], PageRenderer.class)) {
            this.savedState = (PageRenderer) target[0];
            target[0] = this.savedState.copy();
        }

        target[0].createRenderTarget().setBounds(this.stateSnapshot);
        target[0].setTransform(layout.getTransform());
    }

    final void applyLayout(RectF layout) {
        final RectF rect = new RectF(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight());
        if (TypeConverter.isInstanceOf(this.chart.getRenderer(), PageRenderer.class)) {
            this.savedState = (PageRenderer) this.chart.getRenderer();
            this.chart.setRenderer(this.savedState.copy());
            // Only the copied PageRenderer also gets the rectangle's transform concatenated into
            // its current transform and its bounds set.
            this.chart.getRenderer().getCurrentTransform().concat(rect.getTransform()).setBounds(rect);
        }

        this.chart.getRenderer().createRenderTarget().setBounds(this.stateSnapshot);
        this.chart.getRenderer().setTransform(rect.getTransform());
    }

    final void restoreState(BaseCanvas[] canvas) {
        if (this.savedState != null) {
            final NodeGroup layer = TypeConverter.castTo(canvas[0], PageRenderer.class).getDefaultLayer();
            this.savedState.getDefaultLayer().add(layer);
            canvas[0] = this.savedState;
        } else {
            canvas[0].setTransform(this.stateSnapshot.getTransform());
        }

    }

    final void releaseState() {
        if (this.savedState != null) {
            final NodeGroup layer = TypeConverter.castTo(this.chart.getRenderer(), PageRenderer.class).getDefaultLayer();
            this.savedState.getDefaultLayer().add(layer);
            this.chart.setRenderer(this.savedState);
        } else {
            this.chart.getRenderer().setTransform(this.stateSnapshot.getTransform());
        }

    }
}
