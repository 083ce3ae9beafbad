/*
 * Holds the frame outline and border painter built for one ChartContext3, both set to weight 1 and
 * the empty color, and hands each out through a typed getter and through the Disposable views.
 * Release runs at most once, guarded by the disposed flag: dispose() releases the painter and
 * suppresses finalization, while finalize() only marks the object disposed.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.chart.shapes.compat.system.DisposeHelper;

class BorderResources implements Disposable {
    private BorderPainter2 borderPainter;
    private ShapeOutline borderFrame;
    private boolean disposed = false;

    BorderResources(ChartContext3 ctx) {
        borderFrame = new ShapeOutline(ctx, 5);
        borderPainter = new BorderPainter2(ctx, this, 3);
        borderPainter.setWeight(1);
        borderPainter.setColor(DrawingColor.getEmpty());
        borderFrame.setWeight(1);
        borderFrame.setColor(DrawingColor.getEmpty());
    }

    ShapeOutline getBorderFrame() {
        return borderFrame;
    }

    @Override
    public ClippedGraphics getFrameView() {
        return borderFrame;
    }

    BorderPainter2 getBorderPainter() {
        return borderPainter;
    }

    @Override
    public GraphicsResource getPainterView() {
        return borderPainter;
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
     * disposing is true only on the dispose() path; only the painter is disposed here, and the
     * frame is not.
     */
    protected void releaseResources(boolean disposing) {
        if (!disposed) {
            if (disposing && borderPainter != null) {
                borderPainter.dispose();
            }
            disposed = true;
        }
    }
}
