/*
 * Holds a width-by-height raster of fixed-size pixel elements either in an in-memory holder
 * supplied by a subclass or in a byte stream of width × height × bytesPerElement bytes. When the
 * source raises a cache event, it moves the pixels between the two stores. Subclasses supply the
 * element type through getDataHolder, loadData, unloadData, packPixels and unpackPixels, while
 * this class chooses the store and copies the data in chunks of up to 1048576 bytes. A weak
 * listener on the source routes cache events to onDataReady, and disposal unregisters that
 * listener.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiles;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.imaging.raster.core.Dimensions;
import com.belvovio.metadata.internal.imaging.raster.core.MemoryStream;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.Report;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.StreamFactory;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.BufferOwner;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.CacheEventArgs;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.BufferBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.buffer.proxy.ResizableBufferBase;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.Stream;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class CachedPixelBuffer extends MemoryStream implements Report, BufferOwner {

    private final int width;
    private final int height;
    private final WeakBufferListener listener;
    /**
     * Size of one pixel element in bytes. It scales every stream size and turns the byte offsets
     * used in the tile copies back into element indexes.
     */
    final int bytesPerElement;
    private ColorMap palette;
    private final ImageOptions source;

    /**
     * Registers the listener on source at once, so source must be non-null and cache events can
     * arrive as soon as the object exists. No store exists until ensureLoaded is called.
     */
    public CachedPixelBuffer(int width, int height, ImageOptions source, int bytesPerElement) {
        this.width = width;
        this.height = height;
        this.source = source;
        this.listener = new WeakBufferListener(this);
        this.source.addHandler(this.listener);
        this.bytesPerElement = bytesPerElement;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public final ImageOptions getSource() {
        return this.source;
    }

    @Override
    public final void setSource(ImageOptions value) {
        throw new NotSupportedException2();
    }

    public final ColorMap getPalette() {
        return this.palette;
    }

    @Override
    public final void setPalette(ColorMap palette) {
        this.palette = palette;
    }

    @Override
    public boolean isCached() {
        throw new NotSupportedException2();
    }

    @Override
    public void cacheData() {
        throw new NotSupportedException2();
    }

    protected abstract ResizableBufferBase getDataHolder();

    /**
     * Picks the store. Disk caching or a file-backed raster goes straight to a stream. Otherwise
     * an in-memory load is tried, and an OutOfMemoryError or AllocationException is absorbed so
     * that the null-holder check below falls back to a stream.
     */
    public final void ensureLoaded() {
        if (this.getSource().isCacheOnDisk() || this.isFileBacked()) {
            this.allocateData();
        } else {
            try {
                this.loadData();
            } catch (OutOfMemoryError ex) {
            } catch (AllocationException ex) {
            }

            if (!(this.getDataHolder() != null)) {
                this.allocateData();
            }
        }
    }

    protected abstract void loadData();

    /**
     * Handles a cache event. With disk caching requested or forced and data in memory, the pixels
     * are written to the stream and the memory is freed. With neither, no data in memory and an
     * existing stream, the pixels are loaded back into memory. Any other combination leaves both
     * stores as they are.
     */
    private void onDataReady(CacheEventArgs e) {
        ResizableBufferBase holder = this.getDataHolder();
        if ((e.cacheToDisk || this.isFileBacked()) && (holder != null)) {
            if (this.getDataStream() == null) {
                this.allocateData();
            }

            // The write must come before unloadData, which disposes the holder and would lose the
            // pixels.
            this.writeTiles((BufferBase) holder);
            this.unloadData();
        } else if (holder == null && !((e.cacheToDisk || this.isFileBacked()) || (this.getDataStream() == null))) {
            // If the reload allocation fails, readTiles is skipped and the pixels stay in the
            // stream.
            try {
                this.loadData();
                this.readTiles((BufferBase) this.getDataHolder());
            } catch (OutOfMemoryError ex) {
            } catch (AllocationException ex) {
            }
        }
    }

    //region Stream Members

    @Override
    protected void attachStream(Stream handle) {
        throw new NotSupportedException2();
    }

    //endregion

    //region MemoryStream Members

    @Override
    protected void releaseManagedResources() {
        // The handler is removed first so that no cache event reaches onDataReady while or after
        // the data is released.
        this.source.removeHandler(this.listener);
        this.unloadData();
        super.releaseManagedResources();
    }

    //endregion

    protected abstract void unloadData();

    protected final void allocateData() {
        this.setDataStream(StreamFactory.createStream((long) this.width * (long) this.height * (long) this.bytesPerElement, (long) 1));
    }

    /**
     * Example: 30000 × 20000 pixels of 4 bytes is 2,400,000,000 bytes, which is above
     * 2,147,483,647, so the raster is file-backed. The long casts keep the product from wrapping.
     * A cache type of 1 forces this mode for any size.
     */
    protected final boolean isFileBacked() {
        if (Dimensions.getCacheType() == 1) {
            return true;
        }

        // A size that overflows an int forces the file-backed mode.
        long streamSize = (long) this.width * (long) this.height * (long) this.bytesPerElement;
        return streamSize > Integer.MAX_VALUE;
    }

    /**
     * Copies the in-memory segments in iteration order into the stream from offset 0, so the
     * stream holds the pixels contiguously as bytes.
     */
    final void writeTiles(BufferBase buffer) {
        int segmentSize = MathHelper.min(1048576, buffer.getMaxSegmentLength() * this.bytesPerElement);
        byte[] dstBuffer = new byte[segmentSize];
        OffsetStream dstStream = this.getDataStream();
        dstStream.seek(0L, 0);
        Iterator<BufferSegment> iter = buffer.getSegments(true).iterator();
        try {
            while (iter.hasNext()) {
                BufferSegment s = iter.next();
                int segmentLength = (int) (long) s.length * this.bytesPerElement;
                int offset = 0;
                while (offset < segmentLength) {
                    // Example with 4-byte elements: a 600000-element segment is 2,400,000 bytes,
                    // written as chunks of 1048576, 1048576 and 302848 bytes that start at
                    // elements 0, 262144 and 524288. Because 1048576 is a multiple of 4 and 8, a
                    // chunk never splits an element.
                    int sizeToWrite = MathHelper.min(segmentLength - offset, 1048576);
                    this.packPixels(s.array, offset / this.bytesPerElement, dstBuffer, sizeToWrite);
                    dstStream.write(dstBuffer, 0, sizeToWrite);
                    offset += sizeToWrite;
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iter, com.belvovio.metadata.internal.imaging.raster.core.system.Disposable.class)) {
                ((com.belvovio.metadata.internal.imaging.raster.core.system.Disposable) iter).dispose();
            }
        }
    }

    /**
     * Reverses writeTiles, reading the stream from offset 0 into the segments in the same order
     * and with the same chunk sizes.
     */
    final void readTiles(BufferBase buffer) {
        int segmentSize = MathHelper.min(1048576, buffer.getMaxSegmentLength() * this.bytesPerElement);
        byte[] srcBuffer = new byte[segmentSize];
        OffsetStream srcStream = this.getDataStream();
        srcStream.seek(0L, 0);
        Iterator<BufferSegment> iter = buffer.getSegments(false).iterator();
        try {
            while (iter.hasNext()) {
                BufferSegment s = iter.next();
                int segmentLength = ((int) (long) s.length) * this.bytesPerElement;
                int readCount;
                for (int offset = 0; offset < segmentLength; offset += readCount) {
                    readCount = MathHelper.min(segmentLength - offset, 1048576);
                    // A short read ends the copy at once, and elements not yet reached keep their
                    // previous contents. The finally block still disposes the iterator.
                    if (srcStream.read(srcBuffer, 0, readCount) != readCount) {
                        return;
                    }

                    this.unpackPixels(srcBuffer, s.array, offset / this.bytesPerElement, readCount);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iter, com.belvovio.metadata.internal.imaging.raster.core.system.Disposable.class)) {
                ((com.belvovio.metadata.internal.imaging.raster.core.system.Disposable) iter).dispose();
            }
        }
    }

    abstract void packPixels(Object buffer, int srcOffset, byte[] targetBuffer, int targetLength);

    abstract void unpackPixels(byte[] sourceBuffer, Object buffer, int dstOffset, int sourceLength);

    /**
     * Holds its owner only weakly, so being registered on the source does not keep the buffer
     * reachable. Events that arrive after the buffer is collected are dropped.
     */
    static class WeakBufferListener extends ResultCallback<CacheEventArgs> {
        private final WeakReference<CachedPixelBuffer> owner;

        WeakBufferListener(CachedPixelBuffer owner) {
            this.owner = new WeakReference<CachedPixelBuffer>(owner);
        }

        @Override
        public void onChanged(Object sender, CacheEventArgs e) {
            CachedPixelBuffer target = this.owner.get();
            if (target != null) {
                target.onDataReady(e);
            }
        }
    }
}
