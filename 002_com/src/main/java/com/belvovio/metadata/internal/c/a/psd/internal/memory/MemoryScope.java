package com.belvovio.metadata.internal.c.a.psd.internal.memory;

import com.belvovio.metadata.internal.psd.core.Rectangle;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DoubleChecks;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.EventHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Console;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.BufferRegion;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.IntStream;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.ByteBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.IntBuffer;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteList;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.IntList;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.FloatList;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ChannelSource;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.CoefficientArray;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.MemoryBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.ProcessorRegion;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.solver.BrentSolver;
import com.belvovio.metadata.internal.c.a.psd.internal.sizes.ElementSizes;
import com.belvovio.metadata.internal.c.a.psd.internal.cleanup.MemoryCleaner;
import com.belvovio.metadata.internal.c.a.psd.internal.cleanup.WeakListener;
import com.belvovio.metadata.internal.c.a.psd.internal.paths.TempPaths;
import com.belvovio.metadata.internal.c.a.psd.internal.intarrays.IntArrayBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.arrays.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.arrays.FloatArrayBuffer;
import com.belvovio.metadata.internal.c.a.psd.sources.TempFileSource;
import com.belvovio.metadata.internal.c.a.psd.system.io.CrossStream;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scope class for buffers of significant sizes used by certain processes.
 */
public class MemoryScope extends DisposableBase {
	//region Constants

	private static final double THRESHOLD = 0.3;
	private static final double MINIMUM_SLOPE = 10d;

	//endregion

	//region Static fields

	public static final MemoryScope rootScope = new MemoryScope(null);

	//endregion

	//region Private fields

	private final MemoryScope parent;
	private final KeyedRegistry<Descriptor, MemoryScope> childScopes;
	private final Descriptor scopeKey = Descriptor.create();
	private final KeyedRegistry<Descriptor, BufferRegion> ownBuffers;
	private final Cache<Object, BufferRegion> processorBuffers;
	private final AtomicInteger disposing = new AtomicInteger(0);
	private int memoryLimit;
	private RandomAccessStream tempSource;
	private final EventHandler<ModuleMapper> listener;
	private final List<WeakReference<EventHandler<ModuleMapper>>> listeners = new ArrayList<WeakReference<EventHandler<ModuleMapper>>>();

	//endregion

	//region Static methods

	/**
	 * Converts megabytes to bytes.
	 *
	 * @param megabytes A quantity of megabytes.
	 * @return The passed quantity of megabytes in bytes.
	 */
	public static long megabytesToBytes(int megabytes) {
		// The long literals force 64-bit multiplication, so large counts do not overflow int. For
		// example, 4096 MB gives 4294967296 bytes.
		return megabytes * 1024L * 1024L;
	}

	/**
	 * Combine memory limits returning the lowest one.
	 *
	 * @param limitA One memory limit.
	 * @param limitB Another memory limit.
	 * @return The lowest memory limit or 0 (no limit) if both are non-positive.
	 */
	public static int combineLimits(int limitA, int limitB) {
		// A non-positive limit means "no limit", so only the other limit matters. For example, (0,
		// 100) gives 100, (50, 100) gives 50, and (-1, -1) gives 0.
		if (limitA <= 0) {
			return MathUtil.max(limitB, 0);
		}
		if (limitB <= 0) {
			return limitA;
		}
		return MathUtil.min(limitA, limitB);
	}

	/**
	 * Combine memory limits returning the lowest one.
	 *
	 * @param limitA One memory limit.
	 * @param limitB Another memory limit.
	 * @return The lowest memory limit or 0 (no limit) if both are non-positive.
	 */
	public static long combineLimits(long limitA, long limitB) {
		// Same rules as the int overload, with no overflow risk for byte-sized limits.
		if (limitA <= 0) {
			return MathUtil.max(limitB, 0);
		}
		if (limitB <= 0) {
			return limitA;
		}
		return MathUtil.min(limitA, limitB);
	}

	//endregion

	//region Constructor

	private MemoryScope(MemoryScope parent) {
		// All scopes share one tree, and every structural change below is serialized by locking on
		// rootScope.
		Descriptor.create().register(scopeKey);
		this.parent = parent;
		childScopes = new KeyedRegistry<Descriptor, MemoryScope>();
		ownBuffers = new KeyedRegistry<Descriptor, BufferRegion>();
		processorBuffers = new Cache<Object, BufferRegion>();
		listener = new ListenerBroadcaster(listeners);
	}

	//endregion

	//region Public methods

	/**
	 * Add listener for tracking memory limit changes.
	 *
	 * @param listener The listener.
	 */
	public synchronized void addListener(final EventHandler<ModuleMapper> listener) {
		synchronized (listeners) {
			listeners.add(new WeakListener<ModuleMapper>(listener, listeners));
		}
	}

	/**
	 * Creates a byte collection stream with <paramref name="count"/> elements.
	 *
	 * @param count The number of elements.
	 * @return The byte collection.
	 */
	public ByteBuffer createByteCollection(int count) {
		// A limited scope never allocates on the heap and goes straight to the temp file.
		if (isLimited())
			return createTempByteCollection(count);

		// Without a limit, try the heap first and fall back to the temp file only when allocation
		// fails.
		try {
			return new ByteArrayBuffer(new byte[count]);
		} catch (OutOfMemoryError outOfMemoryError) {
		}

		return createTempByteCollection(count);
	}

	/**
	 * Each temp collection is appended at the current end of the shared temp stream, so it never
	 * overlaps regions handed out earlier.
	 */
	private synchronized ByteBuffer createTempByteCollection(int count) {
		verifyNotDisposed();

		// The temp file is opened lazily on first need and then reused by all temp collections of
		// this scope.
		if (tempSource == null)
			tempSource = new TempFileSource(TempPaths.getDirectory(), true).open();
		CrossStream stream = tempSource.getStream();
		long streamPosition = stream.getLength();
		stream.setPosition(streamPosition);

		return new ByteList(count, stream, streamPosition);
	}

	/**
	 * Memory limit of the scope in megabytes, does not include limits of parent scopes. 0 means no limit is set.
	 *
	 * @return The memory limit.
	 */
	public final int getMemoryLimit() {
		return memoryLimit;
	}

	/**
	 * Memory limit of the scope in megabytes, does not include limits of parent scopes. 0 means no limit is set.
	 *
	 * @param value The memory limit.
	 */
	public final void setMemoryLimit(int value) {
		// A scope's share depends on every ancestor's limit, so a change anywhere is redistributed
		// from the root down.
		synchronized (rootScope) {
			// Any two non-positive values both mean "unlimited", so switching between them changes
			// nothing and is skipped.
			if (value == memoryLimit || value <= 0 && memoryLimit <= 0)
				return;

			memoryLimit = value;
			rootScope.redistributeAll();
			notifyListeners();
		}
	}

	/**
	 * Is scope memory limited.
	 *
	 * @return The scope is memory limited.
	 */
	public final boolean isLimited() {
		return getEffectiveLimit() > 0;
	}

	/**
	 * Gets the child scopes collection.
	 *
	 * @return The child scopes.
	 */
	public final GenericList<MemoryScope> getChildScopes() {
		synchronized (rootScope) {
			GenericList<MemoryScope> list = new GenericList<MemoryScope>();
			for (MemoryScope mgrScope : childScopes.values()) {
				list.add(mgrScope);
			}
			return list;
		}
	}

	/**
	 * Sum of the number of own buffers and processor buffers.
	 *
	 * @return The total buffer count.
	 */
	public final int getBufferCount() {
		synchronized (rootScope) {
			return ownBuffers.count() + processorBuffers.count();
		}
	}

	/**
	 * Creates a child scope.
	 *
	 * @return The new child scope.
	 */
	public final MemoryScope createChildScope() {
		synchronized (rootScope) {
			MemoryScope memoryScope = new MemoryScope(this);
			childScopes.put(memoryScope.scopeKey, memoryScope);
			return memoryScope;
		}
	}

	/**
	 * Creates a byte stream with <paramref name="length"/> elements with value 0 for every element.
	 *
	 * @param length The number of elements.
	 * @return The stream buffer.
	 */
	public final BufferCopier createByteStream(final long length) {
		return createByteStream(length, false, (byte) 0);
	}

	/**
	 * Creates a byte stream with <paramref name="length"/> elements with value 0 for every element.
	 *
	 * @param length  The number of elements.
	 * @param bigFile Big file.
	 * @return The stream buffer.
	 */
	public final BufferCopier createByteStream(final long length, final boolean bigFile) {
		return createByteStream(length, bigFile, (byte) 0);
	}

	/**
	 * Creates a byte stream with <paramref name="length"/> elements with <paramref name="value"/> for every element.
	 *
	 * @param length  The number of elements.
	 * @param bigFile Big file.
	 * @param value   The value set for every element.
	 * @return The stream buffer.
	 */
	public final BufferCopier createByteStream(final long length, final boolean bigFile,
	                                           final Byte value) {
		return (BufferCopier) createBuffer(new BufferFactory<Byte>() {
			@Override
			public MemoryBuffer<Byte> createBuffer()
			{
				return new BufferCopier(Descriptor.create(), MemoryScope.this, length, bigFile, value);
			}
		});
	}

	/**
	 * Creates a byte stream with <paramref name="bounds"/> elements with <paramref name="value"/> for every element.
	 *
	 * @param bounds  Bounds.
	 * @param bigFile Big file.
	 * @param value   The value set for every element.
	 * @return The stream buffer.
	 */
	public final BufferCopier createByteStream(final Rectangle bounds, final boolean bigFile,
	                                           final byte value) {
		return (BufferCopier) createBuffer(new BufferFactory<Byte>() {
			@Override
			public MemoryBuffer<Byte> createBuffer()
			{
				return new BufferCopier(Descriptor.create(), MemoryScope.this, bounds, bigFile, value);
			}
		});
	}

	/**
	 * Creates a byte stream with <paramref name="bounds"/> elements with value 0 for every element.
	 *
	 * @param bounds Bounds.
	 * @return The stream buffer.
	 */
	public final BufferCopier createByteStream(final Rectangle bounds) {
		return createByteStream(bounds, false);
	}

	/**
	 * Creates a byte stream with <paramref name="bounds"/> elements with value 0 for every element.
	 *
	 * @param bounds  Bounds.
	 * @param bigFile Big file.
	 * @return The stream buffer.
	 */
	public final BufferCopier createByteStream(final Rectangle bounds, final boolean bigFile) {
		return createByteStream(bounds, bigFile, (byte) 0);
	}

	/**
	 * Creates an integer stream with <paramref name="length"/> elements with value 0 for every element.
	 *
	 * @param length The number of elements.
	 * @return The stream buffer.
	 */
	public final IntStream createIntStream(final long length) {
		return createIntStream(length, false);
	}

	/**
	 * Creates an integer stream with <paramref name="length"/> elements with value 0 for every element.
	 *
	 * @param length  The number of elements.
	 * @param bigFile Big file.
	 * @return The stream buffer.
	 */
	public final IntStream createIntStream(final long length, final boolean bigFile) {
		return createIntStream(length, bigFile, 0);
	}

	/**
	 * Creates an integer stream with <paramref name="bounds"/> elements with value 0 for every element.
	 *
	 * @param bounds Bounds.
	 * @return The stream buffer.
	 */
	public final IntStream createIntStream(final Rectangle bounds) {
		return createIntStream(bounds, false, 0);
	}

	/**
	 * Creates an integer stream with <paramref name="bounds"/> elements with value 0 for every element.
	 *
	 * @param bounds  Bounds.
	 * @param bigFile Big file.
	 * @return The stream buffer.
	 */
	public IntStream createIntStream(final Rectangle bounds, final boolean bigFile) {
		return createIntStream(bounds, bigFile, 0);
	}

	/**
	 * Creates an integer stream with <paramref name="bounds"/> elements with <paramref name="value"/> for every element.
	 *
	 * @param bounds  Bounds.
	 * @param bigFile Big file.
	 * @param value   The value set for every element.
	 * @return The stream buffer.
	 */
	public IntStream createIntStream(final Rectangle bounds, final boolean bigFile,
	                                 final Integer value) {
		return (IntStream) createBuffer(new BufferFactory<Integer>() {
			@Override
			public MemoryBuffer<Integer> createBuffer()
			{
				return new IntStream(Descriptor.create(), MemoryScope.this, bounds, bigFile, value);
			}
		});
	}

	/**
	 * Creates an integer stream with <paramref name="length"/> elements with <paramref name="value"/> for every element.
	 *
	 * @param length  The number of elements.
	 * @param bigFile Big file.
	 * @param value   The value set for every element.
	 * @return The stream buffer.
	 */
	public final IntStream createIntStream(final long length, final boolean bigFile,
	                                       final Integer value) {
		return (IntStream) createBuffer(new BufferFactory<Integer>() {
			@Override
			public MemoryBuffer<Integer> createBuffer()
			{
				return new IntStream(Descriptor.create(), MemoryScope.this, length, bigFile, value);
			}
		});
	}

	/**
	 * Creates an integer collection stream with <paramref name="count"/> elements.
	 *
	 * @param count The number of elements.
	 * @return The integer collection.
	 */
	public final IntBuffer createIntCollection(int count) {
		if (isLimited())
			return createTempIntCollection(count);

		try {
			return new IntArrayBuffer(new int[count]);
		} catch (OutOfMemoryError e) {
			Console.writeLine(StringFormatter.format("Allocated stream collection of integer with {0} elements", count));
		}

		return createTempIntCollection(count);
	}

	/**
	 * Same append-at-end scheme as createTempByteCollection.
	 */
	private synchronized IntBuffer createTempIntCollection(long count) {
		verifyNotDisposed();
		if (tempSource == null)
			tempSource = new TempFileSource(TempPaths.getDirectory(), true).open();
		CrossStream stream = tempSource.getStream();
		long streamPosition = stream.getLength();
		stream.setPosition(streamPosition);
		return new IntList((int) count, stream, streamPosition);
	}

	/**
	 * Creates a float coefficient collection stream with <paramref name="count"/> elements.
	 *
	 * @param count The number of elements.
	 * @return The float coefficient collection.
	 */
	public final CoefficientArray createFloatCollection(int count) {
		if (isLimited())
			return createTempFloatCollection(count);

		try {
			return new FloatArrayBuffer(new float[count]);
		} catch (OutOfMemoryError e) {
			Console.writeLine(StringFormatter.format("Allocated stream collection of float with {0} elements", count));
		}

		return createTempFloatCollection(count);
	}

	/**
	 * Same append-at-end scheme as createTempByteCollection.
	 */
	private synchronized CoefficientArray createTempFloatCollection(long count) {
		verifyNotDisposed();
		if (tempSource == null)
			tempSource = new TempFileSource(TempPaths.getDirectory(), true).open();
		CrossStream stream = tempSource.getStream();
		long streamPosition = stream.getLength();
		stream.setPosition(streamPosition);
		return new FloatList((int) count, stream, streamPosition);
	}

	/**
	 * Copy elements from other stream specified by <paramref name="offset"/> and <paramref name="count"/>.
	 *
	 * @param collection The source collection.
	 * @param offset     The offset of the elements to copy.
	 * @param count      The count of the elements to copy.
	 * @return The new buffer or created temp file.
	 */
	public final ByteBuffer copyCollection(ByteBuffer collection, long offset, long count) {
		if (collection == null) {
			throw new ArgumentNullException("collection", "Source collection is null.");
		}
		if (offset < 0) {
			throw new ArgumentException("offset", "offset is less than the lower bound of specified collection.");
		}
		if (count < 0) {
			throw new ArgumentException("count", "count is less than zero.");
		}

		// A Java array cannot hold more than Integer.MAX_VALUE elements, so larger copies must go
		// to the temp file.
		if (isLimited() || count > Integer.MAX_VALUE)
			return createTempCopy(collection, offset, count);

		try {
			ByteArrayBuffer copy = new ByteArrayBuffer(new byte[(int) count]);

			BufferCopier.copy(collection, offset, copy, 0, count);

			return copy;
		} catch (NegativeArraySizeException e) {
			Console.writeLine(StringFormatter.format("Allocated stream collection of byte with {0} elements (copying)", collection.getLongCount()));
			return createTempCopy(collection, offset, count);
		} catch (OutOfMemoryError e) {
			Console.writeLine(StringFormatter.format("Allocated stream collection of byte with {0} elements (copying)", collection.getLongCount()));
			return createTempCopy(collection, offset, count);
		}
	}

	private synchronized ByteBuffer createTempCopy(ByteBuffer collection, long offset, long count) {
		verifyNotDisposed();

		if (tempSource == null)
			tempSource = new TempFileSource(TempPaths.getDirectory(), true).open();
		CrossStream stream = tempSource.getStream();
		long streamPosition = stream.getLength();
		stream.setPosition(streamPosition);

		return new ByteList(collection, offset, count, stream, streamPosition);
	}

	/**
	 * Creates a short stream with <paramref name="length"/> elements with value 0 for every element.
	 *
	 * @param length The number of elements.
	 * @return The stream buffer.
	 */
	public final ChannelSource createShortStream(final long length) {
		return createShortStream(length, false);
	}

	/**
	 * Creates a short stream with <paramref name="length"/> elements with value 0 for every element.
	 *
	 * @param length  The number of elements.
	 * @param bigFile Big file.
	 * @return The stream buffer.
	 */
	public final ChannelSource createShortStream(final long length, final boolean bigFile) {
		return createShortStream(length, bigFile, (short) 0);
	}

	/**
	 * Creates a short stream with <paramref name="length"/> elements with <paramref name="value"/> for every element.
	 *
	 * @param length  The number of elements.
	 * @param bigFile Big file.
	 * @param value   The value set for every element.
	 * @return The stream buffer.
	 */
	public final ChannelSource createShortStream(final long length, final boolean bigFile,
	                                             final short value) {
		return (ChannelSource) createBuffer(new BufferFactory<Short>() {
			@Override
			public MemoryBuffer<Short> createBuffer()
			{
				return new ChannelSource(Descriptor.create(), MemoryScope.this, length, bigFile, value);
			}
		});
	}

	/**
	 * <p>Halves <paramref name="maxElementCount"/> until that many elements of type
	 * <paramref name="elementType"/> fit into the memory assigned to the processor.</p>
	 * <p>If the result is zero then even a single element does not fit; the processor is removed
	 * and incremental processing has to be used from then on.</p>
	 *
	 * @param elementType     The type of elements to count.
	 * @param maxElementCount The maximum element count allowed.
	 * @param memoryProcessor The memory processor.
	 * @return The clamped element count, the unchanged count if no limit applies, or 0.
	 */
	public final <T> long clampElementCount(Class<T> elementType, long maxElementCount, Object memoryProcessor) {
		// memoryCount is 0 whenever no effective limit applies.
		long limit, memoryCount = getProcessorMemory(memoryProcessor);

		if (memoryCount == 0) {
			// if the user has not defined any limit return the requested count
			return maxElementCount;
		}

		int elementSize = ElementSizes.sizeOf(elementType);

		// Halve until the bytes fit. For example, with 1000 bytes assigned, size 4 and a request
		// of 1000: 4000 becomes 2000, then 1000, which fits, so the result is 250.
		while (maxElementCount * elementSize > memoryCount) {
			// Even one element does not fit, so the processor gives up its share and the caller
			// must work incrementally.
			if (maxElementCount <= 1) {
				removeProcessor(memoryProcessor);
				return 0;
			}

			maxElementCount /= 2;
		}

		limit = maxElementCount;

		return limit;
	}

	/**
	 * Gets the memory in bytes assigned to a memory processor. A processor seen for the first time
	 * is registered and the memory is redistributed.
	 *
	 * @param memoryProcessor The object that processes memory.
	 * @return The memory in bytes, or 0 if no memory limit is in effect.
	 */
	public final long getProcessorMemory(Object memoryProcessor) {
		if (memoryProcessor == null) {
			throw new ArgumentNullException("memoryProcessor");
		}

		// Without an effective limit, processors are not registered at all.
		if (getEffectiveLimit() <= 0)
			return 0;

		synchronized (rootScope) {
			BufferRegion existingRegion;

			// A known processor keeps the length set by the last redistribution.
			if ((existingRegion = processorBuffers.get(memoryProcessor)) != null) {
				return existingRegion.getLength();
			}

			// The new region must be registered before redistributing so it receives a share; its
			// length is only valid after that.
			BufferRegion newRegion = new ProcessorRegion(Descriptor.create(), this);
			processorBuffers.put(memoryProcessor, newRegion);

			try {
				rootScope.redistributeAll();
				return newRegion.getLength();
			} catch (OutOfMemoryException t) {
				// If redistribution fails, the region is removed and disposed.
				processorBuffers.remove(memoryProcessor);
				newRegion.dispose();
				throw t;
			}
		}
	}

	/**
	 * Remove a processor and redistribute memory.
	 *
	 * @param memoryProcessor The memory processor.
	 */
	public final void removeProcessor(Object memoryProcessor) {
		if (memoryProcessor == null) {
			throw new ArgumentNullException("memoryProcessor");
		}

		synchronized (rootScope) {
			// Removing an unknown processor is a no-op and does not trigger redistribution.
			if (!processorBuffers.containsKey(memoryProcessor))
				return;

			processorBuffers.remove(memoryProcessor);

			synchronized (rootScope) {
				rootScope.redistributeAll();
			}
		}
	}

	/**
	 * Obtains the combined memory limit in this scope, including limit of parent scopes.
	 *
	 * @return The effective memory limit.
	 */
	public final int getEffectiveLimit() {
		// The root's limit stands alone; below it, the tightest positive limit along the path
		// wins.
		if (parent == null)
			return memoryLimit;
		else
			return combineLimits(parent.getEffectiveLimit(), memoryLimit);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(StringFormatter.format("Scope memory limit: {0} Mb, number of own buffers: {1}", getEffectiveLimit(), ownBuffers.count()));
		Iterator<MemoryScope> iterator = childScopes.values().iterator();
		try {
			while (iterator.hasNext()) {
				MemoryScope item = iterator.next();
				// Disposed children are left out of the description.
				if (!item.isDisposed())
					sb.append("\n\t").append(item);
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}

		return sb.toString();
	}

	/**
	 * Removes the buffer or processor registered under the <paramref name="key"/> descriptor,
	 * searching this scope and then its child scopes.
	 *
	 * @param key The descriptor ID assigned to buffers.
	 * @return Returns a value indicating whether an entry with the key was found and removed.
	 */
	public final boolean releaseByKey(Descriptor key) {
		// Search order is own buffers, then processor regions matched by their descriptor, then
		// child scopes recursively.
		synchronized (rootScope) {
			// Search the own buffers of this scope.
			if (ownBuffers.remove(key)) {
				rootScope.redistributeAll();
				return true;
			}

			Object keyToRemove = null;

			for (Map.Entry<Object, BufferRegion> entry : processorBuffers) {
				if (entry.getValue().getDisposables().equals(key)) {
					keyToRemove = entry.getKey();
					break;
				}
			}

			if (keyToRemove != null)
				return processorBuffers.remove(keyToRemove);

			Iterator<MemoryScope> iterator = childScopes.values().iterator();
			while (iterator.hasNext()) {
				MemoryScope memoryScope = iterator.next();
				if (memoryScope.releaseByKey(key)) {
					rootScope.redistributeAll();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * <p>Collect disposed objects when there is memory pressure, using <see cref="MemoryCleaner"/>.</p>
	 * <p>This happens when less than 30% of the maximum heap is available and
	 * the <see cref="getEffectiveLimit"/> is set.</p>
	 */
	public final void collectIfLowMemory() {
		Runtime runtime = Runtime.getRuntime();
		// Free memory counts both the unused part of the committed heap and the heap not yet
		// committed. For example, with max 1000, total 800 and free 100, this gives 300, a ratio
		// of 0.3, which is not below the threshold.
		double freeMemory = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();

		if (freeMemory / runtime.maxMemory() < THRESHOLD && getEffectiveLimit() > 0) {
			MemoryCleaner.collect();
		}
	}

	//endregion

	//region Protected methods

	/**
	 * Releases the temporary source, the child scopes and the own buffers.
	 */
	@Override
	protected void releaseManagedResources()
	{
		// The temp file is closed before child scopes and buffers that may still reference it are
		// disposed.
		if (tempSource != null)
			tempSource.dispose();

		Iterator<MemoryScope> iterator = childScopes.values().iterator();
		try {
			while (iterator.hasNext()) {
				MemoryScope item = iterator.next();
				item.dispose();
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}

		Iterator<BufferRegion> iterator1 = ownBuffers.values().iterator();
		try {
			while (iterator1.hasNext()) {
				BufferRegion item1 = iterator1.next();
				item1.dispose();
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator1, Disposable.class)) ((Disposable) iterator1).dispose();
		}

		super.releaseManagedResources();
	}

	/**
	 * Detaches this scope from its parent once and releases all its buffers; the root scope is never released.
	 */
	@Override
	protected void releaseUnmanagedResources()
	{
		// The root scope is shared by everything and is never detached or released.
		if (scopeKey.equals(rootScope.scopeKey))
			return;

		// getAndSet makes detaching and releasing happen only once, even if disposal is entered
		// repeatedly.
		if (disposing.getAndSet(1) == 0) {
			parent.removeChild(this);
			releaseAll();
		}

		super.releaseUnmanagedResources();
	}

	//endregion

	//region Private methods

	private <T> MemoryBuffer<T> createBuffer(BufferFactory<T> factory) {
		// Creation, registration and redistribution happen under the root lock, so no other thread
		// sees a buffer without a share.
		synchronized (rootScope) {
			MemoryBuffer<T> newBuffer = factory.createBuffer();

			// Registration must precede redistribution so the new buffer is counted.
			ownBuffers.put(newBuffer.getDisposables(), newBuffer);

			try {
				rootScope.redistributeAll();
			} catch (OutOfMemoryError | RuntimeException t) {
				// A buffer that cannot get its share is removed and disposed.
				ownBuffers.remove(newBuffer.getDisposables());
				newBuffer.dispose();
				throw t;
			}

			return newBuffer;
		}
	}

	private void removeChild(MemoryScope childScope) {
		synchronized (rootScope) {
			childScopes.remove(childScope.scopeKey);

			rootScope.redistributeAll();
		}
	}

	/**
	 * Recursively empties this scope and its whole subtree under the root lock.
	 */
	private void releaseAll() {
		synchronized (rootScope) {
			for (BufferRegion region : ownBuffers.values()) {
				ownBuffers.remove(region.getDisposables());
				region.dispose();
			}
			ownBuffers.clear();

			for (MemoryScope childScope : childScopes.values()) {
				childScope.releaseAll();
			}
			childScopes.clear();
		}
	}

	/**
	 * Total bytes demanded by this subtree if every scope holding buffers took up to the given
	 * size. Each scope is capped by its own combined limit in megabytes. This is non-decreasing in
	 * bytes, which the root finder relies on.
	 */
	private double computeChildShare(double bytes, int limitMegabytes) {
		double total = 0;

		if (getBufferCount() > 0)
			total = MathUtil.min(megabytesToBytes(limitMegabytes), bytes);

		Iterator<MemoryScope> iterator = childScopes.values().iterator();
		try {
			while (iterator.hasNext()) {
				MemoryScope item = iterator.next();
				total += item.computeChildShare(bytes, combineLimits(limitMegabytes, item.memoryLimit));
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}

		return total;
	}

	/**
	 * Total bytes demanded if every own buffer took the given size. A negative max length means
	 * the buffer is unbounded and takes the full size; otherwise the buffer is capped at its
	 * maximum.
	 */
	private double computeOwnShare(double bytes) {
		double total = 0;

		Iterator<BufferRegion> iterator = ownBuffers.values().iterator();
		try {
			while (iterator.hasNext()) {
				BufferRegion region = iterator.next();
				long maxLength = region.getMaxLength();

				if (maxLength < 0)
					total += bytes;
				else
					total += MathUtil.min(maxLength, bytes);
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}

		return total;
	}

	/**
	 * The incoming byte limit is tightened by this scope's own limit, and the same tightened value
	 * is passed to children.
	 */
	private void applyLimit(long byteLimit) {
		long limit = combineLimits(byteLimit, megabytesToBytes(memoryLimit));

		if (getBufferCount() > 0) {
			double size = solveLimit(limit);
			applyBufferLimit(TypeUtils.toLong(size));
		}

		Iterator<MemoryScope> iterator = childScopes.values().iterator();
		try {
			while (iterator.hasNext()) {
				MemoryScope item = iterator.next();
				item.applyLimit(limit);
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}
	}

	/**
	 * Finds the per-buffer size at which the combined demand of the own buffers matches the limit.
	 */
	private double solveLimit(final long limit) {
		double size = BrentSolver.findRoot(new BrentSolver.UnivariateFunction() {
			@Override
			public double apply(double bytes) {
				return computeOwnShare(bytes);
			}
		}, MINIMUM_SLOPE, limit, limit, MINIMUM_SLOPE);

		// If the solver yields no usable value, the whole limit is used as the per-buffer size,
		// but only if the total demand still fits.
		if (DoubleChecks.isInvalid(size))
			if (computeOwnShare(size = limit) > limit) {
				throw new ArgumentException2(StringFormatter.format("Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", 
						limit, this));
			}

		return size;
	}

	private void redistributeAll() {
		redistribute(0);
	}

	/**
	 * extra is the limit inherited from the parent. A scope with a limit and buffers anywhere in its
	 * subtree solves for the subtree at once; otherwise its buffers become unlimited and children
	 * are handled separately.
	 */
	private void redistribute(final int extra) {
		final int limit = combineLimits(memoryLimit, extra);

		if (limit > 0 && computeChildShare(1, limit) != 0) {
			long byteLimit = megabytesToBytes(limit);

			// Finds the per-scope byte share at which the subtree's total demand equals the byte
			// limit.
			double size = BrentSolver.findRoot(new BrentSolver.UnivariateFunction() {
				@Override
				public double apply(double bytes) {
					return computeChildShare(bytes, limit);
				}
			}, MINIMUM_SLOPE, megabytesToBytes(65536), byteLimit, MINIMUM_SLOPE);

			// On solver failure, 65536 MB is tried as the share and is accepted only if the demand
			// stays within the limit.
			if (DoubleChecks.isInvalid(size))
				if (computeChildShare(size = megabytesToBytes(65536), limit)
						> byteLimit)
					throw new ArgumentException2(StringFormatter.format("Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", 
							limit, this));

			applyLimit(TypeUtils.toLong(size));

			// Disposed buffers and scopes are pruned only after a successful distribution.
			clearCaches();
			return;
		}

		// A length of 0 marks this scope's buffers as unlimited.
		applyBufferLimit(0);

		Iterator<MemoryScope> iterator = childScopes.values().iterator();
		try {
			while (iterator.hasNext()) {
				MemoryScope item = iterator.next();
				item.redistribute(limit);
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}
	}

	/**
	 * Disposed regions are skipped; processor regions receive the same length as own buffers.
	 */
	private void applyBufferLimit(long byteLimit) {
		for (BufferRegion region : ownBuffers.values())
			if (!region.isDisposed()) region.setLength(byteLimit);

		for (BufferRegion region : processorBuffers.values())
			if (!region.isDisposed()) region.setLength(byteLimit);
	}

	private void clearCaches() {
		ownBuffers.removeDisposed();
		childScopes.removeDisposed();
	}

	/**
	 * Each scope reports its own effective limit, and the notification recurses through the
	 * subtree.
	 */
	private void notifyListeners() {
		EventHandler<ModuleMapper> listener = this.listener;
		if (listener != null)
			listener.handle(this, new ModuleMapper(getEffectiveLimit()));

		Iterator<MemoryScope> iterator = childScopes.values().iterator();
		try {
			while (iterator.hasNext()) {
				MemoryScope item = iterator.next();
				item.notifyListeners();
			}
		} finally {
			if (TypeUtils.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}
	}

	//endregion

	//region Inner Types

	private interface BufferFactory<T> {
		MemoryBuffer<T> createBuffer();
	}

	/**
	 * Holds listeners weakly, so registering does not keep them alive. Cleared references are
	 * skipped when broadcasting.
	 */
	static class ListenerBroadcaster extends EventHandler<ModuleMapper> {
		final List<WeakReference<EventHandler<ModuleMapper>>> listeners;

		ListenerBroadcaster(List<WeakReference<EventHandler<ModuleMapper>>> listeners) {
			this.listeners = listeners;
		}

		@Override
		public void handle(Object sender, ModuleMapper args) {
			// This is the same lock addListener uses, so the list is not modified while being
			// iterated.
			synchronized (listeners) {
				for (WeakReference<EventHandler<ModuleMapper>> listener : listeners) {
					EventHandler<ModuleMapper> strong = listener.get();
					if (strong != null)
						strong.handle(sender, args);
				}
			}
		}
	}

	//endregion
}
