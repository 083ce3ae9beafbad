/*
 * Wraps a GraphicsCanvas created for one image. It reads the canvas's H state at construction and
 * writes it back when the canvas is released. dispose calls releaseResources, which the disposed
 * flag lets run only once; that calls releaseCanvas, which restores the saved state, disposes the
 * canvas and sets it to null. The drawing and state methods dereference canvas, so they need to be
 * called before the canvas is released.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class GraphicsWrapper implements Disposable {

    private boolean disposed = false;

    private GraphicsCanvas canvas;

    private final int savedState;

    public GraphicsWrapper(RasterImage2 bmp) {
        this(bmp.getNativeImage());
    }

    public GraphicsWrapper(ImageBase image) {
        this.canvas = GraphicsCanvas.forSurface(image);
        this.savedState = canvas.getIntStateH();
    }

    @Override
    public void dispose() {
        releaseResources(true);
        DisposeHelper.release(this);
    }

    protected void releaseResources(boolean disposing) {
        if (disposed) return;
        releaseCanvas();
        disposed = true;
    }

    public void releaseCanvas() {
        if (canvas != null) {
            canvas.setIntStateH(savedState);
            canvas.dispose();
            canvas = null;
        }
    }

    public void resetState() {
        restoreState();
    }

    public void beginPath() {
        canvas.setIntStateF(2);
    }

    /**
     * Sets the fixed value 3 rather than savedState; only releaseCanvas restores the value read at
     * construction.
     */
    public void restoreState() {
        canvas.setIntStateH(3);
    }

    public void clipPath() {
        canvas.setIntStateC(7);
    }

    /**
     * The same factor is passed to translateBy for both axes.
     */
    public void scale(float scale) {
        canvas.translateBy(scale, scale);
    }

    /**
     * The brush is disposed in the finally block, so it is freed even when the fill throws.
     */
    public void drawImage(Color2 color, float x, float y, float width, float height) {
        TransformablePaint brush = new SolidBrush(color.toNativeColor());
        try {
            // The area is always filled from the origin
            canvas.fillRectAtFloat(brush, 0.0F, 0.0F, width, height);
        } finally {
            brush.dispose();
        }
    }

    public GraphicsCanvas getCanvas() {
        return canvas;
    }
}
