/*
 * Maps each page to a fixed slot of pageSize bytes at offset pageSize × pageIndex in the storage,
 * and moves the page's element array through a codec built for the element type. Both writePage
 * and readPage go through storage.apply with an action that forwards to mapPage, which checks
 * bounds, maps the slot in the given mode and calls the accessor with the values and the mapped
 * buffer. The writePage accessor passes them to the codec's read method. The readPage accessor
 * passes them to its write method and then releases the buffer pool it shares with the codec.
 */
package com.belvovio.metadata.internal.psd.internal.storage;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.codecs.QrSymbol;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.codecs.RowGrid;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.delegates.actions.Action2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.delegates.actions.Action5;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.paging.Watch;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.pooling.BufferPool;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.types.TypeSizes;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.ModuleContext;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stores each page in its own fixed-size region of the storage. It does not use header space,
 * hence element of each page can be loaded and stored separately.
 */
public class MappedPageStorage extends compositingMode implements Disposable {

    // region Fields
    private final long pageSize;
    /**
     * Pool handed to the codec in the constructor; storeElement releases it after each page read,
     * and dispose clears it.
     */
    private final BufferPool guard = new BufferPool();
    /**
     * Byte size of one element, used only in the bounds check in mapPage.
     */
    private int elementSize;
    private QrSymbol codec;
    /**
     * Adapts mapPage to the Action5 shape that storage.apply takes, unboxing the page index.
     */
    private final Action5<Dimensions, Integer, Object, FileChannel.MapMode, BufferAccessor> writeAction
            = new Action5<Dimensions, Integer, Object, FileChannel.MapMode, BufferAccessor>() {
        @Override
        public void invoke(Dimensions pageStorage, Integer integer, Object values, FileChannel.MapMode mode, BufferAccessor accessor) {
            mapPage(pageStorage, integer.intValue(), values, mode, accessor);
        }
    };
    /**
     * Used by writePage: hands the page values and the READ_WRITE mapped buffer to loadElement.
     */
    private final BufferAccessor writeAccessor = new BufferAccessor() {
        @Override
        public void accept(Object values, ByteBuffer buffer) {
            loadElement(values, buffer);
        }
    };
    private final Action5<Dimensions, Integer, Object, FileChannel.MapMode, BufferAccessor> readAction
            = new Action5<Dimensions, Integer, Object, FileChannel.MapMode, BufferAccessor>() {
        @Override
        public void invoke(Dimensions pageStorage, Integer integer, Object values, FileChannel.MapMode mode, BufferAccessor accessor) {
            mapPage(pageStorage, integer.intValue(), values, mode, accessor);
        }
    };
    /**
     * Used by readPage: hands the page values and the READ_ONLY mapped buffer to storeElement.
     */
    private final BufferAccessor readAccessor = new BufferAccessor() {
        @Override
        public void accept(Object values, ByteBuffer buffer) {
            storeElement(values, buffer);
        }
    };
    /**
     * Adapts extendTo to an Action2 so the storage length can be set through a callback.
     */
    private final Action2<Dimensions, Long> extendCallback =
            new Action2<Dimensions, Long>() {
        @Override
        public void invoke(Dimensions pageStorage, Long aLong) {
            extendTo(pageStorage, aLong.longValue());
        }
    };
    // endregion
    // region Constructors

    /**
     * Initializes new instance of {@link MappedPageStorage}.
     *
     * @param elementType The type of the page elements.
     * @param storage     The target storage.
     * @param pageSize    The size of each page region in the storage.
     */
    public MappedPageStorage(Class elementType, Dimensions storage, long pageSize) {
        super(storage);

        this.pageSize = pageSize;
        // The codec and the element size both derive from elementType, and the codec shares this
        // instance's pool.
        this.codec = (new RowGrid(elementType, this.guard)).create();
        this.elementSize = TypeSizes.getElementSize(elementType);
    }

    // endregion
    // region Static Methods
    private static void extendTo(Dimensions pageStorage, long length) {
        pageStorage.setLength(length);
    }

    // endregion
    // region Methods
    @Override
    public void writePage(int pageIndex, Watch page) {
        this.storage.apply(this.writeAction, pageIndex, page.getValues(), FileChannel.MapMode.READ_WRITE, this.writeAccessor);
    }

    @Override
    public void readPage(int pageIndex, Watch page) {
        this.storage.apply(this.readAction, pageIndex, page.getValues(), FileChannel.MapMode.READ_ONLY, this.readAccessor);
    }

    @Override
    public void dispose() {
        this.guard.clear();
    }
    // endregion
    // region Helpers
    private void storeElement(Object target, ByteBuffer buffer) {
        this.codec.write(target, buffer);
        // The pool is released after every codec write, so buffers taken during one page read are
        // returned before the next.
        this.guard.release();
    }

    private void loadElement(Object source, ByteBuffer buffer) {
        this.codec.read(source, buffer);
    }

    private void mapPage(Dimensions pageStorage, int pageIndex, Object values, FileChannel.MapMode mode, BufferAccessor accessor) {
        // The slot must hold the used bytes of the page. With pageSize 4096, pageIndex 2 and 100
        // four-byte elements, 8192 + 400 = 8592 must not exceed the storage length. The storage is
        // not grown here, so a storage that is too short throws instead.
        if (this.pageSize * pageIndex + Array.getLength(values) * this.elementSize > pageStorage.getLength()) {
            throw new ArgumentOutOfRangeException("pageIndex", "pageIndex is out of range.");
        }

        // Maps the full pageSize bytes of the slot even when the values fill less of it: READ_ONLY
        // for reads and READ_WRITE for writes.
        ByteBuffer mappedBuffer = mapBuffer(pageStorage, this.pageSize * pageIndex, this.pageSize, mode);
        accessor.accept(values, mappedBuffer);
    }
    // endregion
    // region Nested Types
    private abstract static class BufferAccessor extends ModuleContext {
        public abstract void accept(Object values, ByteBuffer buffer);
    }
    // endregion
}
