/*
 * Copies a byte-addressed range of a primitive or boxed array into a little-endian ByteBuffer, and
 * can copy the buffer back into the same elements. wrap runs the constructor, which checks the
 * range with checkBounds, widens it to whole elements, allocates the buffer and fills it through
 * writeTo. Callers may change bytes via getBuffer and then call readElements to write them back
 * into the array, which the object keeps by reference. ElementType, fromClass, getComponentType
 * and getElementSize help callers choose the type and item size to pass to wrap. The Object kind
 * is refused by writeTo, readElements and getElementSize.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays;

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
 * Use the ByteBuffer class to read values from a primitive array.
 * This object keeps the copied range of the array in a little endian buffer.
 * Please take care if you use the buffer of this object elsewhere.
 */
public class PrimitiveArrayBuffer
{
    /**
     * Objects that can define CLI-like type kind.
     */
    public enum ElementType
    {
        /**
         * <c>Object</c> type
         */
        Object(Object.class),

        /**
         * <c>boolean</c> type
         */
        BooleanPrimitive(boolean.class),

        /**
         * <c>Boolean</c> type
         */
        BooleanObject(Boolean.class),
        /**
         * <c>byte</c> type
         */
        BytePrimitive(byte.class),

        /**
         * <c>Byte</c> type
         */
        ByteObject(Byte.class),
        /**
         * <c>short</c> type
         */
        ShortPrimitive(short.class),

        /**
         * <c>Short</c> type
         */
        ShortObject(Short.class),
        /**
         * <c>char</c> type
         */
        CharPrimitive(char.class),

        /**
         * <c>Character</c> type
         */
        CharObject(Character.class),
        /**
         * <c>int</c> type
         */
        IntPrimitive(int.class),

        /**
         * <c>Integer</c> type
         */
        IntObject(Integer.class),
        /**
         * <c>float</c> type
         */
        FloatPrimitive(float.class),

        /**
         * <c>Float</c> type
         */
        FloatObject(Float.class),
        /**
         * <c>long</c> type
         */
        LongPrimitive(long.class),

        /**
         * <c>Long</c> type
         */
        LongObject(Long.class),
        /**
         * <c>double</c> type
         */
        DoublePrimitive(double.class),

        /**
         * <c>Double</c> type
         */
        DoubleObject(Double.class);

        private Class<?> javaType;

        /**
         * @return a copy of all element types.
         */
        public static ElementType[] valuesCopy()
        {
            // Returns a fresh array of all constants in declaration order, so callers may change
            // it freely.
            return (ElementType[]) values().clone();
        }

        private ElementType(Class<?> javaValueType)
        {
            this.javaType = javaValueType;
        }

        /**
         * Matches the class exactly with equals, mapping each primitive and wrapper class to its
         * own kind. Any other class, including String and array classes, falls back to Object,
         * which the copying methods reject.
         */
        public static ElementType fromClass(Class<?> valueType)
        {
            if (valueType.equals(boolean.class))
            {
                return BooleanPrimitive;
            }
            else if (valueType.equals(Boolean.class))
            {
                return BooleanObject;
            }
            else if (valueType.equals(byte.class))
            {
                return BytePrimitive;
            }
            else if (valueType.equals(Byte.class))
            {
                return ByteObject;
            }
            else if (valueType.equals(short.class))
            {
                return ShortPrimitive;
            }
            else if (valueType.equals(Short.class))
            {
                return ShortObject;
            }
            else if (valueType.equals(char.class))
            {
                return CharPrimitive;
            }
            else if (valueType.equals(Character.class))
            {
                return CharObject;
            }
            else if (valueType.equals(int.class))
            {
                return IntPrimitive;
            }
            else if (valueType.equals(Integer.class))
            {
                return IntObject;
            }
            else if (valueType.equals(float.class))
            {
                return FloatPrimitive;
            }
            else if (valueType.equals(Float.class))
            {
                return FloatObject;
            }
            else if (valueType.equals(long.class))
            {
                return LongPrimitive;
            }
            else if (valueType.equals(Long.class))
            {
                return LongObject;
            }
            else if (valueType.equals(double.class))
            {
                return DoublePrimitive;
            }
            else if (valueType.equals(Double.class))
            {
                return DoubleObject;
            }
            else
            {
                return Object;
            }
        }
    }

    /**
     * The caller's array, held by reference; readElements writes into it.
     */
    private final Object array;
    private final ElementType type;
    /**
     * Little-endian copy of elements firstIndex through lastIndex, sized by getByteCount.
     */
    private final ByteBuffer buffer;
    /**
     * Bytes per element as given to wrap; getElementSize(type) supplies the natural width.
     */
    private final int elementSize;
    /**
     * Inclusive element indices covering the requested byte range.
     */
    private final int firstIndex, lastIndex;

    /**
     * Create primitive array buffer from specified array and buffer offsets.
     *
     * @param array         Primitive array to need type check, serialize and deserialize.
     * @param bytesOffset   Byte offset of starting read/write to the array.
     * @param bytesCount    Byte count of ending read/write to the array.
     * @param type          <see cref="ElementType"/> element type of the array.
     * @param arrayItemSize Byte Size of each array items.
     */
    private PrimitiveArrayBuffer(Object array, int bytesOffset, int bytesCount, ElementType type,
                                 int arrayItemSize)
    {
        this.array = array;
        this.type = type;
        this.elementSize = arrayItemSize;
        // Checks the range before any index is derived from it.
        checkBounds(array, bytesOffset, bytesCount, arrayItemSize);

        // Rounds the range outwards to whole elements. Offset 6, count 5 and item size 4 give
        // firstIndex 1 and lastIndex floorDiv(10, 4) = 2, so bytes 4 to 11 are buffered.
        this.firstIndex = bytesOffset / arrayItemSize;
        this.lastIndex = Math.floorDiv(bytesOffset + bytesCount - 1, arrayItemSize);

        // getByteCount reads firstIndex and lastIndex, so they must be set first; the example
        // above gives 8 bytes.
        this.buffer =
                ByteBuffer.allocate(this.getByteCount());
        // The order must be set before writeTo makes its view buffers, since a view takes the
        // buffer's byte order when it is created.
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Fills the buffer now, so it holds the element values as they were at construction; later
        // changes to the array are not reflected in it.
        writeTo(this.array, this.type);
    }

    /**
     * @param array         Array object to check.
     * @param bytesOffset   Byte offset of starting read/write to the array.
     * @param bytesCount    Byte count of ending read/write to the array.
     * @param arrayItemSize Byte size of each array items.
     */
    public static void checkBounds(Object array, int bytesOffset, int bytesCount, int arrayItemSize)
    {
        // Total bytes in the array at the given item size: a three-element int array at size 4 has
        // 12.
        int numberOfBytesArray = Array.getLength(array) * arrayItemSize;
        // Rejects ranges whose end passes the array's end. With 12 bytes, offset 8 and count 5
        // fail because 8 > 12 - 5 = 7, while offset 8 and count 4 pass.
        if (bytesOffset > numberOfBytesArray - bytesCount)
        {
            throw new com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException("Offset or count were out of bounds");
        }
    }

    private void writeTo(Object array, ElementType type)
    {
        // Each case casts the array to the class that type names, so an array that does not match
        // type raises ClassCastException.
        switch (type)
        {
            case BooleanPrimitive: {
                boolean[] specificTypedArray = (boolean[]) array;
                // Booleans take one byte each: 1 for true, 0 for false.
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    this.buffer.put(specificTypedArray[i] ? (byte) 1 : (byte) 0);
                }
                break;
            }
            case BytePrimitive: {
                byte[] specificTypedArray = (byte[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    this.buffer.put(specificTypedArray[i]);
                }
                break;
            }
            case ShortPrimitive: {
                // Puts through a view advance only the view, so the main buffer's position stays
                // at zero. The view starts at zero because the buffer is new.
                ShortBuffer shortBuffer = this.buffer.asShortBuffer();
                short[] specificTypedArray = (short[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    shortBuffer.put(specificTypedArray[i]);
                }
                break;
            }
            case CharPrimitive: {
                CharBuffer charBuffer = this.buffer.asCharBuffer();
                char[] specificTypedArray = (char[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    charBuffer.put(specificTypedArray[i]);
                }
                break;
            }
            case IntPrimitive: {
                IntBuffer intBuffer = this.buffer.asIntBuffer();
                int[] specificTypedArray = (int[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    intBuffer.put(specificTypedArray[i]);
                }
                break;
            }
            case LongPrimitive: {
                LongBuffer longBuffer = this.buffer.asLongBuffer();
                long[] specificTypedArray = (long[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    longBuffer.put(specificTypedArray[i]);
                }
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floatBuffer = this.buffer.asFloatBuffer();
                float[] specificTypedArray = (float[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    floatBuffer.put(specificTypedArray[i]);
                }
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubleBuffer = this.buffer.asDoubleBuffer();
                double[] specificTypedArray = (double[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    doubleBuffer.put(specificTypedArray[i]);
                }
                break;
            }

            // Boxed elements are unboxed, so every element in the range must be non-null.
            case BooleanObject: {
                Boolean[] specificTypedArray = (Boolean[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    this.buffer.put(specificTypedArray[i].booleanValue() ? (byte) 1 : (byte) 0);
                }
                break;
            }

            case ByteObject: {
                Byte[] specificTypedArray = (Byte[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    this.buffer.put(specificTypedArray[i]);
                }
                break;
            }

            case ShortObject: {
                ShortBuffer shortBuffer = this.buffer.asShortBuffer();
                Short[] specificTypedArray = (Short[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    shortBuffer.put(specificTypedArray[i]);
                }
                break;
            }

            case CharObject: {
                CharBuffer charBuffer = this.buffer.asCharBuffer();
                Character[] specificTypedArray = (Character[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    charBuffer.put(specificTypedArray[i]);
                }
                break;
            }

            case IntObject: {
                IntBuffer intBuffer = this.buffer.asIntBuffer();
                Integer[] specificTypedArray = (Integer[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    intBuffer.put(specificTypedArray[i]);
                }
                break;
            }

            case LongObject: {
                LongBuffer longBuffer = this.buffer.asLongBuffer();
                Long[] specificTypedArray = (Long[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    longBuffer.put(specificTypedArray[i]);
                }
                break;
            }

            case FloatObject: {
                FloatBuffer floatBuffer = this.buffer.asFloatBuffer();
                Float[] specificTypedArray = (Float[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    floatBuffer.put(specificTypedArray[i]);
                }
                break;
            }

            case DoubleObject: {
                DoubleBuffer doubleBuffer = this.buffer.asDoubleBuffer();
                Double[] specificTypedArray = (Double[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    doubleBuffer.put(specificTypedArray[i]);
                }
                break;
            }

            case Object:
            default:
                // Object and unlisted kinds throw, so wrap cannot produce a buffer for them.
                throw new com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException("Object must be an array of primitive.");

        }
    }

    /**
     * Read from the buffer and add to elements of the array.
     */
    @SuppressWarnings("WeakerAccess")
    public void readElements()
    {
        // Rewinds because the byte and boolean paths of writeTo leave the position at the end.
        // Both the relative gets and the views created below start from the current position.
        this.buffer.position(0);
        switch (type)
        {
            case BooleanPrimitive: {
                boolean[] specificTypedArray = (boolean[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    // Any nonzero byte reads as true, not only 1.
                    specificTypedArray[i] = this.buffer.get() != 0 ? true : false;
                }
                break;
            }

            case BooleanObject: {
                Boolean[] specificTypedArray = (Boolean[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = (this.buffer.get() != 0 ? true : false);
                }
                break;
            }

            case BytePrimitive: {
                byte[] specificTypedArray = (byte[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = this.buffer.get();
                }
                break;
            }

            case ByteObject: {
                Byte[] specificTypedArray = (Byte[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = this.buffer.get();
                }
                break;
            }
            case ShortPrimitive: {
                // A fresh view on each call, starting at position zero after the rewind, so
                // repeated readElements calls reread the same data.
                ShortBuffer shortBuffer = this.buffer.asShortBuffer();
                short[] specificTypedArray = (short[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = shortBuffer.get();
                }
                break;
            }
            case CharPrimitive: {
                CharBuffer charBuffer = this.buffer.asCharBuffer();
                char[] specificTypedArray = (char[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = charBuffer.get();
                }
                break;
            }
            case IntPrimitive: {
                IntBuffer intBuffer = this.buffer.asIntBuffer();
                int[] specificTypedArray = (int[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = intBuffer.get();
                }
                break;
            }
            case LongPrimitive: {
                LongBuffer longBuffer = this.buffer.asLongBuffer();
                long[] specificTypedArray = (long[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = longBuffer.get();
                }
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floatBuffer = this.buffer.asFloatBuffer();
                float[] specificTypedArray = (float[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = floatBuffer.get();
                }
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubleBuffer = this.buffer.asDoubleBuffer();
                double[] specificTypedArray = (double[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = doubleBuffer.get();
                }
                break;
            }

            case ShortObject: {
                ShortBuffer shortBuffer = this.buffer.asShortBuffer();
                Short[] specificTypedArray = (Short[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = shortBuffer.get();
                }
                break;
            }

            case CharObject: {
                CharBuffer charBuffer = this.buffer.asCharBuffer();
                Character[] specificTypedArray = (Character[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = charBuffer.get();
                }
                break;
            }

            case IntObject: {
                IntBuffer intBuffer = this.buffer.asIntBuffer();
                Integer[] specificTypedArray = (Integer[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = intBuffer.get();
                }
                break;
            }

            case LongObject: {
                LongBuffer longBuffer = this.buffer.asLongBuffer();
                Long[] specificTypedArray = (Long[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = longBuffer.get();
                }
                break;
            }

            case FloatObject: {
                FloatBuffer floatBuffer = this.buffer.asFloatBuffer();
                Float[] specificTypedArray = (Float[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = floatBuffer.get();
                }
                break;
            }

            case DoubleObject: {
                DoubleBuffer doubleBuffer = this.buffer.asDoubleBuffer();
                Double[] specificTypedArray = (Double[]) array;
                for (int i = firstIndex; i <= lastIndex; i++)
                {
                    specificTypedArray[i] = doubleBuffer.get();
                }
                break;
            }

            default:
            case Object:
                throw new com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException("Object must be an array of primitive.");
        }
    }

    /**
     * Creates a buffer holding the given byte range of the array.
     *
     * @param arrayObject   Object representing array object.
     * @param arrayOffset   Start Byte offset of arrayObject.
     * @param bytesCount    The number of bytes to be handled.
     * @param type          ElementType of arrayObject.
     * @param arrayItemSize byte Size of the item of arrayObject.
     * @return Instance of PrimitiveArrayBuffer, which consist of input parameters.
     */
    @SuppressWarnings("WeakerAccess")
    public static PrimitiveArrayBuffer wrap(Object arrayObject, int arrayOffset, int bytesCount, ElementType type,
                                            @SuppressWarnings("SameParameterValue") int arrayItemSize)

    {
        // Offset and count are in bytes of the array, not element indices, and the range may grow
        // to whole elements as in the constructor.
        return new PrimitiveArrayBuffer(arrayObject, arrayOffset, bytesCount, type, arrayItemSize);
    }

    @SuppressWarnings("WeakerAccess")
    public ByteBuffer getBuffer()
    {
        // Returns the live buffer, not a copy; edits reach the array only when readElements runs.
        // After construction, its position is at the end for byte and boolean kinds and at zero
        // for the others.
        return this.buffer;
    }

    @SuppressWarnings("WeakerAccess")
    public int getByteOffset()
    {
        // Start of the buffered range in bytes, which can be lower than the requested offset: a
        // request at byte 6 with size 4 reports 4.
        return this.firstIndex * this.elementSize;
    }

    @SuppressWarnings("WeakerAccess")
    public int getByteCount()
    {
        // Length of the buffered range in whole elements; the same value sized the buffer.
        return ((this.lastIndex - this.firstIndex) + 1) * this.elementSize;
    }

    /**
     * Get the component type of an array.
     *
     * @param object an array.
     * @return component type of the array.
     */
    @SuppressWarnings("WeakerAccess")
    public static Class<?> getComponentType(Object object)
    {
        // Throws for a non-array. For int[] it returns int.class, which fromClass maps to
        // IntPrimitive.
        Class<?> t = object.getClass();
        if (t.isArray() == false)
        {
            throw new com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException("Object must be an array.");
        }
        return t.getComponentType();
    }

    /**
     * Same mapping as ElementType.fromClass.
     */
    public static ElementType fromClass(Class<?> valueType)
    {
        return ElementType.fromClass(valueType);
    }

    /**
     * @param elementType <see cref="ElementType"/> element type of the object.
     * @return Arrayed object's size in bytes.
     */
    public static int getElementSize(ElementType elementType)
    {
        // Widths follow the Java primitive sizes and apply to both primitive and boxed kinds.
        // Boolean counts as one byte, as in writeTo, and Object throws.
        switch (elementType)
        {
            case BooleanPrimitive:
            case BytePrimitive:
            case BooleanObject:
            case ByteObject:
                return 1;

            case CharPrimitive:
            case CharObject:
            case ShortPrimitive:
            case ShortObject:
                return 2;

            case IntPrimitive:
            case FloatPrimitive:
            case IntObject:
            case FloatObject:
                return 4;

            case LongPrimitive:
            case DoublePrimitive:
            case LongObject:
            case DoubleObject:
                return 8;

            default:
                throw new com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException("Object must be an array of primitive.");
        }
    }
}
