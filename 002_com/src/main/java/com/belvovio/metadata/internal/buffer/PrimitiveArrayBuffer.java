/*
 * Copies a chosen byte range of a primitive or boxed-wrapper array into a little-endian ByteBuffer
 * and can later write that buffer's contents back into the same array elements. The create factory
 * runs the constructor, which widens the byte range to whole elements, allocates the buffer and
 * fills it through copyToBuffer. A caller then reads or changes the bytes via getBuffer and calls
 * copyFromBuffer to store them into the array. The static helpers getComponentType, elementTypeOf
 * and sizeOf can derive create's ElementType and element size from an array.
 */
package com.belvovio.metadata.internal.buffer;

import com.belvovio.metadata.internal.shared.runtime.base.internal.exceptions.ArgumentException;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class PrimitiveArrayBuffer {

    /**
     * Held by reference, so copyFromBuffer writes straight into the caller's array rather than
     * into a copy.
     */
    private final Object array;
    private final ElementType elementType;
    /**
     * Sized to exactly the covered elements and set to little-endian before any view buffer is
     * taken from it.
     */
    private final ByteBuffer buffer;
    private final int elementSize;
    /**
     * Inclusive element indices of the covered range; endIndex is one below startIndex when the
     * range is empty.
     */
    private final int startIndex;
    private final int endIndex;

    // offset and count are in bytes; they are mapped to the covered element range of the array
    private PrimitiveArrayBuffer(Object array, int offset, int count, ElementType elementType, int elementSize) {
        this.array = array;
        this.elementType = elementType;
        this.elementSize = elementSize;
        // Runs before the indices are derived, so a range that ends past the array is rejected
        // before any allocation.
        checkBounds(array, offset, count, elementSize);
        // Example with an int array (elementSize 4), offset 6, count 5: startIndex = 6 / 4 = 1 and
        // endIndex = floorDiv(10, 4) = 2, so the bytes 6 to 10 widen to elements 1 and 2, i.e.
        // array bytes 4 to 11.
        startIndex = offset / elementSize;
        // floorDiv matters when count is 0 at offset 0: floorDiv(-1, size) is -1, not the 0 that
        // truncating division would give, so the range stays empty instead of covering element 0.
        endIndex = Math.floorDiv(offset + count - 1, elementSize);

        // The order must be set before copyToBuffer makes its view buffers, because each view
        // takes the byte order the buffer has when the view is created; an int 1 is thus stored as
        // bytes 01 00 00 00.
        buffer = ByteBuffer.allocate(getByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        copyToBuffer(array, elementType);
    }

    /**
     * Fails only when the range ends past the array's byte length, length * elementSize; for a
     * 4-element int array and count 5, any offset above 11 throws. Array.getLength itself throws
     * IllegalArgumentException if the object is not an array.
     */
    public static void checkBounds(Object array, int offset, int count, int elementSize) {
        if (offset > (Array.getLength(array) * elementSize) - count) {
            throw new ArgumentException("Offset or count were out of bounds");
        }
    }

    /**
     * The cast in each case requires elementType to match the array's runtime type, or a
     * ClassCastException results. Byte and boolean cases advance the main buffer's position, while
     * the wider cases write through a view and leave that position at 0.
     */
    private void copyToBuffer(Object array, ElementType elementType) {
        switch (elementType) {
            // Each boolean takes one byte, 1 for true and 0 for false, which matches sizeOf
            // returning 1 for booleans.
            case BooleanPrimitive: {
                boolean[] unboxedArray = (boolean[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    buffer.put((byte)(unboxedArray[i] ? 1 : 0));
                break;
            }
            case BooleanObject: {
                // Each boxed element is unboxed, so a null element throws NullPointerException;
                // this holds for every Object case here and in copyFromBuffer.
                Boolean[] boxedArray = (Boolean[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    buffer.put((byte)(boxedArray[i] ? 1 : 0));
                break;
            }
            case BytePrimitive: {
                byte[] unboxedArray = (byte[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    buffer.put(unboxedArray[i]);
                break;
            }
            case ByteObject: {
                Byte[] boxedArray = (Byte[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    buffer.put(boxedArray[i]);
                break;
            }
            case ShortPrimitive: {
                // The view shares the buffer's content from its current position, which is 0 after
                // allocation, so element startIndex lands at byte 0 in little-endian order.
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                short[] unboxedArray = (short[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    shortBuffer.put(unboxedArray[i]);
                break;
            }
            case ShortObject: {
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                Short[] boxedArray = (Short[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    shortBuffer.put(boxedArray[i]);
                break;
            }
            case CharPrimitive: {
                CharBuffer charBuffer = buffer.asCharBuffer();
                char[] unboxedArray = (char[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    charBuffer.put(unboxedArray[i]);
                break;
            }
            case CharObject: {
                CharBuffer charBuffer = buffer.asCharBuffer();
                Character[] boxedArray = (Character[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    charBuffer.put(boxedArray[i]);
                break;
            }
            case IntPrimitive: {
                IntBuffer intBuffer = buffer.asIntBuffer();
                int[] unboxedArray = (int[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    intBuffer.put(unboxedArray[i]);
                break;
            }
            case IntObject: {
                IntBuffer intBuffer = buffer.asIntBuffer();
                Integer[] boxedArray = (Integer[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    intBuffer.put(boxedArray[i]);
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                float[] unboxedArray = (float[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    floatBuffer.put(unboxedArray[i]);
                break;
            }
            case FloatObject: {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                Float[] boxedArray = (Float[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    floatBuffer.put(boxedArray[i]);
                break;
            }
            case LongPrimitive: {
                LongBuffer longBuffer = buffer.asLongBuffer();
                long[] unboxedArray = (long[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    longBuffer.put(unboxedArray[i]);
                break;
            }
            case LongObject: {
                LongBuffer longBuffer = buffer.asLongBuffer();
                Long[] boxedArray = (Long[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    longBuffer.put(boxedArray[i]);
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                double[] unboxedArray = (double[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    doubleBuffer.put(unboxedArray[i]);
                break;
            }
            case DoubleObject: {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                Double[] boxedArray = (Double[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    doubleBuffer.put(boxedArray[i]);
                break;
            }
            // Reached for ElementType.Object, which is what fromClass returns for any class that
            // is neither a primitive nor one of its wrappers; the buffer is already allocated when
            // this throws.
            default: {
                throw new ArgumentException("Object must be an array of primitive.");
            }
        }
    }

    // Writes the buffer contents back into the covered range of the array
    public void copyFromBuffer() {
        // Rewinding is needed because the byte and boolean cases of copyToBuffer left the position
        // at the end, and because each view buffer starts at the position current when it is
        // created.
        buffer.position(0);
        switch (elementType) {
            case BooleanPrimitive: {
                boolean[] unboxedArray = (boolean[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = buffer.get() != 0;
                break;
            }
            case BooleanObject: {
                Boolean[] boxedArray = (Boolean[])array;
                // Replaces each array slot with a newly boxed value instead of changing the object
                // already in it.
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = buffer.get() != 0;
                break;
            }
            case BytePrimitive: {
                byte[] unboxedArray = (byte[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = buffer.get();
                break;
            }
            case ByteObject: {
                Byte[] boxedArray = (Byte[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = buffer.get();
                break;
            }
            case ShortPrimitive: {
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                short[] unboxedArray = (short[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = shortBuffer.get();
                break;
            }
            case ShortObject: {
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                Short[] boxedArray = (Short[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = shortBuffer.get();
                break;
            }
            case CharPrimitive: {
                CharBuffer charBuffer = buffer.asCharBuffer();
                char[] unboxedArray = (char[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = charBuffer.get();
                break;
            }
            case CharObject: {
                CharBuffer charBuffer = buffer.asCharBuffer();
                Character[] boxedArray = (Character[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = charBuffer.get();
                break;
            }
            case IntPrimitive: {
                IntBuffer intBuffer = buffer.asIntBuffer();
                int[] unboxedArray = (int[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = intBuffer.get();
                break;
            }
            case IntObject: {
                IntBuffer intBuffer = buffer.asIntBuffer();
                Integer[] boxedArray = (Integer[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = intBuffer.get();
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                float[] unboxedArray = (float[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = floatBuffer.get();
                break;
            }
            case FloatObject: {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                Float[] boxedArray = (Float[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = floatBuffer.get();
                break;
            }
            case LongPrimitive: {
                LongBuffer longBuffer = buffer.asLongBuffer();
                long[] unboxedArray = (long[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = longBuffer.get();
                break;
            }
            case LongObject: {
                LongBuffer longBuffer = buffer.asLongBuffer();
                Long[] boxedArray = (Long[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = longBuffer.get();
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                double[] unboxedArray = (double[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    unboxedArray[i] = doubleBuffer.get();
                break;
            }
            case DoubleObject: {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                Double[] boxedArray = (Double[])array;
                for (int i = startIndex; i <= endIndex; i++)
                    boxedArray[i] = doubleBuffer.get();
                break;
            }
            default: {
                throw new ArgumentException("Object must be an array of primitive.");
            }
        }
    }

    /**
     * offset and count are byte positions in the array's data, and elementSize must be the byte
     * width of elementType, as sizeOf returns it.
     */
    public static PrimitiveArrayBuffer create(Object array, int offset, int count, ElementType elementType, int elementSize) {
        return new PrimitiveArrayBuffer(array, offset, count, elementType, elementSize);
    }

    /**
     * Returns the live buffer, not a copy; changes to it are what copyFromBuffer writes back.
     * After construction its position is at the end for byte and boolean arrays and at 0 for the
     * wider types.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Byte position in the array where the buffer starts, always a multiple of elementSize; for
     * offset 6 on an int array it is 4, not 6.
     */
    public int getOffset() {
        return startIndex * elementSize;
    }

    /**
     * Byte count of the whole covered elements; for elements 1 to 2 of an int array it is (2 - 1 +
     * 1) * 4 = 8, and 0 for an empty range.
     */
    public int getByteLength() {
        return (endIndex - startIndex + 1) * elementSize;
    }

    /**
     * Returns int.class for int[] and Integer.class for Integer[]; for int[][] it returns
     * int[].class, which elementTypeOf maps to Object.
     */
    public static Class<?> getComponentType(Object array) {
        Class<?> arrayClass = array.getClass();
        if (!arrayClass.isArray())
            throw new ArgumentException("Object must be an array.");
        return arrayClass.getComponentType();
    }

    public static ElementType elementTypeOf(Class<?> type) {
        return ElementType.fromClass(type);
    }

    /**
     * Widths follow Java's primitive sizes except boolean, which gets one byte to match the
     * encoding in copyToBuffer; a boxed type has the width of its primitive.
     */
    public static int sizeOf(ElementType elementType) {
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
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Separates primitive from wrapper component types because the two need different array casts,
     * with Object as the fallback for anything else.
     */
    public enum ElementType {
        Object(Object.class),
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

        /**
         * Callers get their own array and can change it without touching another caller's.
         */
        public static ElementType[] valuesCopy() {
            return values().clone();
        }

        private Class<?> javaType;

        ElementType(Class<?> javaType) {
            this.javaType = javaType;
        }

        /**
         * Matches on exact class equality, so subclasses and array classes fall through to Object,
         * which copyToBuffer, copyFromBuffer and sizeOf all reject.
         */
        public static ElementType fromClass(Class<?> type) {
            if (type.equals(boolean.class)) return BooleanPrimitive;
            else if (type.equals(Boolean.class)) return BooleanObject;
            else if (type.equals(byte.class)) return BytePrimitive;
            else if (type.equals(Byte.class)) return ByteObject;
            else if (type.equals(short.class)) return ShortPrimitive;
            else if (type.equals(Short.class)) return ShortObject;
            else if (type.equals(char.class)) return CharPrimitive;
            else if (type.equals(Character.class)) return CharObject;
            else if (type.equals(int.class)) return IntPrimitive;
            else if (type.equals(Integer.class)) return IntObject;
            else if (type.equals(float.class)) return FloatPrimitive;
            else if (type.equals(Float.class)) return FloatObject;
            else if (type.equals(long.class)) return LongPrimitive;
            else if (type.equals(Long.class)) return LongObject;
            else if (type.equals(double.class)) return DoublePrimitive;
            else if (type.equals(Double.class)) return DoubleObject;
            else return Object;
        }
    }
}
