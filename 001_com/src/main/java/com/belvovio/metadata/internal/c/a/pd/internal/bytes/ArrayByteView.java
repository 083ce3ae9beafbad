/*
 * Gives a byte-addressed window over a primitive or boxed boolean, byte, short, char, int, float,
 * long or double array. The caller names a byte offset and byte count; the range is widened to
 * whole elements, those elements are copied into a little-endian ByteBuffer, and readFromBuffer
 * copies the bytes back. Construction runs getComponentType and ElementType.fromClass, then
 * sizeOf, then checkBounds, then the index math, buffer allocation and writeToBuffer, so a view is
 * already filled when wrap returns. The array reference, index range, element type and buffer are
 * fixed at construction and shared by both copy directions, so callers edit getBuffer()'s bytes
 * and then call readFromBuffer to store them into the same slots.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bytes;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

// Copies the elements of a primitive or boxed array that cover a byte range
// into a little-endian buffer, and writes the buffer back into the array.
public class ArrayByteView {
    private ByteBuffer buffer;

    /**
     * Bytes per element, from sizeOf or from the caller of the five-argument wrap; every byte
     * position and length here is counted in these units.
     */
    private int elementSize;

    /**
     * Inclusive element indexes of the covered range; endIndex can be startIndex - 1 when the byte
     * count is zero, which gives an empty buffer and loops that never run.
     */
    private int startIndex;
    private int endIndex;
    /**
     * The caller's array itself, kept so readFromBuffer can write back into it.
     */
    private Object array;
    private ElementType elementType;

    private ArrayByteView(Object obj, int offset, int elements) {
        this(obj, offset, elements, elementTypeOf(getComponentType(obj)));
    }

    private ArrayByteView(Object obj, int offset, int elements, ElementType elementType) {
        this(obj, offset, elements, elementType, sizeOf(elementType));
    }

    private ArrayByteView(Object obj, int offset, int elements, ElementType elementType, int size) {
        array = obj;
        this.elementType = elementType;
        elementSize = size;
        // Runs before any index math or array access, so a range past the array's end throws
        // ArgumentException2 before a buffer is allocated.
        checkBounds(obj, offset, elements, elementSize);

        // Both divisions round down before Math.ceil sees them; the
        // indexes are floor values. With 4-byte elements, offset 6 and 5 elements give startIndex
        // 1 and endIndex (6+5-1)/4 = 2.
        startIndex = (int) Math.ceil(offset/elementSize);
        // floorDiv matters when offset + elements - 1 is -1: with offset 0 and 0 elements plain
        // division gives 0 and a one-element buffer, while floorDiv gives -1 and a length of 0.
        endIndex = (int) Math.ceil(Math.floorDiv(offset + elements - 1, elementSize));
        // The buffer holds whole elements, so it can be larger than the requested byte count:
        // offset 6 and 5 bytes on an int array give 8 bytes.
        buffer = ByteBuffer.allocate(getLength());
        // Must precede writeToBuffer, because the typed views made there take the byte order the
        // buffer has when they are created.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        writeToBuffer(obj, elementType);
    }

    /**
     * Offset and elements are byte counts. For an int[3] (12 bytes), offset 8 with 5 bytes gives 8
     * > 7 and throws, while offset 8 with 4 bytes passes and covers element 2.
     */
    public static void checkBounds(Object obj, int offset, int elements, int size) {
        if (offset > Array.getLength(obj) * size - elements) {
            throw new ArgumentException2("Offset or count were out of bounds");
        }
    }

    /**
     * Each case casts arr to the exact array class named by type, so a type that disagrees with
     * the array ends in ClassCastException; a null slot in a boxed array throws
     * NullPointerException when it is unboxed.
     */
    private void writeToBuffer(Object arr, ElementType type) {
        switch (type) {
            case BooleanPrimitive:
                boolean[] array = (boolean[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    // Each boolean takes one byte, 1 for true and 0 for false.
                    buffer.put((byte) (array[i] ? 1 : 0));
                }
                break;
            case BooleanObject:
                Boolean[] bArray = (Boolean[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    buffer.put((byte) (bArray[i] ? 1 : 0));
                }
                break;
            case BytePrimitive:
                byte[] bytes = (byte[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    buffer.put(bytes[i]);
                }
                break;
            case ByteObject:
                Byte[] bByte = (Byte[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    buffer.put(bByte[i]);
                }
                break;
            case ShortPrimitive:
                // The short view and the other typed views below begin at the buffer's position 0
                // and write through to it, but do not move the ByteBuffer's own position, unlike
                // the byte and boolean cases.
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                short[] sArray = (short[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    shortBuffer.put(sArray[i]);
                }
                break;
            case ShortObject:
                shortBuffer = buffer.asShortBuffer();
                Short[] sShort = (Short[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    shortBuffer.put(sShort[i]);
                }
                break;
            case CharPrimitive:
                CharBuffer charBuffer = buffer.asCharBuffer();
                char[] cArray = (char[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    charBuffer.put(cArray[i]);
                }
                break;
            case CharObject:
                charBuffer = buffer.asCharBuffer();
                Character[] cChar = (Character[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    charBuffer.put(cChar[i]);
                }
                break;
            case IntPrimitive:
                IntBuffer intBuffer = buffer.asIntBuffer();
                int[] iArray = (int[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    intBuffer.put(iArray[i]);
                }
                break;
            case IntObject:
                intBuffer = buffer.asIntBuffer();
                Integer[] iInteger= (Integer[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    intBuffer.put(iInteger[i]);
                }
                break;
            case FloatPrimitive:
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                float[] fArray = (float[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    floatBuffer.put(fArray[i]);
                }
                break;
            case FloatObject:
                floatBuffer = buffer.asFloatBuffer();
                Float[] fFloat= (Float[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    floatBuffer.put(fFloat[i]);
                }
                break;
            case LongPrimitive:
                LongBuffer longBuffer = buffer.asLongBuffer();
                long[] lArray = (long[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    longBuffer.put(lArray[i]);
                }
                break;
            case LongObject:
                longBuffer = buffer.asLongBuffer();
                Long[] lLong = (Long[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    longBuffer.put(lLong[i]);
                }
                break;
            case DoublePrimitive:
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                double[] dArray = (double[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    doubleBuffer.put(dArray[i]);
                }
                break;
            case DoubleObject:
                doubleBuffer = buffer.asDoubleBuffer();
                Double[] dDouble = (Double[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    doubleBuffer.put(dDouble[i]);
                }
                break;
            // Reached for ElementType.Object only through the five-argument wrap, since on the
            // three-argument path sizeOf rejects that type first.
            default:
                throw new ArgumentException2("Object must be an array of primitive.");
        }
    }

   /**
    * Copies the buffer back over the same inclusive index range, replacing boxed slots with newly
    * boxed values; it can be called any number of times.
    */
   public void readFromBuffer() {
       // The byte and boolean cases move the position with relative get and put, so it is reset
       // here for every call; typed views made after the reset also start at byte 0.
       buffer.position(0);
       // The local boolean array declared in the first case stays in scope for the whole switch
       // and hides the field, so the field is read into arr beforehand.
       Object arr = array;
        switch (elementType) {
            case BooleanPrimitive:
                boolean[] array = (boolean[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    // Any nonzero byte reads as true, so 1 and 255 both become true.
                    array[i] = buffer.get() != 0;
                }
                break;
            case BooleanObject:
                Boolean[] bArray = (Boolean[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    bArray[i] = buffer.get() != 0;
                }
                break;
            case BytePrimitive:
                byte[] bytes = (byte[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    bytes[i] = buffer.get();
                }
                break;
            case ByteObject:
                Byte[] bByte = (Byte[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    bByte[i] = buffer.get();
                }
                break;
            case ShortPrimitive:
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                short[] sArray = (short[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    sArray[i] = shortBuffer.get();
                }
                break;
            case ShortObject:
                shortBuffer = buffer.asShortBuffer();
                Short[] sShort = (Short[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    sShort[i] = shortBuffer.get();
                }
                break;
            case CharPrimitive:
                CharBuffer charBuffer = buffer.asCharBuffer();
                char[] cArray = (char[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    cArray[i] = charBuffer.get();
                }
                break;
            case CharObject:
                charBuffer = buffer.asCharBuffer();
                Character[] cChar = (Character[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    cChar[i] = charBuffer.get();
                }
                break;
            case IntPrimitive:
                IntBuffer intBuffer = buffer.asIntBuffer();
                int[] iArray = (int[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    iArray[i] = intBuffer.get();
                }
                break;
            case IntObject:
                intBuffer = buffer.asIntBuffer();
                Integer[] iInteger= (Integer[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    iInteger[i] = intBuffer.get();
                }
                break;
            case FloatPrimitive:
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                float[] fArray = (float[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    fArray[i] = floatBuffer.get();
                }
                break;
            case FloatObject:
                floatBuffer = buffer.asFloatBuffer();
                Float[] fFloat= (Float[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    fFloat[i] = floatBuffer.get();
                }
                break;
            case LongPrimitive:
                LongBuffer longBuffer = buffer.asLongBuffer();
                long[] lArray = (long[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    lArray[i] = longBuffer.get();
                }
                break;
            case LongObject:
                longBuffer = buffer.asLongBuffer();
                Long[] lLong = (Long[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    lLong[i] = longBuffer.get();
                }
                break;
            case DoublePrimitive:
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                double[] dArray = (double[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    dArray[i] = doubleBuffer.get();
                }
                break;
            case DoubleObject:
                doubleBuffer = buffer.asDoubleBuffer();
                Double[] dDouble = (Double[]) arr;
                for (int i = startIndex; i <= endIndex; i++) {
                    dDouble[i] = doubleBuffer.get();
                }
                break;
            default:
                throw new ArgumentException2("Object must be an array of primitive.");
        }
    }

    /**
     * Element type and width come from the array's runtime component type; wrap(new int[3], 6, 5)
     * covers elements 1 to 2, fills 8 bytes and reports offset 4.
     */
    public static ArrayByteView wrap(Object obj, int offset, int count) {
        return new ArrayByteView(obj, offset, count);
    }

    /**
     * Uses the given type and size as they are, without comparing them to the array; a size of 0
     * makes the division in the constructor throw ArithmeticException.
     */
    public static ArrayByteView wrap(Object obj, int offset, int count, ElementType elementType, int size) {
        return new ArrayByteView(obj, offset, count, elementType, (int) size);
    }

    /**
     * Returns the view's own buffer; changes reach the array only through readFromBuffer. After
     * construction its position is at the end for byte and boolean arrays and at 0 for the others.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Byte offset of the first covered element, which can be below the requested offset: start
     * index 1 with 4-byte elements gives 4 for a requested 6.
     */
    public int getOffset() {
        return startIndex * elementSize;
    }

    /**
     * Also sizes the buffer in the constructor; indexes 1 to 2 with 4-byte elements give (2 - 1 +
     * 1) * 4 = 8.
     */
    public int getLength() {
        return (endIndex - startIndex + 1) * elementSize;
    }

    /**
     * Throws ArgumentException2 for any non-array object; for an int[][] the component is int[],
     * which fromClass maps to Object.
     */
    public static Class<?> getComponentType(Object array) {
        Class type = array.getClass();
        if (!type.isArray()) {
            throw new ArgumentException2("Object must be an array.");
        }
        return type.getComponentType();
    }

    public static ElementType elementTypeOf(Class<?> aClass) {
        return ElementType.fromClass(aClass);
    }

    /**
     * Widths follow Java's primitive sizes, with boolean stored as one byte. Throwing for Object
     * is how the three-argument wrap rejects arrays such as String[] or nested arrays.
     */
    public static int sizeOf(ElementType type) {
        switch(type) {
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
                throw new ArgumentException2("Object must be an array of primitive.");
        }
    }

    /**
     * Pairs a constant with each supported element class; primitive constants use the TYPE class
     * such as int.class, and boxed ones the wrapper class.
     */
    public enum ElementType {
        Object(Object.class),
        BooleanPrimitive(Boolean.TYPE),
        BooleanObject(Boolean.class),
        BytePrimitive(Byte.TYPE),
        ByteObject(Byte.class),
        ShortPrimitive(Short.TYPE),
        ShortObject(Short.class),
        CharPrimitive(Character.TYPE),
        CharObject(Character.class),
        IntPrimitive(Integer.TYPE),
        IntObject(Integer.class),
        FloatPrimitive(Float.TYPE),
        FloatObject(Float.class),
        LongPrimitive(Long.TYPE),
        LongObject(Long.class),
        DoublePrimitive(Double.TYPE),
        DoubleObject(Double.class);

        /**
         * Returns a fresh array each call, so changing it does not affect the enum.
         */
        public static ElementType[] copyValues() {
            return (ElementType[]) values().clone();
        }

        /**
         * Needs the exact, case-sensitive constant name such as IntPrimitive; Enum.valueOf throws
         * IllegalArgumentException for any other name.
         */
        public static ElementType fromName(String name) {
            return Enum.valueOf(ElementType.class, name);
        }

        private ElementType(Class<?> clzz) {
            elementClass = clzz;
        }

        private Class<?> elementClass;

        /**
         * Matches classes by equality only, so int.class gives IntPrimitive and Integer.class
         * gives IntObject, while Number.class falls through.
         */
        public static ElementType fromClass(Class<?> aClass) {
            if (aClass.equals(Boolean.TYPE))
                return BooleanPrimitive;
            if (aClass.equals(Boolean.class))
                return BooleanObject;
            if (aClass.equals(Byte.TYPE))
                return BytePrimitive;
            if (aClass.equals(Byte.class))
                return ByteObject;
            if (aClass.equals(Short.TYPE))
                return ShortPrimitive;
            if (aClass.equals(Short.class))
                return ShortObject;
            if (aClass.equals(Character.TYPE))
                return CharPrimitive;
            if (aClass.equals(Character.class))
                return CharObject;
            if (aClass.equals(Integer.TYPE))
                return IntPrimitive;
            if (aClass.equals(Integer.class))
                return IntObject;
            if (aClass.equals(Float.TYPE))
                return FloatPrimitive;
            if (aClass.equals(Float.class))
                return FloatObject;
            if (aClass.equals(Long.TYPE))
                return LongPrimitive;
            if (aClass.equals(Long.class))
                return LongObject;
            if (aClass.equals(Double.TYPE))
                return DoublePrimitive;
            if (aClass.equals(Double.class))
                return DoubleObject;
            // Fallback for every other class, including Object.class and array classes, which
            // sizeOf then rejects.
            return Object;
        }


    }

}
