/*
 * Base class for array allocators that resolve their element class once, plus factories that
 * choose an implementation by strategy code: 0 gives the cached variant, 1 the simple variant, and
 * any other code throws NotSupportedException. ensureCapacity is the shared helper subclasses use
 * to grow a buffer and seed its new slots from an optional filler.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.strategies;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.generics.Generics;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.helpers.values.ValueFiller;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.EnumHelper;

import java.lang.reflect.Array;

public abstract class ArrayStrategy<T> implements ArrayAllocator<T>
{
	/**
	 * Resolved through Generics from the class given to the constructor; every array is created
	 * with this type.
	 */
	protected Class<?> elementType;
	/**
	 * Optional; when null, new slots keep the array's default values.
	 */
	protected final ValueFiller<T> filler;

	protected ArrayStrategy(Class<T> type, ValueFiller<T> filler)
	{
		this.elementType = new Generics().resolve(type);
		this.filler = filler;
	}

	public static <T> ArrayAllocator<T> create(Class<T> type, int strategy)
	{
		return createWithFiller(type, strategy, null);
	}

	public static <T> ArrayAllocator createWithFiller(Class<T> type,
		int strategy, ValueFiller<T> filler)
	{
		switch (strategy)
		{
			case 0:
				return new CachedArrayStrategy<T>(type, filler);
			case 1:
				return new SimpleArrayStrategy<T>(type, filler);
			default:
				throw new NotSupportedException(StringFormatter.concat(new String[]{"The specified strategy type is not supported: ",
					EnumHelper.toString(StrategyType.class, strategy)}));
		}
	}


	/**
	 * Returns a buffer at least capacity long: a null buffer gets a new array, a shorter one is
	 * copied into a larger array, and a longer one is returned unchanged. Negative capacity throws
	 * OutOfMemoryError.
	 */
	protected Object ensureCapacity(Object buffer, int capacity)
	{
		if (capacity < 0)
		{
			throw new OutOfMemoryError();
		}
		else
		{
			int filled = 0;
			if (buffer == null)
			{
				buffer = TypeUtils.createArray(elementType, new int[]{capacity});
			}
			else
			{
				filled = Array.getLength(buffer);
				if (filled < capacity)
				{
					Object copy = TypeUtils.createArray(elementType, new int[]{capacity});
					// noinspection SuspiciousSystemArraycopy
					System.arraycopy(buffer, 0, copy, 0, Math.min(filled, capacity));
					buffer = copy;
				}
			}

			// Fill the newly added slots with values from the filler.
			if (filler != null && filled < capacity)
			{
				for (int i = filled; i < capacity; i++)
				{
					Array.set(buffer, i, filler.createValue());
				}
			}
			return buffer;
		}
	}
}
