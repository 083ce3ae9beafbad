/*
 * Gives length, read and write access to Java arrays that are held only as Object, using one
 * stateless accessor per element class. The static block fills a map with the eight primitive
 * types when the class loads. forType looks the element class up in that map, and any other class,
 * including array classes, falls back to one shared accessor that treats the array as Object[].
 * Callers must pass the element type of the array they later hand in, because each accessor casts
 * its argument to its own array type and a mismatch throws ClassCastException. Reads box primitive
 * elements, and writes convert the incoming value through SystemConvert.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System;

import com.belvovio.metadata.internal.common.runtime.ms.System.ArrayBase;
import com.belvovio.metadata.internal.common.runtime.ms.System.SystemConvert;

import java.util.HashMap;

/**
 * The type ArrayAccessor.
 */
public abstract class ArrayAccessor {
    /**
     * The constant accessorsByType.
     */
    private static HashMap<Class, ArrayAccessor> accessorsByType = new HashMap<Class, ArrayAccessor>();
    /**
     * The constant objectAccessor.
     */
    private static ArrayAccessor objectAccessor = new ObjectArrayAccessor();

    static {
        // Keys are primitive classes such as int.class, not array classes such as int[].class, so
        // a caller asks with the component type.
        accessorsByType.put(byte.class, new ByteArrayAccessor());
        accessorsByType.put(short.class, new ShortArrayAccessor());
        accessorsByType.put(int.class, new IntArrayAccessor());
        accessorsByType.put(long.class, new LongArrayAccessor());
        accessorsByType.put(char.class, new CharArrayAccessor());
        accessorsByType.put(float.class, new FloatArrayAccessor());
        accessorsByType.put(double.class, new DoubleArrayAccessor());
        accessorsByType.put(boolean.class, new BooleanArrayAccessor());
    }

    /**
     * Gets the length.
     *
     * @param array the array
     * @return the length
     */
    public abstract int getLength(Object array);

    /**
     * Gets the element.
     *
     * @param array the array
     * @param index the index
     * @return the element
     */
    public abstract Object getElement(Object array, int index);

    /**
     * Sets the element.
     *
     * @param array the array
     * @param index the index
     * @param value the value
     */
    public abstract void setElement(Object array, int index, Object value);

    /**
     * Gets the accessor for the given element type; falls back to the object accessor.
     *
     * @param type the type
     * @return the array accessor
     */
    public static ArrayAccessor forType(Class type) {
        // For example, forType(int.class) returns the int accessor, while forType(String.class) or
        // forType(int[].class) finds nothing and gets the object accessor. That works because
        // String[] and int[][] are both Object[].
        ArrayAccessor accessor = accessorsByType.get(type);
        return accessor == null ? objectAccessor : accessor;
    }

    /**
     * Gets the accessor for object arrays.
     *
     * @return the array accessor
     */
    public static ArrayAccessor forObjects() {
        // Returns the same shared instance that forType returns for unmapped types.
        return objectAccessor;
    }

    /**
     * The type ObjectArrayAccessor
     */
    private static class ObjectArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            // The cast limits this accessor to reference arrays, so a primitive array such as
            // int[] throws ClassCastException here.
            return ((Object[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((Object[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            // An ArrayBase wrapper is passed through ArrayBase.unwrap before the store, so the
            // Object[] holds the unwrapped result rather than the wrapper. Other values, null
            // included, are stored as given.
            if (value instanceof ArrayBase) {
                ((Object[]) array)[index] = ArrayBase.unwrap((ArrayBase) value);
            } else {
                ((Object[]) array)[index] = value;
            }
        }
    }

    /**
     * The type ByteArrayAccessor
     */
    private static class ByteArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((byte[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            // The primitive element is autoboxed, so callers receive a Byte and must cast or unbox
            // it; the other primitive accessors behave the same way.
            return ((byte[]) array)[index];
        }

        /**
         * The incoming Object, whatever its boxed type, is converted by SystemConvert with a null
         * second argument before it is stored.
         */
        @Override
        public void setElement(Object array, int index, Object value) {
            ((byte[]) array)[index] = SystemConvert.toByte(value, null);
        }
    }

    /**
     * The type ShortArrayAccessor
     */
    private static class ShortArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((short[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((short[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((short[]) array)[index] = SystemConvert.toInt16(value, null);
        }
    }

    /**
     * The type IntArrayAccessor
     */
    private static class IntArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((int[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((int[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((int[]) array)[index] = SystemConvert.toInt32WithProvider(value, null);
        }
    }

    /**
     * The type LongArrayAccessor
     */
    private static class LongArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((long[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((long[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            ((long[]) array)[index] = SystemConvert.toInt64WithProvider(value, null);
        }
    }

    /**
     * The type CharArrayAccessor
     */
    private static class CharArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((char[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((char[]) array)[index];
        }

        /**
         * Char writes go through SystemConvert, unlike the float and double accessors, which take
         * a Character directly.
         */
        @Override
        public void setElement(Object array, int index, Object value) {
            ((char[]) array)[index] = SystemConvert.toChar(value, null);
        }
    }

    /**
     * The type FloatArrayAccessor
     */
    private static class FloatArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((float[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((float[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            // A Character is stored as its numeric code, widened from char, instead of going
            // through SystemConvert; for example, 'A' becomes 65.0f.
            if (value.getClass().equals(Character.class)) {
                ((float[]) array)[index] = ((Character) value).charValue();
            } else {
                ((float[]) array)[index] = SystemConvert.toSingleWithProvider(value, null);
            }
        }
    }

    /**
     * The type DoubleArrayAccessor
     */
    private static class DoubleArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((double[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            return ((double[]) array)[index];
        }

        @Override
        public void setElement(Object array, int index, Object value) {
            // This uses the same Character handling as the float accessor, so 'A' is stored as
            // 65.0, and every other value goes through SystemConvert.
            if (value.getClass().equals(Character.class)) {
                ((double[]) array)[index] = ((Character) value).charValue();
            } else {
                ((double[]) array)[index] = SystemConvert.toDoubleWithProvider(value, null);
            }
        }
    }

    /**
     * The type BooleanArrayAccessor
     */
    private static class BooleanArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object array) {
            return ((boolean[]) array).length;
        }

        @Override
        public Object getElement(Object array, int index) {
            // Returns a boxed Boolean; an index outside 0 to length minus 1 throws
            // ArrayIndexOutOfBoundsException, as in every accessor.
            return ((boolean[]) array)[index];
        }

        /**
         * Boolean writes have no Character case and rely only on SystemConvert.toBoolean for
         * conversion.
         */
        @Override
        public void setElement(Object array, int index, Object value) {
            ((boolean[]) array)[index] = SystemConvert.toBoolean(value, null);
        }
    }

}
