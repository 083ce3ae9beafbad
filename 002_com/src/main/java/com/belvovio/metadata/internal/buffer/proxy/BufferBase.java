package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.imaging.core.engine.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.storage.AngleRange;
import com.belvovio.metadata.internal.imaging.core.engine.internal.helpers.BufferHelper;
import com.belvovio.metadata.internal.c.a.i.internal.raster.scan.TileSplitter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.ByteString;
import com.belvovio.metadata.internal.imaging.core.engine.internal.scan.EmptyRegionEnumerator;
import com.belvovio.metadata.internal.imaging.core.engine.internal.scan.ClippedTileSplitter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.scan.RegionEnumerator;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.IndexedList;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.BufferFactory;
import com.belvovio.metadata.internal.arrays.typed.ArrayBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.types.TypeSizes;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.StringHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.allocation.AllocationRequest;
import com.belvovio.metadata.internal.imaging.core.engine.internal.paths.TempPath;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ComponentModel.UnsupportedTypeException;
import com.belvovio.metadata.internal.imaging.core.engine.system.ApiMarker;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.Enumerable;

/**
 * Storage for count elements whose inner list is created in onLengthChanged. count is the logical
 * size, while capacity is what inner actually holds.
 */
@ApiMarker
public class BufferBase<T> extends ResizableBufferBase implements IndexedList<T>
{

	/**
	 * Number of elements in the buffer.
	 */
	private long count;

	private final Rectangle2 bounds = new Rectangle2();

	/**
	 * The fill value.
	 */
	private final T fillValue;

	/**
	 * The element type.
	 */
	private Class<?> elementType;

	/**
	 * The inner buffer.
	 */
	private IndexedList<T> inner;

	/**
	 * Set as true if allocation failures fall back to {@link #allocate(long)}.
	 */
	private boolean fallbackAllowed;

	/**
	 * The storage type.
	 */
	private final AngleRange storageType;

	/**
	 * length of allocated data in elements.
	 */
	private long capacity;

	/**
	 * Initializes a new instance of the {@link BufferBase} class.
	 *
	 * @param elementType the element type
	 * @param byteKey the byte key
	 * @param options the options
	 * @param length the length
	 * @param allowIncompleteChunk the allow incomplete chunk
	 * @param fillValue the fill value
	 * @param storageType the storage type
	 */
	public BufferBase(Class<T> elementType, ByteString byteKey, ImageOptions options, long length, boolean allowIncompleteChunk, T fillValue, AngleRange storageType)
	{
		this(elementType, byteKey, options, allowIncompleteChunk, fillValue, storageType);
		this.elementType = elementType;
		count = length;
		// The check runs after the base constructor has already been called.
		if (count < 0)
		{
			throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Initializes a new instance of the {@link BufferBase} class.
	 *
	 * @param elementType the element type
	 * @param byteKey the byte key
	 * @param options the options
	 * @param bounds the bounds
	 * @param allowIncompleteChunk the allow incomplete chunk
	 * @param fillValue the fill value
	 * @param storageType the storage type
	 */
	public BufferBase(Class<?> elementType, ByteString byteKey, ImageOptions options, Rectangle2 bounds, boolean allowIncompleteChunk, T fillValue, AngleRange storageType)
	{
		this(elementType, byteKey, options, allowIncompleteChunk, fillValue, storageType);
		bounds.normalize();
		// Width times height is taken in long so large areas do not overflow int: 50000 x 50000 =
		// 2.5e9, past the int maximum.
		count = (long)bounds.getWidth() * bounds.getHeight();
		bounds.copyTo(this.bounds);
	}

	/**
	 * Initializes a new instance of the {@link BufferBase} class.
	 *
	 * @param elementType the element type
	 * @param byteKey the byte key
	 * @param options the options
	 * @param allowIncompleteChunk the allow incomplete chunk
	 * @param fillValue the fill value
	 * @param storageType the storage type
	 */
	private BufferBase(Class<?> elementType, ByteString byteKey, ImageOptions options, boolean allowIncompleteChunk, T fillValue, AngleRange storageType)
	{
		super(byteKey, options);
		this.elementType = elementType;
		this.fallbackAllowed = allowIncompleteChunk;
		this.fillValue = fillValue;
		this.storageType = storageType;
	}

	/** 
	 Gets the buffer length in bytes, rounded up to a whole number of chunks.
	*/
	@Override
	public long getMaxLength()
	{
		// chunkElements returns bytes. Example with empty bounds: 1000 floats = 4000 bytes; the
		// chunk is 87040 bytes, so the result is one chunk, 87040.
		int sectionLength = this.chunkElements();
		long bufferLength = this.count * TypeSizes.sizeOf(this.elementType);
		long remaining = bufferLength % sectionLength;
		return (bufferLength / sectionLength + MathHelper.isNonZero(remaining)) * sectionLength;
	}

	/** 
	 Gets bounds of the area to scan.
	*/
	public Rectangle2 getBounds()
	{
		return this.bounds;
	}

	/** 
	 Gets buffered array or value list wrapper.
	*/
	public IndexedList<T> getInner()
	{
		return this.inner;
	}

	@Override
	public final int getCount()
	{
		// Reports capacity, not count, truncated to int.
		return (int)this.capacity;
	}

	@Override
	public final long getLongCount()
	{
		return this.capacity;
	}

	@Override
	public boolean isReadOnly()
	{
		// A buffer with no inner yet is not read-only.
		return this.inner != null && this.inner.isReadOnly();
	}

	@Override
	public <ArrayType> ArrayType asArray()
	{
		return this.inner.asArray();
	}

	@Override
	public ArrayBase getSyncRoot3()
	{
		return this.inner.getSyncRoot3();
	}

	@Override
	public final T getItem(int index)
	{
		return this.inner.getItem(index);
	}

	@Override
	public final void setItem(int index, T value)
	{
		this.inner.setItem(index, value);
	}

	@Override
	public final T getItemLong(long index)
	{
		return this.inner.getItemLong(index);
	}

	@Override
	public final void setItemLong(long index, T value)
	{
		this.inner.setItemLong(index, value);
	}

	public final Enumerable<BufferSegment<T>> getFullRegion(boolean exactLength)
	{
		return this.getRegion(0, this.count, exactLength, true);
	}

	public final Enumerable<BufferSegment<T>> getRegion(long offset, long length, boolean tryFixLength, boolean substituteMissingData)
	{
		// Regions need storage; before the first allocation inner is null.
		if (this.inner == null) 
		{
			throw new InvalidDataException("Internal buffer is empty");
		}

		BufferHelper.checkRange(this.inner, offset, length);
		return new RegionEnumerator<T>(this.elementType, this.inner, this.bounds, offset, length, tryFixLength, substituteMissingData);
	}

	public Enumerable<BufferSegment<T>> getArea(Rectangle2 region, boolean byRow)
	{
		Rectangle2 bounds = getBounds();
	
		if (bounds.isEmpty())
		{
			throw new NotSupportedException2("Current buffer does not support operations with rectangular areas.");
		}
	
		if (!region.intersects(bounds))
		{
			return new EmptyRegionEnumerator<BufferSegment<T>>();
		}

		// The region is clipped to bounds first. One that then equals bounds takes the full-region
		// path.
		region = Rectangle2.intersect(region, bounds);
		if (Rectangle2.areEqual(region, bounds))
		{
			return getFullRegion(true);
		}

		// Row-major index of the region's top-left element. With bounds left 0, top 0, width 100
		// and region left 10, top 5, this gives 10 + 100*5 = 510.
		long firstElementIndex = region.getLeft() - bounds.getLeft() + (long)bounds.getWidth() * (region.getTop() - bounds.getTop());
		// This is one past the region's last element on its last row. Example: bounds right 100,
		// region right 20, bottom 8 gives 20 - 100 + 100*8 = 720, so 210 elements run from 510.
		long lastElementIndex = region.getRight() - bounds.getRight() + (long)bounds.getWidth() * (region.getBottom() - bounds.getTop());
		Enumerable<BufferSegment<T>> pr = getRegion(firstElementIndex, lastElementIndex - firstElementIndex, true, false);

		if (byRow)
		{
			return new ClippedTileSplitter<T>(elementType, region, bounds, pr.getEnumerator(), getStorage()); 
		}
		else
		{
			return new TileSplitter<T>(region, bounds, pr.getEnumerator());
		}	
	}
	
	@Override
	protected void releaseManagedResources()
	{
		// Inner is released and cleared before the base class releases its own resources.
		BufferHelper.release(this.inner);
		this.inner = null;
		super.releaseManagedResources();
	}

	/** 
	 Makes certain action(s) when current buffer should be allocated or deallocated.
	 
	 @param oldLength Previous length of the buffer.
	 @param newLength New length of the buffer.
	*/
	@Override
	protected void onLengthChanged(long oldLength, long newLength)
	{
	    // A non-positive new length asks for an in-memory list of exactly count elements. An
	    // existing inner of that size is kept.
	    if (newLength <= 0) 
	    {
	        if (this.inner != null && this.inner.getLongCount() == this.count) 
	        {
	            return;
	        }

	        // A read-only inner is left in place on this path.
	        if (this.inner == null || !this.inner.isReadOnly()) 
	        {
	            try
	            {
	                // count must fit an int on this path; a larger one takes the fallback below.
	                BufferFactory newInner = BufferFactory.create(this.elementType, Math.toIntExact(this.count), this.fillValue);
	                if (this.inner != null)
	                {
	                    // Old contents are copied into the new list before the old one is
	                    // released.
	                    BufferHelper.copyContents(this.inner, newInner, this.count);
	                    BufferHelper.release(this.inner);
	                }

	                this.inner = newInner;
	                this.capacity = newInner.getLongCount();
	            }
	            catch (ArithmeticException e)
	            {
	            	// Arithmetic or memory failures are rethrown unless fallback is allowed. With
	            	// fallback, allocate is called with Long.MAX_VALUE as the requested capacity.
	            	if (!this.fallbackAllowed)
	            	{
	            		throw e;
	            	}
	            	allocate(java.lang.Long.MAX_VALUE);
	            }
	            catch (OutOfMemoryError e)
	            {
	                if (!this.fallbackAllowed) 
	                {
	                    throw e;
	                }

	                allocate(java.lang.Long.MAX_VALUE);
	            }
	        }
	    }
	    else if (newLength != oldLength)
	    {	
	        // A read-only inner is replaced by a new array that has count elements copied from it.
	        if (this.inner != null && this.inner.isReadOnly()) 
	        {
				IndexedList newInner = ArrayBase.createArray(this.elementType, this.count, this.fillValue, this.newAllocationRequest(newLength));
	            BufferHelper.copyContents(this.inner, newInner, this.count);
	            this.inner = newInner;
	            this.capacity = newInner.getLongCount();
	        }
	        else 
	        {
	        	allocate(newLength);
	        }
	    }

	    // From this point on, later failures always take the fallback path.
	    this.fallbackAllowed = true;
	}

	/** 
	 Allocates space to manipulate with.
	 
	 @param newCapacity A new length of an internal buffer.
	*/
	private void allocate(long newCapacity)
	{
	    if (this.inner != null)
	    {
	        // When inner already exists, only FlatArray storage is resized. FileStream storage is
	        // left unchanged.
	        if (this.storageType == AngleRange.FlatArray) 
	        {
	            ArrayBase borrowedArray = (ArrayBase)this.inner;
	            borrowedArray.setCapacity(newCapacity);
	            // After resizing, the capacity is fixed.
	            borrowedArray.setCapacityFixed(true);
	            this.capacity = this.inner.getLongCount();
	        }
	    }
	    else 
	    {
	        switch (this.storageType) 
	        {
	            case FlatArray: 
	                this.inner = ArrayBase.createArray(this.elementType, this.count, this.fillValue, this.newAllocationRequest(newCapacity));
	                ((ArrayBase)this.inner).setCapacityFixed(true);
	                this.capacity = this.inner.getLongCount();
	                break;
	            case FileStream: 
	                this.inner = ByteReader.create(this.elementType, this.count, this.fillValue, 0);
	                this.capacity = this.inner.getLongCount();
	                break;
	            default: throw new UnsupportedTypeException(StringHelper.concatObjects(new Object[]{"This type: ", this.storageType, " not supported."}));
	        }
	    }
	}

	/** 
	 Creates {@link AllocationRequest} instance initailized with proper
	 values.
	 
	 @param newCapcity New capacity requirement.
	 @return the allocation request
	*/
	private AllocationRequest newAllocationRequest(long newCapcity)
	{
	    AllocationRequest request = AllocationRequest.create();
	    request.setStorage(TempPath.create());
	    request.setLength(newCapcity);
	    request.setChunkSize(this.chunkElements());
	    return request;
	}
	/**
	 * Despite the name, this is a size in bytes. With empty bounds it is 87040. Otherwise, small
	 * buffers take all count elements, and larger ones take whole rows.
	 */
	private int chunkElements()
	{
	    // Chunk size in bytes; with known bounds it covers whole rows.
	    int chunkElements;

	    if ((this.bounds.getWidth() <= 0) || (this.bounds.getHeight() <= 0))
	    {
	        chunkElements = 87040;
	    }
	    else
	    {
	        int elementSize = TypeSizes.sizeOf(elementType);
	        // For floats this is 87040 / 4 = 21760 elements.
	        int bufferChunk = 87040 / elementSize;

	        if (this.count < bufferChunk)
	        {
	            // Use all the rest elements. 
	            chunkElements = elementSize * (int)this.count;
	        }
	        else
	        {
	            // At least one row per chunk.
	            chunkElements = MathHelper.max(1, bufferChunk / this.bounds.getWidth()) * this.bounds.getWidth() * elementSize;	        
	        }
	    }

	    // Example: floats, width 1000 gives max(1, 21)*1000*4 = 84000 bytes, or 21 rows. With
	    // width 30000 the result is 120000 bytes, because a row is never split.
	    return chunkElements;
	}
}
