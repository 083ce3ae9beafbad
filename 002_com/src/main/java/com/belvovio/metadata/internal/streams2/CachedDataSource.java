/*
 * Base for objects that write their content to a stream and may take it from a ParagraphFormat
 * source, caching first so that saving over the source stream does not lose unread data. saveTo
 * wraps the target in a RefCountedStream and locks on its sync root. It caches when the target is
 * the source's own base stream, writes through the subclass's writeTo, then notifies the static
 * handler registries that all instances share. Two ManualResetEvents and the operationActive flag
 * let subclasses bracket work with enterOperation and exitOperation (or beginExclusive and
 * endExclusive), which are meant to be called in pairs.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.events.Registry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.wrappers.DelegatingStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.export.ExportAction;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.export.ExportRunner;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Threading.ManualResetEvent;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.Stream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.streaming.ChangeHandler;
import com.belvovio.metadata.internal.imaging.pixels.RefCountedStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.streaming.SaveHandler;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CachedDataSource extends TextFormatBase {
    static final Object staticLock = new Object();

    /**
     * Static, so handlers registered here run after each save of any instance unless that instance
     * has suppressed events.
     */
    public static final Registry<ChangeHandler> changeHandlers = new Registry<>();
    public static final Registry<SaveHandler> saveHandlers = new Registry<>();
    public final Object syncRoot;
    final ManualResetEvent exclusiveEvent;

    final ManualResetEvent nonExclusiveEvent;
    final AtomicInteger pendingOperations;
    final Object stateLock;
    /**
     * One-element array passed to every ChangeHandler together with the stream that was written.
     */
    protected long[] sizeHolder;
    /**
     * While true, enterOperation skips both of its waits, so a nested call on the same object does
     * not wait for its own outer operation.
     */
    boolean isRecursiveCall;

    private ParagraphFormat dataSource;
    private boolean suppressEvents;
    private boolean operationActive;

    protected CachedDataSource() {
        this.pendingOperations = new AtomicInteger(0);
        this.stateLock = new Object();
        this.isRecursiveCall = false;
        this.operationActive = false;
        this.sizeHolder = new long[1];
        this.suppressEvents = false;
        this.syncRoot = new Object();
        // Both events start signaled, so the first enterOperation passes its waits at once.
        this.exclusiveEvent = new ManualResetEvent(true);
        this.nonExclusiveEvent = new ManualResetEvent(true);
        this.operationActive = false;
        this.isRecursiveCall = false;
    }

    public ParagraphFormat getDataSource() {
        return this.dataSource;
    }

    /**
     * A null source throws, and passing the current source does nothing. The hook runs and the old
     * source is released through StreamRegistry first. The finally assigns the new source even if
     * either step throws, so the exception still propagates but the object has already switched.
     */
    public void setDataSource(ParagraphFormat dataSource) {
        if (dataSource == null) {
            throw new ArgumentNullException("value");
        }
        if (dataSource == this.dataSource) {
            return;
        }
        try {
            this.onSourceChanged(dataSource);
            StreamRegistry.releaseStream(this.dataSource);
        } finally {
            this.dataSource = dataSource;
        }
    }

    public abstract boolean isCached();

    /**
     * Returns the empty string unless the source is a FileDataSource; then it returns that file
     * path, and getFilePath throws if that source is disposed.
     */
    public String getSourcePath() {
        String sourcePath = StringHelper.empty;
        if (this.dataSource instanceof FileDataSource)
            sourcePath = ((FileDataSource) this.dataSource).getFilePath();
        return sourcePath;
    }

    public void setSuppressEvents(boolean suppressEvents) {
        this.suppressEvents = suppressEvents;
    }

    public abstract void cacheData();

    /**
     * A DelegatingStream target only makes its base stream the new data source and writes nothing
     * here. Any other OutputStream is handed to ExportRunner inside an action whose export writes
     * through saveTo.
     */
    public void save(final OutputStream stream) {
        if (stream instanceof DelegatingStream) {
            this.setDataSource(((DelegatingStream) stream).getBaseStream());
        } else {
            ExportRunner.run(new ExportAction(stream) {
                @Override
                public void export(Stream target) {
                    CachedDataSource.this.saveTo(target);
                }
            });
        }
    }

    public void saveTo(Stream target) {
        this.verifyNotDisposed();
        RefCountedStream wrapped = RefCountedStream.wrapStream(target);
        try {
            // Holding the wrapper's sync root covers the caching check, the write and the
            // notifications as one block.
            synchronized (wrapped.getSyncRoot()) {
                // Saving into the own source stream: load everything before it gets overwritten
                if (this.dataSource != null && wrapped == this.dataSource.getBaseStream() && !this.isCached()) {
                    // The position is saved and restored around cacheData because caching may move
                    // the shared stream, so the write starts where the caller left it.
                    long position = wrapped.getPosition();
                    this.cacheData();
                    wrapped.setPosition(position);
                }

                this.writeTo(wrapped);
                this.notifyHandlers(wrapped);
            }
        } finally {
            // Runs even when writing or a handler throws, so the wrapper created above is always
            // released.
            StreamRegistry.getInstance().release(wrapped);
        }

    }

    /**
     * Applies the same caching rule as saveTo without writing. It caches only if findWrapper
     * reports a wrapper for the source, that wrapper is the target's wrapper, and the data is not
     * yet cached.
     */
    void cacheIfNeeded(Stream target) {
        this.verifyNotDisposed();
        RefCountedStream wrapped = RefCountedStream.wrapStream(target);
        try {
            synchronized (wrapped.getSyncRoot()) {
                RefCountedStream[] holder = new RefCountedStream[1];
                boolean wrapperFound = RefCountedStream.findWrapper(this.dataSource, holder);
                RefCountedStream dataSourceStream = holder[0];
                if (wrapperFound && this.dataSource != null && wrapped == dataSourceStream && !this.isCached()) {
                    long position = wrapped.getPosition();
                    this.cacheData();
                    wrapped.setPosition(position);
                }
            }
        } finally {
            StreamRegistry.getInstance().release(wrapped);
        }
    }

    protected abstract void writeTo(Stream target);

    public void notifyHandlers(Stream target) {
        // Does nothing while events are suppressed; otherwise every change handler runs before any
        // save handler.
        if (!this.suppressEvents) {
            for (ChangeHandler handler : changeHandlers.getHandlers()) {
                handler.handle(this.sizeHolder, target);
            }

            for (SaveHandler handler : saveHandlers.getHandlers()) {
                handler.handle();
            }

        }
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the data source before the base class release, as part of dispose.
        StreamRegistry.releaseStream(this.dataSource);
        super.releaseManagedResources();
    }

    protected void onSourceChanged(ParagraphFormat source) {
    }

    protected void beginExclusive() {
        this.enterOperation(false);
    }

    protected void endExclusive() {
        this.exitOperation(false);
    }

    // Waits (up to 5 seconds each) for running operations, then marks an operation as active
    protected void enterOperation(boolean recurisive) {
        // A timeout only logs a warning and the method carries on, so waiting here never throws.
        // Both waits are skipped while a recursive call is marked.
        if (!this.isRecursiveCall && !this.nonExclusiveEvent.waitOne(5000, false)) {
            Log.warn("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
        }
        // The first entrant marks the operation active and resets exclusiveEvent. A later entrant
        // then waits in the else branch until exitOperation sets the event again or 5000 ms pass.
        if (!this.operationActive) {
            this.operationActive = true;
            exclusiveEvent.reset();
        } else {
            if (!this.isRecursiveCall && !this.exclusiveEvent.waitOne(5000, true)) {
                Log.warn("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
            }

            this.operationActive = true;
        }
        // Only a recursive entry sets this flag, and only exitOperation(true) clears it.
        if (recurisive && !this.isRecursiveCall) {
            this.isRecursiveCall = true;
        }
    }

    protected void exitOperation(boolean recurisive) {
        if (recurisive) {
            this.isRecursiveCall = false;
        }

        // operationActive is cleared and exclusiveEvent signaled on every exit, recursive or not.
        this.operationActive = false;
        this.exclusiveEvent.set();
    }

    /**
     * True only when the source has a wrapper and it is the same object as the target's wrapper.
     * The wrapper made here is released in every case.
     */
    boolean isSourceOf(Stream target) {
        this.verifyNotDisposed();
        RefCountedStream wrapped = RefCountedStream.wrapStream(target);

        boolean result;
        try {
            synchronized (wrapped.getSyncRoot()) {
                boolean isSource;

                RefCountedStream[] holder = new RefCountedStream[1];
                boolean wrapperFound = RefCountedStream.findWrapper(this.dataSource, holder);

                RefCountedStream dataSourceStream = holder[0];
                if (wrapperFound) {
                    isSource = wrapped == dataSourceStream;
                } else {
                    isSource = false;
                }

                result = isSource;
            }
        } finally {
            StreamRegistry.getInstance().release(wrapped);
        }

        return result;
    }
}
