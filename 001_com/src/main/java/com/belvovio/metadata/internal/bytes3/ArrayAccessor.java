/*
 * Gives one way to read, write and measure an array whose element type is only known at runtime.
 * forType maps a primitive element class to an accessor that casts the array to that primitive
 * type, and falls back to a shared accessor that treats the array as Object[]. Getters return the
 * element boxed; primitive setters turn the incoming object into the element type through
 * LongConverter. The accessors hold no fields and are shared from static storage, so callers reuse
 * one instance per type.
 */
package com.belvovio.metadata.internal.bytes3;

import com.belvovio.metadata.internal.arrays2.FormatProvider;
import com.belvovio.metadata.internal.arrays2.LongConverter;
import com.belvovio.metadata.internal.arrays2.SystemArray;

import java.util.HashMap;

public abstract class ArrayAccessor
{
    /**
     * Keyed by the element class, not the array class: forType(int.class) finds the int accessor,
     * while forType(int[].class) or forType(String.class) gets the default. The map is filled once
     * in the static block below and only read after that.
     */
    private static HashMap<Class, ArrayAccessor> accessorsByType = new HashMap<Class, ArrayAccessor>();
    /**
     * Fallback for every type not in the map. The cast to Object[] works for any array of a
     * reference type through array covariance, such as a String[].
     */
    private static ArrayAccessor defaultAccessor = new ObjectAccessor();

    static
    {
        accessorsByType.put(byte.class, new ByteAccessor());
        accessorsByType.put(short.class, new ShortAccessor());
        accessorsByType.put(int.class, new IntAccessor());
        accessorsByType.put(long.class, new LongAccessor());
        accessorsByType.put(char.class, new CharAccessor());
        accessorsByType.put(float.class, new FloatAccessor());
        accessorsByType.put(double.class, new DoubleAccessor());
        accessorsByType.put(boolean.class, new BooleanAccessor());
    }

    /**
     * Each subclass casts the array to its own type, so passing an array of another type throws
     * ClassCastException. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public abstract int length(Object array);
    public abstract Object get(Object array, int index);
    public abstract void set(Object array, int index, Object value);

    /**
     * Never returns null, because a lookup miss yields the shared object accessor.
     */
    public static ArrayAccessor forType(Class type)
    {
        ArrayAccessor accessor = accessorsByType.get(type);
        return accessor == null ? defaultAccessor : accessor;
    }

    public static ArrayAccessor getDefault()
    {
        return defaultAccessor;
    }

    /** plain object array accessor */
    private static class ObjectAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((Object[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((Object[])array)[index];
        }

        @Override
        public void set(Object array, int index, Object value)
        {
            // A SystemArray value is stored as the result of SystemArray.unwrap rather than as the
            // wrapper. Any other value, null included, is stored as it is. A value of the wrong
            // reference type makes the store throw ArrayStoreException.
            if (value instanceof SystemArray)
            {
                ((Object[])array)[index] = SystemArray.unwrap((SystemArray)value);
            }
            else
            {
                ((Object[])array)[index] = value;
            }
        }
    }

    /** boolean array accessor */
    private static class BooleanAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((boolean[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            // The primitive element is autoboxed, so callers receive a Boolean; the get method of
            // every primitive accessor boxes the same way.
            return ((boolean[])array)[index];
        }

        /**
         * The incoming object is converted by LongConverter.toBoolean with a null FormatProvider;
         * this accessor has no special case of its own.
         */
        @Override
        public void set(Object array, int index, Object value)
        {
            ((boolean[])array)[index] = LongConverter.toBoolean(value, (FormatProvider) null);
        }
    }

    /** double array accessor */
    private static class DoubleAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((double[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((double[])array)[index];
        }

        @Override
        public void set(Object array, int index, Object value)
        {
            // A Character is stored as its UTF-16 code unit, so 'A' becomes 65.0, instead of going
            // through LongConverter. Because the check calls getClass, a null value throws
            // NullPointerException here.
            if (value.getClass().equals(Character.class))
            {
                ((double[])array)[index] = ((int)((Character)value));
            }
            else
            {
                ((double[])array)[index] = LongConverter.toDouble(value, null);
            }
        }
    }

    /** float array accessor */
    private static class FloatAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((float[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((float[])array)[index];
        }

        @Override
        public void set(Object array, int index, Object value)
        {
            // Same Character rule as the double accessor: 'A' is stored as 65.0f. Every other
            // value goes to LongConverter.toFloat.
            if (value.getClass().equals(Character.class))
            {
                ((float[])array)[index] = ((int)((Character)value));
            }
            else
            {
                ((float[])array)[index] = LongConverter.toFloat(value, null);
            }
        }
    }

    /** char array accessor */
    private static class CharAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((char[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((char[])array)[index];
        }

        /**
         * Unlike the float and double setters, a Character is handed straight to
         * LongConverter.toChar; the long, int, short and byte setters below likewise hand the
         * whole conversion to LongConverter's matching method.
         */
        @Override
        public void set(Object array, int index, Object value)
        {
            ((char[])array)[index] = LongConverter.toChar(value, null);
        }
    }

    /** long array accessor */
    private static class LongAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((long[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((long[])array)[index];
        }

        @Override
        public void set(Object array, int index, Object value)
        {
            ((long[])array)[index] = LongConverter.toLong(value, null);
        }
    }

    /** int array accessor */
    private static class IntAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((int[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((int[])array)[index];
        }

        @Override
        public void set(Object array, int index, Object value)
        {
            ((int[])array)[index] = LongConverter.toInt(value, null);
        }
    }

    /** short array accessor */
    private static class ShortAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((short[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((short[])array)[index];
        }

        @Override
        public void set(Object array, int index, Object value)
        {
            ((short[])array)[index] = LongConverter.toShort(value, null);
        }
    }

    /** byte array accessor */
    private static class ByteAccessor extends ArrayAccessor
    {
        @Override
        public int length(Object array)
        {
            return ((byte[])array).length;
        }

        @Override
        public Object get(Object array, int index)
        {
            return ((byte[])array)[index];
        }

        @Override
        public void set(Object array, int index, Object value)
        {
            ((byte[])array)[index] = LongConverter.toByte(value, null);
        }
    }
}
