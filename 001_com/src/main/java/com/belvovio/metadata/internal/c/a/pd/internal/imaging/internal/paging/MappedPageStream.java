/*
 * Reads and writes fixed-size pages of a MappedFileStorage as arrays of one element type. write2
 * and read2 give the storage a mapper callback, the block's array, a map mode and a PageTask; the
 * mapper checks that the array fits in the storage, maps the page region and lets the task copy
 * between the array and the mapped bytes through the SaverLoader chosen for the element class.
 * setLength2 passes resizes to the storage's invokeSetLength with a callback that calls setLength.
 * The MapLock serializer is shared with the element loader, reset after each page load and cleared
 * on dispose.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.saverloader.SaverLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.saverloader.SaverLoaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sizes.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MappedPageStream extends PageStorage implements Disposable {
    /**
     * Page size in bytes; page n starts at byte n * pageSize, so with a 4096-byte page, index 3
     * starts at 12288.
     */
    private final long pageSize;
    /**
     * Handed to SaverLoaderFactory as the copier, so a ValueTypeSaverLoader built for this stream
     * works through this same instance.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ObjectSerializer MapLock = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ObjectSerializer();
    /**
     * Byte size of one element from TypeSizes, used only in the bounds check in mapPages.
     */
    private int elementSize;
    private SaverLoader elementLoader;
    private final Actions.Action5<MappedFileStorage, Integer, Object, FileChannel.MapMode,
            PageTask> readWriteMapper = new Actions.Action5<MappedFileStorage, Integer, Object, FileChannel.MapMode, PageTask>() {
        @Override
        public void invoke(MappedFileStorage t1, Integer t2, Object t3, FileChannel.MapMode t4, PageTask t5) {
            mapPages(t1, t2, t3, t4, t5);
        }
    };
    /**
     * Page schedule action.
     **/
    private final PageTask writeBufferAction = new PageTask() {
        @Override
        public void transfer(Object data, ByteBuffer page) {
            savePageData(data, page);
        }
    };
    /**
     * Same body as readWriteMapper; reads and writes differ only in the map mode and PageTask
     * passed with it.
     */
    private final Actions.Action5<MappedFileStorage, Integer, Object, FileChannel.MapMode,
            PageTask> readOnlyMapper = new Actions.Action5<MappedFileStorage, Integer, Object, FileChannel.MapMode, PageTask>() {
        @Override
        public void invoke(MappedFileStorage t1, Integer t2, Object t3, FileChannel.MapMode t4, PageTask t5) {
            mapPages(t1, t2, t3, t4, t5);
        }
    };
    /**
     * Page schedule action.
     **/
    private final PageTask readBufferAction = new PageTask() {
        @Override
        public void transfer(Object data, ByteBuffer page) {
            loadPageData(data, page);
        }
    };
    /**
     * Set size action.
     **/
    private final Actions.Action2<MappedFileStorage, Long> sizeAction = new Actions.Action2<MappedFileStorage, Long>() {
        @Override
        public void invoke(MappedFileStorage t1, Long t2) {
            applySize(t1, t2);
        }
    };

    /// <summary>
    /// Initializes a new instance of the <see cref="MappedPageStream" /> class.
    /// </summary>
    /// <param name="clazz">The element class.</param>
    /// <param name="storage">The storage.</param>
    /// <param name="pageSize">Size of the page.</param>
    MappedPageStream(Class clazz, MappedFileStorage storage, long pageSize) {
        super(storage);
        this.pageSize = pageSize;
        // The loader and elementSize are both fixed from clazz here, so one stream handles only
        // that element type.
        this.elementLoader = new SaverLoaderFactory(clazz, MapLock).getSaverLoader();
        this.elementSize = TypeSizes.sizeOf(clazz);
    }

    private static void applySize(MappedFileStorage storage, long length) {
        storage.setLength(length);
    }

    /// <summary>
    /// Writes the specified data to the page.
    /// </summary>
    /// <param name="index">The page index.</param>
    /// <param name="data">The data block.</param>
    @Override
    public void write2(int index, ArrayBlock data) {
        // Writing maps the page READ_WRITE so savePageData can store the block's array into it.
        storage.invoke(readWriteMapper, index, data.getData(), FileChannel.MapMode.READ_WRITE, writeBufferAction);
    }

    /// <summary>
    /// Reads the specified <paramref name="data" />.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <param name="data">The data.</param>
    @Override
    public void read2(int index, ArrayBlock data) {
        // Reading maps the page READ_ONLY and runs loadPageData, which fills the block's array
        // from the page.
        storage.invoke(readOnlyMapper, index, data.getData(), FileChannel.MapMode.READ_ONLY, readBufferAction);
    }

    @Override
    public void setLength2(long length) {
        storage.invokeSetLength(sizeAction, length);
    }

    @Override
    public void dispose() {
        MapLock.clear();
    }

    private void loadPageData(Object data, ByteBuffer page) {
        elementLoader.load(data, page);
        // The shared MapLock is reset after every load; saves do not reset it.
        MapLock.reset();
    }

    private void savePageData(Object data, ByteBuffer page) {
        elementLoader.save(data, page);
    }

    private void mapPages(MappedFileStorage storage, int index, Object data, FileChannel.MapMode mode, PageTask pageTask) {
        // The bound compares the page's byte offset plus the data byte count against the storage
        // length; for example, index 2 with 10 four-byte elements needs a length of at least
        // 2 * pageSize + 40.
        if (this.pageSize * index + Array.getLength(data) * elementSize > storage.getLength()) {
            throw new ArgumentOutOfRangeException("pageIndex", "pageIndex is out of range.");
        }

        // The full pageSize is mapped from the page start even when the array covers fewer bytes;
        // the check above only ensures the array's bytes lie within the storage.
        long pageOffset = this.pageSize * index;
        ByteBuffer page = mapRegion(storage, pageOffset, this.pageSize, mode);

        // The task runs directly through transfer here, not through schedule.
        pageTask.transfer(data, page);
    }

    private static abstract class PageTask extends AsyncTask {

        public abstract void transfer(Object data, ByteBuffer buffer);

        /**
         * schedule wraps transfer for the given array and buffer in an AsyncAction with the
         * callback and state and starts it with AsyncRunner.run; execute then waits on that
         * returned result through AsyncRunner.waitFor, so the two are called in that order.
         */
        public final AsyncResult schedule(final Object data, final ByteBuffer buffer, AsyncCallback2 asyncCallback, Object asyncState) {
            AsyncAction asyncPageAction = new AsyncAction(this, asyncCallback, asyncState) {
                /// <summary>
                /// When overridden in derived class run the invoked method.
                /// </summary>
                @Override
                public void run() {
                    PageTask.this.transfer(data, buffer);
                }
            };

            AsyncResult result = AsyncRunner.run(asyncPageAction);
            return result;
        }

        public final void execute(AsyncResult result) {
            AsyncRunner.waitFor(this, result);
        }
    }
}
