/*
 * Base for TIFF rasters that decode rows into int or byte buffers on top of the color converter it
 * extends, adding a settable memory scope and one-shot disposal. dispose runs the releaseResources
 * hook at most once, guarded by the disposed flag, and then calls suppressFinalize. Subclasses
 * override releaseResources to free what they hold.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

public abstract class TiffRasterBase
        extends TiffColorConverter
        implements OptionsHolder, Disposable {

    /**
     * Memory scope exposed through OptionsHolder; it stays null until setSink is called.
     */
    private MemoryScope sink;

    private boolean disposed;


    protected TiffRasterBase(ImageOptions options, int width, int height) {
        super(options, width, height);
    }


    @Override
    public final MemoryScope getSink() {
        return sink;
    }

    @Override
    public final void setSink(MemoryScope value) {
        sink = value;
    }


    public abstract void decodeIntRows(int[] bufferPtr, Rectangle2 srcRect, RowState rowParams);

    public abstract void decodeByteRows(byte[] bufferPtr, Rectangle2 scanRect, RowState rowState, RawDataSettings2 options);

    @Override
    public final void dispose() {
        disposeResources(true);
        DisposeHelper.suppressFinalize(this);
    }


    /**
     * Empty by default; it runs only on the first dispose call.
     */
    protected void releaseResources() {
    }

    /**
     * The flag is set in finally, so even if releaseResources throws, later calls return at once
     * and never retry the release.
     */
    private void disposeResources(boolean disposing) {
        if (disposed)
            return;

        try {
            if (disposing) {
                releaseResources();
            }
        } finally {
            disposed = true;
        }
    }
}
