/*
 * Copies a run of elements from a primitive or boxed-primitive Java array into a little-endian
 * heap ByteBuffer, and can write the buffer's contents back into the same run. A caller finds the
 * element kind with getComponentType and kindOf, gets its size from byteSizeOf, then calls wrap
 * with a byte offset and byte count. The constructor widens that byte range to whole elements and
 * fills the buffer straight away. The buffer returned by getBuffer is shared, so edits made
 * through it reach the array only when copyFromBuffer runs. getOffset gives where the buffer's
 * first byte sits in the array's byte image, which can be before the requested offset.
 */
package com.belvovio.metadata.internal.conversion2;

import com.belvovio.metadata.internal.common.api.system.exceptions.ArgumentException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class ArrayByteBuffer {
    /**
     * The array given to wrap, kept so that copyFromBuffer writes back into the same object the
     * data came from.
     */
    private Object array;
    private ElementKind kind;
    private ByteBuffer buffer;
    private int elementSize;
    /**
     * startIndex and endIndex are inclusive element indices; for an empty range endIndex is
     * startIndex - 1, so every copy loop runs zero times.
     */
    private int startIndex;
    private int endIndex;

    /**
     * kind and elementSize must match the array's runtime type. A mismatched kind makes the cast
     * in copyToBuffer throw ClassCastException, and an elementSize of zero makes the division
     * below throw ArithmeticException.
     */
    private ArrayByteBuffer(Object array, int offset, int count, ElementKind kind, int elementSize) {
        this.array = array;
        this.kind = kind;
        this.elementSize = elementSize;
        checkBounds(array, offset, count, elementSize);
        // offset and count are in bytes; convert them to an inclusive element range
        startIndex = offset / elementSize;
        // floorDiv rather than / keeps an empty range empty: offset 0 and count 0 with size 4
        // gives floorDiv(-1, 4) = -1, whereas -1 / 4 would be 0 and include one element. With
        // offset 6, count 5 and size 4, the bytes 6..10 give elements 1..2.
        endIndex = Math.floorDiv(offset + count - 1, elementSize);
        // Sized to the whole elements covered, so the element range 1..2 of size 4 gets an 8-byte
        // buffer even though only 5 bytes were asked for.
        buffer = ByteBuffer.allocate(getByteLength());
        // The order must be set before copyToBuffer, because each typed view takes the byte order
        // its parent has when it is created. Without this the views would use the ByteBuffer
        // default, which is big-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        copyToBuffer(array, kind);
    }

    /**
     * Passes only when offset + count is at most the array length times elementSize, written as a
     * subtraction. For an int[3] of 12 bytes, offset 8 with count 4 passes (8 > 8 is false) and
     * count 5 throws.
     */
    public static void checkBounds(Object array, int offset, int count, int elementSize) {
        if (offset > (Array.getLength(array) * elementSize) - count) {
            throw new ArgumentException("Offset or count were out of bounds");
        }
    }

    /**
     * Byte-sized kinds put straight into buffer and leave its position at the end. Wider kinds
     * write through a view with its own position, so buffer's position stays at 0. Elements go in
     * ascending index order from buffer byte 0.
     */
    private void copyToBuffer(Object array, ElementKind kind) {
        switch (kind) {
            case BooleanPrimitive:
                boolean[] boolArray = (boolean[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    // Booleans are stored as one byte each, 1 for true and 0 for false, which
                    // matches the size of 1 given by byteSizeOf.
                    buffer.put((byte) (boolArray[i] ? 1 : 0));
                }
                break;
            case BooleanObject:
                Boolean[] boolObjArray = (Boolean[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    // Unboxing means a null element in any boxed array throws NullPointerException
                    // here and in the cases below.
                    buffer.put((byte) (boolObjArray[i] ? 1 : 0));
                }
                break;
            case BytePrimitive:
                byte[] byteArray = (byte[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    buffer.put(byteArray[i]);
                }
                break;
            case ByteObject:
                Byte[] byteObjArray = (Byte[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    buffer.put(byteObjArray[i]);
                }
                break;
            case ShortPrimitive:
                // The view starts at buffer's current position, which is 0 right after allocation,
                // and it covers the whole buffer in little-endian order.
                ShortBuffer shortBuffer1 = buffer.asShortBuffer();
                short[] shortArray = (short[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    shortBuffer1.put(shortArray[i]);
                }
                break;
            case ShortObject:
                ShortBuffer shortBuffer2 = buffer.asShortBuffer();
                Short[] shortObjArray = (Short[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    shortBuffer2.put(shortObjArray[i]);
                }
                break;
            case CharPrimitive:
                CharBuffer charBuffer1 = buffer.asCharBuffer();
                char[] charArray = (char[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    charBuffer1.put(charArray[i]);
                }
                break;
            case CharObject:
                CharBuffer charBuffer2 = buffer.asCharBuffer();
                Character[] charObjArray = (Character[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    charBuffer2.put(charObjArray[i]);
                }
                break;
            case IntPrimitive:
                IntBuffer intBuffer1 = buffer.asIntBuffer();
                int[] intArray = (int[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    intBuffer1.put(intArray[i]);
                }
                break;
            case IntObject:
                IntBuffer intBuffer2 = buffer.asIntBuffer();
                Integer[] intObjArray = (Integer[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    intBuffer2.put(intObjArray[i]);
                }
                break;
            case FloatPrimitive:
                FloatBuffer floatBuffer1 = buffer.asFloatBuffer();
                float[] floatArray = (float[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    floatBuffer1.put(floatArray[i]);
                }
                break;
            case FloatObject:
                FloatBuffer floatBuffer2 = buffer.asFloatBuffer();
                Float[] floatObjArray = (Float[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    floatBuffer2.put(floatObjArray[i]);
                }
                break;
            case LongPrimitive:
                LongBuffer longBuffer1 = buffer.asLongBuffer();
                long[] longArray = (long[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    longBuffer1.put(longArray[i]);
                }
                break;
            case LongObject:
                LongBuffer longBuffer2 = buffer.asLongBuffer();
                Long[] longObjArray = (Long[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    longBuffer2.put(longObjArray[i]);
                }
                break;
            case DoublePrimitive:
                DoubleBuffer doubleBuffer1 = buffer.asDoubleBuffer();
                double[] doubleArray = (double[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    doubleBuffer1.put(doubleArray[i]);
                }
                break;
            case DoubleObject:
                DoubleBuffer doubleBuffer2 = buffer.asDoubleBuffer();
                Double[] doubleObjArray = (Double[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    doubleBuffer2.put(doubleObjArray[i]);
                }
                break;
            // The Object kind lands here after the buffer is already allocated, so construction
            // fails with this exception.
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Reads the element range back in the same order copyToBuffer wrote it, so any bytes changed
     * through getBuffer since construction overwrite the matching array elements. It can be called
     * more than once; each call starts from byte 0.
     */
    public void copyFromBuffer() {
        // The reset is needed because the byte-sized kinds leave the position at the end after
        // copyToBuffer or an earlier call. The typed views would also start from the current
        // position instead of from byte 0.
        buffer.position(0);
        switch (kind) {
            case BooleanPrimitive:
                boolean[] boolArray = (boolean[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    // Any nonzero byte reads as true, so a byte of 2 becomes 1 the next time the
                    // array is copied out.
                    boolArray[i] = buffer.get() != 0;
                }
                break;
            case BooleanObject:
                Boolean[] boolObjArray = (Boolean[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    boolObjArray[i] = buffer.get() != 0;
                }
                break;
            case BytePrimitive:
                byte[] byteArray = (byte[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    byteArray[i] = buffer.get();
                }
                break;
            case ByteObject:
                Byte[] byteObjArray = (Byte[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    byteObjArray[i] = buffer.get();
                }
                break;
            case ShortPrimitive:
                ShortBuffer shortBuffer1 = buffer.asShortBuffer();
                short[] shortArray = (short[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    shortArray[i] = shortBuffer1.get();
                }
                break;
            case ShortObject:
                ShortBuffer shortBuffer2 = buffer.asShortBuffer();
                Short[] shortObjArray = (Short[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    shortObjArray[i] = shortBuffer2.get();
                }
                break;
            case CharPrimitive:
                CharBuffer charBuffer1 = buffer.asCharBuffer();
                char[] charArray = (char[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    charArray[i] = charBuffer1.get();
                }
                break;
            case CharObject:
                CharBuffer charBuffer2 = buffer.asCharBuffer();
                Character[] charObjArray = (Character[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    charObjArray[i] = charBuffer2.get();
                }
                break;
            case IntPrimitive:
                IntBuffer intBuffer1 = buffer.asIntBuffer();
                int[] intArray = (int[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    intArray[i] = intBuffer1.get();
                }
                break;
            case IntObject:
                IntBuffer intBuffer2 = buffer.asIntBuffer();
                Integer[] intObjArray = (Integer[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    intObjArray[i] = intBuffer2.get();
                }
                break;
            case FloatPrimitive:
                FloatBuffer floatBuffer1 = buffer.asFloatBuffer();
                float[] floatArray = (float[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    floatArray[i] = floatBuffer1.get();
                }
                break;
            case FloatObject:
                FloatBuffer floatBuffer2 = buffer.asFloatBuffer();
                Float[] floatObjArray = (Float[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    floatObjArray[i] = floatBuffer2.get();
                }
                break;
            case LongPrimitive:
                LongBuffer longBuffer1 = buffer.asLongBuffer();
                long[] longArray = (long[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    longArray[i] = longBuffer1.get();
                }
                break;
            case LongObject:
                LongBuffer longBuffer2 = buffer.asLongBuffer();
                Long[] longObjArray = (Long[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    longObjArray[i] = longBuffer2.get();
                }
                break;
            case DoublePrimitive:
                DoubleBuffer doubleBuffer1 = buffer.asDoubleBuffer();
                double[] doubleArray = (double[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    doubleArray[i] = doubleBuffer1.get();
                }
                break;
            case DoubleObject:
                DoubleBuffer doubleBuffer2 = buffer.asDoubleBuffer();
                Double[] doubleObjArray = (Double[]) array;
                for (int i = this.startIndex; i <= endIndex; i++) {
                    doubleObjArray[i] = doubleBuffer2.get();
                }
                break;
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * The only way to build an instance, because the constructor is private; the buffer is filled
     * before this returns.
     */
    public static ArrayByteBuffer wrap(Object array, int offset, int count, ElementKind kind, int elementSize)
    {
        return new ArrayByteBuffer(array, offset, count, kind, elementSize);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getOffset() {
        // The byte position of the first whole element, not the requested offset: for offset 6
        // with size 4 this returns 1 * 4 = 4.
        return startIndex * elementSize;
    }

    public int getByteLength() {
        // Also used by the constructor to size the buffer: elements 1..2 of size 4 give (2 - 1 +
        // 1) * 4 = 8, and an empty range gives 0.
        return (endIndex - startIndex + 1) * elementSize;
    }

    /**
     * Works on any array, including nested and object arrays, so the result still has to go
     * through kindOf to be checked.
     */
    public static Class<?> getComponentType(Object array) {
        Class<?> arrayClass = array.getClass();
        if (!arrayClass.isArray()) {
            throw new ArgumentException("Object must be an array.");
        }
        return arrayClass.getComponentType();
    }

    /**
     * Delegates to ElementKind.fromClass, which maps any unmatched type to Object.
     */
    public static ElementKind kindOf(Class<?> type)
    {
        return ElementKind.fromClass(type);
    }

    /**
     * The Object kind has no byte size and throws, like the copy methods. Boolean counts as 1 byte
     * to match the encoding used in copyToBuffer.
     */
    public static int byteSizeOf(ElementKind kind)
    {
        switch (kind) {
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
     * One constant per primitive type and one per boxed type, plus Object, which stands for every
     * other element type.
     */
    public enum ElementKind {
        // 0x00
        Object(Object.class),
        // 0x01 - 0x08
        BooleanPrimitive(boolean.class),
        BooleanObject(Boolean.class),
        BytePrimitive(byte.class),
        ByteObject(Byte.class),
        ShortPrimitive(short.class),
        ShortObject(Short.class),
        CharPrimitive(char.class),
        CharObject(Character.class),
        // 0x09 - 0x10
        IntPrimitive(int.class),
        IntObject(Integer.class),
        FloatPrimitive(float.class),
        FloatObject(Float.class),
        LongPrimitive(long.class),
        LongObject(Long.class),
        DoublePrimitive(double.class),
        DoubleObject(Double.class),
        ;

        private Class<?> javaType;

        /**
         * Returns an array the caller may change without affecting the constants.
         */
        public static ElementKind[] valuesCopy() {
            return (ElementKind[]) values().clone();
        }

        ElementKind(Class<?> clazz) {

            this.javaType = clazz;
        }

        /**
         * Matches by exact class equality, so any type not listed, such as String or an array
         * class, returns Object, which the copy and size methods reject. A null argument throws
         * NullPointerException.
         */
        public static ElementKind fromClass(Class<?> clazz) {
            if (clazz.equals(boolean.class)) return BooleanPrimitive;
            if (clazz.equals(Boolean.class)) return BooleanObject;
            if (clazz.equals(byte.class)) return BytePrimitive;
            if (clazz.equals(Byte.class)) return ByteObject;
            if (clazz.equals(short.class)) return ShortPrimitive;
            if (clazz.equals(Short.class)) return ShortObject;
            if (clazz.equals(char.class)) return CharPrimitive;
            if (clazz.equals(Character.class)) return CharObject;
            if (clazz.equals(int.class)) return IntPrimitive;
            if (clazz.equals(Integer.class)) return IntObject;
            if (clazz.equals(float.class)) return FloatPrimitive;
            if (clazz.equals(Float.class)) return FloatObject;
            if (clazz.equals(long.class)) return LongPrimitive;
            if (clazz.equals(Long.class)) return LongObject;
            if (clazz.equals(double.class)) return DoublePrimitive;
            if (clazz.equals(Double.class)) return DoubleObject;
            return Object;
        }
    }
}
