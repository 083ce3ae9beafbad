/*
 * Reads, writes and measures arrays of any element type through one abstract interface, with one
 * shared, stateless accessor per element class. forType returns a specialised accessor for the
 * eight primitive types and the object accessor for everything else. Primitive writers convert
 * incoming values through ObjectConverter with a null format provider. The object accessor stores
 * values as given, after unwrapping SystemArray instances.
 */
package com.belvovio.metadata.internal.numeric.internal.parsing;

import com.belvovio.metadata.internal.core.api.impl.internal.arrays.FormatProvider;
import com.belvovio.metadata.internal.core.api.impl.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.core.api.impl.internal.arrays.SystemArray;

import java.util.HashMap;

public abstract class ArrayAccessor {

    /**
     * Keyed by element class, e.g. int.class, not by array class. The static block fills it once,
     * and it is only read afterwards.
     */
    private static final HashMap<Class, ArrayAccessor> ACCESSORS_BY_TYPE = new HashMap<>();
    /**
     * Serves as the fallback for every element class missing from the map, including boxed types
     * such as Integer and nested array types.
     */
    private static final ArrayAccessor OBJECT_ACCESSOR = new ObjectArrayAccessor();
    static {
        ACCESSORS_BY_TYPE.put(byte.class, new ByteArrayAccessor());
        ACCESSORS_BY_TYPE.put(short.class, new ShortArrayAccessor());
        ACCESSORS_BY_TYPE.put(int.class, new IntArrayAccessor());
        ACCESSORS_BY_TYPE.put(long.class, new LongArrayAccessor());
        ACCESSORS_BY_TYPE.put(char.class, new CharArrayAccessor());
        ACCESSORS_BY_TYPE.put(float.class, new FloatArrayAccessor());
        ACCESSORS_BY_TYPE.put(double.class, new DoubleArrayAccessor());
        ACCESSORS_BY_TYPE.put(boolean.class, new BooleanArrayAccessor());
    }

    public abstract int length(Object source);
    public abstract Object getElement(Object source, int index);
    public abstract void setElement(Object source, int index, Object value);

    /**
     * Expects the component type, such as int.class for an int[]. Passing the array class itself
     * finds no entry and yields the object accessor, whose Object[] cast then fails with
     * ClassCastException on a primitive array.
     */
    public static ArrayAccessor forType(Class type){
        ArrayAccessor accessor = ACCESSORS_BY_TYPE.get(type);
        return accessor == null ? OBJECT_ACCESSOR : accessor;
    }

    public static ArrayAccessor getObjectAccessor() {
        return OBJECT_ACCESSOR;
    }

    /**
     * The Object[] cast works for any array of references, e.g. String[], by array covariance.
     * Storing a value of the wrong runtime type still throws ArrayStoreException.
     */
    private static class ObjectArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((Object[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((Object[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            // Stores what SystemArray.unwrap returns, not the wrapper itself.
            if(value instanceof SystemArray){
                ((Object[])source)[index] = SystemArray.unwrap((SystemArray)value);
            } else {
                ((Object[]) source)[index] = value;
            }
        }
    }

    private static class BooleanArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((boolean[])source).length;
        }

        /**
         * Primitive getters return boxed values, here a Boolean.
         */
        @Override
        public Object getElement(Object source, int index) {
            return ((boolean[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            ((boolean[])source)[index] = ObjectConverter.toBoolean(value, (FormatProvider) null);
        }
    }

    private static class DoubleArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((double[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((double[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            // A Character is widened directly to its numeric code instead of going through
            // ObjectConverter, so 'A' stores 65.0.
            if(value.getClass().equals(Character.class)){
                ((double[])source)[index] = ((Character)value);
            } else {
                ((double[]) source)[index] = ObjectConverter.toDouble(value, null);
            }
        }
    }

    private static class FloatArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((float[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((float[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            // Uses the same Character shortcut as the double accessor, so 'A' stores 65.0f.
            if(value.getClass().equals(Character.class)){
                ((float[])source)[index] = ((Character)value);
            } else {
                ((float[]) source)[index] = ObjectConverter.toFloat(value, null);
            }
        }
    }

    private static class CharArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((char[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((char[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            ((char[])source)[index] = ObjectConverter.toChar(value, null);
        }
    }

    private static class LongArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((long[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((long[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            ((long[])source)[index] = ObjectConverter.toLong(value, null);
        }
    }

    private static class IntArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((int[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((int[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            ((int[])source)[index] = ObjectConverter.toInt(value, null);
        }
    }

    private static class ShortArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((short[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((short[])source)[index];
        }

        @Override
        public void setElement(Object source, int index, Object value) {
            ((short[])source)[index] = ObjectConverter.toShort(value, null);
        }
    }

    private static class ByteArrayAccessor extends ArrayAccessor{
        @Override
        public int length(Object source) {
            return ((byte[])source).length;
        }

        @Override
        public Object getElement(Object source, int index) {
            return ((byte[])source)[index];
        }

        /**
         * Conversion and handling of values that do not fit a byte are left to
         * ObjectConverter.toByte.
         */
        @Override
        public void setElement(Object source, int index, Object value) {
            ((byte[])source)[index] = ObjectConverter.toByte(value, null);
        }
    }
}
