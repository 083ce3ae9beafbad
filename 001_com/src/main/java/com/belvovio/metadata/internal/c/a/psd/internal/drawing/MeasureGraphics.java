/*
 * Owns a 1x1 bitmap and a graphics context created from it, used to measure strings and to report
 * resolution. create builds both objects and wraps any failure in a PsdNullException. close and
 * dispose release the bitmap and the context. After that, measureString throws and the resolution
 * getters fall back to 96.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.PsdNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.platform.Display;
import com.belvovio.metadata.internal.c.a.psd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.FontOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.GraphicsContext;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PsdFont;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.SizeF;

import java.io.Closeable;

public class MeasureGraphics implements Disposable, Closeable {

    private boolean disposed = false;

    private GraphicsContext graphics;
    private Bitmap bitmap;

    private MeasureGraphics(GraphicsContext graphics, Bitmap bitmap) {
        this.graphics = graphics;
        this.bitmap = bitmap;
    }

    /**
     * Sets the bitmap resolution only when Display.getDpi returns a positive value; otherwise the
     * bitmap keeps its own default. Any Throwable, errors included, becomes a PsdNullException
     * with the cause attached.
     */
    public static MeasureGraphics create() {
        try {
            int resolution   = Display.getDpi();
            Bitmap  bitmap   = new Bitmap(1, 1);
            if (resolution > 0) bitmap.setResolution(resolution, resolution);
            GraphicsContext graphics = GraphicsContext.fromBitmap(bitmap);
            return new MeasureGraphics(graphics, bitmap);
        } catch (Throwable ex) {
            throw new PsdNullException("Cannot create graphics", ex);
        }
    }

    public static MeasureGraphics createHighQuality(int smoothingMode, int textRenderHint, int interpolationMode) {
        // Goes through create first, so it inherits create's failure handling before any mode is
        // changed.
        MeasureGraphics mg = create();
        // The arguments are not used; fixed modes are applied.
        mg.graphics.setSmoothingMode(2);
        mg.graphics.setTextRenderingHint(2);
        mg.graphics.setInterpolationMode(2);

        return mg;
    }

    @Override
    public final void dispose() {
        disposeInternal(true);
    }

    protected void disposeInternal(boolean disposing) {
        // The disposed flag makes dispose idempotent. close can also run more than once on its
        // own, because it nulls each field after disposing it.
        if (disposed) return;
        close();
        disposed = true;
    }

    @Override
    public final void close() {
        // Each resource is disposed and nulled separately, so a second call skips both, and the
        // getters below switch to their fallbacks.
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public final float getResolutionX() {
        // Returns 96 after close, when there is no context left to query.
        return graphics == null ? 96 : graphics.getDpiX();
    }

    public final float getResolutionY() {
        return graphics == null ? 96 : graphics.getDpiY();
    }

    public final SizeF measureString(String text, PsdFont font, SizeF layoutArea, FontOptions options) {
        // Once the context has been released, this throws PsdNullException instead of returning a
        // size.
        if (graphics != null)
            return graphics.measureString(text, font, layoutArea, options);
        throw new PsdNullException("Cannot get measure string, because the graphics is not initialized");
    }

}
