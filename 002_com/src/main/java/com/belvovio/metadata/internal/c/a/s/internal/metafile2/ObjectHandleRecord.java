package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Record that holds an object handle.
*/
public class ObjectHandleRecord extends EmfRecord
{
	/**
	 Gets the object handle.
	*/
	public final long getObjectHandle()
	{
		return this.objectHandle;
	}

	/**
	 Sets the object handle.
	*/
	public final void setObjectHandle(long value)
	{
		this.objectHandle = value;
	}

	private long objectHandle;

	/**
	 Initializes a new instance of the class.
	 
	 @param record
	*/
	public ObjectHandleRecord(EmfRecord record)
	{
		super(record);
	}

	/**
	 Returns a string that represents the current object.
	 
	 @return A string that represents the current object.
	*/
	@Override
	public String toString()
	{
		return com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper.format("{0}, ObjectHandle: {1}", super.toString(), getObjectHandle());
	}

	protected final boolean fieldsEqual(ObjectHandleRecord f)
	{
		// The handle is compared as a full long here, while hashCode uses only its low 32 bits.
		return super.fieldsEqual(f) && objectHandle == f.objectHandle;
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
		// The type check compares exact classes, so subclasses with the same handle are never
		// equal to this record.
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((ObjectHandleRecord) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// Casting the long handle to int drops its high 32 bits; for example, handles 1 and
		// 0x100000001 give the same hash but are unequal, which equals still allows.
		return super.hashCode() * 397 ^ (int)objectHandle;
	}
}
