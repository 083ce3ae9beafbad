package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Record that specifies a polygon.
*/
public class PolygonRecord extends PathRecord
{
	private long handle;

	/**
	 Gets the handle.
	*/
	public final long getHandle()
	{
		return this.handle;
	}

	/**
	 Sets the handle.
	*/
	public final void setHandle(long value)
	{
		this.handle = value;
	}

	private long xOrigin;

	/**
	 Gets the x origin.
	*/
	public final long getXOrigin()
	{
		return this.xOrigin;
	}

	/**
	 Sets the x origin.
	*/
	public final void setXOrigin(long value)
	{
		this.xOrigin = value;
	}

	private byte[] data;

	private int[] points;

	/**
	 Gets defines the list of points for polygons.
	*/
	public final int[] getPoints()
	{
		return this.points;
	}

	/**
	 Sets defines the list of points for polygons. Replacing the array clears the cached items.
	*/
	public final void setPoints(int[] value)
	{
		// Only a different array reference drops the cached items. Changing elements inside the
		// same array keeps the stale cache, so callers must pass a new array to force a rebuild.
		if (this.points != value)
		{
			this.items = null;
		}
		this.points = value;
	}

	private com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.PolygonItem[] items;

	private long size;

	public final long getSize()
	{
		return this.size;
	}

	public final void setSize(long value)
	{
		this.size = value;
	}

	/**
	 Initializes a new instance of the class.
	 
	 @param record
	*/
	public PolygonRecord(EmfRecord record)
	{
		super(record);
	}

	/**
	 Initializes a new instance of the class.
	 
	 @param document
	*/
	public PolygonRecord(com.belvovio.metadata.internal.imaging.engine.core.internal.documents.EmfDocument document)
	{
		super(document);
	}

	protected final boolean fieldsEqual(PolygonRecord i)
	{
		// Arrays are compared element by element through the MetafileHelper helpers rather than by
		// reference. Because the cached items take part, two records with equal points can differ
		// if only one has built its cache.
		return super.fieldsEqual(i) && handle == i.handle && xOrigin == i.xOrigin && com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper.equalByteArrays(data, i.data) && com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper.equalIntArrays(points, i.points) && com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper.equalObjectArrays(items, i.items) && size == i.size;
	}

	/**
	 Determines whether the specified object is equal to the current object.
	 
	 @param obj The object to compare with the current object.
	 @return True if the specified object  is equal to the current object; otherwise, False.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((PolygonRecord) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// Arrays are wrapped before hashing so their contents, not their identity, feed the hash,
		// matching the element-wise equals. Handle, xOrigin and size keep only their low 32 bits.
		return (((((super.hashCode() * 397 ^ (int)handle) * 397 ^ (int)xOrigin) * 397 ^ (data != null ? com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray.wrap(data).hashCode() : 0)) * 397 ^ (points != null ? com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray.wrap(points).hashCode() : 0)) * 397 ^ (items != null ? com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray.wrap(items).hashCode() : 0)) * 397 ^ (int)size;
	}
}
