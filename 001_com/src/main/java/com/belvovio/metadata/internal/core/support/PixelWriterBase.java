/*
 * Makes rendering leave a BitmapBuffer as the pixel store: when the store is something else,
 * renderRegion builds a buffer of the writer's size, fills it and installs it through
 * onBitmapCreated, which then runs the subclass hooks initSurface and onFlush. When the store
 * already is a buffer, pixel data goes straight into it and palette changes are forwarded to it.
 */
package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.imaging.engine.internal.contracts.Palette;
import com.belvovio.metadata.internal.core.imaging.engine.internal.contracts.PixelDataStore;
import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.Operators;
import com.belvovio.metadata.internal.core.imaging.engine.internal.raster.BitmapBuffer;

public abstract class PixelWriterBase extends PixelWriter {
    protected PixelWriterBase() {
    }

    protected PixelWriterBase(Palette initialPalette) {
        super(initialPalette);
    }
    
    protected abstract void initSurface(int width, int height);

    protected void onFlush() {
    }

    @Override
    public final boolean isBitmapBacked() {
        return Operators.isInstanceOf(getPixelStore(), BitmapBuffer.class);
    }

    @Override
    public final void renderWhole() {
        // With no pixel data the area only matters for the equality test, so a non-buffer store is
        // read in full over its bounds and a buffer store is left unchanged.
        renderRegion(Rectangle2.getEmpty().copy(), (int[]) null);
    }

    @Override
    protected final void renderRegion(Rectangle2 area, int[] bitmapData) {
        if (!Operators.isInstanceOf(getPixelStore(), BitmapBuffer.class)) {
            BitmapBuffer bitmapDescriptor = null;
            try {
                bitmapDescriptor = new BitmapBuffer(getWidth(), getHeight());
                bitmapDescriptor.setPalette(getPalette());

                // Data covering exactly the full bounds is written directly with no need to read
                // existing pixels; otherwise the whole bounds are read through a RegionSink first
                // and any data is laid over the area afterwards.
                if (Rectangle2.areEqual(area, getBounds()) && bitmapData != null) {
                    bitmapDescriptor.writePixels(area.copy(), bitmapData);
                } else {
                    RegionSink sink = new RegionSink(bitmapDescriptor);
                    processRegion(getBounds().copy(), sink);

                    if (bitmapData != null) {
                        bitmapDescriptor.writePixels(area.copy(), bitmapData);
                    }
                }
            } catch (RuntimeException exception) {
                // A half-built buffer is disposed before the RuntimeException propagates, and the
                // pixel store is not replaced.
                if (bitmapDescriptor != null) {
                    bitmapDescriptor.dispose();
                }

                throw exception;
            }

            onBitmapCreated(bitmapDescriptor);
        } else if (bitmapData != null) {
            Operators.castAs(getPixelStore(), BitmapBuffer.class).writePixels(area.copy(), bitmapData);
        }
    }

    @Override
    protected void onSourceChanged(Palette oldSource, Palette newSource) {
        if (Operators.isInstanceOf(getPixelStore(), BitmapBuffer.class)) {
            Operators.castAs(getPixelStore(), BitmapBuffer.class).setPalette(newSource);
        }

        super.onSourceChanged(oldSource, newSource);
    }

    protected void onBitmapCreated(BitmapBuffer bitmapDescriptor) {
        // The store is set before initSurface and onFlush run, so both hooks see the new buffer;
        // onFlush runs even when the buffer is null.
        setPixelStore((PixelDataStore) bitmapDescriptor);
        if (bitmapDescriptor != null) {
            initSurface(bitmapDescriptor.getWidth(), bitmapDescriptor.getHeight());
        }

        onFlush();
    }
}
