/*
 * Base for images that own a DataStreamContainer and write themselves out through the subclass's
 * saveData. Saving to an arbitrary stream goes through saveToStream, which locks the stream's sync
 * root, lets the subclass cache its data first when the target is the image's own source stream,
 * and then calls saveData and afterSave. Saving back to the source goes through
 * saveToCurrentStream, which writes either straight into the container or through a memory buffer,
 * depending on supportsDirectSave. beginOperation and endOperation gate work with two reset
 * events, and afterSave runs two static handlers that every instance shares.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.randomaccess.RandomAccessFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filesystem.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filesystem.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.IntOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.LongArrayOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.SynchronizedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adapters.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.callbacks.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.callbacks.StreamCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Console;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ReadFailedException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ResetEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Lazy;

import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Image2 extends DisposableBase {
    public final Object syncObject = new Object();
    /**
     * Starts signalled. beginOperationLocked resets it when no operation is active and
     * endOperationLocked sets it again, so a second begin waits on it while the first one runs.
     */
    final ResetEvent MutuallyExclusiveOperationIsNotRunningEvent_internalized = new ResetEvent(true);
    /**
     * Starts signalled and is waited on at the start of every begin that is not nested inside a
     * mutually exclusive operation.
     */
    final ResetEvent NonMutuallyExclusiveOperationIsNotRunningEvent_internalized = new ResetEvent(true);
    final AtomicInteger NonExclusiveRunningOperationsCount_internalized = new AtomicInteger(0);
    final Object SyncNonExclusiveOperation_internalized = new Object();
    /**
     * During afterSave, passed to saveHandler in a one-element array and replaced by whatever
     * value the handler leaves there.
     */
    protected long streamOffset;
    /**
     * Set by a mutually exclusive begin and cleared only by a mutually exclusive end; while it is
     * set, nested begins skip both waits instead of blocking on the operation already running.
     */
    boolean isRecursiveCall = false;
    static final Object SyncOperation = new Object();
    private DataStreamContainer dataStreamContainer;
    /**
     * When true, afterSave runs neither static handler.
     */
    private boolean suppressPostSave = false;
    private boolean operationActive = false;

    protected Image2() {
    }

    public DataStreamContainer getDataStreamContainer() {
        return dataStreamContainer;
    }

    /**
     * Setting the same instance returns early, which keeps the current container from being
     * disposed while it is still held. The hook sees the new value before the old container is
     * disposed, and the finally assigns the new container even if the hook or the disposal throws.
     */
    public void setDataStreamContainer(DataStreamContainer value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value == this.dataStreamContainer) {
            return;
        }
        try {
            onDataStreamContainerChanging(value);
            StreamDisposer.disposeStream(this.dataStreamContainer);
        } finally {
            this.dataStreamContainer = value;
        }
    }

    public abstract boolean isCached();

    /**
     * Returns an empty string unless the container is file-backed, including when no container is
     * set.
     */
    public String getFilePath() {
        String result = StringHelper.empty;
        if (dataStreamContainer instanceof FileDataStreamContainer) {
            FileDataStreamContainer caster = (FileDataStreamContainer) dataStreamContainer;
            result = caster.getFilePath();
        }
        return result;
    }

    public void setSuppressPostSave(boolean value) {
        suppressPostSave = value;
    }

    /**
     * With this default of false, saving back to the source always takes the buffered path in
     * writeThroughBuffer.
     */
    public boolean supportsDirectSave() {
        return false;
    }

    public abstract void cacheData();

    public void save() {
        verifyNotDisposed();
        if (this.dataStreamContainer == null) {
            throw new InvalidDataException2("Cannot perform save operation when underlying stream is not defined.");
        }
        saveToCurrentStream(true);
    }

    /**
     * A TypeCast stream is unwrapped to its DataStream; any other OutputStream goes to
     * ImageLoader.load with a callback that saves to the DataStream it is given.
     */
    public void save(OutputStream stream) {
        if (stream instanceof TypeCast) {
            saveToStream(((TypeCast) stream).getDataStream());
        } else {
            ImageLoader.load(new StreamCallback(stream) {
                @Override
                public void execute(DataStream stream) {
                    Image2.this.saveToStream(stream);
                }
            });
        }
    }

    public void save(RandomAccessFile stream) {
        saveToStream(new RandomAccessFileStream(stream));
    }

    /**
     * When the target is the image's own source stream, cacheData runs before saveData writes to
     * it. The position is restored afterwards so saveData starts where the caller left it. The
     * wrapper is released in finally, even if saving throws.
     */
    public void saveToStream(DataStream dataStream) {
        verifyNotDisposed();
        final SynchronizedStream syncStream = SynchronizedStream.wrap(dataStream);
        try {
            synchronized ((syncStream.getSyncRoot())) {
                if (dataStreamContainer != null && syncStream == dataStreamContainer.getDataStream() && !isCached()) {
                    long p = syncStream.getPosition();
                    cacheData();
                    syncStream.setPosition(p);
                }
                saveData(syncStream);
                afterSave(syncStream);
            }
        } finally {
            StreamDisposer.current().release(syncStream);
        }
    }

    /**
     * Does only the caching half of saveToStream, but matches the target against the wrapper that
     * findWrapper reports for the container; nothing is cached when no wrapper is found.
     */
    void tryCacheImage(DataStream dataStream) {
        verifyNotDisposed();
        SynchronizedStream syncStream = SynchronizedStream.wrap(dataStream);
        try {
            synchronized ((syncStream.getSyncRoot())) {
                SynchronizedStream[] wrapperHolder = {null};
                boolean r = SynchronizedStream.findWrapper(dataStreamContainer, wrapperHolder);
                SynchronizedStream container = wrapperHolder[0];
                if (r && dataStreamContainer != null && syncStream == container && !isCached()) {
                    long p = syncStream.getPosition();
                    cacheData();
                    syncStream.setPosition(p);
                }
            }
        } finally {
            StreamDisposer.current().release(syncStream);
        }
    }

    /**
     * Uses the same unwrap-or-callback dispatch as save(OutputStream) and ends in the abstract
     * saveData(DataStream).
     */
    protected void saveData(OutputStream stream) {
        if (stream instanceof TypeCast) {
            saveData(((TypeCast) stream).getDataStream());
        } else {
            ImageLoader.load(new StreamCallback(stream) {
                @Override
                public void execute(DataStream stream) {
                    Image2.this.saveData(stream);
                }
            });
        }
    }

    protected abstract void saveData(DataStream stream);

    protected void doAfterSave(OutputStream stream) {
        if (stream instanceof TypeCast) {
            afterSave(((TypeCast) stream).getDataStream());
        } else {
            ImageLoader.load(new StreamCallback(stream) {
                @Override
                public void execute(DataStream stream) {
                    Image2.this.afterSave(stream);
                }
            });
        }
    }

    /**
     * Both handlers are static and shared by every image; they are assigned while Image2 is
     * initialized, by the instance initializers of the Lazy holders below.
     */
    public void afterSave(DataStream stream) {
        if (!suppressPostSave) {
            if (saveHandler != null) {
                long[] offsetHolder = {streamOffset};
                saveHandler.applyToLongs(offsetHolder, stream);
                streamOffset = offsetHolder[0];
            }
            if (postSaveHandler != null) {
                postSaveHandler.applyOnce();
            }
        }
    }

    public void save(String filePath) {
        verifyNotDisposed();
        // A path whose full form matches the source file is saved through the existing container
        // with truncation; any other path gets a newly opened stream, which is disposed even if
        // saving throws.
        if (isSameFile(filePath)) {
            saveToCurrentStream(true);
        } else {
            FileStream2 stream = FileUtils.openStream(filePath);
            try {
                saveToStream(stream);
            } finally {
                stream.dispose();
            }
        }
    }

    /**
     * For the source file, truncate chooses between overwriting and appending. For another file,
     * false on an existing file opens it with the extra mode arguments, while true or a missing
     * file falls back to the plain open.
     */
    public void save(String filePath, boolean truncate) {
        verifyNotDisposed();
        if (isSameFile(filePath)) {
            saveToCurrentStream(truncate);
        } else if (!truncate && FileUtils.fileExists(filePath)) {
            FileStream2 stream = FileUtils.openStream(filePath, 3, 2, 2);
            try {
                saveToStream(stream);
            } finally {
                stream.dispose();
            }
        } else {
            FileStream2 stream = FileUtils.openStream(filePath);
            try {
                saveToStream(stream);
            } finally {
                stream.dispose();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        StreamDisposer.disposeStream(dataStreamContainer);
        super.releaseManagedResources();
    }

    protected void onDataStreamContainerChanging(DataStreamContainer value) {
    }

    protected void beginOperation() {
        beginOperationLocked(false);
    }

    protected void endOperation() {
        endOperationLocked(false);
    }

    /**
     * Example: a mutually exclusive begin on an idle image waits on the other event, marks the
     * operation active, resets the mutual event and sets isRecursiveCall. A nested begin(false)
     * then skips both waits, its end sets the event and clears operationActive, and
     * endOperationLocked(true) finally clears isRecursiveCall. A wait that times out only writes a
     * console line, and the operation goes ahead.
     */
    protected void beginOperationLocked(boolean isMutuallyExclusive) {
        if (!isRecursiveCall) {
            if (!NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.waitOne(waitTimeout, false)) {
                Console.writeLine("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
            }
        }
        if (!operationActive) {
            operationActive = true;
            MutuallyExclusiveOperationIsNotRunningEvent_internalized.reset();
        } else {
            if (!isRecursiveCall) {
                if (!MutuallyExclusiveOperationIsNotRunningEvent_internalized.waitOne(waitTimeout, true)) {
                    Console.writeLine("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
                }
            }
            operationActive = true;
        }
        if (isMutuallyExclusive && !isRecursiveCall) {
            isRecursiveCall = true;
        }
    }

    /**
     * Clears the active flag and signals waiters whatever kind of operation ends; only a mutually
     * exclusive end clears the recursion flag.
     */
    protected void endOperationLocked(boolean isMutuallyExclusive) {
        if (isMutuallyExclusive) {
            isRecursiveCall = false;
        }
        operationActive = false;
        MutuallyExclusiveOperationIsNotRunningEvent_internalized.set();
    }

    private void saveToCurrentStream(boolean truncate) {
        if (supportsDirectSave()) {
            saveInPlace(truncate);
        } else {
            writeThroughBuffer(truncate);
        }
    }

    /**
     * The image is saved into memory first, so a failing saveData leaves the container untouched.
     * Only then is the container truncated or moved to its end and filled from the buffer.
     * Example: a 2.5 MiB result is copied in blocks of 1048576, 1048576 and 524288 bytes, and a
     * short read from the buffer throws ReadFailedException.
     */
    private void writeThroughBuffer(boolean truncate) {
        synchronized (dataStreamContainer.getSyncRoot()) {
            MemoryStream2 memStream = new MemoryStream2();
            try {
                if (!isCached()) {
                    long p = dataStreamContainer.getDataStream().getPosition();
                    cacheData();
                    dataStreamContainer.getDataStream().setPosition(p);
                }

                saveToStream(memStream);


                if (truncate) {
                    dataStreamContainer.setLength(0);
                    dataStreamContainer.seekBegin();
                } else {
                    // seek to the end of the stream
                    dataStreamContainer.seek(0L, 2);
                }

                long writeLen = memStream.getLength();
                byte[] buf = new byte[1048576];
                memStream.setPosition(0L);
                while (writeLen > 0L) {
                    int blockSize = (int) MathUtils.min(writeLen, 1048576L);
                    int bytesRead = memStream.read(buf, 0, blockSize);
                    if (bytesRead != blockSize) {
                        throw new ReadFailedException(StringHelper.format("Failed to read {0} bytes from stream. Only {1} were read", new Object[]{blockSize, bytesRead}));
                    }
                    dataStreamContainer.write(buf, 0, bytesRead);
                    writeLen = writeLen - bytesRead;
                }
            } finally {
                memStream.dispose();
            }
        }
    }

    /**
     * Caching runs before the container is truncated or moved to its end, so cacheData sees the
     * stream at its original position and length; saveToStream then writes straight into the
     * container's own stream.
     */
    private void saveInPlace(boolean truncate) {
        synchronized (dataStreamContainer.getSyncRoot()) {
            if (!isCached()) {
                long p = dataStreamContainer.getDataStream().getPosition();
                cacheData();
                dataStreamContainer.getDataStream().setPosition(p);
            }
            if (truncate) {
                dataStreamContainer.setLength(0);
                dataStreamContainer.seekBegin();
            } else {
                // seek to the end of the stream
                dataStreamContainer.seek(0L, 2);
            }
            saveToStream(dataStreamContainer.getDataStream());
        }
    }

    /**
     * Compares the full paths from FileInfo as strings; the result is false when there is no
     * container or the container is not file-backed.
     */
    private boolean isSameFile(String filePath) {
        boolean result = false;
        if (this.dataStreamContainer == null) return result;
        synchronized (this.dataStreamContainer.getSyncRoot()) {
            if (this.dataStreamContainer instanceof FileDataStreamContainer) {
                FileDataStreamContainer container = (FileDataStreamContainer) this.dataStreamContainer;
                FileInfo sourceInfo = new FileInfo(container.getFilePath());
                FileInfo targetInfo = new FileInfo(filePath);
                result = StringHelper.equalsNullSafe(sourceInfo.getFullPath(), targetInfo.getFullPath());
            }
        }
        return result;
    }

    /**
     * True only when findWrapper finds a wrapper for the container and it is the very object that
     * wrapping source produced.
     */
    boolean isSameSourceStream_internalized(DataStream source) {
        verifyNotDisposed();
        SynchronizedStream syncStream = SynchronizedStream.wrap(source);
        boolean result;
        try {
            synchronized ((syncStream.getSyncRoot())) {
                SynchronizedStream[] wrapperHolder = {null};
                boolean r = SynchronizedStream.findWrapper(dataStreamContainer, wrapperHolder);
                SynchronizedStream container = wrapperHolder[0];
                result = r ? syncStream == container : false;
            }
        } finally {
            StreamDisposer.current().release(syncStream);
        }
        return result;
    }

    static LongArrayOperation saveHandler;
    // creating the lazy holder installs the save handler
    public static final Lazy<LongArrayOperation> saveHandlerFactory = new Lazy<LongArrayOperation>() {
        {
            saveHandler = new LazySaveHandler(this);
        }
    };

    static IntOperation postSaveHandler;
    // creating the lazy holder installs the post-save handler
    public static final Lazy<IntOperation> postSaveHandlerFactory = new Lazy<IntOperation>() {
        {
            postSaveHandler = new LazyPostSaveHandler(this);
        }
    };

    /**
     * Bound passed to both waitOne calls in beginOperationLocked.
     */
    private static final int waitTimeout = 5000;
}
