/*
 * Tracks memory budgets in a tree of scopes rooted at ROOT, where each scope may carry a limit in
 * megabytes, its own registered buffers, per-processor buffers and child scopes. Buffers made
 * through createBuffer, and processor entries made by getAllowance, are registered first, and then
 * ROOT.rebalance solves for a page cost that fits each limited subtree and pushes per-buffer
 * limits down through applyLimit and setBufferLimits. The plain array and copy helpers are not
 * registered: they allocate on the heap unless the scope is limited or the allocation fails, and
 * in those cases they append a region to a temp-file stream that the scope creates on first use
 * and shares. Changes to the scope tree or to its registrations lock ROOT, so a rebalance never
 * overlaps another change, while appends to the shared stream lock the scope itself. A limit
 * change is pushed to the weakly held listeners of the scope and of all its descendants.
 */
package com.belvovio.metadata.internal.lib.imaging.core.internal.memory;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.arrays.Buffer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.arrays.ByteArrayBuffer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.arrays.DoubleArrayBuffer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.arrays.FloatArrayBuffer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.arrays.IntArrayBuffer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.arrays.ObjectArrayAdapter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.arrays.ShortArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.AdaptiveBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.BufferBase;
import com.belvovio.metadata.internal.lib.imaging.core.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteStreamList;
import com.belvovio.metadata.internal.lib.imaging.core.internal.buffers.DoubleBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.FloatArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.FloatBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.FloatStreamList;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ImageBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntStreamList;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.buffers.ProcessingBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.SampleArray;
import com.belvovio.metadata.internal.lib.imaging.core.internal.buffers.ShortStreamList;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.StreamBackedList;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.files.TempPaths;
import com.belvovio.metadata.internal.lib.imaging.core.internal.numerics.Solver;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.Log;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.UniqueId;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DoubleArray;
import com.belvovio.metadata.internal.lib.imaging.core.internal.types.DefaultValues;
import com.belvovio.metadata.internal.lib.imaging.core.internal.types.TypeSizes;
import com.belvovio.metadata.internal.lib.imaging.core.internal.utils.ClassResolver;
import com.belvovio.metadata.internal.lib.imaging.core.internal.utils.ThrowHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.utils.WeakEventHandler;
import com.belvovio.metadata.internal.lib.imaging.core.sources.FileCreateSource;
import com.belvovio.metadata.internal.lib.imaging.core.system.io.Stream;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scope node of the memory tree; instances come only from ROOT and createChildScope because the
 * constructor is private.
 */
public class MemoryManager extends DisposableObject {
    /**
     * The only scope with a null parent, so its effective limit is its own memoryLimit, and
     * releaseUnmanagedResources returns early for it, leaving it in place for the life of the
     * process.
     */
    public static final MemoryManager ROOT = new MemoryManager(null);
    /**
     * Starting value of disposeState; releaseUnmanagedResources swaps it to STATE_DISPOSED with
     * getAndSet, so the unlink-and-clear work runs at most once.
     */
    private static final int STATE_OPEN = 0;
    private static final int STATE_DISPOSED = 1;

    /**
     * Used as a count of megabytes through toBytes, so toBytes(BLOCK_SIZE) is 65536 * 1024 * 1024
     * = 68719476736 bytes; rebalance passes that to the solver and uses it as the fallback page
     * cost.
     */
    private static final int BLOCK_SIZE = 64 * 1024;

    private final MemoryManager parent;
    /**
     * Child scopes keyed by their scopeKey; entries are added by createChildScope and removed by
     * removeChild or clearAll.
     */
    private final Rectangle2<UniqueId, MemoryManager> childScopes;
    private final UniqueId scopeKey = UniqueId.create();
    /**
     * Buffers registered through createBuffer, keyed by each buffer's own key; removeBuffer and
     * clearAll take them out again.
     */
    private final Rectangle2<UniqueId, BufferBase<?>> ownBuffers;
    /**
     * One ProcessingBuffer per processor object, created on the first getAllowance call for that
     * processor and dropped by unregister or removeBuffer.
     */
    private final CategoryFunction<Object, BufferBase<?>> processorBuffers;
    private final AtomicInteger disposeState = new AtomicInteger(STATE_OPEN);
    /**
     * Limit in megabytes; zero or a negative value means this scope sets no limit of its own,
     * although an ancestor may still limit it.
     */
    private int memoryLimit;
    /**
     * Created lazily by the stream fallback helpers and shared by every stream-backed holder of
     * this scope; each holder gets its own offset into it.
     */
    private StreamContainer streamContainer;
    /**
     * Broadcaster built over the listeners list in the constructor; notifyListeners raises events
     * through it.
     */
    private final EventHandler<Angle360Function> listener;
    /**
     * Weak references, so registering a handler does not keep it reachable; entries whose handler
     * was collected are skipped when an event fires.
     */
    private final List<WeakReference<EventHandler<Angle360Function>>> listeners = new ArrayList<WeakReference<EventHandler<Angle360Function>>>();

    /**
     * The 1024L factors force long arithmetic, so 4096 MB gives 4294967296 bytes instead of
     * overflowing an int.
     */
    public static long toBytes(int size) {
        return size * 1024L * 1024L;
    }

    /**
     * Ignores null so callers can release an optional buffer without a check.
     */
    public static void releaseBuffer(BufferBase<?> buffer) {
        if (buffer != null) buffer.dispose();
    }

    /**
     * A non-positive limit means unlimited, so the result is the smaller of two positive limits,
     * the one positive limit, or 0 when both are unlimited. Examples: (0, 512) gives 512, (256, 0)
     * gives 256, (256, 512) gives 256, and (-1, -5) gives max(-5, 0) = 0.
     */
    public static int clampLimit(int limit1, int limit2) {
        if (limit1 <= 0) return MathUtils.max(limit2, 0);
        if (limit2 <= 0) return limit1;
        return MathUtils.min(limit1, limit2);
    }

    /**
     * Same rule as the int overload, for limits already converted to bytes, as applyLimit passes
     * them.
     */
    public static long clampLimit(long limit1, long limit2) {
        if (limit1 <= 0) return MathUtils.max(limit2, 0L);
        if (limit2 <= 0) return limit1;
        return MathUtils.min(limit1, limit2);
    }

    /**
     * The broadcaster holds the same list object as the listeners field, so later additions and
     * removals are seen by it without rebuilding.
     */
    private MemoryManager(MemoryManager parent) {
        UniqueId.create().register(this.scopeKey);
        this.parent = parent;
        this.childScopes = new Rectangle2<UniqueId, MemoryManager>();
        this.ownBuffers = new Rectangle2<UniqueId, BufferBase<?>>();
        this.processorBuffers = new CategoryFunction<Object, BufferBase<?>>();
        this.listener = new ListenerBroadcaster(this.listeners);
    }

    /**
     * Takes the monitor of this scope and then the list's monitor; the broadcaster locks only the
     * list, so events and list edits never interleave.
     */
    public synchronized void addListener(EventHandler<Angle360Function> listener) {
        synchronized (this.listeners) {
            this.listeners.add(new WeakEventHandler(listener, this.listeners));
        }
    }

    /**
     * Matches by identity on the handler still referenced, removes only the first match, and does
     * nothing when the handler is absent or has already been collected.
     */
    public synchronized void removeListener(EventHandler<Angle360Function> listener) {
        synchronized (this.listeners) {
            WeakReference<EventHandler<Angle360Function>> deadListener = null;

            for (WeakReference<EventHandler<Angle360Function>> wr : this.listeners) {
                if (wr.get() == listener) {
                    deadListener = wr;
                    break;
                }
            }

            if (deadListener != null) this.listeners.remove(deadListener);
        }
    }

    /**
     * The returned holder is not registered in ownBuffers, so rebalancing never sets a limit on
     * it; only the choice between heap and stream depends on the scope.
     */
    public ArrayHolder createByteBuffer(int length) {
        // A limited scope or a failed heap allocation falls back to a temp-file backed buffer.
        if (this.isLimited()) return this.createStreamByteBuffer(length);

        // Catching OutOfMemoryError lets heap exhaustion fall through to the stream-backed holder
        // instead of failing the caller.
        try {
            return new ByteArrayBuffer(new byte[length]);
        } catch (java.lang.OutOfMemoryError e) {
        }

        return this.createStreamByteBuffer(length);
    }

    /**
     * Synchronized on this scope so two appends cannot read the same stream end as their offset;
     * verifyNotDisposed stops a disposed scope from recreating its temp-file container.
     */
    private synchronized ArrayHolder createStreamByteBuffer(int length) {
        this.verifyNotDisposed();
        // The temp-file container is created once per scope, on the first fallback, and reused by
        // every later stream-backed holder.
        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        // The new region starts at the current end of the stream; if earlier holders already
        // occupy 4096 bytes, this one starts at offset 4096.
        long offset = s.getLength();
        s.setPosition(offset);

        return new ByteStreamList(length, s, offset);
    }

    /**
     * The broadcaster is assigned in the constructor, so this returns the number of entries in the
     * listener list.
     */
    public int listenerCount() {
        if (this.listener != null) return this.listeners.size();
        return 0;
    }

    public final int getMemoryLimit() {
        return this.memoryLimit;
    }

    /**
     * Locks ROOT because the rebalance walks the whole tree. Nothing happens when the value is
     * unchanged or when both old and new values are non-positive, since for example going from 0
     * to -1 still means unlimited. The rebalance starts at ROOT rather than at this scope because
     * one scope's limit changes the page cost of its whole subtree; listeners run while ROOT's
     * lock is still held.
     */
    public final void setLimit(int limit) {
        synchronized (ROOT) {
            if (limit != this.memoryLimit && (limit > 0 || this.memoryLimit > 0)) {
                this.memoryLimit = limit;
                ROOT.rebalance();
                this.notifyListeners();
            }
        }
    }

    /**
     * Uses the effective limit, so a scope without a limit of its own still counts as limited when
     * any ancestor has a positive limit.
     */
    public final boolean isLimited() {
        return this.getEffectiveLimit() > 0;
    }

    /**
     * Returns a snapshot built under ROOT's lock, so the caller can iterate it while other threads
     * add or remove scopes.
     */
    public final com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List<MemoryManager> getChildScopes() {
        synchronized (ROOT) {
            com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List<MemoryManager> result =
                    new com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List<MemoryManager>();
            for (MemoryManager s : this.childScopes.values()) {
                result.add(s);
            }

            return result;
        }
    }

    /**
     * Counts only this scope's own and processor buffers; buffers of child scopes are not
     * included.
     */
    public final int getBufferCount() {
        synchronized (ROOT) {
            return this.ownBuffers.size() + this.processorBuffers.size();
        }
    }

    /**
     * The new child has no buffers yet, so registering it needs no rebalance.
     */
    public final MemoryManager createChildScope() {
        synchronized (ROOT) {
            MemoryManager result = new MemoryManager(this);
            this.childScopes.put(result.scopeKey, result);
            return result;
        }
    }

    public final <T> AdaptiveBuffer<T> createAdaptiveBuffer(final Class<T> cls, final int size) {
        return this.createAdaptiveBuffer(cls, size, false);
    }

    public final <T> AdaptiveBuffer<T> createAdaptiveBuffer(final Class<T> cls, final int size, final boolean lazy) {
        return this.<T>createAdaptiveBuffer(cls, size, lazy, DefaultValues.<T>defaultOf(cls));
    }

    /**
     * The class is resolved once, outside the factory; the factory then runs inside createBuffer
     * while ROOT is locked.
     */
    public final <T> AdaptiveBuffer<T> createAdaptiveBuffer(final Class<T> cls, final int size, final boolean lazy, final T defValue) {
        final Class _cls = new ClassResolver().resolve(cls);

        return this.createBuffer(new Factory<T>() {
            @Override
            public AdaptiveBuffer<T> create() {
                return new AdaptiveBuffer<T>(_cls, UniqueId.create(), MemoryManager.this, size, lazy, defValue);
            }
        });
    }

    /**
     * Unlike the int overload, this returns a registered ByteBuffer2 that takes part in
     * rebalancing.
     */
    public final ByteBuffer2 createByteBuffer(long size) {
        return this.createByteBuffer(size, false, (byte) 0);
    }

    public final ByteBuffer2 createByteBuffer(long size, boolean lazy) {
        return this.createByteBuffer(size, lazy, (byte) 0);
    }

    /**
     * The cast holds because this factory always builds a ByteBuffer2.
     */
    public final ByteBuffer2 createByteBuffer(final long size, final boolean lazy, final Byte defVal) {
        return (ByteBuffer2) this.createBuffer(new Factory<Byte>() {
            @Override
            public ByteBuffer2 create() {
                return new ByteBuffer2(UniqueId.create(), MemoryManager.this, size, lazy, defVal);
            }
        });
    }

    /**
     * Same as the size overload, but sized by a rectangle, with the byte default boxed for the
     * buffer constructor.
     */
    public final ByteBuffer2 createByteBuffer(final Rectangle rect, final boolean lazy, final byte defVal) {
        return (ByteBuffer2) this.createBuffer(new Factory<Byte>() {
            @Override
            public ByteBuffer2 create() {
                return new ByteBuffer2(UniqueId.create(), MemoryManager.this, rect, lazy, Byte.valueOf(defVal));
            }
        });
    }

    public final ByteBuffer2 createByteBuffer(Rectangle rect) {
        return this.createByteBuffer(rect, false);
    }

    public final ByteBuffer2 createByteBuffer(Rectangle rect, boolean lazy) {
        return this.createByteBuffer(rect, lazy, (byte) 0);
    }

    public final IntArraySource createIntArraySource(long size) {
        return this.createIntArraySource(size, false);
    }

    public final IntArraySource createIntArraySource(long size, boolean lazy) {
        return this.createIntArraySource(size, lazy, Integer.valueOf(0));
    }

    public final IntArraySource createIntArraySource(Rectangle rect) {
        return this.createIntArraySource(rect, false, Integer.valueOf(0));
    }

    public IntArraySource createIntArraySource(Rectangle rect, boolean lazy) {
        return this.createIntArraySource(rect, lazy, Integer.valueOf(0));
    }

    /**
     * The cast to IntArraySource holds because the factory builds one; the buffer is registered
     * and rebalanced like the other factory-made buffers.
     */
    public IntArraySource createIntArraySource(final Rectangle rect, final boolean lazy, final Integer defVal) {
        return (IntArraySource) this.createBuffer(new Factory<Integer>() {
            @Override
            public IntArraySource create() {
                return new IntArraySource(UniqueId.create(), MemoryManager.this, rect, lazy, defVal);
            }
        });
    }

    public final IntArraySource createIntArraySource(final long size, final boolean lazy, final Integer defVal) {
        return (IntArraySource) this.createBuffer(new Factory<Integer>() {
            @Override
            public IntArraySource create() {
                return new IntArraySource(UniqueId.create(), MemoryManager.this, size, lazy, defVal);
            }
        });
    }

    public final <T> AdaptiveBuffer<T> createAdaptiveBuffer(final Class<T> cls, final Rectangle rect) {
        return this.createAdaptiveBuffer(cls, rect, false);
    }

    public final <T> AdaptiveBuffer<T> createAdaptiveBuffer(final Class<T> cls, final Rectangle rect, final boolean lazy) {
        return this.<T>createAdaptiveBuffer(cls, rect, lazy, DefaultValues.<T>defaultOf(cls));
    }

    /**
     * Unlike the size overload, the class is resolved inside the factory, each time a buffer is
     * created.
     */
    public final <T> AdaptiveBuffer<T> createAdaptiveBuffer(final Class<T> cls, final Rectangle rect, final boolean lazy, final T defValue) {
        return this.createBuffer(new Factory<T>() {
            @Override
            public AdaptiveBuffer<T> create() {
                return new AdaptiveBuffer<T>(new ClassResolver().resolve(cls), UniqueId.create(), MemoryManager.this, rect, lazy, defValue);
            }
        });
    }

    /**
     * Delegates to the long overload with the type's default value.
     */
    public final <T> Buffer<T> createArray(Class<T> cls, int length) {
        return this.createArray(cls, length, DefaultValues.<T>defaultOf(cls));
    }

    /**
     * Only value types are accepted. A limited scope goes straight to a stream-backed list;
     * otherwise a heap adapter is tried, and a failed allocation is logged and answered with a
     * stream-backed list. The length is cast to int on both paths.
     */
    public final <T> Buffer<T> createArray(Class<T> cls, long length, T defValue) {
        Class resolvedCls = new ClassResolver().resolve(cls);
        if (!TypeConverter.getTypeInfo(resolvedCls).isValueType())
            throw new NotSupportedException("Only value types are supported.");

        if (this.isLimited()) return this.createStreamArray(resolvedCls, (int) length, defValue);

        try {
            return ObjectArrayAdapter.<T>create(cls, (int) length, defValue);
        } catch (java.lang.OutOfMemoryError e) {
        }

        Log.warn(StringHelper.format("Allocated stream collection of {0} with {1} elements", new Object[]{resolvedCls.getName(), length}));
        return this.createStreamArray(resolvedCls, (int) length, defValue);
    }

    /**
     * Follows the createByteBuffer(int) pattern for ints: heap array when unlimited, stream list
     * when limited or when the heap allocation fails; the result is not registered.
     */
    public final PixelBuffer createIntBuffer(int length) {
        if (this.isLimited()) return this.createStreamIntBuffer(length);

        try {
            return new IntArrayBuffer(new int[length]);
        } catch (java.lang.OutOfMemoryError e) {
        }

        Log.warn(StringHelper.format("Allocated stream collection of integer with {0} elements", new Object[]{length}));
        return this.createStreamIntBuffer(length);
    }

    /**
     * Same append-at-end scheme as createStreamByteBuffer, locked on this scope so concurrent
     * appends get distinct offsets.
     */
    private synchronized PixelBuffer createStreamIntBuffer(long length) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        long offset = s.getLength();
        s.setPosition(offset);
        return new IntStreamList((int) length, s, offset);
    }

    public final FloatBuffer2 createFloatBuffer2(long size) {
        return this.createFloatBuffer2(size, false);
    }

    public final FloatBuffer2 createFloatBuffer2(long size, boolean lazy) {
        return this.createFloatBuffer2(size, lazy, 0.0F);
    }

    /**
     * Registered FloatBuffer2 sized by element count; the float default is boxed for the
     * constructor.
     */
    public final FloatBuffer2 createFloatBuffer2(final long size, final boolean lazy, final float defVal) {
        return (FloatBuffer2) this.createBuffer(new Factory<Float>() {
            @Override
            public FloatBuffer2 create() {
                return new FloatBuffer2(UniqueId.create(), MemoryManager.this, size, lazy, Float.valueOf(defVal));
            }
        });
    }

    public final FloatBuffer2 createFloatBuffer2(Rectangle rect) {
        // Passes a clone rather than the caller's rectangle object.
        return this.createFloatBuffer2(rect.Clone(), false);
    }

    public final FloatBuffer2 createFloatBuffer2(Rectangle rect, boolean lazy) {
        return this.createFloatBuffer2(rect, lazy, Float.valueOf(0.0F));
    }

    public final FloatBuffer2 createFloatBuffer2(final Rectangle rect, final boolean lazy, final Float defVal) {
        return (FloatBuffer2) this.createBuffer(new Factory<Float>() {
            @Override
            public FloatBuffer2 create() {
                return new FloatBuffer2(UniqueId.create(), MemoryManager.this, rect, lazy, defVal);
            }
        });
    }

    /**
     * Heap float array when unlimited, otherwise, or after a failed heap allocation, a
     * stream-backed float list; the result is not registered.
     */
    public final FloatArrayHolder createFloatArrayHolder(int length) {
        if (this.isLimited()) return this.createStreamFloatBuffer(length);

        try {
            return new FloatArrayBuffer(new float[length]);
        } catch (java.lang.OutOfMemoryError e) {
        }

        Log.warn(StringHelper.format("Allocated stream collection of float with {0} elements", new Object[]{length}));
        return this.createStreamFloatBuffer(length);
    }

    /**
     * Same append-at-end scheme as the other stream helpers, locked on this scope.
     */
    private synchronized FloatArrayHolder createStreamFloatBuffer(long length) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        long offset = s.getLength();
        s.setPosition(offset);
        return new FloatStreamList((int) length, s, offset);
    }

    public final ArrayHolder copy(ArrayHolder collection) {
        // The collection must not be null here, since its count is read before the overload's null
        // check.
        return this.copy(collection, 0L, collection.getCount());
    }

    /**
     * Checks null, negative offset and negative count; it does not compare offset plus count
     * against the source size here.
     */
    public final ArrayHolder copy(ArrayHolder collection, long offset, long count) {
        if (collection == null)
            throw new ArgumentNullException("collection", "Source collection is null.");

        if (offset < 0L)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0L)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        // A Java byte array is indexed by int, so more than 0x7FFFFFFF bytes, for example
        // 3000000000, always goes to the stream copy, as does any copy in a limited scope.
        if (this.isLimited() || count > 0x7FFFFFFF) return this.createStreamCopy(collection, offset, count);

        try {
            // The cast is within range because counts above 0x7FFFFFFF were sent to the stream
            // path above.
            ByteArrayBuffer tmp = new ByteArrayBuffer(new byte[(int) count]);
            ByteBuffer2.copy(collection, offset, tmp, 0L, count);
            return tmp;
        } catch (java.lang.NegativeArraySizeException e) {
            Log.warn(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{collection.getCount()}));
        } catch (java.lang.OutOfMemoryError e) {
            Log.warn(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{collection.getCount()}));
        }
        return this.createStreamCopy(collection, offset, count);

    }

    /**
     * Appends a byte stream list filled from the given range of the source at the current end of
     * the shared stream, locked on this scope.
     */
    private synchronized ArrayHolder createStreamCopy(ArrayHolder collection, long offset, long count) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        long spos = s.getLength();
        s.setPosition(spos);
        return new ByteStreamList(collection, offset, count, s, spos);
    }

    /**
     * The class argument is replaced by its resolved form. The value-type check runs before the
     * null check, so an unsupported type fails with NotSupportedException even when the collection
     * is null.
     */
    public final <TSource> Buffer<TSource> createArrayCopy(Class cls, Buffer<TSource> collection, int offset, int count) {

        cls = new ClassResolver().resolve(cls);
        if (!TypeConverter.getTypeInfo(cls).isValueType())
            throw new NotSupportedException("Only value types are supported.");

        if (collection == null)
            throw new ArgumentNullException("collection", "Source collection is null.");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        if (this.isLimited()) return this.createStreamArrayCopy(cls, collection, offset, count);

        try {
            // The heap copy is built by creating the adapter and then copying the requested range
            // into it from index 0.
            ObjectArrayAdapter tmp = ObjectArrayAdapter.create(cls, count);

            BufferUtils.<TSource>copyBufferRange(collection, offset, tmp, 0L, count);

            return tmp;
        } catch (java.lang.OutOfMemoryError ex) {
        }

        // Reached only after the heap adapter failed to allocate; the logged count is the size of
        // the whole source.
        Log.warn(StringHelper.format("Allocated stream collection of {0} with {1} elements (copying)", new Object[]{cls.getName(), collection.getCount()}));
        return this.createStreamArrayCopy(cls, collection, offset, count);

    }

    public final ImageBuffer createImageBuffer(long size) {
        return this.createImageBuffer(size, false);
    }

    public final ImageBuffer createImageBuffer(long size, boolean lazy) {
        return this.createImageBuffer(size, lazy, (short) 0);
    }

    /**
     * Registered ImageBuffer sized by element count; the short default is boxed for the
     * constructor.
     */
    public final ImageBuffer createImageBuffer(final long size, final boolean lazy, final short defVal) {
        return (ImageBuffer) this.createBuffer(new Factory<Short>() {
            @Override
            public ImageBuffer create() {
                return new ImageBuffer(UniqueId.create(), MemoryManager.this, size, lazy, Short.valueOf(defVal));
            }
        });
    }

    public final ImageBuffer createImageBuffer(Rectangle rect) {
        // Passes a clone rather than the caller's rectangle object.
        return this.createImageBuffer(rect.Clone(), false);
    }

    public final ImageBuffer createImageBuffer(Rectangle rect, boolean lazy) {
        // Also passes a clone, then falls through to the factory overload with a zero default.
        return this.createImageBuffer(rect.Clone(), lazy, (short) 0);
    }

    public final ImageBuffer createImageBuffer(final Rectangle rect, final boolean lazy, final short defVal) {
        return (ImageBuffer) this.createBuffer(new Factory<Short>() {
            @Override
            public ImageBuffer create() {
                return new ImageBuffer(UniqueId.create(), MemoryManager.this, rect, lazy, Short.valueOf(defVal));
            }
        });
    }

    /**
     * Heap short array when unlimited, otherwise, or after a failed heap allocation, a
     * stream-backed short list; the result is not registered.
     */
    public final SampleArray createSampleArray(int length) {
        if (this.isLimited()) return this.createStreamShortBuffer(length);

        try {
            return new ShortArrayBuffer(new short[length]);
        } catch (java.lang.OutOfMemoryError e) {
        }

        Log.warn(StringHelper.format("Allocated stream collection of short with {0} elements", new Object[]{length}));
        return this.createStreamShortBuffer(length);
    }

    public final SampleArray copy(SampleArray collection) {
        // The collection must not be null here, since its count is read before the overload's
        // checks.
        return this.copy(collection, 0, collection.getCount());
    }

    /**
     * Int-indexed counterpart of the byte copy; there is no size cap check because an int count
     * always fits a short array index.
     */
    public final SampleArray copy(SampleArray collection, int offset, int count) {
        if (collection == null)
            throw new ArgumentNullException("collection", "Source collection is null.");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        if (this.isLimited()) return this.createStreamShortCopy(collection, offset, count);

        try {
            ShortArrayBuffer tmp = new ShortArrayBuffer(new short[count]);

            ImageBuffer.copy(collection, offset, tmp, 0L, count);

            return tmp;
        } catch (java.lang.OutOfMemoryError e) {
        }

        Log.warn(StringHelper.format("Allocated stream collection of short with {0} elements (copying)", new Object[]{collection.getCount()}));
        return this.createStreamShortCopy(collection, offset, count);

    }

    /**
     * Appends a short stream list at the current end of the shared stream, locked on this scope.
     */
    private synchronized SampleArray createStreamShortBuffer(int length) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        long offset = s.getLength();
        s.setPosition(offset);
        return new ShortStreamList(length, s, offset);
    }

    /**
     * Like createStreamShortBuffer, but the new list is filled from the given range of the source.
     */
    private synchronized SampleArray createStreamShortCopy(SampleArray collection, int offset, int count) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        long spos = s.getLength();
        s.setPosition(spos);
        return new ShortStreamList(collection, offset, count, s, spos);
    }

    /**
     * Static, so no scope limit applies: the heap is tried first, and after an OutOfMemoryError a
     * DoubleArray is returned marked dirty.
     */
    public static DoubleBuffer createDoubleBuffer(long length) {
        try {
            return new DoubleArrayBuffer(new double[((int) (length))]);
        } catch (java.lang.OutOfMemoryError e) {
        }

        DoubleArray tmp = new DoubleArray(length);
        tmp.setDirty(true);
        return tmp;
    }

    public static DoubleBuffer createDoubleBuffer(long length, double defValue) {
        try {
            double[] tmp = new double[(int) length];

            // A new double array already holds zeros, so filling is needed only for a non-zero
            // default.
            if (defValue != 0) Arrays.fill(tmp, defValue);

            return new DoubleArrayBuffer(tmp);
        } catch (java.lang.OutOfMemoryError e) {
        }

        // The fallback receives the default value itself, since there is no heap array to
        // pre-fill.
        DoubleArray tmp = new DoubleArray(length, Double.valueOf(defValue));
        tmp.setDirty(true);

        return tmp;
    }

    /**
     * Calling getAllowance registers the processor as a side effect. An allowance of 0 means
     * unlimited, so the count is returned unchanged; otherwise the count is halved until it fits.
     * Example with element length 4 and allowance 1000: 1000 needs 4000 bytes, 500 needs 2000, and
     * 250 needs exactly 1000, so 250 is returned.
     */
    public final <T> long fitCount(Class<T> cls, long count, Object processor) {
        long allowance = this.getAllowance(processor);

        if (allowance == 0) return count;

        int elementLength = TypeSizes.sizeOf(cls);

        while (count * elementLength > allowance) {
            // When even one element exceeds the allowance, the processor is unregistered so its
            // reserved share returns to the pool, and 0 tells the caller nothing fits.
            if (count <= 1) {
                this.unregister(processor);
                return 0;
            }

            count /= 2;
        }
        return count;
    }

    public Rectangle fitRectangle(Class<?> cls, Rectangle size, Object processor) {
        return this.fitRectangle(TypeSizes.sizeOf(cls), size, processor);
    }

    /**
     * Halves the height down to 1 first and only then the width, keeping left and top. Example
     * with element length 4 and allowance 10000: 100x100 needs 40000 bytes, 100x50 needs 20000,
     * and 100x25 needs 10000, so 100x25 is returned.
     */
    public Rectangle fitRectangle(int elementLength, Rectangle size, Object processor) {
        long allowance = this.getAllowance(processor);

        if (allowance == 0) return size;
        int w = size.getWidth();
        int h = size.getHeight();

        // The long cast keeps w * h * elementLength from overflowing int for large rectangles.
        while ((long) w * h * elementLength > allowance) {
            if (h > 1) {
                h /= 2;
            } else {
                // A 1x1 area that still does not fit unregisters the processor and reports an
                // empty rectangle.
                if (w <= 1) {
                    this.unregister(processor);
                    return Rectangle.getEmpty();
                }

                w /= 2;
            }
        }

        return new Rectangle(size.getLeft(), size.getTop(), w, h);
    }

    /**
     * Returns 0 in an unlimited scope without registering anything. Otherwise a known processor
     * gets its existing buffer's cost, and a new processor gets a ProcessingBuffer that is
     * registered and rebalanced from ROOT before its cost is read.
     */
    public final long getAllowance(Object processor) {
        if (processor == null) throw new ArgumentNullException("memoryProcessor");
        if (this.getEffectiveLimit() <= 0) return 0;

        synchronized (ROOT) {
            BufferBase<?> buffer = this.processorBuffers.get(processor);

            if (buffer != null) return buffer.getCost();

            buffer = new ProcessingBuffer(UniqueId.create(), this);
            this.processorBuffers.put(processor, buffer);

            try {
                ROOT.rebalance();
                return buffer.getCost();
            } catch (OutOfMemoryException ex) {
                this.processorBuffers.remove(processor);
                buffer.dispose();
                throw ex;
            }
        }
    }

    /**
     * An unknown processor is ignored; the inner lock on ROOT is reentrant, so nesting it costs
     * nothing.
     */
    public final void unregister(Object processor) {
        if (processor == null) throw new ArgumentNullException("memoryProcessor");

        synchronized (ROOT) {
            if (!this.processorBuffers.containsKey(processor)) return;

            this.processorBuffers.remove(processor);

            synchronized (ROOT) {
                ROOT.rebalance();
            }
        }
    }

    /**
     * Walks up to ROOT, clamping at each level. Examples: parent 512 and own 0 give 512, parent
     * 512 and own 256 give 256, parent 0 and own 100 give 100.
     */
    public final int getEffectiveLimit() {
        return (this.parent == null) ? this.memoryLimit : MemoryManager.clampLimit(this.parent.getEffectiveLimit(), this.memoryLimit);
    }

    @Override
    public String toString() {
        // The text includes every non-disposed child scope recursively and is embedded in the
        // rebalance error messages.
        StringBuilder sbld = new StringBuilder();
        sbld.append(StringHelper.format("Scope memory limit: {0} Mb, number of own buffers: {1}", new Object[]{this.getEffectiveLimit(), this.ownBuffers.size()}));

        Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryManager cs = iterator.next();
                if (!cs.getDisposed()) sbld.append("\n\t").append(cs);
            }
        } finally {
            // Disposes the iterator only when it implements Disposable; other iterators are left
            // as they are.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

        return sbld.toString();
    }

    /**
     * Searches own buffers, then processor buffers, then child scopes depth first. Removing an own
     * buffer triggers a rebalance, a child hit rebalances at every level on the way back up, and a
     * processor entry returns the result of its removal directly.
     */
    public final boolean removeBuffer(UniqueId key) {
        synchronized (ROOT) {
            if (this.ownBuffers.remove(key)) {
                ROOT.rebalance();
                return true;
            }

            Object processor = null;

            // Processor entries are looked up by the buffer's key rather than by the processor
            // object.
            for (Map.Entry<Object, BufferBase<?>> item : this.processorBuffers) {
                if (item.getValue().getKey().equals(key)) {
                    processor = item.getKey();
                    break;
                }
            }

            if (processor != null) return this.processorBuffers.remove(processor);

            for (MemoryManager child : this.childScopes.values()) {
                if (child.removeBuffer(key)) {
                    ROOT.rebalance();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Free share of the maximum heap is (max - total + free) / max; with max 1000 MB, total 900 MB
     * and free 100 MB that is 0.2, below 0.3, so pressure is reported, but only when the scope is
     * limited.
     */
    public final void checkMemoryPressure() {
        Runtime rt = Runtime.getRuntime();

        if (((rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / (double) rt.maxMemory()) < 0.3 && this.getEffectiveLimit() > 0) {
            ThrowHelper.reportPressure();
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.streamContainer != null) this.streamContainer.dispose();

        Iterator<MemoryManager> children = this.childScopes.values().iterator();
        try {
            while (children.hasNext()) children.next().dispose();
        } finally {
            if (TypeConverter.isInstanceOf(children, Disposable.class)) ((Disposable) children).dispose();
        }

        Iterator<BufferBase<?>> buffers = this.ownBuffers.values().iterator();
        try {
            while (buffers.hasNext()) buffers.next().dispose();
        } finally {
            if (TypeConverter.isInstanceOf(buffers, Disposable.class)) ((Disposable) buffers).dispose();
        }

        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        if (this.scopeKey.equals(ROOT.scopeKey)) return;

        // getAndSet makes the unlink-and-clear step run once, even when disposal is repeated or
        // races with another thread.
        if (this.disposeState.getAndSet(STATE_DISPOSED) == STATE_OPEN) {
            this.parent.removeChild(this);

            this.clearAll();
        }

        super.releaseUnmanagedResources();
    }

    /**
     * Lets createBuffer run buffer construction inside ROOT's lock, so creation and registration
     * happen as one step.
     */
    private interface Factory<T> {
        AdaptiveBuffer<T> create();
    }

    /**
     * Registers the buffer before rebalancing so that the new buffer takes part in the
     * redistribution. If that fails, the buffer is removed and disposed and the error is rethrown.
     */
    private <T> AdaptiveBuffer<T> createBuffer(Factory<T> factory) {
        synchronized (ROOT) {
            AdaptiveBuffer<T> result = factory.create();
            this.ownBuffers.put(result.getKey(), result);

            try {
                ROOT.rebalance();
            } catch (java.lang.OutOfMemoryError | RuntimeException ex) {
                this.ownBuffers.remove(result.getKey());
                result.dispose();
                throw ex;
            }

            return result;
        }
    }

    /**
     * Rebalances because the removed subtree no longer takes a share of the limits.
     */
    private void removeChild(MemoryManager child) {
        synchronized (ROOT) {
            this.childScopes.remove(child.scopeKey);
            ROOT.rebalance();
        }
    }

    /**
     * Disposes own buffers and recursively clears child scopes before emptying both maps;
     * processor buffers are left as they are.
     */
    private void clearAll() {
        synchronized (ROOT) {
            for (BufferBase<?> wr : this.ownBuffers.values()) {
                if (wr != null) {
                    this.ownBuffers.remove(wr.getKey());
                    wr.dispose();
                }
            }

            this.ownBuffers.clear();

            for (MemoryManager ms : this.childScopes.values()) {
                if (ms != null) ms.clearAll();
            }

            this.childScopes.clear();
        }
    }

    /**
     * Cost of a subtree at a given page cost: a scope with any buffers adds min(its limit in
     * bytes, pageCost), whatever the number of buffers, and each child adds its own cost under its
     * clamped limit. Example: pageCost toBytes(200) and limit 100 give 104857600, and a child with
     * buffers and limit 50 adds 52428800, for 157286400.
     */
    private double computeCost(double pageCost, int parentLimit) {
        double result = 0.0;

        if (this.getBufferCount() > 0) result = MathUtils.min(MemoryManager.toBytes(parentLimit), pageCost);

        Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryManager childScope = iterator.next();
                // The child inherits this level's limit unless its own positive limit is smaller.
                int childLimit = MemoryManager.clampLimit(parentLimit, childScope.memoryLimit);
                result += childScope.computeCost(pageCost, childLimit);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

        return result;
    }

    /**
     * Sum of own buffers at a page cost: each buffer adds the smaller of its size and the page
     * cost, and a negative size counts as a full page cost. Example: sizes 100, 5000 and -1 with
     * pageCost 1000 give 100 + 1000 + 1000 = 2100; processor buffers are not counted.
     */
    private double sumBufferCost(double pageCost) {
        double result = 0.0;

        Iterator<BufferBase<?>> iterator = this.ownBuffers.values().iterator();
        try {
            while (iterator.hasNext()) {
                long size = iterator.next().getSize();

                if (size < 0) {
                    result += pageCost;
                } else {
                    result += MathUtils.min(size, pageCost);
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }

        return result;
    }

    /**
     * Works in bytes: the incoming limit is clamped with this scope's own limit converted by
     * toBytes, buffer limits are solved against the result, and that same byte limit is passed
     * down to each child.
     */
    private void applyLimit(long parentLimit) {
        long effectiveLimit = MemoryManager.clampLimit(parentLimit, MemoryManager.toBytes(this.memoryLimit));

        if (this.getBufferCount() > 0) {
            double pageCost = this.solveLimit(effectiveLimit);
            this.setBufferLimits(TypeConverter.toInt64(pageCost));
        }

        Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().applyLimit(effectiveLimit);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }

    private double solveLimit(final long physicalLimit) {
        // Page cost at which the own buffers of this scope fit the given limit.
        double result = Solver.solve(new Solver.Objective() {
            @Override
            public double evaluate(double pageCost) {
                return MemoryManager.this.sumBufferCost(pageCost);
            }
        }, 10.0, physicalLimit, physicalLimit, 10.0);

        // When the solver yields NaN, each buffer is capped at the whole limit, and the method
        // throws only if the buffers would still overflow it.
        if (DoubleUtils.isNaN(result)) {
            result = physicalLimit;

            if (this.sumBufferCost(result) > physicalLimit) {
                throw new com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.Exception(StringHelper.format("Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{physicalLimit, this}));
            }
        }

        return result;
    }

    /**
     * Starts with no inherited limit, so ROOT's own limit alone decides the first level.
     */
    private void rebalance() {
        this.rebalance(0);
    }

    /**
     * The limit is held in a one-element array so the anonymous objective below can read it. When
     * the scope is unlimited or has no buffers, its buffers are cleared to 0 and each child
     * rebalances under the same limit; a child with its own limit then solves its own subtree.
     * Example: ROOT at 0 passes 0, and a child with 256 gets clampLimit(256, 0) = 256.
     */
    private void rebalance(final int parentLimit) {
        final int[] limit = new int[]{MemoryManager.clampLimit(this.memoryLimit, parentLimit)};

        if (limit[0] <= 0 || this.getBufferCount() == 0) {
            this.setBufferLimits(0L);

            Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
            try {
                while (iterator.hasNext()) iterator.next().rebalance(limit[0]);
            } finally {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
            }

            return;
        }

        // Megabytes to bytes for the solver bound, for example 256 gives 268435456.
        long physicalLimit = MemoryManager.toBytes(limit[0]);

        // Page cost at which this scope and its children together fit the limit.
        double result = Solver.solve(new Solver.Objective() {
            @Override
            public double evaluate(double pageCost) {
                return MemoryManager.this.computeCost(pageCost, limit[0]);
            }
        }, 10.0, MemoryManager.toBytes(BLOCK_SIZE), physicalLimit, 10.0);

        // With no solution, the fixed BLOCK_SIZE page cost is tried, and the method throws when
        // the subtree would still exceed the limit at that cost.
        if (DoubleUtils.isNaN(result)) {
            result = MemoryManager.toBytes(BLOCK_SIZE);
            if (this.computeCost(result, limit[0]) > physicalLimit)
                throw new com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.Exception(StringHelper.format("Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{limit[0], this}));
        }

        double pageCost = (double) result;

        // The solved page cost becomes the incoming byte limit for applyLimit on this scope and
        // its children.
        this.applyLimit(TypeConverter.toInt64(pageCost));

        this.trimCollections();
    }

    /**
     * A limit of 0, as sent by the unlimited branch of rebalance, is written to every live own and
     * processor buffer; disposed ones are skipped.
     */
    private void setBufferLimits(long limit) {
        for (BufferBase<?> b : this.ownBuffers.values()) if (!b.getDisposed()) b.setLimit(limit);

        for (BufferBase<?> b : this.processorBuffers.values()) if (!b.getDisposed()) b.setLimit(limit);
    }

    private void trimCollections() {
        this.ownBuffers.trim();
        this.childScopes.trim();
    }

    /**
     * Generic counterpart of the other stream helpers: the list is appended at the current stream
     * end under this scope's lock.
     */
    private synchronized <T> Buffer<T> createStreamArray(Class<T> cls, int length, T defValue) {
        this.verifyNotDisposed();

        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        long offset = s.getLength();
        s.setPosition(offset);

        return new StreamBackedList<T>(cls, length, defValue, s, offset);
    }

    /**
     * Like createStreamArray, but the new list is filled from the given range of the source.
     */
    private synchronized <T> Buffer<T> createStreamArrayCopy(Class<T> cls, Buffer<T> collection, int offset, int count) {
        this.verifyNotDisposed();

        if (this.streamContainer == null) this.streamContainer = new FileCreateSource(TempPaths.newPath(), true).getStreamContainer();
        Stream s = this.streamContainer.getStream();
        long spos = s.getLength();
        s.setPosition(spos);

        return new StreamBackedList<T>(cls, collection, offset, count, s, spos);
    }

    /**
     * The event carries the effective limit. It recurses into all children because their effective
     * limits derive from this scope's limit.
     */
    private void notifyListeners() {
        if (this.listener != null) this.listener.onEvent(this, new Angle360Function(this.getEffectiveLimit()));

        Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) iterator.next().notifyListeners();
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }

    /**
     * Holds the same list object as the scope's listeners field and dispatches each event to every
     * handler that is still reachable.
     */
    static class ListenerBroadcaster extends EventHandler<Angle360Function> {
        final List<WeakReference<EventHandler<Angle360Function>>> handlers;

        ListenerBroadcaster(List<WeakReference<EventHandler<Angle360Function>>> listeners) {
            this.handlers = listeners;
        }

        @Override
        public void onEvent(Object source, Angle360Function args) {
            // Locking the list while dispatching means addListener and removeListener on other
            // threads wait until every handler has run.
            synchronized (this.handlers) {
                for (WeakReference<EventHandler<Angle360Function>> wr : this.handlers) {
                    EventHandler<Angle360Function> eventListener = wr.get();
                    if (eventListener != null) eventListener.onEvent(source, args);
                }
            }
        }
    }
}
