/*
 * Measures text and reports resolution through a graphics canvas that draws on a 1x1 bitmap.
 * Instances come only from the static factories, since the constructor is private. create applies
 * the profile's default DPI when it is positive and wraps any failure in
 * InvalidOperationException. createWithSettings builds on create and then sets the fill, smoothing
 * and text rendering modes on the canvas. close releases the canvas and bitmap and clears both,
 * after which the DPI getters fall back to 96 and measureString throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.configuration.ProfileFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.io.Closeable;

public class MeasureGraphics implements Disposable, Closeable {

    /**
     * Only dispose sets this flag. close can still be called any number of times, and once both
     * fields are null each call does nothing.
     */
    private boolean disposed = false;
    // The DPI reported when the graphics is not available
    private static final float DEFAULT_DPI = 96;
    private GraphicsCanvas graphics;
    private Bitmap bitmap;

    private MeasureGraphics(GraphicsCanvas graphics, Bitmap bitmap) {
        this.graphics = graphics;
        this.bitmap = bitmap;
    }

    public static MeasureGraphics create() {
        try {
            int dpi = ProfileFactory.getDefaultDpi();
            // One pixel is enough because the canvas is only used for measuring. The bitmap's
            // resolution decides the DPI the canvas reports.
            Bitmap nativeBitmap = new Bitmap(1,1);
            // A zero or negative default DPI leaves the bitmap's own resolution unchanged.
            if (dpi > 0) {
                nativeBitmap.setResolution(dpi, dpi);
            }

            return new MeasureGraphics(GraphicsCanvas.forSurface(nativeBitmap), nativeBitmap);
        } catch (Throwable ex) {
            throw new InvalidOperationException("Cannot create graphics", ex);
        }
    }

    public static MeasureGraphics createWithSettings(int swappedPathFillMode, int smoothingMode, int textRenderingMode) {
        MeasureGraphics measureGraphics = MeasureGraphics.create();
        // These setters run on a canvas create has already built, so a failure here is not wrapped
        // the way create wraps its own errors.
        measureGraphics.graphics.setPathFillMode(swappedPathFillMode);
        measureGraphics.graphics.setSmoothingMode(smoothingMode);
        measureGraphics.graphics.setTextRenderingMode(textRenderingMode);
        return measureGraphics;
    }

    public final void dispose() {
        if (this.disposed) {
            return;
        }

        this.close();
        this.disposed = true;
    }

    public final void close() {
        // The canvas is disposed before the bitmap it draws on. Clearing each field stops a second
        // dispose of the same object.
        if (this.graphics != null) {
            this.graphics.dispose();
            this.graphics = null;
        }

        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }

    public final float getDpiX() {
        return this.graphics == null ? DEFAULT_DPI : this.graphics.getDpiX();
    }

    public final float getDpiY() {
        return this.graphics == null ? DEFAULT_DPI : this.graphics.getDpiY();
    }

    public final SizeF2 measureString(String text, PortableFont font, SizeF2 layout, FontOptions options) {
        // After close this throws instead of returning a size.
        if (this.graphics == null) {
            throw new InvalidOperationException("Cannot get measure string, because the graphics is not initialized");
        }

        return this.graphics.getFontMetricsFormatted(text, font, layout, options);
    }
}
