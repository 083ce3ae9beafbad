/*
 * Copies a range of a primitive or boxed array into a little-endian ByteBuffer so the values can
 * be handled as raw bytes, and writes that buffer back into the array on request. The static
 * helpers getElementType, fromClass and getElementSize turn an array into the element type and
 * byte size that create expects. The constructor checks the byte range, rounds it out to whole
 * elements, allocates the buffer and fills it. Callers edit the bytes returned by getBuffer and
 * then call copyFromBuffer, which overwrites the same element range in the array it was given.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System;

import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentException;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * Each instance is tied to one array and a fixed inclusive element range; the buffer is a separate
 * copy, so changes to it reach the array only through copyFromBuffer.
 */
public class ArrayBufferView {

    /**
     * Allows to create view of array with specified range as ByteBuffer.
     *
     * @param array object must be an array of primitive.
     * @param offset offset relative to the bound object.
     * @param length length of resulting view.
     * @param elementType the type of array element
     * @param elementSize the size of array element
     * @return the created view.
     * @throws ArgumentException if <tt>offset</tt> or <tt>length</tt> were out
     * of bounds.
     */
    public static ArrayBufferView create(Object array, int offset, int length, ElementType elementType, int elementSize) {
        // offset and length are in bytes, and elementSize must match elementType, as
        // getElementSize gives it; an ElementType of Object fails with ArgumentException during
        // filling.
        return new ArrayBufferView(array, offset, length, elementType, elementSize);
    }

    /**
     * Gets the bound buffer object.
     *
     * @return the bound buffer object.
     */
    public ByteBuffer getBuffer() {
        return byteBuffer;
    }

    /**
     * Gets the offset relative to the bound object.
     *
     * @return the byte offset of the first viewed element.
     */
    public int getOffset() {
        // Rounds the requested byte offset down to an element boundary: with a requested offset of
        // 6 and elementSize 4, startIndex is 1 and this returns 4.
        return startIndex * elementSize;
    }

    /**
     * Gets the size of the bound buffer.
     *
     * @return the size of the bound buffer in bytes.
     */
    public int getBufferSize() {
        // Counts whole elements in the inclusive range: startIndex 1 and endIndex 3 with
        // elementSize 4 give 12 bytes. For an empty range endIndex is startIndex - 1, so the
        // result is 0.
        return (endIndex - startIndex + 1) * elementSize;
    }

    /**
     * Supported element types.
     */
    public enum ElementType {

        Object(java.lang.Object.class),
        BooleanPrimitive(boolean.class),
        BooleanObject(Boolean.class),
        BytePrimitive(byte.class),
        ByteObject(Byte.class),
        ShortPrimitive(short.class),
        ShortObject(Short.class),
        CharPrimitive(char.class),
        CharObject(Character.class),
        IntPrimitive(int.class),
        IntObject(Integer.class),
        FloatPrimitive(float.class),
        FloatObject(Float.class),
        LongPrimitive(long.class),
        LongObject(Long.class),
        DoublePrimitive(double.class),
        DoubleObject(Double.class);

        private Class<?> nativeClass;

        /**
         * Returns a copy of all element types.
         */
        public static ElementType[] getValues() {
            // Cloning means a caller that changes the returned array does not change what later
            // calls return.
            return (ElementType[]) values().clone();
        }

        ElementType(Class<?> nativeClass) {
            this.nativeClass = nativeClass;
        }

        /**
         * Compares against each primitive and boxed class in turn and returns Object for any other
         * class, including arrays and String; a null argument throws NullPointerException from the
         * equals call.
         */
        public static ElementType fromNativeClass(Class<?> elementType) {
            if (elementType.equals(boolean.class))
                return BooleanPrimitive;
            if (elementType.equals(Boolean.class))
                return BooleanObject;
            if (elementType.equals(byte.class))
                return BytePrimitive;
            if (elementType.equals(Byte.class))
                return ByteObject;
            if (elementType.equals(short.class))
                return ShortPrimitive;
            if (elementType.equals(Short.class))
                return ShortObject;
            if (elementType.equals(char.class))
                return CharPrimitive;
            if (elementType.equals(Character.class))
                return CharObject;
            if (elementType.equals(int.class))
                return IntPrimitive;
            if (elementType.equals(Integer.class))
                return IntObject;
            if (elementType.equals(float.class))
                return FloatPrimitive;
            if (elementType.equals(Float.class))
                return FloatObject;
            if (elementType.equals(long.class))
                return LongPrimitive;
            if (elementType.equals(Long.class))
                return LongObject;
            if (elementType.equals(double.class))
                return DoublePrimitive;
            if (elementType.equals(Double.class))
                return DoubleObject;
            return Object;
        }
    }

    /**
     * The caller's array itself, not a copy; copyFromBuffer writes into it.
     */
    private Object array;
    /**
     * Chooses the typed branch in both fillBuffer and copyFromBuffer, so it must agree with the
     * array's runtime component type or the casts throw ClassCastException.
     */
    private ElementType elementType;
    /**
     * Holds getBufferSize() bytes in little-endian order; it is a fresh buffer, not backed by the
     * array.
     */
    private ByteBuffer byteBuffer;
    private int elementSize;
    /**
     * startIndex and endIndex are inclusive element indices, derived once from the byte range in
     * the constructor.
     */
    private int startIndex;
    private int endIndex;

    private ArrayBufferView(Object array, int offset, int length, ElementType elementType, int elementSize) {
        this.array = array;
        this.elementType = elementType;
        this.elementSize = elementSize;

        // Runs before the index math so a range past the end of the array throws ArgumentException
        // instead of an index error during filling.
        checkBounds(array, offset, length, elementSize);
        startIndex = offset / elementSize;
        // floorDiv keeps the empty case consistent: offset 0 and length 0 give floorDiv(-1, 4) =
        // -1, so the range holds no elements, while plain division would give 0 and one element.
        // For offset 6, length 8, elementSize 4, floorDiv(13, 4) = 3 covers every element that the
        // bytes 6 to 13 touch.
        endIndex = Math.floorDiv(offset + length - 1, elementSize);
        byteBuffer = ByteBuffer.allocate(getBufferSize());
        // Must precede fillBuffer because the short, char, int, float, long and double views take
        // the byte order the buffer has when they are created.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Called last, after the indices and the buffer exist, since it reads both.
        fillBuffer(array, elementType);
    }

    public static void checkBounds(Object bound, int offset, int count, int elementSize) {
        // Requires offset + count not to exceed the array's total bytes: for a 3-element int array
        // with elementSize 4 (12 bytes), offset 8 with count 4 passes, while offset 9 with count 4
        // gives 9 > 8 and throws.
        if (offset > Array.getLength(bound) * elementSize - count)
            throw new ArgumentException("Offset or count were out of bounds");
    }

    /**
     * Writes elements startIndex to endIndex in order from the buffer's start; multi-byte types go
     * through a typed view that has its own position, so the byte buffer's own position moves only
     * in the boolean and byte cases.
     */
    private void fillBuffer(Object array, ElementType elementType) {
        switch (elementType) {
            case BooleanPrimitive: {
                boolean[] objectArray = (boolean[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    // Booleans take one byte each, 1 for true and 0 for false; copyFromBuffer
                    // reads any non-zero byte back as true.
                    byteBuffer.put(objectArray[i] ? (byte) 1 : 0);
                }
                break;
            }
            case BooleanObject: {
                Boolean[] objectArray = (Boolean[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    // Unboxing a null element throws NullPointerException here and in the other
                    // boxed branches.
                    byteBuffer.put(objectArray[i] ? (byte) 1 : 0);
                }
                break;
            }
            case BytePrimitive: {
                byte[] objectArray = (byte[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    byteBuffer.put(objectArray[i]);
                }
                break;
            }
            case ByteObject: {
                Byte[] objectArray = (Byte[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    byteBuffer.put(objectArray[i]);
                }
                break;
            }
            case ShortPrimitive: {
                // The view starts at the byte buffer's position, which is 0 because nothing has
                // been put through it yet, so the first element lands at byte 0.
                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                short[] objectArray = (short[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    shortBuffer.put(objectArray[i]);
                }
                break;
            }
            case ShortObject: {
                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                Short[] objectArray = (Short[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    shortBuffer.put(objectArray[i]);
                }
                break;
            }
            case CharPrimitive: {
                CharBuffer charBuffer = byteBuffer.asCharBuffer();
                char[] objectArray = (char[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    charBuffer.put(objectArray[i]);
                }
                break;
            }
            case CharObject: {
                CharBuffer charBuffer = byteBuffer.asCharBuffer();
                Character[] objectArray = (Character[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    charBuffer.put(objectArray[i]);
                }
                break;
            }
            case IntPrimitive: {
                IntBuffer intBuffer = byteBuffer.asIntBuffer();
                int[] objectArray = (int[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    intBuffer.put(objectArray[i]);
                }
                break;
            }
            case IntObject: {
                IntBuffer intBuffer = byteBuffer.asIntBuffer();
                Integer[] objectArray = (Integer[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    intBuffer.put(objectArray[i]);
                }
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
                float[] objectArray = (float[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    floatBuffer.put(objectArray[i]);
                }
                break;
            }
            case FloatObject: {
                FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
                Float[] objectArray = (Float[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    floatBuffer.put(objectArray[i]);
                }
                break;
            }
            case LongPrimitive: {
                LongBuffer longBuffer = byteBuffer.asLongBuffer();
                long[] objectArray = (long[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    longBuffer.put(objectArray[i]);
                }
                break;
            }
            case LongObject: {
                LongBuffer longBuffer = byteBuffer.asLongBuffer();
                Long[] objectArray = (Long[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    longBuffer.put(objectArray[i]);
                }
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubleBuffer = byteBuffer.asDoubleBuffer();
                double[] objectArray = (double[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    doubleBuffer.put(objectArray[i]);
                }
                break;
            }
            case DoubleObject: {
                DoubleBuffer doubleBuffer = byteBuffer.asDoubleBuffer();
                Double[] objectArray = (Double[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    doubleBuffer.put(objectArray[i]);
                }
                break;
            }
            // Reached only for ElementType.Object, after the constructor has allocated the buffer,
            // so construction fails with ArgumentException.
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Reverses fillBuffer using the same element range and type branch, replacing array elements
     * with the buffer's current contents; boxed arrays get new boxed values.
     */
    public void copyFromBuffer() {
        // Reset is needed because filling through put moves the position in the boolean and byte
        // cases, and each typed view created below begins at the current position.
        byteBuffer.position(0);
        switch (elementType) {
            case BooleanPrimitive: {
                boolean[] objectArray = (boolean[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    // Only a zero byte reads back as false; any other byte, such as 2, becomes
                    // true.
                    objectArray[i] = byteBuffer.get() != 0;
                }
                break;
            }
            case BooleanObject: {
                Boolean[] objectArray = (Boolean[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = byteBuffer.get() != 0;
                }
                break;
            }
            case BytePrimitive: {
                byte[] objectArray = (byte[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = byteBuffer.get();
                }
                break;
            }
            case ByteObject: {
                Byte[] objectArray = (Byte[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = byteBuffer.get();
                }
                break;
            }
            case ShortPrimitive: {
                // A new view is made on each call, so each copy reads from byte 0 regardless of
                // earlier reads.
                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                short[] objectArray = (short[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = shortBuffer.get();
                }
                break;
            }
            case ShortObject: {
                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                Short[] objectArray = (Short[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = shortBuffer.get();
                }
                break;
            }
            case CharPrimitive: {
                CharBuffer charBuffer = byteBuffer.asCharBuffer();
                char[] objectArray = (char[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = charBuffer.get();
                }
                break;
            }
            case CharObject: {
                CharBuffer charBuffer = byteBuffer.asCharBuffer();
                Character[] objectArray = (Character[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = charBuffer.get();
                }
                break;
            }
            case IntPrimitive: {
                IntBuffer intBuffer = byteBuffer.asIntBuffer();
                int[] objectArray = (int[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = intBuffer.get();
                }
                break;
            }
            case IntObject: {
                IntBuffer intBuffer = byteBuffer.asIntBuffer();
                Integer[] objectArray = (Integer[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = intBuffer.get();
                }
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
                float[] objectArray = (float[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = floatBuffer.get();
                }
                break;
            }
            case FloatObject: {
                FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
                Float[] objectArray = (Float[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = floatBuffer.get();
                }
                break;
            }
            case LongPrimitive: {
                LongBuffer longBuffer = byteBuffer.asLongBuffer();
                long[] objectArray = (long[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = longBuffer.get();
                }
                break;
            }
            case LongObject: {
                LongBuffer longBuffer = byteBuffer.asLongBuffer();
                Long[] objectArray = (Long[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = longBuffer.get();
                }
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubleBuffer = byteBuffer.asDoubleBuffer();
                double[] objectArray = (double[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = doubleBuffer.get();
                }
                break;
            }
            case DoubleObject: {
                DoubleBuffer doubleBuffer = byteBuffer.asDoubleBuffer();
                Double[] objectArray = (Double[]) array;
                for (int i = startIndex; i <= endIndex; i++) {
                    objectArray[i] = doubleBuffer.get();
                }
                break;
            }
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Throws ArgumentException when the object is not an array; a null argument throws
     * NullPointerException from getClass.
     */
    public static Class<?> getElementType(Object bound) {
        Class<?> boundClass = bound.getClass();
        if (!boundClass.isArray())
            throw new ArgumentException("Object must be an array.");
        // For an int[] this returns int.class and for an Integer[] Integer.class; fromClass maps
        // these to IntPrimitive and IntObject.
        return boundClass.getComponentType();
    }

    /**
     * Thin delegate so callers can go from getElementType's result to an ElementType without
     * naming the enum method.
     */
    public static ElementType fromClass(Class<?> elementType) {
        return ElementType.fromNativeClass(elementType);
    }

    /**
     * Returns the byte width of each type as it is laid out in the buffer: 1 for boolean and byte,
     * 2 for short and char, 4 for int and float, 8 for long and double, the same width whether
     * primitive or boxed.
     */
    public static int getElementSize(ElementType elementType) {
        switch (elementType) {
            case BooleanPrimitive:
            case BooleanObject:
            case BytePrimitive:
            case ByteObject:
                return 1;
            case ShortPrimitive:
            case ShortObject:
            case CharPrimitive:
            case CharObject:
                return 2;
            case IntPrimitive:
            case IntObject:
            case FloatPrimitive:
            case FloatObject:
                return 4;
            case LongPrimitive:
            case LongObject:
            case DoublePrimitive:
            case DoubleObject:
                return 8;
            // Only ElementType.Object reaches here, so arrays of other reference types cannot be
            // given an element size.
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }
}
