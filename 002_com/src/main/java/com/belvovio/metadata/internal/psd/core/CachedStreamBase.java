package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Console;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.psd.core.internal.streams.DateValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.psd.core.internal.streams.PositionListener;
import com.belvovio.metadata.internal.psd.core.internal.streams.ShapeListener;
import com.belvovio.metadata.internal.psd.core.system.Event;
import com.belvovio.metadata.internal.psd.core.system.Threading.ResetEvent;
import com.belvovio.metadata.internal.psd.core.system.io.Stream2;

import java.util.concurrent.atomic.AtomicInteger;

/// <summary>
/// Cached stream implementation.
/// </summary>
public abstract class CachedStreamBase extends DisposableBase {
    /**
     * Shared by every instance because it is static; taking it serializes across all cached
     * streams, not per stream.
     */
    final static Object syncLock = new Object();
    final protected Object stateLock = new Object();
    final ResetEvent operationEnded = new ResetEvent(true);
    final ResetEvent operationRunning = new ResetEvent(true);
    /**
     * Count of in-flight operations; starts at zero.
     */
    final AtomicInteger pendingOperations = new AtomicInteger(0);
    final Object operationLock = new Object();
    protected long cachedPosition;
    /**
     * Wait limit in milliseconds for the operation events; when it runs out, only a console line
     * is written and the operation proceeds anyway.
     */
    protected int Timeout = 5000;
    public static final Event<PositionListener> positionHandlerFactory = new Event<PositionListener>() {
        {
            // Built as an instance initializer, so the static handler is assigned when this
            // factory is created during class initialization.
            positionHandler = new PositionSynchronizer(this);
        }
    };

    static PositionListener positionHandler;

    static ShapeListener changeHandler = null;

    public static final Event<ShapeListener> changeHandlerFactory = new Event<ShapeListener>() {
        {
            // Same pattern as the position factory: creating this factory installs the static
            // change handler.
            changeHandler = new ChangeNotifier(this);
        }
    };
    /**
     * Set by a mutually exclusive enter and cleared only by a leave with endMutualExclusion true;
     * while set, enterOperation skips both waits.
     */
    boolean isRecursiveCall = false;
    private RandomAccessStream source;
    private boolean suppressed;
    private boolean operationHeld;

    protected CachedStreamBase() {
        suppressed = false;
        operationHeld = false;
    }

    public RandomAccessStream getSource() {
        return source;
    }

    public void setSource(RandomAccessStream value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Reassigning the current source is a no-op, so it is neither disposed nor announced
        // through onSourceChanging.
        if (value == source) {
            return;
        }

        // The new source is stored even if onSourceChanging or disposing the old one throws, and
        // then the exception still propagates.
        try {
            onSourceChanging(value);
            Disposer.dispose(source);
        } finally {
            source = value;
        }
    }

    /// <summary>
    /// Gets value indicating if data already cached.
    /// </summary>
    public abstract boolean isCached();

    /**
     * Returns the empty string, never null, when the source is absent or not a NamedFileStream.
     */
    public String getName() {
        String name = StringFormatter.EMPTY;
        if (source instanceof NamedFileStream) {
            name = ((NamedFileStream) source).getFileName();
        }
        return name;
    }

    /// <summary>
    /// Set value indicating if changes are suppressed (like in batch export)
    /// </summary>
    /// <value/>
    public void setSuppressed(boolean value) {
        suppressed = value;
    }

    /// <summary>
    /// Caches source stream data.
    /// </summary>
    public abstract void cacheData();

    /// <summary>
    /// Attach another stream for position synchronization and reading from cached data where possible
    /// </summary>
    public void attachStream(Stream2 stream) {
        verifyNotDisposed();

        DateValue wrapper = DateValue.wrap(stream);
        try {
            synchronized (wrapper.getSyncRoot()) {
                // Only the stream that wraps this object's own source forces caching. Its position
                // is saved and restored so that caching, which reads the source, leaves the caller
                // where it was.
                if (source != null && wrapper == source.getStreamWrapper() && !isCached()) {
                    long position = wrapper.getPosition();
                    cacheData();
                    wrapper.setPosition(position);
                }

                onAttach(wrapper);

                // Listeners are notified while the wrapper lock is still held.
                raiseChanged(wrapper);
            }
        } finally {
            // The wrapper is released on every path, including when caching or onAttach throws.
            Disposer.getInstance().release(wrapper);
        }
    }

    /// <summary>
    /// Detach another stream from position synchronization and reading from cached data
    /// </summary>
    /// <param name="stream">The another stream</param>
    void detachStream(Stream2 stream) {
        verifyNotDisposed();

        DateValue wrapper = DateValue.wrap(stream);
        try {
            synchronized (wrapper.getSyncRoot()) {
                DateValue[] outStream_wrapper = new DateValue[1];
                outStream_wrapper[0] = null;
                boolean tempVar = DateValue.tryGetWrapper(source, outStream_wrapper);
                DateValue _wrapper = outStream_wrapper[0];
                // Detaching caches the data first, so the cached copy is still there once the
                // source stream goes away. A failed lookup leaves the cache as it is.
                if (tempVar && source != null && wrapper == _wrapper && !isCached()) {
                    long position = wrapper.getPosition();
                    cacheData();
                    wrapper.setPosition(position);
                }
            }
        } finally {
            Disposer.getInstance().release(wrapper);
        }
    }

    /// <summary>
    /// Read set of attached streams and update cache in necessary
    /// </summary>
    protected abstract void onAttach(Stream2 stream);

    /// <summary>
    /// Synchronizes the cached position through the position handler
    /// and notifies the change handler, unless changes are suppressed.
    /// </summary>
    public void raiseChanged(Stream2 stream) {
        // While suppressed, neither the position nor the change listener is touched, so
        // cachedPosition stays unchanged.
        if (!this.suppressed) {
            if (positionHandler != null) {
                long[] outStream = new long[1];
                // The handler gets the current position in a one-element array and may replace it;
                // the result is written back.
                outStream[0] = this.cachedPosition;
                positionHandler.updatePosition(outStream, stream);
                this.cachedPosition = outStream[0];
            }

            if (changeHandler != null) {
                changeHandler.notifyChanged();
            }
        }
    }

    /// <summary>
    /// Dispose all managed resources used by the object
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        Disposer.dispose(source);
        super.releaseManagedResources();
    }

    /// <summary>
    /// Called when source is changing.
    /// </summary>
    /// <param name="newSource">New value of source.</param>
    protected void onSourceChanging(RandomAccessStream newSource) {
    }

    protected void beginOperation() {
        enterOperation(false);
    }

    protected void endOperation() {
        leaveOperation(false);
    }

    /**
     * A non-exclusive enter first waits on operationRunning. If another operation is already held,
     * it also waits on operationEnded. Neither wait happens while isRecursiveCall is set.
     */
    protected void enterOperation(boolean isMutuallyExclusive) {
        //
        // Wait for running non-mutually-exclusive operations
        //
        if (!isRecursiveCall && !this.operationRunning.waitOne(Timeout, false)) {
            Console.writeLine("Timeout is reached for NonMutuallyExclusiveOperationIsNotRunningEvent");
        }

        // The first enter resets operationEnded, so later enters block until leaveOperation sets
        // it again.
        if (!operationHeld) {
            this.operationHeld = true;
            this.operationEnded.reset();
        } else {
            //
            // Wait for mutually-exclusive operation
            //
            if (!isRecursiveCall && !this.operationEnded.waitOne(Timeout, true)) {
                Console.writeLine("Timeout is reached for MutuallyExclusiveOperationIsNotRunningEvent");
            }

            this.operationHeld = true;
        }

        // Mark for invoking to check recursion
        if (isMutuallyExclusive && !isRecursiveCall) {
            isRecursiveCall = true;
        }
    }

    /**
     * Pass true only to close a mutually exclusive operation; otherwise the recursion flag stays
     * set.
     */
    protected void leaveOperation(boolean endMutualExclusion) {

        // Unmark invoker as from recursion
        if (endMutualExclusion) {
            isRecursiveCall = false;
        }

        this.operationHeld = false;
        this.operationEnded.set();
    }

    /// <summary>
    /// Check if source of the stream is wrapped instance of Stream
    /// and the object instance is as same as given one.
    /// </summary>
    /// <param name="stream">Stream to compare</param>
    /// <returns>True if it is same as object.</returns>
    boolean isAttachedTo(Stream2 stream) {
        verifyNotDisposed();

        DateValue wrapper = DateValue.wrap(stream);
        try {
            synchronized (wrapper.getSyncRoot()) {
                boolean result = false;
                DateValue[] outStream_wrapper = new DateValue[1];
                outStream_wrapper[0] = null;
                boolean tempVar = DateValue.tryGetWrapper(source, outStream_wrapper);
                DateValue _wrapper = outStream_wrapper[0];
                if (tempVar) {
                    // Compared by reference: the result is true only for the very wrapper instance
                    // the source holds.
                    result = (wrapper == _wrapper);
                }
                return result;
            }
        } finally {
            Disposer.getInstance().release(wrapper);
        }
    }
}
