package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.imaging.core.engine.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.storage.AngleRange;
import com.belvovio.metadata.internal.imaging.core.engine.internal.helpers.BufferHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.ByteString;
import com.belvovio.metadata.internal.imaging.core.engine.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.BytePlane;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.IndexedList;
import com.belvovio.metadata.internal.arrays.typed.ByteArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.scan.EmptyRegionEnumerator;
import com.belvovio.metadata.internal.imaging.core.engine.internal.scan.ByteClippedTileSplitter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.scan.ByteTileSplitter;

/** 
 Exposes methods to read from and write to byte buffer with respect to its inner storage type,
 all stream operations are handled by the inner buffer.
 
*/
public class BufferProxy extends BufferBase<Byte> implements ByteSource
{
	/**
	 * preferPrecision is passed on as allowIncompleteChunk, which sets whether allocation failures
	 * fall back.
	 */
	public BufferProxy(ByteString key, ImageOptions options, long sizeInBytes, boolean preferPrecision, Byte fillValue, AngleRange storageType)
	{
		super(byte.class, key, options, sizeInBytes, preferPrecision, fillValue, storageType);
	}

	public BufferProxy(ByteString key, ImageOptions options, Rectangle2 bounds, boolean preferPrecision, Byte fillValue, AngleRange storageType)
	{
		super(byte.class, key, options, bounds, preferPrecision, fillValue, storageType);
	}

	/** 
	 Performs copy from buffer defined by {@code sourceBuffer} into {@code targetBuffer}.
	 
	 @param sourceBuffer Source buffer.
	 @param targetBuffer Destination buffer.
	 @param numberOfBytes Number of bytes to copy, from beginning of the {@code sourceBuffer}
	 to the beginning of the {@code targetBuffer}.
	*/
	public static void copy(ByteSource sourceBuffer, BufferProxy targetBuffer, long numberOfBytes)
	{
	    // Both offsets are zero.
	    copyRange(sourceBuffer, 0, targetBuffer, 0, numberOfBytes);
	}
	/** 
	 Reads byte value from specified position.
	 
	 @param i Number of byte in the buffer.
	 @return the byte value
	*/
	@Override
	public byte getByte(int i)
	{
	    return this.getAccessor().getByte(i);
	}

	/** 
	 Writes byte to buffer at specified position.
	 
	 @param i Number of byte in the buffer.
	 @param value Value to write.
	*/
	@Override
	public void setByte(int i, byte value)
	{
	    this.getAccessor().setByte(i, value);
	}

	/** 
	 Reads byte value from specified long position.
	*/
	@Override
	public final byte getByteLong(long i)
	{
	    return this.getAccessor().getByteLong(i);
	}

	/** 
	 Writes byte to buffer at specified long position.
	*/
	@Override
	public final void setByteLong(long i, byte value)
	{
	    this.getAccessor().setByteLong(i, value);
	}

	/** 
	 Gets wrapper for buffered list.
	*/
	public ByteSource getAccessor()
	{
	    // Inner must implement ByteSource; before allocation this returns null.
	    return (ByteSource)super.getInner();
	}

	/** 
	 Performs byte copy operation.
	 
	 @param sourceBuffer Source buffer.
	 @param sourceOffset Offset of region to copy from.
	 @param targetBuffer Destination buffer.
	 @param targetOffset Offset of region to copy to.
	 @param numberOfBytes Number of bytes to copy.
	*/
	public static void copyRange(ByteSource sourceBuffer, long sourceOffset, ByteSource targetBuffer, long targetOffset, long numberOfBytes)
	{
	    if (sourceBuffer == null) 
	    {
	        throw new ArgumentNullException("sourceBuffer");
	    }

	    if (targetBuffer == null) 
	    {
	        throw new ArgumentNullException("destinationBuffer");
	    }

	    // We can avoid extra processing when source or destination buffer is a BufferProxy
	    // instance.
	    if (ObjectConverter.isInstanceOf(sourceBuffer, BufferProxy.class)) 
	    {
	        // Unwrapping to the accessor lets the type checks below see the actual storage.
	        sourceBuffer = ((BufferProxy)sourceBuffer).getAccessor();
	    }

	    if (ObjectConverter.isInstanceOf(targetBuffer, BufferProxy.class)) 
	    {
	        targetBuffer = ((BufferProxy)targetBuffer).getAccessor();
	    }

	    // Both buffers wrap plain arrays: copy them directly.
	    if (ObjectConverter.isInstanceOf(sourceBuffer, BytePlane.class) && ObjectConverter.isInstanceOf(targetBuffer, BytePlane.class)) 
	    {
	        // Offsets and length are cast to int, so this path handles int-sized ranges only.
	        // System.arraycopy throws on out-of-range bounds.
	        System.arraycopy(sourceBuffer.asArray(), (int)sourceOffset, targetBuffer.asArray(), (int)targetOffset, (int)numberOfBytes);
	    }
	    else if (ObjectConverter.isInstanceOf(sourceBuffer, ByteArray.class)) 
	    {
	        ((ByteArray)sourceBuffer).copyRange(sourceOffset, targetBuffer, targetOffset, numberOfBytes);
	    }
	    else if (ObjectConverter.isInstanceOf(targetBuffer, ByteArray.class)) 
	    {
	        ((ByteArray)targetBuffer).copyFrom(targetOffset, sourceBuffer, sourceOffset, numberOfBytes);
	    }
	    else 
	    {
	        // Otherwise copy byte by byte.
	        BufferHelper.checkRange(sourceBuffer, sourceOffset, numberOfBytes);
	        BufferHelper.checkRange(targetBuffer, targetOffset, numberOfBytes);
	        // The post-decrement runs the loop exactly numberOfBytes times. Zero or a negative
	        // count copies nothing.
	        while (numberOfBytes-- > 0) 
	        {
	            targetBuffer.setByteLong(targetOffset++, sourceBuffer.getByteLong(sourceOffset++));
	        }
	    }		
	}

	/** 
	 Performs copy from specified byte array into target byte source.
	 
	 @param sourceArray Source byte array.
	 @param sourceOffset Offset of region to copy from.
	 @param targetBuffer Destination {@link ByteSource} wrapper instance.
	 @param targetOffset Offset of region to copy to.
	 @param numberOfBytes Number of bytes to copy.
	*/
	public static void copyFromArray(byte[] sourceArray, long sourceOffset, ByteSource targetBuffer, long targetOffset, long numberOfBytes)
	{
		// A null array becomes a null source, so copyRange throws
		// ArgumentNullException("sourceBuffer").
		ByteSource array = sourceArray != null ? new BytePlane(sourceArray) : null;
		copyRange(array, sourceOffset, targetBuffer, targetOffset, numberOfBytes);
	}
	/** 
	 Performs copy from source byte buffer into destination byte array.
	 
	 @param sourceBuffer Source byte source.
	 @param sourceOffset Offset of region to copy from.
	 @param targetArray Destination byte array.
	 @param targetOffset Offset of region to copy to.
	 @param numberOfBytes Number of bytes to copy.
	*/
	public static void copyToArray(ByteSource sourceBuffer, long sourceOffset, byte[] targetArray, long targetOffset, long numberOfBytes)
	{
		// A null array becomes a null target, so copyRange throws
		// ArgumentNullException("destinationBuffer").
		ByteSource array = targetArray != null ? new BytePlane(targetArray) : null;
		copyRange(sourceBuffer, sourceOffset, array, targetOffset, numberOfBytes);
	}

	/** 
	 Delegates the stream transfer of {@code count} bytes to the inner buffer.
	 
	 @param source The stream.
	 @param position The position in the buffer.
	 @param count Number of bytes.
	*/
	@Override
	public final void writeFromStream(Stream2 source, long position, long count)
	{
	    this.getAccessor().writeFromStream(source, position, count);
	}

	/** 
	 Delegates the stream transfer of {@code count} bytes to the inner buffer.
	 
	 @param source The stream.
	 @param position The position in the buffer.
	 @param count Number of bytes.
	 @return The byte count.
	*/
	@Override
	public final int readToStream(Stream2 source, long position, long count)
	{
	    return this.getAccessor().readToStream(source, position, count);
	}

	/** 
	 Changes length of the internal storage.
	 
	 @param length New length.
	*/
	public void allocate(long length)
	{
	    // getLongCount returns capacity, so a request equal to the current capacity does nothing.
	    if (length == this.getLongCount()) 
	    {
	        return;
	    }

	    ByteSource wrappedBuffer = this.getAccessor();
	    // Only BytePlane and ByteArray storage are resized; any other inner type is left
	    // unchanged. BufferBase's private allocate is not overridden by this method, so
	    // onLengthChanged still calls the base version.
	    if (wrappedBuffer instanceof BytePlane) 
	    {
	        ((BytePlane)wrappedBuffer).setLength(length);
	    }
	    else if (wrappedBuffer instanceof ByteArray) 
	    {
	        ((ByteArray)wrappedBuffer).ensureCapacity(length);
	    }
	}
	@Override
	public IndexedList getInner()
	{
		// Returns the same object as getAccessor, typed as IndexedList.
		return getAccessor();
	}
	@Override
	public Enumerable<BufferSegment<Byte>> getArea(Rectangle2 region, boolean byRow)
	{
		Rectangle2 bounds = getBounds();
	
		if (bounds.isEmpty())
		{
			throw new NotSupportedException2("Current buffer does not support operations with rectangular areas.");
		}
			
		// Working on a copy keeps intersectWith from altering the caller's rectangle.
		region = region.copy();
	
		if (!region.intersects(bounds))
		{
			return new EmptyRegionEnumerator<BufferSegment<Byte>>();
		}
	
		Rectangle2 intersection1 = region;
		intersection1.intersectWith(bounds);
		region = intersection1;
		if (Rectangle2.areEqual(region, bounds))
		{
			return getFullRegion(true);
		}
	
		// Row-major index of the clipped region's top-left element within bounds.
		long firstElementIndex = (long)bounds.getWidth() * (region.getTop() - bounds.getTop()) + region.getLeft() - bounds.getLeft();
		// This is one past the region's last element on its last row, so the difference covers
		// every row the region spans.
		long lastElementIndex = (long)bounds.getWidth() * (region.getBottom() - bounds.getTop()) + region.getRight() - bounds.getRight();
		Enumerable<BufferSegment<Byte>> pr = getRegion(firstElementIndex, lastElementIndex - firstElementIndex, true, false);
		if (byRow)
		{
			// The byte-specific splitters are used here in place of the generic ones in
			// BufferBase.
			return new ByteClippedTileSplitter(region, bounds, pr.getEnumerator(), getStorage());
		}
		else
		{
			return new ByteTileSplitter(region, bounds, pr.getEnumerator());
		}
	}
}
