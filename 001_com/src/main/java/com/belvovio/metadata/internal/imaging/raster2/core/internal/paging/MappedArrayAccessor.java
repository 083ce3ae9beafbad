/*
 * Moves arrays of one element type between memory and a paged file held by a PageCache. The
 * constructor picks an ArrayStorage for the element class through StorageFactory and records the
 * element size. savePage and loadPage each pass a fixed action to pageCache.execute, which leads
 * to transferPage: a bounds check, a PageHandle at the page's byte offset, and a PageTransfer that
 * calls the storage's save or load. The ObjectGraphSerializer in lock is shared with the chosen
 * storage and is cleared after each load and on dispose.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.paging;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.arrays.PageArray;
import com.belvovio.metadata.internal.imaging.raster2.internal.delegates.actions.Action2;
import com.belvovio.metadata.internal.imaging.raster2.internal.delegates.actions.Action5;
import com.belvovio.metadata.internal.imaging.raster2.internal.marshal.TypeSizes;
import com.belvovio.metadata.internal.imaging.raster2.internal.storage.ArrayStorage;
import com.belvovio.metadata.internal.imaging.raster2.internal.storage.StorageFactory;
import com.belvovio.metadata.internal.refs.ObjectGraphSerializer;
import com.belvovio.metadata.internal.imaging.raster2.system.Disposable;

import java.lang.reflect.Array;
import java.nio.channels.FileChannel;

/// <see cref="MappedArrayAccessor{TStruct}"/> provides methods for accessing a file
/// and splitting it into pages for reading and writing.
public class MappedArrayAccessor extends PageAccessor implements Disposable {

    private final long pageSize;
    /**
     * Its initializer runs before the constructor body, so StorageFactory receives a non-null
     * instance. The same object is later reached through storage, clearIfUnused and clearAll.
     */
    private final ObjectGraphSerializer lock = new ObjectGraphSerializer();
    private final int elementSize;
    private final ArrayStorage storage;

    MappedArrayAccessor(Class cls, PageCache pageCache, long pageSize) {
        super(pageCache);
        this.pageSize = pageSize;
        StorageFactory loader = new StorageFactory(cls, lock);
        this.storage = loader.getStorage();
        // Bytes per element, used only by the range check in transferPage.
        elementSize = TypeSizes.sizeOf(cls);
    }

    private static void unlockPage(PageCache pageCache, long length) {
        pageCache.setLength(length);
    }

    @Override
    /// Saves a page of data to the file.
    /// <param name="pageNumber">The page number.</param>
    /// <param name="array">The data.</param>
    public void savePage(int pageNumber, PageArray array) {
        // writeCallback leads to readValues, which calls storage.save, so the array's contents go
        // into the page.
        pageCache.execute(writeAction, pageNumber, array.getData(), FileChannel.MapMode.READ_WRITE, writeCallback);
    }

    @Override
    /// Loads a page of data from the file.
    /// <param name="pageNumber">The page number.</param>
    /// <param name="array">The data.</param>
    public void loadPage(int pageNumber, PageArray array) {
        // readCallback leads to writeValues, which calls storage.load and fills the caller's array
        // from the page.
        pageCache.execute(readAction, pageNumber, array.getData(), FileChannel.MapMode.READ_ONLY, readCallback);
    }

    private final Action5<PageCache, Integer, Object, java.nio.channels.FileChannel.MapMode, PageTransfer> writeAction =
            new Action5<PageCache, Integer, Object, FileChannel.MapMode, PageTransfer>() {
                @Override
                public void invoke(PageCache pageCache, Integer pageNumber, Object data, FileChannel.MapMode mode, PageTransfer transferCallback) {
                    transferPage(pageCache, pageNumber, data, mode, transferCallback);
                }
            };

    private final PageTransfer writeCallback = new PageTransfer() {
        @Override
        public void transfer(Object data, PageHandle handle) {
            readValues(data, handle);
        }
    };

    private final Action5<PageCache, Integer, Object, java.nio.channels.FileChannel.MapMode, PageTransfer> readAction =
            new Action5<PageCache, Integer, Object, FileChannel.MapMode, PageTransfer>() {
                @Override
                public void invoke(PageCache pageCache, Integer pageNumber, Object data, FileChannel.MapMode mode, PageTransfer transferCallback) {
                    transferPage(pageCache, pageNumber, data, mode, transferCallback);
                }
            };

    private final PageTransfer readCallback = new PageTransfer() {
        @Override
        public void transfer(Object data, PageHandle handle) {
            writeValues(data, handle);
        }
    };

    private final Action2<PageCache, Long> releaseAction = new Action2<PageCache, Long>() {
        @Override
        public void invoke(PageCache pageCache, Long length) {
            unlockPage(pageCache, length);
        }
    };

    /// Sets the length of the file.
    /// <param name="length">The length.</param>
    @Override
    public void setLength(long length) {
        pageCache.execute(releaseAction, length);
    }

    @Override
    public void dispose() {
        lock.clearAll();
    }

    private void writeValues(Object data, PageHandle handle) {
        storage.load(data, handle);
        // Reached only on the load path; savePage never calls it.
        lock.clearIfUnused();
    }

    private void readValues(Object data, PageHandle handle) {
        storage.save(data, handle);
    }

    private void transferPage(PageCache pageCache, int pageNumber, Object data, FileChannel.MapMode mode, PageTransfer transferCallback) {
        // The page starts at pageSize * pageNumber bytes and the array needs length * elementSize
        // bytes, both computed in long. With pageSize 4096, pageNumber 2, 100 elements of size 4
        // and a file length of 8500, the end is 8192 + 400 = 8592, which exceeds 8500 and throws.
        // A null data argument fails in Array.getLength before the comparison.
        if (pageSize * pageNumber + (long) Array.getLength(data) * (long) elementSize > pageCache.getLength()) {
            throw new ArgumentException2("pageIndex", "pageIndex is out of range.");
        }
        // The handle starts at the page's first byte. The callback, not this method, decides
        // whether bytes are read or written.
        transferCallback.transfer(data, createHandle(pageCache, pageSize * pageNumber));
    }

    private interface PageTransfer {
        void transfer(Object data, PageHandle handle);
    }
}
