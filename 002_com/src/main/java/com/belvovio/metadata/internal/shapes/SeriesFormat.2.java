/*
 * Holds a series' fill settings: fore and back colors, a fill type and a BrushState built over
 * this object. Both getCacheRef and getStore hand out that one BrushState. Equality compares
 * colors and fill mode for formats that are not brush-based, and compares the brush state when
 * both are. Disposal releases the brush state once.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.DisposeHelper;

class SeriesFormat extends GraphicsResource {
    private ChartModel owner;
    private boolean disposed = false;

    /**
     * New formats start with white fore and back colors and fill type 1.
     */
    SeriesFormat(ChartModel owner) {
        this.owner = owner;
        foreColor = DrawingColor.getWhite();
        backColor = DrawingColor.getWhite();
        fillType = 1;
        brushState = new BrushState(this);
    }

    BrushState getCacheRef() {
        return brushState;
    }

    @Override
    public StateStore getStore() {
        return brushState;
    }

    /**
     * Only fill type 1 accepts the color; any other type ignores it.
     */
    void applyIfReady(DrawingColor color) {
        if (fillType == 1) {
            setColor(color);
        }
    }

    /**
     * A null argument always throws NullPointerException, because other.isBrushBased runs on every
     * path.
     */
    public boolean isSameAs(SeriesFormat otherSeriesFormat) {
        if (!this.isBrushBased() && !otherSeriesFormat.isBrushBased()) {
            if (this.getFillMode() != otherSeriesFormat.getFillMode()) {
                return false;
            }

            if (!getForeColor().equals(otherSeriesFormat.getForeColor())) {
                return false;
            }

            if (!getBackColor().equals(otherSeriesFormat.getBackColor())) {
                return false;
            }

            return true;
        } else if (this.isBrushBased() && otherSeriesFormat.isBrushBased()) {
            if (!this.getCacheRef().isSameAs(otherSeriesFormat.getCacheRef())) {
                return false;
            } else {
                return true;
            }
        } else {
            // One brush-based format and one that is not never match.
            return false;
        }
    }

    @Override
    protected void finalize() throws Exception {
        // Passes false so finalization does not dispose the brush state.
        this.release(false);
    }

    @Override
    public void dispose() {
        release(true);
        // Finalization is suppressed after an explicit release, so release is not repeated from
        // the finalizer.
        DisposeHelper.suppressFinalize(this);
    }

    protected void release(boolean disposing) {
        // The flag makes release run only once; later calls do nothing.
        if (!disposed) {
            if (disposing && brushState != null) {
                brushState.dispose();
            }

            disposed = true;
        }
    }
}
