/*
 * Reads, writes and measures Java arrays through one interface picked by element type, so callers
 * can treat primitive and reference arrays alike. forType looks up one shared, stateless accessor
 * per primitive element type in a static map filled at class load. Any other element type falls
 * back to the shared object accessor. Each accessor casts the given array to its own array type,
 * so a mismatched array throws ClassCastException. Writes to primitive arrays pass the value
 * through ValueConverter with a null second argument, while writes to Object arrays store the
 * value after unwrapping any SystemArray.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.numeric.CultureInfo2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ValueConverter;

import java.util.HashMap;

/**
 * Type-specific array accessor strategy. Object arrays unwrap SystemArray values.
 */
public abstract class ArrayAccessor
{
	/**
	 * Keys are the primitive class literals only, so a wrapper such as Integer.class is not found
	 * here and maps to the object accessor.
	 */
	private static final HashMap<Class, ArrayAccessor> accessors = new HashMap<Class, ArrayAccessor>();
	private static final ArrayAccessor objectAccessor = new ObjectArrayAccessor();

	static
	{
		accessors.put(byte.class, new ByteArrayAccessor());
		accessors.put(short.class, new ShortArrayAccessor());
		accessors.put(int.class, new IntArrayAccessor());
		accessors.put(long.class, new LongArrayAccessor());
		accessors.put(char.class, new CharArrayAccessor());
		accessors.put(float.class, new FloatArrayAccessor());
		accessors.put(double.class, new DoubleArrayAccessor());
		accessors.put(boolean.class, new BooleanArrayAccessor());
	}

	/**
	 * Implementations cast the argument to their own array type and never check it first.
	 */
	public abstract int length(Object array);

	/**
	 * Primitive implementations return the element autoboxed, so a value from an int[] comes back
	 * as an Integer.
	 */
	public abstract Object getElement(Object array, int index);

	public abstract void setElement(Object array, int index, Object value);

	/**
	 * A map miss falls back to the object accessor: forType(int.class) gives the int accessor,
	 * while forType(String.class) and forType(null) both give the object accessor, because HashMap
	 * accepts a null key lookup and returns null.
	 */
	public static ArrayAccessor forType(Class elementType)
	{
		ArrayAccessor accessor = accessors.get(elementType);
		return accessor != null ? accessor : objectAccessor;
	}

	public static ArrayAccessor forObjects()
	{
		return objectAccessor;
	}

	private static class ByteArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((byte[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((byte[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			((byte[]) array)[index] = ValueConverter.toByte(value, null);
		}
	}

	private static class ShortArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((short[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((short[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			((short[]) array)[index] = ValueConverter.toInt16(value, null);
		}
	}

	private static class IntArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((int[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((int[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			((int[]) array)[index] = ValueConverter.toInt32(value, null);
		}
	}

	private static class LongArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((long[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((long[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			((long[]) array)[index] = ValueConverter.toInt64(value, null);
		}
	}

	private static class CharArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((char[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((char[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			((char[]) array)[index] = ValueConverter.toChar(value, null);
		}
	}

	private static class FloatArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((float[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((float[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			// A Character is widened from its char code directly, so 'A' stores 65.0f without
			// going through ValueConverter; a null value throws NullPointerException on this
			// getClass call.
			if (value.getClass().equals(Character.class))
			{
				((float[]) array)[index] = ((Character) value).charValue();
			}
			else
			{
				((float[]) array)[index] = ValueConverter.toSingle(value, null);
			}
		}
	}

	private static class DoubleArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((double[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((double[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			// Same Character shortcut as the float accessor: 'A' stores 65.0, and a null value
			// fails here with NullPointerException.
			if (value.getClass().equals(Character.class))
			{
				((double[]) array)[index] = ((Character) value).charValue();
			}
			else
			{
				((double[]) array)[index] = ValueConverter.toDouble(value, null);
			}
		}
	}

	private static class BooleanArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((boolean[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((boolean[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			((boolean[]) array)[index] = ValueConverter.toBoolean(value, (CultureInfo2) null);
		}
	}

	private static class ObjectArrayAccessor extends ArrayAccessor
	{
		@Override
		public int length(Object array) { return ((Object[]) array).length; }
		@Override
		public Object getElement(Object array, int index) { return ((Object[]) array)[index]; }
		@Override
		public void setElement(Object array, int index, Object value)
		{
			// Only SystemArray values are unwrapped; anything else, null included, is stored as
			// given.
			if (value instanceof SystemArray)
			{
				((Object[]) array)[index] = SystemArray.unwrap((SystemArray) value);
			}
			else
			{
				((Object[]) array)[index] = value;
			}
		}
	}
}
