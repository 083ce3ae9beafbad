/*
 * Hands out a ValueAccessor per element class, building it on first request and caching it in a
 * LockedDictionary keyed by class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.LockedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public final class ValueAccessors
{
	public static final LockedDictionary<Class, ValueAccessor> accessorCache = new LockedDictionary<Class, ValueAccessor>();


	/**
	 * Rejects classes that are not value types. Bytes, ints, floats and doubles get dedicated
	 * accessors, accepting primitive and boxed classes alike, though each class is cached under
	 * its own key. Every other value type falls back to a SerializingBuffer.
	 */
	public static <T> ValueAccessor<T> getAccessor(final Class<T> type)
	{
		if (!ValueConverter.getTypeDescriptor(type).isValueType())
			throw new NotSupportedException("Only value types are supported.");

		ValueAccessor<T> accessor = (ValueAccessor<T>)accessorCache.find(type);
		if (accessor != null) return accessor;

		if (type == byte.class || type == Byte.class)
			accessor = new StreamByteBuffer<T>();
		else if (type == int.class || type == Integer.class)
			accessor = new IntAccessor();
		else if (type == float.class || type == Float.class)
			accessor = new FloatAccessor();
		else if (type == double.class || type == Double.class)
			accessor = new DoubleAccessor();
		else
			accessor = new SerializingBuffer<T>(type);

		accessorCache.tryAdd(type, accessor);
		return accessor;
	}


	private ValueAccessors() {
	}
}
