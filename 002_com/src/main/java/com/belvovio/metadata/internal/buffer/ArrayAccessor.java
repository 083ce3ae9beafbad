/*
 * Gives one way to read, write and measure Java arrays of any element type, by choosing a
 * stateless accessor for the array's component class. Callers get an accessor from forType once,
 * then pass the array itself to each call. Primitive arrays get their own subclass, which boxes
 * values on read and converts them through ValueConverter on write. Every other type shares a
 * single accessor that works over Object[].
 */
package com.belvovio.metadata.internal.buffer;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.FormatProvider;
import com.belvovio.metadata.internal.array.ValueConverter;

import java.util.HashMap;

public abstract class ArrayAccessor
{
    /**
     * Each implementation casts the array to its own array type, so an array of another kind
     * throws ClassCastException. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public abstract int getLength(Object array);
    public abstract Object getElement(Object array, int index);
    public abstract void setElement(Object array, int index, Object value);

    /**
     * Filled only during class initialization and read afterwards only through forType. It is
     * keyed by primitive class objects, and byte.class and Byte.TYPE are the same object.
     */
    private static final HashMap<Class, ArrayAccessor> typeAccessors = new HashMap<>();
    private static final ArrayAccessor objectAccessor = new ObjectArrayAccessor();

    static {
        // The map field is declared above this block, and static initializers run in textual
        // order, so the map already exists when these puts run.
        typeAccessors.put(byte.class, new ByteArrayAccessor());
        typeAccessors.put(Short.TYPE, new ShortArrayAccessor());
        typeAccessors.put(Integer.TYPE, new IntArrayAccessor());
        typeAccessors.put(Long.TYPE, new LongArrayAccessor());
        typeAccessors.put(char.class, new CharArrayAccessor());
        typeAccessors.put(Float.TYPE, new FloatArrayAccessor());
        typeAccessors.put(Double.TYPE, new DoubleArrayAccessor());
        typeAccessors.put(boolean.class, new BooleanArrayAccessor());
    }

    public static ArrayAccessor forType(Class type)
    {
        ArrayAccessor accessor = typeAccessors.get(type);
        // Any class outside the eight primitives falls back to the shared Object[] accessor,
        // including boxed types such as Integer.class. A String[] can be cast to Object[], but
        // storing a non-String value into it throws ArrayStoreException.
        return accessor == null ? objectAccessor : accessor;
    }

    /**
     * Returns the same shared instance that forType uses as its fallback.
     */
    public static ArrayAccessor getObjectAccessor() { return objectAccessor; }

    /**
     * Works for any array of reference components, because such arrays can be cast to Object[].
     */
    private static class ObjectArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((Object[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((Object[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) {
            // An ArrayBase wrapper is never stored itself; the slot receives whatever
            // ArrayBase.unwrap returns for it.
            if (value instanceof ArrayBase) {
                ArrayBase arrayBaseValue = (ArrayBase)value;
                ((Object[])array)[index] = ArrayBase.unwrap(arrayBaseValue);
            }
            else {
                ((Object[])array)[index] = value;
            }
        }
    }
    private static class ByteArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((byte[])array).length; }

        /**
         * Reading a primitive element autoboxes it, so a byte[] yields a Byte, and likewise in the
         * other primitive accessors.
         */
        @Override
        public Object getElement(Object array, int index) { return ((byte[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) { ((byte[])array)[index] = ValueConverter.toByte(value, null); }
    }
    private static class ShortArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((short[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((short[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) { ((short[])array)[index] = ValueConverter.toInt16(value, null); }
    }
    private static class IntArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((int[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((int[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) { ((int[])array)[index] = ValueConverter.toInt32(value, null); }
    }
    private static class LongArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((long[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((long[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((long[])array)[index] = ValueConverter.toInt64(value, null);
        }
    }
    private static class CharArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((char[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((char[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) { ((char[])array)[index] = ValueConverter.toChar(value, null); }
    }
    private static class FloatArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((float[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((float[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) {
            // A Character bypasses ValueConverter and is widened to its code value, so 'A' (code
            // 65) is stored as 65.0f. A null value makes getClass throw NullPointerException here.
            if (value.getClass().equals(Character.class)) {
                int intValue = ((Character)value);
                ((float[])array)[index] = intValue;
            }
            else {
                ((float[])array)[index] = ValueConverter.toSingle(value, null);
            }
        }
    }
    private static class DoubleArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((double[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((double[])array)[index]; }

        @Override
        public void setElement(Object array, int index, Object value) {
            // Uses the same widening as the float accessor, so 'A' is stored as 65.0.
            if (value.getClass().equals(Character.class)) {
                int intValue = ((Character)value);
                ((double[])array)[index] = intValue;
            }
            else {
                ((double[])array)[index] = ValueConverter.toDouble(value, null);
            }
        }
    }
    private static class BooleanArrayAccessor extends ArrayAccessor
    {
        @Override
        public int getLength(Object array) { return ((boolean[])array).length; }

        @Override
        public Object getElement(Object array, int index) { return ((boolean[])array)[index]; }

        /**
         * The cast fixes which toBoolean overload receives the null second argument.
         */
        @Override
        public void setElement(Object array, int index, Object value) { ((boolean[])array)[index] = ValueConverter.toBoolean(value, (FormatProvider) null); }
    } 
}
