/*
 * Stores a width-by-height raster of 32-bit pixels in one of two places: an in-memory PixelBuffer,
 * or a byte stream holding 4 bytes per pixel in row-major order. Pixels move between the two as
 * the tile source reports changes. allocateBuffer picks the first home. After that, the tile
 * source notifies a WeakDataListener, whose handler spills the buffer into the stream when memory
 * is discarded and reloads it when memory is available again. PixelBlockWriter uses getPixelData
 * when it is non-null and getSource otherwise, so the buffer, when present, is the live copy. The
 * palette is only stored here, for readers to apply.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rastercache;

import com.belvovio.metadata.internal.imaging.core.psd.CacheSettings;
import com.belvovio.metadata.internal.psd.core.CachedStreamBase;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.AxisElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.PixelRun;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.PixelCopy;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ModuleMapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.BufferFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.TileArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.DataListener;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class CachedRaster extends CachedStreamBase implements TileArray, ColorSpaceAware {

    private final MemoryScope tileSource;
    /**
     * The listener holds this raster weakly, so its registration with the tile source does not
     * keep the raster reachable; the reference is cleared on disposal.
     */
    private WeakDataListener listener;
    /**
     * Null while the pixels live in the swap stream instead of memory.
     */
    private PixelBuffer pixelData;
    private ColorPalette palette;
    private final int width;
    private final int height;

    public CachedRaster(int width, int height, MemoryScope tileSource) {
        this.width = width;
        this.height = height;
        this.tileSource = tileSource;
        this.listener = new WeakDataListener(this);
        this.tileSource.addListener(listener);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final MemoryScope getTileSource() {
        return tileSource;
    }

    @Override
    public final void rejectSource(MemoryScope value) {
        throw new NotSupportedException();
    }

    public final ColorPalette getPalette() {
        return palette;
    }

    @Override
    public final void setPalette(ColorPalette value) {
        palette = value;
    }

    public final PixelBuffer getPixelData() {
        return pixelData;
    }

    @Override
    public boolean isCached() {
        throw new NotSupportedException();
    }

    public final void allocateBuffer() {
        // Limited tile sources and rasters for which isMemoryOnly is true go straight to the
        // stream.
        if (tileSource.isLimited() || isMemoryOnly()) {
            allocateSwapFile();
            return;
        }

        try {
            // A count different from modeNone raises OutOfMemoryException here instead of
            // attempting the in-memory allocation.
            if (CachedImageSource.getInstanceCount() != CachedImageSource.CacheMode.modeNone) {
                throw new OutOfMemoryException();
            }

            // The pixel count is computed as a long, so a 50000 x 50000 raster (2.5e9 pixels) is
            // not wrapped to a negative int.
            pixelData = tileSource.createIntStream((long) width * height, true);
        } catch (OutOfMemoryError | AxisElement ignored) {
        }

        // Still null when the allocation was refused or failed with OutOfMemoryError or
        // AxisElement; the stream then holds the pixels.
        if (pixelData == null) {
            allocateSwapFile();
        }
    }

    @Override
    public void cacheData() {
        throw new NotSupportedException();
    }

    @Override
    protected void onAttach(Stream2 value) {
        throw new NotSupportedException();
    }

    @Override
    protected void releaseManagedResources() {
        if (listener != null) {
            // Clearing the weak reference makes any later notification a no-op for this raster.
            listener.ownerRef.clear();
        }
        listener = null;
        if (pixelData != null) {
            pixelData.dispose();
        }

        super.releaseManagedResources();
    }

    private void onDataChanged(Object sender, ModuleMapper e) {
        PixelBuffer oldData = pixelData;
        // Spill path, taken when memory is discarded or isMemoryOnly holds and the buffer still
        // has data. The stream is created on demand, filled from the buffer, and the buffer is
        // freed.
        if ((e.discarded || isMemoryOnly()) && oldData != null && oldData.getData() != null) {
            if (getSource() == null) {
                allocateSwapFile();
            }

            writeToStream(oldData);
            oldData.dispose();
            pixelData = null;
        } else if (!e.discarded && !isMemoryOnly() && getSource() != null
                && (oldData == null || oldData.getData() == null)) {
            // Reload path, taken when memory is available, a stream exists and there is no live
            // buffer. A leftover buffer without data is freed first, then a new buffer is filled
            // from the stream. If that allocation fails, the pixels stay in the stream.
            if (oldData != null) {
                oldData.dispose();
                pixelData = null;
            }

            try {
                PixelBuffer newBuffer = tileSource.createIntStream((long) width * height, true);
                readFromStream(newBuffer);
                pixelData = newBuffer;
            } catch (OutOfMemoryError | AxisElement ignored) {
            }
        }

    }

    private void allocateSwapFile() {
        // The byte length is width*height*4, computed as a long; for example, 1000 x 1000 gives
        // 4,000,000 bytes.
        setSource(BufferFactory.allocate((long) width * height * 4L, 1L));
    }

    // A byte size past the int range, for example 32768 x 16384 x 4 = 2^31, no longer fits into an int.
    private boolean isMemoryOnly() {
        return CacheSettings.getCacheType() == 1 || (long) width * height * 4 > Integer.MAX_VALUE;
    }

    private void writeToStream(PixelBuffer source) {
        // The chunk buffer holds at most 1048576 bytes, less for small rasters. Each run is copied
        // in chunks, and offset/4 turns the byte offset into a pixel index. For example, a
        // 300,000-pixel run is 1,200,000 bytes: 1,048,576 bytes from pixel 0, then 151,424 bytes
        // from pixel 262,144.
        byte[] buffer = new byte[MathUtil.min(1048576, source.size() * 4)];
        getSource().seek(0L, 0);
        getSource().seek(0L, 0);
        Iterator runs = source.runs(true).iterator();

        try {
            while(runs.hasNext()) {
                PixelRun run = (PixelRun) runs.next();
                int bytes = (int)run.length * 4;
                int count;

                for(int offset = 0; offset < bytes; offset += count) {
                    count = MathUtil.min(bytes - offset, 1048576);
                    PixelCopy.converter.copy(run.getPixels(), offset / 4, buffer, 0, count);
                    getSource().write(buffer, 0, count);
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(runs, Disposable.class)) {
                ((Disposable)runs).dispose();
            }
        }

    }

    private void readFromStream(PixelBuffer target) {
        // Reads back in the same order and chunking as writeToStream, starting at position 0. A
        // short read ends the copy quietly and leaves the remaining pixels unfilled.
        byte[] buffer = new byte[MathUtil.min(1048576, target.size() * 4)];
        getSource().seek(0L, 0);
        Iterator runs = target.runs(false).iterator();

        try {
            while(true) {
                if (!runs.hasNext()) {
                    return;
                }

                PixelRun run = (PixelRun) runs.next();
                int bytes = (int)run.length * 4;
                int count;

                for(int offset = 0; offset < bytes; offset += count) {
                    count = MathUtil.min(bytes - offset, 1048576);
                    if (getSource().read(buffer, 0, count) != count) {
                        return;
                    }

                    PixelCopy.converter.copy(buffer, 0, run.getPixels(), offset / 4, count);
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(runs, Disposable.class)) {
                ((Disposable)runs).dispose();
            }

        }
    }

    /**
     * Forwards data notifications from the tile source to the raster, but only while the raster is
     * still reachable and its reference has not been cleared.
     */
    static class WeakDataListener extends DataListener<ModuleMapper> {
        private final WeakReference<CachedRaster> ownerRef;

        WeakDataListener(CachedRaster owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onDataChanged(Object sender, ModuleMapper e) {
            CachedRaster owner = this.ownerRef.get();
            if (owner != null) {
                owner.onDataChanged(sender, e);
            }

        }
    }
}
