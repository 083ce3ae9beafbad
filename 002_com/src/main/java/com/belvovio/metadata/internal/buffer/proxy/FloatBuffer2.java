package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.imaging.core.engine.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.storage.AngleRange;
import com.belvovio.metadata.internal.imaging.core.engine.internal.util.ByteString;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.IndexedList;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.scan.EmptyRegionEnumerator;
import com.belvovio.metadata.internal.imaging.core.engine.internal.scan.FloatClippedTileSplitter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.scan.FloatTileSplitter;

/** 
 Buffer for 32bit floating-point numbers with a selectable storage type.
 
*/
public class FloatBuffer2 extends BufferBase<Float> implements FloatArray
{
	/** 
	 Initializes a new instance of FloatBuffer class.
	 
	 @param key Cache key.
	 @param options Cache options.
	 @param length Desired length
	 @param allowIncompleteChunk True if allocation failures may fall back to another allocation.
	 @param fillValue Default value to fill inner buffer with.
	 @param storageType Type of the block responsible for data storage.	                    
	*/
	public FloatBuffer2(ByteString key, ImageOptions options, long length, boolean allowIncompleteChunk, Float fillValue, AngleRange storageType)
	{
	    // Only a length constructor is offered, so bounds remain the default Rectangle2 that
	    // BufferBase creates. Passing a Float fillValue stores it boxed.
	    super(float.class, key, options, length, allowIncompleteChunk, fillValue, storageType);
	}

	@Override
	public float getFloat(int i)
	{
	    // Every accessor call goes to inner, which is null until storage has been allocated.
	    return this.getAccessor().getFloat(i);
	}

	@Override
	public void setFloat(int i, float value)
	{
	    this.getAccessor().setFloat(i, value);
	}

	@Override
	public float getFloatLong(long i)
	{
	    return this.getAccessor().getFloatLong(i);
	}

	/** 
	 Gets range buffer accessor.
	*/
	public FloatArray getAccessor()
	{
	    // Inner must implement FloatArray, or the cast throws ClassCastException.
	    return (FloatArray)super.getInner();
	}

	/** 
	 Gets region enumerator for specified area.
	 
	 @param region Buffered region.
	 @param byRow True if data should be enumerated by rows, otherwise data is enumerated as
	 is.
	 @return the region enumerator
	*/
	@Override
	public final Enumerable<BufferSegment<Float>> getArea(Rectangle2 region, boolean byRow)
	{
	    Rectangle2 bounds = getBounds();
	    if (bounds.isEmpty())
	    {
	        throw new NotSupportedException2("Current buffer does not support operations with rectangular areas.");
	    }

	    // Copying first keeps intersectWith from changing the caller's rectangle.
	    Rectangle2 area = region.copy();
	    if (!area.intersects(bounds))
	    {
	        return new EmptyRegionEnumerator<BufferSegment<Float>>();
	    }

	    area.intersectWith(bounds);
	    if (Rectangle2.areEqual(area, bounds))
	    {
	        return getFullRegion(true);
	    }

	    // Row-major start index, computed in long. With bounds width 100 at the origin and area
	    // left 10, top 5, this is 510.
	    long firstElementIndex = (long)bounds.getWidth() * (area.getTop() - bounds.getTop()) + area.getLeft() - bounds.getLeft();
	    // The end index is one past the area's last element on its last row; the difference is the
	    // element count passed to getRegion.
	    Enumerable<BufferSegment<Float>> srcSegments = this.getRegion(firstElementIndex, ((long)bounds.getWidth() * (area.getBottom() - bounds.getTop()) + area.getRight() - bounds.getRight()) - firstElementIndex, true, false);
	    if (byRow)
	    {
	        return new FloatClippedTileSplitter(area, bounds, srcSegments.getEnumerator(), getStorage());
	    }
	    // Without byRow, segments go to the float tile splitter and the storage is not passed.
	    return new FloatTileSplitter(area, bounds, srcSegments.getEnumerator());
	}

	@Override
	public IndexedList getInner()
	{
	    return getAccessor();
	}
}
