/*
 * Defers building the graphics canvas until the first drawing call, then forwards every draw to
 * that one instance. The settings given to the constructor are kept as a RenderSettings built from
 * the template, and they are applied once, right after the subclass's createDelegate returns the
 * canvas. close disposes the canvas and drops it, so a later draw builds and configures a fresh
 * one.
 */
package com.belvovio.metadata.internal.canvas;

import com.belvovio.metadata.internal.imaging.engine.core.generation.RenderMode;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;

public abstract class DeferredCanvasBase implements RenderTarget {
    private final RenderSettings settings;
    private float scale = 1F;
    private GraphicsCanvas delegate;

    protected abstract GraphicsCanvas createDelegate();

    protected DeferredCanvasBase(RenderSettings template) {
        settings = new RenderSettings(template);
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.dispose();
            // Clearing the reference makes a repeated close do nothing and lets the next draw call
            // create a new delegate.
            delegate = null;
        }
    }

    public void execute(ArgbColor command) {
        getOrCreateDelegate().execute(command);
    }

    public void renderPixels(Bitmap bitmap, IntRect sourceRect, IntRect targetRect) {
        getOrCreateDelegate().setInterpolationMode(5);
        getOrCreateDelegate().setPixelOffsetMode(2);
        getOrCreateDelegate().drawImage(bitmap, sourceRect, targetRect, RenderMode.PIXEL.getValue());
    }

    // Creates the underlying canvas on first use and applies the stored settings to it.
    private GraphicsCanvas getOrCreateDelegate() {
        if (delegate == null) {
            delegate = createDelegate();
            settings.applyTo(delegate);
        }
        return delegate;
    }
}
