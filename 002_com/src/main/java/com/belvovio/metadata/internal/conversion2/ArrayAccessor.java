/*
 * Reads, writes and measures Java arrays through one interface, whatever their element type.
 * forType picks an implementation from the element class. Each of the eight primitive types has
 * its own subclass that casts to the matching primitive array, and any other class falls back to
 * one shared accessor for Object[] arrays. Writes convert the incoming value to the element type
 * with ValueConverter, and reads return boxed values.
 */
package com.belvovio.metadata.internal.conversion2;

import com.belvovio.metadata.internal.core.base.shared.ms.System.FormatProvider;
import com.belvovio.metadata.internal.core.base.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.base.shared.ms.System.ValueConverter;

import java.util.HashMap;

public abstract class ArrayAccessor {
    /**
     * Keyed by primitive class objects such as Byte.TYPE, not by wrapper classes; the static block
     * fills it once and it is only read afterwards.
     */
    private static HashMap<Class, ArrayAccessor> TYPE_ACCESSORS = new HashMap<Class, ArrayAccessor>();

    /**
     * Shared instance returned for every element type that has no entry in TYPE_ACCESSORS.
     */
    private static ArrayAccessor DEFAULT_ACCESSOR = new ObjectArrayAccessor();

    static {
        TYPE_ACCESSORS.put(Byte.TYPE, new ByteArrayAccessor());
        TYPE_ACCESSORS.put(Short.TYPE, new ShortArrayAccessor());
        TYPE_ACCESSORS.put(Integer.TYPE, new IntArrayAccessor());
        TYPE_ACCESSORS.put(Long.TYPE, new LongArrayAccessor());
        TYPE_ACCESSORS.put(Character.TYPE, new CharArrayAccessor());
        TYPE_ACCESSORS.put(Float.TYPE, new FloatArrayAccessor());
        TYPE_ACCESSORS.put(Double.TYPE, new DoubleArrayAccessor());
        TYPE_ACCESSORS.put(Boolean.TYPE, new BooleanArrayAccessor());
    }

    /**
     * Each implementation casts array to its own array type, so an array of another type throws
     * ClassCastException; indexes follow normal array bounds.
     */
    public abstract int getLength(Object array);

    /**
     * Primitive elements come back boxed, so an int element is returned as an Integer.
     */
    public abstract Object getValue(Object array, int i);

    /**
     * value is converted to the element type before it is stored, and a failure in that conversion
     * propagates to the caller.
     */
    public abstract void setValue(Object array, int i, Object value);

    /**
     * type is the element type. Wrapper classes such as Integer.class are not keys, so they get
     * the Object[] accessor, as do all reference types.
     */
    public static ArrayAccessor forType(Class type) {
        ArrayAccessor accessor = TYPE_ACCESSORS.get(type);
        return accessor == null ? getDefault() : accessor;
    }

    public static ArrayAccessor getDefault() {
        return DEFAULT_ACCESSOR;
    }

    private static class ByteArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((byte[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((byte[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {
            ((byte[]) array)[i] = ValueConverter.toByte(value, null);
        }
    }

    private static class ShortArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((short[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((short[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {
            ((short[]) array)[i] = ValueConverter.toInt16(value, null);
        }
    }

    private static class IntArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((int[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((int[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {
            ((int[]) array)[i] = ValueConverter.toInt32(value, null);
        }
    }

    private static class LongArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((long[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((long[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {
            ((long[]) array)[i] = ValueConverter.toInt64(value, null);
        }
    }

    private static class CharArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((char[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((char[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {
            ((char[]) array)[i] = ValueConverter.toChar(value, null);
        }
    }

    private static class FloatArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((float[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((float[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {
            // A Character is stored by its character code and bypasses toSingle, so 'A' becomes
            // 65.0f.
            if (value.getClass().equals(Character.class)) {
                Character chr = (Character) value;
                ((float[]) array)[i] = chr.charValue();
            } else {
                ((float[]) array)[i] = ValueConverter.toSingle(value, null);
            }
        }
    }

    private static class DoubleArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((double[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((double[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {
            // Same Character shortcut as for float arrays: 'A' becomes 65.0.
            if (value.getClass().equals(Character.class)) {
                Character chr = (Character) value;
                ((double[]) array)[i] = chr.charValue();
            } else {
                ((double[]) array)[i] = ValueConverter.toDouble(value, null);
            }
        }
    }

    private static class BooleanArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((boolean[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((boolean[]) array)[i];
        }

        /**
         * The cast fixes which toBoolean overload receives the null provider.
         */
        @Override
        public void setValue(Object array, int i, Object value) {
            ((boolean[]) array)[i] = ValueConverter.toBoolean(value, (FormatProvider) null);
        }
    }

    /**
     * Works for any array of a reference type, since every such array is an Object[]. Storing a
     * value the real component type cannot hold throws ArrayStoreException.
     */
    private static class ObjectArrayAccessor extends ArrayAccessor {

        @Override
        public int getLength(Object array) {
            return ((Object[]) array).length;
        }

        @Override
        public Object getValue(Object array, int i) {
            return ((Object[]) array)[i];
        }

        @Override
        public void setValue(Object array, int i, Object value) {

            // A SystemArray is unwrapped into a plain Java array before it is stored; any other
            // value is stored as given, with no conversion.
            if (value instanceof SystemArray) {
                ((Object[]) array)[i] = SystemArray.toJavaArray((SystemArray) value);
            } else {
                ((Object[]) array)[i] = value;
            }
        }
    }
}
