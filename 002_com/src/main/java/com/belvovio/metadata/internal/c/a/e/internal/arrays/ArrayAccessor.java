/*
 * Gives index-based reading and writing of arrays whose element type is known only at run time. It
 * picks one accessor per primitive element type from a table that the static block fills, and
 * falls back to an Object[] accessor for every other type. Callers get an accessor from forType by
 * passing the array's element type, not the array class. They then call getLength, getElement and
 * setElement with the array passed as a plain Object. Reads box the primitive element; primitive
 * writes convert the incoming value through ValueConverter, and Object[] writes unwrap SystemArray
 * values first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.arrays;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ValueConverter;

import com.belvovio.metadata.internal.arrays.system.SystemArray;

import java.util.HashMap;

/**
 * This class is used to get/set elements from array of any type
 */
public abstract class ArrayAccessor
{
    /**
     * Keys are primitive element classes such as int.class; boxed classes are not keys, so
     * forType(Integer.class) yields the Object[] accessor.
     */
    private static HashMap<Class, ArrayAccessor> accessors;
    private static ArrayAccessor objectAccessor;

    /**
     * Runs once at class load, so forType never sees an empty table; eight primitive types are
     * registered, and void is the only primitive without an entry.
     */
    static
    {
        accessors = new HashMap<Class, ArrayAccessor>();
        objectAccessor = new ObjectArrayAccessor();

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
     * Returns the accessor for the element type, or the Object[] accessor for other types
     */
    public static ArrayAccessor forType(Class type)
    {
        // Any class not in the map, including String.class and every array class such as
        // int[].class, falls through to the Object[] accessor, so callers must pass the element
        // type for primitive arrays to be handled.
        ArrayAccessor accessor = accessors.get(type);
        return accessor == null ? objectAccessor : accessor;
    }

    /**
     * Provides access to Object[] type array
     */
    public static ArrayAccessor getObjectAccessor()
    {
        return objectAccessor;
    }

    /**
     * Each subclass casts the array argument to its own array type, so an array of another type
     * raises ClassCastException, and an index outside 0 to length-1 raises
     * ArrayIndexOutOfBoundsException.
     */
    public abstract int getLength(Object array);
    /**
     * Primitive elements come back autoboxed, e.g. an int[] holding 5 returns Integer 5.
     */
    public abstract Object getElement(Object array, int index);
    public abstract void setElement(Object array, int index, Object value);

    private static class ObjectArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((Object[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((Object[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
        	// A SystemArray wrapper is stored as the result of SystemArray.unwrap; any other
        	// value, null included, is stored as given, and the JVM raises ArrayStoreException if
        	// it does not fit a narrower array such as String[].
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

    private static class CharArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((char[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((char[])array)[index];
        }

        /**
         * The second argument to the ValueConverter call is null in every primitive accessor, so
         * how odd or null input is handled is decided entirely by ValueConverter.
         */
        @Override
        public void setElement(Object array, int index, Object value)
        {
            ((char[])array)[index] = ValueConverter.toChar(value, null);
        }
    }

    private static class LongArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((long[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((long[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
            ((long[])array)[index] = ValueConverter.toInt64(value, null);
        }
    }

    private static class IntArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((int[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((int[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
            ((int[])array)[index] = ValueConverter.toInt32(value, null);
        }
    }

    private static class ShortArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((short[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((short[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
            ((short[])array)[index] = ValueConverter.toInt16(value, null);
        }
    }

    private static class ByteArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((byte[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((byte[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
            ((byte[])array)[index] = ValueConverter.toByte(value, null);
        }
    }

    private static class BooleanArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((boolean[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((boolean[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
            ((boolean[])array)[index] = ValueConverter.toBoolean(value, null);
        }
    }

    private static class FloatArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((float[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((float[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
            // A Character is widened to its numeric char value directly, so 'A' is stored as
            // 65.0f. Because value.getClass() is called first, a null value throws
            // NullPointerException before any conversion.
            if (value.getClass().equals(Character.class))
                ((float[])array)[index] = (float)((Character)value).charValue();
            else
                ((float[])array)[index] = ValueConverter.toSingle(value, null);
        }
    }

    private static class DoubleArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array)
        {
            return ((double[])array).length;
        }

        @Override
        public Object getElement(Object array, int index)
        {
            return ((double[])array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value)
        {
            // Same Character shortcut as the float accessor: 'A' becomes 65.0, and a null value
            // throws NullPointerException here.
            if (value.getClass().equals(Character.class))
                ((double[])array)[index] = (double)((Character)value).charValue();
            else
                ((double[])array)[index] = ValueConverter.toDouble(value, null);
        }
    }
}
