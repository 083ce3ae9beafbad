/*
 * Pairs a PathStyle frame with a SeriesFormat plot painter for one ChartContext2, styled from the
 * context's style set with ids 40 and 55, and exposes them through getters and the Disposable
 * views. dispose() releases the plot painter once and suppresses finalization; finalize() only
 * sets the disposed flag.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.chart.shapes.compat.system.DisposeHelper;

class PlotResources implements Disposable {
    private SeriesFormat painterPlot;
    private PathStyle frame;
    private boolean disposed = false;

    PlotResources(ChartContext2 c) {
        frame = new PathStyle(c);
        painterPlot = new SeriesFormat(c);
        painterPlot.setStyle(c.getStyleSet(false).getStyleById(55));
        frame.setColor(c.getStyleSet(false).getStyleById(40));
    }

    PathStyle getFrame() {
        return frame;
    }

    @Override
    public ClippedGraphics getFrameView() {
        return frame;
    }

    SeriesFormat getPlot() {
        return painterPlot;
    }

    @Override
    public GraphicsResource getPainterView() {
        return painterPlot;
    }

    @Override
    protected void finalize() throws Exception {
        releaseResources(false);
    }

    @Override
    public void dispose() {
        releaseResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Runs once; the frame is not disposed here, and the plot painter is disposed only when
     * disposing is true.
     */
    protected void releaseResources(boolean disposing) {
        if (!disposed) {
            if (disposing && painterPlot != null) {
                painterPlot.dispose();
            }
            disposed = true;
        }
    }
}
