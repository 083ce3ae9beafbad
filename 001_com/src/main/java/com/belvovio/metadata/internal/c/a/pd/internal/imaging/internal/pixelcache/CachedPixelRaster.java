/*
 * Keeps the ARGB pixels of a width x height raster either in an int buffer from a MemoryScope or
 * in a temporary byte stream, and moves them between the two when the scope reports buffer events.
 * The constructor registers a weakly held listener with the scope, and allocateBuffer must be
 * called to create the first storage. onBufferCacheEvent then spills the buffer to the stream or
 * reloads it from the stream, and releaseManagedResources unregisters the listener and disposes
 * the buffer. In the stream, pixels are little-endian four-byte ints in region order, copied in
 * chunks of at most one megabyte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.CacheSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Cacheable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TempStreamManager;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class CachedPixelRaster extends outputOptions implements OptionsHolder, Cacheable {
    /**
     * Each pixel is one ARGB int, which takes four bytes in the stream.
     */
    static final int BYTES_PER_PIXEL = 4;
    /**
     * This is the largest byte chunk copied per stream write or read; because it is a multiple of
     * BYTES_PER_PIXEL, every chunk offset falls on a whole int.
     */
    public static final int CHUNK_SIZE = 1048576; // 1MB
    private final int width;
    private final int height;
    private final MemoryScope cacheManager;
    /**
     * The same listener instance is kept so that releaseManagedResources can unregister it.
     */
    private WeakOwnerListener cacheListener;
    private Palette loadOptions;
    private IntBuffer2 pixelBuffer;

    public CachedPixelRaster(int width, int height, MemoryScope cacheManager) {
        this.width = width;
        this.height = height;
        this.cacheManager = cacheManager;
        cacheListener = new WeakOwnerListener(this);
        this.cacheManager.addUsageListener(cacheListener);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final MemoryScope getMemoryScope() {
        return cacheManager;
    }

    @Override
    public final void setMemoryScope(MemoryScope value) {
        // The scope cannot be replaced; the usage listener stays registered with the scope given
        // to the constructor.
        throw new NotSupportedException();
    }

    @Override
    public final Palette getPalette() {
        return loadOptions;
    }

    @Override
    public final void setPalette(Palette value) {
        loadOptions = value;
    }

    public final IntBuffer2 getPixelBuffer() {
        return pixelBuffer;
    }

    public final void setPixelBuffer(IntBuffer2 value) {
        pixelBuffer = value;
    }

    @Override
    public boolean isCached() {
        throw new NotSupportedException();
    }

    public final void allocateBuffer() {
        // The int buffer is tried only when the scope is not limited and shouldStoreInMemory is
        // false. Otherwise, or when allocation throws OutOfMemoryError or OverflowException and
        // leaves pixelBuffer null, the pixels go to a temporary stream.
        if (!cacheManager.isLimited() && !shouldStoreInMemory()) {
            try {
                pixelBuffer = cacheManager.allocateIntBuffer((long) width * height, true);
            }
            catch (OutOfMemoryError | OverflowException error) {
                // falls back to the stream buffer below
            }
            if (pixelBuffer == null) {
                allocateRawBuffer();
            }
        }
        else {
            allocateRawBuffer();
        }
    }

    @Override
    public void cacheData() {
        throw new NotSupportedException();
    }

    @Override
    protected void saveData(DataStream stream) {
        throw new NotSupportedException();
    }

    @Override
    protected void releaseManagedResources() {
        // The listener is removed before the buffer is disposed, so later scope events no longer
        // reach onBufferCacheEvent.
        cacheManager.removeUsageListener(cacheListener);
        cacheListener = null;
        Disposable disposableBuffer = pixelBuffer;
        if (disposableBuffer != null) {
            disposableBuffer.dispose();
        }
        super.releaseManagedResources();
    }

    private void onBufferCacheEvent(Object sender, Descriptor e) {
        IntBuffer2 buffer = pixelBuffer;
        // When the event reports a release or shouldStoreInMemory holds, and the buffer's
        // spillToDisk() is non-null, the buffer is written to the stream (creating the stream
        // first if absent) and then dropped. After that, the stream is the only copy of the
        // pixels.
        if ((e.released || shouldStoreInMemory()) && buffer != null && buffer.spillToDisk() != null) {
            if (getDataStreamContainer() == null) {
                allocateRawBuffer();
            }
            writeBufferToStream(buffer);
            buffer.dispose();
            pixelBuffer = null;
        }
        else if (!e.released && !shouldStoreInMemory() && getDataStreamContainer() != null
                && (buffer == null || buffer.spillToDisk() == null)) {
            // Otherwise, a fresh int buffer is filled from the stream. This happens only when the
            // event is not a release, shouldStoreInMemory is false, a stream exists, and the
            // buffer is missing or its spillToDisk() is null.
            if (buffer != null) {
                buffer.dispose();
                pixelBuffer = null;
            }
            try {
                // On OutOfMemoryError or OverflowException, pixelBuffer stays null and the stream
                // still holds the pixels.
                IntBuffer2 newBuffer = cacheManager.allocateIntBuffer((long) width * height, true);
                readBufferFromStream(newBuffer);
                // pixelBuffer is assigned only after the read has run, so it never points at a
                // buffer still being filled.
                pixelBuffer = newBuffer;
            }
            catch (OutOfMemoryError | OverflowException error) {
            }
        }
    }

    private void allocateRawBuffer() {
        // The stream is sized at four bytes per pixel; a 100 x 50 raster needs 20000 bytes.
        setDataStreamContainer(TempStreamManager.createStream((long) width * height * 4L, 1L));
    }

    private boolean shouldStoreInMemory() {
        // This is true whenever CacheSettings reports cache type 1. Otherwise it depends on size:
        // 30000 x 20000 pixels take 2,400,000,000 bytes, which is above Integer.MAX_VALUE, so the
        // result is true.
        if (CacheSettings.getCacheType() == 1) {
            return true;
        }
        // the byte count of the pixels overflows an int
        return (long) width * height * 4 > Integer.MAX_VALUE;
    }

    private void writeBufferToStream(IntBuffer2 buffer) {
        // The chunk holds at most one megabyte, and less for small buffers: a buffer whose size()
        // is 5000 ints needs only 20000 bytes.
        final byte[] chunk = new byte[MathUtils.min(CHUNK_SIZE, buffer.size() * BYTES_PER_PIXEL)];
        getDataStreamContainer().seek(0L, 0);
        getDataStreamContainer().seek(0L, 0);
        // Regions are written back to back from stream offset 0, so readBufferFromStream must walk
        // the same regions in the same order to get the pixels back in place.
        final Iterator enumerator = buffer.getRegions(true).iterator();
        try {
            while (enumerator.hasNext()) {
                final BufferSegment region = (BufferSegment) enumerator.next();
                int bytesToRead = (int) region.length * BYTES_PER_PIXEL;
                int toRead;
                for (int bytesRead = 0; bytesRead < bytesToRead; bytesRead += toRead) {
                    // A region of 300000 ints is 1200000 bytes. It is written as 1048576 bytes
                    // starting at int 0, then 151424 bytes starting at int 262144.
                    toRead = MathUtils.min(bytesToRead - bytesRead, CHUNK_SIZE);
                    ByteArrayConverter.littleEndian.encodeInts(
                            region.getInts(),
                            bytesRead / BYTES_PER_PIXEL,
                            chunk,
                            0,
                            toRead);

                    getDataStreamContainer().write(chunk, 0, toRead);
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable.
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private void readBufferFromStream(IntBuffer2 buffer) {
        final byte[] chunk = new byte[MathUtils.min(CHUNK_SIZE, buffer.size() * BYTES_PER_PIXEL)];
        getDataStreamContainer().seek(0L, 0);
        final Iterator enumerator = buffer.getRegions(false).iterator();
        try {
            while (enumerator.hasNext()) {
                final BufferSegment region = (BufferSegment) enumerator.next();
                int bytesToWrite = (int) region.length * BYTES_PER_PIXEL;
                int toWrite;
                for (int bytesWritten = 0; bytesWritten < bytesToWrite; bytesWritten += toWrite) {
                    toWrite = MathUtils.min(bytesToWrite - bytesWritten, CHUNK_SIZE);
                    // A short read ends the load early, and ints not yet reached keep whatever
                    // values they had after allocation.
                    if (getDataStreamContainer().read(chunk, 0, toWrite) != toWrite) {
                        return;
                    }
                    ByteArrayConverter.littleEndian.decodeInts(
                            chunk,
                            0,
                            region.getInts(),
                            bytesWritten / BYTES_PER_PIXEL,
                            toWrite);
                }
            }
        }
        finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * The owner is held weakly so that the scope's listener does not keep the raster reachable;
     * once the raster has been collected, events are ignored.
     */
    static class WeakOwnerListener extends ChangeListener<Descriptor> {
        private final WeakReference<CachedPixelRaster> ownerRef;

        WeakOwnerListener(CachedPixelRaster owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onChange(Object sender, Descriptor e) {
            CachedPixelRaster owner = ownerRef.get();
            if (owner != null) {
                owner.onBufferCacheEvent(sender, e);
            }
        }
    }
}
