package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.imaging.core.engine.internal.bytes.ByteArrayReader;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Reads and writes float elements of a stream.
 */
class FloatAccessor extends ElementAccessor
{

	/**
	 * Scratch buffer for one element.
	 */
	private final byte[] scratch = new byte[4];
	
	/**
	 * The value written when no range data is given.
	 */
	private float value;

	/**
	 * Initializes a new instance of the {@link FloatAccessor} class.
	 */
	public FloatAccessor()
	{
	}

	/**
	 * Initializes a new instance of the {@link FloatAccessor} class.
	 *
	 * @param value the value
	 */
	public FloatAccessor(float value)
	{
		this.value = value;
	}

	/**
	 * Reads the float.
	 *
	 * @param source the source
	 * @param position the position
	 *
	 * @return the float
	 */
	public synchronized java.lang.Float readFloat(Stream2 source, long position)
	{
		// Holding the stream's sync root keeps the seek and the 4-byte read together, so no other
		// caller using the same root can move the position between them.
		synchronized (syncRootFor(source))
		{
			source.setPosition(position);
			if (source.read(scratch, 0, 4) != 4)
			{
				return this.value;
			}
			return ByteArrayReader.converter.readFloat(scratch, 0);
		}
	}

	/**
	 * Writes the float.
	 *
	 * @param value the value
	 * @param target the target
	 * @param position the position
	 */
	public synchronized void writeFloat(java.lang.Float value, Stream2 target, long position)
	{
		// The value is unboxed and encoded before the stream lock is taken; a null value throws
		// NullPointerException here.
		ByteArrayReader.converter.writeFloat((float)value, scratch, 0);
		synchronized (syncRootFor(target))
		{
			target.setPosition(position);
			target.write(scratch, 0, 4);
		}
	}

	@Override
	public synchronized void writeRange(Object rangeData, long srcOffset,
			long length, Stream2 target, long position)
	{
		// rangeData must be a float[] or null; any other type throws ClassCastException.
		float[] data = (float[])rangeData;
		float value = this.value;
		// With no data, the accessor's own value is encoded once and the same four bytes are
		// written for every element.
		if (data == null)
		{
			ByteArrayReader.converter.writeFloat(value, scratch, 0);
		}

		synchronized (syncRootFor(target))
		{
			// The position is set once; elements then go out back to back, 4 bytes each.
			target.setPosition(position);
			for (long i = 0; i < length; i++)
			{
				if (data != null)
				{
					// Indexes data[srcOffset] through data[srcOffset + length - 1], so that whole
					// span must lie inside the array.
					ByteArrayReader.converter.writeFloat(data[(int)srcOffset], scratch, 0);
				}

				target.write(scratch, 0, 4);
				srcOffset++;
			}
		}
	}

	@Override
	public int getElementSize()
	{
		// One float is 4 bytes, the size of scratch.
		return 4;
	}

	public ElementAccessor<java.lang.Float> withValue(java.lang.Float value)
	{
		// Returns a new accessor; this instance keeps its own value.
		return new FloatAccessor(value);
	}

	@Override
	public ElementAccessor withValue(Object value)
	{
		return this.withValue((java.lang.Float) value);
	}

	@Override
	public void writeValue(Object value, Stream2 target, long position)
	{
		this.writeFloat((java.lang.Float) value, target, position);
	}

	@Override
	public Object readValue(Stream2 source, long position)
	{
		return this.readFloat(source, position);
	}

}
