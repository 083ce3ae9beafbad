/*
 * Copies the array elements that overlap a byte range into a little-endian ByteBuffer, and
 * copyFromBuffer writes the buffer back into the same array slots. The static wrap and wrapTyped
 * factories are the way in. The constructor resolves element type and size, checks the range,
 * widens it to whole elements, allocates the buffer and fills it. Callers then read or change
 * bytes through getBuffer, locate them with getByteOffset and getByteLength, and call
 * copyFromBuffer to push changes into the array. ElementType2 maps component classes to sixteen
 * supported kinds plus a fallback Object constant.
 */
package com.belvovio.metadata.internal.bytes3;

import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentException;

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
 * Copies a range of a primitive (or boxed primitive) array into a little-endian byte buffer
 * and back.
 */
public class PrimitiveArrayBuffer {
    /**
     * The caller's array reference itself, so copyFromBuffer writes into the caller's data.
     */
    private Object array;
    /**
     * Selects the array cast and the typed buffer view in both copy methods.
     */
    private ElementType2 elementType;
    /**
     * Holds exactly getByteLength() bytes, with element startIndex at byte 0.
     */
    private ByteBuffer buffer;
    /**
     * Bytes per element; with wrapTyped it is taken from the caller, not from elementSizeOf.
     */
    private int elementSize;
    /**
     * First covered array index; endIndex is the last, and both are inclusive.
     */
    private int startIndex;
    private int endIndex;

    /**
     * Derives the element type from the array's runtime component class, so a non-array fails with
     * ArgumentException before anything else.
     */
    private PrimitiveArrayBuffer(Object array, int offset, int count)
    {
        this(array, offset, count, elementTypeOf(componentTypeOf(array)));
    }

    /**
     * The size comes from the type, so the Object fallback is rejected by elementSizeOf before any
     * range check.
     */
    private PrimitiveArrayBuffer(Object array, int offset, int count, ElementType2 elementType)
    {
        this(array, offset, count, elementType, elementSizeOf(elementType));
    }

    /**
     * offset and count are counted in bytes of the array's flattened contents, not in elements.
     */
    private PrimitiveArrayBuffer(Object array, int offset, int count, ElementType2 elementType, int elementSize)
    {
        this.array = array;
        this.elementType = elementType;
        this.elementSize = elementSize;

        // Needs elementSize already set, because the bound is computed in bytes.
        checkRange(array, offset, count, elementSize);

        // Byte bounds are rounded out to whole elements. For an int array with offset 6 and count
        // 5, startIndex is 6 / 4 = 1 and endIndex is floorDiv(10, 4) = 2, so elements 1 and 2
        // (bytes 4 to 11) are copied.
        this.startIndex = offset / elementSize;
        // floorDiv matters when offset + count - 1 is -1 (offset 0, count 0): it gives -1, an
        // empty range, where / would give 0 and copy one element. Offset 8 with count 0 on an int
        // array is likewise empty, with startIndex 2 and endIndex 1.
        this.endIndex = Math.floorDiv(offset + count - 1, elementSize);

        // Sized through getByteLength from startIndex and endIndex, so both must be set before
        // this call.
        buffer = ByteBuffer.allocate(getByteLength());
        // Must come before copyToBuffer, because each typed view made there takes the byte order
        // the buffer has at the moment it is created.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Byte and boolean kinds leave the buffer's position at its end, while the typed-view
        // kinds leave it at 0.
        copyToBuffer(array, elementType);
    }

    /**
     * Checks range of buffer
     * 
     * @param array Array
     * @param offset Offset
     * @param count Length
     * @param elementSize Element size
     */
    public static void checkRange(Object array, int offset, int count, int elementSize) {
        // Rejects a range that would end past the array's byte length. An int[3] holds 12 bytes,
        // so offset 8 with count 5 fails because 8 > 12 - 5, while offset 7 passes.
        if (offset > Array.getLength(array) * elementSize - count)
            throw new ArgumentException("Offset or count were out of bounds");
    }

    /**
     * Writes elements startIndex to endIndex in order from byte 0, using elementSize bytes per
     * element.
     */
    private void copyToBuffer(Object array, ElementType2 elementType)
    {
        switch (elementType) {
            // Booleans take one byte each: 1 for true, 0 for false.
            case BooleanPrimitive: {
                boolean[] boolArray = (boolean[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    buffer.put((byte)(boolArray[i] ? 1 : 0));
                break;
            }
            // In every boxed case, unboxing a null element throws NullPointerException.
            case BooleanObject: {
                Boolean[] boolArray = (Boolean[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    buffer.put((byte)(boolArray[i] ? 1 : 0));
                break;
            }
            case BytePrimitive: {

                byte[] byteArray = (byte[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    buffer.put(byteArray[i]);
                break;
            }
            case ByteObject: {
                Byte[] byteArray = (Byte[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    buffer.put(byteArray[i]);
                break;
            }
            // Each view starts at the buffer's current position, which is 0 after allocation, and
            // puts through it do not move the buffer's own position.
            case ShortPrimitive: {
                ShortBuffer shorts = buffer.asShortBuffer();
                short[] shortArray = (short[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    shorts.put(shortArray[i]);
                break;
            }
            case ShortObject: {
                ShortBuffer shorts = buffer.asShortBuffer();
                Short[] shortArray = (Short[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    shorts.put(shortArray[i]);
                break;
            }
            case CharPrimitive: {
                CharBuffer chars = buffer.asCharBuffer();
                char[] charArray = (char[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    chars.put(charArray[i]);
                break;
            }
            case CharObject: {
                CharBuffer chars = buffer.asCharBuffer();
                Character[] charArray = (Character[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    chars.put(charArray[i]);
                break;
            }
            case IntPrimitive: {
                IntBuffer ints = buffer.asIntBuffer();
                int[] intArray = (int[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    ints.put(intArray[i]);
                break;
            }
            case IntObject: {
                IntBuffer ints = buffer.asIntBuffer();
                Integer[] intArray = (Integer[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    ints.put(intArray[i]);
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floats = buffer.asFloatBuffer();
                float[] floatArray = (float[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    floats.put(floatArray[i]);
                break;
            }
            case FloatObject: {
                FloatBuffer floats = buffer.asFloatBuffer();
                Float[] floatArray = (Float[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    floats.put(floatArray[i]);
                break;
            }
            case LongPrimitive: {
                LongBuffer longs = buffer.asLongBuffer();
                long[] longArray = (long[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    longs.put(longArray[i]);
                break;
            }
            case LongObject: {
                LongBuffer longs = buffer.asLongBuffer();
                Long[] longArray = (Long[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    longs.put(longArray[i]);
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubles = buffer.asDoubleBuffer();
                double[] doubleArray = (double[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    doubles.put(doubleArray[i]);
                break;
            }
            case DoubleObject: {
                DoubleBuffer doubles = buffer.asDoubleBuffer();
                Double[] doubleArray = (Double[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    doubles.put(doubleArray[i]);
                break;
            }
            // Reached only when wrapTyped passes ElementType2.Object with an explicit size,
            // because wrap rejects that kind earlier in elementSizeOf.
            default: {
                throw new ArgumentException("Object must be an array of primitive.");
            }
        }
    }

    /**
     * Copies the buffer's bytes back into array slots startIndex to endIndex, so edits made
     * through getBuffer reach the caller's array.
     */
    public void copyFromBuffer()
    {
        // Byte and boolean copies, or a caller's reads, can leave the position elsewhere, and both
        // relative gets and new views start from the position.
        buffer.position(0);
        switch (elementType) {
            case BooleanPrimitive: {
                boolean[] boolArray = (boolean[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    boolArray[i] = buffer.get() != 0;
                break;
            }
            case BooleanObject: {
                Boolean[] boolArray = (Boolean[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    boolArray[i] = buffer.get() != 0;
                break;
            }
            case BytePrimitive: {
                byte[] byteArray = (byte[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    byteArray[i] = buffer.get();
                break;
            }
            case ByteObject: {
                Byte[] byteArray = (Byte[]) array;
                for (int i = startIndex; i <= endIndex; ++i)
                    byteArray[i] = buffer.get();
                break;
            }
            case ShortPrimitive: {
                // Values are decoded little-endian, matching the order set at construction.
                ShortBuffer shorts = buffer.asShortBuffer();
                short[] shortArray = (short[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    shortArray[i] = shorts.get();
                break;
            }
            case ShortObject: {
                ShortBuffer shorts = buffer.asShortBuffer();
                Short[] shortArray = (Short[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    shortArray[i] = shorts.get();
                break;
            }
            case CharPrimitive: {
                CharBuffer chars = buffer.asCharBuffer();
                char[] charArray = (char[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    charArray[i] = chars.get();
                break;
            }
            case CharObject: {
                CharBuffer chars = buffer.asCharBuffer();
                Character[] charArray = (Character[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    charArray[i] = chars.get();
                break;
            }
            case IntPrimitive: {
                IntBuffer ints = buffer.asIntBuffer();
                int[] intArray = (int[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    intArray[i] = ints.get();
                break;
            }
            case IntObject: {
                IntBuffer ints = buffer.asIntBuffer();
                Integer[] intArray = (Integer[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    intArray[i] = ints.get();
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floats = buffer.asFloatBuffer();
                float[] floatArray = (float[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    floatArray[i] = floats.get();
                break;
            }
            case FloatObject: {
                FloatBuffer floats = buffer.asFloatBuffer();
                Float[] floatArray = (Float[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    floatArray[i] = floats.get();
                break;
            }
            case LongPrimitive: {
                LongBuffer longs = buffer.asLongBuffer();
                long[] longArray = (long[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    longArray[i] = longs.get();
                break;
            }
            case LongObject: {
                LongBuffer longs = buffer.asLongBuffer();
                Long[] longArray = (Long[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    longArray[i] = longs.get();
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubles = buffer.asDoubleBuffer();
                double[] doubleArray = (double[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    doubleArray[i] = doubles.get();
                break;
            }
            case DoubleObject: {
                DoubleBuffer doubles = buffer.asDoubleBuffer();
                Double[] doubleArray = (Double[])array;
                for (int i = startIndex; i <= endIndex; ++i)
                    doubleArray[i] = doubles.get();
                break;
            }
            default: {
                throw new ArgumentException("Object must be an array of primitive.");
            }
        } 
    }

    /**
     * Wraps array of primitive to buffer
     * 
     * @param array Array
     * @param offset Offset
     * @param count Length
     */
    public static PrimitiveArrayBuffer wrap(Object array, int offset, int count) {
        // Element type and size come from the array's runtime class, so a String[] ends in
        // ArgumentException.
        return new PrimitiveArrayBuffer(array, offset, count);
    }

    /**
     * Wraps array of specified primitive type to buffer
     * 
     * @param array Array
     * @param offset Offset
     * @param count Length
     * @param elementType Type
     * @param elementSize Size
     */
    public static PrimitiveArrayBuffer wrapTyped(Object array, int offset, int count, ElementType2 elementType, int elementSize) {
        // elementSize drives the index and length arithmetic, while elementType alone picks the
        // casts and views.
        return new PrimitiveArrayBuffer(array, offset, count, elementType, elementSize);
    }

    /**
     * Gets internal byte buffer
     */
    public ByteBuffer getBuffer() {
        // Returns the live buffer, not a copy. Its position may be 0 or at the end depending on
        // the element kind, so use absolute access or reset it.
        return buffer; 
    }

    /**
     * Calculates start byte index
     */
    public int getByteOffset() {
        // Start of the copied bytes within the array's flattened contents, which can lie before
        // the requested offset: offset 6 on an int array gives 4.
        return startIndex * elementSize;
    }

    /**
     * Returns byte count
     */
    public int getByteLength() {
        // Counts whole elements only: the int example with offset 6 and count 5 gives (2 - 1 + 1)
        // * 4 = 8, more than the 5 bytes requested.
        return (endIndex - startIndex + 1) * elementSize; 
    }

    /**
     * Returns the type of array elements
     * @param array Array
     */
    public static Class<?> componentTypeOf(Object array)
    {
        // A null array throws NullPointerException here.
        Class<?> arrayClass = array.getClass();

        if (!arrayClass.isArray())
            throw new ArgumentException("Object must be an array.");

        // For a boxed array this is the wrapper class, such as Integer for Integer[], which
        // fromClass maps to its own Object kind.
        return arrayClass.getComponentType();
    }

    /**
     * Returns type of array elements
     */
    public static ElementType2 elementTypeOf(Class<?> type) {
        // Does not fail: any class outside the sixteen listed kinds maps to ElementType2.Object.
        return ElementType2.fromClass(type);
    }

    /**
     * Returns size of element depending upon element type
     */
    public static int elementSizeOf(ElementType2 elementType)
    {
        // Widths match the Java primitive sizes and apply to both boxed and unboxed forms, with
        // one byte per boolean.
        switch (elementType) {
            case BooleanPrimitive:
            case BooleanObject:
            case BytePrimitive:
            case ByteObject: {
                return 1;
            }
            case ShortPrimitive:
            case ShortObject:
            case CharPrimitive:
            case CharObject: {
                return 2;
            }
            case IntPrimitive:
            case IntObject:
            case FloatPrimitive:
            case FloatObject: {
                return 4;
            }
            case LongPrimitive:
            case LongObject:
            case DoublePrimitive:
            case DoubleObject: {
                return 8;
            }
            // The Object kind ends here, so wrap accepts only primitive and wrapper arrays.
            default: {
                throw new ArgumentException("Object must be an array of primitive.");
            }
        }
    }

    /**
     * Types of Primitive Array Buffer
     * 
     */
    public enum ElementType2 {
        /** Object */
        Object(Object.class),
        /** Boolean Primitive */
        BooleanPrimitive(boolean.class),
        /** Boolean Object */
        BooleanObject(Boolean.class),
        /** Byte Primitive */
        BytePrimitive(byte.class),
        /** Byte Object */
        ByteObject(Byte.class),
        /** Short Primitive */
        ShortPrimitive(short.class),
        /** Short Object */
        ShortObject(Short.class),
        /** Char Primitive */
        CharPrimitive(char.class),
        /** Char Object */
        CharObject(Character.class),
        /** Int Primitive */
        IntPrimitive(int.class),
        /** Int Object */
        IntObject(Integer.class),
        /** Float Primitive */
        FloatPrimitive(float.class),
        /** Float Object */
        FloatObject(Float.class),
        /** Long Primitive */
        LongPrimitive(long.class),
        /** Long Object */
        LongObject(Long.class),
        /** Double Primitive */
        DoublePrimitive(double.class),
        /** Double Object */
        DoubleObject(Double.class);

        /**
         * Class this constant stands for, set once in the constructor.
         */
        private Class<?> type;

        /**
         * Returns the constants in declaration order as a new array on each call.
         */
        public static ElementType2[] copyValues() {
            return values().clone();
        }

        /**
         * Matches the constant name exactly and case-sensitively, such as "IntPrimitive"; an
         * unknown name throws IllegalArgumentException.
         */
        public static ElementType2 fromName(String type) {
            return Enum.valueOf(ElementType2.class, type);
        }

        ElementType2(Class<?> type) {
            this.type = type;
        }

        /**
         * Returns the element type for the class
         * 
         * @param type Class
         */
        public static ElementType2 fromClass(Class<?> type)
        {
            // Compares by exact class equality, so each primitive and its wrapper get separate
            // constants, and subclasses and other classes fall through to Object. A null type
            // throws NullPointerException.
            if (type.equals(boolean.class))
                return BooleanPrimitive;
            else if (type.equals(Boolean.class))
                return BooleanObject;
            else if (type.equals(byte.class))
                return BytePrimitive;
            else if (type.equals(Byte.class))
                return ByteObject;
            else if (type.equals(short.class))
                return ShortPrimitive;
            else if (type.equals(Short.class))
                return ShortObject;
            else if (type.equals(char.class))
                return CharPrimitive;
            else if (type.equals(Character.class))
                return CharObject;
            else if (type.equals(int.class))
                return IntPrimitive;
            else if (type.equals(Integer.class))
                return IntObject;
            else if (type.equals(float.class))
                return FloatPrimitive;
            else if (type.equals(Float.class))
                return FloatObject;
            else if (type.equals(long.class))
                return LongPrimitive;
            else if (type.equals(Long.class))
                return LongObject;
            else if (type.equals(double.class))
                return DoublePrimitive;
            else if (type.equals(Double.class))
                return DoubleObject;
            else
                return Object;
        }
    }
}
