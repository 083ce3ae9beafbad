/*
 * Base for TIFF readers that keep a frame callback and a raster buffer, declare row reads into int
 * and byte arrays, and dispose at most once. dispose runs the releaseResources hook and then marks
 * the object disposed, so later dispose calls do nothing.
 */
package com.belvovio.metadata.internal.tiff.raster;

import com.belvovio.metadata.internal.core.api.imaging.DataInfo;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.FieldCopier;
import com.belvovio.metadata.internal.core.api.imaging.internal.callbacks.ColorAware;
import com.belvovio.metadata.internal.core.api.imaging.internal.callbacks.FrameCallback;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;

public abstract class TiffReaderBase extends TiffRasterConverter implements ColorAware, Disposable {
    private FrameCallback frameCallback;
    private FieldCopier rasterBuffer;
    private boolean disposed;

    protected TiffReaderBase(ImageOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public final FrameCallback getFrameCallback() {
        return this.frameCallback;
    }

    @Override
    public final void setFrameCallback(FrameCallback value) {
        this.frameCallback = value;
    }

    public final FieldCopier getRasterBuffer() {
        return rasterBuffer;
    }

    public final void setRasterBuffer(FieldCopier value) {
        this.rasterBuffer = value;
    }

    public abstract void readRowsInt(int[] codes, Rectangle2 region, Rgb4BitPaletteConverter palette);

    public abstract void readRowsByte(byte[] data, Rectangle2 region, Rgb4BitPaletteConverter defaultPalette, DataInfo userPalette);

    @Override
    public final void dispose() {
        disposeCore(true);
    }

    /**
     * Empty here; dispose calls it at most once.
     */
    protected void releaseResources() {
        // subclasses free their resources here
    }

    /**
     * The disposed flag is set in finally, so even when releaseResources throws, the object counts
     * as disposed and the hook is not run again. dispose always passes true.
     */
    private void disposeCore(boolean disposing) {
        if (!this.disposed) {
            try {
                if (disposing) {
                    releaseResources();
                }
            } finally {
                this.disposed = true;
            }
        }
    }
}
