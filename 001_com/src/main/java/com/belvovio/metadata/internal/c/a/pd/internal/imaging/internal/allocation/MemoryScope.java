/*
 * Keeps a tree of memory scopes under one static root, each with an optional limit in megabytes,
 * and hands out image buffers and arrays that live either on the heap or in stream storage.
 * Buffers made through createBuffer and per-processor buffers are registered with their scope.
 * Each registration, release or limit change rebalances the whole tree from rootScope:
 * redistribute solves for a per-buffer size that fits each limit, and distributeLimit pushes that
 * size to the buffers through setLength. Direct array helpers try a heap array first unless a
 * limit applies, and fall back to a lazily created stream container on OutOfMemoryError. Tree
 * changes and rebalancing synchronize on rootScope, while stream-container allocation synchronizes
 * on the scope itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentStreamBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.CostArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.DoubleArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.FixedSizeByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.FixedSizeList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.FloatBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.FloatStreamBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntStreamBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.LazyBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ShortBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.StreamBackedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.UnboundedStreamResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Console;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.GcThrottle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.DoubleArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.FloatArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivearrays.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivearrays.ShortArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.largearrays.LargeDoubleArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.DefaultValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p457.BrentSolver;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.storage.StreamContainerProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryScope extends DisposableBase {
    /**
     * Values of the disposing flag: ZERO until detaching has started, ONE afterwards.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    /**
     * Root of every scope tree and the only scope without a parent; its monitor is the lock for
     * all tree changes, and every rebalance in this class is started through rootScope.applyLimit.
     */
    public static final MemoryScope rootScope = new MemoryScope(null);
    /**
     * Size in megabytes, converted with megabytesToBytes, used as the solver's starting size in
     * redistribute and as its fallback when the solver returns NaN.
     */
    private static final int BLOCK_SIZE = 65536;
    private final MemoryScope parent;
    /**
     * Child scopes keyed by each child's key; filled by createChildScope and emptied by
     * removeChild, releaseChildBuffers and purgeDeadEntries.
     */
    private final WeakCache<ByteFormatter, MemoryScope> childScopes;
    /**
     * Identity of this scope; it is the key in the parent's childScopes and is compared with
     * rootScope.key to recognize the root during disposal.
     */
    private final ByteFormatter key = ByteFormatter.newKey();
    /**
     * Buffers created through createBuffer, keyed by each buffer's key; these are the buffers
     * sumOwnBuffers weighs and applyBufferLimit resizes.
     */
    private final WeakCache<ByteFormatter, StreamBackedResource> ownBuffers;
    /**
     * One UnboundedStreamResource per processor object, created on demand by
     * getProcessorBufferLength; applyBufferLimit resizes them together with the own buffers, and
     * countBuffers counts them.
     */
    private final LockedDictionary<Object, StreamBackedResource> processorBuffers;
    /**
     * Set to ONE by the first releaseUnmanagedResources call, so detaching from the parent runs at
     * most once.
     */
    private final AtomicInteger disposing = new AtomicInteger(ZERO);
    private static final String NULL_SOURCE_MESSAGE = "Source collection is null.";
    private static final String COLLECTION_PARAM = "collection";
    private static final String OFFSET_BOUND_MESSAGE = "offset is less than the lower bound of specified collection.";
    private static final String OFFSET_PARAM = "offset";
    private static final String COUNT_PARAM = "count";
    private static final String COUNT_NEGATIVE_MESSAGE = "count is less than zero.";
    /**
     * Limit in megabytes; zero or less means this scope adds no limit of its own, and
     * getEffectiveMemoryLimit combines it with the ancestors' limits.
     */
    private int memoryLimit;
    /**
     * Created by the first stream-backed allocation in this scope and reused by later ones;
     * disposed in releaseManagedResources.
     */
    private StreamContainer streamContainer;
    /**
     * Broadcaster over the listeners list, created in the constructor and called by
     * notifyUsageChanged.
     */
    private final ChangeListener<Descriptor> usageListener;
    /**
     * Entries are weak references, so a listener that nothing else references can be collected and
     * is then skipped on broadcast; access is guarded by the list's own monitor.
     */
    private final List<WeakReference<ChangeListener<Descriptor>>> listeners = new ArrayList<WeakReference<ChangeListener<Descriptor>>>();

    /**
     * Widens to long before multiplying so large values do not overflow int; for example 2048
     * gives 2147483648.
     */
    public static long megabytesToBytes(int mb) {
        return ((long) mb) * 1024L * 1024L;
    }

    /**
     * A null buffer is ignored, so callers can pass a buffer that was never allocated.
     */
    public static void disposeBuffer(StreamBackedResource buffer) {
        if (buffer != null) {
            buffer.dispose();
        }
    }

    /**
     * Smaller of two limits where zero or negative means no limit: minPositive(0, 5) is 5,
     * minPositive(3, 5) is 3, minPositive(3, -1) is 3 and minPositive(-2, -4) is 0, so the result
     * is never negative.
     */
    public static int minPositive(int a, int b) {
        if (a <= 0) {
            return MathUtils.max(b, 0);
        }
        if (b <= 0) {
            return a;
        }
        return MathUtils.min(a, b);
    }

    /**
     * Same rule as minPositive for byte counts; distributeLimit uses it so a non-positive incoming
     * limit yields the scope's own limit in bytes.
     */
    public static long minPositiveLong(long a, long b) {
        if (a <= 0) {
            return MathUtils.max(b, 0L);
        }
        if (b <= 0) {
            return a;
        }
        return MathUtils.min(a, b);
    }

    /**
     * Wraps the listener in a weak entry, so the caller must keep its own reference for
     * notifications to keep arriving. Registering the same listener twice adds two entries, and it
     * is then notified twice.
     */
    public synchronized void addUsageListener(ChangeListener<Descriptor> listener) {
        synchronized (listeners) {
            listeners.add(new WeakListEntry(listener, listeners));
        }
    }

    /**
     * Compares by identity and removes only the first matching entry.
     */
    public synchronized void removeUsageListener(ChangeListener<Descriptor> listener) {
        synchronized (listeners) {
            WeakReference<ChangeListener<Descriptor>> toRemove = null;
            for (WeakReference<ChangeListener<Descriptor>> weakReference : listeners) {
                if (weakReference.get() == listener) {
                    toRemove = weakReference;
                    break;
                }
            }

            if (toRemove != null) {
                listeners.remove(toRemove);
            }
        }
    }

    /**
     * Fans one change event out to every listener in the shared list that has not been collected.
     */
    static class ListenerBroadcaster extends ChangeListener<Descriptor> {
        final List<WeakReference<ChangeListener<Descriptor>>> listeners;

        ListenerBroadcaster(List<WeakReference<ChangeListener<Descriptor>>> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void onChanged(Object sender, Descriptor e) {
            // Holding the list's monitor during the calls keeps addUsageListener and
            // removeUsageListener on other threads from changing the list mid-iteration.
            synchronized (listeners) {
                for (WeakReference<ChangeListener<Descriptor>> weakReference : listeners) {
                    ChangeListener<Descriptor> listener = weakReference.get();

                    if (listener != null) {
                        listener.onChanged(sender, e);
                    }

                }
            }
        }
    }

    /**
     * When any effective limit applies, stream storage is used at once; otherwise a heap array is
     * tried, and OutOfMemoryError leads to the same stream path. On the heap path a negative size
     * makes the array creation throw NegativeArraySizeException, which is not caught here.
     */
    public ByteStreamCollection allocateByteCollection(int size) {
        ByteArray buffer = null;
        if (isLimited()) {
            return allocateByteCollectionFromContainer(size);
        }
        try {
            byte[] bytes = new byte[size];
            buffer = new ByteArray(bytes);

        } catch (OutOfMemoryError ignored) {
        }

        if (buffer != null) {
            return buffer;
        }

        return allocateByteCollectionFromContainer(size);
    }

    /**
     * Throws if the scope is disposed. The stream is positioned at its current length, and that
     * length is given to the list as its starting offset.
     */
    private synchronized ByteStreamCollection allocateByteCollectionFromContainer(int size) {
        verifyNotDisposed();
        if (streamContainer == null) {
            StreamContainerProvider provider = new StreamContainerProvider(DefaultStorage.createStorage(), true);
            streamContainer = provider.getStreamContainer();
        }

        DataStream stream = streamContainer.openStream();
        long offset = stream.getLength();
        stream.setPosition(offset);
        return new FixedSizeByteList(size, stream, offset);
    }

    /**
     * usageListener is always set by the constructor, so this returns the number of entries,
     * including entries whose listener has been collected.
     */
    public int listenerCount() {
        if (usageListener != null) {
            return listeners.size();
        }

        return 0;
    }

    public final int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Locks the root because the change affects the rebalance of the whole tree. Setting the same
     * value, or moving between two non-positive values such as 0 and -1, changes nothing and sends
     * no notification. Otherwise the root rebalances every scope, and this scope and its
     * descendants are told their new effective limits.
     */
    public final void setMemoryLimit(int value) {
        synchronized (rootScope) {
            if (value == memoryLimit || (value <= 0 && memoryLimit <= 0)) {
                return;
            }

            memoryLimit = value;
            rootScope.applyLimit();
            notifyUsageChanged();

        }
    }

    /**
     * True when this scope or any ancestor has a positive limit.
     */
    public final boolean isLimited() {
        return getEffectiveMemoryLimit() > 0;
    }

    /**
     * Returns a new list so callers can iterate it without holding the root lock.
     */
    public final ObjectList<MemoryScope> getChildScopes() {
        synchronized (rootScope) {
            ObjectList<MemoryScope> buffer = new ObjectList<MemoryScope>();
            for (MemoryScope scope : childScopes.values()) {
                buffer.add(scope);
            }

            return buffer;
        }
    }

    /**
     * Counts the own and processor buffers of this scope only, not of its children; weightedSize
     * and distributeLimit use it to decide whether the scope takes a share.
     */
    public final int countBuffers() {
        synchronized (rootScope) {
            return ownBuffers.count() + processorBuffers.count();
        }
    }

    /**
     * Only createChildScope and the rootScope initializer call this, so every scope except the
     * root has a parent.
     */
    private MemoryScope(MemoryScope parent) {
        ByteFormatter.newKey().register(key);
        this.parent = parent;
        this.childScopes = new WeakCache<ByteFormatter, MemoryScope>();
        this.ownBuffers = new WeakCache<ByteFormatter, StreamBackedResource>();
        this.processorBuffers = new LockedDictionary<Object, StreamBackedResource>();
        this.usageListener = new ListenerBroadcaster(listeners);
    }

    /**
     * The child starts with a limit of 0, so its effective limit is this scope's until
     * setMemoryLimit is called on it.
     */
    public final MemoryScope createChildScope() {
        synchronized (rootScope) {
            MemoryScope result = new MemoryScope(this);
            childScopes.add(result.key, result);
            return result;

        }
    }

    /**
     * Same as the longer overloads with allowFallback false and the element type's default fill
     * value.
     */
    public final <T> LazyBuffer<T> allocateLazy(Class<T> tClass, int length) {
        return allocateLazy(tClass, length, false);
    }

    public final <T> LazyBuffer<T> allocateLazy(Class<T> elementType, final int length, final boolean allowFallback) {
        final T fillValue = DefaultValues.defaultValue(elementType);
        return allocateLazy(elementType, length, allowFallback, fillValue);
    }

    /**
     * The element type is mapped once here, outside the factory; the buffer is then built,
     * registered and rebalanced by createBuffer under the root lock.
     */
    public final <T> LazyBuffer<T> allocateLazy(Class<T> elementType, final int length, final boolean allowFallback, final T fillValue) {
        final Class tClass = ElementTypeMapper.mapElementType(elementType);
        return createBuffer(new BufferFactory<T>() {
            @Override
            public LazyBuffer<T> create() {
                return new LazyBuffer<T>(tClass, ByteFormatter.newKey(), MemoryScope.this, length, allowFallback, fillValue);
            }
        });
    }

    public final ByteMemoryBuffer allocateBytes(long length) {
        return allocateBytes(length, false, (byte) 0);
    }

    public final ByteMemoryBuffer allocateBytes(long length, boolean allowFallback) {
        return allocateBytes(length, allowFallback, (byte) 0);
    }

    /**
     * The buffer gets this scope as owner and a fresh key, which createBuffer uses to register it
     * in ownBuffers.
     */
    public final ByteMemoryBuffer allocateBytes(final long length, final boolean allowFallback, final Byte fillValue) {
        return (ByteMemoryBuffer) createBuffer(new BufferFactory<Byte>() {
            @Override
            public LazyBuffer<Byte> create() {
                return new ByteMemoryBuffer(ByteFormatter.newKey(), MemoryScope.this, length, allowFallback, fillValue);
            }
        });
    }

    public final ByteMemoryBuffer allocateBytes(Rectangle2 bounds, boolean allowFallback) {
        return allocateBytes(bounds, allowFallback, (byte) 0);
    }

    public final ByteMemoryBuffer allocateBytes(Rectangle2 bounds) {
        return allocateBytes(bounds, false);
    }

    /**
     * Same registration as the length overload, with the rectangle passed to the buffer instead of
     * a length.
     */
    public final ByteMemoryBuffer allocateBytes(final Rectangle2 bounds, final boolean allowFallback, final byte fillValue) {
        return (ByteMemoryBuffer) createBuffer(new BufferFactory<Byte>() {
            @Override
            public LazyBuffer<Byte> create() {
                return new ByteMemoryBuffer(ByteFormatter.newKey(), MemoryScope.this, bounds, allowFallback, fillValue);
            }
        });
    }

    /**
     * Defaults: allowFallback false and a fill value of 0.
     */
    public final IntBuffer2 allocateInts(long length) {
        return allocateInts(length, false);
    }

    public final IntBuffer2 allocateInts(long length, boolean allowFallback) {
        return allocateInts(length, allowFallback, 0);
    }

    public IntBuffer2 allocateInts(Rectangle2 bounds, boolean allowFallback) {
        return allocateInts(bounds, allowFallback, 0);
    }

    public final IntBuffer2 allocateInts(Rectangle2 bounds) {
        return allocateInts(bounds, false, 0);
    }

    /**
     * As on every createBuffer path, a failure during the rebalance disposes the new buffer and
     * rethrows.
     */
    public IntBuffer2 allocateInts(final Rectangle2 bounds, final boolean allowFallback, final Integer fillValue) {
        return (IntBuffer2) createBuffer(new BufferFactory<Integer>() {
            @Override
            public LazyBuffer<Integer> create() {
                return new IntBuffer2(ByteFormatter.newKey(), MemoryScope.this, bounds, allowFallback, fillValue);
            }
        });
    }

    public final IntBuffer2 allocateInts(final long length, final boolean allowFallback, final Integer fillValue) {
        return (IntBuffer2) createBuffer(new BufferFactory<Integer>() {
            @Override
            public LazyBuffer<Integer> create() {
                return new IntBuffer2(ByteFormatter.newKey(), MemoryScope.this, length, allowFallback, fillValue);
            }
        });
    }

    public final <T> LazyBuffer<T> allocateLazy(Class<T> tClass, Rectangle2 bounds) {
        return allocateLazy(tClass, bounds, false);
    }

    public final <T> LazyBuffer<T> allocateLazy(Class<T> elementType, Rectangle2 bounds, boolean allowFallback) {
        return allocateLazy(elementType, bounds, allowFallback, DefaultValues.defaultValue(elementType));
    }

    public final <T> LazyBuffer<T> allocateLazy(final Class<T> elementType, final Rectangle2 bounds, final boolean allowFallback, final T fillValue) {
        return createBuffer(new BufferFactory<T>() {
            @Override
            public LazyBuffer<T> create() {
                return new LazyBuffer<T>(ElementTypeMapper.mapElementType(elementType), ByteFormatter.newKey(), MemoryScope.this, bounds, allowFallback, fillValue);
            }
        });
    }

    /**
     * Fills with the type's default value and widens the int length to long.
     */
    public final <T> ArrayAccessor<T> allocateArray(Class<T> tClass, int length) {
        T fillValue1 = DefaultValues.defaultValue(tClass);
        return allocateArray(tClass, (long) length, fillValue1);
    }

    /**
     * Only value types are accepted. With an effective limit the array goes straight to stream
     * storage; otherwise a heap array is tried first, and an OutOfMemoryError is logged and
     * followed by the stream path. The long length is narrowed to int in both paths.
     */
    public final <T> ArrayAccessor<T> allocateArray(Class<T> tClass, long length, T fillValue1) {
        Class elementType = ElementTypeMapper.mapElementType(tClass);
        if (!ValueConverter.getTypeDescriptor(elementType).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        if (isLimited()) {
            return createStreamArray(elementType, (int) length, fillValue1);
        }

        try {
            return ArrayBase.create(tClass, (int) length, fillValue1);
        } catch (OutOfMemoryError e) {
            Console.writeLine(StringHelper.format("Allocated stream collection of {0} with {1} elements", new Object[]{elementType.getName(), length}));
        }

        return createStreamArray(elementType, (int) length, fillValue1);
    }

    /**
     * A heap int array is tried only when no limit applies and the allocator at index 0 reports it
     * can take length * 4 bytes. The product is computed in long, so a length of 600000000 gives
     * 2400000000 without overflow. Every other case, including OutOfMemoryError, yields a
     * stream-backed buffer.
     */
    public final PixelBuffer allocateIntBuffer(int length) {
        PixelBuffer result = null;
        if (!isLimited() && AllocatorFactory.get(0).canAllocate(length * 4L)) {
            try {
                int[] block = new int[length];
                result = new IntArray(block);
            } catch (OutOfMemoryError e) {
                Console.writeLine(StringHelper.format("Allocated stream collection of integer with {0} elements", new Object[]{length}));
            }
        }

        if (result != null) {
            return result;
        }

        return createIntStreamBuffer(length);
    }

    /**
     * Same lazy-container pattern as the other stream helpers; the long length is narrowed to int
     * for IntStreamBuffer.
     */
    private synchronized PixelBuffer createIntStreamBuffer(long length) {
        verifyNotDisposed();
        if (streamContainer == null) {
            StreamContainerProvider provider = new StreamContainerProvider(DefaultStorage.createStorage(), true);
            streamContainer = provider.getStreamContainer();
        }

        DataStream stream = streamContainer.openStream();
        long offset = stream.getLength();
        stream.setPosition(offset);
        return new IntStreamBuffer((int) length, stream, offset);
    }

    public final FloatBuffer2 allocateFloats(long length) {
        return allocateFloats(length, false);
    }

    public final FloatBuffer2 allocateFloats(long length, boolean allowFallback) {
        return allocateFloats(length, allowFallback, 0);
    }

    public final FloatBuffer2 allocateFloats(final long length, final boolean allowFallback, final float fillValue) {
        return (FloatBuffer2) createBuffer(new BufferFactory<Float>() {
            @Override
            public LazyBuffer<Float> create() {
                return new FloatBuffer2(ByteFormatter.newKey(), MemoryScope.this, length, allowFallback, fillValue);
            }
        });
    }

    public final FloatBuffer2 allocateFloats(Rectangle2 bounds) {
        return allocateFloats(bounds, false);
    }

    public final FloatBuffer2 allocateFloats(Rectangle2 bounds, boolean allowFallback) {
        return allocateFloats(bounds, allowFallback, 0.0F);
    }

    public final FloatBuffer2 allocateFloats(final Rectangle2 bounds, final boolean allowFallback, final Float fillValue) {
        return (FloatBuffer2) createBuffer(new BufferFactory<Float>() {
            @Override
            public LazyBuffer<Float> create() {
                return new FloatBuffer2(ByteFormatter.newKey(), MemoryScope.this, bounds, allowFallback, fillValue);
            }
        });
    }

    /**
     * Same decision as allocateIntBuffer, with four bytes per float.
     */
    public final CostArray allocateFloatArray(int length) {
        CostArray result = null;
        if (!isLimited() && AllocatorFactory.get(0).canAllocate(length * 4L)) {
            try {
                float[] block = new float[length];
                result = new FloatArray(block);
            } catch (OutOfMemoryError e) {
                Console.writeLine(StringHelper.format("Allocated stream collection of float with {0} elements", new Object[]{length}));
            }

        }

        if (result != null) {
            return result;
        }
        return createFloatStreamBuffer(length);
    }

    /**
     * Unlike the other stream helpers, this sets the container's length to the requested element
     * count, and only when this call is the one that creates the container.
     */
    private synchronized CostArray createFloatStreamBuffer(long length) {
        verifyNotDisposed();
        if (streamContainer == null) {
            StreamContainerProvider provider = new StreamContainerProvider(DefaultStorage.createStorage(), true);
            streamContainer = provider.getStreamContainer();
            streamContainer.setLength(length);
        }

        DataStream stream = streamContainer.openStream();
        long offset = stream.getLength();
        stream.setPosition(offset);
        return new FloatStreamBuffer((int) length, stream, offset);
    }

    /**
     * Copies the whole collection, from offset 0 for longSize() elements.
     */
    public final ByteStreamCollection copyBytes(ByteStreamCollection collection) {
        long count = collection.longSize();
        return copyBytes(collection, 0L, count);
    }

    /**
     * Rejects a null source and a negative offset or count. The heap copy is tried only when no
     * limit applies and count fits in an int. A failed attempt is logged with the source's full
     * size rather than count, and the copy is then written to stream storage instead.
     */
    public final ByteStreamCollection copyBytes(ByteStreamCollection collection, long offset, long count) {
        if (collection == null) {
            throw new ArgumentNullException(COLLECTION_PARAM, NULL_SOURCE_MESSAGE);
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException(OFFSET_PARAM, OFFSET_BOUND_MESSAGE);
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException(COUNT_PARAM, COUNT_NEGATIVE_MESSAGE);
        }

        ByteArray buffer = null;
        if (!isLimited() && count <= Integer.MAX_VALUE) {
            try {
                byte[] bytes = new byte[(int) count];
                ByteArray copy = new ByteArray(bytes);
                ByteMemoryBuffer.copy(collection, offset, copy, 0L, count);
                buffer = copy;
            } catch (NegativeArraySizeException ignored) {
                Console.writeLine(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{collection.longSize()}));
            } catch (OutOfMemoryError e) // out of memory
            {
                Console.writeLine(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{collection.longSize()}));
            }
        }

        if (buffer != null) {
            return buffer;
        }

        return createStreamBytes(collection, offset, count);
    }

    /**
     * The copy starts at the stream's current end; the source range is handed to FixedSizeByteList
     * together with that offset.
     */
    private synchronized ByteStreamCollection createStreamBytes(ByteStreamCollection collection, long offset, long count) {
        verifyNotDisposed();
        if (streamContainer == null) {
            StreamContainerProvider provider = new StreamContainerProvider(DefaultStorage.createStorage(), true);
            streamContainer = provider.getStreamContainer();
        }

        DataStream stream = streamContainer.openStream();
        long capacity = stream.getLength();
        stream.setPosition(capacity);
        return new FixedSizeByteList(collection, offset, count, stream, capacity);
    }

    /**
     * The value-type check runs before the null check, so a null collection with a non-value
     * element type reports NotSupportedException. After that the heap-first rule with stream
     * fallback follows copyBytes, without the int-range check because count is already an int.
     */
    public final <T> ArrayAccessor<T> copyArray(Class tClass, ArrayAccessor<T> collection, int offset, int count) {
        Class elementType = ElementTypeMapper.mapElementType(tClass);
        if (!ValueConverter.getTypeDescriptor(elementType).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        if (collection == null) {
            throw new ArgumentNullException(COLLECTION_PARAM, NULL_SOURCE_MESSAGE);
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException(OFFSET_PARAM, OFFSET_BOUND_MESSAGE);
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException(COUNT_PARAM, COUNT_NEGATIVE_MESSAGE);
        }

        if (isLimited()) {
            return createStreamArrayFrom(elementType, collection, offset, count);
        }
        ArrayBase result = null;

        try {
            ArrayBase copy = ArrayBase.create(elementType, count);
            BufferUtils.copyBuffer(collection, offset, copy, 0L, count);
            result = copy;
        } catch (OutOfMemoryError e) {
            Console.writeLine(StringHelper.format("Allocated stream collection of {0} with {1} elements (copying)", new Object[]{elementType.getName(), collection.size()}));
        }

        if (result != null) {
            return result;
        }

        return createStreamArrayFrom(elementType, collection, offset, count);
    }

    public final ShortBuffer2 allocateShorts(long length) {
        return allocateShorts(length, false);
    }

    public final ShortBuffer2 allocateShorts(long length, boolean allowFallback) {
        return allocateShorts(length, allowFallback, (short) 0);
    }

    public final ShortBuffer2 allocateShorts(final long length, final boolean allowFallback, final short fillValue) {
        return (ShortBuffer2) createBuffer(new BufferFactory<Short>() {
            @Override
            public LazyBuffer<Short> create() {
                return new ShortBuffer2(ByteFormatter.newKey(), MemoryScope.this, length, allowFallback, fillValue);
            }
        });
    }

    public final ShortBuffer2 allocateShorts(Rectangle2 bounds) {
        // Passes bounds.Clone() rather than the caller's instance, while the three-argument
        // overload passes its rectangle as given.
        return allocateShorts(bounds.Clone(), false);
    }

    public final ShortBuffer2 allocateShorts(Rectangle2 bounds, boolean allowFallback) {
        return allocateShorts(bounds.Clone(), allowFallback, (short) 0);
    }

    public final ShortBuffer2 allocateShorts(final Rectangle2 bounds, final boolean allowFallback, final short fillValue) {
        return (ShortBuffer2) createBuffer(new BufferFactory<Short>() {
            @Override
            public LazyBuffer<Short> create() {
                return new ShortBuffer2(ByteFormatter.newKey(), MemoryScope.this, bounds, allowFallback, fillValue);
            }
        });
    }

    /**
     * Copies all elements, starting from offset 0.
     */
    public final ComponentBuffer copyComponents(ComponentBuffer collection) {
        int count = collection.size();
        return copyComponents(collection, 0, count);
    }

    /**
     * Same validation and heap-first rule with stream fallback as copyBytes, using a short array;
     * count is already an int, so the cast changes nothing.
     */
    public final ComponentBuffer copyComponents(ComponentBuffer collection, int offset, int count) {
        if (collection == null) {
            throw new ArgumentNullException(COLLECTION_PARAM, NULL_SOURCE_MESSAGE);
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException(OFFSET_PARAM, OFFSET_BOUND_MESSAGE);
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException(COUNT_PARAM, COUNT_NEGATIVE_MESSAGE);
        }

        if (isLimited()) {
            return createStreamComponents(collection, offset, count);
        }
        ShortArray buffer = null;
        try {
            short[] shorts = new short[(int) count];
            ShortArray copy = new ShortArray(shorts);
            ShortBuffer2.copyBlock(collection, offset, copy, 0L, count);
            buffer = copy;
        } catch (OutOfMemoryError e) {
            Console.writeLine(StringHelper.format("Allocated stream collection of short with {0} elements (copying)", new Object[]{collection.size()}));
        }

        if (buffer != null) {
            return buffer;
        }

        return createStreamComponents(collection, offset, count);
    }

    /**
     * Same lazy container and end-of-stream offset as the other stream helpers, with the source
     * range passed to ComponentStreamBuffer.
     */
    private synchronized ComponentBuffer createStreamComponents(ComponentBuffer collection, int offset, int count) {
        verifyNotDisposed();
        if (streamContainer == null) {
            StreamContainerProvider provider = new StreamContainerProvider(DefaultStorage.createStorage(), true);
            streamContainer = provider.getStreamContainer();
        }

        DataStream stream = streamContainer.openStream();
        long idx = stream.getLength();
        stream.setPosition(idx);
        return new ComponentStreamBuffer(collection, offset, count, stream, idx);
    }

    /**
     * Static and not tied to any scope or limit: a heap array is tried, and OutOfMemoryError gives
     * a fixed-size LargeDoubleArray of the same length instead. The length is narrowed to int for
     * the heap attempt only.
     */
    public static DoubleArrayView allocateDoubles(long length) {
        try {
            double[] doubles = new double[(int) length];
            return new DoubleArray(doubles);
        } catch (OutOfMemoryError e) //out of memory
        {
            LargeDoubleArray result = new LargeDoubleArray(length);
            result.setFixedSize(true);
            return result;
        }
    }

    /**
     * Arrays.fill is skipped for a zero fill value because new Java arrays already hold 0.0.
     */
    public static DoubleArrayView allocateDoubles(long length, double fillValue) {
        try {
            double[] bytes = new double[(int) length];
            if (fillValue != 0) {
                Arrays.fill(bytes, fillValue);
            }

            return new DoubleArray(bytes);
        } catch (OutOfMemoryError e) //out of memory
        {
            LargeDoubleArray result = new LargeDoubleArray(length, fillValue);
            result.setFixedSize(true);
            return result;
        }
    }

    /**
     * Halves desiredCount until count times element size fits the processor's buffer length. With
     * a limit of 1000 and 4-byte elements, 1000 becomes 500 (2000 bytes, too big), then 250 (1000
     * bytes, fits), so 250 is returned. If even a count of 1 does not fit, the processor is
     * released and 0 is returned; a limit of 0 means no limit and returns desiredCount unchanged.
     */
    public final <T> long getMaxCount(Class<T> clazz, long desiredCount, Object processor) {
        long limit = getProcessorBufferLength(processor);
        if (limit == 0) {
            return desiredCount;
        }

        int elementSize = TypeSizes.sizeOf(clazz);
        while (desiredCount * elementSize > limit) {
            if (desiredCount > 1) {
                desiredCount /= 2;
            } else {
                releaseProcessor(processor);
                return 0;
            }
        }

        return desiredCount;
    }

    /**
     * Resolves the element size from the class and delegates to the size-based overload.
     */
    public Rectangle2 fitRegion(Class<?> clazz, Rectangle2 desiredRegion, Object processor) {
        return fitRegion(TypeSizes.sizeOf(clazz), desiredRegion, processor);
    }

    /**
     * Shrinks the region by halving its height down to 1 and only then its width, keeping left and
     * top. For a 100 by 100 region of 4-byte elements under a 10000-byte limit, height goes 100,
     * 50, 25, and 25 times 100 times 4 is 10000, which fits, giving 100 by 25. If a 1 by 1 region
     * still does not fit, the processor is released and an empty rectangle is returned.
     */
    public Rectangle2 fitRegion(int elementSize, Rectangle2 desiredRegion, Object processor) {
        long limit = getProcessorBufferLength(processor);
        if (limit == 0) {
            return desiredRegion;
        }

        int width = desiredRegion.getWidth();
        int height = desiredRegion.getHeight();

        // Cast to long before multiplying so large regions do not overflow int.
        while ((long) width * height * elementSize > limit) {
            if (height > 1) {
                height /= 2;
            } else if (width > 1) {
                width /= 2;
            } else {
                releaseProcessor(processor);
                return Rectangle2.getEmpty();
            }
        }

        return new Rectangle2(desiredRegion.getLeft(), desiredRegion.getTop(), width, height);
    }

    /**
     * Returns 0 when no effective limit applies, which callers treat as no cap. Otherwise it
     * returns the length of the processor's existing buffer, or registers a new one and rebalances
     * the tree, after which the length set by applyBufferLimit is returned.
     */
    public final long getProcessorBufferLength(Object processor) {
        if (processor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        if (getEffectiveMemoryLimit() <= 0) {
            return 0L;
        }

        synchronized (rootScope) {
            StreamBackedResource buffer = processorBuffers.find(processor);
            if (buffer != null) {
                return buffer.getLength();
            }

            UnboundedStreamResource unboundedStreamResource = new UnboundedStreamResource(ByteFormatter.newKey(), this);
            processorBuffers.set(processor, unboundedStreamResource);

            // If rebalancing fails, the new resource is removed from processorBuffers and disposed.
            try {
                rootScope.applyLimit();
                return unboundedStreamResource.getLength();
            } catch (OutOfMemoryException e) {
                processorBuffers.remove(processor);
                unboundedStreamResource.dispose();
                throw e;
            }
        }
    }

    /**
     * Does nothing for an unregistered processor; otherwise removes its buffer and rebalances so
     * the freed share goes to the remaining buffers.
     */
    public final void releaseProcessor(Object processor) {
        if (processor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        synchronized (rootScope) {
            if (!processorBuffers.containsKey(processor)) {
                return;
            }

            processorBuffers.remove(processor);
            // Java monitors are reentrant, so this inner lock on rootScope acquires nothing new.
            synchronized (rootScope) {
                rootScope.applyLimit();
            }
        }
    }

    /**
     * Walks up to the root, combining limits with minPositive. With the root at 0, a parent at 512
     * and this scope at 256, the result is 256; with this scope at 0 it is 512.
     */
    public final int getEffectiveMemoryLimit() {
        if (parent == null) {
            return memoryLimit;
        }

        return minPositive(parent.getEffectiveMemoryLimit(), memoryLimit);
    }

    /**
     * Prints this scope's effective limit and own-buffer count, then appends each live child's
     * text on a new tab-indented line, which recurses through the subtree.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringHelper.format("Scope memory limit: {0} Mb, number of own buffers: {1}", new Object[]{getEffectiveMemoryLimit(), ownBuffers.count()}));
        Iterator<MemoryScope> iterator = childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryScope scope = iterator.next();
                if (!scope.getDisposed()) {
                    builder.append("\n\t").append(scope);
                }
            }
        } finally {
            // Disposes the iterator only when it implements Disposable; the same pattern follows
            // every iteration over a cache below.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }

        }

        return builder.toString();
    }

    /**
     * Searches own buffers first, then processor buffers by the resource key, then each child
     * recursively, stopping at the first match. A match in own buffers or in a child triggers a
     * rebalance, while removing a processor entry returns the removal result directly.
     */
    public final boolean releaseBuffersFor(ByteFormatter key) {
        synchronized (rootScope) {
            if (ownBuffers.remove(key)) {
                rootScope.applyLimit();
                return true;
            }

            Object processorKey = null;
            for (Map.Entry<Object, StreamBackedResource> entry : processorBuffers) {
                if (entry.getValue().getKey().equals(key)) {
                    processorKey = entry.getKey();
                    break;
                }
            }

            if (processorKey != null) {
                return processorBuffers.remove(processorKey);
            }

            for (MemoryScope scope : childScopes.values()) {
                if (scope.releaseBuffersFor(key)) {
                    rootScope.applyLimit();
                    return true;
                }

            }
            return false;
        }
    }

    /**
     * runtime.maxMemory() - totalMemory() + freeMemory() is the heap the JVM can still hand out.
     * With a maximum of 1000 MB, 800 MB reserved and 50 MB free that is 250 MB, a ratio of 0.25,
     * so a collection is requested; with 100 MB free the ratio is exactly 0.3 and nothing happens.
     * Unlimited scopes never request one.
     */
    public final void collectIfLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        double total = (double) runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        double ratio = total / runtime.maxMemory();
        if (ratio < 0.3 && getEffectiveMemoryLimit() > 0) {
            GcThrottle.requestCollection();
        }
    }

    /**
     * Disposes this scope's stream container first, then each child scope, which runs their own
     * disposal, then each own buffer, before the base class cleanup.
     */
    @Override
    protected void releaseManagedResources() {
        if (streamContainer != null) {
            streamContainer.dispose();
        }
        Iterator<MemoryScope> iterator = childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryScope scope = iterator.next();
                scope.dispose();
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }

        }

        Iterator<StreamBackedResource> bufferIterator = ownBuffers.values().iterator();
        try {
            while (bufferIterator.hasNext()) {
                StreamBackedResource buffer = bufferIterator.next();
                buffer.dispose();
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(bufferIterator, Disposable.class)) {
                ((Disposable) (bufferIterator)).dispose();
            }

        }

        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // The root scope has no parent to detach from
        if (key.equals(rootScope.key)) {
            return;
        }

        // getAndSet lets only the first caller detach from the parent and release buffers, even
        // when disposal is reached more than once or from several threads.
        if (disposing.getAndSet(ONE) == ZERO) {
            // Removing this scope from its parent rebalances the tree without it.
            parent.removeChild(this);
            releaseChildBuffers();
        }

        super.releaseUnmanagedResources();
    }

    /**
     * The buffer is registered before applyLimit so that the rebalance includes it. If rebalancing
     * fails, the new buffer is removed and disposed before rethrowing.
     */
    private <T> LazyBuffer<T> createBuffer(BufferFactory<T> factory) {
        // The root lock makes creation, registration and rebalance one step for other threads
        // working on the tree.
        synchronized (rootScope) {
            LazyBuffer<T> result = factory.create();
            ownBuffers.add(result.getKey(), result);
            try {
                rootScope.applyLimit();
            } catch (OutOfMemoryError | RuntimeException e) {
                ownBuffers.remove(result.getKey());
                result.dispose();
                throw e;
            }

            return result;
        }
    }

    /**
     * Called by a child being disposed; the rebalance lets the remaining buffers take the child's
     * share.
     */
    private void removeChild(MemoryScope scope) {
        synchronized (rootScope) {
            childScopes.remove(scope.key);
            rootScope.applyLimit();
        }
    }

    /**
     * Disposes every own buffer of this scope and all its descendants and clears their maps,
     * without disposing the descendant scopes themselves.
     */
    private void releaseChildBuffers() {
        synchronized (rootScope) {
            for (StreamBackedResource resource : ownBuffers.values()) {
                ownBuffers.remove(resource.getKey());
                resource.dispose();
            }
            ownBuffers.clear();

            for (MemoryScope scope : childScopes.values()) {
                scope.releaseChildBuffers();
            }

            childScopes.clear();
        }
    }

    /**
     * Total bytes the subtree would use if each scope holding buffers got one share of
     * desiredSize, capped by its limit in megabytes; children are capped by minPositive of the
     * inherited limit and their own. For example, desiredSize 100 MB, this scope at 512 MB with
     * buffers and one child at 50 MB with buffers gives 100 MB plus 50 MB. Called with desiredSize
     * 1 and a positive limit, each scope with buffers adds exactly 1, so 0 means no scope in the
     * subtree holds a buffer.
     */
    private double weightedSize(double desiredSize, final int limit) {
        double size = 0;
        if (countBuffers() > 0) {
            size = MathUtils.min(megabytesToBytes(limit), desiredSize);
        }

        Iterator<MemoryScope> iterator = childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryScope scope = iterator.next();
                size += scope.weightedSize(desiredSize, minPositive(limit, scope.memoryLimit));
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }

        }

        return size;
    }

    /**
     * Sum of own buffer sizes if each were capped at desiredMaxSize, where a negative maximum
     * length counts as the full cap. With a 10 MB cap and buffers whose maximums are 4 MB, -1 and
     * 20 MB, the sum is 4 + 10 + 10 = 24 MB. Processor buffers are not part of this sum.
     */
    private double sumOwnBuffers(double desiredMaxSize) {
        double sum = 0;
        Iterator<StreamBackedResource> iterator = ownBuffers.values().iterator();
        try {
            while (iterator.hasNext()) {
                StreamBackedResource resource = iterator.next();
                long length = resource.getMaxLength();
                if (length < 0) {
                    sum += desiredMaxSize;
                } else {
                    sum += MathUtils.min(length, desiredMaxSize);
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }

        }

        return sum;
    }

    /**
     * Tightens the incoming byte limit by this scope's own limit, gives this scope's buffers the
     * size found by solveLimit, and passes the tightened limit to every child. For example, 300 MB
     * arriving at a scope limited to 100 MB becomes 100 MB for it and its children; a scope at 0
     * passes the 300 MB on unchanged.
     */
    private void distributeLimit(long maxLimit) {
        maxLimit = minPositiveLong(maxLimit, megabytesToBytes(memoryLimit));
        if (countBuffers() > 0) {
            applyBufferLimit(ValueConverter.doubleToLong(solveLimit(maxLimit)));
        }

        Iterator<MemoryScope> iterator = childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryScope scope = iterator.next();
                scope.distributeLimit(maxLimit);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }

        }
    }

    /**
     * Runs BrentSolver on sumOwnBuffers as a function of the per-buffer cap. A NaN result falls
     * back to using the limit itself as the cap, and an exception is thrown when the buffers would
     * still exceed the limit at that cap.
     */
    private double solveLimit(final long limit) {
        double sol = BrentSolver.solve(new BrentSolver.UnivariateFunction() {
            @Override
            public double value(double x) {
                return sumOwnBuffers(x);
            }
        }, 10, limit, limit, 10);

        if (DoubleFormatter.isNaN(sol)) {
            sol = limit;
            if (sumOwnBuffers(sol) > limit) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringHelper.format("Error in the redistribution of memory between buffers.\n" + "Desired limit value: {0} Mb;\n" + "MemMgr scope:\n{1}", new Object[]{limit, this}));
            }
        }
        return sol;
    }

    /**
     * A starting value of 0 means only the scope's own memoryLimit decides whether it is limited
     * and by how much.
     */
    private void applyLimit() {
        redistribute(0);
    }

    private void redistribute(int desiredMaxSize) {
        // Held in an array so the anonymous function below can read it; for example, a scope at 0
        // that receives 256 from its parent uses 256.
        final int[] maxSize = new int[]{minPositive(memoryLimit, desiredMaxSize)};
        // An unlimited scope, or one with no buffers anywhere in its subtree, removes all size caps
        // (length 0) on its buffers. It then recurses so that children can still apply their own limits.
        if (maxSize[0] <= 0 || weightedSize(1, maxSize[0]) == 0) {
            applyBufferLimit(0);
            Iterator<MemoryScope> iterator = childScopes.values().iterator();
            try {
                while (iterator.hasNext()) {
                    MemoryScope scope = iterator.next();
                    scope.redistribute(maxSize[0]);
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) (iterator)).dispose();
                }

            }
            return;
        }

        // Find the per-buffer size whose total over the scope tree fits the limit
        final long maxBytes = megabytesToBytes(maxSize[0]);
        // The solver starts from BLOCK_SIZE megabytes in bytes; a NaN result falls back to that
        // same size and throws if the subtree would then exceed maxBytes.
        double initialSize = megabytesToBytes(BLOCK_SIZE);
        double sol = BrentSolver.solve(new BrentSolver.UnivariateFunction() {
            @Override
            public double value(double x) {
                return weightedSize(x, maxSize[0]);
            }
        }, 10, initialSize, maxBytes, 10);

        if (DoubleFormatter.isNaN(sol)) {
            sol = megabytesToBytes(BLOCK_SIZE);
            if (weightedSize(sol, maxSize[0]) > maxBytes) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringHelper.format("Error in the redistribution of memory.\n" + "Desired limit value: {0} Mb;\n" + "MemMgr scope:\n{1}", new Object[]{maxSize[0], this}));
            }
        }

        // The solved size is passed down as a byte limit, which each scope tightens in
        // distributeLimit; this scope's caches are purged afterwards.
        distributeLimit(ValueConverter.doubleToLong(sol));
        purgeDeadEntries();
    }

    /**
     * A size of zero removes the cap, as redistribute uses it; disposed buffers are skipped and
     * keep their length.
     */
    private void applyBufferLimit(long desiredSize) {
        for (StreamBackedResource resource : ownBuffers.values()) {
            if (!resource.getDisposed()) {
                resource.setLength(desiredSize);
            }
        }

        for (StreamBackedResource resource : processorBuffers.values()) {
            if (!resource.getDisposed()) {
                resource.setLength(desiredSize);
            }
        }
    }

    /**
     * Purges only this scope's two caches, not those of its children.
     */
    private void purgeDeadEntries() {
        ownBuffers.purgeDeadEntries();
        childScopes.purgeDeadEntries();
    }

    /**
     * Throws if disposed; uses the same lazily created container and end-of-stream offset as the
     * other stream helpers, with the fill value passed to the list.
     */
    private synchronized <T> ArrayAccessor<T> createStreamArray(Class<T> clazz, int length, T fillValue) {
        verifyNotDisposed();

        if (streamContainer == null) {
            StreamContainerProvider provider = new StreamContainerProvider(DefaultStorage.createStorage(), true);
            streamContainer = provider.getStreamContainer();
        }

        DataStream stream = streamContainer.openStream();
        long offset = stream.getLength();
        stream.setPosition(offset);
        return new FixedSizeList<T>(clazz, length, fillValue, stream, offset);
    }

    /**
     * Like createStreamArray, but the list is built from a source range instead of a fill value.
     */
    private synchronized <T> ArrayAccessor<T> createStreamArrayFrom(Class<T> clazz, ArrayAccessor<T> collection, int offset, int count) {
        verifyNotDisposed();

        if (streamContainer == null) {
            StreamContainerProvider provider = new StreamContainerProvider(DefaultStorage.createStorage(), true);
            streamContainer = provider.getStreamContainer();
        }

        DataStream stream = streamContainer.openStream();
        long idx = stream.getLength();
        stream.setPosition(idx);
        return new FixedSizeList<T>(clazz, collection, offset, count, stream, idx);
    }

    /**
     * Each scope reports its own effective limit and then recurses, because a child's effective
     * limit depends on its ancestors.
     */
    private void notifyUsageChanged() {
        if (usageListener != null) {
            usageListener.onChanged(this, new Descriptor(getEffectiveMemoryLimit()));
        }
        Iterator<MemoryScope> iterator = childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryScope scope = iterator.next();
                scope.notifyUsageChanged();
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }

        }
    }

    /**
     * Lets createBuffer construct the buffer inside its lock, so construction, registration and
     * rebalance happen together.
     */
    private interface BufferFactory<T> {
        LazyBuffer<T> create();
    }
}
