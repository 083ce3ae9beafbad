/*
 * Gives one uniform way to read the length of, read from and write into arrays whose elements may
 * be primitives or references. forType looks up an accessor by element class, using the primitive
 * classes registered in the static block. Every other class gets the shared Object[] accessor.
 * Reads box primitives into wrapper objects. Writes pass the incoming value through the
 * ValueConverter routine for the element type, and the Object[] accessor unwraps an ArrayWrapper
 * before storing it.
 */
package com.belvovio.metadata.internal.zip.private_.util;

import com.belvovio.metadata.internal.c.a.z.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.c.a.z.private_.array.ValueConverter;

import java.util.HashMap;

public abstract class ArrayAccessor {

    /**
     * Keyed by primitive element class, such as int.class. It is filled in the static block at the
     * end of the class, which runs after this field's initialiser because static initialisers run
     * in textual order.
     */
    private static final HashMap<Class, ArrayAccessor> ACCESSORS = new HashMap<>();
    private static final ArrayAccessor OBJECT_ACCESSOR;

    public abstract int length(Object array);

    public abstract Object getElement(Object array, int index);

    public abstract void setElement(Object array, int index, Object value);


    /**
     * The argument is the element type, not the array type. int.class yields the int[] accessor,
     * while int[].class or String.class yield the Object[] accessor. Casting a primitive array to
     * Object[] throws ClassCastException, so the class passed must match the array's element type.
     */
    public static ArrayAccessor forType(Class type) {
        ArrayAccessor result = ACCESSORS.get(type);
        return result == null ? OBJECT_ACCESSOR : result;
    }

    public static ArrayAccessor getObjectAccessor() {
        return OBJECT_ACCESSOR;
    }

    private static class ObjectArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((Object[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((Object[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            // Stores what ArrayWrapper.getData returns, not the wrapper object itself.
            if (value instanceof ArrayWrapper) {
                ((Object[]) array)[index] = ArrayWrapper.getData((ArrayWrapper) value);
            } else {
                ((Object[]) array)[index] = value;
            }
        }
    }

    private static class BooleanArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((boolean[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            // Autoboxing turns the element into a Boolean. Each primitive accessor's getElement
            // boxes in the same way.
            return ((boolean[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((boolean[]) array)[index] = ValueConverter.toBoolean(value, null);
        }
    }

    private static class DoubleArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((double[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((double[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            if (value.getClass().equals(Character.class)) {
                ((double[]) array)[index] = ((Character) value).charValue();
            } else {
                ((double[]) array)[index] = ValueConverter.toDouble(value, null);
            }

        }
    }

    private static class FloatArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((float[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((float[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            // Uses the same Character rule as the double accessor, so 'a' is stored as 97.0f.
            // Other values go through ValueConverter.toSingle.
            if (value.getClass().equals(Character.class)) {
                ((float[]) array)[index] = ((Character) value).charValue();
            } else {
                ((float[]) array)[index] = ValueConverter.toSingle(value, null);
            }

        }
    }

    private static class CharArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((char[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((char[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((char[]) array)[index] = ValueConverter.toChar(value, null);
        }
    }

    private static class LongArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((long[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((long[]) array)[index];
        }

        /**
         * The long element comes from ValueConverter.toInt64. The int, short, byte and char
         * accessors use toInt32, toInt16, toByte and toChar in the same way, each passing null as
         * the second argument.
         */
        @Override
        public void setElement(Object array, int index, Object value) {
            ((long[]) array)[index] = ValueConverter.toInt64(value, null);
        }
    }

    private static class IntArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((int[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((int[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((int[]) array)[index] = ValueConverter.toInt32(value, null);
        }
    }

    private static class ShortArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((short[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((short[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((short[]) array)[index] = ValueConverter.toInt16(value, null);
        }
    }

    private static class ByteArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((byte[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((byte[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((byte[]) array)[index] = ValueConverter.toByte(value, null);
        }
    }

    static {
        // Runs last in class initialisation. Every primitive element type except void gets its own
        // accessor, so forType(void.class) also falls back to OBJECT_ACCESSOR.
        OBJECT_ACCESSOR = new ObjectArrayAccessor();
        ACCESSORS.put(Byte.TYPE, new ByteArrayAccessor());
        ACCESSORS.put(Short.TYPE, new ShortArrayAccessor());
        ACCESSORS.put(Integer.TYPE, new IntArrayAccessor());
        ACCESSORS.put(Long.TYPE, new LongArrayAccessor());
        ACCESSORS.put(Character.TYPE, new CharArrayAccessor());
        ACCESSORS.put(Float.TYPE, new FloatArrayAccessor());
        ACCESSORS.put(Double.TYPE, new DoubleArrayAccessor());
        ACCESSORS.put(Boolean.TYPE, new BooleanArrayAccessor());
    }
}
