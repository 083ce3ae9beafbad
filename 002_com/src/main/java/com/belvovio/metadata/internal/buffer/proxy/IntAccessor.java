package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.imaging.core.engine.internal.bytes.ByteArrayReader;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Value accessor class
 */
public class IntAccessor extends ElementAccessor
{

	/**
	 * Scratch buffer for one element.
	 */
	private final byte[] scratch = new byte[4];
	
	/**
	 * The value written when no range data is given.
	 */
	private int value;

	/**
	 * Initializes a new instance of the {@link IntAccessor} class.
	 */
	public IntAccessor()
	{
	}

	/**
	 * Initializes a new instance of the {@link IntAccessor} class.
	 *
	 * @param value the value
	 */
	public IntAccessor(int value)
	{
		this.value = value;
	}

	/**
	 * Reads the int.
	 *
	 * @param source the source
	 * @param position the position
	 *
	 * @return the int
	 */
	public synchronized java.lang.Integer readInt(Stream2 source, long position)
	{
		synchronized (syncRootFor(source))
		{
			// The seek is skipped when the stream already sits at position, so sequential reads
			// avoid a setPosition call.
			if (source.getPosition() != position)
			{
				source.setPosition(position);
			}

			// A short read, as at the end of the stream, gives the accessor's value.
			if (source.read(scratch, 0, 4) != 4)
			{
				return this.value;
			}
			return ByteArrayReader.converter.readInt(scratch, 0);
		}
	}

	/**
	 * Writes the int.
	 *
	 * @param value the value
	 * @param target the target
	 * @param position the position
	 */
	public synchronized void writeInt(java.lang.Integer value, Stream2 target, long position)
	{
		// A null value throws NullPointerException on unboxing, before the stream is locked.
		ByteArrayReader.converter.writeInt((int) value, scratch, 0);
		synchronized (syncRootFor(target))
		{
			if (target.getPosition() != position)
			{
				target.setPosition(position);
			}

			target.write(scratch, 0, 4);
		}
	}

	@Override
	public synchronized void writeRange(Object rangeData, long srcOffset,
			long length, Stream2 target, long position)
	{
		// rangeData must be an int[] or null; any other type throws ClassCastException.
		int[] data = (int[])rangeData;
		int value = this.value;
		// Without data, the accessor's value is encoded once and repeated for all length elements.
		if (data == null)
		{
			ByteArrayReader.converter.writeInt(value, scratch, 0);
		}

		synchronized (syncRootFor(target))
		{
			if (target.getPosition() != position)
			{
				target.setPosition(position);
			}

			// A length of zero or less writes nothing, though the position may still be set.
			for (long i = 0; i < length; i++)
			{
				if (data != null)
				{
					// Reads data[srcOffset] up to data[srcOffset + length - 1]; the cast to int
					// limits the index to the int range.
					ByteArrayReader.converter.writeInt(data[(int)srcOffset], scratch, 0);
				}

				target.write(scratch, 0, 4);
				srcOffset++;
			}
		}
	}

	@Override
	public int getElementSize()
	{
		// One int is 4 bytes, the size of scratch.
		return 4;
	}

	public ElementAccessor<java.lang.Integer> withValue(java.lang.Integer value)
	{
		return new IntAccessor(value);
	}

	@Override
	public ElementAccessor withValue(Object value)
	{
		return this.withValue((java.lang.Integer) value);
	}

	@Override
	public void writeValue(Object value, Stream2 target, long position)
	{
		this.writeInt((java.lang.Integer) value, target, position);
	}

	@Override
	public Object readValue(Stream2 source, long position)
	{
		return this.readInt(source, position);
	}

}
