/*
 * Copies a run of elements from a Java primitive or boxed-primitive array into a little-endian
 * ByteBuffer, and later copies the buffer's contents back into the same array. A caller usually
 * finds the kind with getComponentType and elementKindOf and its width with getElementSize, then
 * calls create with a byte offset and a byte count. The constructor widens that byte range to the
 * whole elements that cover it and fills the buffer straight away. The array, kind, index range
 * and buffer stay fixed for the object's lifetime and are shared by the write and read paths.
 * readFromBuffer writes the buffer's current bytes back over the same elements, so changes made
 * through getBuffer reach the array only when it is called.
 */
package com.belvovio.metadata.internal.c.a.e.internal.arrays;

import com.belvovio.metadata.internal.common.ported.runtime.system.exceptions.ArgumentException;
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
     * Tells the copy loops which array cast to use and how wide each element is; Object is the
     * fallback for any element type that is not a primitive or its box.
     */
    public enum ElementKind {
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
         * Gives callers their own array of the constants, so changing it cannot affect other
         * callers.
         */
        public static ElementKind[] copyValues()
        {
            return (ElementKind[])ElementKind.values().clone();
        }

        ElementKind(Class<?> type)
        {
            javaType = type;
        }

        /**
         * Checks the class by equality against each primitive and wrapper class in turn. Anything
         * else, including String or an array class such as int[] (the component of an int[][]),
         * maps to Object, which writeToBuffer and getElementSize then reject. A null argument
         * throws NullPointerException from the first equals call.
         */
        public static ElementKind fromClass(Class<?> clazz)
        {
            if (clazz.equals(boolean.class))
            {
                return BooleanPrimitive;
            }
            else if (clazz.equals(Boolean.class))
            {
                return BooleanObject;
            }
            else if (clazz.equals(byte.class))
            {
                return BytePrimitive;
            }
            else if (clazz.equals(Byte.class))
            {
                return ByteObject;
            }
            else if (clazz.equals(short.class))
            {
                return ShortPrimitive;
            }
            else if (clazz.equals(Short.class))
            {
                return ShortObject;
            }
            else if (clazz.equals(char.class))
            {
                return CharPrimitive;
            }
            else if (clazz.equals(Character.class))
            {
                return CharObject;
            }
            else if (clazz.equals(int.class))
            {
                return IntPrimitive;
            }
            else if (clazz.equals(Integer.class))
            {
                return IntObject;
            }
            else if (clazz.equals(float.class))
            {
                return FloatPrimitive;
            }
            else if (clazz.equals(Float.class))
            {
                return FloatObject;
            }
            else if (clazz.equals(long.class))
            {
                return LongPrimitive;
            }
            else if (clazz.equals(Long.class))
            {
                return LongObject;
            }
            else if (clazz.equals(double.class))
            {
                return DoublePrimitive;
            }
            else if (clazz.equals(Double.class))
            {
                return DoubleObject;
            }
            else
            {
                return ElementKind.Object;
            }
        }

        private Class<?> javaType;
    }

    // startIndex and count are given in bytes and mapped to element indices
    private PrimitiveArrayBuffer(Object array, int startIndex, int count, ElementKind elementKind, int elementSize) {
        this.array = array;
        this.elementKind = elementKind;
        this.elementSize = elementSize;
        // Validates before the index fields are set, so a bad range throws before any buffer is
        // allocated.
        checkBounds(array, startIndex, count, elementSize);
        // Rounds the start down to the element that holds the first requested byte: with int
        // elements (size 4), startIndex 6 gives firstIndex 1.
        firstIndex = startIndex / elementSize;
        // Rounds the last requested byte down to its element: startIndex 6, count 8, size 4 gives
        // floorDiv(13, 4) = 3. floorDiv rather than / matters when startIndex and count are both
        // 0: floorDiv(-1, 4) is -1, which makes the byte count 0, whereas truncating division
        // would give 0 and a one-element buffer.
        lastIndex = Math.floorDiv(startIndex + count - 1, elementSize);
        // Both index fields must be set before this call because getByteCount reads them; with the
        // numbers above the buffer holds (3 - 1 + 1) * 4 = 12 bytes.
        buffer = ByteBuffer.allocate(getByteCount());
        // The order must be set before writeToBuffer, because each typed view takes the byte order
        // the buffer has when the view is created.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Fills the buffer immediately, so it mirrors the array as it was when the object was
        // constructed.
        writeToBuffer(array, elementKind);
    }

    /**
     * Passes when the range [startIndex, startIndex + count) fits in the array's total byte
     * length. Example: an int[4] is 16 bytes; startIndex 6 with count 8 passes because 6 <= 16 -
     * 8, but startIndex 9 with count 8 throws. Array.getLength throws IllegalArgumentException if
     * the object is not an array.
     */
    public static void checkBounds(Object array, int startIndex, int count, int elementSize) {
        if (startIndex > Array.getLength(array) * elementSize - count)
        {
            throw new ArgumentException("Offset or count were out of bounds");
        }
    }

    /**
     * Copies elements firstIndex through lastIndex inclusive into the buffer in array order, one
     * element per slot of the kind's width. Byte-wide kinds write through buffer.put, which
     * advances the buffer's own position. Wider kinds write through a view that starts at position
     * 0 and has its own position, so the byte buffer's position stays at 0.
     */
    private void writeToBuffer(Object array, ElementKind elementKind) {
        switch (elementKind) {
            case BooleanPrimitive:
            {
                boolean[] source = (boolean[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    // Each boolean becomes a single byte, 1 for true and 0 for false.
                    buffer.put((byte)(source[i]?1:0));
                }
                break;
            }
            case BooleanObject:
            {
                Boolean[] source = (Boolean[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    // Unboxing a null element throws NullPointerException; the same holds for
                    // every boxed case below.
                    buffer.put((byte)(source[i]?1:0));
                }
                break;
            }
            case BytePrimitive:
            {
                byte[] source = (byte[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    buffer.put(source[i]);
                }
                break;
            }
            case ByteObject:
            {
                Byte[] source = (Byte[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    buffer.put(source[i]);
                }
                break;
            }
            case ShortPrimitive:
            {
                // The view shares the buffer's bytes and keeps its little-endian order, so each
                // short is stored low byte first.
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                short[] source = (short[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    shortBuffer.put(source[i]);
                }
                break;
            }
            case ShortObject:
            {
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                Short[] source = (Short[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    shortBuffer.put(source[i]);
                }
                break;
            }
            case CharPrimitive:
            {
                CharBuffer charBuffer = buffer.asCharBuffer();
                char[] source = (char[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    charBuffer.put(source[i]);
                }
                break;
            }
            case CharObject:
            {
                CharBuffer charBuffer = buffer.asCharBuffer();
                Character[] source = (Character[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    charBuffer.put(source[i]);
                }
                break;
            }
            case IntPrimitive:
            {
                IntBuffer intBuffer = buffer.asIntBuffer();
                int[] source = (int[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    intBuffer.put(source[i]);
                }
                break;
            }
            case IntObject:
            {
                IntBuffer intBuffer = buffer.asIntBuffer();
                Integer[] source = (Integer[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    intBuffer.put(source[i]);
                }
                break;
            }
            case FloatPrimitive:
            {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                float[] source = (float[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    floatBuffer.put(source[i]);
                }
                break;
            }
            case FloatObject:
            {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                Float[] source = (Float[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    floatBuffer.put(source[i]);
                }
                break;
            }
            case LongPrimitive:
            {
                LongBuffer longBuffer = buffer.asLongBuffer();
                long[] source = (long[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    longBuffer.put(source[i]);
                }
                break;
            }
            case LongObject:
            {
                LongBuffer longBuffer = buffer.asLongBuffer();
                Long[] source = (Long[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    longBuffer.put(source[i]);
                }
                break;
            }
            case DoublePrimitive:
            {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                double[] source = (double[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    doubleBuffer.put(source[i]);
                }
                break;
            }
            case DoubleObject:
            {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                Double[] source = (Double[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    doubleBuffer.put(source[i]);
                }
                break;
            }
            default:
                // Reached only for ElementKind.Object, which has no fixed width.
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Copies the buffer's current bytes back over elements firstIndex through lastIndex in the
     * same layout writeToBuffer used. The position is reset first because the byte-wide write, or
     * an earlier read, left it at the end, and the views made below start from the byte buffer's
     * position. Boxed targets receive newly boxed values in place of their old elements.
     */
    public void readFromBuffer()
    {
        buffer.position(0);
        switch (elementKind)
        {
            case BooleanPrimitive:
            {
                boolean[] target = (boolean[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    // Any nonzero byte reads back as true, not only the 1 that writeToBuffer
                    // stores.
                    target[i] = (buffer.get() != 0);
                }
                break;
            }
            case BooleanObject:
            {
                Boolean[] target = (Boolean[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = (buffer.get() != 0);
                }
                break;
            }
            case BytePrimitive:
            {
                byte[] target = (byte[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = buffer.get();
                }
                break;
            }
            case ByteObject:
            {
                Byte[] target = (Byte[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = buffer.get();
                }
                break;
            }
            case ShortPrimitive:
            {
                // A fresh view is created on each call, so its position starts at 0 and reading
                // always begins with the first element.
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                short[] target = (short[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = shortBuffer.get();
                }
                break;
            }
            case ShortObject:
            {
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                Short[] target = (Short[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = shortBuffer.get();
                }
                break;
            }
            case CharPrimitive:
            {
                CharBuffer charBuffer = buffer.asCharBuffer();
                char[] target = (char[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = charBuffer.get();
                }
                break;
            }
            case CharObject:
            {
                CharBuffer charBuffer = buffer.asCharBuffer();
                Character[] target = (Character[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = charBuffer.get();
                }
                break;
            }
            case IntPrimitive:
            {
                IntBuffer intBuffer = buffer.asIntBuffer();
                int[] target = (int[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = intBuffer.get();
                }
                break;
            }
            case IntObject:
            {
                IntBuffer intBuffer = buffer.asIntBuffer();
                Integer[] target = (Integer[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = intBuffer.get();
                }
                break;
            }
            case FloatPrimitive:
            {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                float[] target = (float[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = floatBuffer.get();
                }
                break;
            }
            case FloatObject:
            {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                Float[] target = (Float[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = floatBuffer.get();
                }
                break;
            }
            case LongPrimitive:
            {
                LongBuffer longBuffer = buffer.asLongBuffer();
                long[] target = (long[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = longBuffer.get();
                }
                break;
            }
            case LongObject:
            {
                LongBuffer longBuffer = buffer.asLongBuffer();
                Long[] target = (Long[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = longBuffer.get();
                }
                break;
            }
            case DoublePrimitive:
            {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                double[] target = (double[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = doubleBuffer.get();
                }
                break;
            }
            case DoubleObject:
            {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                Double[] target = (Double[])array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    target[i] = doubleBuffer.get();
                }
                break;
            }
            default:
                // As in writeToBuffer, only the Object kind gets here.
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * The caller supplies elementSize separately from the kind; the index math assumes it equals
     * getElementSize(elementKind).
     */
    public static PrimitiveArrayBuffer create(Object array, int startIndex, int count, ElementKind elementKind, int elementSize) {
        return new PrimitiveArrayBuffer(array, startIndex, count, elementKind, elementSize);
    }

    /**
     * The caller's array itself, not a copy; readFromBuffer writes into it.
     */
    private Object array;
    private ElementKind elementKind;
    /**
     * Holds exactly getByteCount() bytes, starting with the element at firstIndex.
     */
    private ByteBuffer buffer;
    private int elementSize;
    /**
     * Inclusive element bounds; lastIndex is firstIndex - 1 when the range is empty.
     */
    private int firstIndex;
    private int lastIndex;

    /**
     * Returns the live buffer, so changes to its bytes are what readFromBuffer copies back. Its
     * position is not reset after construction: for one-byte kinds it sits at the end, and for
     * wider kinds it stays at 0.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Offset of the buffer's first byte within the whole array, which can be below the requested
     * startIndex: startIndex 6 with int elements gives 4.
     */
    public int getByteOffset() {
        return firstIndex  * elementSize;
    }

    /**
     * Byte length of the whole elements covered; with firstIndex 1 and lastIndex 3 for ints, that
     * is 12.
     */
    public int getByteCount() {
        return (lastIndex - firstIndex + 1) * elementSize;
    }

    /**
     * Uses the runtime class, so an Object variable holding an int[] yields int.class. A null
     * array throws NullPointerException from getClass.
     */
    public static Class<?> getComponentType(Object array) {
        final Class<?> arrayType = array.getClass();
        if (!arrayType.isArray())
            throw new ArgumentException("Object must be an array.");
        else
            return arrayType.getComponentType();
    }

    /**
     * Paired with getComponentType: int[] gives IntPrimitive, Integer[] gives IntObject, and
     * String[] gives Object.
     */
    public static ElementKind elementKindOf(Class<?> elementType) {
        return ElementKind.fromClass(elementType);
    }

    /**
     * Widths follow the Java primitive sizes; boolean is stored as one byte, and char is one
     * two-byte UTF-16 code unit.
     */
    public static int getElementSize(ElementKind elementKind)
    {
        switch (elementKind)
        {
            case BooleanObject:
            case BooleanPrimitive:
            case ByteObject:
            case BytePrimitive:
                return 1;
            case ShortObject:
            case ShortPrimitive:
            case CharObject:
            case CharPrimitive:
                return 2;
            case IntObject:
            case IntPrimitive:
            case FloatObject:
            case FloatPrimitive:
                return 4;
            case LongObject:
            case LongPrimitive:
            case DoubleObject:
            case DoublePrimitive:
                return 8;
            default:
                // Object has no width, so it cannot be used to build a buffer.
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }
}
