/*
 * Abstract row decoder over TiffColorConverterBase whose subclasses fill int or byte pixel rows;
 * it adds a settable ArrayPool and a dispose pattern. dispose() calls the private dispose(true),
 * which runs releaseResources() at most once, and then asks GarbageCollector to suppress
 * finalization.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.GarbageCollector;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeContext;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.pooling.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.pooling.TableHolder;
import com.belvovio.metadata.internal.imaging.tiff3.ImageInfo;

public abstract class TiffBufferedReader extends TiffColorConverterBase implements Disposable, TableHolder {
    /**
     * Null until setPool is called; this class only stores it and hands it back.
     */
    private ArrayPool pool;
    private boolean disposed;

    protected TiffBufferedReader(ImageInfo options, int imageWidth, int imageHeight) {
        super(options, imageWidth, imageHeight);
    }

    @Override
    public final ArrayPool getPool() {
        return this.pool;
    }

    @Override
    public final void setPool(ArrayPool value) {
        this.pool = value;
    }

    public abstract void decodeIntRow(int[] pixels, Rectangle bounds, DecodeContext context);

    public abstract void decodeByteRow(byte[] data, Rectangle bounds, DecodeContext context, ImagePalette palette);

    @Override
    public final void dispose() {
        this.dispose(true);
        GarbageCollector.suppressFinalize(this);
    }

    /**
     * Hook for subclasses to free what they hold; the base does nothing, and dispose calls it only
     * on the first call.
     */
    protected void releaseResources() {
    }

    private void dispose(boolean disposing) {
        if (!this.disposed) {
            try {
                if (disposing) {
                    this.releaseResources();
                }
            } finally {
                // Set in finally so that a throwing releaseResources still marks the object
                // disposed, and a second dispose skips the hook.
                this.disposed = true;
            }

        }
    }
}
