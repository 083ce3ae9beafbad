package com.belvovio.metadata.internal.core.graphics.imaging.internal.memory;

import com.belvovio.metadata.internal.core.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.graphics.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ResourceException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layout.MemoryLayout;
import com.belvovio.metadata.internal.buffer.proxy.BufferBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.ByteStreamArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.FloatArray;
import com.belvovio.metadata.internal.buffer.proxy.FloatBuffer2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.FloatStreamArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.IntArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.LongBufferProxy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.ResizableBufferBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.ResizableMemoryBuffer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.ShortBufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.StreamInt32List;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.ByteString;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.Console;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.types.TypeDefaults;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.types.TypeSizes;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.intarrays.IntStreamArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.TempPath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.MemoryCleaner;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.WeakListener;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.planes.BytePlane;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.planes.FloatPlane;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.rootfinding.RootFinder;
import com.belvovio.metadata.internal.core.graphics.imaging.sources.TempFileSource;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents a composite buffer manager, which in the general case communicates with hardware to allocate memory. Each
 * manager can create child managers to allocate subblocks of the parent manager.
 * <p>
 * In general, the buffer allocation or its expansion leads to the queries to the operating system, during which it may
 * slow down because of the need to start data exchange with the external memory (HDD), and in case of not having not
 * enough physical memory, it may crash when calling the memory allocation function.
 * </p><p>
 * To limit the allocated memory and slow down the system, the call <c>new Buffer{T}(capacity).</c> it is recommended to
 * replace by methods of scope {@link ImageOptions} . So method {@link ImageOptions#createBuffer} controls not only on
 * allocated memory by this buffer, but also the total amount of memory used in this scope.
 * </p><p>
 * Memory limit is <c>MemoryLimit</c> property, which makes sense solely for limited scopes. To initialize and start
 * working with a limited scope, it is enough to create a scope from the root scope and set the <c>MemoryLimit</c>
 * value. By default, the root scope is limitless <c>MemoryLimit = 0</c> .
 * </p>
 */
public class ImageOptions extends TextFormatBase {
    /**
     * Root scope. Used for creation only buffers. Perfect for limitless scopes
     */
    public static final ImageOptions root = new ImageOptions(null);
    private static final MemoryLayout defaultLayout = MemoryLayout.FlatArray;

    private final ImageOptions parent;
    /**
     * Child scopes, keyed by each child's own key.
     */
    private final TableReader<ByteString, ImageOptions> children;
    /**
     * A unique key per scope. It also tells the root apart during disposal.
     */
    private final ByteString key = ByteString.newKey();

    /**
     * Buffers made by this scope, keyed by their resource key.
     */
    private final TableReader<ByteString, ResizableBufferBase> ownBuffers;

    /**
     * One resizable buffer per processor object, keyed by that object.
     */
    private final RowGrid<Object, ResizableBufferBase> processorBuffers;

    /*
        Internal field contains value that indicate state of object disposing. Disposing
        object is dangerous (and value used with Atomic as safe switch) that's why disposing
        can be performed only once. This property provide once-only disposing.
     */
    private final AtomicInteger disposeState = new AtomicInteger(0);
    /**
     * The limit is in megabytes. Zero or negative means unlimited.
     */
    private int memoryLimit;
    /**
     * Created on first stream-backed allocation and disposed with the scope.
     */
    private ParagraphFormat storage;
    private final ResultCallback<MemoryLimitChanged> listener;
    private final List<WeakReference<ResultCallback<MemoryLimitChanged>>> listeners = new ArrayList<>();

    /**
     * Creates scoped buffer manager instance.
     */
    private ImageOptions(ImageOptions parent) {
        this.parent = parent;
        this.children = new TableReader<>();
        this.ownBuffers = new TableReader<>();
        // Fields are set only here. The constructor is private, so scopes come only from root and
        // createChild.
        this.processorBuffers = new RowGrid<Object, ResizableBufferBase>();
        this.listener = new BroadcastListener(this.listeners);
    }

    /**
     * Convert megabytes to byte-count.
     *
     * @return The Bytes
     */
    public static long megabytesToBytes(int megabytes) {
        // The cast to long comes before the multiply. For example, 2048 MB would overflow int,
        // while as long it gives 2147483648 bytes.
        return ((long) megabytes) * 1024 * 1024;
    }

    /**
     * Combine two limitations into one.
     *
     * @param limitB Second limitation.
     * @return The limitation.
     */
    public static int combineLimits(final int limitA, final int limitB) {
        // A non-positive value means "no limit". For example, (0, 5) gives 5, (0, -3) gives 0, (8,
        // 0) gives 8 and (8, 5) gives 5. The result is never negative.
        if (limitA <= 0) {
            return MathHelper.max(limitB, 0);
        }

        if (limitB <= 0) {
            return limitA;
        }

        return MathHelper.min(limitA, limitB);
    }

    /**
     * Combine two limitations into one.
     *
     * @param limitB Second limitation.
     * @return The limitation.
     */
    public static long combineLimits(final long limitA, final long limitB) {
        // Same rules as the int overload, used here with byte counts.
        if (limitA <= 0) {
            return MathHelper.max(limitB, 0);
        }

        if (limitB <= 0) {
            return limitA;
        }

        return MathHelper.min(limitA, limitB);
    }

    public synchronized void addListener(final ResultCallback<MemoryLimitChanged> listener) {
        synchronized (this.listeners) {
            // Listeners are held only through weak references, so a caller must keep its own
            // reference for the listener to stay registered.
            this.listeners.add(new WeakListener(listener, this.listeners));
        }
    }

    public synchronized void removeListener(final ResultCallback<MemoryLimitChanged> listener) {
        synchronized (this.listeners) {
            WeakReference<ResultCallback<MemoryLimitChanged>> match = null;
            for (WeakReference<ResultCallback<MemoryLimitChanged>> item : this.listeners) {
                // Matching is by identity. Only the first match is removed, and an unknown
                // listener is ignored.
                if (item.get() == listener) {
                    match = item;
                    break;
                }
            }

            if (match != null) {
                this.listeners.remove(match);
            }
        }
    }

    /**
     * Allocates byte collection with preliminary clearance.
     *
     * @param length The length.
     * @return The IByteCollection.
     */
    public ByteSource allocateByteCollection(final int length) {
        if (this.isLimited()) {
            return this.allocateByteStorage(length);
        }

        try {
            // Unlimited scopes try a plain array first. An OutOfMemoryError during that allocation
            // falls back to the scope's temp-file storage.
            return new BytePlane(new byte[length]);
        } catch (final OutOfMemoryError error) {
            // In case of OutOfMemoryException during allocation byte[] member is changing to complex storage
            return this.allocateByteStorage(length);
        }
    }

    /**
     * Allocate required buffer when extra memory is needed
     *
     * @param lengths The length of target collection.
     * @return Assigned byte source
     */
    private synchronized ByteSource allocateByteStorage(final int lengths) {
        this.verifyNotDisposed();

        // One temp-file storage is created lazily per scope and shared by every stream-backed
        // collection of that scope.
        if (this.storage == null) {
            final ParagraphFormat current = new TempFileSource(TempPath.create(), true).create();
            this.storage = current;
        }

        final Stream2 stream = this.storage.getBaseStream();
        final long end = stream.getLength();
        // Each new collection is appended at the current end of the shared stream, so it never
        // overlaps earlier ones.
        stream.setPosition(end);
        return new ByteStreamArray(lengths, stream, end, (byte) 0);
    }

    /**
     * Returns or sets allowable scope memory. The property is available only for limited scope. If equals zero, the
     * scope is called unlimited.
     */
    public final int getMemoryLimit() {
        return this.memoryLimit;
    }

    /**
     * Returns or sets allowable scope memory. The property is available only for limited scope. If equals zero, the
     * scope is called unlimited.
     */
    public final void setMemoryLimit(final int value) {
        synchronized (ImageOptions.root) {
            // The value 0 and any negative value both mean unlimited, so switching between them is
            // not a change. Nothing is rebalanced or notified in that case.
            if (value == this.memoryLimit || value <= 0 && this.memoryLimit <= 0) {
                return;
            }

            this.memoryLimit = value;
            // The whole tree is rebalanced from root, because a change here alters the shares of
            // parent and sibling buffers as well. Listeners are then told the new effective limit.
            ImageOptions.root.rebalance();
            this.notifyListeners();
        }
    }

    /**
     * Returns value that indicate if current scope limited. Check this property to avoid exhausting hardware memory.
     * Note, if scope is limited {@link ImageOptions#allocateByteCollection} method allocate stream collection which is
     * not so productive as in memory.
     */
    public final boolean isLimited() {
        // A scope is limited if it or any ancestor has a positive limit, not only when its own
        // memoryLimit is set.
        return this.getEffectiveLimit() > 0;
    }

    /**
     * Returns set of all child managers.
     */
    public final ObjectList<ImageOptions> getChildren() {
        synchronized (ImageOptions.root) {
            final ObjectList<ImageOptions> result = new ObjectList<ImageOptions>();
            for (final ImageOptions child : this.children.values()) {
                result.add(child);
            }

            return result;
        }
    }

    /**
     * Gets the buffer count.
     *
     * @return The buffer count.
     */
    public final int getBufferCount() {
        synchronized (ImageOptions.root) {
            // Counts own buffers and registered processors together. Either kind makes a scope
            // take part in redistribution.
            return this.ownBuffers.size() + this.processorBuffers.size();
        }
    }

    /**
     * Creates a inner scope manager for current manager.
     *
     * @return The IStorageManager.
     */
    public final ImageOptions createChild() {
        // A child can only be made here, so every non-root scope has a parent that lists it in its
        // children table under the child's key.
        synchronized (ImageOptions.root) {
            final ImageOptions result = new ImageOptions(this);
            this.children.put(result.key, result);
            return result;
        }
    }

    /**
     * Creates a new buffer.
     *
     * @param capacity      The capacity. In case of buffer created on non-limited scope capacity is not use. Otherwise
     *                      this value is use to calculate allocated size.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer.
     */
    public final <T> BufferBase<T> createBuffer(Class<T> type, final int capacity, final boolean withStreaming) {
        return this.createBuffer(type, capacity, withStreaming, TypeDefaults.<T>defaultFor(type), ImageOptions.defaultLayout);
    }

    /**
     * Creates a new buffer.
     *
     * @param capacity      The capacity. In case of buffer created on non-limited scope capacity is not use. Otherwise
     *                      this value is use to calculate allocated size.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer.
     */
    public final <T> BufferBase<T> createBuffer(final Class<T> adata, final int capacity, final boolean withStreaming, final T defaultValue, final MemoryLayout layout) {
        // Primitive class tokens are boxed so that, for example, int.class and Integer.class make
        // the same buffer type.
        final Class<T> type = TypeUtils.boxedType(adata);
        return this.registerBuffer(new BufferFactory<T>() {
            @Override
            public BufferBase<T> create() {
                // Every buffer gets a fresh key, which it exposes through getResources() and which
                // releaseBuffer looks up.
                return new BufferBase<T>(type, ByteString.newKey(), ImageOptions.this, capacity, withStreaming, defaultValue, layout);
            }
        });
    }

    /**
     * Creates a new byte stream object according to limitations.
     *
     * @param capacity The capacity of buffer.
     * @return The IBuffer{T}.
     */
    public final BufferProxy createByteStream(final long capacity) {
        return this.createByteStream(capacity, false, Byte.valueOf((byte) 0), ImageOptions.defaultLayout);
    }

    /**
     * Creates a new byte stream object according to limitations.
     *
     * @param capacity      The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final BufferProxy createByteStream(final long capacity, final boolean withStreaming) {
        return this.createByteStream(capacity, withStreaming, Byte.valueOf((byte) 0), ImageOptions.defaultLayout);
    }

    /**
     * Creates a new byte stream object according to limitations.
     *
     * @param capacity      The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final BufferProxy createByteStream(final long capacity, final boolean withStreaming, final Byte defaultValue, final MemoryLayout layout) {
        // The cast holds only because this factory builds a BufferProxy. Each typed creator below
        // keeps its cast and its factory matched in the same way.
        return (BufferProxy) this.registerBuffer(new BufferFactory<Byte>() {
            @Override
            public BufferBase<Byte> create() {
                return createByteStream();
            }

            public BufferProxy createByteStream() {
                return new BufferProxy(ByteString.newKey(), ImageOptions.this, capacity, withStreaming, defaultValue, layout);
            }
        });
    }

    /**
     * Creates a new byte stream object according to limitations.
     *
     * @param area          The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final BufferProxy createByteStream(final DoubleIntPair area, final boolean withStreaming, final byte defaultValue, final MemoryLayout layout) {
        return (BufferProxy) this.registerBuffer(new BufferFactory<Byte>() {
            @Override
            public BufferBase<Byte> create() {
                return createByteStream();
            }

            public BufferProxy createByteStream() {
                return new BufferProxy(ByteString.newKey(), ImageOptions.this, area, withStreaming, Byte.valueOf(defaultValue), layout);
            }
        });
    }

    /**
     * Creates a new byte stream object according to limitations.
     *
     * @param area The capacity of buffer.
     * @return The IBuffer{T}.
     */
    public final BufferProxy createByteStream(final DoubleIntPair area) {
        return this.createByteStream(area, false);
    }

    /**
     * Creates a new byte stream object according to limitations.
     *
     * @param area          The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final BufferProxy createByteStream(final DoubleIntPair area, final boolean withStreaming) {
        return this.createByteStream(area, withStreaming, (byte) 0, ImageOptions.defaultLayout);
    }

    /**
     * Creates a new int stream object according to limitations.
     *
     * @param capacity The capacity of buffer.
     * @return The IBuffer{T}.
     */
    public final IntBufferProxy createIntStream(final long capacity) {
        return this.createIntStream(capacity, false);
    }

    /**
     * Creates a new int stream object according to limitations.
     *
     * @param capacity      The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final IntBufferProxy createIntStream(final long capacity, final boolean withStreaming) {
        return this.createIntStream(capacity, withStreaming, 0, ImageOptions.defaultLayout);
    }

    /**
     * Creates a new int stream object according to limitations.
     *
     * @param area The capacity of buffer.
     * @return The IBuffer{T}.
     */
    public final IntBufferProxy createIntStream(final DoubleIntPair area) {
        return createIntStream(area, false, Integer.valueOf(0), ImageOptions.defaultLayout);
    }

    public IntBufferProxy createIntStream(final DoubleIntPair area, final boolean withStreaming) {
        return createIntStream(area, withStreaming, Integer.valueOf(0), ImageOptions.defaultLayout);
    }

    public IntBufferProxy createIntStream(final DoubleIntPair area, final boolean withStreaming, final Integer defaultValue, final MemoryLayout layout) {
        return (IntBufferProxy) this.registerBuffer(new BufferFactory<Integer>() {
            @Override
            public BufferBase<Integer> create() {
                return createIntStream();
            }

            public IntBufferProxy createIntStream() {
                return new IntBufferProxy(ByteString.newKey(), ImageOptions.this, area, withStreaming, defaultValue, layout);
            }
        });
    }

    /**
     * Creates a new int stream object according to limitations.
     *
     * @param capacity      The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final IntBufferProxy createIntStream(final long capacity, final boolean withStreaming, final int defaultValue, final MemoryLayout layout) {
        return (IntBufferProxy) this.registerBuffer(new BufferFactory<Integer>() {
            @Override
            public BufferBase<Integer> create() {
                return createIntStream();
            }

            public IntBufferProxy createIntStream() {
                return new IntBufferProxy(ByteString.newKey(), ImageOptions.this, capacity, withStreaming, Integer.valueOf(defaultValue), layout);
            }
        });
    }

    /**
     * Creates a new long stream object according to limitations.
     *
     * @param capacity      The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final LongBufferProxy createLongStream(final long capacity, final boolean withStreaming) {
        return this.createLongStream(capacity, withStreaming, 0, ImageOptions.defaultLayout);
    }

    /**
     * Creates a new long stream object according to limitations.
     *
     * @param area The capacity of buffer.
     * @return The IBuffer{T}.
     */
    public final LongBufferProxy createLongStream(final DoubleIntPair area) {
        return this.createLongStream(area, false, 0L, ImageOptions.defaultLayout);
    }

    public LongBufferProxy createLongStream(final DoubleIntPair area, final boolean withStreaming) {
        return this.createLongStream(area, withStreaming, 0L, ImageOptions.defaultLayout);
    }

    public LongBufferProxy createLongStream(final DoubleIntPair area, final boolean withStreaming, final Long defaultValue) {
        return this.createLongStream(area, withStreaming, defaultValue, ImageOptions.defaultLayout);
    }

    public LongBufferProxy createLongStream(final DoubleIntPair area, final boolean withStreaming, final Long defaultValue, final MemoryLayout layout) {
        return (LongBufferProxy) this.registerBuffer(new BufferFactory<Long>() {
            @Override
            public BufferBase<Long> create() {
                return createLongStream();
            }

            public LongBufferProxy createLongStream() {
                return new LongBufferProxy(ByteString.newKey(), ImageOptions.this, area, withStreaming, defaultValue, layout);
            }
        });
    }

    /**
     * Creates a new long stream object according to limitations.
     *
     * @param capacity      The capacity of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IBuffer{T}.
     */
    public final LongBufferProxy createLongStream(final long capacity, final boolean withStreaming, final long defaultValue, final MemoryLayout layout) {
        return (LongBufferProxy) this.registerBuffer(new BufferFactory<Long>() {
            @Override
            public BufferBase<Long> create() {
                return createLongStream();
            }

            public LongBufferProxy createLongStream() {
                return new LongBufferProxy(ByteString.newKey(), ImageOptions.this, capacity, withStreaming, Long.valueOf(defaultValue), layout);
            }
        });
    }

    /**
     * Creates a new buffer.
     *
     * @param type          The Type of data.
     * @param area          The area of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IGridBuffer{T}.
     */
    public final <T> BufferBase<T> createBuffer(final Class<T> type, final DoubleIntPair area, final boolean withStreaming) {
        return this.createBuffer(type, area, withStreaming, TypeDefaults.<T>defaultFor(type), ImageOptions.defaultLayout);
    }

    /**
     * Creates a new buffer.
     *
     * @param atype         The Type of data.
     * @param area          The area of buffer.
     * @param withStreaming If so and there is no opportunity to allocate memory stream allocate array will be used below.
     * @return The IGridBuffer{T}.
     */
    public final <T> BufferBase<T> createBuffer(final Class<T> atype, final DoubleIntPair area, final boolean withStreaming, final T defaultValue, final MemoryLayout layout) {
        return this.registerBuffer(new BufferFactory<T>() {
            @Override
            public BufferBase<T> create() {
                return new BufferBase<T>(TypeUtils.boxedType(atype), ByteString.newKey(), ImageOptions.this, area, withStreaming, defaultValue, layout);
            }
        });
    }

    /**
     * Allocates int collection with preliminary clearance.
     *
     * @param capacity The capacity. In case of buffer created on non-limited scope capacity is not use. Otherwise this
     *                 value is use to calculate allocated size.
     * @return The IIntCollection.
     */
    public final IntArray allocateIntCollection(final int capacity) {
        if (this.isLimited()) {
            return this.allocateIntStorage(capacity);
        }

        // The byte count is taken in long. For example, 600000000 ints need 2400000000 bytes,
        // which is beyond int range. If the check fails, the collection goes to temp-file storage
        // without trying an array.
        if (DataPoint3.get(0).canAllocate(capacity * 4L)) {
            try {
                return new IntStreamArray(new int[capacity]);
            } catch (final OutOfMemoryError error) {
                Console.writeLine(StringHelper.format("Allocated stream collection of integer with {0} elements", capacity));
            }
        }

        return this.allocateIntStorage(capacity);
    }

    /**
     * Allocate required buffer when extra memory is needed
     *
     * @param capacity The length of target collection.
     * @return Assigned int collection
     */
    private synchronized IntArray allocateIntStorage(final long capacity) {
        this.verifyNotDisposed();

        if (this.storage == null) {
            final ParagraphFormat current = new TempFileSource(TempPath.create(), true).create();
            this.storage = current;
        }

        final Stream2 current2 = this.storage.getBaseStream();
        final long end = current2.getLength();
        current2.setPosition(end);
        // Capacity arrives as an int from allocateIntCollection, so the narrowing cast keeps its
        // value on that path.
        return new StreamInt32List((int) capacity, current2, end, 0);
    }

    public final FloatBuffer2 createFloatStream(final long capacity, final boolean withStreaming, final float defaultValue) {
        return createFloatStream(capacity, withStreaming, defaultValue, ImageOptions.defaultLayout);
    }

    public final FloatBuffer2 createFloatStream(final long capacity, final boolean withStreaming, final float defaultValue, final MemoryLayout layout) {
        return (FloatBuffer2) this.registerBuffer(new BufferFactory<Float>() {
            @Override
            public BufferBase<Float> create() {
                return new FloatBuffer2(ByteString.newKey(), ImageOptions.this, capacity, withStreaming, defaultValue, layout);
            }
        });
    }

    /**
     * Allocates float collection with preliminary clearance.
     *
     * @param capacity The capacity. In case of buffer created on non-limited scope capacity is not use. Otherwise this
     *                 value is use to calculate allocated size.
     * @return The Float collection interface.
     */
    public final FloatArray allocateFloatCollection(final int capacity) {
        if (this.isLimited()) {
            return this.allocateFloatStorage(capacity);
        }

        if (DataPoint3.get(0).canAllocate(capacity * 4L)) {
            try {
                return new FloatPlane(new float[capacity]);
            } catch (final OutOfMemoryError error) {
                Console.writeLine(StringHelper.format("Allocated stream collection of float with {0} elements", capacity));
            }
        }

        return this.allocateFloatStorage(capacity);
    }

    /**
     * Allocate required buffer when extra memory is needed
     *
     * @param capacity The length of target collection.
     * @return Assigned float collection
     */
    private synchronized FloatArray allocateFloatStorage(final long capacity) {
        this.verifyNotDisposed();

        if (this.storage == null) {
            final ParagraphFormat current = new TempFileSource(TempPath.create(), true).create();
            this.storage = current;
            // On first creation the storage length is set from the requested capacity before the
            // stream end is read.
            this.storage.setLength(capacity);
        }

        final Stream2 current2 = this.storage.getBaseStream();
        final long end = current2.getLength();
        current2.setPosition(end);
        return new FloatStreamArray((int) capacity, current2, end);
    }

    /**
     * Allocate required buffer when extra memory is needed.
     *
     * @param source The source collection
     * @param offset The offset in source collection
     * @param count  The length of target collection.
     * @return Assigned byte source
     */
    public final ByteSource copyCollection(final ByteSource source, final long offset, final long count) {
        // Null source, negative offset and negative count are rejected before anything is
        // allocated. A count of 0 is allowed.
        if (source == null) {
            throw new ArgumentNullException("collection", "Source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentException("offset", "offset is less than the lower bound of specified collection.");
        }

        if (count < 0) {
            throw new ArgumentException("count", "count is less than zero.");
        }

        // Counts above Integer.MAX_VALUE cannot fit one array and always go to stream storage. So
        // do all counts in a limited scope.
        if (!this.isLimited() && count <= Integer.MAX_VALUE) {
            try {
                final ByteSource result = new BytePlane(new byte[(int) count]);
                BufferProxy.copyRange(source, offset, result, 0, count);
                return result;
            } catch (final NegativeArraySizeException e) {
                Console.writeLine(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", source.getLongCount()));
                return this.copyCollectionToStorage(source, offset, count);
            } catch (final OutOfMemoryError e) {
                Console.writeLine(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", source.getLongCount()));
                return this.copyCollectionToStorage(source, offset, count);
            }
        }

        return this.copyCollectionToStorage(source, offset, count);
    }

    /**
     * Copy data from given collection to the stream storage
     *
     * @param source The source collection
     * @param offset The offset in source collection
     * @param count  The length of target collection.
     * @return Assigned byte source
     */
    private synchronized ByteSource copyCollectionToStorage(final ByteSource source, final long offset, final long count) {
        this.verifyNotDisposed();

        if (this.storage == null) {
            final ParagraphFormat current = new TempFileSource(TempPath.create(), true).create();
            this.storage = current;
        }

        final Stream2 current2 = this.storage.getBaseStream();
        final long end = current2.getLength();
        current2.setPosition(end);
        return new ByteStreamArray(source, offset, count, current2, end);
    }

    /**
     * Creates a new short stream object according to limitations.
     *
     * @param capacity The length of target collection.
     * @return The short buffer.
     */
    public final ShortBufferProxy createShortStream(final long capacity) {
        return this.createShortStream(capacity, false);
    }

    /**
     * Creates a new short stream object according to limitations.
     *
     * @param capacity The length of target collection.
     * @return The short buffer.
     */
    public final ShortBufferProxy createShortStream(final long capacity, final boolean withStreaming) {
        return this.createShortStream(capacity, withStreaming, (short) 0, ImageOptions.defaultLayout);
    }

    /**
     * Creates a new short stream object according to limitations.
     *
     * @param capacity The length of target collection.
     * @return The short buffer.
     */
    public final ShortBufferProxy createShortStream(final long capacity, final boolean withStreaming, final short defaultValue, final MemoryLayout layout) {
        return (ShortBufferProxy) this.registerBuffer(new BufferFactory<Short>() {
            @Override
            public BufferBase<Short> create() {
                return createShortStream();
            }

            public ShortBufferProxy createShortStream() {
                return new ShortBufferProxy(ByteString.newKey(), ImageOptions.this, capacity, withStreaming, defaultValue, layout);
            }
        });
    }

    /**
     * The method reduces the size for data closest to given length, but less than it, to fit into the memory limit of the
     * manager.
     * <p>
     * In processor has been used <c>ReleaseProcessor</c> method or this method will be called after collection of all
     * buffers, the processor becomes idle and this memory can be intercepted by other manager objects.
     * </p><p>
     * Returned new length could be equal <c>0</c> . It occurs when limit memory of the manager is lower than the minimum
     * of <c>minLength</c> items of given element type. Having received a zero value, you should to stop your work.
     * </p>
     *
     * @param minLength  Expected (desired) length, but not less than <c>minLength</c> .
     * @param memoryProc The processor, which buffer manager limits its memory allocation. Cannot be <c>null</c> .
     * @return New fitted buffer length, which is <c>0</c>, if the manager can fit less than <c>minLength</c> items of the
     *         given data type into his memory limit or fitted required <c>minLength</c> .
     */
    public final <T> long fitCount(final Class<T> type, long minLength, final Object memoryProc) {
        final long mem = this.getProcessorMemory(memoryProc);
        if (mem != 0) {
            final int size = TypeSizes.sizeOf(type);
            // Halves the length until the bytes fit. For example, mem 1000 and int size 4 with
            // minLength 1000 gives 500, then 250, where 250 * 4 = 1000 fits. A length that cannot
            // shrink below 1 releases the processor and returns 0.
            while (minLength * size > mem) {
                if (minLength <= 1) {
                    this.releaseProcessor(memoryProc);
                    return 0;
                }
                minLength /= 2;
            }
        }

        return minLength;
    }

    /**
     * The method reduces the size for data closest to given length, but less than it, to fit into the memory limit of the
     * manager.
     * <p>
     * In processor has been used <c>ReleaseProcessor</c> method or this method will be called after collection of all
     * buffers, the processor becomes idle and this memory can be intercepted by other manager objects.
     * </p><p>
     * Returned new size could be empty. It occurs when limit memory of the manager is lower than the size of one item of
     * given element type. Having received an empty value, you should to stop your work.
     * </p>
     *
     * @param elementType The element type.
     * @param minSize     Expected (desired) size.
     * @param memoryProc  The processor, which buffer manager limits its memory allocation. Cannot be <c>null</c> .
     * @return New fitted buffer size.
     */
    public DoubleIntPair fitSize(final Class<?> elementType, final DoubleIntPair minSize, final Object memoryProc) {
        return this.fitSize(TypeSizes.sizeOf(elementType), minSize, memoryProc);
    }

    /**
     * The method reduces the size for data closest to given length, but less than it, to fit into the memory limit of the
     * manager.
     * <p>
     * In processor has been used <c>ReleaseProcessor</c> method or this method will be called after collection of all
     * buffers, the processor becomes idle and this memory can be intercepted by other manager objects.
     * </p><p>
     * Returned new size could be empty. It occurs when limit memory of the manager is lower than the size of one item.
     * Having received an empty value, you should to stop your work.
     * </p>
     *
     * @param minSizeInBytes The size of one element in bytes.
     * @param minSize        Expected (desired) size.
     * @param memoryProc     The processor, which buffer manager limits its memory allocation. Cannot be <c>null</c> .
     * @return New fitted buffer size.
     */
    public DoubleIntPair fitSize(final int minSizeInBytes, final DoubleIntPair minSize, final Object memoryProc) {
        final long mem = this.getProcessorMemory(memoryProc);
        if (mem == 0) {
            return minSize;
        }

        int w = minSize.getWidth();
        int h = minSize.getHeight();
        // Height is halved before width, and the product is taken in long to avoid int overflow.
        // For example, 100x100 with 4-byte items and mem 10000 gives 100x50, then 100x25, which is
        // exactly 10000 bytes.
        while (w * (long) h * minSizeInBytes > mem) {
            if (h > 1) {
                h /= 2;
            } else if (w > 1) {
                w /= 2;
            } else {
                // Nothing fits even at 1x1, so the processor's share is given back before the
                // empty size is returned.
                this.releaseProcessor(memoryProc);
                return DoubleIntPair.empty();
            }
        }

        // The fitted size keeps the original left and top and only shrinks width and height.
        return new DoubleIntPair(minSize.getLeft(), minSize.getTop(), w, h);
    }

    /**
     * Consumes memory for the given processor, keeping an memory allocation within this scope. The total size is
     * restricted by the scope memory limit.
     * <p>
     * Using memory while passed work without prior preservation is insecure and can lead to an unstable program behavior.
     * After collection of all buffers, the processor becomes idle and memory allocated by him can be intercepted by other
     * manager objects.
     * </p><p>
     * Returned value is <c>0</c> for an unlimited scope.
     * </p>
     *
     * @param memoryProc The processor whose working memory the scope manager restricts. Cannot be <c>null</c> .
     * @return Scope memory size allowed for given processor for current moment, in bytes.
     */
    public final long getProcessorMemory(final Object memoryProc) {
        if (memoryProc == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        // Do nothing for unlimited scope
        if (this.getEffectiveLimit() <= 0) {
            return 0;
        }

        synchronized (ImageOptions.root) {
            // Each processor object is registered at most once per scope. Later calls only read
            // the length that the last rebalance gave it.
            final ResizableBufferBase registered = this.processorBuffers.get(memoryProc);
            if (registered != null) {
                return registered.getCurrentLength();
            }

            final ResizableBufferBase buffer = new ResizableMemoryBuffer(ByteString.newKey(), this);
            this.processorBuffers.put(memoryProc, buffer);
            try {
                ImageOptions.root.rebalance();
                return buffer.getCurrentLength();
            } catch (final ResourceException t) {
                this.processorBuffers.remove(memoryProc);
                buffer.dispose();
                throw t;
            }
        }
    }

    /**
     * Switches processor memory allocation and frees scope memory.
     *
     * @param memoryProc The memory processor.
     */
    public final void releaseProcessor(final Object memoryProc) {
        if (memoryProc == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        synchronized (ImageOptions.root) {
            // An unknown processor is a no-op. Otherwise its removal is followed by a rebalance,
            // so the remaining buffers take over its share.
            if (!this.processorBuffers.containsKey(memoryProc)) {
                return;
            }

            this.processorBuffers.remove(memoryProc);
            synchronized (ImageOptions.root) {
                ImageOptions.root.rebalance();
            }
        }
    }

    /**
     * Gets the effective memory limit of the current scope, which is <c>MemoryLimit</c> ascribed to itself, but only if
     * all the parent limitations are met and the value of this limit is also less than the parent.
     */
    public final int getEffectiveLimit() {
        if (this.parent == null) {
            return this.memoryLimit;
        }

        // Limits tighten downward. For example, parent 100 with child 50 gives 50, parent 0 with
        // child 50 gives 50, and parent 100 with child 0 gives 100.
        return ImageOptions.combineLimits(this.parent.getEffectiveLimit(), this.memoryLimit);
    }

    /**
     * Gets scope string representation.
     *
     * @return String representation.
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();

        result.append(StringHelper.format("Scope memory limit: {0} Mb, number of own buffers: {1}", this.getEffectiveLimit(), this.ownBuffers.size()));
        final Iterator<ImageOptions> iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                final ImageOptions child = iterator.next();
                // Disposed children are left out of the dump, and each child's line nests its own
                // children.
                if (!child.isDisposed()) {
                    result.append("\n\t").append(child);
                }
            }
        } finally {
            // The iterator is disposed in finally only when it is Disposable. The same pattern
            // recurs in every loop over children or buffers.
            if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result.toString();
    }

    /**
     * Releases buffer.
     *
     * @param bufferKey The IBuffer key.
     * @return If so, buffer has been found and released, in opposite case result is <c>false</c>.
     */
    public final boolean releaseBuffer(final ByteString bufferKey) {
        synchronized (ImageOptions.root) {
            // A buffer of this scope is looked for first, then a processor buffer of this scope,
            // and only then the children, recursively.
            if (this.ownBuffers.remove(bufferKey)) {
                ImageOptions.root.rebalance();
                return true;
            }

            Object memoryProc = null;
            for (final Map.Entry<Object, ResizableBufferBase> processorBuffer : this.processorBuffers) {
                if (processorBuffer.getValue().getResources().equals(bufferKey)) {
                    memoryProc = processorBuffer.getKey();
                    break;
                }
            }

            if (memoryProc != null) {
                // Processor buffers are found by their resource key, then removed under their
                // processor object.
                return this.processorBuffers.remove(memoryProc);
            }

            for (final ImageOptions child : this.children.values()) {
                if (child.releaseBuffer(bufferKey)) {
                    ImageOptions.root.rebalance();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * If the manager has a limited scope calls forced collection garbage. Use this method instead garbage collection call.
     */
    public final void purgeCaches() {
        // Forced collection is requested only in limited scopes. In unlimited ones this call does
        // nothing.
        if (this.getEffectiveLimit() > 0) {
            MemoryCleaner.collect();
        }
    }

    @Override
    protected void releaseManagedResources() {
        synchronized (ImageOptions.root) {
            // Disposal order is storage, then child scopes, then own buffers, all under the root
            // lock.
            if (this.storage != null) {
                this.storage.dispose();
            }

            if (this.children.size() > 0) {
                final Iterator<ImageOptions> iterator = this.children.values().iterator();
                try {
                    while (iterator.hasNext()) {
                        iterator.next().dispose();
                    }
                } finally {
                    if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            if (this.ownBuffers.size() > 0) {
                final Iterator<ResizableBufferBase> iterator = this.ownBuffers.values().iterator();
                try {
                    while (iterator.hasNext()) {
                        iterator.next().dispose();
                    }
                } finally {
                    if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        // The base class's managed cleanup runs only after this scope's storage, children and
        // buffers have been disposed.
        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // The root is never unlinked or cleared. It has no parent, so the removeChild call below
        // cannot apply to it.
        if (this.key.equals(ImageOptions.root.key)) {
            return;
        }

        // getAndSet makes the unlink-and-clear step run at most once, even if disposal is entered
        // again or from two threads.
        if (this.disposeState.getAndSet(1) == 0) {
            // Unlinking comes first, and removeChild rebalances the remaining tree before this
            // scope's buffers are cleared.
            this.parent.removeChild(this);
            this.clearAll();
        }
        super.releaseUnmanagedResources();
    }

    /**
     * Registers the buffer.
     *
     * @param factory The buffer factory.
     * @return The IBuffer.
     */
    private <T> BufferBase<T> registerBuffer(final BufferFactory<T> factory) {
        // All structural changes and every rebalance run under the single lock on root. This keeps
        // the whole tree of scopes consistent while shares are recomputed.
        synchronized (ImageOptions.root) {
            final BufferBase<T> result = factory.create();
            // The buffer is registered before the rebalance so that it takes part in the share
            // calculation. Its key from getResources() is what releaseBuffer later looks up.
            this.ownBuffers.put(result.getResources(), result);

            // if it is not succeeded allocate memory - dispose buffer
            try {
                ImageOptions.root.rebalance();
            } catch (final OutOfMemoryError | RuntimeException t) {
                this.ownBuffers.remove(result.getResources());
                result.dispose();
                throw t;
            }

            return result;
        }
    }

    /**
     * Removes the child.
     *
     * @param child The child.
     */
    private void removeChild(final ImageOptions child) {
        synchronized (ImageOptions.root) {
            this.children.remove(child.key);
            ImageOptions.root.rebalance();
        }
    }

    /**
     * Clears all.
     */
    private void clearAll() {
        synchronized (ImageOptions.root) {
            // Buffers are unregistered before being disposed, and children are cleared
            // recursively, so no cleared scope still lists a buffer.
            for (final ResizableBufferBase current : this.ownBuffers.values()) {
                if (current != null) {
                    this.ownBuffers.remove(current.getResources());
                    current.dispose();
                }
            }

            this.ownBuffers.clear();
            for (final ImageOptions child : this.children.values()) {
                child.clearAll();
            }
            this.children.clear();
        }
    }

    /**
     * Computes the required demand of the scope as the sum of buffers that need memory from the root scope.
     *
     * @param limit     The current limitation.
     * @param dataLimit The memory limit in megabytes.
     * @return The value of the required demand for the memory.
     */
    private double computeChildDemand(final double limit, final int dataLimit) {
        double result = 0.0d;
        if (this.getBufferCount() > 0) {
            // A scope with buffers demands the candidate share, capped by its own limit in bytes.
            // Its children add their demand, each capped by the tighter of this limit and the
            // child's own memoryLimit.
            result = MathHelper.min(ImageOptions.megabytesToBytes(dataLimit), limit);
        }

        final Iterator<ImageOptions> iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                final ImageOptions child = iterator.next();
                // Children are capped by the combined limit. For example, a parent at 100 MB with
                // a child at 30 MB makes the child's demand at most 31457280 bytes.
                result += child.computeChildDemand(limit, ImageOptions.combineLimits(dataLimit, child.memoryLimit));
            }
        } finally {
            if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Computes the amount of the demand of all the local buffers of the current scope for memory, that is:
     * Sigma(Min(MaxLength, limit)).
     * <p>
     * The maximum lengths of the buffers are limited by the current limit value, because the buffers cannot take more
     * memory than allowed in the whole scope. However, even if the lengths of all the buffers are limited by this last,
     * their summary occupied memory in total may be greater than this limit. But the rebalancing redistribute the buffer
     * lengths in such a way that their total required length is equal to the current limit. Due to this, the memory limit
     * for the entire manager will be satisfied.
     * </p>
     *
     * @param limit The limit is the parameter for the iterative method of searching the root of the zero function
     *              of computed demand of the buffers.
     * @return Required demand memory of the local buffers.
     */
    private double computeOwnDemand(final double limit) {
        double result = 0.0d;
        final Iterator<ResizableBufferBase> iterator = this.ownBuffers.values().iterator();
        try {
            while (iterator.hasNext()) {
                final long maxLength = iterator.next().getMaxLength();
                // A negative maximum length counts as unbounded, so the buffer demands the full
                // candidate limit. Every term is non-decreasing in limit, and so is the sum that
                // the root search relies on.
                if (maxLength < 0) {
                    result += limit;
                } else {
                    result += MathHelper.min(maxLength, limit);
                }
            }
        } finally {
            if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Applies new buffer length limit.
     *
     * @param limit The limit value.
     */
    private void applyLimit(final long limit) {
        // The scope's own megabyte limit narrows the byte limit handed down from the parent. A
        // scope whose memoryLimit is 0 simply inherits the parent's byte limit.
        final long dataLimit = ImageOptions.combineLimits(limit, ImageOptions.megabytesToBytes(this.memoryLimit));
        if (this.getBufferCount() > 0) {
            // Only scopes that hold buffers solve for a share. Children always receive this
            // scope's combined byte limit, not the solved share.
            this.applyToBuffers(ObjectConverter.doubleToLong(this.solveLimit(dataLimit)));
        }

        final Iterator<ImageOptions> iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().applyLimit(dataLimit);
            }
        } finally {
            if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Solves the limit.
     *
     * @param dataLimit The data limit.
     * @return The value of limit.
     */
    private double solveLimit(final long dataLimit) {
        final RootFinder.UnivariateFunction function = new RootFinder.UnivariateFunction() {
            @Override
            public double evaluate(final double x) {
                return ImageOptions.this.computeOwnDemand(x);
            }
        };

        // Looks for the share that makes the local buffers' summed demand meet dataLimit. If no
        // share is found, dataLimit itself is used, but only when the demand at that value stays
        // within dataLimit.
        double result = RootFinder.findRoot(function, 10.0d, dataLimit, dataLimit, 10.0d);
        if (DoubleHelper.isNaN(result)) {
            result = dataLimit;
            if (this.computeOwnDemand(result) > dataLimit) {
                throw new CssExceptionFactory(StringHelper.format("Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", dataLimit, this));
            }
        }

        return result;
    }

    /**
     * Rebalances the integrals (lengths) of all local buffers (and buffers of child managers) in such a way that they do
     * not exceed the memory limit value of the current manager, allocating to each of them an equal share from the memory
     * limit of the manager.
     * <p>
     * The memory limit of the manager represents the maximum total size of all the buffers created directly in this manager
     * and in his child managers. It is broadcast to the buffers by dividing this limit by the number of all buffers of
     * certain manager (except buffers in child managers), together with all buffers in child managers recursively.
     * </p><p>
     * The manager objects require a rebalancing after the creation of a new limited manager, or its suppression in the case
     * if its current memory limit value will be changed, and the lengths of their buffers should correspond to the new
     * limitation.
     * </p>
     */
    private void rebalance() {
        this.redistribute(0);
    }

    /**
     * Redistributes memory between subbreaches of this scope.
     *
     * @param clientLimit The client limit.
     */
    private void redistribute(final int clientLimit) {
        // A non-positive limit means "no limit", so combineLimits keeps whichever side is set. For
        // example, a memoryLimit of 0 with a client limit of 100 gives 100, and 80 with 100 gives
        // 80.
        final int[] limitation = new int[]{ImageOptions.combineLimits(this.memoryLimit, clientLimit)};
        if (limitation[0] <= 0 || this.getBufferCount() == 0) {
            // With no limit at this level, or no buffers of its own, this scope's buffers get
            // length 0 and the limit passed in is handed on to every child unchanged. For example,
            // a limitless root over a child limited to 50 MB leaves the root's buffers at 0 and
            // calls the child with 0, so the child's own 50 governs it.
            this.applyToBuffers(0L);
            final Iterator<ImageOptions> iterator = this.children.values().iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().redistribute(limitation[0]);
                }
            } finally {
                if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // The limit is held in megabytes up to here and turned into bytes only for the search.
            // For example, 100 MB gives 104857600 bytes.
            final long dataLimit = ImageOptions.megabytesToBytes(limitation[0]);
            final RootFinder.UnivariateFunction function2 = new RootFinder.UnivariateFunction() {
                @Override
                public double evaluate(final double x) {
                    return ImageOptions.this.computeChildDemand(x, limitation[0]);
                }
            };

            // The per-buffer share is searched for between 10 and megabytesToBytes(65536), which
            // is 68719476736 bytes, with the whole scope's byte limit as the target the total
            // demand is matched against.
            double result2 = RootFinder.findRoot(function2, 10.0d, ImageOptions.megabytesToBytes(65536), dataLimit, 10.0d);
            // When the search yields NaN, the largest share is tried instead. It is accepted only
            // if the total demand at that share still fits inside dataLimit, otherwise the
            // redistribution fails with an exception.
            if (DoubleHelper.isNaN(result2)) {
                result2 = ImageOptions.megabytesToBytes(65536);
                if (this.computeChildDemand(result2, limitation[0]) > dataLimit) {
                    throw new CssExceptionFactory(StringHelper.format("Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", limitation[0], this));
                }
            }

            this.applyLimit(ObjectConverter.doubleToLong(result2));
            // Compacting runs only after a successful limited redistribution.
            this.clearEntries();
        }
    }

    /**
     * Applies per-buffer lengths to buffers
     *
     * @param length The buffer length limit.
     */
    private void applyToBuffers(final long length) {
        for (final ResizableBufferBase current : this.ownBuffers.values()) {
            // Null and disposed entries are skipped. Own buffers and processor buffers get the
            // same length.
            if (current != null && !current.isDisposed()) {
                current.setCurrentLength(length);
            }
        }

        for (final ResizableBufferBase current2 : this.processorBuffers.values()) {
            if (current2 != null && !current2.isDisposed()) {
                current2.setCurrentLength(length);
            }
        }
    }

    /**
     * Clears the empty entries from table list.
     */
    private void clearEntries() {
        this.ownBuffers.compact();
        this.children.compact();
    }

    /**
     * Notifies listeners about changing of memory limit
     */
    private void notifyListeners() {
        // The event carries the effective limit. Children are notified as well, because their
        // effective limits are derived from this scope's.
        this.listener.onChanged(this, new MemoryLimitChanged(this.getEffectiveLimit()));
        final Iterator<ImageOptions> iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().notifyListeners();
            }
        } finally {
            if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Contains fabric method for creating buffer
     *
     * @param <T> The underlying data type of created buffer.
     */
    private interface BufferFactory<T> {
        /**
         * Creates buffer.
         *
         * @return The buffer.
         */
        BufferBase<T> create();
    }

    static class BroadcastListener extends ResultCallback<MemoryLimitChanged> {
        final List<WeakReference<ResultCallback<MemoryLimitChanged>>> listeners;

        BroadcastListener(List<WeakReference<ResultCallback<MemoryLimitChanged>>> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void onChanged(Object sender, MemoryLimitChanged e) {
            // Notification runs under the list lock, so adding or removing listeners waits until
            // the broadcast ends. References already cleared are skipped.
            synchronized (listeners) {
                for (WeakReference<ResultCallback<MemoryLimitChanged>> listener : this.listeners) {
                    ResultCallback<MemoryLimitChanged> target = listener.get();
                    if (target != null) {
                        target.onChanged(sender, e);
                    }
                }
            }
        }
    }
}
